package com.velmeren.Helpers.Intents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import com.velmeren.Configuration.Module;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Intents.Specific.TeeSheetOrderChangedIntentBuilder;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An abstract class for creating and broadcasting local intents.
 */
public abstract class IntentBuilder {
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    private Intent mIntent;
    
    /**
     * Constructor that creates an intent with passed action name.
     * @param actionName Action name of the intent.
     */
    public IntentBuilder(String actionName) {
        mIntent = new Intent(actionName);
    }

    /**
     * Wrapper around android.content.Intent.putExtra() method.
     * @param name Name of the added extras.
     * @param data Object extras value.
     * @return The same IntentBuilder.
     */
    public IntentBuilder putExtra(String name, Serializable data) {
        mIntent.putExtra(name, data);
        return this;
    }
    
    /**
     * Wrapper around android.content.Intent.putIntegerArrayListExtra() method.
     * @param name Name of the added extras.
     * @param data List of Integer extras value.
     * @return The same IntentBuilder.
     */
    public IntentBuilder putIntegerArrayListExtra(String name, List<Integer> data) {
        // The list is copied into an ArrayList because the Intent call requires one, so later
        // changes to the caller's list don't reach the intent. A null list throws
        // NullPointerException.
        mIntent.putIntegerArrayListExtra(name, new ArrayList<>(data));
        return this;
    }

    /**
     * Returns the created Intent.
     * @return Instance of created android.content.Intent.
     */
    public Intent getIntent() {
        return mIntent;
    }

    /**
     * Calls the beforeBroadcast method and broadcasts created intent.
     */
    public void broadcast() {
        // The hook runs on every call, so a builder broadcast twice runs it twice.
        beforeBroadcast();
        BroadcastManager.sendBroadcast(mIntent);
    }

    /**
     * Calls the beforeBroadcast method and broadcasts created intent on UI thread.
     */
    public void broadcastOnMainThread() {
        // The intent is read only when the posted runnable runs, so changes made to the builder
        // before then are still sent.
        ThreadsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                broadcast();
            }
        });
    }

    /**
     * Method that will be called before the intent is broadcast.
     * Derived classes can override this method to update the intent before it is sent.
     */
    protected void beforeBroadcast() { }

    /**
     * Opens the link in a Custom Tab and falls back to a browser chooser only if that throws. An
     * empty or null link does nothing.
     */
    public static void openWebLink(Context context, String link) {
        Uri uri = parseAsUri(link);
        if (uri == null) {
           return;
        }

        if (!openByCustomTabs(context, uri)) {
            openByBrowser(context, uri);
        }
    }

    private static Uri parseAsUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        try {
            return Uri.parse(!url.startsWith(HTTP) && !url.startsWith(HTTPS) ? HTTPS + url : url);
        } catch (Exception e) {
            LogManager.log(e);
        }

        return null;
    }

    private static void openByBrowser(Context context, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Failures here are only logged, so the caller gets no signal that nothing opened.
            context.startActivity(Intent.createChooser(intent, LocalizationManager.getString(R.string.choose_browser)));
        } catch (Exception e) {
            LogManager.log(e);
        }
    }

    /**
     * Returns false on any exception so the caller can fall back to the browser chooser.
     */
    private static boolean openByCustomTabs(Context context, Uri uri) {
        try {
            CustomTabsIntent intent = new CustomTabsIntent.Builder()
                    .setToolbarColor(
                            ICAppearanceManager.getColor(
                                    com.velmeren.isskit.R.color.ic_theme_secondary_color))
                    .setStartAnimations(context, com.velmeren.R.anim.slide_in_bottom, com.velmeren.R.anim.slide_out_top)
                    .setExitAnimations(context, com.velmeren.R.anim.slide_in_bottom, com.velmeren.R.anim.slide_out_top)
                    .build();

            intent.launchUrl(context, uri);
            return true;
        } catch (Exception e) {
            LogManager.log(e);
            return false;
        }
    }

    /**
     * Factory method to create an instance of ActivateModuleIntentBuilder
     * @param moduleType Type of the module which should be activated.
     */
    public static ActivateModuleIntentBuilder activateModule(Module.Type moduleType) {
        return new ActivateModuleIntentBuilder(moduleType);
    }

    /**
     * Factory method to create an instance of DataDidChangeIntentBuilder for class
     * @param entityClass Class of the entity whose data did change.
     */
    public static DataDidChangeIntentBuilder dataDidChange(Class entityClass) {
        return new DataDidChangeIntentBuilder(entityClass);
    }

    /**
     * Factory method to create an instance of DataDidChangeIntentBuilder
     * @param entityName  Name of the entity to create the intent for.
     * @param mobileId    Mobile ID of the entity to create the intent for.
     */
    public static DataDidChangeIntentBuilder dataDidChange(String entityName, long mobileId) {
        return new DataDidChangeIntentBuilder(entityName, mobileId);
    }

    public static ModuleBadgeCountChangedIntentBuilder moduleBadgeCountDidChange(Module.Type moduleType, long badgeCount) {
        return new ModuleBadgeCountChangedIntentBuilder(moduleType, badgeCount);
    }

    /**
     * Groups the factory methods for the more specialised builders.
     */
    public static final class Specific {
        public static TeeSheetOrderChangedIntentBuilder teeSheetOrderChanged() {
            return new TeeSheetOrderChangedIntentBuilder();
        }
    }
}
