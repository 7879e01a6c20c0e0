/*
 * Holds one ResultBean made of six int fields and two String fields. They are plain values with
 * getters and setters and no logic, so any meaning or range check belongs to the callers.
 */
package com.calrolix.akxs.entitys;

public class MoneyEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * The int fields default to 0, so a value absent from the data reads as 0 and cannot be
         * told apart from a real zero.
         */
        private int isfc;
        private int bi;
        private int vouchers;
        private int votes;
        /**
         * redpack and mon_et are text and stay null when unset, so check them before use. mon_et
         * is a separate field from the int mon, and nothing keeps the two consistent.
         */
        private String redpack;
        private String mon_et;
        private int mon;
        private int v;

        public int getIsfc() {
            return isfc;
        }

        public void setIsfc(int isfc) {
            this.isfc = isfc;
        }

        public int getBi() {
            return bi;
        }

        public void setBi(int bi) {
            this.bi = bi;
        }

        public int getVouchers() {
            return vouchers;
        }

        public void setVouchers(int vouchers) {
            this.vouchers = vouchers;
        }

        public int getVotes() {
            return votes;
        }

        public void setVotes(int votes) {
            this.votes = votes;
        }

        public int getV() {
            return v;
        }

        public void setV(int v) {
            this.v = v;
        }

        public String getRedpack() {
            return redpack;
        }

        public void setRedpack(String redpack) {
            this.redpack = redpack;
        }

        public String getMon_et() {
            return mon_et;
        }

        public void setMon_et(String mon_et) {
            this.mon_et = mon_et;
        }

        public int getMon() {
            return mon;
        }

        public void setMon(int mon) {
            this.mon = mon;
        }
    }
}
