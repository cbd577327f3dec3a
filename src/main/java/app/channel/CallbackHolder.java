package app.channel;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;

/**
 * Holds callbacks in a copy-on-write list so they can be iterated while others are added or
 * removed. Registered on the back-press dispatcher, a holder built for a screen closes it.
 */
public final class CallbackHolder extends OnBackPressedCallback {
    public final CopyOnWriteArrayList callbacks;

    public boolean enabled;

    public int kind;

    public Object source;

    public Function0 listener;

    public CallbackHolder(boolean enabled) {
        super(enabled);
        this.callbacks = new CopyOnWriteArrayList();
        this.enabled = enabled;
    }

    /**
     * Owner-based holders start disabled with kind 3.
     */
    public CallbackHolder(LifecycleOwner owner) {
        this(false);
        kind = 3;
        source = owner;
    }

    public CallbackHolder(Activity owner, int kind) {
        this(true);
        this.kind = kind;
        source = owner;
    }

    @Override
    public void handleOnBackPressed() {
        if (source instanceof Activity) {
            ((Activity) source).finish();
        }
    }
}
