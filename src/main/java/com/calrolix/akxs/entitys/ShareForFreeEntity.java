/*
 * Describes one book record: id, title, author, cover pic and price as strings, plus a list of
 * g_share_book entries that each hold only a long end_time. The outer class has no fields, so
 * callers reach the record through the nested ResultBean directly.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class ShareForFreeEntity {

    public static class ResultBean {

        private String id;
        private String title;
        private String author;
        private String pic;
        private String price;
        private List<GShareBookBean> g_share_book;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }

        public List<GShareBookBean> getG_share_book() {
            return g_share_book;
        }

        public static class GShareBookBean {

            /**
             * A long, unlike the string fields of ResultBean.
             */
            private long end_time;

            public long getEnd_time() {
                return end_time;
            }
        }
    }
}
