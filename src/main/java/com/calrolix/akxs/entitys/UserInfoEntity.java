/*
 * A user-profile response whose result holds string and numeric fields plus a toString that prints
 * them all. A single shared instance lives in a static field, and getInstance hands out that same
 * object. Code can store a profile on it with setResult and read it back anywhere. Both the outer
 * class and ResultBean implement Serializable, so the profile can go through Java object
 * serialization. Its fields are only what was set or parsed; nothing here fills or checks them.
 */
package com.calrolix.akxs.entitys;

import java.io.Serializable;

/**
 * Serializable covers this object's own fields. ResultBean must stay Serializable as well;
 * otherwise writing an instance with a non-null result throws NotSerializableException.
 */
public class UserInfoEntity extends BaseEntity implements Serializable{

    private ResultBean result;
    /**
     * Built once when the class loads and never replaced. Other code can still create separate
     * instances, for example a JSON parse that builds its own object, and those are not this
     * shared one.
     */
    private static final UserInfoEntity mUserInfoEntity = new UserInfoEntity();

    /**
     * Returns the same object on every call, so a setResult on it is seen by every later
     * getInstance caller. No locking is done here.
     */
    public static UserInfoEntity getInstance(){

        return mUserInfoEntity;
    }

    /**
     * Null on the shared instance until some code calls setResult on it.
     */
    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Flat profile record. Its String fields read null and its int and long fields read 0 when
     * never set.
     */
    public static class ResultBean implements Serializable{

        private String exus;
        private String id;
        private int utype;
        private int bi;
        private int vouchers;
        private int votes;
        private int v;
        private String redpack;
        private String name;
        /**
         * qq, wx and wb are ints, unlike the String fields around them, so any value stored here
         * must be a whole number within int range.
         */
        private int qq;
        private int wx;
        private int wb;
        private String contact;
        private String pic;
        private String phone;
        private String login;
        private String ltime;
        private String token;
        /**
         * mon_et is the only long field; every other numeric field is an int.
         */
        private long mon_et;
        private int mon;
        private String sex;
        private String birthday;
        private String ltype;
        private String city;

        /**
         * Declared apart from the other fields, but toString still prints it, placing it last.
         */
        private int isfc;

        public int getIsfc() {
            return isfc;
        }

        public void setIsfc(int isfc) {
            this.isfc = isfc;
        }

        public String getExus() {
            return exus;
        }

        public void setExus(String exus) {
            this.exus = exus;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getUtype() {
            return utype;
        }

        public void setUtype(int utype) {
            this.utype = utype;
        }

        public int getBi() {
            return bi;
        }

        public void setBi(int bi) {
            this.bi = bi;
        }

        public int getVouchers() {
            return vouchers;
        }

        public void setVouchers(int vouchers) {
            this.vouchers = vouchers;
        }

        public int getVotes() {
            return votes;
        }

        public void setVotes(int votes) {
            this.votes = votes;
        }

        public int getV() {
            return v;
        }

        public void setV(int v) {
            this.v = v;
        }

        public String getRedpack() {
            return redpack;
        }

        public void setRedpack(String redpack) {
            this.redpack = redpack;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getQq() {
            return qq;
        }

        public void setQq(int qq) {
            this.qq = qq;
        }

        public int getWx() {
            return wx;
        }

        public void setWx(int wx) {
            this.wx = wx;
        }

        public int getWb() {
            return wb;
        }

        public void setWb(int wb) {
            this.wb = wb;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getLogin() {
            return login;
        }

        public void setLogin(String login) {
            this.login = login;
        }

        public String getLtime() {
            return ltime;
        }

        public void setLtime(String ltime) {
            this.ltime = ltime;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getMon_et() {
            return mon_et;
        }

        public void setMon_et(long mon_et) {
            this.mon_et = mon_et;
        }

        public int getMon() {
            return mon;
        }

        public void setMon(int mon) {
            this.mon = mon;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getLtype() {
            return ltype;
        }

        public void setLtype(String ltype) {
            this.ltype = ltype;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        @Override
        public String toString() {
            // Joins all 25 fields in declaration order into one line, putting single quotes around
            // String values. A null String prints as 'null' because string concatenation turns
            // null into "null". For example, name == null and utype == 2 give ", name='null'" and
            // ", utype=2". A field added to the class must be added here by hand to appear in the
            // output.
            return "ResultBean{" +
                    "exus='" + exus + '\'' +
                    ", id='" + id + '\'' +
                    ", utype=" + utype +
                    ", bi=" + bi +
                    ", vouchers=" + vouchers +
                    ", votes=" + votes +
                    ", v=" + v +
                    ", redpack='" + redpack + '\'' +
                    ", name='" + name + '\'' +
                    ", qq=" + qq +
                    ", wx=" + wx +
                    ", wb=" + wb +
                    ", contact='" + contact + '\'' +
                    ", pic='" + pic + '\'' +
                    ", phone='" + phone + '\'' +
                    ", login='" + login + '\'' +
                    ", ltime='" + ltime + '\'' +
                    ", token='" + token + '\'' +
                    ", mon_et=" + mon_et +
                    ", mon=" + mon +
                    ", sex='" + sex + '\'' +
                    ", birthday='" + birthday + '\'' +
                    ", ltype='" + ltype + '\'' +
                    ", city='" + city + '\'' +
                    ", isfc=" + isfc +
                    '}';
        }
    }
}
