/*
 * Shows the entries of one SectionInfo, taken from the launch bundle under "data", as a tappable
 * list. The activity keeps that bundle and gives it to a SectionListFragment as its arguments. The
 * fragment reads the section from there and fills the list directly, never running a loader, so
 * refresh is turned off and the load callbacks do nothing. Tapping a row opens PageListActivity
 * with that row's entry, and a SubscribleChangeEvent rebuilds the list from the same arguments.
 */
package me.ele.newsss.android.focusnews;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import me.ele.newsss.R;
import me.ele.newsss.adapter.SectionListAdapter;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.base.BaseListAdapter;
import me.ele.newsss.base.BaseListFragment;
import me.ele.newsss.event.ClickErrorViewEvent;
import me.ele.newsss.event.SubscribleChangeEvent;
import me.ele.newsss.model.SectionInfo;
import me.ele.newsss.view.refresh.base.PullToRefreshBase;

import retrofit.Response;

public class SectionListActivity extends BaseActivity {

    /**
     * Launch data received in initIntentData; addContainer passes this same object to the fragment
     * as its arguments.
     */
    private Bundle bundle;

    @Override
    public void initIntentData(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void addContainer() {
        SectionListFragment fragment = new SectionListFragment();
        fragment.setArguments(bundle);
        replaceFragment(R.id.container, fragment, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the section back under "data", so the saved state carries the key the fragment
        // reads.
        outState.putSerializable("data", bundle.getSerializable("data"));
    }

    public static class SectionListFragment extends BaseListFragment<SectionInfo.SectionEntity> {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_section_list, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The list is filled once from the arguments rather than fetched, so pull-to-refresh
            // is disabled.
            mAdapterViewBase.setMode(PullToRefreshBase.Mode.DISABLED);

            view.findViewById(R.id.left_icon).setOnClickListener(v -> finish());

            SectionInfo sectionInfo = (SectionInfo) getArguments().getSerializable("data");

            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(sectionInfo.getName());

            // Rows are the section's own entries, taken straight from the arguments with no
            // request.
            setDatas(sectionInfo.getSection());

            // Only a section with exactly this name gets the right-hand action, which opens
            // ReportActivity with the REPORT operator's name under "data".
            if ("纪检".equals(sectionInfo.getName())) {
                TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
                tv_right.setText("我要举报");
                tv_right.setAlpha(0.7F);
                tv_right.setOnClickListener(v -> {
                    Bundle report = new Bundle();
                    report.putString("data", CommitOperator.REPORT.name());
                    goToOthers(ReportActivity.class, report);
                });
            }
        }

        @Override
        public Loader onCreateLoader(int action, Bundle bundle) {
            // No loader is returned, since this list's data never comes from a load.
            return null;
        }

        @Override
        protected void getDatas() {
        }

        @Override
        protected void onErrorPageInitComplete() {
        }

        @Override
        protected void loadFinished(int action, Response result) {

        }

        @Override
        protected void onRealItemClick(AdapterView<?> parent, View view, int realPosition, long id) {
            // realPosition indexes getItems(), the same list that setDatas filled.
            SectionInfo.SectionEntity sectionEntity = getItems().get(realPosition);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", sectionEntity);
            goToOthers(PageListActivity.class, bundle);
        }

        @Override
        protected void onClickErrorViewEvent(ClickErrorViewEvent event) {
        }

        @Override
        protected BaseListAdapter<SectionInfo.SectionEntity> getAdapter() {
            return new SectionListAdapter(baseActivity);
        }

        @Subscribe(threadMode = ThreadMode.MainThread)
        public void onEvent(SubscribleChangeEvent event) {
            // The rows are cleared and refilled from the unchanged arguments, so afterwards the
            // list holds the section's entries as stored in the bundle.
            SectionInfo sectionInfo = (SectionInfo) getArguments().getSerializable("data");
            getItems().clear();
            setDatas(sectionInfo.getSection());
        }
    }

}
