/*
 * Response shape for a set of book lists: the ok flag from Base plus one entry per list with its
 * author, cover, counts and text.
 */
package com.calrolix.akxs.read.bean;

import com.calrolix.akxs.read.bean.base.Base;

import java.io.Serializable;
import java.util.List;

public class BookLists extends Base {

    public List<BookListsBean> bookLists;

    public class BookListsBean implements Serializable {
        public String author;
        public String cover;
        public int bookCount;
        public String _id;
        public String desc;
        public String title;
        public String gender;
        public int collectorCount;
    }
}
