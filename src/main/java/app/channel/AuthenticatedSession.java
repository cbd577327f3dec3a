/*
 * Immutable pair of a channels string and a page URL, with value equality over both fields and a
 * hash code built from the same two fields.
 */
package app.channel;

import kotlin.jvm.internal.Intrinsics;

public final class AuthenticatedSession {
    public final String channels;
    public final String pageUrl;

    public AuthenticatedSession(String channels, String pageUrl) {
        // Only pageUrl is null-checked; channels may be null, and equals and hashCode allow it.
        Intrinsics.checkNotNullParameter(pageUrl, "pageUrl");
        this.channels = channels;
        this.pageUrl = pageUrl;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AuthenticatedSession)) {
            return false;
        } else {
            AuthenticatedSession that = (AuthenticatedSession) other;
            if (!Intrinsics.areEqual(this.channels, that.channels)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.pageUrl, that.pageUrl);
            }
        }
    }

    @Override
    public final int hashCode() {
        // The hash is the pageUrl hash plus 31 times the channels hash, and null channels counts
        // as 0: channels null with pageUrl "a" gives 97.
        return this.pageUrl.hashCode() + (this.channels == null ? 0 : this.channels.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        return "AuthenticatedSession(channels=" + this.channels + ", pageUrl=" + this.pageUrl + ")";
    }
}
