package com.calrolix.akxs.beans;

/**
 * A fans level: its name, the fans value that reaches it and its icon.
 */
public class FansBean {

    private String name;
    private String fansValue;
    private int iconRes;

    public FansBean(String name, String fansValue, int iconRes) {
        this.name = name;
        this.fansValue = fansValue;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public String getFansValue() {
        return fansValue;
    }

    public int getIconRes() {
        return iconRes;
    }
}
