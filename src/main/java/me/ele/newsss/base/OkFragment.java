package me.ele.newsss.base;

import android.support.v4.app.Fragment;

/**
 * Support-library parent of every fragment.
 */
public class OkFragment extends Fragment {
}
