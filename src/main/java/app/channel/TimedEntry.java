/*
 * Immutable value made of a non-null body string and a long timestamp, compared by both fields.
 */
package app.channel;

import kotlin.jvm.internal.Intrinsics;

// A body text paired with a timestamp.
public final class TimedEntry {
    public final String body;
    public final long at;

    /**
     * Arguments come as timestamp first and body second, the reverse of the field order.
     */
    public TimedEntry(long at, String body) {
        Intrinsics.checkNotNullParameter(body, "body");
        this.body = body;
        this.at = at;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TimedEntry)) {
            return false;
        } else {
            TimedEntry that = (TimedEntry) other;
            if (!Intrinsics.areEqual(this.body, that.body)) {
                return false;
            } else {
                return this.at == that.at;
            }
        }
    }

    @Override
    public final int hashCode() {
        // The hash is the timestamp hash plus 31 times the body hash: body "a" at 5 gives 5 +
        // 97*31 = 3012.
        return Long.hashCode(this.at) + this.body.hashCode() * 31;
    }

    @Override
    public final String toString() {
        // The printed name is Entry, not the class name.
        return "Entry(body=" + this.body + ", at=" + this.at + ")";
    }
}
