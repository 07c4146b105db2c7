/*
 * Lets the user choose a new password: the activity passes its intent bundle to a fragment, which
 * checks the two entries and sends a reset request. When OK is pressed, the new password must
 * contain a digit, a lowercase letter and an uppercase letter, and must equal the confirmation,
 * before startLoad runs. onCreateLoader then shows the progress dialog and builds the request, and
 * loadFinished dismisses it and handles the reply. The bundle supplies workId, the current
 * password under "data", and the name of the calling screen under "from". Each field has a clear
 * icon, and its text watcher shows or hides the icon depending on whether the field is empty.
 */
package me.ele.newsss.android.me;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ele.newsss.MainActivity;
import me.ele.newsss.R;
import me.ele.newsss.android.LoginActivity;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.base.LoadFragment;
import me.ele.newsss.event.ClickErrorViewEvent;
import me.ele.newsss.loader.ResetPasswordLoader;
import me.ele.newsss.model.UpdateUserInfoResult;
import me.ele.newsss.net.UrlUtil;
import me.ele.newsss.util.MD5;
import me.ele.newsss.util.SpUtils;
import me.ele.newsss.util.ToastUtil;
import me.ele.newsss.util.Tools;

import retrofit.Response;

/**
 * 设置新密码
 */
public class SettingNewPasswordActivity extends BaseActivity {
    /**
     * Set in initIntentData; addContainer passes whatever is stored at that moment, which is null
     * if initIntentData has not run yet.
     */
    private Bundle bundle;

    @Override
    public void initIntentData(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void addContainer() {
        SettingNewPasswordFragment fragment = new SettingNewPasswordFragment();
        fragment.setArguments(bundle);
        replaceFragment(R.id.container, fragment, false);
    }

    public static class SettingNewPasswordFragment extends LoadFragment {
        private EditText mEtComfirmPassword;
        private EditText mEtNewPassword;
        /**
         * Read in onViewCreated; onCreateLoader and loadFinished later take workId, data and from
         * out of it.
         */
        private Bundle mBundle;
        private ImageView mIvClearConfirmPassword;
        private ImageView mIvClearNewPassword;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_setting_new_password, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ((TextView)view.findViewById(R.id.tv_title)).setText(getString(R.string.title_setting_new_password));
            view.findViewById(R.id.left_icon).setOnClickListener(v -> finish());
            mBundle = getArguments();
            mEtComfirmPassword = (EditText)view.findViewById(R.id.et_confirm_password);
            mEtNewPassword = (EditText)view.findViewById(R.id.et_edit_new_password);
            mIvClearConfirmPassword = (ImageView)view.findViewById(R.id.iv_clear_confirm_password);
            mIvClearNewPassword = (ImageView)view.findViewById(R.id.iv_clear_new_password);
            mEtComfirmPassword.addTextChangedListener(new ConfirmPasswordTextWatcher());
            mEtNewPassword.addTextChangedListener(new NewPasswordTextWatcher());
            // Clearing the text also fires the watcher, which hides the icon too; hiding it here
            // does the same thing directly.
            mIvClearConfirmPassword.setOnClickListener(v -> {
                mEtComfirmPassword.setText("");
                mIvClearConfirmPassword.setVisibility(View.GONE);
            });
            mIvClearNewPassword.setOnClickListener(v -> {
                mEtNewPassword.setText("");
                mIvClearNewPassword.setVisibility(View.GONE);
            });
            view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
                // Both entries are trimmed, so spaces around them are neither checked nor sent.
                String newPwd = mEtNewPassword.getText().toString().trim();
                String confirmPWd = mEtComfirmPassword.getText().toString().trim();
                // The checks run in this order and only the first failure is shown. find() accepts
                // a match anywhere in the text, so "abcD1" passes all three, while "abcd1" stops
                // at the uppercase check.
                if (!checkValidPwd("[0-9]+?", newPwd)) {
                    ToastUtil.toast(getString(R.string.toast_digit));
                } else if (!checkValidPwd("[a-z]+?", newPwd)) {
                    ToastUtil.toast(getString(R.string.toast_lowercase_letters));
                } else if (!checkValidPwd("[A-Z]+?", newPwd)) {
                    ToastUtil.toast(getString(R.string.toast_uppercase_letters));
                } else if (newPwd.equals(confirmPWd)) {
                    startLoad(0, null, this);
                } else {
                    ToastUtil.toast("两次输入的密码不一致");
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
        protected void loadFinished(int action, Response result) {
            // Dismissed before the body is read, so the dialog shown in onCreateLoader closes on
            // success and on failure alike.
            mProgressDialog.dismiss();
            UpdateUserInfoResult model = (UpdateUserInfoResult)result.body();
            if (model != null && model.isSuccess()) {
                // Stores the MD5 of the bare new password, while the request hashes workId, a plus
                // sign and the password.
                SpUtils.setOldPassword(MD5.getMD5(mEtNewPassword.getText().toString().trim()));
                // RESULT_OK also closes the login screen that opened this one on first login
                getActivity().setResult(Activity.RESULT_OK);
                // Only a caller whose "from" extra equals LoginActivity's simple name is sent on
                // to MainActivity; any other caller just closes this screen.
                if (mBundle.get("from").equals(LoginActivity.class.getSimpleName())) {
                    goToOthersF(MainActivity.class);
                } else {
                    finish();
                }
            } else {
                // A null body gives a generic failure toast; otherwise the server's own message is
                // shown.
                ToastUtil.toast(model == null ? "请求失败" : model.reinfo.Msg);
            }
        }

        @Override
        public Loader onCreateLoader(int action, Bundle arg) {
            mProgressDialog.show();
            // Both passwords are sent as the MD5 of workId, "+" and the password; for example,
            // workId 42 and password Abc1 hash the string "42+Abc1". The old password comes from
            // the "data" extra, not from a field.
            String workId = mBundle.getString("workId");
            String newPwd = MD5.getMD5(workId + "+" + mEtNewPassword.getText().toString().trim());
            String oldPwd = MD5.getMD5(workId + "+" + mBundle.getString("data"));
            return new ResetPasswordLoader(getActivity(), UrlUtil.resetPassword(), SpUtils.getToken(), newPwd, oldPwd);
        }
        /**
         * Returns true when the regex matches any substring of pwd; the lazy quantifier does not
         * change that result.
         */
        private boolean checkValidPwd(String regex, String pwd) {
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(pwd);
            return m.find();
        }

        /**
         * Shows the confirmation clear icon while the field has text and hides it when
         * Tools.isEmpty reports it empty; only afterTextChanged does any work.
         */
        class ConfirmPasswordTextWatcher implements TextWatcher {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!Tools.isEmpty(s.toString())) {
                    mIvClearConfirmPassword.setVisibility(View.VISIBLE);
                } else {
                    mIvClearConfirmPassword.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Same rule as the confirmation watcher, applied to the new-password field and its clear
         * icon.
         */
        class NewPasswordTextWatcher implements TextWatcher {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!Tools.isEmpty(s.toString())) {
                    mIvClearNewPassword.setVisibility(View.VISIBLE);
                } else {
                    mIvClearNewPassword.setVisibility(View.GONE);
                }
            }
        }
    }
}
