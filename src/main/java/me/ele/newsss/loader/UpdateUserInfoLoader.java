/*
 * Updates the user's profile by sending the token and a UserInfoReinfo object to the
 * updateUserInfo call at url. It returns the response with an UpdateUserInfoResult body, or null
 * if the call fails.
 */
package me.ele.newsss.loader;

import android.content.Context;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import me.ele.newsss.base.BaseLoader;
import me.ele.newsss.model.UpdateUserInfoResult;
import me.ele.newsss.model.UserInfoResult;
import me.ele.newsss.net.RestApi;

import retrofit.Call;
import retrofit.Response;

public class UpdateUserInfoLoader extends BaseLoader<Response> {

    private String token;
    /**
     * The profile object is held by reference, so its fields at load time are what gets sent.
     */
    private UserInfoResult.UserInfoReinfo userInfoReinfo;

    public UpdateUserInfoLoader(Context context, String url, String token, UserInfoResult.UserInfoReinfo userInfoReinfo) {
        super(context, url);
        this.token = token;
        this.userInfoReinfo = userInfoReinfo;
    }

    @Override
    public Response loadInBackground() {
        Response<UpdateUserInfoResult> response = null;
        // Only the token is wrapped as a text/plain RequestBody. userInfoReinfo is passed as an
        // object, so how it is encoded depends on how RestApi declares that parameter.
        Call<UpdateUserInfoResult> call = retrofit.create(RestApi.class)
                .updateUserInfo(url, RequestBody.create(MediaType.parse("text/plain"), token), userInfoReinfo);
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
