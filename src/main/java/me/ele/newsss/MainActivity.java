/*
 * Main screen that supplies three bottom tabs (news, subscribe, me) to BaseBottomTabsActivity,
 * each shown with an icon-and-label view built here.
 */
package me.ele.newsss;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.ele.newsss.android.focusnews.HomePageFragment;
import me.ele.newsss.android.me.MeFragment;
import me.ele.newsss.android.subscribe.SubscribePageFragment;
import me.ele.newsss.base.BaseBottomTabsActivity;

public class MainActivity extends BaseBottomTabsActivity {

    @Override
    protected void addTabs() {
        // The order of the addTab calls sets the left-to-right tab order. No arguments are passed
        // to any of the fragments.
        addTab(initTabView(R.drawable.news_selector, R.string.tab_news), HomePageFragment.class, null);
        addTab(initTabView(R.drawable.sub_selector, R.string.tab_subscribe), SubscribePageFragment.class, null);
        addTab(initTabView(R.drawable.me_selector, R.string.me), MeFragment.class, null);
    }

    private View initTabView(@DrawableRes int resID, @StringRes int stringResID) {
        // Inflating with a null parent means the root layout params from the XML are not applied;
        // the base class decides how the tab view is placed.
        View view = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null);
        ImageView iv_tab = (ImageView) view.findViewById(R.id.iv_tab);
        TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);
        iv_tab.setImageResource(resID);
        tv_tab.setText(stringResID);
        return view;
    }
}
