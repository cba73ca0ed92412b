/*
 * Robolectric tests of HourDetailActivity for house 1 against the stub server, with a sign-in
 * before each test. open builds the screen and waits for the name. The helpers read text by id,
 * find the resource behind the heart image, and check whether a favourite row exists on the
 * server. The tests cover the shown fields, the case with no marker, the publish toggle, the heart
 * toggle writing to the server, the jump to the building screen, and a tap without a token.
 */
package com.valnono.Main;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnono.HourModle.HourDetailadderActivity;
import com.valnono.R;
import com.valnono.TestServer;
import com.valnono.account.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HourDetailActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
    }

    /**
     * Waiting on tv_hourdetail_name means the detail reply has been applied before any assertion
     * runs.
     */
    private HourDetailActivity open(String id) throws Exception {
        HourDetailActivity activity = Robolectric.buildActivity(HourDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        TestServer.waitFor(() -> text(activity, R.id.tv_hourdetail_name).length() > 0);
        return activity;
    }

    private static String text(HourDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int picture(HourDetailActivity activity) {
        // Compares resource ids rather than drawables, using the shadow's record of the resource
        // each drawable was made from.
        return shadowOf(((ImageView) activity.findViewById(R.id.collect_im)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Searches the server's favourites for a row with owner id 1, fixed here, and this house id.
     */
    private boolean collected(int houseId) {
        return !server.state().rows("favourites", f -> f.get("ownerId").getAsInt() == 1
                && f.get("houseId").getAsInt() == houseId).isEmpty();
    }

    @Test
    public void showsTheHouseOfTheServer() throws Exception {
        HourDetailActivity activity = open("1");
        assertEquals("晨曦花园精装两居室", text(activity, R.id.tv_hourdetail_name));
        assertEquals("西湖区   文三路", text(activity, R.id.dize_tv));
        assertEquals("¥2300", text(activity, R.id.yue_tv));
        assertEquals("整租", text(activity, R.id.tv_rencent_sort));
        assertEquals("二室", text(activity, R.id.tv_fangXi));
        assertEquals("45m²", text(activity, R.id.mianji));
        assertEquals("4/28", text(activity, R.id.loucheng));
        assertEquals("押一付三", text(activity, R.id.tv_pay_choice));
        assertEquals("晨曦花园", text(activity, R.id.loupxq));
        assertEquals("暂停发布", text(activity, R.id.bt_zan_ting_fa_bu));
        assertEquals(R.mipmap.xq_06, picture(activity));
        // The viewpager is expected to hold two child views for this house.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.viewpager)).getChildCount());
    }

    @Test
    public void aHouseWithoutCoordinatesIsShownWithoutAMarker() throws Exception {
        // lat is overwritten and lng is removed in the same run, and neither may produce a marker.
        server.state().byId("houses", 1).addProperty("lat", "");
        server.state().byId("houses", 1).remove("lng");
        HourDetailActivity activity = open("1");
        assertEquals("¥2300", text(activity, R.id.yue_tv));
        assertEquals(null, activity.marker);
    }

    @Test
    public void pausingAndPublishingSetTheStatusOnTheServer() throws Exception {
        HourDetailActivity activity = open("1");
        // Each tap waits for the button label to switch before checking the server: the first tap
        // stores status 2, the second sets it back to 0.
        activity.findViewById(R.id.bt_zan_ting_fa_bu).performClick();
        TestServer.waitFor(() -> text(activity, R.id.bt_zan_ting_fa_bu).equals("发布"));
        assertEquals(2, server.state().byId("houses", 1).get("status").getAsInt());

        activity.findViewById(R.id.bt_zan_ting_fa_bu).performClick();
        TestServer.waitFor(() -> text(activity, R.id.bt_zan_ting_fa_bu).equals("暂停发布"));
        assertEquals(0, server.state().byId("houses", 1).get("status").getAsInt());
    }

    @Test
    public void theHeartTogglesTheCollection() throws Exception {
        HourDetailActivity activity = open("1");
        // House 1 starts collected, showing xq_06. The first tap removes the favourite and shows
        // can_collect; the second tap adds it back.
        activity.findViewById(R.id.collect_im).performClick();
        TestServer.waitFor(() -> picture(activity) == R.mipmap.can_collect);
        assertTrue(!collected(1));

        activity.findViewById(R.id.collect_im).performClick();
        TestServer.waitFor(() -> picture(activity) == R.mipmap.xq_06);
        assertTrue(collected(1));
    }

    @Test
    public void theBuildingRowOpensTheBuildingOfTheHouse() throws Exception {
        HourDetailActivity activity = open("1");
        // 1001 is the building of house 1 in the seeded data, and it is passed on as a string
        // extra.
        activity.findViewById(R.id.tv_hourdetail_xqdz).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HourDetailadderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("id"));
    }

    @Test
    public void withoutASignInATapOpensTheLogin() throws Exception {
        HourDetailActivity activity = open("1");
        // Overwriting the stored token after the screen has loaded sends the next tap to the login
        // screen, and the favourite row must stay untouched.
        com.valnono.Utils.SpUtil.getInstance(activity).putString(com.valnono.base.SystemConsts.USER_TOKEN, "");
        activity.findViewById(R.id.collect_im).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(collected(1));
    }
}
