/*
 * Fetches the section list from url with one blocking Retrofit call and returns the response, or
 * null if the call fails.
 */
package me.ele.newsss.loader;

import android.content.Context;

import java.io.IOException;

import me.ele.newsss.base.BaseLoader;
import me.ele.newsss.model.SectionListResult;
import me.ele.newsss.model.postparams.SectionListParams;
import me.ele.newsss.net.RestApi;

import retrofit.Call;
import retrofit.Response;

/**
 * 栏目列表
 */
public class SectionListLoader extends BaseLoader<Response> {

    private SectionListParams params;

    public SectionListLoader(Context context, String url) {
        super(context, url);
    }

    @Override
    public Response loadInBackground() {
        Response<SectionListResult> response = null;
        // The request carries only the url; no other parameters are added to it.
        Call<SectionListResult> call = retrofit.create(RestApi.class).getSectionList(url);
        try {
            // execute() blocks until the reply arrives. An IOException or an IllegalStateException
            // yields null.
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException ignored) {
        }
        return response;
    }
}
