/*
 * A response holder whose nested result carries two integers and a message string. Everything else
 * it has comes from BaseEntity.
 */
package com.calrolix.akxs.entitys;

import com.google.gson.annotations.SerializedName;

public class SupplementSignEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private int dam;
        private int sta;
        /**
         * Gson fills msgX from the JSON key "msg". The Java field can be renamed freely, but
         * changing this annotation stops the message from being read.
         */
        @SerializedName("msg")
        private String msgX;

        public int getDam() {
            return dam;
        }

        public void setDam(int dam) {
            this.dam = dam;
        }

        public int getSta() {
            return sta;
        }

        public void setSta(int sta) {
            this.sta = sta;
        }

        public String getMsgX() {
            return msgX;
        }

        public void setMsgX(String msgX) {
            this.msgX = msgX;
        }
    }
}
