/*
 * Login response whose reinfo carries the session token and a first_login flag, which
 * @SerializedName maps to firstLogin.
 */
package me.ele.newsss.model;

import com.google.gson.annotations.SerializedName;

public class LoginResult extends BaseResult {

    /**
     * reinfo : {"Msg":"success","token":"test"}
     */

    public LoginReinfo reinfo;

    public class LoginReinfo extends BaseReinfo {
        /**
         * first_login : 1
         * token : test
         */

        public String token;
        @SerializedName("first_login")
        public int firstLogin;
    }
}
