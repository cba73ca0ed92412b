/*
 * Tests paying a contract's service fee from the account balance in PayServiceMoney. The tests
 * sign in, then open the screen for contract 1 with a fee of 145.00 and pay by balance. Success
 * takes the fee from owner 1 and marks the contract as paid, then opens PayResultActivity. A
 * balance smaller than the fee shows the server's refusal and leaves the balance unchanged.
 */
package com.valnono.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valnono.Main.PayResultActivity;
import com.valnono.R;
import com.valnono.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayServiceMoneyTest {
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        // Signing in first stores a session in the application, so the payment request is sent as
        // owner 1.
        TestServer.signIn(RuntimeEnvironment.getApplication());
    }

    /**
     * The fee string is passed through unchanged and shown with a 元 suffix. Clicking rl_yuE
     * selects balance as the payment method; tv_zhiFu then submits the payment, so the two clicks
     * must happen in that order.
     */
    private void payByBalance() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayServiceMoney.class)
                .putExtra("heTongId", "1").putExtra("feeMoney", "145.00");
        activity = Robolectric.buildActivity(PayServiceMoney.class, intent).setup().get();
        assertEquals("145.00元", ((TextView) activity.findViewById(R.id.tv_je)).getText().toString());
        activity.findViewById(R.id.rl_yuE).performClick();
        activity.findViewById(R.id.tv_zhiFu).performClick();
    }

    @Test
    public void balancePaysTheFeeAndOpensTheResult() throws Exception {
        payByBalance();
        TestServer.waitFor(activity::isFinishing);
        assertEquals(PayResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The 145.00 fee leaves 855 in owner 1's balance, and ownerPayStatus becomes "1" for
        // contract 1.
        assertEquals(855.0, server.state().byId("owners", 1).get("balance").getAsDouble(), 0);
        assertEquals("1", server.state().byId("contracts", 1).get("ownerPayStatus").getAsString());
    }

    @Test
    public void tooSmallBalanceShowsTheServersMessage() throws Exception {
        // A balance of 100.0 is below the 145.00 fee, so the server refuses the payment.
        server.state().byId("owners", 1).addProperty("balance", 100.0);
        payByBalance();
        TestServer.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The balance stays at 100.0, which shows the refusal changed nothing on the server.
        assertEquals(100.0, server.state().byId("owners", 1).get("balance").getAsDouble(), 0);
    }
}
