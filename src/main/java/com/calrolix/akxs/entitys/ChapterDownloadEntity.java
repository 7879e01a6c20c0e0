/*
 * Response on the BaseEntity envelope whose result holds a chapter list; each chapter pairs
 * read-only values with two flags that only the device sets.
 */
package com.calrolix.akxs.entitys;

import java.util.List;

public class ChapterDownloadEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<ChapterListBean> chapter_list;

        public List<ChapterListBean> getChapter_list() {
            return chapter_list;
        }

        public static class ChapterListBean {

            private String id;
            private String title;
            /**
             * bi and pay are ints here, whereas ChapterEntity keeps its bi as a String.
             */
            private int bi;
            private int pay;
            /**
             * Kept by the list on the device; the server sends neither.
             */
            private boolean checked;
            /**
             * Both flags start false as Java boolean defaults and change only through their
             * setters, so a freshly loaded list has nothing checked and nothing marked downloaded.
             */
            private boolean had_download;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public int getBi() {
                return bi;
            }

            public int getPay() {
                return pay;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public boolean isHad_download() {
                return had_download;
            }

            public void setHad_download(boolean had_download) {
                this.had_download = had_download;
            }
        }
    }
}
