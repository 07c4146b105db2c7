/*
 * Changes the password by sending the token, the new password and the old password to the
 * resetPassword call at url. It returns the response with an UpdateUserInfoResult body, or null if
 * the call fails.
 */
package me.ele.newsss.loader;

import android.content.Context;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import me.ele.newsss.base.BaseLoader;
import me.ele.newsss.model.UpdateUserInfoResult;
import me.ele.newsss.net.RestApi;

import retrofit.Call;
import retrofit.Response;

public class ResetPasswordLoader extends BaseLoader<Response> {

    /**
     * The three strings are kept as given and are only wrapped into request bodies when the load
     * runs.
     */
    private String token;
    private String newPwd;
    private String oldPwd;

    public ResetPasswordLoader(Context context, String url, String token, String newPwd, String oldPwd) {
        super(context, url);
        this.token = token;
        this.newPwd = newPwd;
        this.oldPwd = oldPwd;
    }

    @Override
    public Response loadInBackground() {
        Response<UpdateUserInfoResult> response = null;
        // Each value becomes its own text/plain RequestBody, so all three are sent as separate raw
        // text parts. Their order must match the parameters of RestApi.resetPassword: token, then
        // the new password, then the old one.
        Call<UpdateUserInfoResult> call = retrofit.create(RestApi.class)
                .resetPassword(url, RequestBody.create(MediaType.parse("text/plain"), token),
                        RequestBody.create(MediaType.parse("text/plain"), newPwd),
                        RequestBody.create(MediaType.parse("text/plain"), oldPwd));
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
