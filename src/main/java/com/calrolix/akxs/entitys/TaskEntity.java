/*
 * Plain data classes that Gson fills from a nested JSON response. The result holds a mission, and
 * the mission holds one read object plus two lists, tiro and daily, of the same task type. The
 * read object holds an integer and a list of row objects. Nothing here checks or converts values.
 * A key missing from the JSON leaves the matching object or list field null and the matching int
 * field 0, so callers must check each level before walking down the chain.
 */
package com.calrolix.akxs.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskEntity extends BaseEntity {

    /**
     * Stays null until setResult runs or the JSON has a "result" key, so reaching mission through
     * getResult() needs a null check first.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private MissionBean mission;

        public MissionBean getMission() {
            return mission;
        }

        public void setMission(MissionBean mission) {
            this.mission = mission;
        }

        public static class MissionBean {

            private ReadBean read;
            /**
             * tiro and daily share the TaskBean type, so one piece of code can show or scan both
             * lists. Each is null if its key is absent and empty if the JSON array is empty.
             */
            private List<TaskBean> tiro;
            private List<TaskBean> daily;

            public ReadBean getRead() {
                return read;
            }

            public void setRead(ReadBean read) {
                this.read = read;
            }

            public List<TaskBean> getTiro() {
                return tiro;
            }

            public void setTiro(List<TaskBean> tiro) {
                this.tiro = tiro;
            }

            public List<TaskBean> getDaily() {
                return daily;
            }

            public void setDaily(List<TaskBean> daily) {
                this.daily = daily;
            }

            public static class ReadBean {

                private int rd;
                /**
                 * Holds the rows of the read object. The field is null when the JSON omits "rl"
                 * and an empty list when the array is empty.
                 */
                private List<RlBean> rl;

                public int getRd() {
                    return rd;
                }

                public void setRd(int rd) {
                    this.rd = rd;
                }

                public List<RlBean> getRl() {
                    return rl;
                }

                public void setRl(List<RlBean> rl) {
                    this.rl = rl;
                }

                /**
                 * One row of the rl list. tim and pic are kept exactly as the strings received,
                 * and the int fields read 0 when absent.
                 */
                public static class RlBean {

                    private String tim;
                    private int min;
                    private int dam;
                    private String pic;
                    private int sta;

                    public String getTim() {
                        return tim;
                    }

                    public void setTim(String tim) {
                        this.tim = tim;
                    }

                    public int getMin() {
                        return min;
                    }

                    public void setMin(int min) {
                        this.min = min;
                    }

                    public int getDam() {
                        return dam;
                    }

                    public void setDam(int dam) {
                        this.dam = dam;
                    }

                    public String getPic() {
                        return pic;
                    }

                    public void setPic(String pic) {
                        this.pic = pic;
                    }

                    public int getSta() {
                        return sta;
                    }

                    public void setSta(int sta) {
                        this.sta = sta;
                    }
                }
            }

            /**
             * Element type for both the tiro and daily lists, so a field added here appears in
             * both.
             */
            public static class TaskBean {

                private int id;
                private String title;
                private String intro;
                private String voucher;
                /**
                 * Gson maps the JSON key "status" onto statusX. If the annotation is dropped or
                 * changed, Gson leaves the field at 0 on every parse.
                 */
                @SerializedName("status")
                private int statusX;
                private String ico;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getIntro() {
                    return intro;
                }

                public void setIntro(String intro) {
                    this.intro = intro;
                }

                public String getVoucher() {
                    return voucher;
                }

                public void setVoucher(String voucher) {
                    this.voucher = voucher;
                }

                public int getStatusX() {
                    return statusX;
                }

                public void setStatusX(int statusX) {
                    this.statusX = statusX;
                }

                public String getIco() {
                    return ico;
                }

                public void setIco(String ico) {
                    this.ico = ico;
                }
            }
        }
    }
}
