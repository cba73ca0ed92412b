/*
 * Robolectric tests of IssueActivity, the form that publishes or edits a house, against the stub
 * server after a sign-in. Screens are chained by hand. next takes the intent the last screen
 * started and checks its target, and pick builds the following screen from that intent, waits for
 * its list and taps a row by its text. One test publishes a new house through the city, area,
 * circle and building pickers, one edits house 1 from its detail screen, and one submits without a
 * building.
 */
package com.valnono.Main;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valnono.R;
import com.valnono.TestServer;
import com.valnono.mine.FangYuanGuanLiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IssueActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
    }

    /**
     * Takes the next started intent off the shadow's queue, so each call moves one step along it.
     * It fails if the target is a different class and returns the intent so that screen can be
     * built.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Opens the next screen of the chain, waits for its list and taps the row with this text. */
    private static <T extends Activity> T pick(Intent intent, Class<T> cls, int listId, String rowText) throws Exception {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ListView list = (ListView) activity.findViewById(listId);
        TestServer.waitFor(() -> list.getAdapter().getCount() > 0);
        // Rows are built from the adapter one at a time. The city list keeps its name in
        // tv_city_name; the other lists keep it in tv_name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(
                    listId == R.id.id_lv_citys ? R.id.tv_city_name : R.id.tv_name);
            if (row.getText().toString().equals(rowText)) {
                // The city row reacts to a click on the row view itself. The other lists react to
                // the list's item click, with the position used as both position and id.
                if (listId == R.id.id_lv_citys) {
                    row.performClick();
                } else {
                    list.performItemClick(row, i, i);
                }
                return activity;
            }
        }
        // No row had this text, so the test fails and names it.
        throw new AssertionError(rowText);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void publishesAHouseInTheChosenBuilding() throws Exception {
        FangYuanGuanLiActivity list = Robolectric.buildActivity(FangYuanGuanLiActivity.class).setup().get();
        // iv_rightX on the house list opens an empty IssueActivity, and that intent is reused
        // unchanged to build it.
        list.findViewById(R.id.iv_rightX).performClick();
        ActivityController<IssueActivity> controller = Robolectric.buildActivity(IssueActivity.class,
                next(list, IssueActivity.class)).setup();
        IssueActivity issue = controller.get();

        issue.findViewById(R.id.rl_building).performClick();
        Activity city = pick(next(issue, CityActivity.class), CityActivity.class, R.id.id_lv_citys, "杭州市");
        Activity area = pick(next(city, QuYu.class), QuYu.class, R.id.list, "西湖区");
        Activity circle = pick(next(area, ShangQuan.class), ShangQuan.class, R.id.list, "文三路");
        Activity building = pick(next(circle, LouPan.class), LouPan.class, R.id.list, "晨曦花园");
        // Choosing a building finishes the last picker.
        assertTrue(building.isFinishing());
        // Pausing and resuming the form runs its resume step, after which the chosen building name
        // must show.
        controller.pause().resume();
        assertEquals("晨曦花园", ((TextView) issue.findViewById(R.id.tv_building)).getText().toString());

        type(issue, R.id.et_name, "晨曦花园新房");
        // rb_he_zu is the choice that is expected to be stored as type 1 below.
        issue.findViewById(R.id.rb_he_zu).performClick();
        type(issue, R.id.et_month_rent, "3100");
        type(issue, R.id.et_all_area, "60");
        type(issue, R.id.et_pay_way, "押一付一");
        issue.findViewById(R.id.bt_submit).performClick();
        // isFinishing turning true marks that the reply to the submit has been handled.
        TestServer.waitFor(issue::isFinishing);

        Intent result = next(issue, PayResultActivity.class);
        // Publishing goes on to PayResultActivity with index 0.
        assertEquals(0, result.getIntExtra("index", -1));
        // The seed holds 17 houses, so the new one gets id 18. monthRent is stored as a string and
        // allArea as a number.
        JsonObject house = server.state().byId("houses", 18);
        assertEquals("晨曦花园新房", house.get("name").getAsString());
        assertEquals(0, house.get("status").getAsInt());
        assertEquals(1, house.get("type").getAsInt());
        assertEquals(1001, house.get("dishId").getAsInt());
        assertEquals("3100", house.get("monthRent").getAsString());
        assertEquals(60, house.get("allArea").getAsInt());
        assertEquals("押一付一", house.get("payWay").getAsString());
    }

    @Test
    public void editingChangesTheHouse() throws Exception {
        HourDetailActivity detail = Robolectric.buildActivity(HourDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        // Waits for the rent, so the edit form is opened from loaded data.
        TestServer.waitFor(() -> ((TextView) detail.findViewById(R.id.yue_tv)).length() > 0);
        detail.findViewById(R.id.bt_xiu_gai).performClick();
        IssueActivity issue = Robolectric.buildActivity(IssueActivity.class, next(detail, IssueActivity.class)).setup().get();
        assertEquals("晨曦花园精装两居室", ((EditText) issue.findViewById(R.id.et_name)).getText().toString());
        assertEquals("晨曦花园", ((TextView) issue.findViewById(R.id.tv_building)).getText().toString());

        type(issue, R.id.et_month_rent, "2500");
        issue.findViewById(R.id.bt_submit).performClick();
        TestServer.waitFor(issue::isFinishing);

        JsonObject house = server.state().byId("houses", 1);
        assertEquals("2500", house.get("monthRent").getAsString());
        assertEquals("晨曦花园精装两居室", house.get("name").getAsString());
        // Fields the form did not touch keep their stored values, such as roomNum 2 and status 0.
        assertEquals(2, house.get("roomNum").getAsInt());
        assertEquals(0, house.get("status").getAsInt());
        // Unlike publishing, an edit starts no further screen.
        assertEquals(null, shadowOf(issue).getNextStartedActivity());
    }

    @Test
    public void aRequiredFieldLeftEmptyShowsAToastAndSendsNothing() throws Exception {
        // Xiu_Gai_Fang_Yuan set to false opens the form for a new house.
        IssueActivity issue = Robolectric.buildActivity(IssueActivity.class,
                new Intent().putExtra("Xiu_Gai_Fang_Yuan", false)).setup().get();
        type(issue, R.id.et_name, "新房");
        type(issue, R.id.et_month_rent, "3000");
        issue.findViewById(R.id.bt_submit).performClick();
        // The toast appears at once, before any request is sent.
        assertEquals("请选择楼盘", ShadowToast.getTextOfLatestToast());
        // The sleep and the idle give any delayed or background work time to finish, so a request
        // sent by mistake would show in the checks below.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(issue.isFinishing());
        // The table still holds only the 17 seeded houses.
        assertEquals(17, server.state().table("houses").size());
    }
}
