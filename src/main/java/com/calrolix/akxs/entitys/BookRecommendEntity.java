/*
 * Serves only as a namespace: neither the outer class nor ResultBean has fields, and the one data
 * type is the nested CommentListBean.
 */
package com.calrolix.akxs.entitys;

import java.io.Serializable;

public class BookRecommendEntity {

    /**
     * A static nested class holds no link to an outer instance, so CommentListBean can be
     * Serializable while BookRecommendEntity and ResultBean are not.
     */
    public static class ResultBean {

        /**
         * A book comment. It travels inside BookDetailsEntity and in intent maps, so it is Serializable.
         */
        public static class CommentListBean implements Serializable {

            private String id;
            private String cmid;
            private String uid;
            private String name;
            private String pic;
            private String cont;
            private String star;
            private String ctime;
            /**
             * Counts such as laud, reply_num, votes and money are strings, so any arithmetic on
             * them needs a parse first and must cope with text that is not a number.
             */
            private String laud;
            private String reply_num;
            private int is_laud;
            private String votes;
            private String money;

            public String getId() {
                return id;
            }

            public String getCmid() {
                return cmid;
            }

            public String getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public String getCont() {
                return cont;
            }

            public String getStar() {
                return star;
            }

            public String getCtime() {
                return ctime;
            }

            public String getLaud() {
                return laud;
            }

            /**
             * laud and reply_num are the only fields with setters, so these two are the only
             * values that can change after the bean is filled.
             */
            public void setLaud(String laud) {
                this.laud = laud;
            }

            public String getReply_num() {
                return reply_num;
            }

            public void setReply_num(String reply_num) {
                this.reply_num = reply_num;
            }

            public int getIs_laud() {
                return is_laud;
            }

            public String getVotes() {
                return votes;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
