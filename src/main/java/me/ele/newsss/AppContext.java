/*
 * Tracks how many activities are currently started so the process can tell when the app comes to
 * the foreground and when it goes to the background. When the first activity starts, it fetches
 * the user's section subscription list and starts OnlineManager. When the last started activity
 * stops, it uploads the current subscription info and stops OnlineManager. Both network calls run
 * only for a logged-in user and are queued asynchronously through Retrofit. A fetched list is
 * stored in SectionManager, and a GetSectionSubListEvent is posted on the default EventBus.
 */
package me.ele.newsss;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

import me.ele.newsss.event.GetSectionSubListEvent;
import me.ele.newsss.manager.OnlineManager;
import me.ele.newsss.manager.SectionManager;
import me.ele.newsss.manager.UserManager;
import me.ele.newsss.model.BaseResult;
import me.ele.newsss.model.SectionSubListResult;
import me.ele.newsss.net.RestApi;
import me.ele.newsss.net.RetrofitFactory;
import me.ele.newsss.net.UrlUtil;
import me.ele.newsss.util.SpUtils;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class AppContext extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the Application is created.
     */
    private static AppContext instance;
    /**
     * Counts activities that are started but not yet stopped. The lifecycle callbacks run on the
     * main thread, so there is no locking.
     */
    private int mActivityCount;


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // OnlineManager is set up here, before any activity can reach onActivityStarted and call
        // start on it.
        OnlineManager.getManager().setup(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The count is checked before it is incremented, so only the transition from 0 to
                // 1 triggers the fetch and start.
                if (mActivityCount == 0) {

                    getSectionSubList();
                    // 应用从后台唤醒进入一个Activity, 启动OnlineManager
                    OnlineManager.getManager().start();
                }

                mActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The count is decremented before the check. For example, two started activities
                // give 2; stopping one leaves 1 and does nothing; stopping the other reaches 0 and
                // triggers the upload.
                mActivityCount--;
                if (mActivityCount == 0) {
                    updateSectionSubList();
                    // 应用退后台前的最后一个Activity，负责停止OnlineManager
                    OnlineManager.getManager().stop();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 更新频道列表
     */
    private void updateSectionSubList() {
        if (UserManager.getInstance().isLogin()) {
            String token = UserManager.getInstance().getToken();
            String section_sub_info = SectionManager.getInstance().getSectionSubInfo();
            RestApi restApi = RetrofitFactory.getRetorfit().create(RestApi.class);
            // The token and the serialized subscription info are sent together. Both callbacks are
            // empty, so the upload's outcome is not checked.
            restApi.updateSectionSubList(UrlUtil.updateSectionSubList(), token, section_sub_info).enqueue(new Callback<BaseResult>() {
                @Override
                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {

                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        }
    }

    /**
     * 获取频道列表
     */
    private void getSectionSubList() {
        if (UserManager.getInstance().isLogin()) {
            RestApi restApi = RetrofitFactory.getRetorfit().create(RestApi.class);
            // The token is carried inside the request URL, not as a separate parameter.
            Call<SectionSubListResult> call = restApi.getSectionSubList(UrlUtil.getSectionSubList(SpUtils.getToken()));
            call.enqueue(new Callback<SectionSubListResult>() {
                @Override
                public void onResponse(Response<SectionSubListResult> response, Retrofit retrofit) {
                    // Three checks guard the store: HTTP success, a non-null body, and the body's
                    // own success flag.
                    if (response.isSuccess() && response.body() != null && response.body().isSuccess()) {
                        SectionManager.getInstance().setSectionSubList(response.body().reinfo.sub_info);
                        // The event is posted only after SectionManager holds the new list, so
                        // subscribers that read it see fresh data.
                        EventBus.getDefault().post(new GetSectionSubListEvent());
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        }
    }

    public static AppContext getInstance() {
        return instance;
    }
}
