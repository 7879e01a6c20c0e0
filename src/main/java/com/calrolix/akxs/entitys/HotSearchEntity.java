/*
 * Response on the BaseEntity envelope whose result is a list of items that add no members to
 * BookListItemBean and so carry exactly its fields.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class HotSearchEntity extends BaseEntity {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean extends BookListItemBean {
    }
}
