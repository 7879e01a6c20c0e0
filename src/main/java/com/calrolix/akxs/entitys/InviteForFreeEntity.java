/*
 * Response on the BaseEntity envelope whose result carries share_tit, share_url and share_pic,
 * pic_head, pic_tail and the pic_bgcolor string, an int sta and a list of books.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class InviteForFreeEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String share_tit;
        private int sta;
        private String share_url;
        private String share_pic;
        private String pic_head;
        private String pic_tail;
        private String pic_bgcolor;
        private List<BookListBean> book_list;

        public String getShare_tit() {
            return share_tit;
        }

        public int getSta() {
            return sta;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getShare_pic() {
            return share_pic;
        }

        public String getPic_head() {
            return pic_head;
        }

        public String getPic_tail() {
            return pic_tail;
        }

        public String getPic_bgcolor() {
            return pic_bgcolor;
        }

        public List<BookListBean> getBook_list() {
            return book_list;
        }

        /**
         * A separate type from BookCityEntity's BookListBean despite the name: it is one book with
         * bid, pic, title and price, not a wrapper around a list.
         */
        public static class BookListBean {

            private String bid;
            private String pic;
            private String title;
            /**
             * price is a String, so comparing or adding prices needs a parse first.
             */
            private String price;

            public String getBid() {
                return bid;
            }

            public String getPic() {
                return pic;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
