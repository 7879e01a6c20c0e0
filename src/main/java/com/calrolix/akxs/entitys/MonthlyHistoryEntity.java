package com.calrolix.akxs.entitys;

import java.util.List;

public class MonthlyHistoryEntity extends BaseEntity {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One monthly purchase: num months for money coins, bought at ctime, running to mon_et
     * (both in seconds).
     */
    public static class ResultBean {

        private String num;
        private String money;
        private String ctime;
        private String mon_et;

        public String getNum() {
            return num;
        }

        public String getMoney() {
            return money;
        }

        public String getCtime() {
            return ctime;
        }

        public String getMon_et() {
            return mon_et;
        }
    }
}
