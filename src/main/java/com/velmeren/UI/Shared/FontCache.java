/*
 * Loads font files from the app's assets and keeps each Typeface in a static map keyed by file
 * name, so an asset is read at most once per process. TypeFaceName lists the asset files. The
 * three entries with a prefix and index can also be found from a style prefix or a number, with
 * the solid style as the fallback. getInstance lazily creates a shared instance, but the cache map
 * itself is static and shared by every instance. overrideFont replaces a static Typeface field
 * through reflection.
 */
package com.velmeren.UI.Shared;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Objects;

public class FontCache {
    public static FontCache sInstance;
    /**
     * Keyed by asset file name and filled lazily by getTypeFace.
     */
    private static HashMap<String, Typeface> sTypefaceHashMap = new HashMap<>();

    public enum TypeFaceName {
        FONT_AWESOME("fontawesome-webfont.ttf"),
        FONT_AWESOME_BRANDS("fontawesome-brands.ttf"),
        FONT_AWESOME_SOLID("fontaweosome-solid.ttf"),
        FONT_AWESOME6_REGULAR("fa-regular-400.ttf", "far", 0),
        FONT_AWESOME6_SOLID("fa-solid-900.ttf", "fas", 1),
        FONT_AWESOME6_BRANDS("fa-brands-400.ttf", "fab", 2),
        FONT_MATERIAL("material-icons.ttf"),
        FONT_MATERIAL_EXTENDED("materialdesignicons-webfont.ttf"),
        FONT_ROBOTO_MEDIUM("roboto-medium-font.ttf"),
        FONT_NUNITO_REGULAR("nunitoregular.ttf"),
        FONT_NUNITO_BOLD("nunitobold.ttf"),
        ;
        public final String name;
        public final String prefix;
        public final Integer index;

        TypeFaceName(String name) {
            // Entries made here get an empty prefix and a null index, so fromPrefix and fromIndex
            // can match only the three entries that set both.
            this(name, "", null);
        }
        TypeFaceName(String name, String prefix, Integer index) {
            this.name = name;
            this.prefix = prefix;
            this.index = index;
        }

        public static TypeFaceName fromPrefix(String prefix) {
            // Null or strings under three characters fall back to solid. Longer strings are
            // compared on their first three characters, ignoring case: "FAR-x" becomes "FAR" and
            // matches FONT_AWESOME6_REGULAR.
            if (prefix == null || prefix.length() < 3) {
                return FONT_AWESOME6_SOLID;
            }
            prefix = prefix.substring(0, 3);

            for (TypeFaceName font : TypeFaceName.values()) {
                if (font.prefix.equalsIgnoreCase(prefix)) {
                    return font;
                }
            }
            return FONT_AWESOME6_SOLID;
        }

        public static TypeFaceName fromIndex(Integer index) {
            if (index == null) {
                return FONT_AWESOME6_SOLID;
            }
            for (TypeFaceName font : TypeFaceName.values()) {
                // Objects.equals tolerates the null indexes of other entries. Example: 2 gives
                // FONT_AWESOME6_BRANDS, while 5 falls back to FONT_AWESOME6_SOLID.
                if (Objects.equals(font.index, index)) {
                    return font;
                }
            }
            return FONT_AWESOME6_SOLID;
        }
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized FontCache getInstance() {
        if (sInstance == null) {
            sInstance = new FontCache();
        }
        return sInstance;
    }

    public Typeface getTypeFace(Context context, TypeFaceName typeFaceName) {
        String name = typeFaceName.name;
        Typeface typeface = sTypefaceHashMap.get(name);
        if (typeface == null) {
            // On a cache miss the font is read from assets and stored for later calls.
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            sTypefaceHashMap.put(name, typeface);
        }
        return typeface;
    }

    /**
     * It replaces default font with custom font in application assets folder.
     *
     * @param context - application or activity context.
     * @param defaultFont - default font to be replaced.
     * @param customFont - new custom font to be replaced.
     */
    public static void overrideFont(Context context, String defaultFont, String customFont) {
        try {
            final Typeface customTypeFaceInstance = Typeface.createFromAsset(context.getAssets(), customFont);
            // defaultFont must name a static field declared on Typeface; set(null, ...) writes the
            // static value.
            final Field field = Typeface.class.getDeclaredField(defaultFont);
            field.setAccessible(true);
            field.set(null, customTypeFaceInstance);
        } catch (Exception e) {
            // Any failure, such as a missing asset or an unknown field, is logged at verbose level
            // and the field keeps its old value.
            Log.v("","Can not set custom font " + customFont + " instead of " + defaultFont);
        }
    }
}
