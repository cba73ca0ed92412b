/*
 * Tests the smart lock key list for the signed-in owner, whose lock account on the stub server
 * yields two keys. Opening a key either reports a failed connection or, when TTLockAPI has that
 * lock's address marked in range, records a sign row for the owner on the server. One test checks
 * that no lock account secrets appear in the log. Another checks that lock results arriving while
 * a plain Activity is in front cause no crash. A last one removes the lock account and expects the
 * not-opened toast.
 */
package com.valnono.Main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ttlock.bl.sdk.api.TTLockAPI;
import com.valnono.R;
import com.valnono.TTlock.sp.MyPreference;
import com.valnono.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TtlockListActivityTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        TestServer.signIn(app);
        // Coarse location is granted before any activity is built, so each screen finds the
        // permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // The in-range addresses are static on TTLockAPI, so clearing them keeps one test's lock
        // from being reachable in the next.
        TTLockAPI.clearInRange();
    }

    /**
     * Waits for an adapter and for exactly two laid-out children, so the getChildAt(0) and
     * getChildAt(1) calls in the tests are valid rows.
     */
    private ListView openKeyList() throws InterruptedException {
        TtlockListActivity activity = Robolectric.buildActivity(TtlockListActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.list);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        return list;
    }

    @Test
    public void listsTheKeysOfTheOwnersLockAccount() throws Exception {
        ListView list = openKeyList();
        assertEquals("晨曦花园1801", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("电量：35%", ((TextView) list.getChildAt(1).findViewById(R.id.tv_battery)).getText().toString());
        JsonObject lockUser = server.state().byId("lockUsers", 1);
        // The account's access token from the server is saved to MyPreference under ACCESS_TOKEN.
        assertEquals(lockUser.get("accessToken").getAsString(), MyPreference.getStr(app, MyPreference.ACCESS_TOKEN));
        // the lock account's password and token, and the keys' admin password and AES key, stay out of the log
        String[] secrets = {lockUser.get("username").getAsString(), lockUser.get("password").getAsString(),
                lockUser.get("accessToken").getAsString(), "MTExMTExMTE=", "a1,b2,c3"};
        // Every log line from the run is scanned, and a failing check reports the offending
        // message as its assertion text.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (String secret : secrets) assertFalse(item.msg, item.msg.contains(secret));
        }
    }

    @Test
    public void openingALockInRangeSignsIn() throws Exception {
        ListView list = openKeyList();
        // Only the address ending in 02 is put in range and the second row's open button is
        // clicked, so that row is the lock with this address.
        TTLockAPI.putInRange("C0:A1:B2:C3:D4:02");
        list.getChildAt(1).findViewById(R.id.bt_open).performClick();
        TestServer.waitFor(() -> server.state().table("signs").size() == 1);
        assertEquals("开门成功", ShadowToast.getTextOfLatestToast());
        // The single sign row belongs to owner 1, the owner that TestServer.signIn signs in.
        assertEquals(1, server.state().table("signs").get(0).getAsJsonObject().get("ownerId").getAsInt());
    }

    @Test
    public void aLockOutOfRangeFailsToConnect() throws Exception {
        ListView list = openKeyList();
        // Nothing was put in range, so the first row's lock cannot connect and no sign row is
        // recorded.
        list.getChildAt(0).findViewById(R.id.bt_open).performClick();
        TestServer.waitFor(() -> "设备连接失败，请重试!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.state().table("signs").size());
    }

    @Test
    public void lockResultsReachTheScreenInFrontWhateverOtherScreensDo() throws Exception {
        // A plain Activity is built first, then paused, stopped and destroyed once the key list is
        // up, so another screen has come and gone before the lock answers.
        ActivityController<Activity> behind = Robolectric.buildActivity(Activity.class).setup();
        ListView list = openKeyList();
        behind.pause().stop().destroy();
        list.getChildAt(0).findViewById(R.id.bt_open).performClick();
        TestServer.waitFor(() -> "设备连接失败，请重试!".equals(ShadowToast.getTextOfLatestToast()));

        // a screen that is not a BaseAtivity comes in front while the lock answers
        Robolectric.buildActivity(Activity.class).setup();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // A throwable on a worker thread would not fail the test by itself, so this handler
        // captures any uncaught one for the assertion after the finally block.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            // Row 0 still fails and row 1 connects, so both a failure and a success are delivered
            // while the plain Activity is in front.
            TTLockAPI.putInRange("C0:A1:B2:C3:D4:02");
            list.getChildAt(0).findViewById(R.id.bt_open).performClick();
            list.getChildAt(1).findViewById(R.id.bt_open).performClick();
            TestServer.waitFor(() -> server.state().table("signs").size() == 1);
        } finally {
            // The old handler is restored in finally, so the capturing handler never outlives this
            // test.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertNull(crash.get());
    }

    @Test
    public void anOwnerWithoutALockAccountIsTold() throws Exception {
        // Removing the first lockUsers row takes the owner's lock account away for this test only,
        // since get() reseeds the table.
        server.state().table("lockUsers").remove(0);
        Robolectric.buildActivity(TtlockListActivity.class).setup();
        TestServer.waitFor(() -> "尚未开通智能门锁".equals(ShadowToast.getTextOfLatestToast()));
    }
}
