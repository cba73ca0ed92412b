/*
 * Tests the splash screen and the screens it leads to. A first launch waits out a 3 s real-thread
 * timer and opens the guide, whose button opens home with a help dialog shown once. Later launches
 * fetch advert 1 from the stub server and show it with a skip button that counts down to home.
 * Skipping, tapping the picture or pressing back each keep the countdown from opening home
 * afterwards. TestServer.waitFor is used for the real-thread timer and server replies, and idleFor
 * advances the main looper's clock for the countdown.
 */
package com.valnono.Welcome;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonObject;
import com.valnono.Main.HourDetailActivity;
import com.valnono.Main.MainActivity;
import com.valnono.R;
import com.valnono.TestServer;
import com.valnono.Utils.SpUtil;
import com.valnono.account.AdvH5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private StubServer server;

    @Before
    public void server() {
        server = TestServer.get();
    }

    /** Launches the splash and waits out its 3 s timer (a real thread) until it opens a screen. */
    private WelcomeActivity splashOpening(boolean firstLaunch) throws Exception {
        // Storing first_pref as false marks a later launch; leaving it unset makes the splash
        // treat the run as the first launch.
        if (!firstLaunch) {
            SpUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean("first_pref", false);
        }
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The real-time waitFor loop is needed here because the 3 s timer runs on a real thread
        // rather than on the looper clock.
        TestServer.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return welcome;
    }

    /** Launches the splash on a later launch and waits until the advert shows with its skip button. */
    private WelcomeActivity advertShown() throws Exception {
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean("first_pref", false);
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // ll_p becomes visible after the advert reply arrives, so this wait covers the server
        // round trip; the picture then has to be a GlideDrawable, that is, loaded through Glide.
        TestServer.waitFor(() -> welcome.findViewById(R.id.ll_p).getVisibility() == View.VISIBLE);
        assertTrue(((ImageView) welcome.findViewById(R.id.iv_ad_img)).getDrawable() instanceof GlideDrawable);
        return welcome;
    }

    private static String started(android.app.Activity activity) {
        // getNextStartedActivity consumes the intent, so a second call returns the next started
        // intent or null.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchOpensTheGuideWhoseButtonOpensHomeWithHelp() throws Exception {
        WelcomeActivity welcome = splashOpening(true);
        Intent guide = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        GuideActivity page = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        page.findViewById(R.id.bt_start).performClick();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(page.isFinishing());

        Robolectric.buildActivity(MainActivity.class, home).setup();
        // The help dialog opened by this first home screen is the latest dialog, and its iv_close
        // button hides it.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.iv_close).performClick();
        assertFalse(help.isShowing());
        // the help shows on the first run only
        Robolectric.buildActivity(MainActivity.class).setup();
        // A second MainActivity shows no new dialog, so the latest dialog is still the one that
        // was closed.
        assertSame(help, ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterLaunchShowsTheAdvertAndCountsDownToHome() throws Exception {
        WelcomeActivity welcome = advertShown();
        Button skip = welcome.findViewById(R.id.ll_ad_skip_btn);

        // After 1 s of looper time the label reads 5s and home has not been opened yet.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("5s跳过", skip.getText().toString());
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        // Six seconds of looper time in all reach the end of the countdown and open home.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), started(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void skipOpensHomeAtOnceAndStopsTheCountdown() throws Exception {
        WelcomeActivity welcome = advertShown();

        welcome.findViewById(R.id.ll_ad_skip_btn).performClick();
        assertEquals(MainActivity.class.getName(), started(welcome));
        // Seven more seconds of looper time would outrun the countdown, so a null here shows that
        // the skip stopped it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(welcome).peekNextStartedActivity());
    }

    @Test
    public void anAdvertWhosePictureFailsStillCountsDownToHome() throws Exception {
        // Pointing the advert at a picture the server does not have makes the image load fail, yet
        // the countdown still reaches home within the same 6 s.
        server.state().byId("adverts", 1).addProperty("pic", "missing.png");
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean("first_pref", false);
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestServer.waitFor(() -> welcome.findViewById(R.id.ll_p).getVisibility() == View.VISIBLE);

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(MainActivity.class.getName(), started(welcome));
    }

    @Test
    public void backDuringTheDelayOrTheCountdownOpensNothing() throws Exception {
        // Only create runs, so the splash is not resumed; back is pressed during the 3 s delay,
        // and 3.5 s of real time pass the timer before the looper is idled.
        WelcomeActivity early = Robolectric.buildActivity(WelcomeActivity.class).create().get();
        early.onBackPressed();
        Thread.sleep(3500);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(early).peekNextStartedActivity());

        WelcomeActivity welcome = advertShown();
        welcome.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(welcome).peekNextStartedActivity());
    }

    @Test
    public void anAdvertOfAHouseOpensThatHouse() throws Exception {
        WelcomeActivity welcome = advertShown();

        welcome.findViewById(R.id.iv_ad_img).performClick();
        Intent detail = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HourDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        // whererGo is the extra name exactly as the screen spells it, and it arrives true when the
        // house is opened from the advert.
        assertTrue(detail.getBooleanExtra("whererGo", false));
        // the countdown no longer opens home
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(welcome).peekNextStartedActivity());
    }

    @Test
    public void anotherAdvertOpensItsPage() throws Exception {
        JsonObject advert = server.state().byId("adverts", 1);
        // With an href set on the advert, tapping the picture opens that page in AdvH5Activity
        // instead of a house.
        advert.addProperty("href", server.url() + "protocol/user");
        WelcomeActivity welcome = advertShown();

        welcome.findViewById(R.id.iv_ad_img).performClick();
        Intent page = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AdvH5Activity.class.getName(), page.getComponent().getClassName());
        AdvH5Activity h5 = Robolectric.buildActivity(AdvH5Activity.class, page).setup().get();
        // The page title comes from the advert, and the web view loads exactly the href.
        assertEquals("精选好房", ((TextView) h5.findViewById(R.id.tv_nameX)).getText().toString());
        assertEquals(server.url() + "protocol/user",
                shadowOf((WebView) h5.findViewById(R.id.webview)).getLastLoadedUrl());
        h5.findViewById(R.id.backX).performClick();
        // The back button on the advert page opens home rather than returning to the splash.
        assertEquals(MainActivity.class.getName(), started(h5));
    }

    @Test
    public void withNoAdvertHomeOpensDirectly() throws Exception {
        // With show set to false on advert 1, the splash skips the advert and opens home after its
        // timer.
        server.state().byId("adverts", 1).addProperty("show", false);

        WelcomeActivity welcome = splashOpening(false);
        assertEquals(MainActivity.class.getName(), started(welcome));
        assertTrue(welcome.isFinishing());
    }
}
