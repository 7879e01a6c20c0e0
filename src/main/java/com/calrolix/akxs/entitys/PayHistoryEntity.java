/*
 * Response on the BaseEntity envelope whose result is a list of entries, each with rmb, money and
 * rtime kept as strings, so amounts and times need parsing before use.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class PayHistoryEntity extends BaseEntity {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String rmb;
        private String money;
        private String rtime;

        public String getRmb() {
            return rmb;
        }

        public String getMoney() {
            return money;
        }

        public String getRtime() {
            return rtime;
        }
    }
}
