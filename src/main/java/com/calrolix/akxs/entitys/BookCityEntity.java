/*
 * Response for a book city page, built on the BaseEntity envelope: result groups lists of book
 * items, A1Bean entries, topic entries and the HeadBtnBean image urls. a3, a8 and a9 are flat
 * lists of BookListItemBean, while a4 and a6 wrap theirs in a BookListBean, so a reader goes one
 * level deeper for those two. Nothing here substitutes an empty list, so a missing group reads as
 * null.
 */
package com.calrolix.akxs.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * Kept in ACache as a whole, so every bean it holds is Serializable.
 */
public class BookCityEntity extends BaseEntity implements Serializable {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Java serialization walks every non-transient field, so BookListItemBean and TopicBean,
     * reached through these lists, must be serializable too for the whole entity to be written.
     */
    public static class ResultBean implements Serializable {

        private List<A1Bean> a1;
        private List<BookListItemBean> a3;
        private BookListBean a4;
        private BookListBean a6;
        private List<BookListItemBean> a8;
        private List<BookListItemBean> a9;
        private List<TopicBean> a11;
        private HeadBtnBean head_btn;

        public List<A1Bean> getA1() {
            return a1;
        }

        public List<BookListItemBean> getA3() {
            return a3;
        }

        public BookListBean getA4() {
            return a4;
        }

        public BookListBean getA6() {
            return a6;
        }

        public List<BookListItemBean> getA8() {
            return a8;
        }

        public List<BookListItemBean> getA9() {
            return a9;
        }

        public List<TopicBean> getA11() {
            return a11;
        }

        public HeadBtnBean getHead_btn() {
            return head_btn;
        }

        /**
         * Element type of a1 here and of a1 in BookCityRecommendEntity: an id, an int type, a url
         * and a banner string, all read-only.
         */
        public static class A1Bean implements Serializable {

            private String id;
            private int type;
            private String url;
            private String banner;

            public String getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public String getBanner() {
                return banner;
            }
        }

        /**
         * A2Bean and A12Bean are not the type of any field of ResultBean, so serializing the
         * entity never reaches them, and they do not implement Serializable.
         */
        public static class A2Bean {

            private String title;

            public String getTitle() {
                return title;
            }
        }

        /**
         * Wrapper holding one book_list; a4 and a6 here and the result of ClassifyTagListEntity
         * all use it, so a change to it alters all three.
         */
        public static class BookListBean implements Serializable {

            private List<BookListItemBean> book_list;

            public List<BookListItemBean> getBook_list() {
                return book_list;
            }
        }

        public static class A12Bean {

            private String id;
            private String title;
            private String contact;
            private int rise;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContact() {
                return contact;
            }

            public int getRise() {
                return rise;
            }
        }

        /**
         * Image urls of the five buttons at the top of a book city page.
         */
        public static class HeadBtnBean implements Serializable {

            /**
             * Also used as head_btn in BookCityRecommendEntity, so these five fields are shared by
             * both page responses.
             */
            private String classification;
            private String rank;
            private String free;
            private String novelette;
            private String month;

            public String getClassification() {
                return classification;
            }

            public String getRank() {
                return rank;
            }

            public String getFree() {
                return free;
            }

            public String getNovelette() {
                return novelette;
            }

            public String getMonth() {
                return month;
            }
        }
    }
}
