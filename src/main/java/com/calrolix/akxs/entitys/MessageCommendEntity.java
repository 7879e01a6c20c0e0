/*
 * Carries a list of comments typed with BookRecommendEntity's CommentListBean. The field is
 * public, so it can be replaced directly as well as through setResult, and both routes act on the
 * same reference.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class MessageCommendEntity extends BaseEntity {

    public List<BookRecommendEntity.ResultBean.CommentListBean> result;


    public List<BookRecommendEntity.ResultBean.CommentListBean> getResult() {
        return result;
    }

    public void setResult(List<BookRecommendEntity.ResultBean.CommentListBean> result) {
        this.result = result;
    }
}
