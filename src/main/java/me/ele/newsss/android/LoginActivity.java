/*
 * Takes a work code and password, signs in through a loader and routes the user by the server's
 * reply. A tap on the login button validates both fields, then restarts loader 0, whose creation
 * shows a progress dialog and builds the hashed request. On success, loadFinished saves the token
 * and a password hash, starts the online heartbeat, requests the section subscription list in the
 * background, and opens either the first-login password change screen or the main screen. When the
 * password change screen reports success, this screen finishes too.
 */
package me.ele.newsss.android;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import me.ele.newsss.MainActivity;
import me.ele.newsss.R;
import me.ele.newsss.android.me.SettingNewPasswordActivity;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.base.LoadFragment;
import me.ele.newsss.event.ClickErrorViewEvent;
import me.ele.newsss.loader.LoginLoader;
import me.ele.newsss.manager.OnlineManager;
import me.ele.newsss.model.LoginResult;
import me.ele.newsss.model.SectionSubListResult;
import me.ele.newsss.model.postparams.LoginParams;
import me.ele.newsss.net.RestApi;
import me.ele.newsss.net.RetrofitFactory;
import me.ele.newsss.net.UrlUtil;
import me.ele.newsss.util.MD5;
import me.ele.newsss.util.SpUtils;
import me.ele.newsss.util.ToastUtil;
import me.ele.newsss.util.Tools;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Description: app未登录之前，展现给用户的登陆页面
 */
public class LoginActivity extends BaseActivity {


    @Override
    public void addContainer() {
        replaceFragment(R.id.container, new LoginFragment(), false);
    }

    public static class LoginFragment extends LoadFragment {

        /**
         * Bundle keys that carry the typed credentials from login into onCreateLoader.
         */
        private final String WORK_CODE = "work_code";
        private final String PSWD = "pswd";
        /**
         * Request code for the password change screen, matched in onActivityResult.
         */
        public static final int REQUEST_CODE = 0x1;

        private EditText et_work_code;
        private EditText et_pswd;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_login, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {

            view.findViewById(R.id.left_icon).setOnClickListener(v -> finish());
            ((TextView) view.findViewById(R.id.tv_title)).setText("登录掌上丰供");
            et_work_code = (EditText) view.findViewById(R.id.et_work_code);
            et_pswd = (EditText) view.findViewById(R.id.et_pswd);
            view.findViewById(R.id.btn_login).setOnClickListener(v ->
                    login(et_work_code.getText().toString().trim(),
                            et_pswd.getText().toString().trim()));
        }

        /**
         * The work code is checked first, so when both fields are blank only the work code prompt
         * appears; both inputs arrive already trimmed.
         */
        private void login(String work_code, String pswd) {
            if (Tools.isEmpty(work_code)) {
                ToastUtil.toast(R.string.please_input_work_code);
            } else if (Tools.isEmpty(pswd)) {
                ToastUtil.toast(R.string.please_input_pswd);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(WORK_CODE, work_code);
                bundle.putString(PSWD, pswd);
                // restartLoader is used rather than initLoader so that each tap builds a fresh
                // loader from the new bundle instead of reusing one made for earlier credentials.
                getLoaderManager().restartLoader(0, bundle, this);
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
            // The dialog shown in onCreateLoader is dismissed before any branch, so it closes both
            // on success and on a reply whose success flag is false.
            mProgressDialog.dismiss();
            LoginResult loginResult = (LoginResult) result.body();
            if (loginResult.isSuccess()) {
                // 登录成功
                SpUtils.setToken(loginResult.reinfo.token);
                // The saved value is the MD5 of the plain password, unlike the login request,
                // which hashes the work code and password together.
                SpUtils.setOldPassword(MD5.getMD5(et_pswd.getText().toString().trim()));
                // The app came to the foreground logged out, so start the heartbeat now
                OnlineManager.getManager().start();
                Call<SectionSubListResult> call = RetrofitFactory.getRetorfit().create(RestApi.class).getSectionSubList(UrlUtil.getSectionSubList(SpUtils.getToken()));
                // This call runs asynchronously and is not awaited, so the screen switch below can
                // happen before the list is stored; a failure is ignored and leaves the stored
                // list unchanged.
                call.enqueue(new retrofit.Callback<SectionSubListResult>() {
                    @Override
                    public void onResponse(Response<SectionSubListResult> response, Retrofit retrofit) {
                        if (response.body() != null && response.body() instanceof SectionSubListResult) {
                            if (response.body().isSuccess()) {
                                SpUtils.setSectionSubList(response.body().reinfo.sub_info);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });

                // A firstLogin value of 1 sends the plain password, this screen's class name and
                // the work code to the password change screen; any other value goes straight to
                // the main screen.
                if (loginResult.reinfo.firstLogin == 1) {
                    // 第一次登录需要修改密码
                    Bundle bundle = new Bundle();
                    bundle.putString("data", et_pswd.getText().toString().trim());
                    bundle.putString("from", LoginActivity.class.getSimpleName());
                    bundle.putString("workId", et_work_code.getText().toString().trim());
                    goToOthersForResult(SettingNewPasswordActivity.class, bundle, REQUEST_CODE);
                } else {
                    goToOthersF(MainActivity.class);
                }

            } else {
                // 登录失败
                ToastUtil.toast(loginResult.reinfo.Msg);
            }
        }

        @Override
        public Loader onCreateLoader(int action, Bundle bundle) {
            mProgressDialog.show(R.string.loading_login);
            LoginParams loginParams = new LoginParams();
            loginParams.user = bundle.getString(WORK_CODE);
            // Hashes the work code, a plus sign and the password as one string; for work code 1001
            // and password abc, the hashed input is 1001+abc.
            loginParams.pwd = MD5.getMD5(bundle.getString(WORK_CODE) + "+" + bundle.getString(PSWD));
            return new LoginLoader(baseActivity, UrlUtil.login(), loginParams);
        }

        @Override
        protected void onLoadFail() {
            ToastUtil.toast("登陆失败");
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only RESULT_OK for REQUEST_CODE closes this screen; a cancelled password change
            // leaves the login form open for another try.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_CODE:
                        finish();
                        break;
                }
            }
        }
    }
}
