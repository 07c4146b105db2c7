/*
 * Handles each start on the IntentService worker thread, one at a time, and sends a single online
 * request with the user's token.
 */
package me.ele.newsss.services;

import android.app.IntentService;
import android.content.Intent;

import java.io.IOException;

import me.ele.newsss.manager.OnlineManager;
import me.ele.newsss.manager.UserManager;
import me.ele.newsss.net.RestApi;
import me.ele.newsss.net.RetrofitFactory;
import me.ele.newsss.net.UrlUtil;

/**
 * 在线心跳: started by OnlineManager's alarm, tells the server on a worker thread that the
 * logged-in user is online.
 */
public class OnlineService extends IntentService {

    public OnlineService() {
        super("OnlineService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent without the ACTION extra counts as INTENT_STOP, so only an explicit start with
        // a logged-in user sends anything.
        if (intent != null && intent.getIntExtra(OnlineManager.ACTION, OnlineManager.INTENT_STOP) == OnlineManager.INTENT_START
                && UserManager.getInstance().isLogin()) {
            try {
                // execute() blocks, which is fine off the main thread; the token goes in the query
                // string and the response is not read.
                RetrofitFactory.getRetorfit().create(RestApi.class)
                        .sendMsg(UrlUtil.getSendMsg() + "?token=" + UserManager.getInstance().getToken()).execute();
            } catch (IOException e) {
                // A network failure is only logged; nothing retries here.
                e.printStackTrace();
            }
        }
    }
}
