/*
 * Shows a full-screen splash layout and, on the first pre-draw of the brand view, runs a task
 * given that view and this activity. onDestroy clears every pending post on the handler and
 * cancels the view and pulse animations.
 */
package com.seldenor.software.tvplaymain;

import runnables.IndexedRunnable;

import app.channel.ThemedActivity;

import androidx.core.view.OneShotPreDrawListener;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class SplashActivity extends ThemedActivity {
    public boolean navigated;
    public ObjectAnimator pulseAnimator;
    public View brand;
    public View accent;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen.
        this.getWindow().setFlags(1024, 1024);
        this.setContentView(2131558436);
        this.brand = this.findViewById(2131362363);
        this.accent = this.findViewById(2131362362);
        View brandView = this.brand;
        // OneShotPreDrawListener fires once, just before the first draw, when the view has its
        // size, and then removes itself.
        OneShotPreDrawListener.add(brandView, new IndexedRunnable(brandView, 5, this));
    }

    @Override
    public final void onDestroy() {
        // Passing null removes all callbacks and messages on this handler, not just those for one
        // token.
        this.handler.removeCallbacksAndMessages(null);
        this.brand.animate().cancel();
        this.accent.animate().cancel();
        Animator pulse = this.pulseAnimator;
        if (pulse != null) {
            pulse.cancel();
        }

        super.onDestroy();
    }
}
