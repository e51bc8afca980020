// Stand-in for the Tiny image-compression library's entry point (com.zxy.tiny.Tiny): decodes a
// picture given by file path or Uri, scales it down, writes it as a JPEG file in the app's cache
// dir and reports the bitmap and the file path through a FileWithBitmapCallback.
package com.zxy.tiny;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.example.weiyao.proj_weiyao.base.MyApplication;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Use: Tiny.getInstance().source(pathOrUri).asFile().withOptions(options).compress(callback).
 * The work is done on the calling thread; the callback is posted to the main looper. The context
 * is MyApplication.getContext().
 */
public class Tiny {
    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    /** A picture stored at a file path. */
    public Source source(String path) {
        return new Source(path, null);
    }

    /** A picture behind a content:// or file:// Uri. */
    public Source source(Uri uri) {
        return new Source(null, uri);
    }

    /** Settings of a compression to a file: longest side at most 1280 px, JPEG quality 76. */
    public static class FileCompressOptions {
        int maxSide = 1280;
        int quality = 76;
    }

    /** The picture to compress. */
    public static final class Source {
        private final String path;
        private final Uri uri;

        private Source(String path, Uri uri) {
            this.path = path;
            this.uri = uri;
        }

        public FileCompression asFile() {
            return new FileCompression(this);
        }

        private InputStream open(Context context) throws IOException {
            return uri != null ? context.getContentResolver().openInputStream(uri) : new FileInputStream(path);
        }
    }

    /** A compression of a Source to a JPEG file. */
    public static final class FileCompression {
        private final Source source;
        private FileCompressOptions options = new FileCompressOptions();

        private FileCompression(Source source) {
            this.source = source;
        }

        public FileCompression withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public void compress(final FileWithBitmapCallback callback) {
            Bitmap bitmap = null;
            String outfile = null;
            Throwable error = null;
            try {
                Context context = MyApplication.getContext();
                try (InputStream in = source.open(context)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                if (bitmap == null) {
                    throw new IOException("not a picture");
                }
                float scale = options.maxSide / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
                if (scale < 1f) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                            Math.round(bitmap.getHeight() * scale), true);
                }
                File dir = new File(context.getCacheDir(), "tiny");
                dir.mkdirs();
                File out = new File(dir, "tiny_" + System.nanoTime() + ".jpg");
                try (OutputStream os = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, os);
                }
                outfile = out.getAbsolutePath();
            } catch (Throwable t) {
                bitmap = null;
                error = t;
            }
            final boolean success = error == null;
            final Bitmap resultBitmap = bitmap;
            final String resultFile = outfile;
            final Throwable resultError = error;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.callback(success, resultBitmap, resultFile, resultError);
                }
            });
        }
    }
}
