/*
 * Namespace only: ResultBean holds one string, bpic, and nothing here extends BaseEntity.
 */
package com.calrolix.akxs.entitys;

public class InviteShareEntity {

    public static class ResultBean {

        private String bpic;

        public String getBpic() {
            return bpic;
        }
    }
}
