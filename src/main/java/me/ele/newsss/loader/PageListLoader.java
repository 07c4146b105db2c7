/*
 * Fetches a page list from url with one blocking Retrofit call and returns the response, or null
 * if the call fails.
 */
package me.ele.newsss.loader;

import android.content.Context;

import java.io.IOException;

import me.ele.newsss.base.BaseLoader;
import me.ele.newsss.model.PageListResult;
import me.ele.newsss.net.RestApi;

import retrofit.Call;
import retrofit.Response;

/**
 * 页面列表
 */
public class PageListLoader extends BaseLoader {

    public PageListLoader(Context context, String url) {
        super(context, url);
    }

    @Override
    public Object loadInBackground() {
        Response<PageListResult> response = null;
        Call<PageListResult> call = retrofit.create(RestApi.class).getPageList(url);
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
