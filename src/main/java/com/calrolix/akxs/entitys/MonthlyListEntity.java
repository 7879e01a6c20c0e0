package com.calrolix.akxs.entitys;

import java.util.List;

public class MonthlyListEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Each row of list is one plan: months, price in yuan, then the row's other values.
     */
    public static class ResultBean {

        private List<List<Object>> list;

        public List<List<Object>> getList() {
            return list;
        }
    }
}
