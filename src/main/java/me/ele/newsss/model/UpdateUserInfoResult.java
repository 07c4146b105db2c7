/*
 * Response to a user info update, carrying only recode and the base Msg text.
 */
package me.ele.newsss.model;

public class UpdateUserInfoResult extends BaseResult {

    public UpdateUserInfoReinfo reinfo;

    public class UpdateUserInfoReinfo extends BaseReinfo {
    }
}
