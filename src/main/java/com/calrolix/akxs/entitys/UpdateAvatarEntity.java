/*
 * Holds a reply whose result carries a single pic string, read through getResult().getPic().
 */
package com.calrolix.akxs.entitys;

public class UpdateAvatarEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
