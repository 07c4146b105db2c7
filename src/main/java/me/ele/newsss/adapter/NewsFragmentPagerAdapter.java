/*
 * Pages a ViewPager over a list of fragments that can be replaced. Each fragment instance gets its
 * own id from a counter, and FragmentPagerAdapter builds its fragment tag from that id, so a new
 * list never picks up a fragment left under an old tag. setFragments swaps the list, makes the
 * pager rebuild every page, then removes the old fragments from the manager in one transaction.
 */
package me.ele.newsss.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * 栏目页面适配器，setFragments 后显示新的页面，旧页面从 FragmentManager 移除
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fm;
    private ArrayList<Fragment> fragments;
    // 每个 fragment 一个唯一 id，FragmentPagerAdapter 用它生成 tag
    private Map<Fragment, Long> ids = new IdentityHashMap<>();
    private long nextId = 0;

    public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fm = fm;
        this.fragments = fragments;
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        ArrayList<Fragment> old = this.fragments;
        this.fragments = fragments;
        // 先让 ViewPager 换成新页面
        notifyDataSetChanged();
        // 再移除旧的 fragment
        FragmentTransaction ft = null;
        for (Fragment f : old) {
            ids.remove(f);
            // Fragments never added to this manager, such as pages the pager never created, are
            // skipped.
            if (f.getFragmentManager() == fm) {
                if (ft == null) {
                    ft = fm.beginTransaction();
                }
                ft.remove(f);
            }
        }
        if (ft != null) {
            // Runs the removal at once, and still goes ahead if state was already saved.
            ft.commitNowAllowingStateLoss();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        Fragment f = fragments.get(position);
        Long id = ids.get(f);
        if (id == null) {
            id = nextId++;
            ids.put(f, id);
        }
        return id;
    }

    @Override
    public int getItemPosition(Object object) {
        // 每次都重建页面
        return PagerAdapter.POSITION_NONE;
    }
}
