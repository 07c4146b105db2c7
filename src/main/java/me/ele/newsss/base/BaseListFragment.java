/*
 * List fragment built on a PullToRefreshListView from a fixed layout; it feeds the paging base
 * class and handles loader results. Each finished loader is destroyed by its id. The result is
 * then either passed to loadFinished, turned into a forced re-login prompt, or shown as a load
 * failure.
 */
package me.ele.newsss.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import me.ele.newsss.R;
import me.ele.newsss.android.LoginActivity;
import me.ele.newsss.event.ReloginEvent;
import me.ele.newsss.model.BaseResult;
import me.ele.newsss.util.SpUtils;
import me.ele.newsss.util.ToastUtil;
import me.ele.newsss.util.Tools;
import me.ele.newsss.view.refresh.PullToRefreshListView;

import retrofit.Response;

public abstract class BaseListFragment<D> extends BaseAdapterViewFragment<D, ListView> {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lib_list_content_simple, container, false);
	}

	/**
	 * 是否需要分割线
	 *
	 * @return 默认显示分割线，如果不希望显示则复写返回false
	 */
	protected boolean isNeedDriverLine() {
		return true;
	}

	@Override
    protected void initAdapterView(View view) {
		// The layout's list view must be a PullToRefreshListView; the inner ListView is what
		// receives the adapter and the click listeners.
		mAdapterViewBase = (PullToRefreshListView) view.findViewById(R.id.list);
	    mAdapterView = mAdapterViewBase.getRefreshableView();

        View childView = initHeaderChildView();
        if (childView != null) {
	        ((PullToRefreshListView) mAdapterViewBase).addHeaderChildView(childView);
        }

        mAdapterView.setOnItemClickListener(this);
        mAdapterView.setOnItemLongClickListener(this);
	    // The label is empty until onLoad has stored a time, and it shows that time only when the
	    // view is rebuilt.
	    mAdapterViewBase.getLoadingLayoutProxy().setLastUpdatedLabel(
			    Tools.isEmpty(lastRefreshDate) ? "" : getString(R.string.listview_header_last_time) + Tools.trim(lastRefreshDate));

	    if (!isNeedDriverLine()) {
		    mAdapterView.setDivider(null);
	    }
    }

	@Override
	protected void setAdapter() {
		mAdapterView.setAdapter(animationAdapter);
    }

	@Override
	public void onLoadFinished(Loader<Response> loader, Response result) {
		mProgressDialog.dismiss();
		final int action = loader.getId();
		// Destroying the loader by id means the next load with the same id starts a fresh loader.
		getLoaderManager().destroyLoader(action);
		if (result != null && result.body() != null) {
			// The body is treated as a BaseResult. The dialog can't be cancelled; confirming
			// clears the stored token, posts ReloginEvent and opens LoginActivity.
			if (((BaseResult)result.body()).isReLogin()) {
				new AlertDialog.Builder(baseActivity)
						.setTitle("重新登陆")
						.setMessage("您的账号在别处登陆,需重新登陆")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SpUtils.setToken("");
								EventBus.getDefault().post(new ReloginEvent());
								goToOthersF(LoginActivity.class);
							}
						})
						.setCancelable(false)
						.show();
			}else {
				loadFinished(action, result);
			}
		} else {
			// An empty batch runs dataLoadFinish, which shows the no-data page; the failure page
			// shown just below then replaces it.
			setDatas(new ArrayList<D>());
			onLoadFail();
			if (mErrorPage != null) {
				Bundle bundle = new Bundle();
				// A null response has no message, so a fixed server-error text is used; otherwise
				// the response's own message is shown, as a toast when there is no error page.
				bundle.putString("errorCode", result == null ? "服务器错误" : result.message());
				showErrorPage(ErrorType.LOAD_FAIL, bundle);
			} else
				ToastUtil.toast(result == null ? "服务器错误" : result.message());
		}
	}

}
