package com.calrolix.akxs.beans;

/**
 * A row of the chapter_price_info table: the price of chapter c_id in coins and its price_yj.
 */
public class ChapterPriceBean {

    private String c_id;
    private String price;
    private String price_yj;

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_yj() {
        return price_yj;
    }

    public void setPrice_yj(String price_yj) {
        this.price_yj = price_yj;
    }
}
