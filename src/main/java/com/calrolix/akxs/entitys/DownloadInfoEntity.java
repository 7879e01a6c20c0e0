/*
 * Response on the BaseEntity envelope whose result holds a single string, download_link, with no
 * parsing or checks done here.
 */
package com.calrolix.akxs.entitys;

public class DownloadInfoEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String download_link;

        public String getDownload_link() {
            return download_link;
        }
    }
}
