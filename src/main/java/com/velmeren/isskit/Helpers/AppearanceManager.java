package com.velmeren.isskit.Helpers;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Colours, drawables and wallpapers of the current theme. Theme attributes are resolved against
 * the current activity (the application theme without one) and cached until clearThemeCache().
 */
public class AppearanceManager extends ActivityManagerBase {
    private static final SparseArray<Integer> sThemeColorCache = new SparseArray<>();

    private static Context getThemedContext() {
        Activity activity = getActivity();
        return activity != null ? activity : getApplicationContext();
    }

    public static synchronized void clearThemeCache() {
        sThemeColorCache.clear();
    }

    /**
     * @param attributeId theme attribute holding a colour
     */
    public static synchronized int colorFromCurrentTheme(int attributeId) {
        Integer cached = sThemeColorCache.get(attributeId);
        if (cached != null) {
            return cached;
        }

        TypedValue value = new TypedValue();
        Context context = getThemedContext();
        int color = Color.TRANSPARENT;
        if (context.getTheme().resolveAttribute(attributeId, value, true)) {
            color = value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
        }
        sThemeColorCache.put(attributeId, color);
        return color;
    }

    /**
     * Resolves the attribute against the theme of the given context (e.g. a view's), uncached.
     */
    public static int colorFromCurrentTheme(Context context, int attributeId) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attributeId, value, true)) {
            return Color.TRANSPARENT;
        }
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    /**
     * @param colorResId colour or colour state list resource, resolved with the current theme
     */
    public static ColorStateList colorStateListFromCurrentTheme(int colorResId) {
        return ContextCompat.getColorStateList(getThemedContext(), colorResId);
    }

    /**
     * @param attributeId theme attribute holding a drawable
     */
    public static Drawable drawableFromCurrentTheme(int attributeId) {
        TypedValue value = new TypedValue();
        Context context = getThemedContext();
        if (!context.getTheme().resolveAttribute(attributeId, value, true) || value.resourceId == 0) {
            return null;
        }
        return ContextCompat.getDrawable(context, value.resourceId);
    }

    /**
     * @return the colour resource as "#RRGGBB", e.g. for HTML text
     */
    public static String hexColorFromResource(int colorResId) {
        int color = ContextCompat.getColor(getThemedContext(), colorResId);
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * @return true when light text reads better than dark text on the colour
     */
    public static boolean isDarkColor(int color) {
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    /**
     * Android does not break a line after a slash, so long names such as "Visa/MasterCard/Amex"
     * overflow narrow views. A zero-width space after each slash gives the line a break point.
     */
    public static String stringAdaptedForClumsyAndroidRendering(String string) {
        return string != null ? string.replace("/", "/\u200B") : null;
    }

    public static void setWallPaper(int wallpaperResId) {
        try {
            WallpaperManager.getInstance(getApplicationContext()).setResource(wallpaperResId);
        } catch (Exception e) {
            LogManager.log(e, "Failed to set the wallpaper");
        }
    }

    public static void setWallPaper(Bitmap wallpaper) {
        try {
            WallpaperManager.getInstance(getApplicationContext()).setBitmap(wallpaper);
        } catch (Exception e) {
            LogManager.log(e, "Failed to set the wallpaper");
        }
    }

    /**
     * Asks the launcher to pin a shortcut that starts the activity.
     */
    public static void createHomeScreenShortcut(Class<? extends Activity> activityClass, int iconResId) {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, activityClass).setAction(Intent.ACTION_MAIN);
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, activityClass.getName())
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(context, iconResId))
                .setIntent(intent)
                .build();
        if (!ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)) {
            LogManager.log("The launcher does not pin shortcuts for %s", activityClass.getSimpleName());
        }
    }
}
