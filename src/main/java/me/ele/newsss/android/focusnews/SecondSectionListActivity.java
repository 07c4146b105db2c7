/*
 * Shows a grid of sections passed in through the bundle and sends each tap to a different screen.
 * Three fixed ids get special screens. Other entries open a page list if they have no children, or
 * a third-level list if they do. The fragment stays registered on the EventBus while its view
 * exists. This lets a ConfirmReportEvent from the notice screen, which is opened for one of the
 * special ids, open the REPORT form.
 */
package me.ele.newsss.android.focusnews;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

import me.ele.newsss.R;
import me.ele.newsss.adapter.SecondSectionListAdapter;
import me.ele.newsss.android.HaveWordsActivity;
import me.ele.newsss.android.subscribe.ThirdSectionActivity;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.base.BaseFragment;
import me.ele.newsss.event.ConfirmReportEvent;
import me.ele.newsss.model.SectionInfo;

public class SecondSectionListActivity extends BaseActivity {

    private Bundle mBundle;

    @Override
    public void initIntentData(Bundle bundle) {
        mBundle = bundle;
    }

    @Override
    public void addContainer() {
        SecondSectionListFragment fragment = new SecondSectionListFragment();
        fragment.setArguments(mBundle);
        replaceFragment(R.id.container, fragment, false);
    }

    //二级栏目列表
    public static class SecondSectionListFragment extends BaseFragment {

        private GridView mGridView;
        private SecondSectionListAdapter mAdapter;

        /**
         * The same list instance backs the adapter, so a grid position indexes this list directly
         * in the click handler.
         */
        private List<SectionInfo.SectionEntity> sectionEntityList;

        private String title;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Registered in onCreateView and unregistered in onDestroyView, so events are
            // delivered only while this view exists.
            EventBus.getDefault().register(this);
            sectionEntityList = getArguments().getParcelableArrayList("data");
            title = getArguments().getString("title");
            return inflater.inflate(R.layout.fragment_second_section_list, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            view.findViewById(R.id.left_icon).setOnClickListener(v -> finish());
            ((TextView) view.findViewById(R.id.tv_title)).setText(title);

            mGridView = (GridView) view.findViewById(R.id.gridView);
            mAdapter = new SecondSectionListAdapter(sectionEntityList, baseActivity);

            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener((parent, itemView, position, id) -> {
                Bundle bundle = new Bundle();
                SectionInfo.SectionEntity sectionEntity = sectionEntityList.get(position);
                // The fixed ids are tested before has_child, so those three entries take their
                // special routes whatever their child flag is.
                if (sectionEntity.getId() == 200700) {
                    //举报:须知
                    goToOthers(ReportNeedKnowActivity.class);
                } else if (sectionEntity.getId() == 300500) {
                    //有话说
                    bundle.putParcelableArrayList("data", sectionEntity.getSection());
                    goToOthers(HaveWordsActivity.class, bundle);
                } else if (sectionEntity.getId() == 100800) {
                    //我有话说
                    bundle.putString("data", CommitOperator.CPP_SAY.name());
                    goToOthers(ReportActivity.class, bundle);
                } else if (sectionEntity.getHas_child() == 0) {
                    //无下级栏目
                    bundle.putSerializable("data", sectionEntity);
                    // A leaf entry is sent whole as a Serializable under "data", while the child
                    // lists below go as Parcelable lists under the same key.
                    goToOthers(PageListActivity.class, bundle);
                } else {
                    //有下级栏目
                    bundle.putString("title", sectionEntity.getName());
                    bundle.putParcelableArrayList("data", sectionEntity.getSection());
                    // Sends the entry's name and child list under the same "title" and "data" keys
                    // that this fragment itself reads in onCreateView.
                    goToOthers(ThirdSectionActivity.class, bundle);
                }
            });
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Matches the register call in onCreateView; without it the bus would keep a reference
            // to this fragment after its view is gone.
            EventBus.getDefault().unregister(this);
        }

        /**
         * Delivered on the main thread, so starting the activity happens on the UI thread whatever
         * thread posted the event.
         */
        @Subscribe(threadMode = ThreadMode.MainThread)
        public void onEvent(ConfirmReportEvent event) {
            Bundle bundle = new Bundle();
            bundle.putString("data", CommitOperator.REPORT.name());
            goToOthers(ReportActivity.class, bundle);
        }
    }


}
