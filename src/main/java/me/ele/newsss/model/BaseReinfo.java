/*
 * Base for the reinfo payload of responses, holding the server's Msg text.
 */
package me.ele.newsss.model;

import java.io.Serializable;

public class BaseReinfo implements Serializable {
    /**
     * Msg : success
     */
    public String Msg;
}
