/*
 * Response on the BaseEntity envelope whose result is a list of entries, each a txt, reply, ctime
 * and status string; txt, ctime and status have setters, so those can change after loading while
 * reply cannot.
 */
package com.calrolix.akxs.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MySuggestionEntity extends BaseEntity {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String txt;
        private String reply;
        private String ctime;
        /**
         * Gson binds the JSON key "status" to statusX; renaming the Java field leaves the key
         * unchanged, but removing the annotation would change it to the field name.
         */
        @SerializedName("status")
        private String statusX;

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getReply() {
            return reply;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getStatusX() {
            return statusX;
        }

        public void setStatusX(String statusX) {
            this.statusX = statusX;
        }
    }
}
