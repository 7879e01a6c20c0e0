package com.calrolix.akxs.entitys;

import java.io.Serializable;

public class BookChaptersEntity {

    /**
     * One chapter of a table of contents. start_point_local and end_point_local are the
     * chapter's character range inside an imported local txt; the server never sends them.
     */
    public static class BookChapterBean implements Serializable {

        private String id;
        private String title;
        private int start_point_local;
        private int end_point_local;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getStart_point_local() {
            return start_point_local;
        }

        public void setStart_point_local(int start_point_local) {
            this.start_point_local = start_point_local;
        }

        public int getEnd_point_local() {
            return end_point_local;
        }

        public void setEnd_point_local(int end_point_local) {
            this.end_point_local = end_point_local;
        }
    }
}
