/*
 * Drives the two real-name verification screens under Robolectric against a shared server and
 * checks both the screens and the stored owner record. Each test starts from setUp, which takes
 * the server from TestServer and signs in, keeping the returned token so a test can later remove
 * it. The helpers stepOne and stepTwo fill a step's inputs and press its submit control without
 * waiting for a reply. The tests then wait on the activity or a toast and read owner 1 back from
 * the server's state to see what was saved or left untouched.
 */
package com.valnono.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valnono.R;
import com.valnono.TestServer;
import com.valnono.mine.entity.UserInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Both steps of the real-name verification. */
@RunWith(RobolectricTestRunner.class)
public class IdentStepActivityTest {

    private StubServer server;
    /**
     * Sign-in token from setUp; aRejectedSubmitStaysOnItsStep removes it from the server's token
     * set so later requests run as signed out.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        token = TestServer.signIn(RuntimeEnvironment.getApplication());
    }

    /**
     * Looked up in the server's owners table on each call rather than held here, so assertions see
     * what the last request stored.
     */
    private JsonObject owner() {
        return server.state().byId("owners", 1);
    }

    /**
     * Opens step one, waits until the card field has focus (the sign that the profile arrived and
     * the fields were opened), types both values and presses the top-right submit control,
     * returning at once.
     */
    private Activity stepOne(String name, String card) throws Exception {
        Activity activity = Robolectric.buildActivity(IdentStepOneActivity.class).setup().get();
        // the owner's profile has come: an unverified owner's fields are opened for input
        TestServer.waitFor(() -> activity.findViewById(R.id.et_card).isFocused());
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_card)).setText(card);
        activity.findViewById(R.id.tv_rightX).performClick();
        return activity;
    }

    @Test
    public void validNameAndNumberArePostedAndStepTwoOpens() throws Exception {
        // This number differs from the one refused in wrongCheckDigitIsRefused only in its last
        // character.
        Activity activity = stepOne("王小明", "11010519491231002X");
        // Waiting for the step to finish gives the request time to complete before the started
        // intent and the stored record are checked.
        TestServer.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IdentStepTwoActivity.class.getName(), next.getComponent().getClassName());
        // The entered name reaches step two inside the UserInfoBean extra.
        assertEquals("王小明", ((UserInfoBean) next.getSerializableExtra("UserInfoBean")).trueName);
        assertEquals("王小明", owner().get("trueName").getAsString());
        assertEquals("11010519491231002X", owner().get("idcardNum").getAsString());
    }

    @Test
    public void wrongCheckDigitIsRefused() throws Exception {
        Activity activity = stepOne("王小明", "110105194912310021");
        // The toast is read straight after the click, so the refusal happens within the click,
        // before any request could return.
        assertEquals("身份证格式不正确～", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300); // time for a request, had one been sent
        TestServer.waitFor(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The card number still being empty on the server shows nothing was saved.
        assertEquals("", owner().get("idcardNum").getAsString());
    }

    /**
     * Opens step two for an unsubmitted user (certification "0") and, for each picture name in
     * turn, taps the next slot (front, then back), chooses the gallery row of the sheet and feeds
     * that file back as the gallery result. With one name the back slot stays empty; more than two
     * names would index past sides.
     */
    private Activity stepTwo(String... pictures) {
        UserInfoBean user = new UserInfoBean();
        user.certification = "0";
        Activity activity = Robolectric.buildActivity(IdentStepTwoActivity.class,
                new Intent().putExtra("UserInfoBean", user)).setup().get();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        int[] sides = {R.id.iv_ic_card, R.id.iv_ic_card_oppo};
        for (int i = 0; i < pictures.length; i++) {
            activity.findViewById(sides[i]).performClick();
            Screens.tapSheetItem("从相册选择");
            Intent gallery = shadowOf(activity).getNextStartedActivity();
            Uri picture = Uri.fromFile(new File("stubs/server/files/" + pictures[i]).getAbsoluteFile());
            // The pick returns as RESULT_OK with the file's Uri as the intent data.
            shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        }
        activity.findViewById(R.id.tv_rightX).performClick();
        return activity;
    }

    @Test
    public void bothIdPhotosAreUploaded() throws Exception {
        Activity activity = stepTwo("idfront.png", "idback.png");
        TestServer.waitFor(activity::isFinishing);
        // certification turning to "1" shows the submission was stored.
        assertEquals("1", owner().get("certification").getAsString());
        for (String side : new String[]{"idcardFront", "idcardBack"}) {
            // Each side field holds a file name on the server; fetching it under file/ with a 200
            // and a non-empty body shows the upload stored real content.
            String url = server.url() + "file/" + owner().get(side).getAsString();
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(200, response.code());
                assertTrue(response.body().bytes().length > 0);
            }
        }
    }

    @Test
    public void oneIdPhotoIsNotEnough() throws Exception {
        // Only the front slot is filled, so the submit is refused with a toast and neither the
        // photo name nor certification changes.
        Activity activity = stepTwo("idfront.png");
        TestServer.waitFor(() -> "请上传清晰的身份证正反照～".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", owner().get("idcardFront").getAsString());
        assertEquals("0", owner().get("certification").getAsString());
    }

    @Test
    public void submittedVerificationShowsTheStoredPhotosAndMaskedName() throws Exception {
        // An already submitted user (certification "1") with stored photo names; the name should
        // show masked, e.g. a three-character name becomes an asterisk plus its last two
        // characters, and the submit control must not be visible.
        UserInfoBean user = new UserInfoBean();
        user.certification = "1";
        user.trueName = "李建国";
        user.idcardFront = "idfront.png";
        user.idcardBack = "idback.png";
        Activity activity = Robolectric.buildActivity(IdentStepTwoActivity.class,
                new Intent().putExtra("UserInfoBean", user)).setup().get();
        TextView name = (TextView) activity.findViewById(R.id.tv_name);
        TestServer.waitFor(() -> name.getText().toString().equals("*建国"));
        assertTrue(activity.findViewById(R.id.tv_rightX).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void theProfileLoadsLogNoNameOrIdNumber() throws Exception {
        // Giving owner 1 a name and number first means both screens load these values, so any log
        // message carrying them is caught below.
        owner().addProperty("trueName", "王小明");
        owner().addProperty("idcardNum", "11010519491231002X");
        Activity activity = Robolectric.buildActivity(IdentStepOneActivity.class).setup().get();
        TestServer.waitFor(() -> ((EditText) activity.findViewById(R.id.et_card)).length() > 0);
        Activity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TestServer.waitFor(() -> ((TextView) profile.findViewById(R.id.tv_phone)).length() > 0);
        // Every log message gathered while both screens loaded is checked for either value.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("11010519491231002X") || item.msg.contains("王小明"));
        }
    }

    @Test
    public void aRejectedSubmitStaysOnItsStep() throws Exception {
        Activity one = Robolectric.buildActivity(IdentStepOneActivity.class).setup().get();
        // The fields are ready before the token is removed, so only the submit runs without a
        // valid session.
        TestServer.waitFor(() -> one.findViewById(R.id.et_card).isFocused());
        server.state().tokens().remove(token); // the sign-in expires
        ((EditText) one.findViewById(R.id.et_name)).setText("王小明");
        ((EditText) one.findViewById(R.id.et_card)).setText("11010519491231002X");
        one.findViewById(R.id.tv_rightX).performClick();
        TestServer.waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Despite the click, no next activity starts and step one stays open.
        assertNull(shadowOf(one).getNextStartedActivity());
        assertFalse(one.isFinishing());

        // Step two is submitted with both photos under the same removed token; with step one's
        // toast already counted, a count of two means step two showed its own.
        Activity two = stepTwo("idfront.png", "idback.png");
        TestServer.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(two.isFinishing());
    }

    @Test
    public void aSubmittedVerificationWithoutStoredPhotosShowsNoEndlessLoading() {
        UserInfoBean user = new UserInfoBean();
        user.certification = "1";
        user.idcardFront = "";
        Robolectric.buildActivity(IdentStepTwoActivity.class, new Intent().putExtra("UserInfoBean", user)).setup();
        // Either no dialog was shown during setup or the latest one is already closed, so no
        // loading dialog stays open for a photo that has no name.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
