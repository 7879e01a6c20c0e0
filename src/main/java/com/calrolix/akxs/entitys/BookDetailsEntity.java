/*
 * Models the book-detail response. The top object, which extends BaseEntity, holds one ResultBean.
 * ResultBean holds one BookInfoBean and four lists typed with BookListItemBean, TopicBean and
 * BookRecommendEntity's CommentListBean. Every class in the chain only stores values through
 * getters and setters, so callers walk getResult(), then getBook_info() or a list getter, and must
 * check each step for null. All three levels implement Serializable, so Java serialization of the
 * tree works only while every element type reached from these fields is serializable too.
 */
package com.calrolix.akxs.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * 书籍详情
 *
 */
public class BookDetailsEntity extends BaseEntity implements Serializable {

    /**
     * Null until setResult is called or a parser fills it; getResult never creates a default
     * object.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Groups the parts of the detail payload. The fields are independent and nothing keeps the
     * lists in step with book_info. A list that was never set stays null rather than empty, so
     * check it for null before iterating.
     */
    public static class ResultBean implements Serializable {

        private BookInfoBean book_info;
        /**
         * book_still and data_other share the BookListItemBean element type, so code written for
         * one list also fits the other. Each element resolves its identifier through that class's
         * bid/id fallback.
         */
        private List<BookListItemBean> book_still;
        private List<TopicBean> book_list;
        private List<BookListItemBean> data_other;
        /**
         * Uses BookRecommendEntity's nested CommentListBean, the same element type as in
         * MessageCommendEntity and RecommendInfoEntity, so changing that class changes all of
         * them.
         */
        private List<BookRecommendEntity.ResultBean.CommentListBean> book_cmt;

        public List<BookRecommendEntity.ResultBean.CommentListBean> getBook_cmt() {
            return book_cmt;
        }

        public void setBook_cmt(List<BookRecommendEntity.ResultBean.CommentListBean> book_cmt) {
            this.book_cmt = book_cmt;
        }

        /**
         * Returns the stored object itself, so edits made through it are seen by every holder of
         * this ResultBean.
         */
        public BookInfoBean getBook_info() {
            return book_info;
        }

        public List<BookListItemBean> getData_other() {
            return data_other;
        }

        public void setData_other(List<BookListItemBean> data_other) {
            this.data_other = data_other;
        }

        public void setBook_info(BookInfoBean book_info) {
            this.book_info = book_info;
        }


        public List<BookListItemBean> getBook_still() {
            return book_still;
        }

        public void setBook_still(List<BookListItemBean> book_still) {
            this.book_still = book_still;
        }

        /**
         * Unlike book_still and data_other, this list holds TopicBean elements, so callers need
         * separate handling for it.
         */
        public List<TopicBean> getBook_list() {
            return book_list;
        }

        public void setBook_list(List<TopicBean> book_list) {
            this.book_list = book_list;
        }

        /**
         * Flat record of a single book's attributes. Most values, including counts and ids, are
         * Strings that stay null when not set. The few int fields instead default to 0, so for
         * them a missing value and an explicit 0 look the same.
         */
        public static class BookInfoBean implements Serializable {

            /**
             * Starts false because of this initializer. Only setLocal changes it, unless parsed
             * data carries a key named isLocal. The accessor pair isLocal()/setLocal() follows the
             * JavaBeans boolean pattern, so bean-style tools see a property called local, while
             * field-based mapping uses the name isLocal.
             */
            private boolean isLocal = false;

            public boolean isLocal() {
                return isLocal;
            }

            public void setLocal(boolean local) {
                isLocal = local;
            }

            /**
             * Fields are declared in several groups among the accessors; the order in which they
             * are declared has no effect on how they are read, written or serialized.
             */
            private String num;
            private String path;
            private String attr5;
            private String utime;
            private String end;
            private String daodu;
            private String upic;
            private String zhu;
            private String view;
            private String zhang;
            private String contact;


            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public String getCmt_star_count() {
                return cmt_star_count;
            }

            public void setCmt_star_count(String cmt_star_count) {
                this.cmt_star_count = cmt_star_count;
            }

            public String getCmt_star() {
                return cmt_star;
            }

            public void setCmt_star(String cmt_star) {
                this.cmt_star = cmt_star;
            }

            /**
             * Both star values are Strings, so a caller that needs a numeric rating must parse
             * them and handle null or non-numeric text.
             */
            private String cmt_star;
            private String cmt_star_count;
            private String id;
            private String tag;
            private String title;
            private String hudong;
            private String pic;
            private String price_yj;

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getUtime() {
                return utime;
            }

            public void setUtime(String utime) {
                this.utime = utime;
            }

            public String getEnd() {
                return end;
            }

            public void setEnd(String end) {
                this.end = end;
            }

            public String getHudong() {
                return hudong;
            }

            public void setHudong(String hudong) {
                this.hudong = hudong;
            }

            public String getAttr5() {
                return attr5;
            }

            public void setAttr5(String attr5) {
                this.attr5 = attr5;
            }

            public String getPrice_yj() {
                return price_yj;
            }

            public void setPrice_yj(String price_yj) {
                this.price_yj = price_yj;
            }

            public String getPrice_yhj() {
                return price_yhj;
            }

            public void setPrice_yhj(String price_yhj) {
                this.price_yhj = price_yhj;
            }

            /**
             * The price and free-period values are text as received. Any arithmetic or time
             * comparison on them needs parsing first, and they are null when the key was absent.
             */
            private String price_yhj;
            private String free_start;
            private String free_end;

            private String unit_price;

            private String unit_price_pre;

            private String copyright; //作品版权
            private String is_mon; //作品是否签约

            public String getUnit_price() {
                return unit_price;
            }

            public void setUnit_price(String unit_price) {
                this.unit_price = unit_price;
            }

            public String getUnit_price_pre() {
                return unit_price_pre;
            }

            public void setUnit_price_pre(String unit_price_pre) {
                this.unit_price_pre = unit_price_pre;
            }

            public String getCopyright() {
                return copyright;
            }

            public void setCopyright(String copyright) {
                this.copyright = copyright;
            }

            public String getIs_mon() {
                return is_mon;
            }

            public void setIs_mon(String is_mon) {
                this.is_mon = is_mon;
            }

            public String getContact() {
                return contact;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public String getUpic() {
                return upic;
            }

            public void setUpic(String upic) {
                this.upic = upic;
            }

            /**
             * The chapter ids and counts below are Strings. Compare ids with equals rather than
             * ==. Parse counts before comparing them numerically, because string order puts "10"
             * before "9".
             */
            private String zid;
            private String class_name; //分类名字
            private String chapter_one_id;  //第一章id
            private String chapter_one_title;//第一章名字
            private String chapter_new_id; //最新章节id
            private String chapter_new_title; //最新章节名字
            private String chapter_count; //作品总章节数
            private String chapter_free_count; //作品免费章节数
            private String cmt_count; //作品评论数
            /**
             * Declared as int rather than String, so it reads 0 both when the value really is 0
             * and when it was never set.
             */
            private int bookshelf;
            private String last_read_aid; //作品最后阅读的章节id
            private int is_free; //作品是否免费
            /**
             * is_pref and is_long_free are ints like is_free, default to 0, and no method here
             * gives meaning to their values.
             */
            private int is_pref;
            private int is_long_free;
            private int single_purchase; //作品是否单独购买

            public String getFree_start() {
                return free_start;
            }

            public void setFree_start(String free_start) {
                this.free_start = free_start;
            }

            public String getFree_end() {
                return free_end;
            }

            public void setFree_end(String free_end) {
                this.free_end = free_end;
            }

            public String getZhu() {
                return zhu;
            }

            public void setZhu(String zhu) {
                this.zhu = zhu;
            }

            public String getView() {
                return view;
            }

            public void setView(String view) {
                this.view = view;
            }

            public int getIs_free() {
                return is_free;
            }

            public void setIs_free(int is_free) {
                this.is_free = is_free;
            }

            public int getIs_pref() {
                return is_pref;
            }

            public void setIs_pref(int is_pref) {
                this.is_pref = is_pref;
            }

            public int getIs_long_free() {
                return is_long_free;
            }

            public void setIs_long_free(int is_long_free) {
                this.is_long_free = is_long_free;
            }

            public int getSingle_purchase() {
                return single_purchase;
            }

            public void setSingle_purchase(int single_purchase) {
                this.single_purchase = single_purchase;
            }

            public String getZhang() {
                return zhang;
            }

            public void setZhang(String zhang) {
                this.zhang = zhang;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }


            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getDaodu() {
                return daodu;
            }

            public void setDaodu(String daodu) {
                this.daodu = daodu;
            }

            public String getZid() {
                return zid;
            }

            public void setZid(String zid) {
                this.zid = zid;
            }

            public String getClass_name() {
                return class_name;
            }

            public void setClass_name(String class_name) {
                this.class_name = class_name;
            }

            public String getChapter_one_id() {
                return chapter_one_id;
            }

            public void setChapter_one_id(String chapter_one_id) {
                this.chapter_one_id = chapter_one_id;
            }

            public String getChapter_one_title() {
                return chapter_one_title;
            }

            public void setChapter_one_title(String chapter_one_title) {
                this.chapter_one_title = chapter_one_title;
            }

            public String getChapter_new_id() {
                return chapter_new_id;
            }

            public void setChapter_new_id(String chapter_new_id) {
                this.chapter_new_id = chapter_new_id;
            }

            public String getChapter_new_title() {
                return chapter_new_title;
            }

            public void setChapter_new_title(String chapter_new_title) {
                this.chapter_new_title = chapter_new_title;
            }

            public String getChapter_count() {
                return chapter_count;
            }

            public void setChapter_count(String chapter_count) {
                this.chapter_count = chapter_count;
            }

            public String getChapter_free_count() {
                return chapter_free_count;
            }

            public void setChapter_free_count(String chapter_free_count) {
                this.chapter_free_count = chapter_free_count;
            }

            public String getCmt_count() {
                return cmt_count;
            }

            public void setCmt_count(String cmt_count) {
                this.cmt_count = cmt_count;
            }

            public int getBookshelf() {
                return bookshelf;
            }

            public void setBookshelf(int bookshelf) {
                this.bookshelf = bookshelf;
            }

            public String getLast_read_aid() {
                return last_read_aid;
            }

            public void setLast_read_aid(String last_read_aid) {
                this.last_read_aid = last_read_aid;
            }


        }
    }
}
