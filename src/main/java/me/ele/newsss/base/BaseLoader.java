package me.ele.newsss.base;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import me.ele.newsss.net.RetrofitFactory;

import retrofit.Retrofit;

/**
 * Loader 基类: loadInBackground runs the request for url on a worker thread.
 */
public abstract class BaseLoader<T> extends AsyncTaskLoader<T> {

    protected String url;
    protected Retrofit retrofit;

    public BaseLoader(Context context, String url) {
        super(context);
        this.url = url;
        this.retrofit = RetrofitFactory.getRetorfit();
    }

    /**
     * Started by the LoaderManager: every start runs a fresh request.
     */
    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
