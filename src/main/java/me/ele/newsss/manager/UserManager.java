/*
 * Holds login state as a token in SpUtils, where a non-empty token means logged in. User info is
 * stored as a Gson JSON string and parsed back on each read. clear empties the token and the
 * subscription list, which makes isLogin false.
 */
package me.ele.newsss.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import me.ele.newsss.model.UserInfoResult;
import me.ele.newsss.util.SpUtils;
import me.ele.newsss.util.Tools;

public class UserManager {
    private static UserManager mInstance = new UserManager();

    private UserManager() {

    }

    public static UserManager getInstance() {
        return mInstance;
    }

    public void setToken(String token) {
        SpUtils.setToken(token);
    }

    public String getToken() {
        return SpUtils.getToken();
    }

    public boolean isLogin() {
        return !Tools.isEmpty(SpUtils.getToken());
    }

    public static void clear() {
        SpUtils.setToken("");
        SpUtils.setSectionSubList(null);
    }

    public void setUserInfo(UserInfoResult.UserInfoReinfo reinfo) {
        Gson gson = new Gson();
        String json = gson.toJson(reinfo);
        SpUtils.setUserInfo(json);
    }

    public UserInfoResult.UserInfoReinfo getUserInfo() {
        Gson gson = new Gson();
        String json = SpUtils.getUserInfo();
        // The anonymous TypeToken supplies the target type; Gson returns null for a null stored
        // string.
        return gson.fromJson(json,new TypeToken<UserInfoResult.UserInfoReinfo>(){}.getType());
    }
}
