/*
 * Fetches the user's info by passing the token in the query string of url, and returns the
 * response with a UserInfoResult body, or null if the call fails.
 */
package me.ele.newsss.loader;

import android.content.Context;

import java.io.IOException;

import me.ele.newsss.base.BaseLoader;
import me.ele.newsss.model.UserInfoResult;
import me.ele.newsss.net.RestApi;

import retrofit.Call;
import retrofit.Response;

public class UserInfoLoader extends BaseLoader<Response> {

    private String token;

    public UserInfoLoader(Context context, String url, String token) {
        super(context, url);
        this.token = token;
    }

    @Override
    public Response loadInBackground() {
        Response<UserInfoResult> response = null;
        // The token is added by plain string joining, so url must not already have a query; for
        // example, "user/info" with token "abc" becomes "user/info?token=abc".
        Call<UserInfoResult> call = retrofit.create(RestApi.class).getUserInfo(url + "?token=" + token);
        try {
            // An IOException or an IllegalStateException leaves response null.
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException ignored) {
        }
        return response;
    }
}
