/*
 * Wraps a response whose result is a plain list of BookListItemBean, reachable only through
 * getResult and setResult.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class LastChapterEntity extends BaseEntity {

    private List<BookListItemBean> result;

    public List<BookListItemBean> getResult() {
        return result;
    }

    public void setResult(List<BookListItemBean> result) {
        this.result = result;
    }
}
