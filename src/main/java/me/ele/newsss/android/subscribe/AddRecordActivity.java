/*
 * Lists the news sections stored by SpUtils in a ListView, using AddRecordListAdapter to build the
 * rows. The activity's only content is AddRecordFragment. The fragment sets up the header's back
 * button and title, then reads the stored sections once when its view is created. If no section
 * list is stored, it shows a retry message and closes the screen.
 */
package me.ele.newsss.android.subscribe;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import me.ele.newsss.R;
import me.ele.newsss.adapter.AddRecordListAdapter;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.base.BaseFragment;
import me.ele.newsss.model.SectionInfo;
import me.ele.newsss.util.SpUtils;
import me.ele.newsss.util.ToastUtil;

public class AddRecordActivity extends BaseActivity {

    @Override
    public void addContainer() {
        // The fragment is placed into R.id.container and is the whole content of this screen.
        replaceFragment(R.id.container, new AddRecordFragment(), false);
    }

    public static class AddRecordFragment extends BaseFragment {
        private ListView mListView;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_add_record, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mListView = (ListView) view.findViewById(R.id.listView);

            view.findViewById(R.id.left_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTitle.setText(R.string.title_add_record);

            List<SectionInfo> sectionList = SpUtils.getSectionList();
            // Only null closes the screen; an empty stored list still gets an adapter and shows no
            // rows.
            if(sectionList == null){
                ToastUtil.toast("未获取到新闻分类信息，请稍后重试");
                finish();
            }
            else {
                // baseActivity is the host activity kept by BaseFragment, used here as the
                // adapter's context.
                AddRecordListAdapter adapter = new AddRecordListAdapter(baseActivity,sectionList);
                mListView.setAdapter(adapter);
            }
        }
    }

}
