package app.channel;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.util.regex.Pattern;

import coroutines.Scope;
import executors.Executors;
import files.FileUtils;
import functions.Function2;
import intrinsics.Checks;
import lambdas.SuspendLambda;
import requests.FutureTarget;
import requests.RequestSpec;
import runtime.Continuation;
import signatures.LogoVersionKey;
import unit.Unit;

/**
 * Descarga un fondo al caché local si aún no existe y valida que el archivo sea una imagen.
 */
public final class ImageDownloadJob extends SuspendLambda implements Function2 {
    public final BackgroundLoader loader;
    public final BackgroundCatalog catalog;
    public final BackgroundImage image;

    public ImageDownloadJob(BackgroundLoader loader, BackgroundCatalog catalog, BackgroundImage image, Continuation continuation) {
        super(continuation);
        this.loader = loader;
        this.catalog = catalog;
        this.image = image;
    }

    @Override
    public final Continuation create(Continuation continuation, Object value) {
        BackgroundCatalog catalog = this.catalog;
        BackgroundImage image = this.image;
        return new ImageDownloadJob(loader, catalog, image, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        com.bumptech.glide.d_2.U(result);

        File file = loader.cacheFile(catalog, image);
        // An existing file is returned as is, with no new validation or download.
        if (!file.isFile()) {
            // The version in the query and in the signature ties each downloaded copy to the
            // catalog version.
            String url = loader.remoteId + "/tvplay/img/fondos/" + Uri.encode(image.file) + "?v=" + catalog.version;
            com.bumptech.glide.j_2 request = com.bumptech.glide.b_2.c(loader.activity.getApplicationContext())
                    .d(File.class)
                    .a(com.bumptech.glide.l_2.p);
            Checks.checkNotNullParameter(url, "value");
            int port = com.bumptech.glide.d_2.a;
            // Sustituye el puerto por defecto del servidor por el configurado.
            RequestSpec spec = request.E(Pattern.compile(":(?:8088|18088)(?![0-9])").matcher(url).replaceAll(":" + port));
            RequestBuilderHolder:
            {
            }
            com.bumptech.glide.j_2 signedRequest = (com.bumptech.glide.j_2) spec.signature(new LogoVersionKey(new Long(catalog.version)));
            signedRequest.getClass();
            FutureTarget target = new FutureTarget();
            signedRequest.B(target, target, signedRequest, Executors.DIRECT);

            try {
                File cachedFile = (File) target.get();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode reads the size without loading pixels. A size of zero or
                // less means the file is not a decodable image, and the exception keeps it from
                // being copied into the cache.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(cachedFile.getAbsolutePath(), options);
                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                FileUtils.copy(cachedFile, file);
            } finally {
                // The target is released whether validation succeeds or throws.
                com.bumptech.glide.b_2.c(loader.activity.getApplicationContext()).e(target);
            }
            return file;
        }
        return file;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Scope coroutineScope = (Scope) scope;
        return ((ImageDownloadJob) create((Continuation) continuation, coroutineScope)).invokeSuspend(Unit.INSTANCE);
    }
}
