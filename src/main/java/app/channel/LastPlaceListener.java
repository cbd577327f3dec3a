/*
 * Glide listener for a background image load. On success it tells the owner which image is showing
 * and saves its file name, id, place and location in shared preferences under keys suffixed with
 * the owner's cache key. On failure it only resets the owner's lastPath.
 */
package app.channel;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import java.io.File;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import kotlin.jvm.internal.Intrinsics;

public final class LastPlaceListener implements RequestListener<Drawable> {

    private final BackgroundLoader owner;
    private final BackgroundImage place;
    private final File file;         // archivo guardado en caché

    public LastPlaceListener(BackgroundLoader owner, BackgroundImage place, File file) {
        this.owner = owner;
        this.place = place;
        this.file = file;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        Intrinsics.checkNotNullParameter(model, "model");

        BackgroundImage image = this.place;

        // The owner's listener is notified before the preferences are written.
        owner.listener.invoke(image);

        // Guarda el último fondo mostrado
        SharedPreferences.Editor editor = owner.prefs.edit();
        String cacheKey = owner.cacheKey;
        // Example: with cacheKey "tv" the keys are last_tv, last_id_tv, last_place_tv and
        // last_location_tv. apply() writes asynchronously.
        editor.putString("last_" + cacheKey, this.file.getName())
                .putString("last_id_" + cacheKey, image.id)
                .putString("last_place_" + cacheKey, image.place)
                .putString("last_location_" + cacheKey, image.location)
                .apply();
        // false lets Glide put the drawable into the view.
        return false;
    }

    /**
     * The saved preferences are left untouched, so they still describe the last successful
     * background.
     */
    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        Intrinsics.checkNotNullParameter(target, "target");
        // A failed load resets lastPath to an empty string, so the same file can be applied again.
        owner.lastPath = "";
        return false;
    }

}
