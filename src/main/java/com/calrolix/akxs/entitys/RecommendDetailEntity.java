/*
 * Response on the BaseEntity envelope whose result is a list of entries, each with string id,
 * ruid, rname, rpic, cont, ctime and laud values and an int is_laud.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class RecommendDetailEntity extends BaseEntity {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String id;
        private String ruid;
        private String rname;
        private String rpic;
        private String cont;
        private String ctime;
        private String laud;
        private int is_laud;

        public String getId() {
            return id;
        }

        public String getRuid() {
            return ruid;
        }

        public String getRname() {
            return rname;
        }

        public String getRpic() {
            return rpic;
        }

        public String getCont() {
            return cont;
        }

        public String getCtime() {
            return ctime;
        }

        public String getLaud() {
            return laud;
        }

        /**
         * laud and is_laud are the only fields with setters, so a caller can update both in place;
         * laud is a String, so changing the count means parsing it and writing it back.
         */
        public void setLaud(String laud) {
            this.laud = laud;
        }

        public int getIs_laud() {
            return is_laud;
        }

        public void setIs_laud(int is_laud) {
            this.is_laud = is_laud;
        }
    }
}
