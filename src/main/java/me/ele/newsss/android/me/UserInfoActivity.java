/*
 * Runs the screen for editing the signed-in user's profile: the activity hosts one fragment that
 * shows nickname, signature and avatar from the profile stored in UserManager. The nickname and
 * signature rows open InfoEditActivity, and the edits come back as bus events that update both the
 * label and the stored profile. The avatar runs in a fixed order: a camera or gallery choice, then
 * a crop, then a preview and an upload. The upload goes through a loader keyed by
 * ACTION_UPLOAD_AVATAR, and its reply sets the stored picture URL and reloads the image.
 */
package me.ele.newsss.android.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import me.ele.newsss.R;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.base.LoadFragment;
import me.ele.newsss.event.ClickErrorViewEvent;
import me.ele.newsss.event.NickNameEditEvent;
import me.ele.newsss.event.SignatureEditEvent;
import me.ele.newsss.loader.UploadAvatorLoader;
import me.ele.newsss.manager.UserManager;
import me.ele.newsss.model.AvatorResult;
import me.ele.newsss.model.UserInfoResult;
import me.ele.newsss.net.UrlUtil;
import me.ele.newsss.util.DialogUtil;
import me.ele.newsss.util.PhotoHelper;
import me.ele.newsss.util.SpUtils;
import me.ele.newsss.util.ToastUtil;
import me.ele.newsss.util.Tools;

import retrofit.Response;

public class UserInfoActivity extends BaseActivity {
    @Override
    public void addContainer() {
        replaceFragment(R.id.container, new UserInfoFragment(), false);
    }

    /**
     * Fields are bound in onViewCreated, so the event handlers and loadFinished expect a created
     * view.
     */
    public static class UserInfoFragment extends LoadFragment {
        private ImageView mIvAvator;
        private TextView mTvNickName;
        private TextView mTvSignature;
        /**
         * The crop intent and the lookup of its output both use this name, so the two steps must
         * agree on it.
         */
        private static final String IMAGE_NAME_AVATAR = "avatar.jpg";
        /**
         * The same id goes to startLoad, onCreateLoader and loadFinished, and is how all three
         * recognise the upload.
         */
        private static final int ACTION_UPLOAD_AVATAR = 1;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_userinfo_edit, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.title_edit_userinfo));
            view.findViewById(R.id.left_icon).setOnClickListener(v -> finish());
            mIvAvator = (ImageView) view.findViewById(R.id.iv_avator);
            RelativeLayout layoutAvator = (RelativeLayout) view.findViewById(R.id.layout_avator);
            RelativeLayout layoutNick = (RelativeLayout) view.findViewById(R.id.layout_nick);
            RelativeLayout layoutSignature = (RelativeLayout) view.findViewById(R.id.layout_signature);
            layoutAvator.setOnClickListener(v -> showAvatorSelectDialog());
            layoutNick.setOnClickListener(v -> goToEditFragment(InfoEditActivity.FRAGMENT_NICKEDIT));
            layoutSignature.setOnClickListener(v -> goToEditFragment(InfoEditActivity.FRAGMENT_SINGATURE));
            mTvNickName = (TextView) view.findViewById(R.id.tv_nick);
            mTvSignature = (TextView) view.findViewById(R.id.tv_signature);
            // With no stored profile, the fields keep their layout defaults and no avatar is
            // loaded.
            if (UserManager.getInstance().getUserInfo() != null) {
                Tools.setTextSafe(mTvNickName, UserManager.getInstance().getUserInfo().getNickName());
                Tools.setTextSafe(mTvSignature, UserManager.getInstance().getUserInfo().getBrifIntro());
                Glide.with(baseActivity).load(UserManager.getInstance().getUserInfo().getPic()).into(mIvAvator);
            }
        }

        /**
         * The editor index travels in the bundle under "fragment_index", and its value picks the
         * nickname or signature editor.
         */
        private void goToEditFragment(int index) {
            Bundle bundle = new Bundle();
            bundle.putInt("fragment_index", index);
            goToOthers(InfoEditActivity.class, bundle);
        }

        private void showAvatorSelectDialog() {
            DialogUtil.getSelectDialog(baseActivity, "更换头像", getResources().getStringArray(R.array.avatar_option), (dialog, which) -> {
                // Index 0 of R.array.avatar_option opens the camera and any other index opens the
                // gallery.
                if (which == 0) {
                    startActivityForResult(PhotoHelper.buildPhotoCaptureIntent(), PhotoHelper.FLAG_CAPTURE);
                } else {
                    startActivityForResult(PhotoHelper.buildPhotoPickedIntent(), PhotoHelper.FLAG_PICKED);
                }
            }).show();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled or failed result at any step ends the flow here, so no crop or upload
            // follows.
            if (resultCode != RESULT_OK) {
                return;
            }

            switch (requestCode) {
                case PhotoHelper.FLAG_CAPTURE:
                    // A capture result is cropped from PhotoHelper's temp Uri rather than from the
                    // returned data.
                    startActivityForResult(PhotoHelper.buildCropIntent(PhotoHelper.getTempUri(), IMAGE_NAME_AVATAR), PhotoHelper.FLAG_CROP);
                    break;

                case PhotoHelper.FLAG_PICKED:
                    // A gallery result carries the chosen image's Uri in data.
                    startActivityForResult(PhotoHelper.buildCropIntent(data.getData(), IMAGE_NAME_AVATAR), PhotoHelper.FLAG_CROP);
                    break;

                case PhotoHelper.FLAG_CROP:
                    // The cropped image is found through the same IMAGE_NAME_AVATAR name given to
                    // the crop intent, and a null Uri skips both preview and upload.
                    Uri uri = PhotoHelper.getTempUri(IMAGE_NAME_AVATAR);
                    if (uri != null) {
                        try {
                            InputStream in = getActivity().getContentResolver().openInputStream(uri);
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            in.close();
                            mIvAvator.setImageBitmap(bitmap);
                        } catch (IOException e) {
                            // A failed read only loses the preview; the upload below still runs
                            // with the path.
                            e.printStackTrace();
                        }
                        // The Uri's path is passed on as a file path and becomes the File in
                        // onCreateLoader.
                        uploadAvatar(uri.getPath());
                    }
                    break;
            }
        }

        private void uploadAvatar(String path) {
            // An empty path starts no load.
            if (!Tools.isEmpty(path)) {
                Bundle bundle = new Bundle();
                bundle.putString("path", path);
                // The path reaches onCreateLoader under the "path" key of this bundle.
                startLoad(ACTION_UPLOAD_AVATAR, bundle, this);
            }
        }

        @Subscribe(threadMode = ThreadMode.MainThread)
        public void event(NickNameEditEvent event) {
            // The new nickname is shown and also written to the stored profile, so later reads of
            // the profile match the screen.
            mTvNickName.setText(event.getNickName());
            // Kept in the stored profile, which the editor fills its field from.
            UserInfoResult.UserInfoReinfo userInfo = UserManager.getInstance().getUserInfo();
            userInfo.setNickName(event.getNickName());
            UserManager.getInstance().setUserInfo(userInfo);
        }

        @Subscribe(threadMode = ThreadMode.MainThread)
        public void event(SignatureEditEvent event) {
            // The signature is handled the same way: shown, then stored as the profile's brief
            // intro.
            mTvSignature.setText(event.getSignature());
            // Kept in the stored profile, which the editor fills its field from.
            UserInfoResult.UserInfoReinfo userInfo = UserManager.getInstance().getUserInfo();
            userInfo.setBrifIntro(event.getSignature());
            UserManager.getInstance().setUserInfo(userInfo);
        }

        @Override
        protected void loadFinished(int action, Response response) {
            // The progress dialog is dismissed before the action is checked, so it closes for
            // every finished load.
            mProgressDialog.dismiss();
            if (action == ACTION_UPLOAD_AVATAR) {
                AvatorResult model = (AvatorResult) response.body();
                // On success, the returned picture URL replaces the stored one and is loaded into
                // the view, which replaces the local preview.
                if (model != null && model.isSuccess()) {
                    ToastUtil.toast("头像上传成功");
                    UserInfoResult.UserInfoReinfo userInfo = UserManager.getInstance().getUserInfo();
                    userInfo.setPic(model.getReinfo().getPic());
                    UserManager.getInstance().setUserInfo(userInfo);
                    Glide.with(baseActivity).load(model.getReinfo().getPic()).into(mIvAvator);
                } else {
                    // A null body gives a generic failure toast; otherwise the server's message
                    // from reinfo is shown.
                    ToastUtil.toast(null == model ? "请求失败" : model.getReinfo().Msg);
                }
            }
        }

        @Override
        protected void onErrorPageInitComplete() {

        }

        @Override
        protected void onClickErrorViewEvent(ClickErrorViewEvent event) {

        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            // Any id other than ACTION_UPLOAD_AVATAR returns null.
            UploadAvatorLoader loader = null;
            if (id == ACTION_UPLOAD_AVATAR) {
                String path = args.getString("path");
                File file = new File(path);
                // The upload is built from the avatar URL, the token kept in SpUtils and the
                // cropped file.
                loader = new UploadAvatorLoader(getActivity(), UrlUtil.uploadAvator(), SpUtils.getToken(), file);
            }
            return loader;
        }
    }
}
