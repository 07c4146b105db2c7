/*
 * Uploads an avatar file with the user's token to the uploadAvator call at url, and returns the
 * response with an AvatorResult body, or null if the call fails.
 */
package me.ele.newsss.loader;

import android.content.Context;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;

import me.ele.newsss.base.BaseLoader;
import me.ele.newsss.model.AvatorResult;
import me.ele.newsss.net.RestApi;

import retrofit.Call;
import retrofit.Response;

/**
 * 上传头像
 */
public class UploadAvatorLoader extends BaseLoader<Response> {

    private File file;
    private String token;

    public UploadAvatorLoader(Context context, String url, String token, File file) {
        super(context, url);
        this.file = file;
        this.token = token;
    }

    @Override
    public Response loadInBackground() {
        Response<AvatorResult> response = null;
        // The file is always labelled image/png, whatever its real format. OkHttp reads the file
        // when the request body is written, so the file must still exist when the call executes.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        Call<AvatorResult> call = retrofit.create(RestApi.class)
                .uploadAvator(url, RequestBody.create(MediaType.parse("text/plain"), token), requestBody);
        try {
            // An IOException or an IllegalStateException yields null.
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException ignored) {
        }
        return response;
    }
}
