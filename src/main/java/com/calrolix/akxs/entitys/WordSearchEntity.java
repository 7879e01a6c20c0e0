/*
 * Holds a reply whose result wraps search_result, a list of BookListItemBean, read through
 * getResult().getSearch_result().
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class WordSearchEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<BookListItemBean> search_result;

        public List<BookListItemBean> getSearch_result() {
            return search_result;
        }
    }
}
