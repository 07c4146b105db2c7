/*
 * Logs in by sending the user and pwd from LoginParams to the login call at url, and returns the
 * Retrofit response with a LoginResult body.
 */
package me.ele.newsss.loader;

import android.content.Context;

import java.io.IOException;

import me.ele.newsss.base.BaseLoader;
import me.ele.newsss.model.LoginResult;
import me.ele.newsss.model.postparams.LoginParams;
import me.ele.newsss.net.RestApi;

import retrofit.Call;
import retrofit.Response;

public class LoginLoader extends BaseLoader<Response> {

    /**
     * user and pwd are read from this object when the load runs, so any change made to it before
     * then is what gets sent.
     */
    private LoginParams params;

    public LoginLoader(Context context, String url, LoginParams params) {
        super(context, url);
        this.params = params;
    }

    @Override
    public Response loadInBackground() {
        Response<LoginResult> response = null;
        Call<LoginResult> call = retrofit.create(RestApi.class).login(url, params.user, params.pwd);
        try {
            // On an IOException or an IllegalStateException the method returns null instead of a
            // response.
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException ignored) {
        }
        return response;
    }
}
