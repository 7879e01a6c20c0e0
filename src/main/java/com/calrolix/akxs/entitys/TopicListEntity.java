/*
 * Holds a reply with one TopicBean plus a book_list typed directly as BookListItemBean, rather
 * than a nested subclass.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class TopicListEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * A book list with its books.
     */
    public static class ResultBean extends TopicBean {

        private List<BookListItemBean> book_list;

        public List<BookListItemBean> getBook_list() {
            return book_list;
        }
    }
}
