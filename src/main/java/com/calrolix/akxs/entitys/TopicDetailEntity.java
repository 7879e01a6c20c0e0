/*
 * Holds one topic reply: the TopicBean fields plus book_list, whose BookListBean adds nothing to
 * BookListItemBean.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class TopicDetailEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * A topic with its books.
     */
    public static class ResultBean extends TopicBean {

        private List<BookListBean> book_list;

        public List<BookListBean> getBook_list() {
            return book_list;
        }

        public static class BookListBean extends BookListItemBean {
        }
    }
}
