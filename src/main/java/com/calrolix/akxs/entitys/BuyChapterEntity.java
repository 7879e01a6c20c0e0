/*
 * Response on the BaseEntity envelope whose result is a list of entries, each a title, a ctime and
 * a money value, all kept as strings.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class BuyChapterEntity extends BaseEntity {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String title;
        private String ctime;
        private String money;

        public String getTitle() {
            return title;
        }

        public String getCtime() {
            return ctime;
        }

        public String getMoney() {
            return money;
        }
    }
}
