/*
 * Shows the page an advert links to in a WebView, using the AdvEntity passed under "entity" for
 * the title and URL. Links followed inside the page load in the same WebView, with dialog() called
 * when a page starts and dismiss() when it finishes or errors. Without an entity only a fixed
 * title is set and no page loads. The back key opens MainActivity.
 */
package com.valnono.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnono.Entity.AdvEntity;
import com.valnono.Main.BaseAtivity;
import com.valnono.Main.MainActivity;
import com.valnono.R;

public class AdvH5Activity extends BaseAtivity {

    private WebView webview;
    private AdvEntity advEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adv_h5_activity);
        advEntity = (AdvEntity) getIntent().getSerializableExtra("entity");
        setBacks(MainActivity.class);
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        if (advEntity != null) {
            setTopTitle(advEntity.title);
            webview.loadUrl(advEntity.href);
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the URL here and returning true keeps every followed link inside
                    // this WebView.
                    webview.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    dialog();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    dismiss();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    dismiss();
                }
            });
            Log.i("TAG", "href=" + advEntity.href);
        } else {
            setTopTitle("房东端");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key on press-down, so the page's own history is never walked back and
        // this activity is not finished; MainActivity is started on top instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
