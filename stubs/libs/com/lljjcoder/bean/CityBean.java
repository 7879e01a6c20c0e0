// Stand-in for citypickerview (not served by any registry): a picked city.
package com.lljjcoder.bean;

public class CityBean {
    private final String mName;

    public CityBean(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
