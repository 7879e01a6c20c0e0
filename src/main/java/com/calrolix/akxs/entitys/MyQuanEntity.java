/*
 * Response on the BaseEntity envelope whose result is a list of entries with five string fields,
 * dam, acname, ctime, vtime and bam; none is parsed here, so any number or time in them must be
 * parsed by the reader.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class MyQuanEntity extends BaseEntity {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String dam;
        private String acname;
        private String ctime;
        private String vtime;
        private String bam;

        public String getDam() {
            return dam;
        }

        public String getAcname() {
            return acname;
        }

        public String getCtime() {
            return ctime;
        }

        public String getVtime() {
            return vtime;
        }

        public String getBam() {
            return bam;
        }
    }
}
