/*
 * Holds a reply whose result carries a picture string upic, a contact string and book_list, a list
 * of BookListItemBean. All three hang off the single ResultBean.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class WriterInfoEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String upic;
        private String contact;
        private List<BookListItemBean> book_list;

        public String getUpic() {
            return upic;
        }

        public String getContact() {
            return contact;
        }

        public List<BookListItemBean> getBook_list() {
            return book_list;
        }
    }
}
