/*
 * Models a reading-history response. ResultBean holds a book_count string and book_list, a list of
 * lists of BookListBean entries. Gson maps each entry's fields by name, except the "status" key,
 * which goes into statusX.
 */
package com.calrolix.akxs.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReadHistoryEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * Kept as text, so parse it before any numeric use. It is stored separately from
         * book_list, and nothing here checks that it matches the number of entries.
         */
        private String book_count;
        /**
         * Two levels deep, matching an array of arrays. Callers must loop over the outer list and
         * then each inner list, and either level may be null or empty. Example: [[a, b], [c]]
         * gives an outer size of 2 and three entries in all.
         */
        private List<List<BookListBean>> book_list;

        public String getBook_count() {
            return book_count;
        }

        public void setBook_count(String book_count) {
            this.book_count = book_count;
        }

        public List<List<BookListBean>> getBook_list() {
            return book_list;
        }

        public void setBook_list(List<List<BookListBean>> book_list) {
            this.book_list = book_list;
        }

        /**
         * One history entry. All fields are Strings that stay null when absent, and unlike
         * BookListItemBean, bid has no fallback to another field.
         */
        public static class BookListBean {

            private String cid;
            private String contact;
            private String daodu;
            private String mtime;
            private String pic;
            private String title;
            private String bid;
            /**
             * Maps the JSON key "status" to statusX. The accessors follow the field name, so code
             * calls getStatusX while the data key stays status.
             */
            @SerializedName("status")
            private String statusX;
            private String cname;
            private String zuid;

            public String getBid() {
                return bid;
            }

            public void setBid(String bid) {
                this.bid = bid;
            }
            public String getMtime() {
                return mtime;
            }

            public void setMtime(String mtime) {
                this.mtime = mtime;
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

            public String getDaodu() {
                return daodu;
            }

            public void setDaodu(String daodu) {
                this.daodu = daodu;
            }



            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getStatusX() {
                return statusX;
            }

            public void setStatusX(String statusX) {
                this.statusX = statusX;
            }

            public String getContact() {
                return contact;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public String getZuid() {
                return zuid;
            }

            public void setZuid(String zuid) {
                this.zuid = zuid;
            }

            public String getCname() {
                return cname;
            }

            public void setCname(String cname) {
                this.cname = cname;
            }
        }
    }
}
