/*
 * Tests the contract list in HeTongActivity for signed-in owner 1. The tests cover each tab's rows
 * and opening a row's detail, tapping rows after a pause and resume reload, and paging past twenty
 * contracts with a pull up. tapFirstRow is shared with CollectionActivityTest, and the paging test
 * uses ServerMoneyDetailActivityTest's pullUp helper.
 */
package com.valnono.mine;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valnono.R;
import com.valnono.TestServer;
import com.valnono.mine.entity.HeTongEntity;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeTongActivityTest {

    @Test
    public void eachTabListsItsContractsAndARowOpensItsDetail() throws Exception {
        TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
        HeTongActivity activity = Robolectric.buildActivity(HeTongActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        // The first tab lists two contracts; row 1 shows tenant 李娜 and a total of 145.00元.
        TestServer.waitFor(() -> list.getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("李娜", ((TextView) row.findViewById(R.id.tv_zuHuContent)).getText().toString());
        assertEquals("145.00元", ((TextView) row.findViewById(R.id.tv_TotalMoney)).getText().toString());

        activity.findViewById(R.id.rb_finance).performClick();
        TestServer.waitFor(() -> list.getCount() == 1);
        TextView number = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_bianHaoContent);
        assertEquals("3", number.getText().toString());
        // Clicking the one rb_finance row passes its entity to HeTongDetail as a serializable
        // extra, and the id "3" read from that extra matches the shown contract number.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HeTongDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", ((HeTongEntity.InnerENity) detail.getSerializableExtra("entity")).id);
    }

    /** Taps the top of the list, where its first row shows, as a finger would. */
    static void tapFirstRow(ListView list) {
        // The down and up events both land at x 10, y 5, ten milliseconds apart, so the list
        // handles them as a short tap on whichever row sits at the top.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 5, 0));
    }

    @Test
    public void aReloadOnResumeWhileRowsShowKeepsTheListInStep() throws Exception {
        TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
        ActivityController<HeTongActivity> screen = Robolectric.buildActivity(HeTongActivity.class).setup();
        ListView list = ((PullToRefreshListView) screen.get().findViewById(R.id.listview)).getRefreshableView();
        TestServer.waitFor(() -> list.getChildCount() == 2);
        // A pause then resume reloads the list while its two rows are on screen; the tap and the
        // final count check that the list still handles touches and ends with two rows.
        screen.pause().resume();
        tapFirstRow(list);
        TestServer.waitFor(() -> list.getCount() == 2);
    }

    @Test
    public void pullUpLoadsTheContractsAfterTheFirstTwenty() throws Exception {
        StubServer server = TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
        // Ids 10 to 28 add 19 deep copies of contract 1; each copy is independent of the original
        // row. Added to the 2 contracts already on the first tab, they make 21.
        for (int id = 10; id < 29; id++) {
            JsonObject c = server.state().byId("contracts", 1).deepCopy();
            c.addProperty("id", id);
            server.state().table("contracts").add(c);
        }
        PullToRefreshListView view = Robolectric.buildActivity(HeTongActivity.class).setup().get().findViewById(R.id.listview);
        ListView list = view.getRefreshableView();
        // The first page stops at 20 rows, and the pull up then loads the one remaining contract,
        // giving 21.
        TestServer.waitFor(() -> list.getCount() == 20);
        ServerMoneyDetailActivityTest.pullUp(view);
        TestServer.waitFor(() -> list.getCount() == 21);
    }
}
