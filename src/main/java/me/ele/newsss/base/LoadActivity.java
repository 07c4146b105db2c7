/*
 * Activity base that acts as its own loader callbacks for Retrofit responses: each finished loader
 * is destroyed by id, and its result is passed to loadFinished with that id as the action.
 */
package me.ele.newsss.base;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import retrofit.Response;

public abstract class LoadActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Response> {

	@Override
	public abstract Loader<Response> onCreateLoader(int id, Bundle args);

	/**
	 * 加载完成，销毁loader并分发加载结果
	 */
	@Override
	public void onLoadFinished(Loader<Response> loader, Response data) {
		final int action = loader.getId();
		getSupportLoaderManager().destroyLoader(action);
		loadFinished(action, data);
	}

	/**
	 * loader重置
	 */
	@Override
	public void onLoaderReset(Loader<Response> loader) {
	}

	/**
	 * 加载完成,获取事件
	 * @param action loader的id
	 * @param response 加载结果
	 */
	protected abstract void loadFinished(int action, Response response);

}
