/*
 * Runs the settings screen as a master list and a detail pane, each held in its own embedded
 * navigation stack. Choosing a page type in the master list replaces the detail stack with one new
 * page. A page can open a sub page, which also replaces the stack and gets a back button that
 * reloads the given page type and an apply button that saves asynchronously and then goes back. On
 * phones the detail container is shown when a page is chosen and hidden again by a back button in
 * the root activity. Two sticky broadcasts move the user off the PIN pad page, and one of them
 * also switches to the register module. Resume and pause are passed on by hand to the top detail
 * page.
 */
package com.velmeren.UI.Modules.Settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.R;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.PinPadSettings.PinPadSettingsFragment;
import com.velmeren.UI.Modules.Settings.Detail.SettingsSubPageFragment;
import com.velmeren.UI.Modules.Settings.Master.SettingsMasterFragment;
import com.velmeren.UI.RootPage.RootActivity;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.Stack;

public class SettingsFragment extends ModuleDetailFragment
        implements SettingsMasterFragment.EventListener, SettingsSubPageFragment.EventListener
{
    /**
     * Shown or hidden only on non-tablet devices; on tablets it is left as the layout sets it.
     */
    private View mDetailContainer;

    private final NavigationFragment mMasterNavigation = new NavigationFragment();
    private final NavigationFragment mDetailNavigation = new NavigationFragment();

    /**
     * Rebuilt for each sub page, so it always belongs to the most recently opened one; it is null
     * until the first sub page opens, and invalidateDoneButton then sets no right button.
     */
    private FontRobotoMediumGlyphButton mApplyButton;

    /**
     * If the PIN pad page is on top, returns to the peripheral devices page and hides the
     * keyboard; whatever page is on top, it then activates the company's register module.
     */
    private final BroadcastReceiver mDeviceRegistrationInProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ICFragment topFragment = mDetailNavigation.getTopFragment();
            if ((topFragment instanceof PinPadSettingsFragment)) {
                onSettingsSelected(SettingsSubPageType.PeripheralDevices);
                hideKeyboard();
            }
            IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.REGISTER)).broadcast();
        }
    };

    /**
     * Same return from the PIN pad page as above, but without switching module.
     */
    private final BroadcastReceiver mMerchantTypeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ICFragment topFragment = mDetailNavigation.getTopFragment();
            if ((topFragment instanceof PinPadSettingsFragment)) {
                onSettingsSelected(SettingsSubPageType.PeripheralDevices);
                hideKeyboard();
            }
        }
    };

    @Override
    protected void observeBroadcasts(boolean observe) {
        // Both receivers are registered or unregistered together with the base broadcasts,
        // following the observe flag.
        super.observeBroadcasts(observe);
        BroadcastManager.observeStickyBroadcast(observe, "ADYEN_ACTION_DEVICE_REGISTRATION_IN_PROGRESS", mDeviceRegistrationInProgressReceiver);
        BroadcastManager.observeStickyBroadcast(observe, "ACTION_MERCHANT_TYPE_CHANGED", mMerchantTypeChangedReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view keeps the existing navigation stacks instead of building and
        // committing new ones.
        if (view != null)
            return view;

        DBCompany currentCompany = DBCompany.currentCompany();

        view = inflater.inflate(R.layout.fragment_settings, container, false);
        mDetailContainer = view.findViewById(R.id.settings_detail_container);

        SettingsMasterFragment masterFragment = new SettingsMasterFragment();
        masterFragment.setListener(this);
        // The master title is the current company's name, or null when there is no current
        // company.
        masterFragment.getNavigationItem().setTitle(currentCompany != null ? currentCompany.name : null);

        mMasterNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);
        mDetailNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);

        mMasterNavigation.pushFragmentAnimated(masterFragment, false);

        // The parent fragment manager is used, so both navigation fragments are siblings of this
        // fragment, placed into containers inside this view.
        getParentFragmentManager().beginTransaction()
                .replace(R.id.settings_master_container, mMasterNavigation)
                .commit();

        getParentFragmentManager().beginTransaction()
                .replace(R.id.settings_detail_container, mDetailNavigation)
                .commit();

        return view;
    }

    @Override
    public void onSettingsSelected(SettingsSubPageType settingsSubPageType) {
        // On phones the detail pane is shown over the list; the root back button hides it and then
        // clears its own handler.
        if (!ICDevice.isTablet()) {
            mDetailContainer.setVisibility(View.VISIBLE);

            final RootActivity rootActivity = (RootActivity)getActivity();
            final Module.Type customersModuleType = Module.getTypeForCompany(Module.Type.CUSTOMERS);

            rootActivity.setUpBackButton(customersModuleType, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rootActivity.setUpBackButton(customersModuleType, null);
                    mDetailContainer.setVisibility(View.GONE);
                }
            });
        }

        try {
            // The page class needs an accessible no-argument constructor; if creation fails, only
            // the stack trace is printed and the detail pane stays unchanged, though on phones it
            // has already been made visible.
            SettingsSubPageFragment fragment = settingsSubPageType.fragmentClass.newInstance();
            fragment.getNavigationItem().setTitle(settingsSubPageType.title);
            fragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
            fragment.setListener(this);

            // A one-element stack replaces the whole detail history, so moving between pages never
            // builds up back entries.
            Stack<ICFragment> fragments = new Stack<>();
            fragments.add(fragment);

            mDetailNavigation.setFragmentsAnimated(fragments, false);
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void invalidateDoneButton(boolean enabled) {
        // Only a settings page on top can receive or lose the apply button.
        ICFragment topFragment = mDetailNavigation.getTopFragment();
        if (topFragment instanceof SettingsSubPageFragment) {
            ((SettingsSubPageFragment) topFragment).getNavigationItem().setRightButton(enabled ? mApplyButton : null);
        }
    }

    @Override
    public void onSettingsSubPageSelected(final SettingsSubPageType backPageType,
                                          Class<? extends SettingsSubPageFragment> pageClass,
                                          int titleResId,
                                          Object userData) {
        SettingsSubPageFragment fragment;
        try {
            // If the sub page cannot be created, the method returns silently and the current
            // detail page stays.
            fragment = pageClass.newInstance();
            fragment.setUserData(userData);
            fragment.setListener(this);
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            return;
        }

        fragment.getNavigationItem().setTitle(titleResId);

        MaterialGlyphButton backButton = new MaterialGlyphButton(getActivity(),
                null, com.velmeren.isskit.R.attr.ic_theme_backbutton_style);
        // Going back reloads a fresh instance of backPageType, not the page that was shown before.
        backButton.setOnClickListener(v -> {
            onSettingsSelected(backPageType);
            hideKeyboard();
        });

        mApplyButton = new FontRobotoMediumGlyphButton(getActivity(),
                null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        // Only the success path is handled here; after a successful save it returns to
        // backPageType.
        mApplyButton.setOnClickListener(v -> fragment.asyncSave(new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                onSettingsSelected(backPageType);
            }
        }));

        fragment.getNavigationItem().setLeftButton(backButton);
        fragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        // The first visibility of the apply button comes from the page; later changes come through
        // invalidateDoneButton.
        fragment.getNavigationItem().setRightButton(fragment.isDoneButtonVisible() ? mApplyButton : null);

        Stack<ICFragment> fragments = new Stack<>();
        fragments.add(fragment);

        mDetailNavigation.setFragmentsAnimated(fragments, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The top detail page is resumed by hand, whether or not it is a settings page.
        ICFragment topFragment = mDetailNavigation.getTopFragment();
        if (topFragment != null) {
            topFragment.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ICFragment topFragment = mDetailNavigation.getTopFragment();
        // Pause is passed on the same way, after this fragment's own onPause.
        if (topFragment != null) {
            topFragment.onPause();
        }
    }
}
