/*
 * Builds a bottom tab screen in a fixed order: initContainer sets the layout and finds the tab
 * bar, then addContainer lets the subclass register its tabs and shows the first one. addTab keeps
 * each tab's fragment class and arguments in two parallel lists and appends its indicator to the
 * bar, so the list index, the bar child and the tag "tab" plus index all name the same tab.
 * selectTab looks fragments up by that tag, so it finds the ones it added earlier again.
 */
package me.ele.newsss.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.ele.newsss.R;

/**
 * 底部标签页: a fragment area above a bar of tabs. A tab's fragment is created on its first show
 * and only hidden while another tab shows, so it keeps its view.
 */
public abstract class BaseBottomTabsActivity extends BaseActivity {

    private LinearLayout mTabBar;
    private List<Class<?>> mTabFragments = new ArrayList<>();
    private List<Bundle> mTabArgs = new ArrayList<>();

    @Override
    protected void initContainer() {
        setContentView(R.layout.activity_bottom_tabs);
        mTabBar = (LinearLayout) findViewById(R.id.tab_bar);
        addContainer();
    }

    @Override
    public void addContainer() {
        addTabs();
        selectTab(0);
    }

    protected abstract void addTabs();

    protected void addTab(View indicator, Class<?> fragment, Bundle args) {
        // Taken before adding, so the first tab selects 0, the second 1, and so on.
        final int index = mTabFragments.size();
        mTabFragments.add(fragment);
        mTabArgs.add(args);
        indicator.setOnClickListener(v -> selectTab(index));
        // Zero width with weight 1 splits the bar equally; for example, four tabs each take a
        // quarter.
        mTabBar.addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    protected void selectTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < mTabFragments.size(); i++) {
            Fragment fragment = manager.findFragmentByTag(tabTag(i));
            if (i == index) {
                if (fragment == null) {
                    // Built from the class name and the stored arguments, on first selection only.
                    transaction.add(R.id.container, Fragment.instantiate(this, mTabFragments.get(i).getName(), mTabArgs.get(i)), tabTag(i));
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            // Assumes the bar holds only indicators added by addTab, in order.
            mTabBar.getChildAt(i).setSelected(i == index);
        }
        transaction.commit();
    }

    private String tabTag(int index) {
        return "tab" + index;
    }
}
