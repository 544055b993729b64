/*
 * Builds small views that show a customer's custom icons inside a LinearLayout, as font glyphs,
 * remotely loaded images or Material chips with a label. setupIconsLayout looks up the cached icon
 * list for a customer and passes it to setupCustomIconsLayout. That method clears the layout, asks
 * createChipView or createIconView for one view per icon, sizes it and adds it. Image icons are
 * fetched through loadIconBitmap, whose Volley listener fills the view later, so a view may be
 * added empty and get its bitmap afterwards.
 */
package com.velmeren.Helpers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.material.chip.Chip;
import com.velmeren.DB.Models.DBCustomIcon;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.FontCache;
import com.velmeren.isskit.Helpers.AppearanceManager;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;

import java.util.List;
import java.util.function.Consumer;

public class CustomIconHelper {
    /**
     * Longest chip label kept before truncateName cuts it and appends an ellipsis.
     */
    private static final int MAX_CHIP_NAME_LENGTH = 20;

    public static void setupCustomIconsLayout(LinearLayout layout, List<DBCustomIcon> customIcons, float textSize, boolean allowTooltips) {
        setupCustomIconsLayout(layout, customIcons, textSize, allowTooltips, false, null);
    }

    public static void setupCustomIconsLayout(LinearLayout layout, List<DBCustomIcon> customIcons, float textSize, boolean allowTooltips, boolean showAsChip) {
        setupCustomIconsLayout(layout, customIcons, textSize, allowTooltips, showAsChip, null);
    }

    public static void setupCustomIconsLayout(LinearLayout layout, List<DBCustomIcon> customIcons, float textSize, boolean allowTooltips, Consumer<Boolean> onIconLoaded) {
        setupCustomIconsLayout(layout, customIcons, textSize, allowTooltips, false, onIconLoaded);
    }

    /**
     * All other overloads delegate here; a null onIconLoaded means no load notification. Each call
     * clears the layout first, so calling it again with a new list replaces the old icons instead
     * of adding to them.
     */
    public static void setupCustomIconsLayout(LinearLayout layout, List<DBCustomIcon> customIcons, float textSize, boolean allowTooltips, boolean showAsChip, Consumer<Boolean> onIconLoaded) {
        if (layout == null) {
            return;
        }

        layout.removeAllViews();
        Context context = layout.getContext();

        // Only image icons use this pixel size. For example, 16 sp at a font scale of 2 gives 32
        // px, and the int cast drops any fraction.
        int imageIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics());

        for (DBCustomIcon icon : customIcons) {
            // None icons are still drawn when showAsChip is set, as a chip that shows only the
            // name.
            if (icon.isNone() && !showAsChip) {
                // Skip None icons only for non-chip view
                continue;
            }

            View iconView = showAsChip ? createChipView(context, icon, textSize) : createIconView(context, icon, textSize, onIconLoaded);

            // createIconView returns null for an icon with neither a font glyph nor an image, or
            // whose glyph string is empty, so such icons leave no gap.
            if (iconView == null) {
                continue;
            }

            // Create params with wrap_content for chips and font icons, fixed size for images
            int iconSize = (showAsChip || !icon.isImage()) ? ViewGroup.LayoutParams.WRAP_CONTENT : imageIconSize;
            // Images get a fixed square box, so the bitmap that arrives later does not resize the
            // row; wrap content lets glyphs and chips size to their text.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);

            params.setMarginStart((int) context.getResources().getDimension(R.dimen.custom_icon_padding));
            iconView.setLayoutParams(params);

            // Config click listener for show tooltip
            if (allowTooltips) {
                // Setting a click listener also makes the view clickable again, overriding the
                // setClickable(false) done on chips.
                iconView.setOnClickListener(v -> ICAlertDialog.showTooltip(v, icon.name));
            }
            layout.addView(iconView);
        }
    }

    public static View createIconView(Context context, DBCustomIcon icon, float textSize) {
        return createIconView(context, icon, textSize, null);
    }

    /**
     * None icons become a chip even here. Font glyphs take priority over images when both are
     * available, and onIconLoaded is only used for image icons.
     */
    public static View createIconView(Context context, DBCustomIcon icon, float textSize, Consumer<Boolean> onIconLoaded) {
        if (icon.isNone()) {
            return createChipView(context, icon, textSize);
        }
        if (icon.isFontIconAvailable()) {
            return createFontIconView(context, icon, textSize);
        } else if (icon.isImageIconAvailable()) {
            int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics());
            return createImageIconView(context, icon, iconSize, onIconLoaded);
        }
        return null;
    }

    /**
     * Clickable and focusable are turned off so the chip acts as a label. The background is the
     * icon's color or the theme border color, and AppearanceManager.isDarkColor picks the text
     * color so dark backgrounds get the theme background color as text.
     */
    private static View createChipView(Context context, DBCustomIcon icon, float textSize) {
        Chip chip = new Chip(context);
        chip.setCloseIconVisible(false);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        chip.setClickable(false);
        chip.setFocusable(false);

        // Handle chip content
        setChipContent(chip, context, icon);

        int backgroundColor = icon.color != null ? icon.color : ContextCompat.getColor(context, com.velmeren.isskit.R.color.ic_theme_border_color);
        int textColor = ContextCompat.getColor(context, AppearanceManager.isDarkColor(backgroundColor)
                ? com.velmeren.isskit.R.color.ic_theme_background_color
                : com.velmeren.isskit.R.color.ic_theme_default_text_color);

        chip.setChipBackgroundColor(ColorStateList.valueOf(backgroundColor));
        chip.setTextColor(textColor);

        return chip;
    }

    /**
     * For a font icon the text is the glyph, two spaces, then the truncated name. For example, a
     * 1-char glyph plus "VIP" gives 6 chars, where only index 0 uses the icon typeface and the
     * name keeps the chip font. An image icon shows its name now and its bitmap later; any other
     * icon shows only the name.
     */
    public static void setChipContent(Chip chip, Context context, DBCustomIcon icon) {
        // Prepare chip name with truncation if needed
        String displayName = truncateName(icon.name);
        
        if (icon.isFontIconAvailable()) {
            // For font icons, first set the text and style
            String iconText = icon.getUnicodeString();
            SpannableString spannableString = new SpannableString(iconText + "  " + displayName);
            
            // Get the custom font from the font cache
            Typeface customTypeface = FontCache.getInstance().getTypeFace(context, FontCache.TypeFaceName.fromPrefix(icon.fontReference));
            
            // Only apply the custom typeface to the icon part
            spannableString.setSpan(new CustomTypefaceSpan(customTypeface),
                                  0, iconText.length(),
                                  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            chip.setText(spannableString);
        } else if (icon.isImageIconAvailable()) {
            chip.setText(displayName);
            // Set chip icon visible before loading icon
            chip.setChipIconVisible(true);

            // Volley may call onResponse first with isImmediate true and a null bitmap while the
            // request is pending, then again with the loaded bitmap, hence the null check.
            loadIconBitmap(icon, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap bitmap = response.getBitmap();
                    if (bitmap != null) {
                        chip.setChipIcon(new BitmapDrawable(context.getResources(), bitmap));
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Keep only the text without icon
                }
            });
        } else {
            chip.setText(displayName);
        }
    }

    /**
     * For example, a 25-character name becomes its first 20 characters plus "…", 21 in all; names
     * of 20 or fewer characters, and null, pass through unchanged.
     */
    private static String truncateName(String name) {
        return (name != null && name.length() > MAX_CHIP_NAME_LENGTH)
                ? name.substring(0, MAX_CHIP_NAME_LENGTH) + "…"
                : name;
    }

    /**
     * Returns null when the icon has no glyph text, so the caller skips it; without an icon color
     * the glyph keeps its default text color.
     */
    private static View createFontIconView(Context context, DBCustomIcon icon, float textSize) {
        String iconChar = icon.getUnicodeString();
        if (TextUtils.isEmpty(iconChar)) {
            return null;
        }

        FA6GlyphView fontIconLabel = new FA6GlyphView(context, null);
        Typeface customTypeface = FontCache.getInstance().getTypeFace(context, FontCache.TypeFaceName.fromPrefix(icon.fontReference));
        fontIconLabel.setTypeface(customTypeface);
        fontIconLabel.setText(iconChar);
        fontIconLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        if (icon.color != null) {
            fontIconLabel.setTextColor(icon.color);
        }

        return fontIconLabel;
    }

    /**
     * The ImageView is returned at once and filled when the bitmap arrives. onImageIconLoaded
     * receives isImmediate, is not called on error, and may be called twice: once immediately with
     * no bitmap and once when loading ends.
     */
    private static View createImageIconView(Context context, DBCustomIcon icon, int size, Consumer<Boolean> onImageIconLoaded) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        loadIconBitmap(icon, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    imageView.setImageBitmap(response.getBitmap());
                }
                if (onImageIconLoaded != null) {
                    onImageIconLoaded.accept(isImmediate);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Keep the empty ImageView
            }
        });

        return imageView;
    }

    /**
     * Does nothing for a null icon or one without an image, so the listener is never called in
     * that case; otherwise the request goes through the shared ImageLoader by imageUrl.
     */
    public static void loadIconBitmap(DBCustomIcon icon, ImageLoader.ImageListener listener) {
        if (icon == null || !icon.isImageIconAvailable()) {
            return;
        }
        ImageLoadingManager.getImageLoader().get(icon.imageUrl, listener);
    }

    public static boolean setupIconsLayout(LinearLayout layout, DBCustomer customer) {
        return setupIconsLayout(layout, customer, true, null);
    }

    public static boolean setupIconsLayout(LinearLayout layout, DBCustomer customer, boolean allowTooltips) {
        return setupIconsLayout(layout, customer, allowTooltips, null);
    }

    /**
     * Returns true when the customer has at least one cached icon; the layout is then filled with
     * 16 sp icons, never chips. With no icons the layout is set to GONE, but its earlier child
     * views stay. A null layout or customer returns false without touching anything.
     */
    public static boolean setupIconsLayout(LinearLayout layout, DBCustomer customer, boolean allowTooltips, Consumer<Boolean> onIconLoaded) {
        if (layout == null || customer == null) {
            return false;
        }

        List<DBCustomIcon> list = DBCustomIcon.getCacheCustomIcons().get(customer.serverId);
        boolean showIcons = list != null && !list.isEmpty();
        if (showIcons) {
            setupCustomIconsLayout(layout, list, 16, allowTooltips, onIconLoaded);

        }
        layout.setVisibility(showIcons ? View.VISIBLE : View.GONE);
        return showIcons;
    }

    /**
     * Applies one typeface to a range of text; setChipContent uses it so only the glyph part of a
     * chip label uses the icon font.
     */
    public static class CustomTypefaceSpan extends MetricAffectingSpan {
        private final Typeface newTypeface;

        public CustomTypefaceSpan(Typeface typeface) {
            newTypeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setTypeface(newTypeface);
        }

        /**
         * Measurement and drawing both use the icon font.
         */
        @Override
        public void updateMeasureState(TextPaint p) {
            p.setTypeface(newTypeface);
        }
    }
}
