/*
 * Shows a text-submission screen whose mode comes from the launching bundle. The "data" string is
 * turned into a CommitOperator, and that value picks the title, whether the bottom row is shown,
 * the JSON payload and the loader used. Pressing the right-hand text shows the progress dialog and
 * starts loader 0. onCreateLoader then reads the current checkbox and text. When loadFinished gets
 * the response, it dismisses the dialog and either closes the screen or shows a failure toast.
 */
package me.ele.newsss.android.focusnews;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import me.ele.newsss.R;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.base.BaseLoader;
import me.ele.newsss.base.LoadFragment;
import me.ele.newsss.event.ClickErrorViewEvent;
import me.ele.newsss.loader.CppSayLoader;
import me.ele.newsss.loader.OtherLoader;
import me.ele.newsss.loader.ReportLoader;
import me.ele.newsss.loader.SuggestLoader;
import me.ele.newsss.model.BaseResult;
import me.ele.newsss.model.postparams.ReportParams;
import me.ele.newsss.net.UrlUtil;
import me.ele.newsss.util.ToastUtil;
import me.ele.newsss.util.Tools;
import me.ele.newsss.util.UIUtils;
import me.ele.newsss.view.MyCheckBox;

import retrofit.Response;

//举报、建议、我有话说
public class ReportActivity extends BaseActivity {

    /**
     * Intent extras, handed unchanged to the fragment as its arguments; they must carry a "data"
     * string naming a CommitOperator constant.
     */
    private Bundle mBundle;

    @Override
    public void initIntentData(Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * Depends on initIntentData having stored mBundle; with null arguments the fragment's
     * getArguments().getString call would throw.
     */
    @Override
    public void addContainer() {
        ReportFragment fragment = new ReportFragment();
        fragment.setArguments(mBundle);
        replaceFragment(R.id.container, fragment, false);
    }

    public static class ReportFragment extends LoadFragment {

        private MyCheckBox checkBox;
        private TextView tvNiming, tvShiming;
        private RelativeLayout rlBottom;
        private EditText et;

        /**
         * Set once per view creation; every later branch in this fragment, including
         * onCreateLoader, switches on this value.
         */
        private CommitOperator operator;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Enum valueOf throws IllegalArgumentException for a name that matches no constant,
            // and NullPointerException when the "data" key is missing.
            operator = CommitOperator.valueOf(getArguments().getString("data"));
            return inflater.inflate(R.layout.fragment_report, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            tvNiming = (TextView) view.findViewById(R.id.tv_niming);
            tvShiming = (TextView) view.findViewById(R.id.tv_shiming);
            checkBox = (MyCheckBox) view.findViewById(R.id.checkBox);
            rlBottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
            et = (EditText) view.findViewById(R.id.et);

            // Only REPORT keeps rlBottom visible; SUGGEST, CPP_SAY and any other operator hide it.
            if (operator == CommitOperator.REPORT) {
                ((TextView) view.findViewById(R.id.tv_title)).setText("举报");
                rlBottom.setVisibility(View.VISIBLE);
            } else if (operator == CommitOperator.SUGGEST) {
                ((TextView) view.findViewById(R.id.tv_title)).setText("合理化建议");
                rlBottom.setVisibility(View.GONE);
            } else if (operator == CommitOperator.CPP_SAY) {
                ((TextView) view.findViewById(R.id.tv_title)).setText("我有话说");
                rlBottom.setVisibility(View.GONE);
            } else {
                ((TextView) view.findViewById(R.id.tv_title)).setText("其他");
                rlBottom.setVisibility(View.GONE);
            }

            view.findViewById(R.id.left_icon).setOnClickListener(v -> finish());

            TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
            tv_right.setText("发布");
            // Text is trimmed before the check, so input of only spaces counts as empty and sends
            // nothing.
            tv_right.setOnClickListener(v -> {
                if (!Tools.isEmpty(et.getText().toString().trim())) {
                    // The dialog opened here is closed only in loadFinished, which gives one show
                    // per submission and one dismiss per result.
                    mProgressDialog.show();
                    // The id and args are ignored by onCreateLoader, which builds its request from
                    // the widgets as they are at this moment.
                    startLoad(0, null, ReportFragment.this);
                } else {
                    ToastUtil.toast("提交内容不能为空");
                }
            });

            // The two labels swap colours. When checked, tvShiming turns red and tvNiming turns
            // normal; when unchecked, the reverse happens. This matches the type value sent in
            // onCreateLoader.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    tvNiming.setTextColor(UIUtils.getColor(R.color.text_color_normal));
                    tvShiming.setTextColor(UIUtils.getColor(R.color.red));
                } else {
                    tvNiming.setTextColor(UIUtils.getColor(R.color.red));
                    tvShiming.setTextColor(UIUtils.getColor(R.color.text_color_normal));
                }
            });
        }


        @Override
        protected void onErrorPageInitComplete() {

        }

        @Override
        protected void onClickErrorViewEvent(ClickErrorViewEvent event) {

        }

        @Override
        protected void loadFinished(int loaderId, Response result) {
            // Dismissed before the result is checked, so the dialog closes whether the submission
            // succeeded or not.
            mProgressDialog.dismiss();
            // A null body is treated the same as isSuccess() being false, so it shows the failure
            // toast and the screen stays open.
            BaseResult baseResult = (BaseResult) result.body();
            if (baseResult != null && baseResult.isSuccess()) {
                ToastUtil.toast("提交成功");
                finish();
            } else
                ToastUtil.toast("提交失败");
        }

        @Override
        public Loader onCreateLoader(int loaderId, Bundle args) {
            BaseLoader loader;
            if (operator == CommitOperator.REPORT) {
                ReportParams params = new ReportParams();
                Map<String, Object> map = new HashMap<>();
                // A checked box sends type 2 and an unchecked box sends 1. For example, checked
                // with text " abc " gives a map holding type=2 and report_content="abc".
                map.put("type", checkBox.isChecked() ? 2 : 1);
                map.put("report_content", et.getText().toString().trim());
                // The map is serialised to one JSON string stored in report_info, so the server
                // receives the fields as text and not as separate parameters.
                params.report_info = new Gson().toJson(map);
                loader = new ReportLoader(baseActivity, UrlUtil.report(), params);

            } else if (operator == CommitOperator.SUGGEST) {

                // The non-REPORT modes send only a "content" key with no type, and differ just in
                // the loader class and URL.
                ReportParams params = new ReportParams();
                Map<String, Object> map = new HashMap<>();
                map.put("content", et.getText().toString().trim());
                params.report_info = new Gson().toJson(map);
                loader = new SuggestLoader(baseActivity, UrlUtil.suggest(), params);

            } else if (operator == CommitOperator.CPP_SAY) {

                ReportParams params = new ReportParams();
                Map<String, Object> map = new HashMap<>();
                map.put("content", et.getText().toString().trim());
                params.report_info = new Gson().toJson(map);
                loader = new CppSayLoader(baseActivity, UrlUtil.cppSay(), params);

            } else {
                // The fallback branch covers any operator that is not REPORT, SUGGEST or CPP_SAY.
                ReportParams params = new ReportParams();
                Map<String, Object> map = new HashMap<>();
                map.put("content", et.getText().toString().trim());
                params.report_info = new Gson().toJson(map);
                loader = new OtherLoader(baseActivity, UrlUtil.other(), params);
            }

            return loader;
        }
    }

}
