// Stand-in for citypickerview (not served by any registry): province, city and district wheels over a small built-in table, put into the view given to init.
package com.lljjcoder.style.citypickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

public class CityPickerView {
    // province:city=district,district;city=…|province:…
    private static final String DATA = "北京市:北京市=东城区,西城区,朝阳区,海淀区"
            + "|上海市:上海市=黄浦区,徐汇区,静安区,浦东新区"
            + "|广东省:广州市=天河区,越秀区,海珠区;深圳市=福田区,南山区,罗湖区;珠海市=香洲区,斗门区"
            + "|浙江省:杭州市=上城区,西湖区,滨江区;宁波市=海曙区,江北区,鄞州区"
            + "|四川省:成都市=锦江区,青羊区,武侯区;绵阳市=涪城区,游仙区";
    /**
     * Only these five provinces can be picked here. The library reads the whole country's
     * province, city and district list from its bundled data.
     */
    private final String[] mProvinces = DATA.split("\\|");
    private CityConfig mConfig;
    private Context mContext;
    private ViewGroup mParent;
    private OnCityItemClickListener mListener;
    private NumberPicker mProvince;
    private NumberPicker mCity;
    private NumberPicker mDistrict;

    public void setConfig(CityConfig config) {
        mConfig = config;
    }

    /**
     * Here the picker is added into this view. The library's init takes no view and shows the
     * picker in its own popup window.
     */
    public void init(Context context, View view) {
        mContext = context;
        mParent = (ViewGroup) view;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    /** Builds cancel, title and confirm over the three wheels into the view given to init. */
    public void showCityPicker() {
        // Each call here appends another picker to the parent, and neither button removes it. The
        // library's popup closes on confirm or cancel.
        LinearLayout bar = new LinearLayout(mContext);
        bar.addView(text(mContext.getString(android.R.string.cancel), v -> mListener.onCancel()));
        bar.addView(text(mConfig.getTitle(), null), new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(text(mContext.getString(android.R.string.ok), v -> mListener.onSelected(new ProvinceBean(picked(mProvince)),
                new CityBean(picked(mCity)), new DistrictBean(picked(mDistrict)))));
        LinearLayout wheels = new LinearLayout(mContext);
        mProvince = wheel(wheels);
        mCity = wheel(wheels);
        mDistrict = wheel(wheels);
        fill(mProvince, names(mProvinces, ':'));
        showCities();
        mProvince.setOnValueChangedListener((picker, oldVal, newVal) -> showCities());
        mCity.setOnValueChangedListener((picker, oldVal, newVal) -> showDistricts());
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(wheels);
        mParent.addView(root, new ViewGroup.LayoutParams(-1, -2));
    }

    private TextView text(String text, View.OnClickListener listener) {
        TextView view = new TextView(mContext);
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(listener == null ? Color.BLACK : Color.rgb(0x1e, 0x88, 0xe5));
        view.setText(text);
        view.setOnClickListener(listener);
        return view;
    }

    private NumberPicker wheel(LinearLayout wheels) {
        NumberPicker wheel = new NumberPicker(mContext);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, -2, 1));
        return wheel;
    }

    private String[] cities() {
        return after(mProvinces[mProvince.getValue()], ':').split(";");
    }

    private void showCities() {
        fill(mCity, names(cities(), '='));
        showDistricts();
    }

    private void showDistricts() {
        fill(mDistrict, after(cities()[mCity.getValue()], '=').split(","));
    }

    private static String picked(NumberPicker wheel) {
        return wheel.getDisplayedValues()[wheel.getValue()];
    }

    private static void fill(NumberPicker wheel, String[] values) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(0);
    }

    private static String[] names(String[] entries, char sep) {
        String[] names = new String[entries.length];
        for (int i = 0; i < entries.length; i++) names[i] = entries[i].substring(0, entries[i].indexOf(sep));
        return names;
    }

    private static String after(String entry, char sep) {
        return entry.substring(entry.indexOf(sep) + 1);
    }
}
