package com.calrolix.akxs.entitys;

/**
 * Answer of the outside time service: data.t is the time in milliseconds. No envelope.
 */
public class BeijinTimeEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String t;

        public String getT() {
            return t;
        }
    }
}
