// Stand-in for the T-series SDK's image conversion (not in the tree, not served): black-and-white by luminance, packed as raster rows of one bit per dot, dark dots set, first dot in the high bit.
package com.norvator.api.tseries.util;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ImageUtil {
    private static final int THRESHOLD = 128;

    public static Bitmap getMonoChromeImage(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = isDark(pixels[i]) ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public static byte[] getRasterBitImage(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int rowBytes = (width + 7) / 8;
        byte[] raster = new byte[rowBytes * height];
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            source.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if (isDark(row[x])) {
                    raster[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return raster;
    }

    /** Transparent dots count as paper. */
    private static boolean isDark(int color) {
        int luminance = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return Color.alpha(color) >= THRESHOLD && luminance < THRESHOLD;
    }
}
