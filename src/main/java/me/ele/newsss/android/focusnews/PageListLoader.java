/*
 * Runs the page-list request for the given URL synchronously on the loader's background thread,
 * using the inherited retrofit and url. It returns the Retrofit response, or null after printing
 * the stack trace when execute throws IOException.
 */
package me.ele.newsss.android.focusnews;

import android.content.Context;

import java.io.IOException;

import me.ele.newsss.base.BaseLoader;
import me.ele.newsss.model.PageListResult;
import me.ele.newsss.net.RestApi;

import retrofit.Call;
import retrofit.Response;

/**
 * 分栏列表
 */
public class PageListLoader extends BaseLoader<Response> {
    public PageListLoader(Context context, String url) {
        super(context, url);
    }

    @Override
    public Response loadInBackground() {
        RestApi restApi = retrofit.create(RestApi.class);
        Call<PageListResult> call = restApi.getPageList(url);
        Response<PageListResult> response = null;
        try {
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }
}
