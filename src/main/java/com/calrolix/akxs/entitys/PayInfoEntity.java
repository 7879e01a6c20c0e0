/*
 * Models the recharge-info response. ResultBean holds two URL strings, an sdk number, a list of
 * ListBean options and a list of description strings. The numbers in ResultBean and ListBean are
 * boxed types, so each is null when not set. Gson maps the fields by name, except newX, which the
 * annotation ties to the key "new".
 */
package com.calrolix.akxs.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取充值信息
 *
 */
public class PayInfoEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private String wxpay_url;
        private String alipay_url;

        /**
         * Integer rather than int. An expression such as sdk == 1, or passing sdk to an int
         * parameter, auto-unboxes it and throws NullPointerException when it is null, so check it
         * for null first.
         */
        private Integer sdk;
        private List<ListBean> list;
        private List<String> des;

        public Integer getSdk() {
            return sdk;
        }

        public void setSdk(Integer sdk) {
            this.sdk = sdk;
        }

        public String getWxpay_url() {
            return wxpay_url;
        }

        public void setWxpay_url(String wxpay_url) {
            this.wxpay_url = wxpay_url;
        }

        public String getAlipay_url() {
            return alipay_url;
        }

        public void setAlipay_url(String alipay_url) {
            this.alipay_url = alipay_url;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public List<String> getDes() {
            return des;
        }

        public void setDes(List<String> des) {
            this.des = des;
        }

        public static class ListBean {
            /**
             * Prints all six fields, and only pid is quoted. Example: rmb 6.0, bi 600, quan 0, pid
             * "p1", sel 1 and newX null give ListBean{rmb=6.0, bi=600, quan=0, pid='p1', sel=1,
             * newX=null}.
             */
            @Override
            public String toString() {
                return "ListBean{" + "rmb=" + rmb + ", bi=" + bi + ", quan=" + quan + ", pid='" + pid + '\'' + ", sel=" + sel + ", newX=" + newX + '}';
            }

            /**
             * rmb is a Double, so values such as 0.1 are binary approximations; format it to the
             * needed decimals before display rather than relying on its raw toString.
             */
            private Double rmb;
            private Integer bi;
            private Integer quan;
            private String pid;
            private Integer sel;

            /**
             * Gson reads and writes the JSON key "new" through this field, because new is a Java
             * keyword and cannot be a field name. Renaming the field keeps the mapping; changing
             * the annotation breaks it.
             */
            @SerializedName("new")
            private Integer newX;

            public Double getRmb() {
                return rmb;
            }

            public void setRmb(Double rmb) {
                this.rmb = rmb;
            }

            public Integer getBi() {
                return bi;
            }

            public void setBi(Integer bi) {
                this.bi = bi;
            }

            public Integer getQuan() {
                return quan;
            }

            public void setQuan(Integer quan) {
                this.quan = quan;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public Integer getSel() {
                return sel;
            }

            public void setSel(Integer sel) {
                this.sel = sel;
            }

            public Integer getNewX() {
                return newX;
            }

            public void setNewX(Integer newX) {
                this.newX = newX;
            }
        }
    }
}
