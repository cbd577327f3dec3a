package app.channel;

import java.util.ArrayList;
import java.util.TimeZone;

// Background image catalog together with its version.
public final class BackgroundCatalog {
    public final long version;
    public final ArrayList images;

    public BackgroundCatalog(long version, ArrayList images) {
        this.version = version;
        this.images = images;
    }

    // Picks the image for the given instant's Buenos Aires calendar day, rotating through the list.
    public final BackgroundImage imageAt(long nowMs) {
        long zoneOffset = TimeZone.getTimeZone("America/Argentina/Buenos_Aires").getOffset(nowMs);
        // floorDiv keeps days correct for instants before the epoch, where plain division would
        // round toward zero.
        long day = Math.floorDiv(nowMs + zoneOffset, 86400000L);
        // floorMod always gives an index in 0..size-1; an empty list makes the modulus zero and
        // throws ArithmeticException.
        return (BackgroundImage) images.get((int) Math.floorMod(day, (long) images.size()));
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof BackgroundCatalog)) {
            return false;
        } else {
            BackgroundCatalog that = (BackgroundCatalog) other;
            if (this.version != that.version) {
                return false;
            } else {
                return this.images.equals(that.images);
            }
        }
    }

    @Override
    public final int hashCode() {
        return (Long.hashCode(this.version) * 31) + this.images.hashCode();
    }

    @Override
    public final String toString() {
        return "BackgroundCatalog(version=" + this.version + ", images=" + this.images + ")";
    }
}
