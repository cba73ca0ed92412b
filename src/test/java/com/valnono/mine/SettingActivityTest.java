/*
 * Tests the settings screen and the screens it opens: the cache size readout and clearing, the
 * about screen's version, changing the password and then signing in, and signing out. setUp signs
 * in before each test. open taps a settings row, checks which activity was started and returns its
 * intent, so that screen can be built from it. Password changes are checked end to end: afterwards
 * the old password is refused by the server and the new one signs in.
 */
package com.valnono.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valnono.R;
import com.valnono.TestServer;
import com.valnono.Utils.SpUtil;
import com.valnono.account.LoginActivity;
import com.valnono.base.SystemConsts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, with the about and change-password screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private StubServer server;
    /**
     * Application context for the preference reads and writes of the user token.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        TestServer.signIn(app);
    }

    private Activity setting() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Throws on getComponent if the click started nothing, so a missing start fails the test as
     * well.
     */
    private Intent open(Activity activity, int row, Class<?> expected) {
        activity.findViewById(row).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        // The cache folder is emptied first so the size shown comes only from the two files made
        // here.
        File dir = new File(SystemConsts.Cach_Directory);
        dir.mkdirs();
        for (File left : dir.listFiles()) { // pictures other tests compressed for upload
            left.delete();
        }
        // setLength gives exact sizes, 1024 KiB here and 512 KiB below, without writing content.
        try (RandomAccessFile file = new RandomAccessFile(new File(dir, "a.jpg"), "rw")) {
            file.setLength(1024 * 1024);
        }
        try (RandomAccessFile file = new RandomAccessFile(new File(dir, "b.jpg"), "rw")) {
            file.setLength(512 * 1024);
        }
        Activity activity = setting();
        TextView size = (TextView) activity.findViewById(R.id.tv_clear);
        // 1024 KiB plus 512 KiB is 1.5 MiB, shown as 1.5M.
        TestServer.waitFor(() -> size.getText().toString().equals("1.5M"));

        activity.findViewById(R.id.ll_setting_clear).performClick();
        // Clearing finishes within the click: files, label and toast are checked with no wait.
        assertEquals(0, dir.listFiles().length);
        assertEquals("0M", size.getText().toString());
        assertEquals("清理完成～", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUsShowsTheVersion() {
        Intent about = open(setting(), R.id.ll_setting_about_us, AboutUsActivity.class);
        Activity activity = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("版本号：3.6", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
    }

    /**
     * Builds the change-password screen from the given intent, fills the old password, the new one
     * and its repeat, and presses confirm without waiting.
     */
    private Activity changePwd(Intent intent, String old, String pwd, String again) {
        Activity activity = Robolectric.buildActivity(ChangePwdActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) activity.findViewById(R.id.et_new_pwd)).setText(pwd);
        ((EditText) activity.findViewById(R.id.et_new_pwd2)).setText(again);
        activity.findViewById(R.id.bt_sure).performClick();
        return activity;
    }

    /**
     * Signs in with the fixed test phone number and the given password, returning right after the
     * login press.
     */
    private Activity signIn(String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(TestServer.PHONE);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    @Test
    public void newPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        Intent intent = open(setting(), R.id.ll_login_pwd, ChangePwdActivity.class);
        Activity activity = changePwd(intent, "123456", "654321", "654321");
        TestServer.waitFor(activity::isFinishing);

        // Blanking the stored token makes the two sign-ins below start signed out.
        SpUtil.getInstance(app).putString(SystemConsts.USER_TOKEN, "");
        Activity old = signIn("123456");
        TestServer.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        Activity login = signIn("654321");
        // A successful sign-in closes the login screen and stores a non-empty token.
        TestServer.waitFor(login::isFinishing);
        assertFalse(SpUtil.getInstance(app).getString(SystemConsts.USER_TOKEN, "").isEmpty());
    }

    @Test
    public void unequalNewPasswordsAreRefused() throws Exception {
        // The two new passwords differ only in their last character.
        Activity activity = changePwd(new Intent(), "123456", "654321", "654322");
        assertEquals("两次输入的新密码不一致！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        Thread.sleep(300); // time for a request, had one been sent
        TestServer.waitFor(() -> true);
        // The stored password keeping its seed value shows no change reached the server.
        assertEquals("123456", server.state().byId("owners", 1).get("password").getAsString());
    }

    @Test
    public void signOutBlanksTheTokenAndOpensLogin() {
        Activity activity = setting();
        open(activity, R.id.tv_check_out, LoginActivity.class);
        // With x as the default, an empty result can only come from a stored empty string, not
        // from a missing key.
        assertEquals("", SpUtil.getInstance(app).getString(SystemConsts.USER_TOKEN, "x"));
        assertTrue(activity.isFinishing());
    }
}
