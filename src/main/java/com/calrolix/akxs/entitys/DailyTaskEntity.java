/*
 * Response on the BaseEntity envelope whose tasks sit three levels deep, reached as
 * getResult().getMission().getDaily(); nothing here guarantees any step is non-null, so each needs
 * a check.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class DailyTaskEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private MissionBean mission;

        public MissionBean getMission() {
            return mission;
        }

        public static class MissionBean {

            private List<DailyBean> daily;

            public List<DailyBean> getDaily() {
                return daily;
            }

            /**
             * A daily task has the fields of TaskEntity's TaskBean.
             */
            public static class DailyBean extends TaskEntity.ResultBean.MissionBean.TaskBean {
            }
        }
    }
}
