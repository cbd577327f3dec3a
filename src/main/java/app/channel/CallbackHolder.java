package app.channel;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds callbacks in a copy-on-write list so they can be iterated while others are added or
 * removed.
 */
public final class CallbackHolder {
    public final CopyOnWriteArrayList callbacks;

    public boolean enabled;

    public int kind;

    public Object source;

    public a.j_2 listener;

    public CallbackHolder(boolean enabled) {
        this.callbacks = new CopyOnWriteArrayList();
        this.enabled = enabled;
    }

    /**
     * Owner-based holders start disabled with kind 3.
     */
    public CallbackHolder(X.B_2 owner) {
        this(false);
        kind = 3;
        source = owner;
    }

    public CallbackHolder(BackPressOwner owner, int kind) {
        this(true);
        this.kind = kind;
        source = owner;
    }
}
