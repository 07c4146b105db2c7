/*
 * Lets the user change their nickname and returns the new value to other screens through an event.
 * The field starts with the stored nickname, and a clear icon shows while the field has text.
 * Submitting non-blank text starts loader action 0. onCreateLoader shows the progress dialog and
 * sends a profile object with only the trimmed nickname set. loadFinished dismisses the dialog; on
 * success it posts a NickNameEditEvent with the same trimmed text and finishes the host activity,
 * and otherwise it shows a toast.
 */
package me.ele.newsss.android.me;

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

import de.greenrobot.event.EventBus;

import me.ele.newsss.R;
import me.ele.newsss.base.LoadFragment;
import me.ele.newsss.event.ClickErrorViewEvent;
import me.ele.newsss.event.NickNameEditEvent;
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
 * 昵称修改界面
 */
public class NickEditFragment extends LoadFragment {

    private EditText mEtEdit;
    private ImageView mIvClear;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nickedit,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView)view.findViewById(R.id.tv_title)).setText(getString(R.string.title_modify_nickname));
        view.findViewById(R.id.left_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEtEdit = (EditText)view.findViewById(R.id.et_edit);
        // The watcher is added before the field is prefilled further down, so a stored nickname
        // also makes the clear icon visible.
        mEtEdit.addTextChangedListener(new MyTextWatcher());
        mIvClear = (ImageView)view.findViewById(R.id.iv_clear);
        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also triggers the watcher, which hides the icon as well.
                mEtEdit.setText("");
                mIvClear.setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.tv_summit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input made only of spaces, such as "  ", trims to empty, so no request is sent.
                if(!Tools.isEmpty(mEtEdit.getText().toString().trim())){
                    startLoad(0, null, NickEditFragment.this);
                }
            }
        });
        // Field is left empty when no profile or no nickname is stored.
        if(UserManager.getInstance().getUserInfo()!=null && UserManager.getInstance().getUserInfo().getNickName()!=null){
            mEtEdit.setText(UserManager.getInstance().getUserInfo().getNickName());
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
        mProgressDialog.dismiss();
        // The body is cast to UpdateUserInfoResult to match the UpdateUserInfoLoader built in
        // onCreateLoader.
        UpdateUserInfoResult model = (UpdateUserInfoResult)result.body();

        if(model != null && model.isSuccess()){
            NickNameEditEvent event = new NickNameEditEvent();
            // The nickname is read from the field again when the load finishes, trimmed in the
            // same way as in the request.
            event.setNickName(mEtEdit.getText().toString().trim());
            EventBus.getDefault().post(event);
            baseActivity.finish();
        }else{
            ToastUtil.toast(model == null ? "请求失败":model.reinfo.Msg);
        }
    }

    @Override
    public Loader onCreateLoader(int action, Bundle bundle) {
        // The progress dialog is shown when the loader is created and dismissed at the start of
        // loadFinished.
        mProgressDialog.show();
        // UserInfoReinfo is an inner class, so it needs an enclosing UserInfoResult. Only the
        // nickname is set on it before it goes to the loader.
        UserInfoResult.UserInfoReinfo model = (new UserInfoResult()).new UserInfoReinfo();
        model.setNickName(mEtEdit.getText().toString().trim());
        return new UpdateUserInfoLoader(getActivity(), UrlUtil.updateUserInfo(), SpUtils.getToken(), model);
    }

    class MyTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // This check uses the untrimmed text, so a field holding only spaces still shows the
            // clear icon.
            if(!Tools.isEmpty(s.toString())){
                mIvClear.setVisibility(View.VISIBLE);
            }else{
                mIvClear.setVisibility(View.GONE);
            }

        }
    }
}
