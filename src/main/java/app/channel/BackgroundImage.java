/*
 * Immutable four-string record. BackgroundCatalog.parse turns missing JSON fields into empty
 * strings, so its calls pass the constructor's non-null checks. Equality and hashing cover all
 * four fields.
 */
package app.channel;

import kotlin.jvm.internal.Intrinsics;

// One entry of the background image catalog.
public final class BackgroundImage {
    public final String id;
    public final String file;
    public final String place;
    public final String location;

    public BackgroundImage(String id, String file, String place, String location) {
        // Each field must be non-null; a null argument throws before any field is set.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(place, "place");
        Intrinsics.checkNotNullParameter(location, "location");
        this.id = id;
        this.file = file;
        this.place = place;
        this.location = location;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof BackgroundImage)) {
            return false;
        } else {
            BackgroundImage that = (BackgroundImage) other;
            if (!Intrinsics.areEqual(this.id, that.id)) {
                return false;
            } else if (!Intrinsics.areEqual(this.file, that.file)) {
                return false;
            } else if (!Intrinsics.areEqual(this.place, that.place)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.location, that.location);
            }
        }
    }

    @Override
    public final int hashCode() {
        // Folds id, file, place and location with multiplier 31 in that order: for "a", "b", "c",
        // "d" the steps are 97*31+98=3105, then 3105*31+99=96354, then 96354*31+100=2987074.
        return this.location.hashCode() + ((this.id.hashCode() * 31 + this.file.hashCode()) * 31 + this.place.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        return "BackgroundImage(id=" + this.id + ", file=" + this.file + ", place=" + this.place + ", location=" + this.location + ")";
    }
}
