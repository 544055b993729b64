/*
 * Applies partner branding and per-company form settings on top of the base AppearanceManager.
 * invalidateLastPartnerBranding copies the current partner's branding fields into Settings. It
 * then loads the partner icon through the Volley ImageLoader and hands it to recreatePartnerIcon,
 * which pins or updates a launcher shortcut, or falls back to the legacy install broadcast. On
 * tablets it also resets the company wallpaper and then loads the partner wallpaper. Form field
 * values, titles and page flags live in Settings under string keys built here, and the remaining
 * helpers style disabled views and scale text by the customer display font scale.
 */
package com.velmeren.Helpers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBPartner;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.AppearanceManager;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ICAppearanceManager extends AppearanceManager {
    /**
     * Both constants are resolved once, during class initialization, from whatever theme is
     * current at that moment; later theme changes do not update them.
     */
    public static final ColorStateList REGISTER_ITEM_TEXT_COLOR_STATE_LIST = colorStateListFromCurrentTheme(R.color.register_item_text_color);
    public static final @ColorInt int WARNING_COLOR = colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_warning_color);

    private static final String DEFAULT_SHORTCUT_ID = "FranposShortcut";

    /**
     * Runs from the icon load callback. The last title that was created successfully is kept in
     * Settings, so an unchanged appName is skipped. For example, if "Shop A" is stored and appName
     * is "Shop A", it returns early; if "Shop B" is stored, or nothing is stored, a shortcut is
     * created.
     */
    private static void recreatePartnerIcon(Bitmap bitmap, DBPartner partner, boolean showHomeScreen) {
        Activity currentActivity = getActivity();
        if (currentActivity == null) {
            LogManager.log("Failed to re-create partner icon, no activity");
            return;
        }

        String currentShortCutTitle = Settings.getString("PARTNER_LAST_TITLE_SHORTCUT_CREATED_KEY");
        String newShortcutTitle = partner.appName;

        if (!TextUtils.isEmpty(currentShortCutTitle) && currentShortCutTitle.equals(newShortcutTitle)) {
            LogManager.log("Shortcut was already created for partner '%s', skipping shortcut creation", newShortcutTitle);
            return;
        }

        Intent intent = currentActivity
                .getPackageManager()
                .getLaunchIntentForPackage(currentActivity.getPackageName());

        // Without a launcher activity for this package there is nothing for the shortcut to open.
        if (intent == null) return;

        intent.setAction(Intent.ACTION_MAIN);
        // setFlags replaces every flag the launch intent carried, so only SINGLE_TOP remains and
        // an open instance on top is reused.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, newShortcutTitle);

        boolean isCreated;
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(currentActivity)) {
            isCreated = createAppShortcutApi26(currentActivity, intent, newShortcutTitle, bitmap, showHomeScreen);
            // The API 26 path shows the home screen itself, either through the broadcast receiver
            // callback or right after an update, so it must not be shown a second time here.
            showHomeScreen = false;
        } else {
            isCreated = createAppShortcutLegacy(currentActivity, intent, newShortcutTitle, bitmap);
        }

        if (showHomeScreen) {
            showHomeScreen(currentActivity);
        }

        // The title is recorded only on success, so a failed attempt is retried the next time
        // branding is applied.
        if (isCreated) {
            Settings.putString("PARTNER_LAST_TITLE_SHORTCUT_CREATED_KEY", newShortcutTitle);
        }
    }

    /**
     * When the app has no pinned shortcuts, it asks the launcher to pin a new one. The show-home
     * flag travels to ShortcutCreationBroadcastReceiver, which is invoked once the pin succeeds.
     * Otherwise it updates the existing shortcut with the same fixed id in place, which changes
     * its label and icon. In that case the home screen is shown directly.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static boolean createAppShortcutApi26(@NonNull Activity currentActivity, Intent intent, String newShortcutTitle, Bitmap iconBitmap, boolean showHomeScreen) {
        ShortcutManager shortcutManager = (ShortcutManager)currentActivity.getSystemService(Context.SHORTCUT_SERVICE);
        if (shortcutManager == null) return false;

        List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
        // Uses a fixed id so later updates target the same pinned shortcut instead of adding new
        // ones.
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(currentActivity, "FranposShortcut");
        builder.setIcon(Icon.createWithBitmap(iconBitmap));
        builder.setShortLabel(newShortcutTitle);
        builder.setLongLabel(newShortcutTitle);
        builder.setIntent(intent);
        ShortcutInfo newShortcut = builder.build();
        if (pinnedShortcuts.isEmpty()) {
            Intent pinnedShortcutCallbackIntent = new Intent(currentActivity, ShortcutCreationBroadcastReceiver.class);
            pinnedShortcutCallbackIntent.putExtra("EXTRA_SHOW_HOME_SCREEN", showHomeScreen);
            // FLAG_UPDATE_CURRENT makes a reused PendingIntent carry the latest show-home extra.
            // FLAG_IMMUTABLE keeps the receiver from altering it.
            PendingIntent pinnedShortcutCallbackPendingIntent = PendingIntent.getBroadcast(currentActivity, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // Returns whether the request was passed to the launcher, not whether the user
            // accepted the pin.
            return shortcutManager.requestPinShortcut(newShortcut, pinnedShortcutCallbackPendingIntent.getIntentSender());
        }

        boolean isUpdated = shortcutManager.updateShortcuts(Collections.singletonList(newShortcut));
        if (showHomeScreen) {
            showHomeScreen(currentActivity);
        }
        return isUpdated;
    }

    @SuppressWarnings("unused")
    private static boolean createAppShortcutCompat(@NonNull Activity currentActivity, Intent intent, String newShortcutTitle, Bitmap iconBitmap) {
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(currentActivity, "FranposShortcut");
        builder.setIcon(IconCompat.createWithBitmap(iconBitmap));
        builder.setShortLabel(newShortcutTitle);
        builder.setLongLabel(newShortcutTitle);
        builder.setIntent(intent);

        ShortcutInfoCompat newShortcut = builder.build();

        return ShortcutManagerCompat.requestPinShortcut(currentActivity, newShortcut, null);
    }

    /**
     * Sends the older launcher install-shortcut broadcast. A broadcast reports no result, so
     * success is assumed and true is returned unconditionally.
     */
    private static boolean createAppShortcutLegacy(@NonNull Activity currentActivity, Intent intent, String newShortcutTitle, Bitmap iconBitmap) {
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, newShortcutTitle);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        currentActivity.getApplicationContext().sendBroadcast(addIntent);

        return true;
    }

    /**
     * Opens the device launcher's home screen. The intent sets no FLAG_ACTIVITY_NEW_TASK, so the
     * context passed here must be able to start activities without it, such as an Activity.
     */
    public static void showHomeScreen(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(intent);
    }

    /**
     * Restores the wallpaper chosen by the company's wallpaper id. Nothing happens when no company
     * is active.
     */
    private static void setStandardWallPaperForCurrentCompany() {
        DBCompany company = DBCompany.currentCompany();
        if (company == null) return;

        int wallpaperId = company.getWallpaperId();
        LogManager.log("Setting the standard wallpapers: %d", wallpaperId);
        AppearanceManager.setWallPaper(wallpaperId);
    }

    /**
     * On tablets the company wallpaper is set first, so it stays in place when no partner
     * wallpaper arrives. A partner wallpaper loaded later replaces it. With no partner, only the
     * white-label flag is reset, and the other partner keys keep their stored values. The icon and
     * wallpaper loads finish asynchronously, after this method returns.
     */
    public static void invalidateLastPartnerBranding(boolean showHomeScreen) {
        if (DBCompany.currentCompany() == null) return;

        if (ICDevice.isTablet()) {
            setStandardWallPaperForCurrentCompany();
        }

        final DBPartner currentPartner = DBPartner.currentPartner();
        if (currentPartner == null) {
            LogManager.log("Current company has no partner");
            Settings.putBool("PARTNER_IS_WHITE_LABEL_KEY", false);
            return;
        }

        LogManager.log("Applying branding attributes of partner: %s", JsonParser.toPrettyJson(currentPartner.toMapRepresentation()));

        Settings.putBool("PARTNER_IS_WHITE_LABEL_KEY", currentPartner.isWhiteLabel);
        Settings.putString("PARTNER_LOGO_URL_SETTINGS_KEY", currentPartner.logoUrl);
        Settings.putString("PARTNER_ICON_URL_SETTINGS_KEY", currentPartner.iconUrl);
        Settings.putString("PARTNER_WALLPAPER_URL_SETTINGS_KEY", currentPartner.wallpaperUrl);
        Settings.putString("PARTNER_NAME_SETTINGS_KEY", currentPartner.name);
        Settings.putString("PARTNER_TERMS_OF_USE_URL_SETTINGS_KEY", currentPartner.termsUrl);
        Settings.putString("PARTNER_PRIVACY_POLICY_URL_SETTINGS_KEY", currentPartner.privacyUrl);

        String partnerAppTitle = currentPartner.appName;

        // Both an icon URL and a non-empty app name are required, because the shortcut needs a
        // title and an image.
        if (currentPartner.iconUrl != null && !TextUtils.isEmpty(partnerAppTitle)) {
            ImageLoader imageLoader = ImageLoadingManager.getImageLoader();
            imageLoader.get(currentPartner.iconUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley can call onResponse first with a null bitmap while the image is still
                    // loading. The null check skips that call and waits for the real image.
                    Bitmap imageBitmap = response.getBitmap();
                    if (imageBitmap != null) {
                        recreatePartnerIcon(imageBitmap, currentPartner, showHomeScreen);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogManager.log(error.getMessage());
                }
            });
        }

        // Only tablets take the partner wallpaper.
        if (ICDevice.isTablet() && currentPartner.wallpaperUrl != null) {
            ImageLoader imageLoader = ImageLoadingManager.getImageLoader();
            imageLoader.get(currentPartner.wallpaperUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap imageBitmap = response.getBitmap();
                    if (imageBitmap != null) {
                        AppearanceManager.setWallPaper(imageBitmap);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogManager.log(error);
                }
            });
        }
    }

    /**
     * Values are keyed as companyId_formViewId plus the suffix. For example, company 42, view 7
     * and suffix "_req" give the key "42_7_req", so each company keeps its own settings.
     */
    public static void setFormFields(int formViewId, String requiredSuffix, int value) {
        Settings.putInt(getKeyFormField(formViewId, requiredSuffix), value);
    }

    public static int getFormFields(int formViewId, String requiredSuffix) {
        return Settings.getInt(getKeyFormField(formViewId, requiredSuffix));
    }

    /**
     * The walk-in key adds an underscore, the form view type and the suffix. For example, company
     * 42, view 7, type "walkin" and suffix "Req" give "42_7_walkinReq".
     */
    public static void setFormFieldsWalkIn(int formViewId, String formViewType, String requiredSuffix, int value) {
        Settings.putInt(getKeyWalkInField(formViewId, formViewType, requiredSuffix), value);
    }

    public static int getFormFieldsWalkIn(int formViewId, String formViewType, String requiredSuffix) {
        return Settings.getInt(getKeyWalkInField(formViewId, formViewType, requiredSuffix));
    }

    public static void setFieldTitle(int viewId, DBFormFieldSettings.CustomerFormField formField, String value) {
        Settings.putString(getTitleFieldKey(viewId, formField), value);
    }

    /**
     * Page flags are keyed by partName followed by keyType, with no company id, so they are shared
     * across companies.
     */
    public static void setFormPages(String partName, String keyType, boolean value) {
        Settings.putBool(getKeyFormPages(partName, keyType), value);
    }

    public static boolean getFormPages(String partName, String keyType) {
        return Settings.getBool(getKeyFormPages(partName, keyType));
    }

    public static String getFieldTitle(int viewId,  DBFormFieldSettings.CustomerFormField formField) {
        return Settings.getString(getTitleFieldKey(viewId, formField));
    }

    /**
     * Reads the current company id from UserSession at every call, so keys follow whichever
     * company is active.
     */
    private static String getCustomKeyForm(int formViewId) {
        return Integer.toString(UserSession.getInstance().getCurrentCompanyId()).concat("_" + Integer.toString(formViewId));
    }

    private static String getKeyFormField(int formViewId, String requiredSuffix) {
        return getCustomKeyForm(formViewId).concat(requiredSuffix);
    }

    private static String getKeyWalkInField(int formViewId, String formViewType, String requiredSuffix) {
        return getCustomKeyForm(formViewId).concat("_" + formViewType + requiredSuffix);
    }

    /**
     * Appends the enum constant name directly after the view id, with no separator.
     */
    private static String getTitleFieldKey(int viewId, DBFormFieldSettings.CustomerFormField formField) {
        return getCustomKeyForm(viewId).concat(formField.name());
    }

    private static String getKeyFormPages(String partName, String keyType) {
        return partName.concat(keyType);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(getApplicationContext(), colorRes);
    }

    public static void setBackgroundAppearanceEnabled(View view, boolean isEnabled){
        if (view == null) return;

        // The background color is set first, so the semi-transparent disabled color becomes the
        // bottom layer that getCrossLineDrawable wraps. When enabled, the transparent color is
        // then cleared by the null background.
        view.setBackgroundColor(isEnabled ? Color.TRANSPARENT : getColor(com.velmeren.isskit.R.color.ic_theme_disabled_color_semi_transparent));
        view.setBackground(isEnabled ? null : getCrossLineDrawable(view));
    }

    /**
     * Walks the view tree recursively and rescales every TextView it reaches. Each call multiplies
     * the current size, so it should run once per freshly built view. For example, 32px at
     * scaledDensity 2.0 is 16sp, and the Large scale of 1.5 makes it 24sp, which is 48px; a second
     * call would give 72px.
     */
    public static void updateTextSizes(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                updateTextSizes(child);
            }
        } else {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;

                float scale = FontScale.fromId(DBCustomerDisplay.getFontScaleId()).getScale();

                float size = textView.getTextSize();
                float scaledDensity = view.getResources().getDisplayMetrics().scaledDensity;
                float scaledSp = (size / scaledDensity) * scale;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaledSp);
            }
        }
    }

    /**
     * A background that is already a LayerDrawable with more than one layer is returned unchanged,
     * so repeated disabling does not stack extra lines. A null background gets a transparent base
     * so the layer array has no null entry.
     */
    public static LayerDrawable getCrossLineDrawable(View view){
        Drawable drawable = view.getBackground();
        if(drawable instanceof LayerDrawable && ((LayerDrawable) drawable).getNumberOfLayers() > 1){
            return (LayerDrawable) drawable;
        }

        Drawable background = drawable == null ? new ColorDrawable(Color.TRANSPARENT) : drawable;

        Drawable diagonalLineDrawable = ContextCompat
                .getDrawable(view.getContext(), R.drawable.diagonal_line);

        return new LayerDrawable(new Drawable[]{background, diagonalLineDrawable});
    }

    /**
     * The ids 0, 1 and 2 come from the customer display font scale setting. Each constant's
     * toString returns its localized title, so any place that turns a value into text shows that
     * title.
     */
    public enum FontScale {
        Normal(R.string.setting_items_size_normal, 0, 1.0f),
        Medium(R.string.setting_items_size_medium, 1, 1.2f),
        Large(R.string.setting_items_size_large, 2, 1.5f);

        private final int mTitle;
        private final int mId;
        private final float mScale;
        FontScale(int title, int id, float scale) {
            mTitle = title;
            mId = id;
            mScale = scale;
        }

        /**
         * Returns a new mutable list in declaration order, which callers can change without
         * affecting the enum.
         */
        public static List<FontScale> getAllAvailable() {
            return new ArrayList<>(Arrays.asList(FontScale.values()));
        }

        public static FontScale fromId(int id) {
            for (FontScale fontScale: FontScale.values()) {
                if (fontScale.getId() == id){
                    return fontScale;
                }
            }

            // Unknown ids fall back to Normal; for example, an id of 5 gives a scale of 1.0.
            return FontScale.Normal;
        }

        public int getId() {
            return mId;
        }

        public float getScale() {
            return mScale;
        }

        @NonNull
        @Override
        public String toString() {
            return LocalizationManager.getString(mTitle);
        }
    }
}
