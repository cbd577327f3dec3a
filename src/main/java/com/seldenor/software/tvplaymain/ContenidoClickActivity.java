/*
 * Hosts a single WebView page with a progress bar and opens a fixed start address on creation.
 * Both client objects receive this activity. The WebView is torn down in onDestroy, and the back
 * key walks page history before normal handling.
 */
package com.seldenor.software.tvplaymain;

import app.channel.ContenidoChromeClient;
import app.channel.ContenidoWebViewClient;
import app.channel.ThemedActivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

public final class ContenidoClickActivity extends ThemedActivity {
    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131558429);
        // findViewById needs the layout set on the line above; without it these lookups return
        // null.
        this.webView = (WebView) this.findViewById(2131362456);
        this.progressBar = (ProgressBar) this.findViewById(2131362457);
        // -16777216 is 0xFF000000, opaque black.
        this.webView.setBackgroundColor(-16777216);
        // Lets the WebView take key focus, so key events reach the page content.
        this.webView.setFocusable(true);
        this.webView.setFocusableInTouchMode(true);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Lets media start without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // Mode 2 is MIXED_CONTENT_COMPATIBILITY_MODE.
        settings.setMixedContentMode(2);
        // Appends a suffix to the default user agent rather than replacing it.
        settings.setUserAgentString(settings.getUserAgentString() + " TVPlay-AndroidTV");
        this.webView.setWebViewClient(new ContenidoWebViewClient(this));
        this.webView.setWebChromeClient(new ContenidoChromeClient(this));
        this.webView.loadUrl("http://play.provider.example/");
    }

    @Override
    public final void onDestroy() {
        // Stops any load in progress before the WebView is destroyed.
        this.webView.stopLoading();
        this.webView.destroy();
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key navigates the page history first.
        if (keyCode == 4) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
