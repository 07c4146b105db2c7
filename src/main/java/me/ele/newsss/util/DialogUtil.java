package me.ele.newsss.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

    /**
     * A titled list dialog; the listener gets the index of the chosen item.
     */
    public static Dialog getSelectDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).create();
    }
}
