/*
 * An immutable value of one programme's title with its start and end instants, equal to another
 * only when all three fields match.
 */
package app.channel;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class HomeProgramme {
    public final String title;
    public final Date start;
    public final Date end;

    /**
     * The Date objects are stored as passed, so changing one later changes this programme too.
     */
    public HomeProgramme(String title, Date start, Date end) {
        this.title = title;
        this.start = start;
        this.end = end;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof HomeProgramme)) {
            return false;
        } else {
            HomeProgramme programme = (HomeProgramme) other;
            if (!Intrinsics.areEqual(this.title, programme.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.start, programme.start)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.end, programme.end);
            }
        }
    }

    public int hashCode() {
        // Folds the three hashes with multiplier 31. Every field must be non-null here, although
        // equals accepts nulls through areEqual.
        return (((0 + this.title.hashCode()) * 31 + this.start.hashCode()) * 31) + this.end.hashCode();
    }

    public String toString() {
        return "HomeProgramme(title=" + this.title + ", start=" + this.start + ", end=" + this.end + ")";
    }
}
