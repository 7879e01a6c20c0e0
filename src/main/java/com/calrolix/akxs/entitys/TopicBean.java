package com.calrolix.akxs.entitys;

import java.io.Serializable;

/**
 * A book list: pic1 to pic3 are the covers shown for it. Held by Serializable entities.
 */
public class TopicBean implements Serializable {

    private String id;
    private String title;
    private String intro;
    private String tag;
    private String pic;
    private String pic1;
    private String pic2;
    private String pic3;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getTag() {
        return tag;
    }

    public String getPic() {
        return pic;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }
}
