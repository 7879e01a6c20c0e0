/*
 * Response on the BaseEntity envelope whose result carries txt along with bi, price_yj, vip and
 * activity_title as strings and dy as an int.
 */
package com.calrolix.akxs.entitys;

public class ChapterEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String txt;
        private String bi;
        private String price_yj;
        private int dy;
        private String vip;
        private String activity_title;

        public String getTxt() {
            return txt;
        }

        /**
         * txt is the only field with a setter, so the text can be replaced after loading while the
         * other values stay as they were filled.
         */
        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getBi() {
            return bi;
        }

        public String getPrice_yj() {
            return price_yj;
        }

        public int getDy() {
            return dy;
        }

        public String getVip() {
            return vip;
        }

        public String getActivity_title() {
            return activity_title;
        }
    }
}
