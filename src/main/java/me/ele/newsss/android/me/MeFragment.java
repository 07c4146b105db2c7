/*
 * Shows the signed-in user's profile and opens the screens for editing it, viewing course records
 * and resetting the password. Each time the fragment resumes, requestData starts loader action 0,
 * and onCreateLoader builds a UserInfoLoader with the saved token. loadFinished first stores a
 * successful result in UserManager, and initData then reads it back from there to fill the views.
 * A null or unsuccessful result only shows a toast, so the views keep their earlier contents.
 * Logout asks for confirmation and calls the logout endpoint; whether the call succeeds or fails,
 * it clears UserManager and opens the login screen.
 */
package me.ele.newsss.android.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import me.ele.newsss.R;
import me.ele.newsss.android.LoginActivity;
import me.ele.newsss.base.LoadFragment;
import me.ele.newsss.event.ClickErrorViewEvent;
import me.ele.newsss.loader.UserInfoLoader;
import me.ele.newsss.manager.UserManager;
import me.ele.newsss.model.BaseResult;
import me.ele.newsss.model.UserInfoResult;
import me.ele.newsss.net.RestApi;
import me.ele.newsss.net.RetrofitFactory;
import me.ele.newsss.net.UrlUtil;
import me.ele.newsss.util.SpUtils;
import me.ele.newsss.util.ToastUtil;
import me.ele.newsss.util.Tools;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 个人信息面板fragment
 */
public class MeFragment extends LoadFragment {

    /**
     * These view fields are set in onViewCreated, which runs before onResume starts the load whose
     * result initData and updateBirtyday write into them.
     */
    private TextView mTvUserName;
    private TextView mTvBrifIntro;

    private RelativeLayout mLayoutPartyCourseRecord;
    private RelativeLayout mLayoutResetPwd;

    private TextView mTvWorkPermitNum;
    private TextView mTvEntryDate;
    private TextView mTvBirthday;
    private TextView mTvPartyCourseRecord;

    private ImageView mIvAvator;
    private ImageView mIvEdit;
    /**
     * This star is shown next to the birthday only when the birthday's month matches the current
     * month.
     */
    private ImageView iv_birthday;

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the profile when the user comes back from any of the
        // screens opened from here.
        requestData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.title_me));
        view.findViewById(R.id.left_icon).setVisibility(View.GONE);

        // 生日的⭐
        iv_birthday = (ImageView) view.findViewById(R.id.iv_birthday);
        mLayoutPartyCourseRecord = (RelativeLayout) view.findViewById(R.id.layout_party_course_record);
        mLayoutResetPwd = (RelativeLayout) view.findViewById(R.id.layout_reset_pwd);
        mIvAvator = (ImageView) view.findViewById(R.id.iv_avator);
        mIvEdit = (ImageView) view.findViewById(R.id.iv_edit);
        view.findViewById(R.id.layout_username).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToOthers(UserInfoActivity.class);
            }
        });
        mTvUserName = (TextView) view.findViewById(R.id.tv_username);
        mTvBrifIntro = (TextView) view.findViewById(R.id.tv_brif_intro);
        mTvWorkPermitNum = (TextView) view.findViewById(R.id.tv_work_permit_number);
        mTvEntryDate = (TextView) view.findViewById(R.id.tv_entry_date);
        mTvBirthday = (TextView) view.findViewById(R.id.tv_birthday);
        mTvPartyCourseRecord = (TextView) view.findViewById(R.id.tv_course_number);

        mLayoutPartyCourseRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToOthers(PartyClassRecordActivity.class);
            }
        });

        mLayoutResetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToOthers(ResetPasswordActivity.class);
            }
        });



        view.findViewById(R.id.layout_entry_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entry date and birthday share one edit page; only the "data" string differs
                // between the two.
                goToEditFragment(InfoEditActivity.FRAGMENT_ENTRY_DATE,"entry_date");
            }
        });

        view.findViewById(R.id.layout_birthday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToEditFragment(InfoEditActivity.FRAGMENT_ENTRY_DATE,"birthday");
            }
        });
        view.findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button has a null listener, so it only closes the dialog and nothing
                // is sent.
                new AlertDialog.Builder(baseActivity).setTitle("退出登录").setMessage("确定要登出账号吗?").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mProgressDialog.show();
                        // Here the token comes from UserManager, while onCreateLoader reads it
                        // from SpUtils.
                        RetrofitFactory.getRetorfit().create(RestApi.class).logout(UrlUtil.logout(), UserManager.getInstance().getToken()).enqueue(new Callback<BaseResult>() {
                            // Both callbacks do the same work, so the local session is cleared and
                            // the login screen opens even when the server request fails.
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                mProgressDialog.dismiss();
                                UserManager.getInstance().clear();
                                goToOthersF(LoginActivity.class);
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                mProgressDialog.dismiss();
                                UserManager.getInstance().clear();
                                goToOthersF(LoginActivity.class);
                            }
                        });
                    }
                }).show();
            }
        });
    }

    private void requestData() {
        // Action 0 is the only one used here; onCreateLoader ignores both the action and the
        // bundle.
        startLoad(0, null, this);
    }

    /**
     * 编辑界面
     *
     * @param index
     */
    private void goToEditFragment(int index, String data) {
        // InfoEditActivity gets the page index under "fragment_index" and the field name under
        // "data", for example "birthday".
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_index", index);
        bundle.putString("data",data);
        goToOthers(InfoEditActivity.class, bundle);
    }

    @Override
    protected void onErrorPageInitComplete() {

    }

    @Override
    protected void onClickErrorViewEvent(ClickErrorViewEvent event) {

    }

    @Override
    protected void loadFinished(int action, Response result) {
        // A null Response is turned into a null result here, which leads to the "请求失败" toast
        // below. The body is cast to UserInfoResult because UserInfoLoader is the only loader this
        // fragment creates.
        UserInfoResult userInfoResult = result == null ? null : (UserInfoResult) result.body();
        if (userInfoResult != null && userInfoResult.isSuccess()) {
            // The result is stored before initData runs because initData reads from UserManager,
            // not from this result.
            UserManager.getInstance().setUserInfo(userInfoResult.getReinfo());
            initData();
        } else {
            // When the reply is present but not successful, the server's own message from reinfo
            // is shown instead.
            ToastUtil.toast(userInfoResult == null ? "请求失败" : userInfoResult.getReinfo().Msg);
        }
    }

    private void initData() {
        // Nothing is changed when UserManager holds no profile, so the layout's default text stays
        // in place.
        UserInfoResult.UserInfoReinfo userInfoReinfo = UserManager.getInstance().getUserInfo();
        if (userInfoReinfo != null) {
            Tools.setTextSafe(mTvUserName, userInfoReinfo.getNickName());
            Tools.setTextSafe(mTvBrifIntro, userInfoReinfo.getBrifIntro());
            Tools.setTextSafe(mTvWorkPermitNum, userInfoReinfo.getWorkId());
            Tools.setTextSafe(mTvEntryDate, userInfoReinfo.getEntryTime());
            Tools.setTextSafe(mTvBirthday, userInfoReinfo.getBirthday());
            updateBirtyday(userInfoReinfo.getBirthday());

            // The course count is written only when it is present, for example "12" becomes "12课".
            // An empty value leaves the previous text in place.
            if (!Tools.isEmpty(userInfoReinfo.getPartyCourseNum())) {
                mTvPartyCourseRecord.setText(userInfoReinfo.getPartyCourseNum() + "课");
            }
            // Glide loads the avatar from the profile's pic value into the avatar view, tied to
            // the host activity.
            Glide.with(baseActivity).load(userInfoReinfo.getPic()).into(mIvAvator);
        }
    }

    /**
     * 当月生日显示⭐
     * @param birthday
     */
    private void updateBirtyday(String birthday) {
        // An empty birthday always hides the star.
        if (Tools.isEmpty(birthday)) {
            iv_birthday.setVisibility(View.GONE);
            return;
        }

        Calendar curr = Calendar.getInstance();
        // Calendar.MONTH counts from zero on both sides of the comparison, so the values can be
        // compared directly. For example, "1990-03-15" gives month 2, so the star shows during any
        // March.
        int currMonth = curr.get(Calendar.MONTH);

        // The birthday must be in yyyy-MM-dd form. If parsing fails, the exception is only printed
        // and the star keeps whatever visibility it had before.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sf.parse(birthday);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());
            int month = calendar.get(Calendar.MONTH);
            if(currMonth==month){
                iv_birthday.setVisibility(View.VISIBLE);
            }else{
                iv_birthday.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Loader onCreateLoader(int action, Bundle bundle) {
        // The URL comes from UrlUtil.getUserInfo and the token from SpUtils; the loader's result
        // arrives in loadFinished.
        return new UserInfoLoader(baseActivity, UrlUtil.getUserInfo(), SpUtils.getToken());
    }
}
