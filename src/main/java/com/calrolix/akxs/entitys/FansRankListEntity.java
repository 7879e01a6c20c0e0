/*
 * Response on the BaseEntity envelope whose result is a list of entries, each with a contact and a
 * pic string and an int level that reads 0 when not set.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class FansRankListEntity extends BaseEntity {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String contact;
        private String pic;
        private int level;

        public String getContact() {
            return contact;
        }

        public String getPic() {
            return pic;
        }

        public int getLevel() {
            return level;
        }
    }
}
