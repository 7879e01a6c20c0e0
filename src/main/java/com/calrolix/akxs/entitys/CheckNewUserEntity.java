/*
 * Holds the result of the new-user check. ResultBean carries two ints, dam and isre, and an info
 * text; no value is interpreted here.
 */
package com.calrolix.akxs.entitys;

public class CheckNewUserEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * Both ints read 0 when unset, so callers cannot tell a missing value from an explicit 0.
         */
        private int dam;
        private int isre;
        private String info;//提示信息

        public int getDam() {
            return dam;
        }

        public void setDam(int dam) {
            this.dam = dam;
        }

        public int getIsre() {
            return isre;
        }

        public void setIsre(int isre) {
            this.isre = isre;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
