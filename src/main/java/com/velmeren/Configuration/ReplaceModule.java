/*
 * Shows a module by swapping its page fragment into the root activity's detail container, instead
 * of opening it in a dialog. The short constructor passes a null parent module type.
 */
package com.velmeren.Configuration;

import androidx.fragment.app.FragmentManager;

import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.UI.RootPage.RootActivity;

import java.util.Map;

public class ReplaceModule extends Module {
    public ReplaceModule(Type type, Class<? extends ModuleDetailFragment> pageClass, int descriptionResourceId, int imageResourceId) {
        super(type, pageClass, descriptionResourceId, null, imageResourceId);
    }

    public ReplaceModule(Type type, Class<? extends ModuleDetailFragment> pageClass, int descriptionResourceId, Integer parentModuleType, int imageResourceId) {
        super(type, pageClass, descriptionResourceId, parentModuleType, imageResourceId);
    }

    @Override
    public void showModuleFragmentInRootActivity(RootActivity rootActivity, Map<String, Object> params) {
        FragmentManager fragmentManager = rootActivity.getSupportFragmentManager();
        ModuleDetailFragment moduleDetailFragment = getModulePageFragment();
        // Committing with state loss allowed lets the swap go ahead even after the activity has
        // saved its state. executePendingTransactions then runs it at once, so the page is
        // attached before it receives the parameters.
        fragmentManager.beginTransaction()
                .replace(RootActivity.MODULE_DETAIL_CONTAINER_ID, moduleDetailFragment)
                .commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        if (params != null && !params.isEmpty()) {
            moduleDetailFragment.processInfoForPage(params);
        }
    }
}
