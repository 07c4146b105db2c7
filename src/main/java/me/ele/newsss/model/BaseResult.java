/*
 * Base of response results, holding the recode status: API0000 means success and API0001 means
 * re-login.
 */
package me.ele.newsss.model;

import java.io.Serializable;

public class BaseResult implements Serializable {
    /**
     * recode : API0000
     */

    public String recode;

    public boolean isSuccess() {
        return "API0000".equals(recode);
    }

    public boolean isReLogin() {
        return "API0001".equals(recode);
    }
}
