/*
 * Converts between density-independent pixels and pixels with the display metrics, and computes
 * the bounding box of a rectangle rotated by an angle.
 */
package com.velmeren.isskit.Helpers;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class GraphicsHelper {
    public static int dpToPx(Context context, float dp) {
        return dpToPx(context.getResources().getDisplayMetrics(), dp);
    }

    public static int dpToPx(DisplayMetrics metrics, float dp) {
        // applyDimension returns a float and the cast truncates, e.g. 10dp at density 1.5 gives
        // 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static float pxToDp(Context context, float px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Plain division by density with no rounding, the inverse of dpToPx.
        return px / metrics.density;
    }

    public static PointF sizeAfterRotation(float angle, PointF source) {
        double radAngle = Math.toRadians(angle);
        double sinAngle = Math.abs(Math.sin(radAngle));
        double cosAngle = Math.abs(Math.cos(radAngle));

        // Absolute sine and cosine keep sizes positive in every quadrant; components are
        // truncated, e.g. 100×100 at 45° gives 141.42, stored as 141.
        double newWidth = source.x * cosAngle + source.y * sinAngle;
        double newHeight = source.x * sinAngle + source.y * cosAngle;

        return new PointF((int) newWidth, (int) newHeight);
    }
}
