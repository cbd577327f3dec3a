package runnables;

import com.seldenor.software.tvplaymain.ArgentinaClock;

/**
 * Runnable picked by kind. Kind 3 refreshes an ArgentinaClock and runs again at the start of the
 * next second while the clock stays attached.
 */
public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public IndexedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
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
