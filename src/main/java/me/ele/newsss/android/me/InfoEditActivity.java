/*
 * Hosts one profile-editing fragment, picked by the integer under FRAGMENT_INDEX in the
 * "intentData" bundle extra.
 */
package me.ele.newsss.android.me;

import android.os.Bundle;

import me.ele.newsss.R;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.base.BaseFragment;

public class InfoEditActivity extends BaseActivity {
    /**
     * Key into the "intentData" bundle; the three constants below are the values it recognises.
     */
    public static final String FRAGMENT_INDEX = "fragment_index";
    public static final int FRAGMENT_NICKEDIT=1;
    public static final int FRAGMENT_SINGATURE =2;
    public static final int FRAGMENT_ENTRY_DATE=3;

    @Override
    public void addContainer() {
        boolean isCommit = false;
        BaseFragment fragment = null;
        Bundle bundle=getIntent().getBundleExtra("intentData");

        // getInt returns 0 when the key is absent, which matches no case and falls through to
        // default.
        int fragmentIndex = bundle.getInt(FRAGMENT_INDEX);
        switch (fragmentIndex) {
            case FRAGMENT_NICKEDIT:
                if (!isCommit) {
                    fragment = new NickEditFragment();
                }

                break;
            case FRAGMENT_SINGATURE:
                if (!isCommit) {
                    fragment = new SignatureEditFragment();
                }
                break;
            case FRAGMENT_ENTRY_DATE:
                if (!isCommit) {
                    fragment = new EntryDateEditFragment();
                    // Only this fragment is given the bundle as its arguments, because it reads
                    // its field selector from "data" there.
                    fragment.setArguments(bundle);
                }
                break;

            default:
                break;
        }

        replaceFragment(R.id.container, fragment, false);
    }
}
