/*
 * Models one post in a list: ids for the post, book and user, its text, time and counts, plus the
 * poster (g_member) and the book (g_book) as nested beans. The outer class has no fields. Only
 * GBookBean implements Serializable; ResultBean and GMemberBean do not, so as they stand they
 * cannot be written with Java serialization.
 */
package com.calrolix.akxs.entitys;

import java.io.Serializable;

public class SquareListEntity {

    public static class ResultBean {

        private String id;
        private String bid;
        private String uid;
        private String cont;
        private String ctime;
        /**
         * star and is_laud arrive as ints, while the laud and reply counts stay strings. Check the
         * type before comparing or adding them.
         */
        private int star;
        private String laud;
        private String reply;
        private int is_laud;
        private GMemberBean g_member;
        private GBookBean g_book;

        public String getId() {
            return id;
        }

        public String getBid() {
            return bid;
        }

        public String getUid() {
            return uid;
        }

        public String getCont() {
            return cont;
        }

        public String getCtime() {
            return ctime;
        }

        public int getStar() {
            return star;
        }

        public String getLaud() {
            return laud;
        }

        public String getReply() {
            return reply;
        }

        public int getIs_laud() {
            return is_laud;
        }

        public GMemberBean getG_member() {
            return g_member;
        }

        public GBookBean getG_book() {
            return g_book;
        }

        /**
         * Poster details; unlike GBookBean below, this is not Serializable.
         */
        public static class GMemberBean {

            private String avatar;
            private String contact;

            public String getAvatar() {
                return avatar;
            }

            public String getContact() {
                return contact;
            }
        }

        /**
         * Passed to RecommendDetailActivity in the intent map, so it is Serializable.
         */
        public static class GBookBean implements Serializable {

            private String title;
            private String author;
            private String sums;
            private String pic;

            public String getTitle() {
                return title;
            }

            public String getAuthor() {
                return author;
            }

            public String getSums() {
                return sums;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
