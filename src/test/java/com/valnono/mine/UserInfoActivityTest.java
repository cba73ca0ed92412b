/*
 * Tests the signed-in owner's profile screen against the server. setUp signs in, opens the screen
 * and waits for the seeded nickname, so every test starts with the profile loaded. Each edit goes
 * through the screen's own sheet, picker or activity result, and the test waits until owner 1's
 * stored field changes. The avatar tests follow a picture from the gallery or camera into
 * ClipActivity and, for the gallery, on to the server's file store; two tests cover the
 * verification row with and without a loaded profile.
 */
package com.valnono.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valnono.Main.ResetNick;
import com.valnono.R;
import com.valnono.TestServer;
import com.valnono.Utils.SpUtil;
import com.valnono.base.SystemConsts;
import com.valnono.widget.citypicker.CityPickerActivity;
import com.valrenia.jumpboxlibrary.activity.ClipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private StubServer server;
    /**
     * Profile screen built in setUp; text reads from it.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The seeded nickname appearing means the profile reply has been applied before any test
        // runs.
        TestServer.waitFor(() -> text(R.id.tv_nickName).equals("房东小王"));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JsonObject owner() {
        return server.state().byId("owners", 1);
    }

    @Test
    public void showsTheOwnerFromTheServer() {
        assertEquals("男", text(R.id.show_sex));
        assertEquals("1985-6-18", text(R.id.tv_birthday));
        assertEquals("浙江省杭州市西湖区", text(R.id.tv_address));
        assertEquals("已婚", text(R.id.tv_hun_yin));
        assertEquals("自由职业", text(R.id.tv_zhi_ye));
        assertEquals("13800000000", text(R.id.tv_phone));
        // Owner 1 is seeded unverified.
        assertEquals("未认证", text(R.id.tv_nameY));
    }

    @Test
    public void nicknameFromResetNickIsSaved() throws Exception {
        activity.findViewById(R.id.ll_userName).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResetNick.class.getName(), started.getComponent().getClassName());
        // The screen takes ResetNick's answer under result code 500, with the new name in the
        // nickName extra.
        shadowOf(activity).receiveResult(started, 500, new Intent().putExtra("nickName", "王老板"));
        TestServer.waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("王老板", owner().get("userName").getAsString());
    }

    @Test
    public void sexIsSaved() throws Exception {
        activity.findViewById(R.id.ll_sex).performClick();
        Screens.tapSheetItem("女");
        // The chosen row is stored on the server as sex 0.
        TestServer.waitFor(() -> owner().get("sex").getAsInt() == 0);
        assertEquals("女", text(R.id.show_sex));
    }

    @Test
    public void birthdayFromThePickerIsSaved() throws Exception {
        activity.findViewById(R.id.ll_age).performClick();
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((DatePicker) popup.getContentView().findViewById(R.id.dp_date)).updateDate(1990, 4, 3);
        popup.getContentView().findViewById(R.id.bt_date_sure).performClick();
        TestServer.waitFor(() -> owner().get("birthday").getAsString().equals("1990-5-3"));
        assertEquals("1990-5-3", text(R.id.tv_birthday));
    }

    @Test
    public void addressFromTheCityPickerIsSaved() throws Exception {
        activity.findViewById(R.id.ll_place).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CityPickerActivity.class.getName(), started.getComponent().getClassName());
        // The city picker's answer comes back under result code 402 with the name in AreaName.
        shadowOf(activity).receiveResult(started, 402, new Intent().putExtra("AreaName", "上海市"));
        TestServer.waitFor(() -> owner().get("address").getAsString().equals("上海市"));
    }

    @Test
    public void marriageIsSaved() throws Exception {
        activity.findViewById(R.id.ll_hun_yin).performClick();
        Screens.tapSheetItem("离异");
        // The chosen row is stored as marriageStatus 2.
        TestServer.waitFor(() -> owner().get("marriageStatus").getAsInt() == 2);
    }

    @Test
    public void jobIsSaved() throws Exception {
        activity.findViewById(R.id.ll_zhi_ye).performClick();
        Screens.tapSheetItem("学生");
        TestServer.waitFor(() -> owner().get("job").getAsString().equals("学生"));
    }

    @Test
    public void croppedAvatarIsUploadedAndServed() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.ll_minehead).performClick();
        Screens.tapSheetItem("从相册选择");
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picture = new File("stubs/server/files/house1.png").getAbsoluteFile(); // 120 x 90
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent clip = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClipActivity.class.getName(), clip.getComponent().getClassName());
        // ClipActivity receives the picked file's path in its path extra.
        assertEquals(picture.getPath(), clip.getStringExtra("path"));
        Activity clipActivity = Robolectric.buildActivity(ClipActivity.class, clip).setup().get();
        clipActivity.findViewById(R.id.tv_commit).performClick();
        // Confirming the crop sets RESULT_OK and returns the cropped file's path in the result
        // intent.
        assertEquals(Activity.RESULT_OK, shadowOf(clipActivity).getResultCode());
        Intent cropped = shadowOf(clipActivity).getResultIntent();
        BitmapFactory.Options square = new BitmapFactory.Options();
        BitmapFactory.decodeFile(cropped.getStringExtra("path"), square);
        // The crop is a square on the shorter side: the 120 by 90 picture gives 90 by 90.
        assertEquals(90, square.outWidth);
        assertEquals(90, square.outHeight);

        // Handing the crop back starts the upload; the wait ends when headPhoto no longer holds
        // the seeded head1.png.
        shadowOf(activity).receiveResult(clip, Activity.RESULT_OK, cropped);
        TestServer.waitFor(() -> !owner().get("headPhoto").getAsString().equals("head1.png"));
        // Fetching the new name under file/ shows the server stored a non-empty file.
        String url = server.url() + "file/" + owner().get("headPhoto").getAsString();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            assertTrue(response.body().bytes().length > 0);
        }
    }

    @Test
    public void unverifiedOwnerStartsVerificationAtStepOne() {
        // The owner is unverified, so the row opens step one.
        activity.findViewById(R.id.ll_name).performClick();
        assertEquals(IdentStepOneActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCertificationRowDoesNothingWhenTheProfileFailedToLoad() throws Exception {
        // The server does not know this token, so the profile request fails with the
        // expired-session toast and the screen has no loaded profile.
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putString(SystemConsts.USER_TOKEN, "expired");
        Activity fresh = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TestServer.waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        fresh.findViewById(R.id.ll_name).performClick();
        assertNull(shadowOf(fresh).getNextStartedActivity());
    }

    @Test
    public void aCameraShotIsCroppedAfterTheScreenIsRecreated() throws Exception {
        // One-element array so the anonymous provider can record the argument it is called with.
        String[] shot = new String[1];
        // the device's media store, which gives the camera's output file a content address
        ContentProvider media = new ContentProvider() {
            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                shot[0] = arg;
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/1"));
                return out;
            }
            // The other provider methods are empty, as only call is used.
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        };
        // Attaching info with the media store authority and registering under it sends the app's
        // resolver calls for that authority here.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class).setup();
        screen.get().findViewById(R.id.ll_minehead).performClick();
        Screens.tapSheetItem("拍照");
        // Recreating between choosing the camera and getting its result means the result reaches a
        // new instance.
        screen.recreate();
        // A camera result with RESULT_OK and no data, delivered directly with PHOTOTAKE.
        screen.get().onActivityResult(UserInfoActivity.PHOTOTAKE, Activity.RESULT_OK, null);
        // The crop must open on the same path handed to the media store before recreation, so that
        // path has to survive the recreate.
        assertEquals(shot[0], shadowOf(screen.get()).getNextStartedActivity().getStringExtra("path"));
    }
}
