/*
 * A response with a String status and one result object holding checkin, checkinc, isin, dam and
 * msg. It stands alone rather than extending BaseEntity and has no logic beyond getters and
 * setters.
 */
package com.calrolix.akxs.entitys;

public class ZDSignEntity {

    private String status;
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private String checkin;
        private String checkinc;
        /**
         * isin and dam are ints, so they read 0 when never set, while checkin, checkinc and msg
         * read null.
         */
        private int isin;
        private int dam;
        private String msg;

        public String getCheckin() {
            return checkin;
        }

        public void setCheckin(String checkin) {
            this.checkin = checkin;
        }

        public String getCheckinc() {
            return checkinc;
        }

        public void setCheckinc(String checkinc) {
            this.checkinc = checkinc;
        }

        public int getIsin() {
            return isin;
        }

        public void setIsin(int isin) {
            this.isin = isin;
        }

        public int getDam() {
            return dam;
        }

        public void setDam(int dam) {
            this.dam = dam;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
