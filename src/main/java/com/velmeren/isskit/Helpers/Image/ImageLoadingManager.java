/*
 * Builds and holds one process-wide ICImageLoader whose bitmap cache layers an in-memory LruCache,
 * sized in bytes, over two disk caches, one JPEG and one PNG. setup must run before getImageLoader
 * or buildHtmlImageGetter are used, because both read the static loader it assigns; setup also
 * starts the request queue. Reads check memory, then the JPEG cache, then the PNG cache, and copy
 * disk hits into memory. Writes go to memory at once and to disk on a single background thread.
 * buildHtmlImageGetter feeds that loader to Html image tags, swapping a placeholder for the
 * downloaded bitmap.
 */
package com.velmeren.isskit.Helpers.Image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoadingManager {

    // 250Mb disk cache size
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 250;

    public static final int MEMORY_CACHE_ENTITIES_COUNT = 1024;

    /**
     * One thread runs the disk writes one at a time in submission order, keeping bitmap
     * compression off the caller's thread.
     */
    private static final ExecutorService sDiskWriteExecutor =
            Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "ImageDiskCacheWriter"));

    private static ICImageLoader mImageLoader;

    public static void setup(final Context appContext) {
        RequestQueue requestQueue = ImageRequestQueue.getRequestQueue(appContext);
        mImageLoader = new ICImageLoader(
                requestQueue,
                appContext,
                new ImageLoader.ImageCache() {
                    private final LruCache<String, Bitmap> mMemoryCache = createBitmapMemoryCache(appContext);
                    private final DiskLruImageCache mDiskJPEGCache = new DiskLruImageCache(appContext, "IC_Image_Cache_JPEG", DISK_CACHE_SIZE, Bitmap.CompressFormat.JPEG, 85);
                    private final DiskLruImageCache mDiskPNGCache = new DiskLruImageCache(appContext, "IC_Image_Cache_PNG", DISK_CACHE_SIZE, Bitmap.CompressFormat.PNG, 100);

                    @Override
                    public Bitmap getBitmap(String key) {
                        Bitmap bitmap = mMemoryCache.get(key);
                        if (bitmap == null) {
                            // On a JPEG miss, DiskLruImageCache.getBitmap also tries the key as a
                            // local file path before the PNG cache is asked.
                            bitmap = mDiskJPEGCache.getBitmap(key);
                            if (bitmap == null) {
                                bitmap = mDiskPNGCache.getBitmap(key);
                            }
                            if (bitmap != null) {
                                // LruCache.put throws NullPointerException for a null key or
                                // value. bitmap is non-null here, so only a null key lands here,
                                // and the bitmap is still returned without being cached in memory.
                                try {
                                    mMemoryCache.put(key, bitmap);
                                } catch (NullPointerException ignored) {

                                }
                            }
                        }
                        return bitmap;
                    }
                    @Override
                    public void putBitmap(final String key, final Bitmap bitmap) {
                        // Memory is filled synchronously, so an immediate getBitmap for the same
                        // key hits; the disk copy may land later.
                        mMemoryCache.put(key, bitmap);
                        sDiskWriteExecutor.execute(() -> {
                            // Bitmaps with an alpha channel go to the lossless PNG cache so
                            // transparency survives; opaque ones go to JPEG at quality 85.
                            if (bitmap.hasAlpha()) {
                                mDiskPNGCache.putBitmap(key, bitmap);
                            } else {
                                mDiskJPEGCache.putBitmap(key, bitmap);
                            }
                        });
                    }
                }
        );
        // A RequestQueue built by its constructor dispatches nothing until started.
        requestQueue.start();
    }

    public static ICImageLoader getImageLoader() { return mImageLoader; }

    private static LruCache<String, Bitmap> createBitmapMemoryCache(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getLargeMemoryClass is the heap limit in megabytes for apps with a large heap; 64 is
        // used when the service is unavailable.
        final int memClass = (activityManager != null) ? activityManager.getLargeMemoryClass() : 64;

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = 1024 * 1024 * memClass / 8;

        // Capacity is in bytes because sizeOf returns each bitmap's byte count. For example,
        // memClass 256 gives 1024 * 1024 * 256 / 8 = 33,554,432 bytes (32 MiB), and the 64
        // fallback gives 8 MiB.
        return new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public static Html.ImageGetter buildHtmlImageGetter(final TextView target) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Only http and https sources are loaded; any other source, including null or
                // empty, gets null.
                if (!TextUtils.isEmpty(source) &&
                        (source.startsWith("http://") || source.startsWith("https://"))) {
                    final LevelListDrawable levelListDrawable = new LevelListDrawable();
                    final int defaultPlaceholderSize = 100;
                    // At level 0 the placeholder has no drawable, so it draws nothing but reserves
                    // a 100 x 100 box in the text until the image arrives.
                    levelListDrawable.setBounds(0, 0, defaultPlaceholderSize, defaultPlaceholderSize);

                    mImageLoader.get(source, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                            final Bitmap bitmap = response.getBitmap();
                            // Volley can call onResponse right away with a null bitmap while the
                            // image is still loading, then again with the bitmap; the null check
                            // skips the first call.
                            if ((bitmap != null) && (target != null)) {
                                final BitmapDrawable bitmapDrawable = new BitmapDrawable(target.getResources(), response.getBitmap());
                                // The bitmap is added for level 1 only, so it is drawn only after
                                // setLevel(1) below.
                                levelListDrawable.addLevel(1, 1, bitmapDrawable);
                                // Bounds are widened to the real image size; the text is set again
                                // so the text view lays it out with the new bounds.
                                levelListDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
                                levelListDrawable.setLevel(1);
                                target.refreshDrawableState();
                                target.setText(target.getText());
                            }
                        }

                        // Errors are dropped, so the empty placeholder stays in the text.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                    return levelListDrawable;
                }

                return null;
            }
        };
    }

    /**
     * A disk-only Volley ImageCache that stores each bitmap compressed in one format and quality,
     * keyed by the decimal hashCode of the cache key.
     */
    public static class DiskLruImageCache implements com.android.volley.toolbox.ImageLoader.ImageCache {
        private static final int APP_VERSION = 1;
        private static final int VALUE_COUNT = 1;
        private static int IO_BUFFER_SIZE = 8 * 1024;

        private DiskLruCache mDiskCache;
        private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
        private int mCompressQuality = 70;

        /**
         * If open fails, mDiskCache stays null and the JPEG and 70 defaults remain. putBitmap then
         * does nothing, and getBitmap only tries the file-path fallback.
         */
        public DiskLruImageCache(Context context, String uniqueName, int diskCacheSize, Bitmap.CompressFormat compressFormat, int quality) {
            try {
                final File diskCacheDir = getDiskCacheDir(context, uniqueName);
                mDiskCache = DiskLruCache.open(diskCacheDir, APP_VERSION, VALUE_COUNT, diskCacheSize);
                mCompressFormat = compressFormat;
                mCompressQuality = quality;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the result of compress so the caller can commit or abort. The stream is closed
         * even when compress throws, and a failing close propagates as IOException.
         */
        private boolean writeBitmapToFile(Bitmap bitmap, DiskLruCache.Editor editor)
                throws IOException {
            boolean success;
            OutputStream out = null;
            try {
                out = new BufferedOutputStream(editor.newOutputStream(0), IO_BUFFER_SIZE);
                success = bitmap.compress(mCompressFormat, mCompressQuality, out);
            } finally {
                if (out != null) {
                    out.close();
                }
            }
            return success;
        }

        private File getDiskCacheDir(Context context, String uniqueName) {
            final String cachePath = context.getCacheDir().getPath();
            return new File(cachePath + File.separator + uniqueName);
        }

        @Override
        public void putBitmap(String key, Bitmap data) {
            if (mDiskCache == null) {
                return;
            }
            DiskLruCache.Editor editor = null;
            try {
                // Keys with equal hashCode share an entry. A null editor means the entry is being
                // edited elsewhere, and the write is skipped.
                editor = mDiskCache.edit(String.valueOf(key.hashCode()));
                if (editor == null) {
                    return;
                }
                // Only a successful compress is committed; a false return aborts, so no partial
                // file is kept.
                if (writeBitmapToFile(data, editor)) {
                    mDiskCache.flush();
                    editor.commit();
                } else {
                    editor.abort();
                }
            } catch (IOException e) {
                // Aborting after an I/O error releases the entry for later edits.
                try {
                    if (editor != null) {
                        editor.abort();
                    }
                }
                catch (IOException ignored) {
                }
            }
        }

        @Override
        public Bitmap getBitmap(String key) {
            Bitmap bitmap = null;
            DiskLruCache.Snapshot snapshot = null;
            try {
                snapshot = (mDiskCache != null) ? mDiskCache.get(String.valueOf(key.hashCode())) : null;
                if (snapshot != null) {
                    final InputStream in = snapshot.getInputStream(0);
                    if (in != null) {
                        final BufferedInputStream buffIn = new BufferedInputStream(in, IO_BUFFER_SIZE);
                        bitmap = BitmapFactory.decodeStream(buffIn);
                    }
                } else {
                    // When the disk cache has no entry, the key from its first '/' onward is
                    // treated as a local file path, and that file is decoded if it exists.
                    int fileNameIndex = key.indexOf("/");
                    String fileName = key.substring(fileNameIndex);
                    File imgFile = new File(fileName);
                    if (imgFile.exists()) {
                        bitmap = BitmapFactory.decodeFile(fileName);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (snapshot != null) {
                    snapshot.close();
                }
            }
            return bitmap;
        }
    }
}
