/*
 * Holds ranked book lists for three periods, week, month and year, each a list of BookListItemBean
 * inside ResultBean. Each list is set on its own, and any of them can be null.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class ClassifyRankListEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * Elements resolve their identifier through BookListItemBean's bid/id fallback, so the
         * data may use either key.
         */
        private List<BookListItemBean> week;
        private List<BookListItemBean> month;
        private List<BookListItemBean> year;

        public List<BookListItemBean> getWeek() {
            return week;
        }

        public void setWeek(List<BookListItemBean> week) {
            this.week = week;
        }

        public List<BookListItemBean> getMonth() {
            return month;
        }

        public void setMonth(List<BookListItemBean> month) {
            this.month = month;
        }

        public List<BookListItemBean> getYear() {
            return year;
        }

        public void setYear(List<BookListItemBean> year) {
            this.year = year;
        }
    }
}
