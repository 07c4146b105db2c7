/*
 * Holds a user name and password as two public string fields.
 */
package me.ele.newsss.model.postparams;

public class LoginParams {
    public String user;
    public String pwd;
}
