package me.ele.newsss.base;

import android.support.v7.app.AppCompatActivity;

/**
 * AppCompat parent of every screen, so the AppCompat dialogs and theme work in all of them.
 */
public class OkActivity extends AppCompatActivity {
}
