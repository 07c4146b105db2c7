/*
 * Starts screens and swaps fragments on behalf of one FragmentActivity. Every Intent comes from
 * buildIntent, so extras always arrive as one nested Bundle. The "F" variants also finish the
 * current activity, and backForResult hands that Intent back as the result. Fragment calls go to
 * the activity's support fragment manager, with R.id.container and no back stack as the defaults.
 */
package me.ele.newsss.itf.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import me.ele.newsss.R;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.itf.IntentListener;

/**
 * Navigation for an activity. A Bundle travels nested under BaseActivity.PARAM_INTENT.
 */
public class ActivityIntentFactory implements IntentListener {

    protected FragmentActivity activity;

    public ActivityIntentFactory(FragmentActivity activity) {
        this.activity = activity;
    }

    protected Intent buildIntent(Class<?> clz, Bundle bdle) {
        Intent intent = new Intent(activity, clz);
        if (bdle != null) {
            // The receiving screen must read its values from this one Bundle extra; a null bdle
            // adds no extra at all.
            intent.putExtra(BaseActivity.PARAM_INTENT, bdle);
        }
        return intent;
    }

    @Override
    public void goToOthers(Class<?> clz) {
        goToOthers(clz, null);
    }

    @Override
    public void goToOthers(Class<?> clz, Bundle bdle) {
        activity.startActivity(buildIntent(clz, bdle));
    }

    @Override
    public void goToOthersF(Class<?> clz) {
        goToOthersF(clz, null);
    }

    @Override
    public void goToOthersF(Class<?> clz, Bundle bdle) {
        // The next screen is started before this one finishes.
        goToOthers(clz, bdle);
        activity.finish();
    }

    @Override
    public void goToOthersForResult(Class<?> clz, Bundle bdle, int requestCode) {
        activity.startActivityForResult(buildIntent(clz, bdle), requestCode);
    }

    @Override
    public void backForResult(Class<?> clz, Bundle bdle, int resultCode) {
        // The Intent only carries the Bundle back to the caller's onActivityResult; clz is never
        // started.
        activity.setResult(resultCode, buildIntent(clz, bdle));
        activity.finish();
    }

    @Override
    public void addFragment(Fragment f) {
        // Adds f on top of whatever the container holds, without removing it and without a back
        // stack entry.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, f).commit();
    }

    @Override
    public void replaceFragment(Fragment f, boolean addToBackStack) {
        replaceFragment(R.id.container, f, addToBackStack);
    }

    @Override
    public void replaceFragment(Fragment f) {
        replaceFragment(R.id.container, f, false);
    }

    @Override
    public void replaceFragment(int id, Fragment f, boolean addToBackStack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction().replace(id, f);
        if (addToBackStack) {
            // A back press then pops this replacement and restores the previous fragment.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
