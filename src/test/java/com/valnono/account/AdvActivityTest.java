/*
 * Checks how AdvActivity leaves its screen, running against the shared stub server from
 * TestServer. When the advert reply cannot be read, or when no network is reported, the activity
 * finishes and starts MainActivity. After the advert layout is visible, pressing back and then
 * letting seven seconds pass on the main looper starts no other activity.
 */
package com.valnono.account;

import android.net.ConnectivityManager;
import android.view.View;

import com.valnono.Main.MainActivity;
import com.valnono.R;
import com.valnono.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvActivityTest {

    private StubServer server;

    @Before
    public void server() {
        server = TestServer.get();
    }

    @Test
    public void aFailedRequestOrNoNetworkGoesHome() throws Exception {
        server.state().byId("adverts", 1).addProperty("id", "x"); // a reply the app cannot read
        final AdvActivity failed = Robolectric.buildActivity(AdvActivity.class).setup().get();
        // The failed case waits for the activity to finish, because the reply reaches it
        // asynchronously; the offline case below checks right after setup with no waiting.
        TestServer.waitFor(failed::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());

        // A null active network makes the shadowed ConnectivityManager report no connection, so
        // the second activity gives up before any request is made.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AdvActivity offline = Robolectric.buildActivity(AdvActivity.class).setup().get();
        assertTrue(offline.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backStopsTheCountdown() throws Exception {
        final AdvActivity adv = Robolectric.buildActivity(AdvActivity.class).setup().get();
        // The ll_p layout becoming visible marks the point where the advert has loaded and the
        // timed part of the screen has begun.
        TestServer.waitFor(() -> adv.findViewById(R.id.ll_p).getVisibility() == View.VISIBLE);

        adv.onBackPressed();
        // Advancing the main looper clock by seven seconds runs any delayed posts due in that
        // span; a null peek then shows that none of them started an activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(adv).peekNextStartedActivity());
    }
}
