/*
 * Fetches the home page data from url with one blocking Retrofit call and returns the response, or
 * null if the call fails.
 */
package me.ele.newsss.loader;

import android.content.Context;

import java.io.IOException;

import me.ele.newsss.base.BaseLoader;
import me.ele.newsss.model.HomePageResult;
import me.ele.newsss.net.RestApi;

import retrofit.Call;
import retrofit.Response;

/**
 * 首页信息
 */
public class HomePageLoader extends BaseLoader<Response> {

    public HomePageLoader(Context context, String url) {
        super(context, url);
    }

    @Override
    public Response loadInBackground() {
        Response<HomePageResult> response = null;
        Call<HomePageResult> call = retrofit.create(RestApi.class).getHomePagerInfo(url);
        // execute() blocks this background thread until the reply arrives. An IOException or an
        // IllegalStateException leaves response null.
        try {
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException ignored) {
        }
        return response;
    }
}
