package app.channel;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.seldenor.software.tvplaymain.ContenidoClickActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Mirrors page progress on the progress bar and hides it once progress reaches 100.
 */
public final class ContenidoChromeClient extends WebChromeClient {

    public final ContenidoClickActivity activity;

    public ContenidoChromeClient(ContenidoClickActivity contenidoClickActivity) {
        this.activity = contenidoClickActivity;
    }

    @Override // android.webkit.WebChromeClient
    public final void onProgressChanged(WebView webView, int progress) {
        ContenidoClickActivity contenidoClickActivity = this.activity;
        ProgressBar progressBar = contenidoClickActivity.progressBar;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
        progressBar.setProgress(progress);
        View view = contenidoClickActivity.progressBar;
        if (view != null) {
            view.setVisibility(progress < 100 ? 0 : 8);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
    }
}
