/*
 * Nests ListBean, which adds nothing to BookListItemBean, inside a ResultBean that has no fields.
 */
package com.calrolix.akxs.entitys;

public class ShareBooksEntity {

    public static class ResultBean {

        public static class ListBean extends BookListItemBean {
        }
    }
}
