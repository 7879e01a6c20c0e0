/*
 * Represents one book entry reused by many list responses. Most fields are plain strings. bid and
 * id act as aliases: either setter writes both fields, and either getter falls back to the other
 * field when its own is null or empty. Code can therefore read whichever name a given response
 * used.
 */
package com.calrolix.akxs.entitys;

import android.text.TextUtils;

import java.io.Serializable;

public class BookListItemBean implements Serializable {

    private String cate;
    private String utime;
    private String bid;
    private String month;
    private String pic;
    private String id;
    private String title;
    private String attr5;
    private String end;
    private String tag;
    private String daodu;
    private String unit_price;
    private String unit_price_pre;
    private String free_start;
    private String free_end;
    private String contact;
    private String num;

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    /**
     * Returns bid when it is non-empty, otherwise id when that is non-empty, otherwise bid as it
     * stands, which may be null or "". Example: data with only an id of "42" leaves bid null, and
     * this returns "42". The fallback is needed because field-based parsing such as Gson's fills
     * bid and id separately without calling the setters.
     */
    public String getBid() {
        if (!TextUtils.isEmpty(bid)) return bid;
        else if (!TextUtils.isEmpty(id)) return id;
        else return bid;

    }

    /**
     * Writes both fields so that getBid and getId agree afterwards. setId does the same in the
     * other direction, so the last setter called decides both values.
     */
    public void setBid(String bid) {
        this.bid = bid;
        this.id = bid;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    /**
     * Mirror of getBid with id tried first. If the two fields hold different non-empty values,
     * getBid and getId return different strings.
     */
    public String getId() {
        if (!TextUtils.isEmpty(id)) return id;
        else if (!TextUtils.isEmpty(bid)) return bid;
        else return id;
    }

    public void setId(String id) {
        this.id = id;
        this.bid = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDaodu() {
        return daodu;
    }

    public void setDaodu(String daodu) {
        this.daodu = daodu;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }


    public String getAttr5() {
        return attr5;
    }

    public void setAttr5(String attr5) {
        this.attr5 = attr5;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getUnit_price_pre() {
        return unit_price_pre;
    }

    public void setUnit_price_pre(String unit_price_pre) {
        this.unit_price_pre = unit_price_pre;
    }

    public String getFree_start() {
        return free_start;
    }

    public void setFree_start(String free_start) {
        this.free_start = free_start;
    }

    public String getFree_end() {
        return free_end;
    }

    public void setFree_end(String free_end) {
        this.free_end = free_end;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
