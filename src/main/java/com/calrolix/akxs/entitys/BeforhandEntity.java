/*
 * Response on the BaseEntity envelope whose result holds a search_suggest list; each entry is a
 * string id, a title and an int type, and nothing here has a setter, so the values are only filled
 * from outside.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class BeforhandEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<SearchSuggestBean> search_suggest;

        public List<SearchSuggestBean> getSearch_suggest() {
            return search_suggest;
        }

        public static class SearchSuggestBean {

            private String id;
            private String title;
            private int type;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }
        }
    }
}
