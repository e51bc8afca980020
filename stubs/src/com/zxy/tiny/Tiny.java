// Stand-in for the Tiny image-compression library's entry point (com.zxy.tiny.Tiny): decodes a
// picture given by file path or Uri, scales it down, writes it as a JPEG file in the app's cache
// dir and reports the bitmap and the file path through a FileWithBitmapCallback.
package com.zxy.tiny;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.example.weiyao.proj_weiyao.base.MyApplication;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Use: Tiny.getInstance().source(pathOrUri).asFile().withOptions(options).compress(callback).
 * The work is done on the calling thread; the callback is always posted to the main looper, so a
 * caller on the UI thread gets it after its current message, never from inside compress().
 * The application context comes from MyApplication.getContext() (set in MyApplication.onCreate);
 * without it compression fails.
 */
public class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    private static final AtomicInteger COUNTER = new AtomicInteger();

    private Tiny() {
    }

    public static Tiny getInstance() {
        return INSTANCE;
    }

    /** A picture stored at a file path. */
    public Source source(String path) {
        return new Source(path, null);
    }

    /** A picture behind a content:// or file:// Uri, read through the ContentResolver. */
    public Source source(Uri uri) {
        return new Source(null, uri);
    }

    /** Settings of a compression to a file. Defaults: longest side at most 1280 px, JPEG quality 76. */
    public static class FileCompressOptions {
        private final int maxSide = 1280;
        private final int quality = 76;

        public FileCompressOptions() {
        }
    }

    /** The picture to compress. */
    public static final class Source {
        private final String path;
        private final Uri uri;

        private Source(String path, Uri uri) {
            this.path = path;
            this.uri = uri;
        }

        /** Compress to a file. */
        public FileCompression asFile() {
            return new FileCompression(this);
        }

        private InputStream open(Context context) throws IOException {
            if (uri != null) {
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new FileNotFoundException("no content for " + uri);
                }
                return in;
            }
            if (path == null) {
                throw new FileNotFoundException("no source given");
            }
            return new FileInputStream(path);
        }

        private String describe() {
            return uri != null ? uri.toString() : String.valueOf(path);
        }
    }

    /** A compression of a Source to a JPEG file. */
    public static final class FileCompression {
        private final Source source;
        private FileCompressOptions options = new FileCompressOptions();

        private FileCompression(Source source) {
            this.source = source;
        }

        /** null keeps the defaults. */
        public FileCompression withOptions(FileCompressOptions options) {
            this.options = options != null ? options : new FileCompressOptions();
            return this;
        }

        public void compress(final FileWithBitmapCallback callback) {
            Bitmap bitmap = null;
            String outfile = null;
            Throwable error = null;
            try {
                Context context = MyApplication.getContext();
                if (context == null) {
                    throw new IllegalStateException("Tiny: no application context (MyApplication not created)");
                }
                bitmap = decode(context);
                File out = newOutputFile(context);
                write(bitmap, out);
                outfile = out.getAbsolutePath();
            } catch (Throwable t) {
                bitmap = null;
                outfile = null;
                error = t;
            }
            final boolean success = error == null;
            final Bitmap resultBitmap = bitmap;
            final String resultFile = outfile;
            final Throwable resultError = error;
            if (callback == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.callback(success, resultBitmap, resultFile, resultError);
                }
            });
        }

        private Bitmap decode(Context context) throws IOException {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = source.open(context);
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                closeQuietly(in);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("not a decodable picture: " + source.describe());
            }

            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            while (longest / (sample * 2) >= options.maxSide) {
                sample *= 2;
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sample;
            in = source.open(context);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
            } finally {
                closeQuietly(in);
            }
            if (bitmap == null) {
                throw new IOException("could not decode picture: " + source.describe());
            }

            int rotation = readRotation(context);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scale = Math.min(1f, options.maxSide / (float) Math.max(width, height));
            if (rotation != 0 || scale < 1f) {
                Matrix matrix = new Matrix();
                if (scale < 1f) {
                    matrix.postScale(scale, scale);
                }
                if (rotation != 0) {
                    matrix.postRotate(rotation);
                }
                Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                if (transformed != bitmap) {
                    bitmap.recycle();
                }
                bitmap = transformed;
            }
            return bitmap;
        }

        /** Degrees the EXIF orientation of the source asks for; 0 when it has none or can't be read. */
        private int readRotation(Context context) {
            InputStream in = null;
            try {
                ExifInterface exif;
                if (source.uri == null) {
                    exif = new ExifInterface(source.path);
                } else if (Build.VERSION.SDK_INT >= 24) {
                    in = source.open(context);
                    exif = new ExifInterface(in);
                } else {
                    return 0;
                }
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } catch (Exception e) {
                return 0;
            } finally {
                closeQuietly(in);
            }
        }

        private File newOutputFile(Context context) throws IOException {
            File dir = new File(context.getCacheDir(), "tiny");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            return new File(dir, "tiny_" + System.currentTimeMillis() + "_" + COUNTER.incrementAndGet() + ".jpg");
        }

        private void write(Bitmap bitmap, File out) throws IOException {
            Bitmap opaque = bitmap;
            if (bitmap.hasAlpha()) {
                // JPEG has no alpha: put transparent parts on white instead of black.
                opaque = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(opaque);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
            OutputStream os = new FileOutputStream(out);
            boolean written;
            try {
                written = opaque.compress(Bitmap.CompressFormat.JPEG, options.quality, os);
                os.flush();
            } finally {
                closeQuietly(os);
                if (opaque != bitmap) {
                    opaque.recycle();
                }
            }
            if (!written) {
                out.delete();
                throw new IOException("could not write JPEG " + out);
            }
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
