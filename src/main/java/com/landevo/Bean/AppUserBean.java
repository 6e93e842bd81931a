/*
 * Carries one result as plain mutable state: a numeric code, a message, two untyped slots for page
 * and data, a nested profile object and a long time value. Every member is a private field with a
 * matching getter and setter that read or write it directly, with no checks or conversions. The
 * only defaults are Java's own, so an unset int or long reads as 0 and an unset reference reads as
 * null. The nested ObjectBean keeps its profile fields the same way and is reached only through
 * getObject and setObject.
 */
package com.landevo.Bean;

public class AppUserBean {
    private int resultCode;
    private String resultMsg;
    /**
     * Typed as Object, so page and data accept any value, including null; a caller reading them
     * must check the runtime type before casting, or a ClassCastException follows.
     */
    private Object page;
    private Object data;
    /**
     * Stays null until setObject is called, so getObject().getUid() on a freshly built instance
     * throws a NullPointerException.
     */
    private ObjectBean object;
    private long responseTime;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public Object getPage() {
        return page;
    }

    public void setPage(Object page) {
        this.page = page;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    /**
     * Static nested, so it can be created without an enclosing AppUserBean; several fields are
     * Object rather than String or a number, so whatever value was stored comes back exactly as
     * given, with no conversion.
     */
    public static class ObjectBean {
        private Object headimg;
        /**
         * A primitive long, so an instance whose lastlogin was never set reads 0 rather than null,
         * unlike registerTime, which is an Object and reads null.
         */
        private long lastlogin;
        private int uid;
        private int user_level;
        private int lastLoginFrom;
        private Object uopptag;
        private Object uemail;
        private Object wxopenid;
        private Object tagState;
        private Object ucasttag;
        private String sign;
        private String utelephone;
        private Object sex;
        private Object registerTime;
        private Object registerFrom;
        private String unickname;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUnickname() {
            return unickname;
        }

        public void setUnickname(String unickname) {
            this.unickname = unickname;
        }

        public String getUtelephone() {
            return utelephone;
        }

        public void setUtelephone(String utelephone) {
            this.utelephone = utelephone;
        }

        public Object getSex() {
            return sex;
        }

        public void setSex(Object sex) {
            this.sex = sex;
        }

        public Object getHeadimg() {
            return headimg;
        }

        public void setHeadimg(Object headimg) {
            this.headimg = headimg;
        }

        public Object getUemail() {
            return uemail;
        }

        public void setUemail(Object uemail) {
            this.uemail = uemail;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public long getLastlogin() {
            return lastlogin;
        }

        public void setLastlogin(long lastlogin) {
            this.lastlogin = lastlogin;
        }

        public Object getWxopenid() {
            return wxopenid;
        }

        public void setWxopenid(Object wxopenid) {
            this.wxopenid = wxopenid;
        }

        public Object getUcasttag() {
            return ucasttag;
        }

        public void setUcasttag(Object ucasttag) {
            this.ucasttag = ucasttag;
        }

        public Object getUopptag() {
            return uopptag;
        }

        public void setUopptag(Object uopptag) {
            this.uopptag = uopptag;
        }

        public Object getTagState() {
            return tagState;
        }

        public void setTagState(Object tagState) {
            this.tagState = tagState;
        }

        public int getLastLoginFrom() {
            return lastLoginFrom;
        }

        public void setLastLoginFrom(int lastLoginFrom) {
            this.lastLoginFrom = lastLoginFrom;
        }

        public Object getRegisterTime() {
            return registerTime;
        }

        public void setRegisterTime(Object registerTime) {
            this.registerTime = registerTime;
        }

        public Object getRegisterFrom() {
            return registerFrom;
        }

        public void setRegisterFrom(Object registerFrom) {
            this.registerFrom = registerFrom;
        }

        /**
         * The accessor names copy the underscored field name as it stands, unlike the camel-case
         * getLastLoginFrom beside them, so any code that looks these accessors up by name must use
         * getUser_level and setUser_level.
         */
        public int getUser_level() {
            return user_level;
        }

        public void setUser_level(int user_level) {
            this.user_level = user_level;
        }

    }
}
