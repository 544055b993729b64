// Stand-in for PAX POSLink peripheries (not served by any registry): the built-in printer keeps what it is sent, as pax-<n>.png / pax-<n>.txt under -Dstub.printer.dir (default: the app's cache dir).
package com.pax.poslink.peripheries;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class POSLinkPrinter {
    public interface PrintListener {
        void onSuccess();

        void onError(ProcessResult result);
    }

    public static class RecommendWidth {
        /** No model widths are known here: callers use their own default. */
        public static final Map<String, Integer> MODEL_MAP_RECOMMEND_WIDTH = Collections.emptyMap();
    }

    private static final AtomicInteger sPrintCount = new AtomicInteger();
    private static POSLinkPrinter sInstance;

    private final File mDir;

    private POSLinkPrinter(Context context) {
        String dir = System.getProperty("stub.printer.dir");
        File cacheDir = context != null ? context.getCacheDir() : null;
        mDir = dir != null ? new File(dir) : cacheDir != null ? cacheDir : new File(System.getProperty("java.io.tmpdir"));
    }

    public static synchronized POSLinkPrinter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new POSLinkPrinter(context);
        }
        return sInstance;
    }

    public void print(Bitmap bitmap, PrintListener listener) {
        write(".png", out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out), listener);
    }

    /** The int argument (the text's print mode) is not kept. */
    public void print(String text, int mode, PrintListener listener) {
        write(".txt", out -> out.write(text.getBytes(StandardCharsets.UTF_8)), listener);
    }

    private interface Content {
        void writeTo(OutputStream out) throws IOException;
    }

    private void write(String extension, Content content, PrintListener listener) {
        File file = new File(mDir, "pax-" + sPrintCount.incrementAndGet() + extension);
        mDir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            content.writeTo(out);
        } catch (IOException e) {
            listener.onError(new ProcessResult(ProcessResult.CODE_NOT_CONNECTED, "Cannot write " + file + ": " + e.getMessage()));
            return;
        }
        listener.onSuccess();
    }
}
