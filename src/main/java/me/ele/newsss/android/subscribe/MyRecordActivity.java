/*
 * Shows the user's subscribed sections, read from SpUtils rather than fetched over the network.
 * MyRecordFragment uses the list machinery of BaseListFragment, but getDatas is empty and
 * onCreateLoader returns null, so rows arrive only through setDatas. The first fill happens in
 * onErrorPageInitComplete, and both EventBus events refill the list from storage on the main
 * thread. The header's right button opens AddRecordActivity, and pull-to-refresh is turned off.
 */
package me.ele.newsss.android.subscribe;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

import me.ele.newsss.R;
import me.ele.newsss.adapter.MyRecordAdapter;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.base.BaseListAdapter;
import me.ele.newsss.base.BaseListFragment;
import me.ele.newsss.event.ClickErrorViewEvent;
import me.ele.newsss.event.GetSectionSubListEvent;
import me.ele.newsss.event.SubscribleChangeEvent;
import me.ele.newsss.model.SectionSubListResult;
import me.ele.newsss.util.SpUtils;
import me.ele.newsss.view.refresh.base.PullToRefreshBase;

import retrofit.Response;

public class MyRecordActivity extends BaseActivity {

    @Override
    public void addContainer() {
        replaceFragment(R.id.container, new MyRecordFragment(), false);
    }

    public static class MyRecordFragment extends BaseListFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_my_record, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            view.findViewById(R.id.left_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTitle.setText(R.string.title_my_record);

            TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
            // The right header button is shown only on this screen.
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(R.string.add_record);
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToOthers(AddRecordActivity.class);
                }
            });

            // Pull-to-refresh is turned off because the list is local and there is no load to
            // trigger.
            mAdapterViewBase.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        @Override
        protected BaseListAdapter getAdapter() {
            return new MyRecordAdapter(baseActivity);
        }

        /**
         * Left empty because the rows come from SpUtils, not from a loader.
         */
        @Override
        protected void getDatas() {

        }

        @Override
        protected void onErrorPageInitComplete() {
            // The first fill of the list. The error page is hidden, and the stored list goes in as
            // a single page.
            dismissErrorPage();
            List<SectionSubListResult.SectionSubListReinfo.SectionSub> sectionSubList = SpUtils.getSectionSubList();
            // Zero pages marks that there is nothing more to page in, since the whole list is
            // already stored locally.
            setTotalPages(0);
            setDatas(sectionSubList);
        }

        @Override
        protected void onClickErrorViewEvent(ClickErrorViewEvent event) {

        }

        @Override
        protected void loadFinished(int action, Response result) {

        }

        /**
         * No loader is ever needed, because getDatas never starts a load.
         */
        @Override
        public Loader onCreateLoader(int action, Bundle bundle) {
            return null;
        }

        /**
         * MainThread delivery means the list and adapter change on the UI thread, whatever thread
         * posted the event.
         */
        @Subscribe(threadMode = ThreadMode.MainThread)
        public void onEvent(GetSectionSubListEvent event){
            // The current rows are cleared first so the reload starts from an empty list. The
            // first fill in onErrorPageInitComplete does not clear.
            getItems().clear();
            List<SectionSubListResult.SectionSubListReinfo.SectionSub> sectionSubList = SpUtils.getSectionSubList();
            setTotalPages(0);
            setDatas(sectionSubList);
        }

        @Subscribe(threadMode = ThreadMode.MainThread)
        public void onEvent(SubscribleChangeEvent event){
            getItems().clear();
            List<SectionSubListResult.SectionSubListReinfo.SectionSub> sectionSubList = SpUtils.getSectionSubList();
            setTotalPages(0);
            setDatas(sectionSubList);
        }
    }
}
