// Stand-in for the Xprinter SDK's bitmap encoding (not in the tree, not served): rows of (width + 7) / 8 bytes, one bit per dot, dark dots set (or light dots when inverted).
package net.posprinter.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;

import net.posprinter.model.AlgorithmType;

public class BitmapEncoder {

    public static byte[] encode(Bitmap bitmap, AlgorithmType type, boolean invert) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        byte[] encoded = new byte[bytesPerRow * height];
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int gray = (Color.red(color) * 30 + Color.green(color) * 59 + Color.blue(color) * 11) / 100;
            boolean dark = Color.alpha(color) > 127 && gray < 128;
            if (dark != invert) {
                int x = i % width;
                encoded[(i / width) * bytesPerRow + x / 8] |= (byte) (1 << (7 - x % 8));
            }
        }
        return encoded;
    }
}
