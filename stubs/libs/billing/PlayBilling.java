// Stand-in for the Google Play Billing service (not served here): it connects, but no purchase is ever completed and nothing is owned.
package billing;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.List;

public class PlayBilling {

    /** A paid purchase as Play reports it. */
    public static class Purchase {
        public final String productId;
        public final String purchaseToken;

        public Purchase(String productId, String purchaseToken) {
            this.productId = productId;
            this.purchaseToken = purchaseToken;
        }
    }

    public interface PurchaseListener {
        /** purchase is null when it was not paid. */
        void onPurchase(Purchase purchase);
    }

    public PlayBilling(Context context) {
    }

    /** Connects to Play: null when connected, else the error text. */
    public String connect() {
        return null;
    }

    /** Buys productId: here always answered unpaid. */
    public void purchase(Activity activity, String productId, PurchaseListener listener) {
        listener.onPurchase(null);
    }

    /** Purchases paid but not yet consumed: here none. */
    public List<Purchase> ownedPurchases() {
        return Collections.emptyList();
    }

    /** Marks a purchase as delivered so it can be bought again. */
    public void consume(String purchaseToken) {
    }
}
