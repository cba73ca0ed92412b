/*
 * Tests the favourites list in CollectionActivity for signed-in owner 1. The first test reads a
 * row's house name and price, then cancels that favourite and checks that both the list and the
 * server's favourites table shrink by one. The second test switches tabs while rows are on screen
 * and then taps the list, using HeTongActivityTest's touch helper.
 */
package com.valnono.mine;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnono.R;
import com.valnono.TestServer;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    @Test
    public void listsTheCollectedHousesAndCancelsOne() throws Exception {
        StubServer server = TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        // The pull-to-refresh widget wraps an ordinary ListView, and the adapter and rows are read
        // from that inner view.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // Advancing the main looper clock by a second runs work that is posted or delayed on it,
        // before the test starts polling for rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.waitFor(() -> adapter.getCount() == 2);

        // getView with a null convertView builds a new row for position 1 from adapter data, so
        // the test does not depend on which rows are laid out.
        TextView name = (TextView) adapter.getView(1, null, list).findViewById(R.id.tv_hour_name);
        assertEquals("晨曦花园精装两居室", name.getText().toString());
        TextView price = (TextView) adapter.getView(1, null, list).findViewById(R.id.tv_hour_price);
        assertEquals("4.0元/平米·天", price.getText().toString());
        adapter.getView(1, null, list).findViewById(R.id.tv_abort).performClick();
        TestServer.waitFor(() -> adapter.getCount() == 1);
        // After the cancel, owner 1 still has one favourite and house 1 has none left, which shows
        // that row 1 was house 1 and that only it was removed.
        assertEquals(1, server.state().rows("favourites", f -> f.get("ownerId").getAsInt() == 1).size());
        assertEquals(0, server.state().rows("favourites", f -> f.get("houseId").getAsInt() == 1).size());
    }

    @Test
    public void aTabSwitchWhileRowsShowKeepsTheListInStep() throws Exception {
        TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits for two laid-out child rows rather than the adapter count, so the tab switch
        // happens while rows are actually on screen.
        TestServer.waitFor(() -> list.getChildCount() == 2);
        activity.findViewById(R.id.rb_finance).performClick();
        // Nothing is asserted after the tap; the test passes as long as tapping the list just
        // after the switch raises no exception.
        HeTongActivityTest.tapFirstRow(list);
    }
}
