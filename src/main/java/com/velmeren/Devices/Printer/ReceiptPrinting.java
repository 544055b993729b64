package com.velmeren.Devices.Printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns receipts into images for printers: a view (or every row of a list) is laid out at the
 * printer's printable width and drawn on white; plus the barcode and image helpers that receipts
 * and printers use.
 */
public class ReceiptPrinting {
    private static final String LOG_PREFIX = "Printer Log";

    /**
     * The width of an 80 mm receipt at 203 dpi, for a view printed without a printer or a width.
     */
    private static final int FALLBACK_WIDTH = 576;

    public interface ImageGenerationCompletion {
        void onCompletion(Bitmap image);
    }

    private ReceiptPrinting() {
    }

    /**
     * Must run on the main thread. The view is laid out at the printable width with its full
     * height, drawn, and laid out again as before.
     */
    public static Bitmap createScreenshot(View view, Printer printer) {
        int width = getRenderWidth(view, printer);
        Bitmap bitmap = renderView(view, width);
        view.requestLayout();
        return bitmap;
    }

    /**
     * The image is made once the view's pending layout has run; the completion gets it on the
     * main thread.
     */
    public static void createScreenshotAsync(View view, Printer printer, ImageGenerationCompletion completion) {
        new Handler(Looper.getMainLooper()).post(() -> completion.onCompletion(createScreenshot(view, printer)));
    }

    /**
     * A list prints all of its rows, not only those on screen.
     */
    public static void createScreenshotAsync(ListView listView, Printer printer, ImageGenerationCompletion completion) {
        new Handler(Looper.getMainLooper()).post(() -> completion.onCompletion(createListScreenshot(listView, printer)));
    }

    private static Bitmap createListScreenshot(ListView listView, Printer printer) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return createScreenshot(listView, printer);
        }

        int width = getRenderWidth(listView, printer);
        List<Bitmap> rows = new ArrayList<>();
        int height = 0;
        for (int position = 0; position < adapter.getCount(); position++) {
            View row = adapter.getView(position, null, listView);
            Bitmap rowImage = renderView(row, width);
            rows.add(rowImage);
            height += rowImage.getHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap rowImage : rows) {
            canvas.drawBitmap(rowImage, 0, top, null);
            top += rowImage.getHeight();
            rowImage.recycle();
        }
        return bitmap;
    }

    private static int getRenderWidth(View view, Printer printer) {
        Integer printableWidth = printer != null ? printer.getPrintableWidth() : null;
        if (printableWidth != null && printableWidth > 0) {
            return printableWidth;
        }
        return view.getWidth() > 0 ? view.getWidth() : FALLBACK_WIDTH;
    }

    private static Bitmap renderView(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(view.getMeasuredHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * @return the content as a black on white QR code or barcode of the state's size, or null for
     * no state, no content or content that the format cannot hold
     */
    public static Bitmap createBarcodeBitmap(String content, DBReceiptDesignerSettings.BarcodeState state) {
        if (content == null || content.isEmpty() || state == null || state.mBarcodeFormat == null) {
            return null;
        }

        try {
            BitMatrix matrix = new MultiFormatWriter().encode(content, state.mBarcodeFormat, state.mWidth, state.mHeight);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            LogManager.logWithPrefix(LOG_PREFIX, "Barcode for %s failed: %s", content, e.getMessage());
            return null;
        }
    }

    /**
     * @return a copy with every pixel of the given color made transparent (e.g. the white ground of
     * a signature)
     */
    public static Bitmap eraseColor(Bitmap bitmap, int color) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == color) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Scales the image to the width, keeping its proportions.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width) {
        int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Cuts the image into horizontal slices of equal height, the last one taking the rest; at
     * least one slice.
     */
    public static ArrayList<Bitmap> splitImage(Bitmap bitmap, int numSlices) {
        int slices = Math.max(1, Math.min(numSlices, bitmap.getHeight()));
        int sliceHeight = bitmap.getHeight() / slices;
        ArrayList<Bitmap> parts = new ArrayList<>();
        for (int i = 0; i < slices; i++) {
            int top = i * sliceHeight;
            int height = i == slices - 1 ? bitmap.getHeight() - top : sliceHeight;
            parts.add(Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), height));
        }
        return parts;
    }

    /**
     * Writes the image as a PNG to the cache folder, under a name of the device's own.
     *
     * @return the file, or null when it could not be written
     */
    public static File getFileFromBitmap(Bitmap bitmap, String deviceId) {
        String name = String.format("receipt_%s_%s.png", deviceId != null ? deviceId.replaceAll("[^A-Za-z0-9]", "_") : "printer", System.nanoTime());
        File file = new File(AssetManager.getCacheDir(), name);
        try (FileOutputStream output = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            return file;
        } catch (Exception e) {
            LogManager.logWithPrefix(LOG_PREFIX, "Receipt image file failed: %s", e.getMessage());
            return null;
        }
    }
}
