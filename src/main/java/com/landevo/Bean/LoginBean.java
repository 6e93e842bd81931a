/*
 * Holds a user reply: resultCode and resultMsg report the outcome and object carries the user
 * record, all read-only. object is null when the reply omits it, so check it before reading any
 * user field.
 */
package com.landevo.Bean;

/**
 * Reply of /appuser/wxlogin, /appuser/teleLogin, /appuser/updateinfo and /appuser/findbyuid:
 * the user record in object.
 */
public class LoginBean {

    /**
     * An int, so an absent code reads as 0.
     */
    private int resultCode;
    private String resultMsg;
    private ObjectBean object;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {

        private int uid;
        private String unickname;
        private String sign;
        private String uemail;
        private String utelephone;
        private String wxopenid;
        /**
         * Any value other than 0 unlocks the tools layer.
         */
        private int user_level;

        /**
         * Defaults to 0 when absent, like user_level.
         */
        public int getUid() {
            return uid;
        }

        public String getUnickname() {
            return unickname;
        }

        public String getSign() {
            return sign;
        }

        public String getUemail() {
            return uemail;
        }

        public String getUtelephone() {
            return utelephone;
        }

        public String getWxopenid() {
            return wxopenid;
        }

        public int getUser_level() {
            return user_level;
        }
    }
}
