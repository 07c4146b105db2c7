/*
 * Hosts a SubscribePageFragment in the container, passing the intent bundle unchanged, so "data"
 * and "title" become its arguments.
 */
package me.ele.newsss.android.subscribe;

import android.os.Bundle;

import me.ele.newsss.R;
import me.ele.newsss.base.BaseActivity;

/**
 * 三级栏目
 */
public class ThirdSectionActivity extends BaseActivity {

    Bundle mBundle;

    @Override public void initIntentData(Bundle bundle) {

        mBundle = bundle;

    }

    @Override public void addContainer() {
        SubscribePageFragment fragment = new SubscribePageFragment();
        fragment.setArguments(mBundle);
        replaceFragment(R.id.container, fragment, false);
    }
}
