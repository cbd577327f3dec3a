package app.channel;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import java.io.File;

import failures.Placeholder;
import intrinsics.Checks;
import requests.ResourceListener;
import targets.Target;

public final class LastPlaceListener implements ResourceListener {

    private final BackgroundLoader owner;
    private final BackgroundImage place;
    private final File file;         // archivo guardado en caché

    public LastPlaceListener(BackgroundLoader owner, BackgroundImage place, File file) {
        this.owner = owner;
        this.place = place;
        this.file = file;
    }

    @Override
    public final void onResourceReady(Object resource, int dataSource, Object model) {
        Drawable drawable = (Drawable) resource;
        Checks.checkNotNullParameter(model, "model");

        BackgroundImage image = this.place;

        // The listener is notified before the preferences are written.
        owner.listener.invoke(image);

        // Guarda el último fondo mostrado
        SharedPreferences.Editor editor = owner.prefs.edit();
        String cacheKey = owner.cacheKey;
        // Each key carries cacheKey as a suffix, so every loader keeps its own last background.
        // apply() writes in the background.
        editor.putString("last_" + cacheKey, this.file.getName())
                .putString("last_id_" + cacheKey, image.id)
                .putString("last_place_" + cacheKey, image.place)
                .putString("last_location_" + cacheKey, image.location)
                .apply();
    }

    @Override
    public final void onLoadCleared(Placeholder placeholder, Target target) {
        Checks.checkNotNullParameter(target, "target");
        // Clearing the load resets lastPath to an empty string.
        owner.lastPath = "";
    }

}
