/*
 * Fetches the party class list from url with one blocking Retrofit call and returns the response,
 * or null if the call fails.
 */
package me.ele.newsss.loader;

import android.content.Context;

import java.io.IOException;

import me.ele.newsss.base.BaseLoader;
import me.ele.newsss.model.PartyClassListResult;
import me.ele.newsss.net.RestApi;

import retrofit.Call;
import retrofit.Response;

public class PartyClassLoader extends BaseLoader<Response> {

    public PartyClassLoader(Context context, String url) {
        super(context, url);
    }

    @Override
    public Response loadInBackground() {
        Response<PartyClassListResult> response = null;
        Call<PartyClassListResult> call = retrofit.create(RestApi.class).getPartyClassList(url);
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
