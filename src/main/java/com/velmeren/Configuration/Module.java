/*
 * Builds a fixed list of app modules when the class is first used, and decides on each check which
 * ones the current company, employee and app config allow. Each entry pairs a Type with a fragment
 * class, localized labels and an icon, and its isAvailable override combines config, permission
 * and company checks. getEnabledModules filters that list and caches the result. The lookup
 * helpers read the cache, so reloadEnabledModules must follow any change those checks depend on.
 * OpenMethod saves a per-type choice between opening in the app or in a browser.
 */
package com.velmeren.Configuration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBSelfCheckout;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Sumup.SumUpManager;
import com.velmeren.UI.Modules.BackOffice.BackOfficeFragment;
import com.velmeren.UI.Modules.Booking.Boarding.BoardingFragment;
import com.velmeren.UI.Modules.Booking.BookingFragment;
import com.velmeren.UI.Modules.CustomerDisplay.CustomerDisplayFragment;
import com.velmeren.UI.Modules.Customers.CustomersFragment;
import com.velmeren.UI.Modules.Delivery.DeliveryModuleFragment;
import com.velmeren.UI.Modules.DeliveryMap.DeliveryMapFragment;
import com.velmeren.UI.Modules.EZTeePro.EZTeeProModuleFragment;
import com.velmeren.UI.Modules.HostView.HostViewFragment;
import com.velmeren.UI.Modules.Inventory.InventoryFragment;
import com.velmeren.UI.Modules.KitchenDisplay.KitchenDisplayFragment;
import com.velmeren.UI.Modules.Messages.MessagesFragment;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.UI.Modules.Orders.TicketsMasterFragment;
import com.velmeren.UI.Modules.Pickup.PickupFragment;
import com.velmeren.UI.Modules.Register.RegisterFragment;
import com.velmeren.UI.Modules.Restaurant.RestaurantFragment;
import com.velmeren.UI.Modules.SelfCheckout.SelfCheckoutFragment;
import com.velmeren.UI.Modules.SelfOrdering.SelfOrderingModuleFragment;
import com.velmeren.UI.Modules.Settings.SettingsFragment;
import com.velmeren.UI.Modules.SpecialOrders.SpecialOrdersFragment;
import com.velmeren.UI.Modules.TeeSheet.TeeSheetDialog;
import com.velmeren.UI.Modules.TeeSheet.TeeSheetFragment;
import com.velmeren.UI.Modules.TimeClock.TimeClockFragment;
import com.velmeren.UI.Modules.Walkin.WalkInModuleFragment;
import com.velmeren.UI.RootPage.RootActivity;
import com.velmeren.UI.Shared.Components.WebViewBasedDialog;
import com.velmeren.Webservice.Webservice;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class Module {
    public static final String ACTIVATE_MODULE_USER_INFO = "ACTIVATE_MODULE_USER_INFO";
    public static final String ACTIVATE_MODULE_BROADCAST = "ACTIVATE_MODULE_BROADCAST";
    public static final String ACTIVATE_MODULE_KEY_FOR_TYPE = "ACTIVATE_MODULE_KEY_FOR_TYPE";
    public static final String DISPLAY_LAST_SYNC_ERROR = "DISPLAY_LAST_SYNC_ERROR";

    /**
     * Modules are kept in insertion order. getEnabledModules walks this list front to back, so the
     * order of the addItem calls below is the order of the enabled and visible lists.
     */
    private static final List<Module> ALL_MODULES = new ArrayList<>();
    /**
     * Null means the list has not been built yet. getEnabledModules fills it on its next call and
     * reloadEnabledModules sets it back to null. The cached list object is returned as is, not
     * copied.
     */
    private static ArrayList<Module> sEnabledModulesCache;

    /**
     * getModulePageFragment creates this on demand. It is kept until reset or a session-change
     * broadcast clears it.
     */
    private ModuleDetailFragment mModulePageFragment = null;

    /**
     * The kinds of module. id is the number that fromId matches, and titleId is the label
     * resource.
     */
    public enum Type {
        USER_PROFILE(1, R.string.app_name_user_profile),
        REGISTER(2, R.string.app_name_register),
        CUSTOMERS(3, R.string.app_name_customers),
        BOOKING(4, R.string.app_name_booking),
        SETTINGS(5, R.string.app_name_settings),
        BACK_OFFICE(6, R.string.app_name_back_office),
        SELF_CHECKOUT(7, R.string.app_name_self_checkout),
        HELP(8, R.string.app_name_help),
        TIME_CLOCK(9, R.string.time_clock),
        WALK_IN(10, R.string.app_name_walk_in),
        CUSTOMER_DISPLAY(11, R.string.app_name_customer_display),
        KITCHEN_DISPLAY(12, R.string.app_name_kitchen_display),
        LINEAR(13, R.string.app_name_register),
        TABLE_VIEW(14, R.string.app_name_table_view),
        RESTAURANT(15, R.string.app_name_register),
        ORDERS(16, R.string.app_name_orders),
        TEE_SHEET(17, R.string.tee_sheet),
        EZTEE_PRO(18, R.string.tee_sheet),
        SELF_ORDERING(19, R.string.app_name_self_ordering),
        DELIVERY(20, R.string.delivery),
        DELIVERY_MAP(21, R.string.delivery_map),
        DELIVERY_PICKUP_ORDERS(22, R.string.pick_up),
        MESSAGES(23, R.string.app_name_messages),
        BOARDING(24, R.string.booking_boarding),
        INVENTORY(25, R.string.app_name_inventory),
        SPECIAL_ORDER(26, R.string.app_general_special_orders);

        public int id;
        public int titleId;

        Type(int id, int titleId) {
            this.id = id;
            this.titleId = titleId;
        }

        @Override
        public String toString() {
            // Only ORDERS changes its label: outside food businesses it reads as tickets. This is
            // decided on each call, so it follows the current business type.
            boolean replaceTitle = this == ORDERS && !DBCompany.getCurrentBusinessType().isFoodBusiness();
            return LocalizationManager.getString(replaceTitle ? R.string.tickets : titleId);
        }

        /**
         * Linear scan over the ids. An unknown id, such as 0 or 99, gives REGISTER rather than
         * null, so callers always get a usable type.
         */
        public static Type fromId(int id) {
            for (Type type : Type.values()) {
                if (id == type.id) {
                    return type;
                }
            }

            return Type.REGISTER;
        }

        /**
         * In food businesses REGISTER, RESTAURANT and TABLE_VIEW all count as defaults; in any
         * other business only REGISTER does.
         */
        public boolean isDefaultForCurrentBusinessType() {
            if (DBCompany.getCurrentBusinessType().isFoodBusiness()) {
                return this == REGISTER || this == RESTAURANT || this == TABLE_VIEW;
            } else {
                return this == REGISTER;
            }
        }
    }

    /**
     * Checks REGISTER against the enabled list. Example: a FullServiceRestaurant company fails
     * REGISTER's business-type check but passes RESTAURANT's. getModuleByType(REGISTER) is then
     * null and RESTAURANT is found, so REGISTER maps to RESTAURANT. Every other type comes back
     * unchanged, and so does REGISTER when it is enabled or when RESTAURANT is not. This call
     * builds the enabled cache if it is empty.
     */
    public static Type getTypeForCompany(Type type) {
        // When the Register module is not available but the Restaurant module is,
        // REGISTER is mapped to RESTAURANT.
        Type mappedType = type;
        switch (mappedType) {
            case REGISTER:
                Module registerModule = getModuleByType(Module.Type.REGISTER);
                if (registerModule == null && getModuleByType(Module.Type.RESTAURANT) != null) {
                    mappedType = Module.Type.RESTAURANT;
                }
                break;
        }

        return mappedType;
    }

    /**
     * type, fragmentClass and iconResourceId are public and mutable. descriptionKey and title hold
     * strings that the constructor has already localized.
     */
    public Type type;
    private String descriptionKey;
    private String title;

    public Class<? extends ModuleDetailFragment> fragmentClass;
    public int iconResourceId;

    /**
     * The base rule is that a module is available. Entries in the static block narrow it, most of
     * them by combining super.isAvailable() with their own checks.
     */
    public boolean isAvailable() { return true; }

    /**
     * Clears only the reference to the page fragment and does not call onModuleReset the way reset
     * does. The next getModulePageFragment then builds a fresh fragment for the new company or
     * session. The enabled-modules cache is not cleared here.
     */
    private final BroadcastReceiver mSessionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mModulePageFragment = null;
        }
    };

    private static void addItem(Module item) {
        ALL_MODULES.add(item);
    }

    static {
        // Every entry below is constructed once, during class initialization, so each
        // constructor's label lookups and broadcast registration happen at that point. This entry
        // has no fragment class and no isAvailable override.
        addItem(new ReplaceModule(
                Type.USER_PROFILE,
                null,
                R.string.app_name_user_profile,
                com.velmeren.isskit.R.string.ic_person
        ));
        addItem(new ReplaceModule(Type.REGISTER, RegisterFragment.class, R.string.app_name_register, com.velmeren.isskit.R.string.ic_shopping_cart) {
            @Override
            public boolean isAvailable() {
                DBCompany company = DBCompany.currentCompany();
                // The checks are joined with &, which does not short-circuit, so every config and
                // permission lookup runs even after one has failed. For that reason each operand
                // guards its own null company with &&. REGISTER needs a checkout-capable config,
                // the register permission, and a business type other than Timeshare and the two
                // restaurant types.
                return  super.isAvailable() &
                        Settings.isCheckoutCapableAppConfig() &
                        DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_REGISTER_PAGE) &
                        (company != null
                                && company.getBusinessType() != DBCompany.BusinessType.QuickServiceRestaurant
                                && company.getBusinessType() != DBCompany.BusinessType.Timeshare
                                && company.getBusinessType() != DBCompany.BusinessType.FullServiceRestaurant);
            }
        });
        addItem(new ReplaceModule(
                Type.TABLE_VIEW,
                HostViewFragment.class,
                R.string.app_name_table_view,
                com.velmeren.isskit.R.string.ic_restaurant
        ) {
            @Override
            public boolean isAvailable() {
                DBCompany company = DBCompany.currentCompany();
                // Table view is limited to FullServiceRestaurant companies, the one business type
                // that both this entry and RESTAURANT accept.
                return  super.isAvailable() &
                        Settings.isRegisterAppConfig() &
                        DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_TABLE_VIEW) &
                        (company != null && company.getBusinessType() == DBCompany.BusinessType.FullServiceRestaurant);
            }
        });


        addItem(new ReplaceModule(
                Type.RESTAURANT,
                RestaurantFragment.class,
                R.string.app_name_register,
                com.velmeren.isskit.R.string.ic_shopping_cart
        ) {
            @Override
            public boolean isAvailable() {
                DBCompany company = DBCompany.currentCompany();
                // Accepts both restaurant business types, which REGISTER excludes.
                // getTypeForCompany relies on this when it swaps REGISTER for RESTAURANT.
                return super.isAvailable() &
                        Settings.isRegisterAppConfig() &
                        DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_REGISTER_PAGE) &
                        (company != null &&
                         (company.getBusinessType() == DBCompany.BusinessType.QuickServiceRestaurant ||
                          company.getBusinessType() == DBCompany.BusinessType.FullServiceRestaurant));
            }
        });

        addItem(new ReplaceModule(
                Type.ORDERS,
                TicketsMasterFragment.class,
                R.string.app_name_orders,
                com.velmeren.isskit.R.string.ic_receipt
        ) {
            @Override
            public boolean isAvailable() {
                return super.isAvailable() &
                        Settings.isRegisterAppConfig() &
                        DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_TICKETS_PAGE);
            }

            @Override
            public String getDescriptionKey() {
                // Computed on each call instead of using the label fixed at construction.
                // Non-restaurant businesses see the tickets string, and restaurants keep the
                // orders label.
                return DBCompany.getCurrentBusinessType().isRestaurant() ? super.getDescriptionKey() : LocalizationManager.getString(R.string.tickets);
            }
        });

        addItem(new ReplaceModule(
                Type.DELIVERY_PICKUP_ORDERS,
                PickupFragment.class,
                R.string.pick_up,
                R.string.pick_up_delivery,
                com.velmeren.isskit.R.string.ic_traffic
        ) {
            @Override
            public boolean isAvailable() {
                DBCompany currentCompany = DBCompany.currentCompany();
                // The company must have at least one of store pickup, delivery or shipping
                // enabled, and the user needs the tickets-page permission.
                return super.isAvailable() &
                        Settings.isRegisterAppConfig() &
                        (currentCompany != null && (currentCompany.enableStorePickup || currentCompany.enableDelivery || currentCompany.enableShipping)) &
                        DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_TICKETS_PAGE);
            }
        });

        addItem(new ReplaceModule(Type.BOOKING, BookingFragment.class, R.string.app_name_booking, com.velmeren.isskit.R.string.ic_event) {
            @Override
            public boolean isAvailable() {
                DBCompany currentCompany = DBCompany.currentCompany();
                // currentCompany is null-checked twice because & evaluates both bracketed operands
                // whatever the other one gives.
                return  super.isAvailable() &
                        Settings.isRegisterAppConfig() &
                        (currentCompany != null && currentCompany.bookingEnabled) &
                        DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_BOOKING_PAGE) &
                        (currentCompany != null && currentCompany.getBusinessType() != DBCompany.BusinessType.QuickServiceRestaurant);
            }
        });

        addItem(new ReplaceModule(Type.BOARDING, BoardingFragment.class, R.string.booking_boarding, com.velmeren.isskit.R.string.icon_hotel) {
            @Override
            public boolean isAvailable() {
                DBCompany company = DBCompany.currentCompany();
                // Boarding reads a static DBCompany flag and, like BOOKING, is hidden for
                // QuickServiceRestaurant companies.
                return super.isAvailable() &
                        Settings.isRegisterAppConfig() &
                        DBCompany.isBoardingEnabled() &
                        DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_BOARDING_PAGE) &
                        (company != null && company.getBusinessType() != DBCompany.BusinessType.QuickServiceRestaurant);
            }
        });

        addItem(new ReplaceModule(Type.CUSTOMERS, CustomersFragment.class, R.string.app_name_customers, com.velmeren.isskit.R.string.ic_people) {
            @Override
            public boolean isAvailable() {
                return super.isAvailable() &
                        Settings.isRegisterAppConfig() &
                        DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);
            }
        });

        addItem(new ReplaceModule(Type.INVENTORY, InventoryFragment.class, R.string.app_name_inventory, com.velmeren.isskit.R.string.ic_store) {
            @Override
            public boolean isAvailable() {
                // Both inventory permissions are required, and restaurant businesses never get
                // this module.
                return super.isAvailable() &
                        !DBCompany.getCurrentBusinessType().isRestaurant() &
                        Settings.isRegisterAppConfig() &
                        DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_TO_SEARCH_INVENTORY_ACROSS_ALL_LOCATION) &
                        DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_ACCESS_INVENTORY_MODULE);
            }
        });

        addItem(new ReplaceModule(Type.MESSAGES, MessagesFragment.class, R.string.app_name_messages, com.velmeren.isskit.R.string.ic_message) {
            @Override
            public boolean isAvailable() {
                // Uses &&, which short-circuits, so isMessageModuleAvailable runs only when the
                // base check passes.
                return super.isAvailable() && isMessageModuleAvailable();
            }
        });

        addItem(new ReplaceModule(Type.SPECIAL_ORDER, SpecialOrdersFragment.class, R.string.app_general_special_orders,
                com.velmeren.isskit.R.string.ic_request_quote) {
            @Override
            public boolean isAvailable() {
                // Uses the same restaurant exclusion as INVENTORY, but needs only the one
                // special-order permission.
                return super.isAvailable() &
                        !DBCompany.getCurrentBusinessType().isRestaurant() &
                        Settings.isRegisterAppConfig() &
                        DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_SPECIAL_ORDER);
            }
        });

        addItem(new FullscreenDialogModule(
                Type.DELIVERY_MAP,
                DeliveryMapFragment.class,
                R.string.app_name_delivery_map, com.velmeren.isskit.R.string.ic_map
        ) {
            @Override
            public boolean isAvailable() {
                // Returns false without consulting super. This entry therefore never enters the
                // enabled list, and getModuleByType(DELIVERY_MAP) always returns null.
                return false;
            }

            @Override
            public DialogFragment createDialogFragment() {
                return new DialogFragment();
            }
        });

        addItem(new ReplaceModule(Type.TIME_CLOCK, TimeClockFragment.class, R.string.time_clock, com.velmeren.isskit.R.string.ic_schedule) {
            @Override
            public boolean isAvailable() {
                // Uses the checkout-capable config, as REGISTER does, rather than the register
                // config that most other entries use.
                return super.isAvailable() &
                        Settings.isCheckoutCapableAppConfig() &
                        DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_CLOCK_IN_OUT_ON_REGISTER);
            }
        });

        addItem(new ReplaceModule(Type.SETTINGS, SettingsFragment.class, R.string.app_name_settings, com.velmeren.isskit.R.string.ic_settings) {
            @Override
            public boolean isAvailable() {
                // Settings is offered only when the app config is not delivery, the opposite of
                // DELIVERY's check. For any given config, only one of the two passes.
                return !Settings.isAppConfig("delivery");
            }
        });

        addItem(new FullscreenDialogModule(
                Type.BACK_OFFICE, BackOfficeFragment.class,
                R.string.app_name_back_office, com.velmeren.isskit.R.string.ic_cloud
        ) {
            @Override
            public boolean isAvailable() {
                // Back office needs the register config and the back-office permission on top of
                // the base rule.
                return super.isAvailable() &
                        Settings.isRegisterAppConfig() &
                        DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_BACK_OFFICE);
            }

            @Override
            public DialogFragment createDialogFragment() {
                return new WebViewBasedDialog();
            }

            @Override
            public OpenMethod getDefaultOpenMethod() {
                // Back office defaults to opening in a browser. A saved choice overrides this
                // default, and OpenMethod.getByType still forces App when isSumUpConfiguration()
                // or ICDevice.isPosTerminal() is true.
                return OpenMethod.Browser;
            }

            @Override
            public String getDefaultWebLink() {
                // The web service's sign-in URL, looked up on each call.
                return Webservice.getInstance().getSignInURL();
            }
        });

        addItem(new FullscreenDialogModule(Type.TEE_SHEET, TeeSheetFragment.class, R.string.tee_sheet, com.velmeren.isskit.R.string.ic_golf_course) {
            @Override
            public boolean isAvailable() {
                DBEmployee employee = DBEmployee.getCurrentUser();
                DBCompany company = DBCompany.currentCompany();
                // TEE_SHEET and EZTEE_PRO run the same checks and differ only in the tee-sheet
                // type they compare against. A company's single tee-sheet type therefore enables
                // at most one of them. A current user must be signed in.
                return  (super.isAvailable() && Settings.isRegisterAppConfig()) &
                        (employee != null
                                && company != null
                                && company.isGolfEnabled()
                                && company.getTeeSheetType() == DBCompany.TeeSheetType.WebTeeSheet);
            }

            @Override
            public DialogFragment createDialogFragment() {
                return new TeeSheetDialog();
            }
        });

        addItem(new ReplaceModule(Type.EZTEE_PRO, EZTeeProModuleFragment.class, R.string.tee_sheet, com.velmeren.isskit.R.string.ic_golf_course) {
            @Override
            public boolean isAvailable() {
                DBEmployee employee = DBEmployee.getCurrentUser();
                DBCompany company = DBCompany.currentCompany();
                // Same checks as TEE_SHEET, but this entry matches the EZTeeProDesktop tee-sheet
                // type.
                return  (super.isAvailable() && Settings.isRegisterAppConfig()) &
                        (employee != null
                            && company != null
                            && company.isGolfEnabled()
                            && company.getTeeSheetType() == DBCompany.TeeSheetType.EZTeeProDesktop);
            }
        });

        addItem(new ReplaceModule(Type.DELIVERY, DeliveryModuleFragment.class, R.string.delivery, com.velmeren.isskit.R.string.ic_receipt) {
            @Override
            public boolean isAvailable() {
                // Available only under the delivery app config, the one case in which SETTINGS is
                // hidden.
                return super.isAvailable() & Settings.isAppConfig("delivery");
            }
        });

        addItem(new FullscreenDialogModule(
                Type.SELF_CHECKOUT, SelfCheckoutFragment.class,
                R.string.app_name_self_checkout, com.velmeren.isskit.R.string.ic_desktop_mac
        ) {
            @Override
            public String getPageTitle() {
                // Uses the self-checkout's configured application title when one is set and
                // non-empty; otherwise falls back to the base page title.
                DBSelfCheckout selfCheckout = DBSelfCheckout.currentSelfCheckout();
                if (selfCheckout != null && !TextUtils.isEmpty(selfCheckout.applicationTitle)){
                    return selfCheckout.applicationTitle;
                }

                return super.getPageTitle();
            }

            @Override
            public boolean isAvailable() {
                DBCompany company = DBCompany.currentCompany();
                // Needs both the selfCheckout app config and the company's self-checkout flag.
                return  super.isAvailable() &
                        Settings.isAppConfig("selfCheckout") &
                        (company != null && company.enableSelfCheckout);
            }

            @Override
            public DialogFragment createDialogFragment() {
                return new SelfCheckoutFragment.DialogFragment();
            }
        });

        addItem(new FullscreenDialogModule(
                Type.WALK_IN, WalkInModuleFragment.class, R.string.app_name_walk_in, com.velmeren.isskit.R.string.ic_directions_walk) {
            @Override
            public boolean isAvailable() {
                // Walk-in, customer display and kitchen display depend only on the app config and
                // skip super.isAvailable().
                return Settings.isAppConfig("walkin");
            }

            @Override
            public DialogFragment createDialogFragment() {
                return new FullscreenDialogModule.ClosableCustomerFacingDialogFragment();
            }
        });

        addItem(new FullscreenDialogModule(
                Type.CUSTOMER_DISPLAY, CustomerDisplayFragment.class,
                R.string.app_name_customer_display, com.velmeren.isskit.R.string.ic_shopping_cart) {
            @Override
            public boolean isAvailable() {
                return Settings.isCustomerDisplayAppConfig();
            }

            @Override
            public DialogFragment createDialogFragment() {
                return new FullscreenDialogModule.LogOutableCustomerFacingDialogFragment();
            }
        });

        // The description resource is chosen from the business type once, at class initialization,
        // and is not recomputed when the company changes.
        addItem(new FullscreenDialogModule(
                Type.KITCHEN_DISPLAY, KitchenDisplayFragment.class,
                DBCompany.getCurrentBusinessType().isFoodBusiness() ? R.string.app_name_kitchen_display : R.string.app_name_kitchen_display_retail, com.velmeren.isskit.R.string.ic_local_shipping) {
            @Override
            public boolean isAvailable() {
                return Settings.isAppConfig("kitchenDisplay");
            }

            @Override
            public DialogFragment createDialogFragment() {
                return new FullscreenDialogModule.LogOutableDialogFragment();
            }
        });

        addItem(new FullscreenDialogModule(
                Type.SELF_ORDERING, SelfOrderingModuleFragment.class,
                R.string.app_name_self_ordering, com.velmeren.isskit.R.string.ic_desktop_mac) {
            @Override
            public String getPageTitle() {
                // Always returns the self-ordering string, whatever the base title would give.
                return LocalizationManager.getString(R.string.app_name_self_ordering);
            }

            @Override
            public boolean isAvailable() {
                DBCompany company = DBCompany.currentCompany();
                // Checks the same company self-checkout flag as SELF_CHECKOUT, but not its app
                // config. getVisibleModulesList still removes this entry from the visible list.
                return  super.isAvailable() &
                        (company != null && company.enableSelfCheckout);
            }

            @Override
            public DialogFragment createDialogFragment() {
                return new SelfOrderingModuleFragment.DialogFragment();
            }
        });

        // Leaves the cache empty after registration. The first getEnabledModules call then checks
        // availability against the company and user current at that time.
        sEnabledModulesCache = null;
    }

    private static ArrayList<Module> getEnabledModulesCache() {
        return sEnabledModulesCache;
    }

    private static void setEnabledModulesCache(ArrayList<Module> enabledModulesCache) {
        sEnabledModulesCache = enabledModulesCache;
    }

    /**
     * The config, setting and permission checks come first and return false early. Only after they
     * pass are the company's marketing flag and the SumUpManager configuration checked.
     */
    public static boolean isMessageModuleAvailable() {
        if (!Settings.isRegisterAppConfig()
                || !Settings.getBool("MESSAGES_ALLOWED")
                || !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_COMMUNICATION_PAGE)) {
            return false;
        }

        DBCompany company = DBCompany.currentCompany();
        return company != null
                && company.enableMarketing
                && !SumUpManager.isSumUpConfiguration();
    }

    /**
     * Resets every registered module, enabled or not, so each loaded fragment receives
     * onModuleReset and is dropped. The enabled cache is left alone; reloadEnabledModules clears
     * that.
     */
    public static void resetAll() {
        for (Module item : ALL_MODULES) {
            item.reset();
        }
    }

    /**
     * Call this after the company, employee, permissions or config change. Otherwise
     * getEnabledModules keeps returning the list built under the old state.
     */
    public static void reloadEnabledModules() {
        setEnabledModulesCache(null);
    }

    /**
     * Passes no title, so getTitle falls back to the description.
     */
    public Module(Type type, Class<? extends ModuleDetailFragment> fragmentClass, int descriptionResId, int iconResId) {
        this(type, fragmentClass, descriptionResId, null, iconResId);
    }

    public Module(Type type, Class<? extends ModuleDetailFragment> fragmentClass,
                  int descriptionResId, Integer titleResId,
                  int iconResId) {
        this.type = type;
        this.fragmentClass = fragmentClass;
        // The strings are resolved once, here, in the locale active during construction. A later
        // language change does not update descriptionKey or title, except where a subclass
        // overrides the getter.
        this.descriptionKey = LocalizationManager.getString(descriptionResId);
        this.iconResourceId = iconResId;
        if (titleResId != null) {
            this.title = LocalizationManager.getString(titleResId);
        }

        // Each instance registers its own receiver, so every registered module hears
        // company-switch and session-restore events and drops its fragment.
        BroadcastManager.observeBroadcasts(true, mSessionChangeReceiver,
                "COMPANY_WILL_SWITCH_EVENT",
                "SESSION_RESTORED_EVENT");
    }

    public String getDescriptionKey() {
        return this.descriptionKey;
    }

    public String getTitle() {
        // An explicit title is used only when it is non-empty. Otherwise getDescriptionKey
        // supplies the text, which ORDERS computes on each call.
        return !TextUtils.isEmpty(title) ? title : getDescriptionKey();
    }

    public enum OpenMethod {
        App(1, R.string.open_method_in_app),
        Browser(2, R.string.open_method_in_browser);

        /**
         * Formatted with the Type's enum name, so BACK_OFFICE gives OPEN_METHOD_FOR_BACK_OFFICE.
         */
        private static final String OPEN_METHOD_KEY_TEMPLATE = "OPEN_METHOD_FOR_%s";

        private final int id;
        private final int titleResId;

        OpenMethod(int id, int titleResId) {
            this.id = id;
            this.titleResId = titleResId;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(this.titleResId);
        }

        public static List<OpenMethod> getAll() {
            return Arrays.asList(OpenMethod.values());
        }

        public static OpenMethod getDefault() {
            return App;
        }

        /**
         * A null or unknown id gives App, not the caller's default. Example: a stored 3 matches
         * neither 1 nor 2, so App is returned.
         */
        public static OpenMethod getById(Integer value) {
            if (value == null) {
                return OpenMethod.getDefault();
            }

            for (OpenMethod item : OpenMethod.values()) {
                if (value == item.id) {
                    return item;
                }
            }

            return OpenMethod.getDefault();
        }

        /**
         * Forces App on SumUpManager configurations and POS terminals, ignoring any saved value.
         * Otherwise the stored int is read, with the default's id as fallback. For example,
         * BACK_OFFICE with nothing stored reads 2 and returns Browser.
         */
        public static OpenMethod getByType(Type type, OpenMethod defaultValue) {
            if (SumUpManager.isSumUpConfiguration() || ICDevice.isPosTerminal()) return OpenMethod.App;
            return getById(Settings.getInt(getKey(type), defaultValue.id));
        }

        /**
         * Saving null removes the key, so the next getByType falls back to the module's default
         * open method.
         */
        public static void saveByType(Type type, OpenMethod value) {
            String key = getKey(type);
            if (value == null) {
                Settings.removeKey(key);
                return;
            }

            Settings.putInt(key, value.id);
        }

        private static String getKey(Type type) {
            return String.format(OPEN_METHOD_KEY_TEMPLATE, type.name());
        }
    }

    /**
     * The module's default when no choice has been saved. BACK_OFFICE overrides it with Browser.
     */
    public OpenMethod getDefaultOpenMethod() {
        return OpenMethod.App;
    }

    /**
     * Null unless a module overrides it, as BACK_OFFICE does.
     */
    public String getDefaultWebLink() {
        return null;
    }

    public OpenMethod getOpenMethod() {
        return OpenMethod.getByType(type, getDefaultOpenMethod());
    }

    public void setOpenMethod(OpenMethod value) {
        OpenMethod.saveByType(type, value);
    }

    /**
     * True only after getModulePageFragment has run and before reset or a session-change broadcast
     * clears the fragment.
     */
    public boolean isModulePageFragmentLoaded() { return mModulePageFragment != null; }

    public ModuleDetailFragment getModulePageFragment() {
        if (mModulePageFragment == null) {
            try {
                // Reflection needs an accessible no-argument constructor. Any failure, including
                // the null fragmentClass that USER_PROFILE has, is caught and replaced by a plain
                // ModuleDetailFragment, so this method never returns null.
                mModulePageFragment = this.fragmentClass.newInstance();
            } catch (Exception ex) {
                mModulePageFragment = new ModuleDetailFragment();
                ex.printStackTrace();
            }
        }
        return mModulePageFragment;
    }

    public abstract void showModuleFragmentInRootActivity(RootActivity activity, Map<String, Object> userInfo);

    @Override
    public String toString() {
        // Uses the description fixed at construction, so ORDERS' per-call getDescriptionKey
        // override does not show here.
        return descriptionKey;
    }

    /**
     * Returns the cached list itself, not a copy. A caller that modifies it changes the cache,
     * which is why getVisibleModulesList copies it first.
     */
    public static List<Module> getEnabledModules() {
        if (getEnabledModulesCache() != null) {
            return getEnabledModulesCache();
        }

        ArrayList<Module> list = new ArrayList<>();
        for (Module item : ALL_MODULES) {
            if (item.isAvailable()) {
                list.add(item);
            }
        }

        setEnabledModulesCache(list);
        return list;
    }

    public static List<Module> getVisibleModulesList() {
        Module userItem = Module.getModuleByType(Type.USER_PROFILE);
        Module selfOrderingItem = Module.getModuleByType(Type.SELF_ORDERING);
        // Removals happen on a copy: USER_PROFILE is removed on tablets and SELF_ORDERING on every
        // device, and the cached enabled list stays as built.
        List<Module> modules = new ArrayList<>(Module.getEnabledModules());
        if (ICDevice.isTablet() && userItem != null) {
            modules.remove(userItem);
        }
        if (selfOrderingItem != null) {
            modules.remove(selfOrderingItem);
        }
        return modules;
    }

    /**
     * Returns null when the type is not enabled. The index is valid because getModuleIndex and
     * this method read the same cached list.
     */
    public static Module getModuleByType(Type moduleType) {
        int index = getModuleIndex(moduleType);
        if (index != -1) {
            return Module.getEnabledModules().get(index);
        }
        return null;
    }

    /**
     * Gives the position in the enabled list, not in the full list. Example: if only USER_PROFILE,
     * CUSTOMERS and SETTINGS are enabled, SETTINGS gives 2 and REGISTER gives -1. indexOf scans
     * again for the same object.
     */
    public static int getModuleIndex(Type moduleType) {
        List<Module> enabledModules = Module.getEnabledModules();
        for (Module module : enabledModules) {
            if (module.type == moduleType) {
                return enabledModules.indexOf(module);
            }
        }

        return -1;
    }

    /**
     * Lets the fragment clean up through onModuleReset before dropping it. The next
     * getModulePageFragment then creates a fresh one.
     */
    public void reset() {
        if (mModulePageFragment != null) {
            mModulePageFragment.onModuleReset();
        }

        mModulePageFragment = null;
    }

    /**
     * Passes activation only to a fragment that already exists; it does not create one.
     */
    public void onActivated() {
        if (mModulePageFragment != null) {
            mModulePageFragment.onActivated();
        }
    }
}
