/*
 * The result reuses BookCityEntity's BookListBean, so the books are read as
 * getResult().getBook_list().
 */
package com.calrolix.akxs.entitys;

public class ClassifyTagListEntity extends BaseEntity {

    private BookCityEntity.ResultBean.BookListBean result;

    public BookCityEntity.ResultBean.BookListBean getResult() {
        return result;
    }
}
