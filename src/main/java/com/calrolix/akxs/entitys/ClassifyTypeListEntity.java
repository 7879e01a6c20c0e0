/*
 * Wraps a response whose result is directly a list of BookListItemBean, with no nested ResultBean;
 * the list is null until set.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class ClassifyTypeListEntity extends BaseEntity {

    private List<BookListItemBean> result;

    public List<BookListItemBean> getResult() {
        return result;
    }

    public void setResult(List<BookListItemBean> result) {
        this.result = result;
    }
}
