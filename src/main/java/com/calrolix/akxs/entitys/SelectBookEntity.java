/*
 * Wraps one bean with three text fields, tit, des and pic; the outer class has no fields of its
 * own and only groups it.
 */
package com.calrolix.akxs.entitys;

public class SelectBookEntity {

    public static class SelectBookBean {

        private String tit;
        private String des;
        private String pic;

        public String getTit() {
            return tit;
        }

        public String getDes() {
            return des;
        }

        public String getPic() {
            return pic;
        }
    }
}
