/*
 * Holds a reply whose result carries a list of pid strings, read through getResult and then
 * getPids.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class RecoverOrder extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<String> pids;

        public List<String> getPids() {
            return pids;
        }
    }
}
