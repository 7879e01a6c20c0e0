/*
 * Response for a recommend page on the BaseEntity envelope: result carries lists a1 to a8, a
 * string a8_btit, the a9 list of A9Bean and head_btn. It borrows A1Bean and HeadBtnBean from
 * BookCityEntity instead of declaring its own, so both pages read those parts through the same
 * types; a2 to a8 are flat BookListItemBean lists with no wrapper.
 */
package com.calrolix.akxs.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * Kept in ACache as a whole, so every bean it holds is Serializable.
 */
public class BookCityRecommendEntity extends BaseEntity implements Serializable {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {

        /**
         * The serialization rule of the class comment reaches these borrowed types; both are
         * declared Serializable in BookCityEntity.
         */
        private List<BookCityEntity.ResultBean.A1Bean> a1;
        private List<BookListItemBean> a2;
        private List<BookListItemBean> a3;
        private List<BookListItemBean> a4;
        private List<BookListItemBean> a5;
        private List<BookListItemBean> a6;
        private List<BookListItemBean> a7;
        private List<BookListItemBean> a8;
        private String a8_btit;
        private List<A9Bean> a9;
        private BookCityEntity.ResultBean.HeadBtnBean head_btn;

        public List<BookCityEntity.ResultBean.A1Bean> getA1() {
            return a1;
        }

        public List<BookListItemBean> getA2() {
            return a2;
        }

        public List<BookListItemBean> getA3() {
            return a3;
        }

        public List<BookListItemBean> getA4() {
            return a4;
        }

        public List<BookListItemBean> getA5() {
            return a5;
        }

        public List<BookListItemBean> getA6() {
            return a6;
        }

        public List<BookListItemBean> getA7() {
            return a7;
        }

        public List<BookListItemBean> getA8() {
            return a8;
        }

        public String getA8_btit() {
            return a8_btit;
        }

        public List<A9Bean> getA9() {
            return a9;
        }

        public BookCityEntity.ResultBean.HeadBtnBean getHead_btn() {
            return head_btn;
        }

        /**
         * Element of a9: class_id, class_name and class_pic, all strings, none parsed here.
         */
        public static class A9Bean implements Serializable {

            private String class_id;
            private String class_name;
            private String class_pic;

            public String getClass_id() {
                return class_id;
            }

            public String getClass_name() {
                return class_name;
            }

            public String getClass_pic() {
                return class_pic;
            }
        }
    }
}
