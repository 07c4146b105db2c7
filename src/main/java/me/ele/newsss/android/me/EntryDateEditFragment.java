/*
 * Lets the user pick a date for one profile field, either entry date or birthday, chosen by the
 * "data" string argument, and sends it to the server. The picked date is kept in mDate and shown
 * in mTvDate. The submit button starts load action 0, whose loader builds an update carrying only
 * that field and the stored token. When the load ends, success closes the host activity and any
 * other outcome shows a toast.
 */
package me.ele.newsss.android.me;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.ele.newsss.R;
import me.ele.newsss.base.LoadFragment;
import me.ele.newsss.event.ClickErrorViewEvent;
import me.ele.newsss.loader.UpdateUserInfoLoader;
import me.ele.newsss.manager.UserManager;
import me.ele.newsss.model.UpdateUserInfoResult;
import me.ele.newsss.model.UserInfoResult;
import me.ele.newsss.net.UrlUtil;
import me.ele.newsss.util.SpUtils;
import me.ele.newsss.util.ToastUtil;
import me.ele.newsss.util.Tools;

import retrofit.Response;

public class EntryDateEditFragment extends LoadFragment {

    private TextView mTvDate;
    private String mDate;
    private Bundle mBundle;
    /**
     * Field selector read from the arguments, either "entry_date" or "birthday". Any other value
     * leaves the default title, shows no current value and sets no field on the update.
     */
    private String mFrom;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        mFrom = mBundle.getString("data");
    }

    @Override
    protected void onErrorPageInitComplete() {
    }

    @Override
    protected void onClickErrorViewEvent(ClickErrorViewEvent event) {
    }

    @Override
    protected void loadFinished(int action, Response result) {
        // A null body gets a fixed fallback text, while a body that is not successful shows the
        // server's message from reinfo.
        UpdateUserInfoResult data = (UpdateUserInfoResult) result.body();
        if (data != null && data.isSuccess()) {
            baseActivity.finish();
        } else {
            ToastUtil.toast(data == null ? "请求失败" : data.reinfo.Msg);
        }

    }

    @Override
    public Loader onCreateLoader(int action, Bundle bundle) {
        // The progress dialog is shown at the moment the loader is created for a submit.
        mProgressDialog.show();
        // A fresh UserInfoReinfo is used, so the update carries only the one field set below.
        UserInfoResult.UserInfoReinfo reinfo = (new UserInfoResult()).new UserInfoReinfo();
        if (mFrom.equals("entry_date")) {
            reinfo.setEntryTime(mDate);
        } else if (mFrom.equals("birthday")) {
            reinfo.setBirthday(mDate);
        }
        return new UpdateUserInfoLoader(getActivity(), UrlUtil.updateUserInfo(), SpUtils.getToken(), reinfo);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_entry_date_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        // Default title, replaced below for either known mFrom value.
        tv_title.setText(getString(R.string.title_modify_entry_date));
        view.findViewById(R.id.left_icon).setOnClickListener(v -> finish());
        view.findViewById(R.id.layout_date).setOnClickListener(v -> showDatePickerDialog());
        mTvDate = (TextView) view.findViewById(R.id.tv_date);
        if (mFrom.equals("entry_date")) {
            tv_title.setText(getString(R.string.title_modify_entry_date));
            Tools.setTextSafe(mTvDate, UserManager.getInstance().getUserInfo().getEntryTime());
        } else if (mFrom.equals("birthday")) {
            tv_title.setText(getString(R.string.title_modify_birtyday));
            Tools.setTextSafe(mTvDate, UserManager.getInstance().getUserInfo().getBirthday());
        }
        // Submit runs action 0 with this fragment as the callback, which leads to onCreateLoader
        // and then loadFinished.
        view.findViewById(R.id.tv_summit).setOnClickListener(v -> startLoad(0, null, this));


    }

    private void showDatePickerDialog() {
        DatePickerDialog picker = new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> {
            // monthOfYear is zero-based, hence the +1. Parts are not zero-padded, so for a year Y,
            // monthOfYear 0 and dayOfMonth 5 give "Y-1-5".
            mDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            mTvDate.setText(mDate);
        }, Tools.getCurrentYear(), Tools.getCurrentMonth(), Tools.getCurrentDay());
        picker.show();

    }


}
