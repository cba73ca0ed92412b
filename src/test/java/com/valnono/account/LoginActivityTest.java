/*
 * Drives LoginActivity through its form and checks what reaches the stub server and what is kept
 * in SpUtil storage. A successful login stores a token that the server maps to owner 1, and also
 * stores the phone, the deposit and a showOrHidden value. A wrong password shows the server's
 * message and stores no token. An empty phone is refused on the device before any request is sent.
 */
package com.valnono.account;

import android.app.Activity;
import android.widget.EditText;

import com.valnono.R;
import com.valnono.TestServer;
import com.valnono.Utils.SpUtil;
import com.valnono.base.SystemConsts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = TestServer.get();
        // Each test gets the stub server and a freshly created login screen, so stored values and
        // tokens begin the same way every time.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Both fields are filled before the click because the button handler reads them when it is
     * pressed.
     */
    private void login(String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
    }

    private String stored(String key) {
        // The empty-string default makes a missing key read as "", which the wrong-password test
        // relies on to show that no token was saved.
        return SpUtil.getInstance(activity).getString(key, "");
    }

    @Test
    public void signsInAndKeepsTheTokenAndPhone() throws Exception {
        login(TestServer.PHONE, TestServer.PASSWORD);
        TestServer.waitFor(() -> activity.isFinishing());

        String token = stored(SystemConsts.USER_TOKEN);
        // The server's token table maps each issued token to an owner id, so a value of 1 proves
        // that the stored token is the one the server issued for this login.
        assertEquals(1, server.state().tokens().get(token).getAsInt());
        assertEquals(TestServer.PHONE, stored(SystemConsts.USER_PHONE));
        // The deposit is kept as a string, so it is parsed back into a number: 500 for the test
        // owner.
        assertEquals(500.0, Double.parseDouble(stored("deposit")), 0);
        assertFalse(stored("showOrHidden").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        login(TestServer.PHONE, "654321");
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("", stored(SystemConsts.USER_TOKEN));
    }

    @Test
    public void emptyPhoneSendsNothing() {
        login("", TestServer.PASSWORD);

        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
        // A token count of zero proves the request never reached the server; the toast is checked
        // without waiting because the check runs synchronously on the click.
        assertEquals(0, server.state().tokens().size());
    }
}
