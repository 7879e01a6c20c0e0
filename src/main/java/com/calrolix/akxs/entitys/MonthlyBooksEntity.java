/*
 * Response on the BaseEntity envelope whose result holds three lists b1, b2 and b3 of the same
 * item type.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class MonthlyBooksEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<MonthlyBookBean> b1;
        private List<MonthlyBookBean> b2;
        private List<MonthlyBookBean> b3;

        public List<MonthlyBookBean> getB1() {
            return b1;
        }

        public List<MonthlyBookBean> getB2() {
            return b2;
        }

        public List<MonthlyBookBean> getB3() {
            return b3;
        }

        /**
         * Adds no members, so each item has exactly BookListItemBean's fields.
         */
        public static class MonthlyBookBean extends BookListItemBean {
        }
    }
}
