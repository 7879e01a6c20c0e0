/*
 * Holds a reply with two notice groups, suggestreply and bookshelf, each with an int rd.
 * suggestreply adds a num string and bookshelf adds a pic string.
 */
package com.calrolix.akxs.entitys;

public class SystemNotifyEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private SuggestreplyBean suggestreply;
        private BookshelfBean bookshelf;

        public SuggestreplyBean getSuggestreply() {
            return suggestreply;
        }

        public BookshelfBean getBookshelf() {
            return bookshelf;
        }

        public static class SuggestreplyBean {

            private int rd;
            /**
             * A string, not an int, so parse it before treating it as a count.
             */
            private String num;

            public int getRd() {
                return rd;
            }

            public String getNum() {
                return num;
            }
        }

        public static class BookshelfBean {

            private int rd;
            private String pic;

            public int getRd() {
                return rd;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
