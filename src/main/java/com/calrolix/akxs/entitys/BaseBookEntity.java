package com.calrolix.akxs.entitys;

import java.io.Serializable;

/**
 * A book on the shelf. The shelf is kept in ACache, so this is Serializable; Gson and ACache need
 * the no-argument constructor. path and isLocal describe an imported local txt, and
 * newChapterNum is counted on the device; the server sends neither.
 */
public class BaseBookEntity implements Serializable {

    private String id;
    private String title;
    private String pic;
    private String daodu;
    private String zhang;
    private String contact;
    private String path;
    private boolean isLocal = false;
    private int newChapterNum;

    public BaseBookEntity() {
    }

    public static BaseBookEntity getInstance(String id, String title, String pic, String daodu, String zhang, String contact) {
        BaseBookEntity entity = new BaseBookEntity();
        entity.id = id;
        entity.title = title;
        entity.pic = pic;
        entity.daodu = daodu;
        entity.zhang = zhang;
        entity.contact = contact;
        return entity;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getDaodu() {
        return daodu;
    }

    public String getZhang() {
        return zhang;
    }

    public String getContact() {
        return contact;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public int getNewChapterNum() {
        return newChapterNum;
    }

    public void setNewChapterNum(int newChapterNum) {
        this.newChapterNum = newChapterNum;
    }
}
