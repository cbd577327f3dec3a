package com.seldenor.software.tvplaymain;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the Contenido web view, its two clients and BACK. */
@RunWith(RobolectricTestRunner.class)
public class ContenidoTest {

    @Test
    public void opensThePageFollowsProgressAndBackCloses() {
        ContenidoClickActivity screen = Robolectric.buildActivity(ContenidoClickActivity.class).setup().get();
        WebView web = screen.findViewById(2131362456);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://play.provider.example/", shadow.getLastLoadedUrl());
        View progress = screen.findViewById(2131362457);
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
        shadow.getWebViewClient().onPageFinished(web, "http://play.provider.example/");
        assertEquals(View.GONE, progress.getVisibility());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}
