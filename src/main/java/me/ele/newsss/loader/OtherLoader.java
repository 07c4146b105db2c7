/*
 * Sends the report text from ReportParams, together with the current user's token, to the other
 * call at url, and returns the Retrofit response.
 */
package me.ele.newsss.loader;

import android.content.Context;

import java.io.IOException;

import me.ele.newsss.base.BaseLoader;
import me.ele.newsss.manager.UserManager;
import me.ele.newsss.model.BaseResult;
import me.ele.newsss.model.postparams.ReportParams;
import me.ele.newsss.net.RestApi;

import retrofit.Response;

public class OtherLoader extends BaseLoader {

    /**
     * Only report_info is used; the token is taken from UserManager at load time.
     */
    private ReportParams params;

    public OtherLoader(Context context, String url, ReportParams params) {
        super(context, url);
        this.params = params;
    }

    @Override
    public Response loadInBackground() {
        Response<BaseResult> response = null;
        try {
            // Only IOException is caught, and it yields null; any other exception propagates out
            // of loadInBackground.
            response = retrofit.create(RestApi.class)
                    .other(url, params.report_info, UserManager.getInstance().getToken()).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }
}
