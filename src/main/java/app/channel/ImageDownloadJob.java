/*
 * Coroutine body that makes sure a background image from the catalog exists as a local file. If
 * the target file is missing, it downloads the image through Glide, checks that the result decodes
 * as an image with a positive size, and copies it into place. Either way it returns the local
 * file.
 */
package app.channel;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.signature.ObjectKey;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * Descarga un fondo al caché local si aún no existe y valida que el archivo sea una imagen.
 */
public final class ImageDownloadJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BackgroundLoader loader;
    public final BackgroundCatalog catalog;
    public final BackgroundImage image;

    public ImageDownloadJob(BackgroundLoader loader, BackgroundCatalog catalog, BackgroundImage image, Continuation continuation) {
        super(2, continuation);
        this.loader = loader;
        this.catalog = catalog;
        this.image = image;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        BackgroundCatalog catalog = this.catalog;
        BackgroundImage image = this.image;
        return new ImageDownloadJob(loader, catalog, image, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);

        // A file already present skips the network entirely, even if its catalog version has
        // changed since it was saved.
        File file = loader.backgroundFile(catalog, image);
        if (!file.isFile()) {
            // The catalog version goes into the query string, and the file name is URI-encoded so
            // spaces or slashes cannot break the path.
            String url = loader.remoteId + "/tvplay/img/fondos/" + Uri.encode(image.file) + "?v=" + catalog.version;
            RequestBuilder<File> request = Glide.with(loader.activity.getApplicationContext())
                    .downloadOnly();
            Intrinsics.checkNotNullParameter(url, "value");
            int port = com.bumptech.glide.d_2.a;
            // Sustituye el puerto por defecto del servidor por el configurado.
            RequestBuilder<File> spec = request.load(Pattern.compile(":(?:8088|18088)(?![0-9])").matcher(url).replaceAll(":" + port));
            RequestBuilderHolder:
            {
            }
            // Keying Glide's cache on the catalog version makes a new version miss the previously
            // cached download.
            RequestBuilder<File> signedRequest = spec.signature(new ObjectKey(Long.valueOf(catalog.version)));
            signedRequest.getClass();
            // submit() runs the request with direct callbacks; get() below waits for the file.
            FutureTarget<File> target = signedRequest.submit();

            try {
                // Blocks the coroutine's thread until Glide finishes the download or fails.
                File cachedFile = target.get();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the header dimensions without decoding pixels. A non-image leaves
                // outWidth or outHeight at or below zero, so the copy is skipped and an exception
                // is thrown.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(cachedFile.getAbsolutePath(), options);
                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // overwrite is false, so the copy throws if the target file has appeared in the
                // meantime.
                FilesKt.copyTo(cachedFile, file, false, 8192);
            } catch (InterruptedException | ExecutionException error) {
                // The future's checked exceptions go on unchecked, so the caller's catch sees them.
                throw new IllegalStateException(error);
            } finally {
                // Releases the Glide target on success and on failure alike.
                Glide.with(loader.activity.getApplicationContext()).clear(target);
            }
            return file;
        }
        return file;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // Builds a fresh instance bound to the given continuation on each call, then runs it
        // directly.
        return ((ImageDownloadJob) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
