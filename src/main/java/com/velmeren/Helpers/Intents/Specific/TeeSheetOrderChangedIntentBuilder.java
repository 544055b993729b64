package com.velmeren.Helpers.Intents.Specific;

import com.velmeren.Helpers.Intents.IntentBuilder;

/**
 * Builds the broadcast telling the tee sheet that an order of it changed.
 */
public class TeeSheetOrderChangedIntentBuilder extends IntentBuilder {
    public static final String TEE_SHEET_ORDER_CHANGED = "TEE_SHEET_ORDER_CHANGED";

    public TeeSheetOrderChangedIntentBuilder() {
        super(TEE_SHEET_ORDER_CHANGED);
    }
}
