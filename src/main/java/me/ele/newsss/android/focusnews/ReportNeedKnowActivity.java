/*
 * Shows a notice screen with a confirm and a cancel choice. Cancel just closes the screen. Confirm
 * posts a ConfirmReportEvent on the default EventBus before closing. SecondSectionListFragment
 * subscribes to that event and opens the REPORT form in response.
 */
package me.ele.newsss.android.focusnews;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import me.ele.newsss.R;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.base.BaseFragment;
import me.ele.newsss.event.ConfirmReportEvent;

public class ReportNeedKnowActivity extends BaseActivity {

    @Override
    public void addContainer() {
        replaceFragment(R.id.container, new ReportNeedKnowFragment(), false);
    }

    public static class ReportNeedKnowFragment extends BaseFragment {

        private TextView tv_cancel, tv_confirm;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_report_need_know, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

            tv_cancel.setOnClickListener(v -> finish());
            // The event is posted before finish(), so any registered subscriber receives it while
            // this screen is still closing.
            tv_confirm.setOnClickListener(v -> {
                EventBus.getDefault().post(new ConfirmReportEvent());
                finish();
            });
        }
    }

}
