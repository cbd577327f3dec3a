package app.channel;

import java.util.ArrayList;
import java.util.TimeZone;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

// Background image catalog together with its version.
public final class BackgroundCatalog {
    public final long version;
    public final ArrayList images;

    public BackgroundCatalog(long version, ArrayList images) {
        this.version = version;
        this.images = images;
    }

    /**
     * Reads fondos.json: {"version": 3, "images": [{"id": "...", "file": "name.webp", "place":
     * "...", "location": "..."}, ...]}. A missing version counts as 0; a missing text field is
     * read as "". Anything that is not this shape throws.
     */
    public static BackgroundCatalog parse(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        long version = root.has("version") ? root.get("version").getAsLong() : 0L;
        ArrayList<BackgroundImage> images = new ArrayList<>();
        for (JsonElement element : root.getAsJsonArray("images")) {
            JsonObject image = element.getAsJsonObject();
            images.add(new BackgroundImage(text(image, "id"), text(image, "file"), text(image, "place"), text(image, "location")));
        }
        return new BackgroundCatalog(version, images);
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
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
