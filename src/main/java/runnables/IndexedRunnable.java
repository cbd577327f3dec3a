package runnables;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;

import com.seldenor.software.tvplaymain.ArgentinaClock;
import com.seldenor.software.tvplaymain.MainActivity;
import com.seldenor.software.tvplaymain.SplashActivity;

/**
 * Runnable picked by kind. Kind 3 refreshes an ArgentinaClock and runs again at the start of the
 * next second while the clock stays attached. Kind 5 runs the splash intro on the brand view and
 * kind 6 leaves the splash for MainActivity, once.
 */
public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final View view;

    public IndexedRunnable(int kind, Object target) {
        this(null, kind, target);
    }

    public IndexedRunnable(View view, int kind, Object target) {
        this.view = view;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5: {
                SplashActivity splash = (SplashActivity) target;
                // The brand fades and grows in, the accent follows and then pulses until the
                // splash moves on.
                view.setAlpha(0f);
                view.setScaleX(0.92f);
                view.setScaleY(0.92f);
                view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(700L).start();
                splash.accent.setAlpha(0f);
                splash.accent.animate().alpha(1f).setStartDelay(300L).setDuration(600L).start();
                ObjectAnimator pulse = ObjectAnimator.ofFloat(splash.accent, "alpha", 1f, 0.55f);
                pulse.setDuration(900L);
                pulse.setStartDelay(900L);
                pulse.setRepeatCount(ValueAnimator.INFINITE);
                pulse.setRepeatMode(ValueAnimator.REVERSE);
                splash.pulseAnimator = pulse;
                pulse.start();
                splash.handler.postDelayed(new IndexedRunnable(6, splash), 1800L);
                return;
            }
            case 6: {
                SplashActivity splash = (SplashActivity) target;
                if (splash.navigated) {
                    return;
                }
                splash.navigated = true;
                splash.startActivity(new Intent(splash, MainActivity.class));
                splash.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                splash.finish();
                return;
            }
            default: {
                ArgentinaClock clock = (ArgentinaClock) target;
                clock.updateText();
                // onDetachedFromWindow removes this callback, which ends the chain.
                clock.postDelayed(this, 1000L - System.currentTimeMillis() % 1000L);
                return;
            }
        }
    }
}
