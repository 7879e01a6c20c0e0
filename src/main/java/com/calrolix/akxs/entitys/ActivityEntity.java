/*
 * Holds a result whose activity_list is a list of entries, each with type, pic, title and intro
 * strings. The classes have only getters, so nothing in them sets these fields. A result or list
 * that was never set returns null.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class ActivityEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<ActivityListBean> activity_list;

        public List<ActivityListBean> getActivity_list() {
            return activity_list;
        }

        public static class ActivityListBean {

            private String type;
            private String pic;
            private String title;
            private String intro;

            public String getType() {
                return type;
            }

            public String getPic() {
                return pic;
            }

            public String getTitle() {
                return title;
            }

            public String getIntro() {
                return intro;
            }
        }
    }
}
