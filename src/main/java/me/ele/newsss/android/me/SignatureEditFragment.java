/*
 * Edits the user's short signature and saves it to the server. The field is prefilled from
 * UserManager's cached user info, input is capped at MAX_LEN characters, and a watcher keeps a
 * remaining-count label up to date. Submitting non-blank text starts a load whose request carries
 * only the trimmed signature. On success, an EventBus SignatureEditEvent carries the new text to
 * listeners and the host activity closes.
 */
package me.ele.newsss.android.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import me.ele.newsss.R;
import me.ele.newsss.base.LoadFragment;
import me.ele.newsss.event.ClickErrorViewEvent;
import me.ele.newsss.event.SignatureEditEvent;
import me.ele.newsss.loader.UpdateUserInfoLoader;
import me.ele.newsss.manager.UserManager;
import me.ele.newsss.model.UpdateUserInfoResult;
import me.ele.newsss.model.UserInfoResult;
import me.ele.newsss.net.UrlUtil;
import me.ele.newsss.util.SpUtils;
import me.ele.newsss.util.ToastUtil;
import me.ele.newsss.util.Tools;

import retrofit.Response;

/**
 * 个性签名编辑页面
 */
public class SignatureEditFragment extends LoadFragment {
    /**
     * Used both as the input length cap and as the base from which the remaining count is worked
     * out.
     */
    private static final int MAX_LEN = 15;
    private EditText mEtEdit;
    private TextView mTvRest;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signature_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView)view.findViewById(R.id.tv_title)).setText(getString(R.string.title_modify_signature));
        view.findViewById(R.id.left_icon).setOnClickListener(v -> finish());
        mEtEdit = (EditText)view.findViewById(R.id.et_edit);
        mEtEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LEN)});
        mEtEdit.addTextChangedListener(new MyTextWatcher());
        // Assigned after the watcher is attached but before the prefill below, which is the first
        // setText that makes the watcher write to this label.
        mTvRest = (TextView)view.findViewById(R.id.tv_rest);
        view.findViewById(R.id.tv_summit).setOnClickListener(v -> {
            // Input made only of whitespace counts as empty and is rejected with a toast.
            if (Tools.isEmpty(mEtEdit.getText().toString().trim())) {
                ToastUtil.toast("请输入签名");
            } else {
                startLoad(0, null, this);
            }
        });
        // The field is prefilled only when both the cached info and its intro are present; setText
        // runs the watcher, so the remaining count is shown at once.
        if (UserManager.getInstance().getUserInfo() != null && UserManager.getInstance().getUserInfo().getBrifIntro() != null) {
            mEtEdit.setText(UserManager.getInstance().getUserInfo().getBrifIntro());
        }
    }

    @Override
    protected void onErrorPageInitComplete() {
    }

    @Override
    protected void onClickErrorViewEvent(ClickErrorViewEvent event) {

    }

    @Override
    protected void loadFinished(int action, Response result) {
        // Always called first, closing the dialog that onCreateLoader showed.
        mProgressDialog.dismiss();
        UpdateUserInfoResult model = (UpdateUserInfoResult)result.body();
        if (model != null && model.isSuccess()) {
            SignatureEditEvent event = new SignatureEditEvent();
            // Reads the field again at completion, so the event carries the trimmed text as it
            // stands now.
            event.setSignature(mEtEdit.getText().toString().trim());
            EventBus.getDefault().post(event);
            baseActivity.finish();
        } else {
            ToastUtil.toast(model == null ? "请求失败" : model.reinfo.Msg);
        }
    }

    @Override
    public Loader onCreateLoader(int action, Bundle arg) {
        mProgressDialog.show();
        UserInfoResult result = new UserInfoResult();
        // UserInfoReinfo is an inner class, so it needs an outer UserInfoResult instance; only the
        // intro is set on it.
        UserInfoResult.UserInfoReinfo reinfo = result.new UserInfoReinfo();
        reinfo.setBrifIntro(mEtEdit.getText().toString().trim());
        return new UpdateUserInfoLoader(getActivity(), UrlUtil.updateUserInfo(), SpUtils.getToken(), reinfo);
    }

    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The count uses Tools.calculateStringLength, not the raw character count; for
            // example, if that returns 5, the label reads 10.
            int restLen = getRestLength(MAX_LEN, s.toString());
            mTvRest.setText(String.valueOf(restLen));
        }
    }

    private int getRestLength(int maxLen, String str) {
        return maxLen - Tools.calculateStringLength(str);
    }
}
