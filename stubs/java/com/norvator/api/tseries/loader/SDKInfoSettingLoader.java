// Stand-in for the T-series SDK's own settings (not in the tree, not served): debug logging stays off.
package com.norvator.api.tseries.loader;

public class SDKInfoSettingLoader {
    private static final SDKInfoSettingLoader INSTANCE = new SDKInfoSettingLoader();

    public static SDKInfoSettingLoader getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return false;
    }
}
