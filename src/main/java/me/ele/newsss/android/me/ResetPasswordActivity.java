/*
 * Asks the user for their current password before they may set a new one. A text watcher shows the
 * clear icon and enables Next only when at least PASSWORD_MIN_LENGTH characters are typed. Next
 * compares MD5.getMD5 of the trimmed input with SpUtils.getOldPassword(). On a match it starts
 * SettingNewPasswordActivity for a result, and a RESULT_OK reply for REQUEST_CODE closes this
 * screen too.
 */
package me.ele.newsss.android.me;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import me.ele.newsss.R;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.base.BaseFragment;
import me.ele.newsss.manager.UserManager;
import me.ele.newsss.util.MD5;
import me.ele.newsss.util.SpUtils;
import me.ele.newsss.util.ToastUtil;
import me.ele.newsss.util.Tools;

public class ResetPasswordActivity extends BaseActivity {

    @Override
    public void addContainer() {
        replaceFragment(R.id.container, new ResetPasswordFragment(), false);
    }

    public static class ResetPasswordFragment extends BaseFragment {
        /**
         * Fewest characters the typed text must have before Next is enabled.
         */
        private static final int PASSWORD_MIN_LENGTH = 6;
        
        private EditText mEtOldPassword;
        private Button mBtnNext;
        private ImageView mIvClear;
        /**
         * Request code used to recognise the reply from SettingNewPasswordActivity in
         * onActivityResult.
         */
        public static final int REQUEST_CODE = 1;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_reset_password, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ((TextView) view.findViewById(R.id.tv_title)).setText(
                    getString(R.string.title_input_old_password));
            view.findViewById(R.id.left_icon).setOnClickListener(v -> {
                finish();
            });

            mEtOldPassword = (EditText) view.findViewById(R.id.et_edit_old_password);
            mEtOldPassword.addTextChangedListener(new OldPasswordTextWatcher());
            mBtnNext = (Button) view.findViewById(R.id.btn_next);
            mBtnNext.setOnClickListener(v -> {
                // The typed password is trimmed before hashing, so surrounding spaces do not
                // affect the match.
                if (SpUtils.getOldPassword().equals(
                        MD5.getMD5(mEtOldPassword.getText().toString().trim()))) {
                    Bundle bundle = new Bundle();
                    // The next screen receives the plain trimmed password, this class's simple
                    // name as "from", and the current user's workId.
                    bundle.putString("data", mEtOldPassword.getText().toString().trim());
                    bundle.putString("from", ResetPasswordActivity.class.getSimpleName());
                    bundle.putString("workId", UserManager.getInstance().getUserInfo().getWorkId());
                    goToOthersForResult(SettingNewPasswordActivity.class, bundle, REQUEST_CODE);
                } else {
                    // On a mismatch, a toast says the entered password is incorrect and the user
                    // stays here.
                    ToastUtil.toast("当前输入的密码不正确");
                }
            });

            mIvClear = (ImageView) view.findViewById(R.id.iv_clear);
            // Clearing the field also hides the icon and disables Next straight away, matching the
            // watcher's empty-text state.
            mIvClear.setOnClickListener(v -> {
                mEtOldPassword.setText("");
                mIvClear.setVisibility(View.GONE);
                mBtnNext.setEnabled(false);
            });
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only RESULT_OK for REQUEST_CODE finishes this screen; a cancelled reply keeps it
            // open for another try.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_CODE:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        }

        class OldPasswordTextWatcher implements TextWatcher {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the clear icon and disables Next.
                if (Tools.isEmpty(s.toString())) {
                    mIvClear.setVisibility(View.GONE);
                    mBtnNext.setEnabled(false);
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                    // Length is checked on the untrimmed text, so "12345" keeps Next disabled
                    // while "123456" enables it.
                    if (s.toString().length() >= PASSWORD_MIN_LENGTH) {
                        mBtnNext.setEnabled(true);
                    } else {
                        mBtnNext.setEnabled(false);
                    }
                }
            }
        }
    }
}
