/*
 * Tests FangYuanGuanLiActivity, the house list for signed-in owner 1, which loads its data in
 * pages. A simulated finger drag up from the last row loads page 2, which adds one house. Each
 * status tab lists only its own houses. A page that cannot be read can be requested again by
 * pulling once more. Row identity is checked through the id of each FangYuanGuanLiInnerEnity in
 * the adapter.
 */
package com.valnono.mine;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.valnono.Entity.FangYuanGuanLiInnerEnity;
import com.valnono.Main.HourDetailActivity;
import com.valnono.R;
import com.valnono.TestServer;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FangYuanGuanLiActivityTest {

    private FangYuanGuanLiActivity activity;
    private PullToRefreshListView pull;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FangYuanGuanLiActivity.class).setup().get();
        pull = (PullToRefreshListView) activity.findViewById(R.id.listview);
    }

    /**
     * Reads the ids from adapter items rather than views, so all loaded rows count, including rows
     * scrolled off screen.
     */
    private List<String> ids() {
        ListAdapter adapter = pull.getRefreshableView().getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((FangYuanGuanLiInnerEnity) adapter.getItem(i)).id);
        }
        return ids;
    }

    /**
     * Sends a down event, then ten moves in equal steps, then an up event, with each event one
     * millisecond after the last; drag(400, 0) passes through y = 360, 320 and so on down to 0.
     * The pull-to-refresh widget sees this as an upward pull.
     */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int k = 1; k <= 10; k++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + k, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * k / 10, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullUpAddsThePageAfterTheFirstAndATapOpensTheDetail() throws Exception {
        TestServer.waitFor(() -> ids().size() == 10);
        // The first page holds ten houses and begins with id "16".
        assertEquals("16", ids().get(0));
        ListView list = pull.getRefreshableView();
        // Selecting row 9 scrolls to the end of the list; the idle lets layout finish so the drag
        // starts from the bottom, where a pull up loads more.
        list.setSelection(9);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        drag(400, 0);
        TestServer.waitFor(() -> ids().size() == 11);
        // Page 2 adds exactly one house, id "1", at position 10.
        assertEquals("1", ids().get(10));

        // Clicking position 10 opens the detail of the house in that row, passing its id "1".
        list.performItemClick(null, 10, 10);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HourDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("id"));
    }

    @Test
    public void eachTabListsTheHousesOfItsStatus() throws Exception {
        TestServer.waitFor(() -> ids().size() == 10);
        ((RadioButton) activity.findViewById(R.id.rb_finance)).setChecked(true);
        // Each tab reloads its list: rb_finance shows only house 5, and rb_ycz shows houses 4 and
        // 3, in that order.
        TestServer.waitFor(() -> ids().equals(List.of("5")));
        ((RadioButton) activity.findViewById(R.id.rb_ycz)).setChecked(true);
        TestServer.waitFor(() -> ids().equals(List.of("4", "3")));
    }

    @Test
    public void aFailedPullUpAsksForTheSamePageAgain() throws Exception {
        TestServer.waitFor(() -> ids().size() == 10);
        server.state().byId("houses", 1).addProperty("dayRent", "x"); // page 2 can't be read
        pull.getRefreshableView().setSelection(9);
        TestServer.waitFor(() -> true);
        drag(400, 0);
        // The real-time sleep gives the failing page-2 request time to complete before house 1's
        // rent is restored.
        Thread.sleep(300);
        TestServer.waitFor(() -> true);
        server.state().byId("houses", 1).addProperty("dayRent", 4);
        // The second drag gets the missing house, giving 11 rows; this shows that the failed load
        // did not move the page counter past page 2.
        drag(400, 0);
        TestServer.waitFor(() -> ids().size() == 11);
    }
}
