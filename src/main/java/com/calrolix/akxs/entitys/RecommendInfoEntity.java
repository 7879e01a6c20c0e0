/*
 * Carries a single comment, typed with BookRecommendEntity's CommentListBean, in a public result
 * field that the accessors read and write directly.
 */
package com.calrolix.akxs.entitys;

public class RecommendInfoEntity extends BaseEntity {

    public BookRecommendEntity.ResultBean.CommentListBean result;

    public BookRecommendEntity.ResultBean.CommentListBean getResult() {
        return result;
    }

    public void setResult(BookRecommendEntity.ResultBean.CommentListBean result) {
        this.result = result;
    }
}
