// Stand-in for the LINE SDK (sign-in service, not served by any registry): the signed-in user.
package com.linecorp.linesdk;

import android.net.Uri;

public class LineProfile {
    private final String mUserId;
    private final String mDisplayName;
    private final Uri mPictureUrl;

    public LineProfile(String userId, String displayName, Uri pictureUrl) {
        mUserId = userId;
        mDisplayName = displayName;
        mPictureUrl = pictureUrl;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Uri getPictureUrl() {
        return mPictureUrl;
    }
}
