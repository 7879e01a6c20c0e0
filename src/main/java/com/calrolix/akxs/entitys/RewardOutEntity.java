/*
 * Holds a reply whose result is a list of tip records. Every field of each record, including ctime
 * and money, is kept as a String, so callers parse the numbers themselves.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class RewardOutEntity extends BaseEntity {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One tip given: money coins to the book bid (title) at ctime (seconds).
     */
    public static class ResultBean {

        private String title;
        private String bid;
        /**
         * Text, not a number; parse it before comparing or sorting by time.
         */
        private String ctime;
        private String money;

        public String getTitle() {
            return title;
        }

        public String getBid() {
            return bid;
        }

        public String getCtime() {
            return ctime;
        }

        public String getMoney() {
            return money;
        }
    }
}
