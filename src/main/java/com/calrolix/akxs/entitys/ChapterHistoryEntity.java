/*
 * Response on the BaseEntity envelope whose result is a list of entries, each with bid, title,
 * pic, num, rmb and money strings and a ctime.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class ChapterHistoryEntity extends BaseEntity {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String bid;
        private String title;
        private String pic;
        /**
         * ctime is a long here, while every other entity in this package keeps ctime as a String,
         * so code shared between them cannot handle the two alike.
         */
        private long ctime;
        private String num;
        private String rmb;
        private String money;

        public String getBid() {
            return bid;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public long getCtime() {
            return ctime;
        }

        public String getNum() {
            return num;
        }

        public String getRmb() {
            return rmb;
        }

        public String getMoney() {
            return money;
        }
    }
}
