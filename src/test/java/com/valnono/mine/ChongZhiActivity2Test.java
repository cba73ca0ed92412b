/*
 * Tests the recharge screen ChongZhiActivity2 for a signed-in owner. Setup waits until the balance
 * of 1000.0 is shown, so each test starts on a fully loaded screen. A valid amount creates a
 * single recharge order on the stub server before the payment step. An amount of zero is refused
 * on the device.
 */
package com.valnono.mine;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valnono.R;
import com.valnono.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ChongZhiActivity2Test {
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(ChongZhiActivity2.class).setup().get();
        final TextView balance = activity.findViewById(R.id.tv_balnContent);
        // The balance is fetched asynchronously; waiting for the exact text keeps the clicks below
        // from racing the initial load.
        TestServer.waitFor(() -> "1000.0".contentEquals(balance.getText()));
    }

    @Test
    public void postsTheAmountAndHandsTheOrderToPayment() throws Exception {
        ((EditText) activity.findViewById(R.id.et_content)).setText("100");
        activity.findViewById(R.id.tv_zhiFu).performClick();
        // The test waits for the "支付失败" toast as the sign that the payment step has run and ended,
        // and only then reads the server's orders.
        TestServer.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A filter that always returns true returns every order row; exactly one row shows that
        // one click made one order, with kind "recharge" and amount 100.
        List<JsonObject> orders = server.state().rows("orders", o -> true);
        assertEquals(1, orders.size());
        assertEquals("recharge", orders.get(0).get("kind").getAsString());
        assertEquals(100.0, orders.get(0).get("amount").getAsDouble(), 0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void zeroAmountIsRefused() {
        ((EditText) activity.findViewById(R.id.et_content)).setText("0");
        activity.findViewById(R.id.tv_zhiFu).performClick();
        // The toast is read at once with no waiting because a zero amount is rejected on the
        // click, before any request.
        assertEquals("请输入正确的充值金额！", ShadowToast.getTextOfLatestToast());
    }
}
