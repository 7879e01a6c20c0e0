/*
 * Response on the BaseEntity envelope whose result is a list of groups, each holding a list of
 * entries with an id, a name and a list of picture strings. ClassListEntity reuses this shape
 * unchanged.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class ClassEntity extends BaseEntity {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String id;
            private String name;
            private List<String> pic_list;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<String> getPic_list() {
                return pic_list;
            }
        }
    }
}
