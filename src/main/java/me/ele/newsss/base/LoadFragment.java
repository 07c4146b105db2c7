/*
 * Base fragment that runs Loader network requests and sends every result through one callback. It
 * is registered on EventBus from onCreate to onDestroy. It handles only those error-page events
 * whose targetFragment equals its own hashCode, and passes them to subclass hooks. startLoad
 * checks the connection before it restarts a loader. onLoadFinished dismisses the progress dialog
 * and destroys the loader. It then asks the user to log in again, passes the response to
 * loadFinished, or reports a failure through the error page or a toast.
 */
package me.ele.newsss.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import me.ele.newsss.R;
import me.ele.newsss.android.LoginActivity;
import me.ele.newsss.event.ClickErrorViewEvent;
import me.ele.newsss.event.OnErrorPageInitCompleteEvent;
import me.ele.newsss.event.ReloginEvent;
import me.ele.newsss.manager.UserManager;
import me.ele.newsss.model.BaseResult;
import me.ele.newsss.util.ToastUtil;
import me.ele.newsss.util.Tools;

import retrofit.Response;

/**
 * Loader Fragment 基类
 * 在BaseFragment基础上加了对EventBus的event处理
 */
public abstract class LoadFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<Response> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties the subscription to the fragment's
        // lifetime, so events stop reaching it once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(ClickErrorViewEvent event) {
        // Every registered LoadFragment receives each event, so the hashCode match keeps the
        // handling to the fragment that owns the error page; whoever posts the event must set
        // targetFragment to that fragment's hashCode().
        if (event.targetFragment == hashCode()) {
            onClickErrorViewEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(OnErrorPageInitCompleteEvent event) {
        // Same ownership check as above: only the fragment whose hashCode() was put in the event
        // reacts.
        if (event.targetFragment == hashCode()) {
            onErrorPageInitComplete();
        }
    }

    /**
     * restartLoader discards any loader with the same id and starts a new one, so a repeated call
     * reloads the data. With no connection nothing loads: the NO_NET error page is shown if there
     * is one, otherwise a toast.
     */
    protected void startLoad(int id, Bundle args, LoaderManager.LoaderCallbacks callback) {
        if (Tools.isConnectNet(baseActivity)) {
            getLoaderManager().restartLoader(id, args, callback);
        } else {
            if (mErrorPage != null) {
                showErrorPage(ErrorType.NO_NET);
            } else {
                ToastUtil.toast(R.string.no_net);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Response> loader, Response response) {
        // hide progress
        mProgressDialog.dismiss();
        // The id is read before the loader is destroyed so that it can still be passed to
        // loadFinished.
        int id = loader.getId();
        // destroy loader
        getLoaderManager().destroyLoader(id);
        if (response != null && response.body() != null) {
            // The cast expects every response body to extend BaseResult.
            if (((BaseResult) response.body()).isReLogin()) {
                // The dialog cannot be dismissed without confirming; confirming clears the user
                // data, posts ReloginEvent and opens LoginActivity, and loadFinished never sees
                // this response.
                new AlertDialog.Builder(baseActivity)
                        .setTitle("重新登陆")
                        .setMessage("您的账号在别处登陆,需重新登陆")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                UserManager.clear();
                                EventBus.getDefault().post(new ReloginEvent());
                                // 跳转到登陆界面
                                goToOthersF(LoginActivity.class);
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else
                loadFinished(id, response);
        } else {
            // The hook runs before the error UI. A null response (the loader caught an exception)
            // shows "服务器错误"; a response with a null body shows response.message().
            onLoadFail();
            if (mErrorPage != null) {
                Bundle args = new Bundle();
                // The error page reads the failure text under the key "errorCode".
                args.putString("errorCode", response == null ? "服务器错误" : response.message());
                showErrorPage(ErrorType.LOAD_FAIL, args);
            } else
                ToastUtil.toast(response == null ? "服务器错误" : response.message());
        }
    }

    /**
     * No-op by default; override it to react to a failed load.
     */
    protected void onLoadFail() {
    }

    @Override
    public void onLoaderReset(Loader<Response> loader) {
    }

    protected abstract void onClickErrorViewEvent(ClickErrorViewEvent event);

    /**
     * Called only for a response with a body that does not ask for re-login; id tells which
     * startLoad call produced it.
     */
    protected abstract void loadFinished(int id, Response response);

    protected abstract void onErrorPageInitComplete();

    /**
     * Redeclared as abstract so each subclass must create the loader for every id it passes to
     * startLoad.
     */
    @Override
    public abstract Loader onCreateLoader(int id, Bundle args);
}
