/*
 * Tests the profile screen reached from the Me tab: taking an avatar with the camera, cropping and
 * uploading it, and editing the nickname and the signature. The avatar test mounts external
 * storage and registers MediaStoreProvider to answer the media store. It then delivers the camera
 * and crop results by hand with receiveResult, after writing the cropped image to the file
 * PhotoHelper names. The editing tests go through MeTest's tap and text helpers. They then check
 * the profile screen, the server's copy of the profile and the editor when it is reopened.
 */
package me.ele.newsss.android.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import me.ele.newsss.AppTestCase;
import me.ele.newsss.MainActivity;
import me.ele.newsss.R;
import me.ele.newsss.manager.UserManager;
import me.ele.newsss.util.FileCacheUtil;
import me.ele.newsss.util.PhotoHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoTest extends AppTestCase {

    /**
     * A small PNG image kept as Base64; the uploaded picture must come back as exactly these
     * bytes.
     */
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8Dw"
            + "HwAFBQIAX8jx0gAAAABJRU5ErkJggg==", Base64.DEFAULT);

    @Test
    public void avatarFromCameraIsCroppedAndUploaded() throws Exception {
        // the phone has its SD card, and a media store that takes the camera's output file
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the provider under the MediaStore authority, so calls to that authority reach
        // MediaStoreProvider.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        UserInfoActivity profile = openProfile();
        IntentForResult camera = chooseAvatarOption(profile, 0); // 拍照
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Masking keeps the lower 16 bits, the request code the screen chose, since support
        // fragments put their own index in the bits above.
        assertEquals(1, camera.requestCode & 0xffff);
        // The camera's result carries no data intent.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);

        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(3, crop.requestCode & 0xffff);
        // The test writes the PNG to the crop's target file itself before delivering the crop's
        // result.
        try (FileOutputStream out = new FileOutputStream(new File(PhotoHelper.getTempUri("avatar.jpg").getPath()))) {
            out.write(PNG);
        }
        // the cropped picture lies in the cache's pics folder
        assertEquals(FileCacheUtil.getPicFilePath("avatar.jpg"), PhotoHelper.getTempUri("avatar.jpg").getPath());
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // The upload runs asynchronously, and its success toast is the signal that it finished.
        waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String pic = UserManager.getInstance().getUserInfo().getPic();
        // The picture URL must point at the test server, and fetching it must return the uploaded
        // bytes unchanged; pic is shown if the first check fails.
        assertTrue(pic, pic.startsWith(server.baseUrl()));
        assertArrayEquals(PNG, new OkHttpClient().newCall(new Request.Builder().url(pic).build()).execute().body().bytes());
    }

    @Test
    public void nicknameEditUpdatesProfileAndServer() throws Exception {
        UserInfoActivity profile = openProfile();
        assertEquals("张三", MeTest.text(profile, R.id.tv_nick));
        InfoEditActivity edit = MeTest.tap(profile, R.id.layout_nick, InfoEditActivity.class);
        assertEquals("张三", MeTest.text(edit, R.id.et_edit));
        // Spaces are typed around the name so the check below shows the saved nickname is trimmed.
        type(edit, R.id.et_edit, " 李四 ");
        MeTest.tap(edit, R.id.tv_summit, null);

        waitFor(edit::isFinishing);
        assertEquals("李四", MeTest.text(profile, R.id.tv_nick));
        // The server's copy of the profile holds the trimmed name as well.
        assertEquals("李四", MeTest.serverProfile().getNickName());
        // the editor reopens with what was saved
        assertEquals("李四", MeTest.text(MeTest.tap(profile, R.id.layout_nick, InfoEditActivity.class), R.id.et_edit));
    }

    @Test
    public void signatureKeepsFifteenCharactersAndShowsWhatIsLeft() throws Exception {
        UserInfoActivity profile = openProfile();
        InfoEditActivity edit = MeTest.tap(profile, R.id.layout_signature, InfoEditActivity.class);
        assertEquals("爱岗敬业", MeTest.text(edit, R.id.et_edit));
        // The counter shows what is left of 15 characters: 爱岗敬业 has 4, so 11 remain.
        assertEquals("11", MeTest.text(edit, R.id.tv_rest));
        // Blank input counts as empty: the edit is refused with a toast and the screen stays open.
        type(edit, R.id.et_edit, "   ");
        MeTest.tap(edit, R.id.tv_summit, null);
        assertEquals("请输入签名", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // Twenty characters are typed, and the field keeps the first 15: ten Chinese characters
        // and five Latin letters, each counting as one, so the counter drops to 0.
        type(edit, R.id.et_edit, "一二三四五六七八九十abcdefghij");
        assertEquals("一二三四五六七八九十abcde", MeTest.text(edit, R.id.et_edit));
        assertEquals("0", MeTest.text(edit, R.id.tv_rest));
        MeTest.tap(edit, R.id.tv_summit, null);
        waitFor(edit::isFinishing);
        assertEquals("一二三四五六七八九十abcde", MeTest.text(profile, R.id.tv_signature));
        assertEquals("一二三四五六七八九十abcde", MeTest.serverProfile().getBrifIntro());
        assertEquals("一二三四五六七八九十abcde",
                MeTest.text(MeTest.tap(profile, R.id.layout_signature, InfoEditActivity.class), R.id.et_edit));
    }

    /** Opened from the Me tab once it has the user info. */
    private static UserInfoActivity openProfile() {
        MainActivity main = logInToMain();
        click(MeTest.openMeTab(main), R.id.layout_username);
        return next(main, UserInfoActivity.class);
    }

    /**
     * Taps the avatar row, picks a dialog item by index (0 opens the camera) and returns the
     * activity started for a result.
     */
    private static IntentForResult chooseAvatarOption(UserInfoActivity profile, int option) {
        MeTest.tap(profile, R.id.layout_avator, null);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(option);
        return shadowOf(profile).getNextStartedActivityForResult();
    }

    /** Answers MediaStore.scanFile, run by the system for a camera intent's output file. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Returns a file Uri for the given path under EXTRA_STREAM, whatever method is called.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * The other operations go unused here: onCreate reports success and the rest return null
         * or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
