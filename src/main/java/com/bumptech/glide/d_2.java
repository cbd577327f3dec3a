// The app's own helper code (port, saved login, catalog parsing), not Glide's; it sits in this package.
package com.bumptech.glide;

import app.channel.BackgroundCatalog;
import app.channel.SavedLogin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class d_2 {
    /** Port of the channel server API: 8088 (local) or 18088 (external), set at start and by the mode screen. */
    public static int a = 8088;

    private d_2() {
    }

    /**
     * Reads the stored "datos_login" JSON {"username": ..., "hashpass": ...}. Returns null when a
     * field is missing or blank; text that is not a JSON object throws.
     */
    public static SavedLogin O(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        String username = text(root, "username");
        String hashpass = text(root, "hashpass");
        if (username.trim().isEmpty() || hashpass.trim().isEmpty()) {
            return null;
        }
        return new SavedLogin(username, hashpass);
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Parses a fondos.json background catalog (see BackgroundCatalog.parse). */
    public static BackgroundCatalog E(String json) {
        return BackgroundCatalog.parse(json);
    }

    /**
     * Values handed between screens (channel JSON, channel URL, logo URL). They are produced as
     * plain text (LoginCatalogLoader puts the JSON as it came from the login API), so they are
     * used as they are.
     */
    public static String P(String value) {
        return value;
    }
}
