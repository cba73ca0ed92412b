/*
 * Checks that AgreeActivity shows the user agreement title and loads its page from the stub
 * server's protocol/user address. It fetches that address directly to confirm the page text is
 * served, and checks that the loading dialog closes only when the WebView reports full progress.
 */
package com.valnono.account;

import android.webkit.WebView;
import android.widget.TextView;

import com.valnono.R;
import com.valnono.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgreeActivityTest {

    @Test
    public void loadsTheAgreementFromTheServer() throws Exception {
        StubServer server = TestServer.get();
        AgreeActivity agree = Robolectric.buildActivity(AgreeActivity.class).setup().get();
        WebView web = agree.findViewById(R.id.webview);

        assertEquals("用户注册协议", ((TextView) agree.findViewById(R.id.tv_nameX)).getText().toString());
        // The shadowed WebView records the last URL passed to it, so the test can read what the
        // activity asked for without a real browser.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.url() + "protocol/user", url);
        // A plain OkHttp call fetches the same address, which proves the stub server really serves
        // the agreement text at that URL.
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page.contains("房东端用户协议"));
        // the loading dialog stays until the page is complete
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Progress is reported by hand through the activity's own WebChromeClient; 100 is the
        // value that counts as a finished page.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
