/*
 * Holds sign-in history. ResultBean has two int fields, checkin and checkinc, plus checkin_date, a
 * list of strings.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class NewSignHistoryEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * These are ints here, while SignEntity.ResultBean declares fields with the same names as
         * Strings, so moving a value between the two classes needs a conversion.
         */
        private int checkin;
        private int checkinc;
        /**
         * Null when unset. Each element is a string exactly as received; no date parsing or
         * ordering is done here.
         */
        private List<String> checkin_date;

        public int getCheckin() {
            return checkin;
        }

        public void setCheckin(int checkin) {
            this.checkin = checkin;
        }

        public int getCheckinc() {
            return checkinc;
        }

        public void setCheckinc(int checkinc) {
            this.checkinc = checkinc;
        }

        public List<String> getCheckin_date() {
            return checkin_date;
        }

        public void setCheckin_date(List<String> checkin_date) {
            this.checkin_date = checkin_date;
        }
    }
}
