/*
 * Namespace only: ResultBean pairs a GBookBean from SquareListEntity with an updating flag that
 * defaults to false.
 */
package com.calrolix.akxs.entitys;

public class CommentSquareMineEntity {

    public static class ResultBean {

        private SquareListEntity.ResultBean.GBookBean g_book;
        private boolean updating;

        public SquareListEntity.ResultBean.GBookBean getG_book() {
            return g_book;
        }

        public boolean isUpdating() {
            return updating;
        }
    }
}
