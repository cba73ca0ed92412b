package com.valnono;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): starts the replacement server with its seed data, then, under
 * Robolectric, the app from its manifest: its Application, then its launcher activity. It lets the
 * splash run and prints each screen the app reaches by itself, with its visible texts; it drives no
 * screen. Not a test: surefire runs it only when named (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The run ends after 8 s in which no new screen opened; each new screen restarts that window.
     */
    private static final long QUIET_MS = 8000;

    @Test
    public void start() throws Exception {
        StubServer server = TestServer.get();
        System.out.println("server: " + server.url() + " (seed data: stubs/server/seed.json)");
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // the splash's timers: a real thread and the main looper, so real and looper time go on together
        for (long end = System.currentTimeMillis() + QUIET_MS; System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            // Only the screen last opened is asked for the next one it started.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = open(next);
                end = System.currentTimeMillis() + QUIET_MS;
            }
        }
        System.out.println("no further screen opened by itself: " + screen.getClass().getName() + " stays");
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; the launch intent and the app's own starts
        // are read that way.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        StringBuilder texts = new StringBuilder();
        texts(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + type.getName() + (texts.length() == 0 ? " (no text shown)" : texts));
        return screen;
    }

    /**
     * Walks the views depth first and keeps only shown, non-empty TextViews, which includes button
     * labels.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            // Line breaks become " / " so each text stays on one output line.
            out.append("\n    ").append(((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
