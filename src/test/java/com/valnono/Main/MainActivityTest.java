/*
 * Robolectric tests of MainActivity, the home screen, against the stub server, which is fetched
 * before each test. They cover the signed-out view and its redirect to login, the signed-in
 * profile and the screen each tile opens, and a failed profile load. They also cover the deposit
 * prompt after signing in through LoginActivity, and the second back press that finishes the
 * activity and exits the process. The exit is caught by a temporary SecurityManager that turns
 * System.exit into an exception and records its status.
 */
package com.valnono.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnono.Entity.UserEntity;
import com.valnono.R;
import com.valnono.TestServer;
import com.valnono.account.LoginActivity;
import com.valnono.mine.FangYuanGuanLiActivity;
import com.valnono.mine.HeTongActivity;
import com.valnono.mine.SettingActivity;
import com.valnono.mine.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void server() {
        TestServer.get();
    }

    /**
     * Takes the next started intent and returns its target class name; it throws if nothing was
     * started.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void signedOutShowsLoginAndTilesAskForIt() {
        // No signIn is called here, so the screen opens without an account.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_login).getVisibility());
        assertEquals("押金:0.00", text(main, R.id.tv_yaJin));
        main.findViewById(R.id.tv_fygl).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
    }

    @Test
    public void signedInShowsTheOwnerAndEachTileOpensItsScreen() throws Exception {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        // Only create runs at first, so the profile reply can be waited for before the later
        // lifecycle steps.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).create();
        final MainActivity main = home.get();
        TestServer.waitFor(() -> text(main, R.id.mine_user_name).equals("房东小王"));
        // onResume loads the profile again behind the loading dialog: wait for that reply too
        home.start().postCreate(null).resume().visible();
        final Dialog reload = ShadowDialog.getLatestDialog();
        TestServer.waitFor(() -> !reload.isShowing());

        assertEquals("押金：500.0", text(main, R.id.tv_yaJin));
        assertEquals(View.GONE, main.findViewById(R.id.bt_login).getVisibility());
        // tiles and screens are paired by index, so they must keep the same length and order.
        int[] tiles = {R.id.ll_yaJin, R.id.tv_user_score, R.id.tv_fygl, R.id.tv_kfrc, R.id.tv_wdht,
                R.id.tv_yaoShi, R.id.tv_xiaoXi, R.id.tv_setting};
        Class<?>[] screens = {YaJin.class, UserInfoActivity.class, FangYuanGuanLiActivity.class,
                KanFangRiCheng.class, HeTongActivity.class, TtlockListActivity.class, MessageCenter.class,
                SettingActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (screens[i] == UserInfoActivity.class) {
                // The profile screen receives the loaded UserEntity as a serializable extra.
                assertEquals("房东小王", ((UserEntity) intent.getSerializableExtra("entity")).user.userName);
            }
        }
    }

    @Test
    public void theDepositTileOpensWhenTheProfileFailedToLoad() throws Exception {
        // The stored token is replaced before the screen is created. Waiting for any toast marks
        // that the profile reply was handled, and after that the deposit tile must still open
        // YaJin.
        com.valnono.Utils.SpUtil.getInstance(RuntimeEnvironment.getApplication())
                .putString(com.valnono.base.SystemConsts.USER_TOKEN, "expired");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        main.findViewById(R.id.ll_yaJin).performClick();
        assertEquals(YaJin.class.getName(), started(main));
    }

    /** Signs in from the home screen through LoginActivity, as the user does, and returns to it. */
    private MainActivity homeAfterSignIn(String phone) throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.bt_login).performClick();
        Intent toLogin = shadowOf(home.get()).getNextStartedActivity();
        // The home screen is paused and stopped as it would be under the login screen, so the
        // later restart and resume run its return path.
        home.pause().stop();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(TestServer.PASSWORD);
        login.findViewById(R.id.bt_login).performClick();
        // The login screen finishes once the sign-in reply has been handled.
        TestServer.waitFor(login::isFinishing);
        final MainActivity main = home.restart().resume().get();
        // Waits for the reloaded profile name before the caller looks for a prompt.
        TestServer.waitFor(() -> text(main, R.id.mine_user_name).length() > 0);
        return main;
    }

    @Test
    public void signInWithNoDepositOffersToPayIt() throws Exception {
        // The test expects the account behind this number to have no deposit.
        MainActivity main = homeAfterSignIn("13900000000");

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // Confirming closes the prompt and starts PayActivity with index 0.
        prompt.findViewById(R.id.bt_sure).performClick();
        assertFalse(prompt.isShowing());
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(0, pay.getIntExtra("index", -1));
    }

    @Test
    public void signInWithADepositOffersNothing() throws Exception {
        homeAfterSignIn(TestServer.PHONE);

        // No alert dialog was created at any point during the sign-in.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aSecondBackWithinThreeSecondsExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press is consumed and only shows the toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        final int[] status = {-1};
        // checkPermission allows everything, so installing and removing this manager still works.
        // checkExit records the status and throws, which hands control back to this test when the
        // second press calls exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Reached only if the second press did not try to exit.
            fail("no exit");
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally so that later tests run without it.
            System.setSecurityManager(null);
        }
        assertEquals(0, status[0]);
        // The activity is also finishing, so finish was called before the exit call.
        assertTrue(main.isFinishing());
    }
}
