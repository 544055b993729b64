// Stand-in for the Xprinter SDK's bitmap scaling (not in the tree, not served): to the given width, keeping the aspect ratio.
package net.posprinter.graphics;

import android.graphics.Bitmap;

public class TextFormatter {
    public static Bitmap scale(Bitmap bitmap, int width) {
        if (bitmap.getWidth() == width) {
            return bitmap;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
