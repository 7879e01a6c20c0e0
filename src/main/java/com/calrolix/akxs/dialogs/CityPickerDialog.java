/*
 * Shows a bottom sheet holding a library-provided province, city and district picker and reports
 * the chosen names to an OnCityPickerListener. The picker is configured with a default CityConfig
 * and set up on the inflated view. That same view then becomes the dialog's content. Both the
 * picker's selection and cancel callbacks dismiss this fragment.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;

public class CityPickerDialog extends BaseDialogFragment {

    private OnCityPickerListener mOnCityPickerListener;

    public void setOnCityPickerListener(OnCityPickerListener onCityPickerListener) {
        mOnCityPickerListener = onCityPickerListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Root of the inflated picker layout. It is assigned in onCreateDialog and used both by the
     * picker and as the dialog content.
     */
    View mView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_citypicker, null);

        CityPickerView mCityPickerView = new CityPickerView();

        CityConfig cityConfig = new CityConfig.Builder().build();

        mCityPickerView.setConfig(cityConfig);
        // The picker is initialised and shown against mView before that view is attached to the
        // dialog further down.
        mCityPickerView.init(getActivity(), mView);
        mCityPickerView.showCityPicker();
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                if (null != mOnCityPickerListener) {
                    // Passes only the three names. Province, city and district must all be
                    // non-null here, since getName is called on each.
                    mOnCityPickerListener.city(province.getName(), city.getName(), district.getName());
                }
                // Dismisses after notifying, so the listener runs while the fragment is still
                // attached.
                dismiss();
            }

            @Override
            public void onCancel() {
                // Cancel closes the dialog without calling the listener.
                dismiss();
            }
        });

        dialog.setContentView(mView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;

        wl.windowAnimations = R.style.dialogAnim;
        window.setAttributes(wl);
        return dialog;
    }

    public interface OnCityPickerListener {
        void city(String province, String city, String district);
    }
}
