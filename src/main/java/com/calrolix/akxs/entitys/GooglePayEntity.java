/*
 * Response on the BaseEntity envelope whose result holds one string, info, with no parsing done
 * here.
 */
package com.calrolix.akxs.entitys;

public class GooglePayEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String info;

        public String getInfo() {
            return info;
        }
    }
}
