package app.channel;

import kotlin.jvm.internal.Intrinsics;

/**
 * A body with the time it was stored; equality needs both fields to match.
 */
public final class TimedBody {

    public final String body;
    public final long timestampMillis;

    public TimedBody(long timestampMillis, String body) {
        Intrinsics.checkNotNullParameter(body, "body");
        this.body = body;
        this.timestampMillis = timestampMillis;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TimedBody)) {
            return false;
        }
        TimedBody timedBody = (TimedBody) other;
        if (Intrinsics.areEqual(this.body, timedBody.body)) {
            return this.timestampMillis == timedBody.timestampMillis;
        }
        return false;
    }

    public final int hashCode() {
        return Long.hashCode(this.timestampMillis) + (this.body.hashCode() * 31);
    }

    public final String toString() {
        return "Entry(body=" + this.body + ", at=" + this.timestampMillis + ")";
    }
}
