/*
 * Namespace only: the outer class and ResultBean hold no fields, and ListBean carries a name, a
 * ctime and a dam, all strings.
 */
package com.calrolix.akxs.entitys;

public class OpenRedPacketRecordEntity {

    public static class ResultBean {

        public static class ListBean {

            private String name;
            private String ctime;
            private String dam;

            public String getName() {
                return name;
            }

            public String getCtime() {
                return ctime;
            }

            public String getDam() {
                return dam;
            }
        }
    }
}
