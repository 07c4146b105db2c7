/*
 * Hosts a fixed, non-refreshing list whose rows come from the launching intent and lead to
 * ReportActivity. The activity keeps the intent bundle from initIntentData and hands it unchanged
 * to the fragment as arguments in addContainer, so those two calls must run in that order. The
 * fragment reads the parcelable list stored under data in onCreateView and fills the adapter in
 * onViewCreated. No loader or fetch is used, which is why the load and error hooks are left empty.
 */
package me.ele.newsss.android;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;

import me.ele.newsss.R;
import me.ele.newsss.adapter.HaveWordsAdapter;
import me.ele.newsss.android.focusnews.CommitOperator;
import me.ele.newsss.android.focusnews.ReportActivity;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.base.BaseListAdapter;
import me.ele.newsss.base.BaseListFragment;
import me.ele.newsss.event.ClickErrorViewEvent;
import me.ele.newsss.model.SectionInfo;
import me.ele.newsss.view.refresh.base.PullToRefreshBase;

import retrofit.Response;

public class HaveWordsActivity extends BaseActivity {

    /**
     * Holds the intent extras between initIntentData and addContainer; it stays null if
     * addContainer runs first.
     */
    Bundle bundle;

    @Override
    public void initIntentData(Bundle initBundle) {
        this.bundle = initBundle;
    }

    @Override
    public void addContainer() {
        HaveWordsFragment fragment = new HaveWordsFragment();
        fragment.setArguments(bundle);
        replaceFragment(R.id.container, fragment, false);
    }

    public static class HaveWordsFragment extends BaseListFragment<SectionInfo.SectionEntity> {

        private ArrayList<SectionInfo.SectionEntity> sectionList;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Read here so that the list is ready when setDatas runs after super.onViewCreated.
            sectionList = getArguments().getParcelableArrayList("data");
            return inflater.inflate(R.layout.fragment_have_words, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ((TextView) view.findViewById(R.id.tv_title)).setText("我有话说");
            view.findViewById(R.id.left_icon).setOnClickListener(v -> baseActivity.finish());
            // Pull-to-refresh is switched off because getDatas does nothing and there is nothing
            // to reload.
            mAdapterViewBase.setMode(PullToRefreshBase.Mode.DISABLED);
            setDatas(sectionList);
        }

        @Override
        protected BaseListAdapter<SectionInfo.SectionEntity> getAdapter() {
            return new HaveWordsAdapter(baseActivity);
        }

        @Override
        protected void getDatas() {

        }

        @Override
        protected void onErrorPageInitComplete() {

        }

        @Override
        protected void onClickErrorViewEvent(ClickErrorViewEvent event) {

        }

        @Override
        protected void loadFinished(int action, Response result) {

        }

        @Override
        public Loader onCreateLoader(int action, Bundle bundle) {
            return null;
        }

        @Override
        protected void onRealItemClick(AdapterView<?> parent, View view, int realPosition, long id) {
            Bundle bundle = new Bundle();
            // Position 0 opens the report screen in suggestion mode and every other row opens it
            // in other mode; the mode is passed as the enum constant's name under data.
            if (realPosition == 0) {
                bundle.putString("data", CommitOperator.SUGGEST.name());
                goToOthers(ReportActivity.class, bundle);
            } else {
                bundle.putString("data", CommitOperator.OTHER.name());
                goToOthers(ReportActivity.class, bundle);
            }
        }


    }


}
