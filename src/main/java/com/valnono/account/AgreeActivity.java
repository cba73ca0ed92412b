/*
 * Shows the user agreement page from the server's protocol/user path in a WebView with JavaScript
 * enabled. A loading dialog opens before the page is requested, and a WebChromeClient dismisses it
 * once progress reports 100.
 */
package com.valnono.account;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valnono.Main.BaseAtivity;
import com.valnono.R;
import com.valnono.base.DSApi;

public class AgreeActivity extends BaseAtivity {

    private WebView webview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_xieyi);
        setBack();
        setTopTitle("用户注册协议");
        webview= (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        dialog();
        // Load progress, not a WebViewClient, decides when the dialog closes, so it stays up until
        // a load reaches 100.
        WebChromeClient client = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                System.out.println("onProgressChanged " + newProgress);
                if (newProgress == 100) {
                    dismiss();
                }
            }
        };
        webview.setWebChromeClient(client);
        webview.loadUrl(DSApi.SERVER+"protocol/user");
    }
}
