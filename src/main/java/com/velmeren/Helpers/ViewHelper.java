/*
 * Static helpers for views. They write dp margins into Frame or Linear layout params, convert dp
 * and sp using density from ICDevice, scale text across a view tree, and parse color strings with
 * a fallback.
 */
package com.velmeren.Helpers;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.isskit.Helpers.LogManager;

public class ViewHelper {

    /**
     * Handles only FrameLayout and LinearLayout params and leaves other kinds untouched. A null
     * argument keeps that side's current margin. Values are in dp, so top 8 at density 2.0 becomes
     * 16 px.
     */
    public static void setMargin(View view, Integer top, Integer bottom, Integer start, Integer end) {
        if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            setMarginForFrameLayout(view, top, bottom, start, end);
        }

        if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            setMarginForLinerLayout(view, top, bottom, start, end);
        }
    }

    private static void setMarginForLinerLayout(View view, Integer top, Integer bottom, Integer start, Integer end) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

        if (top != null)
            layoutParams.topMargin = dpToPx(top);

        if (bottom != null)
            layoutParams.bottomMargin = dpToPx(bottom);

        if (start != null)
            layoutParams.setMarginStart(dpToPx(start));

        if (end != null)
            layoutParams.setMarginEnd(dpToPx(end));

        // Setting the params back requests a new layout so the margins take effect.
        view.setLayoutParams(layoutParams);
    }

    private static void setMarginForFrameLayout(View view, Integer top, Integer bottom, Integer start, Integer end) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();

        if (top != null)
            layoutParams.topMargin = dpToPx(top);

        if (bottom != null)
            layoutParams.bottomMargin = dpToPx(bottom);

        if (start != null)
            layoutParams.setMarginStart(dpToPx(start));

        if (end != null)
            layoutParams.setMarginEnd(dpToPx(end));

        view.setLayoutParams(layoutParams);
    }

    /**
     * Truncates toward zero: 3 dp at density 1.5 gives 4.5 and then 4.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * ICDevice.getScreenDensity());
    }

    /**
     * Adds 0.5 but keeps the float, so 14 sp at scaled density 2.0 returns 28.5.
     */
    public static float spToPx(int sp) {
        DisplayMetrics dm = ICDevice.getDisplayMetrics();
        return sp * dm.scaledDensity + 0.5f;
    }

    /**
     * Scales each TextView's current pixel size and recurses into ViewGroups; other views are
     * skipped. Repeated calls compound, so a ratio of 1.2 applied twice gives 1.44 times the
     * starting size. The style is applied on top of the existing typeface.
     */
    public static void adjustTextViewStyle(View view, float textSizeRatio, int textStyle) {
        if (view instanceof TextView) {
            TextView textView = (TextView)view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * textSizeRatio);
            textView.setTypeface(textView.getTypeface(), textStyle);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                adjustTextViewStyle(childView, textSizeRatio, textStyle);
            }
        }
    }

    /**
     * Null or empty input, and strings Color.parseColor rejects such as "#12", return
     * defaultColor; only the rejected case is logged.
     */
    public static int parseColorOrDefault(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }

        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException err) {
            LogManager.log("Failed to parse color: " + color);
            return defaultColor;
        }
    }
}
