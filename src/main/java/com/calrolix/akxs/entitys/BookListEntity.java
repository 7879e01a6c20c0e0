/*
 * Holds a book-list response whose ResultBean carries two TopicBean lists, hot_new and pop. The
 * class also keeps one shared instance in a static field, handed out by getInstance.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

/**
 * 书籍列表
 *
 */
public class BookListEntity extends BaseEntity {
    /**
     * Created once when the class loads, and getInstance always returns this same object, so a
     * setResult on it is seen by every caller. Instances built by parsing are separate objects and
     * never replace it.
     */
    private static final BookListEntity mBookListEntity = new BookListEntity();
    private ResultBean result;


    public static BookListEntity getInstance() {
        return mBookListEntity;
    }


    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private List<TopicBean> hot_new;
        private List<TopicBean> pop;

        public List<TopicBean> getHot_new() {
            return hot_new;
        }

        public void setHot_new(List<TopicBean> hot_new) {
            this.hot_new = hot_new;
        }

        public List<TopicBean> getPop() {
            return pop;
        }

        public void setPop(List<TopicBean> pop) {
            this.pop = pop;
        }
    }
}
