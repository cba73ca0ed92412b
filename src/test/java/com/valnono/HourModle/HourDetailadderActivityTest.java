/*
 * Robolectric tests that sign in, open HourDetailadderActivity for building 1001 against the stub
 * server, and check its text fields and map marker. The first test waits for the marker, then
 * compares every field and both coordinates. The second changes the building's lng on the server
 * before opening the screen, and expects the text to show but no marker.
 */
package com.valnono.HourModle;

import android.content.Intent;
import android.widget.TextView;

import com.valnono.R;
import com.valnono.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HourDetailadderActivityTest {

    /**
     * Reads the text of a TextView found by id; it throws if the view is missing or is not a
     * TextView.
     */
    private static String text(HourDetailadderActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBuildingAndAMarkerAtIt() throws Exception {
        TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
        HourDetailadderActivity activity = Robolectric.buildActivity(HourDetailadderActivity.class,
                new Intent().putExtra("id", "1001")).setup().get();
        // Waits until the marker exists before reading any field.
        TestServer.waitFor(() -> activity.marker != null);
        assertEquals("楼盘详情", text(activity, R.id.tv_name));
        assertEquals("晨曦花园", text(activity, R.id.tv_hourdetail_name));
        assertEquals("西湖区   文三路", text(activity, R.id.dize_tv));
        assertEquals("56000m²", text(activity, R.id.jianzumj));
        assertEquals("28层", text(activity, R.id.discs_tv));
        assertEquals("35%", text(activity, R.id.lvf_tv));
        assertEquals("城建置业有限公司", text(activity, R.id.kfs_tv));
        assertEquals("杭州市西湖区文三路100号", text(activity, R.id.tv_hourdetail_xqadder));
        // The coordinates are compared to within 1e-6 degrees.
        assertEquals(30.2784, activity.marker.getPosition().latitude, 1e-6);
        assertEquals(120.1209, activity.marker.getPosition().longitude, 1e-6);
    }

    @Test
    public void aBuildingWithoutCoordinatesIsShownWithoutAMarker() throws Exception {
        stubserver.StubServer server = TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
        // The server's state is changed before the activity is built, so the first request already
        // sees the new lng.
        server.state().byId("buildings", 1001).addProperty("lng", "");
        HourDetailadderActivity activity = Robolectric.buildActivity(HourDetailadderActivity.class,
                new Intent().putExtra("id", "1001")).setup().get();
        // The wait is on the name, because in this case the marker never appears.
        TestServer.waitFor(() -> text(activity, R.id.tv_hourdetail_name).length() > 0);
        assertEquals("晨曦花园", text(activity, R.id.tv_hourdetail_name));
        assertEquals(null, activity.marker);
    }
}
