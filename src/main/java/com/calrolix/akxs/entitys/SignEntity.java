/*
 * Holds the reply to a sign-in request. ResultBean has checkin and checkinc as Strings, two ints
 * isin and dam, and a msg text. Its toString prints all five fields.
 */
package com.calrolix.akxs.entitys;

public class SignEntity extends BaseEntity {

    private ResultBean result;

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
         * isin and dam read 0 when unset, so a missing value and a real zero look the same to
         * callers.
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

        /**
         * String fields are wrapped in single quotes and ints are not. Example: checkin "3",
         * checkinc "5", isin 1, dam 0 and msg null print ResultBean{checkin='3', checkinc='5',
         * isin=1, dam=0, msg='null'}.
         */
        @Override
        public String toString() {
            return "ResultBean{" + "checkin='" + checkin + '\'' + ", checkinc='" + checkinc + '\'' + ", isin=" + isin + ", dam=" + dam + ", msg='" + msg + '\'' + '}';
        }
    }
}
