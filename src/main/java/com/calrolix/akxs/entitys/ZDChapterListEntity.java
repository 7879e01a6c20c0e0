/*
 * A response holding a status string and a list of groups. Each group has juan_id, juan_title and
 * a chapter_list whose element type is BookChaptersEntity.BookChapterBean. One shared instance
 * sits in a static field, and getInstance returns it, so a list stored there with setResult is
 * seen by every caller.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

/**
 * Does not extend BaseEntity, so status is declared here as a String.
 */
public class ZDChapterListEntity{

    /**
     * Created at class load and the only object getInstance ever returns. Replacing or editing its
     * result list therefore affects every reader of the shared instance.
     */
    private static final ZDChapterListEntity mZDChapterListEntity = new ZDChapterListEntity();

    private String status;
    private List<ResultBean> result;

    public static ZDChapterListEntity getInstance(){

        return mZDChapterListEntity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {

        private String juan_id;
        private String juan_title;
        /**
         * Reuses the chapter bean from BookChaptersEntity, so changing that bean's fields changes
         * what each group here can hold.
         */
        private List<BookChaptersEntity.BookChapterBean> chapter_list;

        public String getJuan_id() {
            return juan_id;
        }

        public void setJuan_id(String juan_id) {
            this.juan_id = juan_id;
        }

        public String getJuan_title() {
            return juan_title;
        }

        public void setJuan_title(String juan_title) {
            this.juan_title = juan_title;
        }

        public List<BookChaptersEntity.BookChapterBean> getChapter_list() {
            return chapter_list;
        }

        public void setChapter_list(List<BookChaptersEntity.BookChapterBean> chapter_list) {
            this.chapter_list = chapter_list;
        }


    }
}
