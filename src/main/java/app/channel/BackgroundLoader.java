package app.channel;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

import com.seldenor.software.tvplaymain.HomeActivity;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;

import com.bumptech.glide.Glide;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import java.nio.charset.StandardCharsets;

/**
 * Picks and shows a cached home background for one remote id, and refreshes the catalog in the
 * background at most once per 15 minutes unless forced.
 */
public final class BackgroundLoader {

    public Job refreshJob;

    public final HomeActivity activity;
    public final androidx.lifecycle.LifecycleCoroutineScope lifecycleOwner;
    public final ImageView imageView;
    public final String remoteId;
    public final HomeCallback listener;

    public final SharedPreferences prefs;
    public final String cacheKey;
    public final File cacheDir;
    public String lastPath;

    public long lastRefreshMillis;

    public BackgroundLoader(HomeActivity activity, androidx.lifecycle.LifecycleCoroutineScope lifecycleOwner, ImageView imageView, String remoteId, HomeCallback listener) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.imageView = imageView;
        this.remoteId = remoteId;
        this.listener = listener;
        this.prefs = activity.getSharedPreferences("remote_backgrounds", 0);
        // Hashing the remote id keeps every preference key for it a fixed-length hex string,
        // whatever characters the id holds.
        this.cacheKey = sha256Hex(remoteId);
        File file = new File(activity.getFilesDir(), "home-backgrounds");
        // The result of mkdirs is ignored; if the directory cannot be made, later isFile checks
        // simply fail and no background is shown.
        file.mkdirs();
        this.cacheDir = file;
        this.lastPath = "";
    }

    /**
     * Returns the SHA-256 of the text as 64 lowercase hex characters, two per byte.
     */
    public static String sha256Hex(String text) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            byte[] digest = messageDigest.digest(bytes);
            Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
            StringBuilder sb = new StringBuilder();
            sb.append("");
            int count = 0;
            for (byte value : digest) {
                if (++count > 1) {
                    sb.append("");
                }
                // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as
                // "ff" rather than a sign-extended value.
                sb.append(String.format("%02x", Arrays.copyOf(new Object[]{Integer.valueOf(value & 0xff)}, 1)));
            }
            sb.append("");
            return sb.toString();
        } catch (Throwable th) {
            // Rethrows checked exceptions unchanged without declaring them, so callers need no try
            // block.
            throw sneakyThrow(th);
        }
    }

    /**
     * The file name depends on remote id, catalog id and image URL, so a new URL or catalog gets a
     * new file and old files are never overwritten.
     */
    public final File backgroundFile(BackgroundCatalog catalog, BackgroundImage entry) {
        String name = sha256Hex(this.remoteId + "/" + catalog.version + "/" + entry.file) + ".webp";
        File dir = this.cacheDir;
        return new File(dir, name);
    }

    /**
     * Returns null when nothing is stored or parsing throws; callers treat both the same.
     */
    public final BackgroundCatalog loadCatalog() {

        BackgroundCatalog catalog;
        try {
            String string = this.prefs.getString("catalog_" + this.cacheKey, "");
            if (string == null) {
                string = "";
            }

            catalog = BackgroundCatalog.parse(string);
        } catch (Exception unused) {
            catalog = null;
        }
        return catalog;
    }

    public final void refresh(boolean force) {
        showCachedBackground();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Job job = this.refreshJob;
        // A job that is still active is never replaced, even when force is true.
        if (job == null || !job.isActive()) {
            if (!force) {
                long last = this.lastRefreshMillis;
                // Skip refreshing again within 15 minutes
                if (last > 0L && elapsedRealtime - last < 900000L) {
                    return;
                }
            }
            // The timestamp is set before the job starts, so a failed refresh still counts against
            // the 15-minute window.
            this.lastRefreshMillis = elapsedRealtime;
            Function2<CoroutineScope, Continuation<? super Unit>, Object> task = (scope, continuation) -> CatalogLoadCoroutineKt.CatalogLoadCoroutine(this, continuation);
            this.refreshJob = BuildersKt.launch(this.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, task);
        }
    }

    /**
     * Prefers the file for the entry current at this wall-clock time, falls back to the last
     * stored file, and returns false only when neither exists on disk.
     */
    public final boolean showCachedBackground() {
        BackgroundCatalog catalog = loadCatalog();
        File fallback = null;
        BackgroundImage entry;
        if (catalog != null) {
            entry = catalog.imageAt(System.currentTimeMillis());
        } else {
            entry = null;
        }
        File expected;
        if (catalog != null && entry != null) {
            expected = backgroundFile(catalog, entry);
        } else {
            expected = null;
        }
        String key = this.cacheKey;
        SharedPreferences prefs = this.prefs;
        String lastName = prefs.getString("last_" + key, null);
        File lastFile;
        if (lastName != null) {
            lastFile = new File(this.cacheDir, lastName);
        } else {
            lastFile = null;
        }
        File chosen;
        found: {
            if (expected != null) {
                if (expected.isFile()) {
                    chosen = expected;
                } else {
                    chosen = null;
                }
                if (chosen != null) {
                    break found;
                }
            }
            if (lastFile != null && lastFile.isFile()) {
                fallback = lastFile;
            }
            if (fallback == null) {
                return false;
            }
            chosen = fallback;
        }
        // The fallback file has no catalog entry, so its metadata comes from the last_ preference
        // keys, with empty strings for anything missing.
        if (chosen.equals(expected)) {
            Intrinsics.checkNotNull(entry);
        } else {
            // Rebuild the entry from the last stored background
            String id = prefs.getString("last_id_" + key, "");
            if (id == null) {
                id = "";
            }
            String place = prefs.getString("last_place_" + key, "");
            if (place == null) {
                place = "";
            }
            String location = prefs.getString("last_location_" + key, "");
            if (location == null) {
                location = "";
            }
            entry = new BackgroundImage(id, "", place, location);
        }
        applyBackground(chosen, entry);
        return true;
    }

    public final void applyBackground(File file, BackgroundImage entry) {
        // The key combines path, place and location so that the same image with new text is still
        // reapplied.
        String path = file.getAbsolutePath() + "|" + entry.place + "|" + entry.location;
        if (Intrinsics.areEqual(this.lastPath, path)) {
            return;
        }
        this.lastPath = path;
        com.bumptech.glide.RequestBuilder<Drawable> request = Glide.with(this.activity).as(Drawable.class).load(file);
        ImageView view = this.imageView;
        // Using the current drawable as placeholder keeps the old background visible until the new
        // one has loaded.
        com.bumptech.glide.RequestBuilder<Drawable> withPlaceholder = request.placeholder(view.getDrawable());
        com.bumptech.glide.RequestBuilder<Drawable> withOption = withPlaceholder.set(com.bumptech.glide.load.resource.gif.GifOptions.DISABLE_ANIMATION, Boolean.TRUE);
        withOption.centerInside().override(1600, 900)
                .listener(new LastPlaceListener(this, entry, file)).into(view);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /** The home screen's name for showCachedBackground. */
    public final boolean loadCachedBackground() {
        return showCachedBackground();
    }

    /** The running refresh job, if any. */
    public final Job getJob() {
        return this.refreshJob;
    }

    public final long getLastLoadTime() {
        return this.lastRefreshMillis;
    }

    public final void setLastLoadTime(long millis) {
        this.lastRefreshMillis = millis;
    }
}
