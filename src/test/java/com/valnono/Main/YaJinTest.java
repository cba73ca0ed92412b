/*
 * Tests the deposit screen against the stub server for the signed-in owner. With the seeded
 * deposit of 500.0, confirming the refund in its dialog sets the owner's deposit to 0.0 on the
 * server. With the deposit set to 0.0 beforehand, the same button opens ChongZhiActivity2.
 */
package com.valnono.Main;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.valnono.R;
import com.valnono.TestServer;
import com.valnono.mine.ChongZhiActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YaJinTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void refundsTheDepositAfterAsking() throws Exception {
        final YaJin activity = Robolectric.buildActivity(YaJin.class).setup().get();
        final TextView deposit = activity.findViewById(R.id.textView);
        final Button button = activity.findViewById(R.id.bt_tuiHuan);
        // The wait on the button label covers the server round trip before the amount text is
        // checked.
        TestServer.waitFor(() -> "退款".contentEquals(button.getText()));
        assertEquals("500.0", deposit.getText().toString());

        button.performClick();
        // The confirmation is the latest dialog shown; clicking its bt_call button sends the
        // refund, after which the owner's deposit on the server reads 0.0.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否退还押金 ？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.bt_call).performClick();
        TestServer.waitFor(() -> "押金退还成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0.0, server.state().byId("owners", 1).get("deposit").getAsDouble(), 0);
    }

    @Test
    public void withoutDepositOpensTheRecharge() throws Exception {
        // The owner row is changed in the shared state before the screen is built, so the screen's
        // first request already sees no deposit.
        server.state().byId("owners", 1).addProperty("deposit", 0.0);
        YaJin activity = Robolectric.buildActivity(YaJin.class).setup().get();
        final Button button = activity.findViewById(R.id.bt_tuiHuan);
        final TextView deposit = activity.findViewById(R.id.textView);
        TestServer.waitFor(() -> "0.0".contentEquals(deposit.getText()));
        assertEquals("充值", button.getText().toString());

        button.performClick();
        assertEquals(ChongZhiActivity2.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
