package com.velmeren.Helpers.Intents;

import com.velmeren.Configuration.Module;

import java.util.HashMap;

/**
 * Builds the broadcast that asks the root activity to activate a module, with the values the
 * module is opened with ("user info").
 */
public class ActivateModuleIntentBuilder extends IntentBuilder {
    private final HashMap<String, Object> mUserInfo = new HashMap<>();

    public ActivateModuleIntentBuilder(Module.Type moduleType) {
        super(Module.ACTIVATE_MODULE_BROADCAST);
        putExtra(Module.ACTIVATE_MODULE_KEY_FOR_TYPE, moduleType);
    }

    /**
     * The values travel in memory (local broadcast), so they need not be serializable.
     */
    public ActivateModuleIntentBuilder putUserInfo(String key, Object value) {
        mUserInfo.put(key, value);
        return this;
    }

    @Override
    protected void beforeBroadcast() {
        putExtra(Module.ACTIVATE_MODULE_USER_INFO, mUserInfo);
    }
}
