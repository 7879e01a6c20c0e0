/*
 * Response on the BaseEntity envelope whose result bundles three parts: a personal_info object, a
 * bookshelf list of BookListItemBean items and a list of comments. Each part is read through its
 * own getter and may be absent on its own, since no defaults are set.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class PersonalInfoEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private PersonalInfoBean personal_info;
        private List<BookListItemBean> bookshelf_list;
        private List<CommentListBean> comment_list;

        public PersonalInfoBean getPersonal_info() {
            return personal_info;
        }

        public List<BookListItemBean> getBookshelf_list() {
            return bookshelf_list;
        }

        public List<CommentListBean> getComment_list() {
            return comment_list;
        }

        public static class PersonalInfoBean {

            private String contact;
            /**
             * online_time is a long and mon an int, while laud_num and v are strings; the numeric
             * ones read 0 when not set.
             */
            private long online_time;
            private String laud_num;
            private String pic;
            private int mon;
            private String v;

            public String getContact() {
                return contact;
            }

            public long getOnline_time() {
                return online_time;
            }

            public String getLaud_num() {
                return laud_num;
            }

            public String getPic() {
                return pic;
            }

            public int getMon() {
                return mon;
            }

            public String getV() {
                return v;
            }
        }

        /**
         * A separate type from BookRecommendEntity's CommentListBean: it adds bid and btit, lacks
         * id, cmid, uid, star, laud and reply_num, and has no setters.
         */
        public static class CommentListBean {

            private String bid;
            private String btit;
            private String cont;
            private String contact;
            private String ctime;
            private String money;
            private String pic;
            private String votes;

            public String getBid() {
                return bid;
            }

            public String getBtit() {
                return btit;
            }

            public String getCont() {
                return cont;
            }

            public String getContact() {
                return contact;
            }

            public String getCtime() {
                return ctime;
            }

            public String getMoney() {
                return money;
            }

            public String getPic() {
                return pic;
            }

            public String getVotes() {
                return votes;
            }
        }
    }
}
