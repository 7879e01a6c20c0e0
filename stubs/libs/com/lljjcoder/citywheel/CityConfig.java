// Stand-in for citypickerview (not served by any registry): how the picker looks (its title).
package com.lljjcoder.citywheel;

public class CityConfig {
    private final String mTitle;

    private CityConfig(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public static class Builder {
        private String mTitle = "选择城市";

        public CityConfig build() {
            return new CityConfig(mTitle);
        }
    }
}
