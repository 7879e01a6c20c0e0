// Stand-in for citypickerview (not served by any registry): a picked province.
package com.lljjcoder.bean;

public class ProvinceBean {
    private final String mName;

    public ProvinceBean(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
