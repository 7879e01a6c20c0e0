/*
 * Groups five integer values for one theme, a background id, a text color, two icon ids and one
 * more color, read and written through plain accessors. Fields never set stay 0.
 */
package com.calrolix.akxs.beans;

public class ThemeBean {

    /**
     * All five fields are bare ints with no checks, so the class itself does not tell resource ids
     * from color values.
     */
    int bg_id;
    int text_color;

    int icon_1_id;
    int icon_2_id;
    int other_color;

    public int getIcon_1_id() {
        return icon_1_id;
    }

    public void setIcon_1_id(int icon_1_id) {
        this.icon_1_id = icon_1_id;
    }

    public int getIcon_2_id() {
        return icon_2_id;
    }

    public void setIcon_2_id(int icon_2_id) {
        this.icon_2_id = icon_2_id;
    }

    public int getBg_id() {
        return bg_id;
    }

    public void setBg_id(int bg_id) {
        this.bg_id = bg_id;
    }

    public int getText_color() {
        return text_color;
    }

    public void setText_color(int text_color) {
        this.text_color = text_color;
    }

    public int getOther_color() {
        return other_color;
    }

    public void setOther_color(int other_color) {
        this.other_color = other_color;
    }
}
