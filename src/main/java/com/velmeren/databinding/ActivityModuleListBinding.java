/*
 * Binds the activity_module_list layout to typed fields. inflate builds the view tree from that
 * layout and hands its root to bind, which looks up each child view by resource ID, checks the
 * required ones and passes them all to the private constructor. Callers then read the final
 * references directly instead of calling findViewById. Fields marked @NonNull were null-checked in
 * bind, while @Nullable fields hold whatever the lookup returned, so code using them must check
 * for null. The root must be a UserInterceptFrameLayout, and mainContainer points at that same
 * root object.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ScannerSearchView;
import com.velmeren.UI.Shared.Components.UserInterceptFrameLayout;
import com.velmeren.UI.Shared.Controls.FA6GlyphButton;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.SyncIndicator;
import com.velmeren.UI.Shared.Forms.OptionFormItem;

/**
 * Implements ViewBinding so that getRoot can be handed to setContentView or added to a container;
 * every field is final and set once in the constructor, so the binding keeps the views found at
 * bind time even if the tree changes later.
 */
public final class ActivityModuleListBinding implements ViewBinding {
    /**
     * The inflated root, exposed through getRoot; bind casts the passed view to this type, so
     * binding a tree whose root is any other type fails with ClassCastException.
     */
    @NonNull
    private final UserInterceptFrameLayout rootView;

    @Nullable
    public final LinearLayout actionsLayout;

    @Nullable
    public final LinearLayout appTrayLayout;

    @Nullable
    public final MaterialGlyphButton backButton;

    @Nullable
    public final TextView companyIdTextView;

    @NonNull
    public final TextView connectedDevicesBadge;

    @NonNull
    public final MaterialGlyphButton connectedDevicesButton;

    @NonNull
    public final FrameLayout connectedDevicesContainer;

    @NonNull
    public final TextView currentTimeTexView;

    @Nullable
    public final TextView currentUserEmailTextView;

    @Nullable
    public final LinearLayout currentUserInfo;

    @Nullable
    public final TextView currentUserNameTextView;

    @Nullable
    public final FrameLayout disabledBackground;

    @Nullable
    public final DrawerLayout drawerLayout;

    @Nullable
    public final LinearLayout drawerView;

    @Nullable
    public final LinearLayout franposNotificationContainer;

    @Nullable
    public final TextView franposNotificationTextView;

    @Nullable
    public final LinearLayout goalContainer;

    @Nullable
    public final ProgressBar goalProgressBar;

    @Nullable
    public final TextView goalProgressTextView;

    /**
     * Required, so code may use header without a null check, unlike optional views such as
     * drawerLayout or backButton.
     */
    @NonNull
    public final RelativeLayout header;

    @NonNull
    public final View headerShadow;

    @Nullable
    public final ProgressBar horizontalSyncProgress;

    @Nullable
    public final FA6GlyphButton infoButton;

    @Nullable
    public final LinearLayout infoButtonContainer;

    @NonNull
    public final MaterialGlyphButton locationSwitchButton;

    /**
     * Same object as rootView, because bind assigns it by casting the root rather than through a
     * child lookup.
     */
    @NonNull
    public final UserInterceptFrameLayout mainContainer;

    @Nullable
    public final View menuSeparator;

    @NonNull
    public final FrameLayout moduleDetailContainer;

    @Nullable
    public final LinearLayout moduleListContainer;

    @NonNull
    public final LinearLayout moduleRootActionsLayout;

    @Nullable
    public final MaterialGlyphButton navigationDrawerButton;

    @NonNull
    public final FA6GlyphView onlineOrderingDisabledIcon;

    @NonNull
    public final MaterialGlyphButton printerManagerButton;

    @NonNull
    public final FrameLayout printerManagerContainer;

    @NonNull
    public final TextView printerManagerTasksBadge;

    @Nullable
    public final OptionFormItem productFilterOptionItem;

    @Nullable
    public final TextView remainingSmsQuantityTextView;

    @NonNull
    public final ScannerSearchView searchView;

    @Nullable
    public final LinearLayout smsStoreNumberContainer;

    @Nullable
    public final TextView smsStoreNumberTextView;

    @NonNull
    public final SyncIndicator syncIndicator;

    @NonNull
    public final View syncSeparator;

    @NonNull
    public final TextView textModuleTitleTextView;

    @NonNull
    public final FA6GlyphView thirdPartyOrderingDisabledIcon;

    @Nullable
    public final FontAwesomeGlyphButton userButton;

    /**
     * Stores the views exactly as bind passes them; being private, it can be reached only through
     * bind and its checks on required views.
     */
    private ActivityModuleListBinding(@NonNull UserInterceptFrameLayout rootView, @Nullable LinearLayout actionsLayout,
            @Nullable LinearLayout appTrayLayout, @Nullable MaterialGlyphButton backButton,
            @Nullable TextView companyIdTextView, @NonNull TextView connectedDevicesBadge,
            @NonNull MaterialGlyphButton connectedDevicesButton,
            @NonNull FrameLayout connectedDevicesContainer, @NonNull TextView currentTimeTexView,
            @Nullable TextView currentUserEmailTextView, @Nullable LinearLayout currentUserInfo,
            @Nullable TextView currentUserNameTextView, @Nullable FrameLayout disabledBackground,
            @Nullable DrawerLayout drawerLayout, @Nullable LinearLayout drawerView,
            @Nullable LinearLayout franposNotificationContainer,
            @Nullable TextView franposNotificationTextView, @Nullable LinearLayout goalContainer,
            @Nullable ProgressBar goalProgressBar, @Nullable TextView goalProgressTextView,
            @NonNull RelativeLayout header, @NonNull View headerShadow,
            @Nullable ProgressBar horizontalSyncProgress, @Nullable FA6GlyphButton infoButton,
            @Nullable LinearLayout infoButtonContainer,
            @NonNull MaterialGlyphButton locationSwitchButton,
            @NonNull UserInterceptFrameLayout mainContainer, @Nullable View menuSeparator,
            @NonNull FrameLayout moduleDetailContainer, @Nullable LinearLayout moduleListContainer,
            @NonNull LinearLayout moduleRootActionsLayout,
            @Nullable MaterialGlyphButton navigationDrawerButton,
            @NonNull FA6GlyphView onlineOrderingDisabledIcon,
            @NonNull MaterialGlyphButton printerManagerButton,
            @NonNull FrameLayout printerManagerContainer,
            @NonNull TextView printerManagerTasksBadge,
            @Nullable OptionFormItem productFilterOptionItem,
            @Nullable TextView remainingSmsQuantityTextView, @NonNull ScannerSearchView searchView,
            @Nullable LinearLayout smsStoreNumberContainer,
            @Nullable TextView smsStoreNumberTextView, @NonNull SyncIndicator syncIndicator,
            @NonNull View syncSeparator, @NonNull TextView textModuleTitleTextView,
            @NonNull FA6GlyphView thirdPartyOrderingDisabledIcon,
            @Nullable FontAwesomeGlyphButton userButton) {
        this.rootView = rootView;
        this.actionsLayout = actionsLayout;
        this.appTrayLayout = appTrayLayout;
        this.backButton = backButton;
        this.companyIdTextView = companyIdTextView;
        this.connectedDevicesBadge = connectedDevicesBadge;
        this.connectedDevicesButton = connectedDevicesButton;
        this.connectedDevicesContainer = connectedDevicesContainer;
        this.currentTimeTexView = currentTimeTexView;
        this.currentUserEmailTextView = currentUserEmailTextView;
        this.currentUserInfo = currentUserInfo;
        this.currentUserNameTextView = currentUserNameTextView;
        this.disabledBackground = disabledBackground;
        this.drawerLayout = drawerLayout;
        this.drawerView = drawerView;
        this.franposNotificationContainer = franposNotificationContainer;
        this.franposNotificationTextView = franposNotificationTextView;
        this.goalContainer = goalContainer;
        this.goalProgressBar = goalProgressBar;
        this.goalProgressTextView = goalProgressTextView;
        this.header = header;
        this.headerShadow = headerShadow;
        this.horizontalSyncProgress = horizontalSyncProgress;
        this.infoButton = infoButton;
        this.infoButtonContainer = infoButtonContainer;
        this.locationSwitchButton = locationSwitchButton;
        this.mainContainer = mainContainer;
        this.menuSeparator = menuSeparator;
        this.moduleDetailContainer = moduleDetailContainer;
        this.moduleListContainer = moduleListContainer;
        this.moduleRootActionsLayout = moduleRootActionsLayout;
        this.navigationDrawerButton = navigationDrawerButton;
        this.onlineOrderingDisabledIcon = onlineOrderingDisabledIcon;
        this.printerManagerButton = printerManagerButton;
        this.printerManagerContainer = printerManagerContainer;
        this.printerManagerTasksBadge = printerManagerTasksBadge;
        this.productFilterOptionItem = productFilterOptionItem;
        this.remainingSmsQuantityTextView = remainingSmsQuantityTextView;
        this.searchView = searchView;
        this.smsStoreNumberContainer = smsStoreNumberContainer;
        this.smsStoreNumberTextView = smsStoreNumberTextView;
        this.syncIndicator = syncIndicator;
        this.syncSeparator = syncSeparator;
        this.textModuleTitleTextView = textModuleTitleTextView;
        this.thirdPartyOrderingDisabledIcon = thirdPartyOrderingDisabledIcon;
        this.userButton = userButton;
    }

    /**
     * Returns the root held since construction, which is the same instance as mainContainer.
     */
    @Override
    @NonNull
    public UserInterceptFrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's own layout parameters from a parent are not applied
     * and the view is not attached anywhere; the caller attaches it, for example with
     * setContentView(getRoot()).
     */
    @NonNull
    public static ActivityModuleListBinding inflate(
         @NonNull LayoutInflater inflater) {
        // Passing a null parent here is harmless because parent is only dereferenced when
        // attachToParent is true.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout, optionally attaches the result to parent, then binds it. When
     * attachToParent is true, parent must not be null, because addView is called on it directly.
     */
    @NonNull
    public static ActivityModuleListBinding inflate(
         @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Giving parent with attachToRoot false lets LayoutInflater build layout parameters for
        // the root from parent without adding it, so attaching is decided only by the next step.
        View root = inflater.inflate(R.layout.activity_module_list, parent, false);
        // Attaches with addView after inflation instead of using the inflater's own attach, so the
        // value passed on to bind is the inflated root rather than parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs whether or not the root was attached, so a missing required view throws only
        // after the view has already been added to parent.
        return bind(root);
    }

    /**
     * Looks up each view under rootView in a fixed order, stops at the first absent required one
     * and reports it by name, and otherwise builds the binding from every view found. rootView
     * should be a UserInterceptFrameLayout inflated from activity_module_list.
     */
    @NonNull
    public static ActivityModuleListBinding bind(@NonNull View rootView) {
        // A missing required view leaves the block with its ID in id; optional views may be null.
        int id;
        // Labeled block: any break jumps past the return to the error code below, so reaching the
        // constructor call means every required lookup succeeded.
        missingId: {
            // Optional lookups pass the ID inline and never touch id, so an absent optional view
            // neither stops the binding nor changes which ID the error reports.
            LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, R.id.actionsLayout);

            LinearLayout appTrayLayout = ViewBindings.findChildViewById(rootView, R.id.appTrayLayout);

            MaterialGlyphButton backButton = ViewBindings.findChildViewById(rootView, R.id.back_button);

            TextView companyIdTextView = ViewBindings.findChildViewById(rootView, R.id.company_id_text_view);

            // Assigning id before the lookup lets the error path name this view; if the lookup
            // returns null, the break leaves id holding exactly this value.
            id = R.id.connectedDevicesBadge;
            TextView connectedDevicesBadge = ViewBindings.findChildViewById(rootView, id);
            if (connectedDevicesBadge == null) {
                break missingId;
            }

            id = R.id.connectedDevicesButton;
            MaterialGlyphButton connectedDevicesButton = ViewBindings.findChildViewById(rootView, id);
            if (connectedDevicesButton == null) {
                break missingId;
            }

            id = R.id.connectedDevicesContainer;
            FrameLayout connectedDevicesContainer = ViewBindings.findChildViewById(rootView, id);
            if (connectedDevicesContainer == null) {
                break missingId;
            }

            id = R.id.currentTimeTexView;
            TextView currentTimeTexView = ViewBindings.findChildViewById(rootView, id);
            if (currentTimeTexView == null) {
                break missingId;
            }

            TextView currentUserEmailTextView = ViewBindings.findChildViewById(rootView, R.id.currentUserEmailTextView);

            LinearLayout currentUserInfo = ViewBindings.findChildViewById(rootView, R.id.currentUserInfo);

            TextView currentUserNameTextView = ViewBindings.findChildViewById(rootView, R.id.currentUserNameTextView);

            FrameLayout disabledBackground = ViewBindings.findChildViewById(rootView, R.id.disabled_background);

            DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, R.id.drawer_layout);

            LinearLayout drawerView = ViewBindings.findChildViewById(rootView, R.id.drawer_view);

            LinearLayout franposNotificationContainer = ViewBindings.findChildViewById(rootView,
                    R.id.franposNotificationContainer);

            TextView franposNotificationTextView = ViewBindings.findChildViewById(rootView,
                    R.id.franposNotificationTextView);

            LinearLayout goalContainer = ViewBindings.findChildViewById(rootView, R.id.goalContainer);

            ProgressBar goalProgressBar = ViewBindings.findChildViewById(rootView, R.id.goalProgressBar);

            TextView goalProgressTextView = ViewBindings.findChildViewById(rootView, R.id.goalProgressTextView);

            id = R.id.header;
            RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
            // Required views are checked in source order and the first absent one ends the block:
            // if both header and searchView are absent, this break fires first, the message names
            // header, and the lookup of searchView never runs.
            if (header == null) {
                break missingId;
            }

            id = R.id.headerShadow;
            View headerShadow = ViewBindings.findChildViewById(rootView, id);
            if (headerShadow == null) {
                break missingId;
            }

            ProgressBar horizontalSyncProgress = ViewBindings.findChildViewById(rootView, R.id.horizontal_sync_progress);

            FA6GlyphButton infoButton = ViewBindings.findChildViewById(rootView, R.id.info_button);

            LinearLayout infoButtonContainer = ViewBindings.findChildViewById(rootView, R.id.info_button_container);

            id = R.id.locationSwitchButton;
            MaterialGlyphButton locationSwitchButton = ViewBindings.findChildViewById(rootView, id);
            if (locationSwitchButton == null) {
                break missingId;
            }

            // ViewBindings.findChildViewById searches only the children of rootView and their
            // descendants, not rootView itself, so the root is taken by cast instead; the cast
            // fails with ClassCastException for any other root type.
            UserInterceptFrameLayout mainContainer = (UserInterceptFrameLayout) rootView;

            View menuSeparator = ViewBindings.findChildViewById(rootView, R.id.menuSeparator);

            id = R.id.module_detail_container;
            FrameLayout moduleDetailContainer = ViewBindings.findChildViewById(rootView, id);
            if (moduleDetailContainer == null) {
                break missingId;
            }

            LinearLayout moduleListContainer = ViewBindings.findChildViewById(rootView, R.id.module_list_container);

            id = R.id.moduleRootActionsLayout;
            LinearLayout moduleRootActionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (moduleRootActionsLayout == null) {
                break missingId;
            }

            MaterialGlyphButton navigationDrawerButton = ViewBindings.findChildViewById(rootView,
                    R.id.navigation_drawer_button);

            id = R.id.onlineOrderingDisabledIcon;
            FA6GlyphView onlineOrderingDisabledIcon = ViewBindings.findChildViewById(rootView, id);
            if (onlineOrderingDisabledIcon == null) {
                break missingId;
            }

            id = R.id.printerManagerButton;
            MaterialGlyphButton printerManagerButton = ViewBindings.findChildViewById(rootView, id);
            if (printerManagerButton == null) {
                break missingId;
            }

            id = R.id.printerManagerContainer;
            FrameLayout printerManagerContainer = ViewBindings.findChildViewById(rootView, id);
            if (printerManagerContainer == null) {
                break missingId;
            }

            id = R.id.printerManagerTasksBadge;
            TextView printerManagerTasksBadge = ViewBindings.findChildViewById(rootView, id);
            if (printerManagerTasksBadge == null) {
                break missingId;
            }

            OptionFormItem productFilterOptionItem = ViewBindings.findChildViewById(rootView,
                    R.id.productFilterOptionItem);

            TextView remainingSmsQuantityTextView = ViewBindings.findChildViewById(rootView,
                    R.id.remainingSmsQuantityTextView);

            // Checked even though later lookups follow, because the constructor would otherwise
            // receive null for a field that callers treat as never null.
            id = R.id.searchView;
            ScannerSearchView searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            LinearLayout smsStoreNumberContainer = ViewBindings.findChildViewById(rootView,
                    R.id.smsStoreNumberContainer);

            TextView smsStoreNumberTextView = ViewBindings.findChildViewById(rootView, R.id.smsStoreNumberTextView);

            id = R.id.syncIndicator;
            SyncIndicator syncIndicator = ViewBindings.findChildViewById(rootView, id);
            if (syncIndicator == null) {
                break missingId;
            }

            id = R.id.syncSeparator;
            View syncSeparator = ViewBindings.findChildViewById(rootView, id);
            if (syncSeparator == null) {
                break missingId;
            }

            id = R.id.textModuleTitleTextView;
            TextView textModuleTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (textModuleTitleTextView == null) {
                break missingId;
            }

            id = R.id.thirdPartyOrderingDisabledIcon;
            FA6GlyphView thirdPartyOrderingDisabledIcon = ViewBindings.findChildViewById(rootView, id);
            if (thirdPartyOrderingDisabledIcon == null) {
                break missingId;
            }

            // This last lookup is optional, so once control reaches it every required view has
            // been found and no further break can happen.
            FontAwesomeGlyphButton userButton = ViewBindings.findChildViewById(rootView, R.id.userButton);

            // Arguments must follow the constructor's parameter order; many share a type, such as
            // the TextView and MaterialGlyphButton fields, so a swapped pair would still compile
            // and bind the wrong view.
            return new ActivityModuleListBinding((UserInterceptFrameLayout) rootView, actionsLayout,
                    appTrayLayout, backButton, companyIdTextView, connectedDevicesBadge,
                    connectedDevicesButton, connectedDevicesContainer, currentTimeTexView,
                    currentUserEmailTextView, currentUserInfo, currentUserNameTextView,
                    disabledBackground, drawerLayout, drawerView, franposNotificationContainer,
                    franposNotificationTextView, goalContainer, goalProgressBar,
                    goalProgressTextView, header, headerShadow, horizontalSyncProgress, infoButton,
                    infoButtonContainer, locationSwitchButton, mainContainer, menuSeparator,
                    moduleDetailContainer, moduleListContainer, moduleRootActionsLayout,
                    navigationDrawerButton, onlineOrderingDisabledIcon, printerManagerButton,
                    printerManagerContainer, printerManagerTasksBadge, productFilterOptionItem,
                    remainingSmsQuantityTextView, searchView, smsStoreNumberContainer,
                    smsStoreNumberTextView, syncIndicator, syncSeparator, textModuleTitleTextView,
                    thirdPartyOrderingDisabledIcon, userButton);
        }
        // Reached only through a break; getResourceName turns the numeric ID left in id into its
        // full resource name, so the message shows a readable view name.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure surfaces at bind time with the view's name in the message, so no binding
        // with a null required field is ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
