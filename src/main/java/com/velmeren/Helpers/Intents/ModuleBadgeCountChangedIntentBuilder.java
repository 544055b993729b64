package com.velmeren.Helpers.Intents;

import com.velmeren.Configuration.Module;
import com.velmeren.UI.RootPage.ModuleListFragment;

/**
 * Builds the broadcast that changes the badge count of a module in the module list. The count is
 * added to the shown one unless the extra "IS_INCREMENTAL" is false.
 */
public class ModuleBadgeCountChangedIntentBuilder extends IntentBuilder {
    public ModuleBadgeCountChangedIntentBuilder(Module.Type moduleType, long badgeCount) {
        super(ModuleListFragment.MODULE_BADGES_COUNT_DID_CHANGE);
        putExtra(ModuleListFragment.MODULE_TYPE, moduleType.id);
        putExtra(ModuleListFragment.BADGES_COUNT, badgeCount);
    }
}
