/*
 * Exercises the payment screen in its two modes, chosen by the int extra index: 0 pays the
 * deposit, whose amount comes from the server, and 1 pays a contract fee, whose id and amount
 * travel in the intent. PayTask gives the payment answer, which this suite sets with
 * answerPaidForTest. After each run the tests read the stub server's orders, owners and contracts
 * tables to see what the screen recorded.
 */
package com.valnono.Main;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valnono.R;
import com.valnono.TestServer;
import com.valnono.mine.FangYuanGuanLiActivity;
import com.valnono.schedule.ScheduleActivity;

import org.junit.After;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The paid answer is static state on PayTask, so it is set back to unpaid after each test,
        // whatever the test left it at.
        PayTask.answerPaidForTest(false);
    }

    /**
     * Index 1 gets contract 1 and a fee of 145.00; index 0 carries no further extras, so the
     * deposit amount comes from the server, as the wait for 500.0 below shows.
     */
    private static Intent pay(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("index", index);
        return index == 1 ? intent.putExtra("id", "1").putExtra("feeMoney", "145.00") : intent;
    }

    /**
     * Counts the orders rows whose kind equals the given string, for example one deposit order
     * after depositUnpaidFailsAndCloses.
     */
    private int orders(String kind) {
        return server.state().rows("orders", o -> o.get("kind").getAsString().equals(kind)).size();
    }

    @Test
    public void depositUnpaidFailsAndCloses() throws Exception {
        final Activity activity = Robolectric.buildActivity(PayActivity.class, pay(0)).setup().get();
        final TextView amount = activity.findViewById(R.id.tv_je);
        // contentEquals compares the CharSequence directly, whatever span type the TextView holds;
        // the wait covers the server round trip that fills in the amount.
        TestServer.waitFor(() -> "500.0元".contentEquals(amount.getText()));
        assertEquals("押金：", ((TextView) activity.findViewById(R.id.tv_yaJinTitle)).getText().toString());

        activity.findViewById(R.id.tv_zhiFu).performClick();
        TestServer.waitFor(activity::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The order row is still created when the payment fails, and the owner's deposit stays at
        // 500.0, the value shown above.
        assertEquals(1, orders("deposit"));
        assertEquals(500.0, server.state().byId("owners", 1).get("deposit").getAsDouble(), 0);
    }

    @Test
    public void weChatIsNotOpen() throws Exception {
        Activity activity = Robolectric.buildActivity(PayActivity.class, pay(1)).setup().get();
        // Selecting the WeChat row before paying leads to the not-open toast; the screen stays
        // open and no fee order reaches the server.
        activity.findViewById(R.id.rl_weiXin).performClick();
        activity.findViewById(R.id.tv_zhiFu).performClick();
        TestServer.waitFor(() -> "微信支付暂未开通！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(0, orders("fee"));
    }

    @Test
    public void contractFeeUnpaidFailsAndCloses() throws Exception {
        final Activity activity = Robolectric.buildActivity(PayActivity.class, pay(1)).setup().get();
        // No wait is needed here, because with index 1 the amount comes from the feeMoney extra
        // and is shown as soon as setup returns.
        assertEquals("145.00元", ((TextView) activity.findViewById(R.id.tv_je)).getText().toString());

        activity.findViewById(R.id.tv_zhiFu).performClick();
        TestServer.waitFor(activity::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // first with an always-true filter reads the only order row, which links back to contract
        // 1 from the intent; that contract's ownerPayStatus stays 0 after the failed payment.
        assertEquals("1", server.state().first("orders", o -> true).get("contractId").getAsString());
        assertEquals("0", server.state().byId("contracts", 1).get("ownerPayStatus").getAsString());
    }

    @Test
    public void contractFeePaidOpensTheResultPage() throws Exception {
        // The paid answer is set before the activity is built, so the pay click sees a successful
        // payment.
        PayTask.answerPaidForTest(true);
        final Activity activity = Robolectric.buildActivity(PayActivity.class, pay(1)).setup().get();
        activity.findViewById(R.id.tv_zhiFu).performClick();
        TestServer.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());

        // The intent that the pay screen started is fed to a new PayResultActivity, so the result
        // page is checked with exactly the extras it was given.
        Activity result = Robolectric.buildActivity(PayResultActivity.class, next).setup().get();
        assertEquals("恭喜您，合同已经生成", ((TextView) result.findViewById(R.id.tv_content)).getText().toString());
        result.findViewById(R.id.bt_jiXuKanFang).performClick();
        assertEquals(FangYuanGuanLiActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // A second instance built from the same intent tests the other button, because the first
        // instance has already started its next screen.
        Activity again = Robolectric.buildActivity(PayResultActivity.class, next).setup().get();
        again.findViewById(R.id.bt_kanFangRiCheng).performClick();
        assertEquals(ScheduleActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
