package me.ele.newsss.itf.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Navigation for a fragment: as its activity's, but a screen opened for a result is started from
 * the fragment, so the fragment's onActivityResult receives the answer.
 */
public class FragmentIntentFactory extends ActivityIntentFactory {

    private Fragment fragment;

    public FragmentIntentFactory(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public void goToOthersForResult(Class<?> clz, Bundle bdle, int requestCode) {
        fragment.startActivityForResult(buildIntent(clz, bdle), requestCode);
    }
}
