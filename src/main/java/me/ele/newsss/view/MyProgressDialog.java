/*
 * Progress dialog that starts with the loading text; show(int) replaces the message first, so a
 * later plain show() keeps that last message.
 */
package me.ele.newsss.view;

import android.app.ProgressDialog;
import android.content.Context;

import me.ele.newsss.R;

/**
 * 加载对话框. dismiss() may be called when nothing shows.
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.loading));
    }

    public void show(int messageRes) {
        setMessage(getContext().getString(messageRes));
        show();
    }
}
