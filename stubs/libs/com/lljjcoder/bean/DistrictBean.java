// Stand-in for citypickerview (not served by any registry): a picked district.
package com.lljjcoder.bean;

public class DistrictBean {
    private final String mName;

    public DistrictBean(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
