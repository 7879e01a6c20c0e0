/*
 * Response on the BaseEntity envelope whose result pairs an info object holding two int prices
 * with a buy_info string.
 */
package com.calrolix.akxs.entitys;

public class MemberChapterBatchEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private InfoBean info;
        private String buy_info;

        public InfoBean getInfo() {
            return info;
        }

        public String getBuy_info() {
            return buy_info;
        }

        public static class InfoBean {

            /**
             * Both prices are ints and read 0 when not set, so a 0 cannot be told apart from a
             * missing value.
             */
            private int discount_price;
            private int original_price;

            public int getDiscount_price() {
                return discount_price;
            }

            public int getOriginal_price() {
                return original_price;
            }
        }
    }
}
