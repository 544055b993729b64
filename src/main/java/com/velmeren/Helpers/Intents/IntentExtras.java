package com.velmeren.Helpers.Intents;

import android.content.Intent;

/**
 * Reads optional extras of an intent.
 */
public class IntentExtras {
    /**
     * @return the int extra, or null when the intent has no such extra
     */
    public static Integer getInt(String name, Intent intent) {
        return intent != null && intent.hasExtra(name) ? intent.getIntExtra(name, 0) : null;
    }
}
