package app.channel;

import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldenor.software.tvplaymain.ContenidoClickActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Returning false lets the WebView load every link itself, with no external browser.
 */
public final class ContenidoWebViewClient extends WebViewClient {

    public final ContenidoClickActivity activity;

    public ContenidoWebViewClient(ContenidoClickActivity contenidoClickActivity) {
        this.activity = contenidoClickActivity;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        ContenidoClickActivity contenidoClickActivity = this.activity;
        // The null check and throw stop the call when the view fields are not set yet.
        View view = contenidoClickActivity.progressBar;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
        view.setVisibility(8);
        View view2 = contenidoClickActivity.webView;
        if (view2 != null) {
            // Focus moves to the page only after loading, so remote-control navigation starts in
            // the content.
            view2.requestFocus();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
    }
}
