package app.channel;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

import com.seldenor.software.tvplaymain.HomeActivity;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Picks and shows a cached home background for one remote id, and refreshes the catalog in the
 * background at most once per 15 minutes unless forced.
 */
public final class BackgroundLoader {

    public Y2.f0_2 refreshJob;

    public final HomeActivity activity;
    public final androidx.lifecycle.n_2 lifecycleOwner;
    public final ImageView imageView;
    public final String remoteId;
    public final HomeCallback listener;

    public final SharedPreferences prefs;
    public final String cacheKey;
    public final File cacheDir;
    public String lastPath;

    public long lastRefreshMillis;

    public BackgroundLoader(HomeActivity activity, androidx.lifecycle.n_2 lifecycleOwner, ImageView imageView, String remoteId, HomeCallback listener) {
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
            byte[] bytes = text.getBytes(X2.a_2.a);
            R2.d_2.d(bytes, "getBytes(...)");
            byte[] digest = messageDigest.digest(bytes);
            R2.d_2.d(digest, "digest(...)");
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
    public final File backgroundFile(BackgroundCatalog catalog, BackgroundEntry entry) {
        String name = sha256Hex(this.remoteId + "/" + catalog.id + "/" + entry.imageUrl) + ".webp";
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

            catalog = com.bumptech.glide.d_2.E(string);
        } catch (Exception unused) {
            catalog = null;
        }
        return catalog;
    }

    public final void refresh(boolean force) {
        showCachedBackground();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Y2.a0_2 job = this.refreshJob;
        // A job that is still active is never replaced, even when force is true.
        if (job == null || !job.a()) {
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
            BackgroundRefreshTask task = new BackgroundRefreshTask(this, null);
            this.refreshJob = Y2.s_2.i(this.lifecycleOwner, null, task, 3);
        }
    }

    /**
     * Prefers the file for the entry current at this wall-clock time, falls back to the last
     * stored file, and returns false only when neither exists on disk.
     */
    public final boolean showCachedBackground() {
        BackgroundCatalog catalog = loadCatalog();
        File fallback = null;
        BackgroundEntry entry;
        if (catalog != null) {
            entry = catalog.entryAt(System.currentTimeMillis());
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
            R2.d_2.b(entry);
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
            entry = new BackgroundEntry(id, "", place, location);
        }
        applyBackground(chosen, entry);
        return true;
    }

    public final void applyBackground(File file, BackgroundEntry entry) {
        // The key combines path, place and location so that the same image with new text is still
        // reapplied.
        String path = file.getAbsolutePath() + "|" + entry.place + "|" + entry.location;
        if (R2.d_2.a(this.lastPath, path)) {
            return;
        }
        this.lastPath = path;
        P1.a_2 request = com.bumptech.glide.b_2.c(this.activity).d(Drawable.class).E(file);
        ImageView view = this.imageView;
        // Using the current drawable as placeholder keeps the old background visible until the new
        // one has loaded.
        P1.a_2 withPlaceholder = (com.bumptech.glide.j_2) request.k(view.getDrawable());
        P1.a_2 withOption = (com.bumptech.glide.j_2) withPlaceholder.p(K1.i_2.b, Boolean.TRUE);
        ((com.bumptech.glide.j_2) ((com.bumptech.glide.j_2) withOption.t(G1.n_2.d, new G1.h())).i(1600, 900))
                .D(new BackgroundRequestListener(this, entry, file)).C(view);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
