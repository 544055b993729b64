/*
 * Builds the ordered task lists that a sync run executes. Each static factory returns an
 * ICSyncScenario holding GET tasks that download server entities into the local database and PUT
 * tasks that upload local changes, and larger scenarios are assembled by appending smaller ones in
 * the order their tasks must run. Which tasks are included depends on app configuration settings,
 * the current company's business type and feature flags, and the current user's permissions, all
 * read while the scenario is being built. For the register configuration, full sync groups
 * independent branches into stages that may run concurrently as ParallelGroupTask. Many tasks are
 * anonymous subclasses that broadcast intents, clear caches or pass ids to a later task in the
 * same scenario, so that later task must stay after the one that feeds it.
 */
package com.velmeren.Syncronization;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Request;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBAccessPermissionRulesMaps;
import com.velmeren.DB.Models.DBAdvertisements;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBBookingCustomerNoteMap;
import com.velmeren.DB.Models.DBBookingGroupEmployeeMap;
import com.velmeren.DB.Models.DBBookingGroups;
import com.velmeren.DB.Models.DBBookingHeader;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBBookingRestriction;
import com.velmeren.DB.Models.DBBookingRetentionType;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.DB.Models.DBBrand;
import com.velmeren.DB.Models.DBCashMachineTransaction;
import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCompanyHoliday;
import com.velmeren.DB.Models.DBCompanyHour;
import com.velmeren.DB.Models.DBConversation;
import com.velmeren.DB.Models.DBCountry;
import com.velmeren.DB.Models.DBCreditLoanProgram;
import com.velmeren.DB.Models.DBCurrency;
import com.velmeren.DB.Models.DBCurrencyDenomination;
import com.velmeren.DB.Models.DBCustomIcon;
import com.velmeren.DB.Models.DBCustomPaymentMethod;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerAddress;
import com.velmeren.DB.Models.DBCustomerCustomIcon;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBCustomerNoteType;
import com.velmeren.DB.Models.DBCustomerSale;
import com.velmeren.DB.Models.DBCustomerType;
import com.velmeren.DB.Models.DBDiscountAppliedToCategories;
import com.velmeren.DB.Models.DBDiscountAppliedToProductService;
import com.velmeren.DB.Models.DBDiscountBrands;
import com.velmeren.DB.Models.DBDiscountTimeRange;
import com.velmeren.DB.Models.DBDrawerEntry;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeGoal;
import com.velmeren.DB.Models.DBEmployeeSchedule;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBExternalMapping;
import com.velmeren.DB.Models.DBGLCode;
import com.velmeren.DB.Models.DBGroup;
import com.velmeren.DB.Models.DBIngredient;
import com.velmeren.DB.Models.DBKioskDevice;
import com.velmeren.DB.Models.DBKitProductItem;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBMembershipActivation;
import com.velmeren.DB.Models.DBMemorableSettings;
import com.velmeren.DB.Models.DBMessageTemplates;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderDiscount;
import com.velmeren.DB.Models.DBOrderEmailReceipt;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderSmsReceipt;
import com.velmeren.DB.Models.DBOrderTax;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBPartner;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBPaymentSettings;
import com.velmeren.DB.Models.DBPetHealthCategory;
import com.velmeren.DB.Models.DBPetReportCard;
import com.velmeren.DB.Models.DBPetReportCardItem;
import com.velmeren.DB.Models.DBPinPadDevice;
import com.velmeren.DB.Models.DBProductAddon;
import com.velmeren.DB.Models.DBProductAttributes;
import com.velmeren.DB.Models.DBProductAttributesMap;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBProductTaxCategoryMap;
import com.velmeren.DB.Models.DBProductionItem;
import com.velmeren.DB.Models.DBProductionItemModifierMap;
import com.velmeren.DB.Models.DBProductionItemProductMap;
import com.velmeren.DB.Models.DBQuestionnaireQuestion;
import com.velmeren.DB.Models.DBQuestionnaireQuestionAnswer;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.DB.Models.DBRefundDetails;
import com.velmeren.DB.Models.DBRelatedProduct;
import com.velmeren.DB.Models.DBReturnDisposition;
import com.velmeren.DB.Models.DBReturnReason;
import com.velmeren.DB.Models.DBSelfCheckout;
import com.velmeren.DB.Models.DBSpecialOrder;
import com.velmeren.DB.Models.DBSpecialOrderItem;
import com.velmeren.DB.Models.DBStateProvince;
import com.velmeren.DB.Models.DBStockUnit;
import com.velmeren.DB.Models.DBTax;
import com.velmeren.DB.Models.DBTaxCategory;
import com.velmeren.DB.Models.DBTimeClock;
import com.velmeren.DB.Models.DBTimeClockDepartment;
import com.velmeren.DB.Models.DBTimeClockSettings;
import com.velmeren.DB.Models.DBTip;
import com.velmeren.DB.Models.DBTipSettings;
import com.velmeren.DB.Models.DBVendor;
import com.velmeren.DB.Models.DBWaiver;
import com.velmeren.DB.Models.DBWaiverTerms;
import com.velmeren.DB.Models.DBWalkIn;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.DB.Models.Menu.DBMealMenu;
import com.velmeren.DB.Models.Menu.DBMenu;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuModifierCategoryMap;
import com.velmeren.DB.Models.Menu.DBMenuModifierIngredientMap;
import com.velmeren.DB.Models.Menu.DBMenuModifierItemMap;
import com.velmeren.DB.Models.Menu.DBMenuModifierOption;
import com.velmeren.DB.Models.Menu.DBMenuModifierProductMap;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.DB.Models.Menu.DBMenuModifierSetMap;
import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.DB.Models.Menu.DBMenuRelatedProduct;
import com.velmeren.DB.Models.Menu.DBOrderItemMenuModifier;
import com.velmeren.DB.Models.Restaurant.DBRestaurantObject;
import com.velmeren.DB.Models.Restaurant.DBRestaurantRoom;
import com.velmeren.DB.Models.Restaurant.DBRestaurantSection;
import com.velmeren.DB.Models.Restaurant.DBVoidReason;
import com.velmeren.DB.Models.Restaurant.DBVoidReport;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.OrderReloadingHelper;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Update.UpdateHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Enablers.DrawerEntrySyncTaskEnabler;
import com.velmeren.Syncronization.Managers.SyncErrorManager;
import com.velmeren.Syncronization.Specific.AccessPermissionMapsGetTask;
import com.velmeren.Syncronization.Specific.AdvertisementsGetTask;
import com.velmeren.Syncronization.Specific.Astro.GetAstroProductCodeTask;
import com.velmeren.Syncronization.Specific.AuditLogPutTask;
import com.velmeren.Syncronization.Specific.Boarding.BookingCustomerNoteMapsGetTask;
import com.velmeren.Syncronization.Specific.Boarding.BookingLogsGetTask;
import com.velmeren.Syncronization.Specific.Boarding.BookingSchedulesGetTask;
import com.velmeren.Syncronization.Specific.BookingAddonGetTask;
import com.velmeren.Syncronization.Specific.BookingGetTask;
import com.velmeren.Syncronization.Specific.BookingRefreshGetTask;
import com.velmeren.Syncronization.Specific.BookingStatusColorGetTask;
import com.velmeren.Syncronization.Specific.CashRegisterTask;
import com.velmeren.Syncronization.Specific.ConversationTask;
import com.velmeren.Syncronization.Specific.CreditCardTokenPutTask;
import com.velmeren.Syncronization.Specific.Customer.CustomersSyncTask;
import com.velmeren.Syncronization.Specific.CustomerAddressesSyncTask;
import com.velmeren.Syncronization.Specific.CustomerAnswersDownloadTask;
import com.velmeren.Syncronization.Specific.CustomerCustomIconsSyncTask;
import com.velmeren.Syncronization.Specific.CustomerNotesSyncTask;
import com.velmeren.Syncronization.Specific.CustomersPutTask;
import com.velmeren.Syncronization.Specific.DeviceOperationGetTask;
import com.velmeren.Syncronization.Specific.DiscountsGetTask;
import com.velmeren.Syncronization.Specific.EmployeeLocationsGetTask;
import com.velmeren.Syncronization.Specific.EntitiesSearchTask;
import com.velmeren.Syncronization.Specific.ExternalMappingsPutTask;
import com.velmeren.Syncronization.Specific.FormCustomizationSettingsGetTask;
import com.velmeren.Syncronization.Specific.GetProductsTask;
import com.velmeren.Syncronization.Specific.LocationsGetTask;
import com.velmeren.Syncronization.Specific.MembershipsSyncTask;
import com.velmeren.Syncronization.Specific.MissingCustomersTask;
import com.velmeren.Syncronization.Specific.MissingNotesGetTask;
import com.velmeren.Syncronization.Specific.MissingProductsTask;
import com.velmeren.Syncronization.Specific.NotifyDevicesTask;
import com.velmeren.Syncronization.Specific.Orders.OrderAndOrderItemChildPutTask;
import com.velmeren.Syncronization.Specific.Orders.OrderChildPutTask;
import com.velmeren.Syncronization.Specific.Orders.OrderPutTask;
import com.velmeren.Syncronization.Specific.Orders.OrderReceiptPutTask;
import com.velmeren.Syncronization.Specific.PrepaidPackages.GetPrepaidPackageItemsTask;
import com.velmeren.Syncronization.Specific.SignedWaiverPutTask;
import com.velmeren.Syncronization.Specific.SpecialCustomerAddressesSyncTask;
import com.velmeren.Syncronization.Specific.SpecialCustomerCustomIconsSyncTask;
import com.velmeren.Syncronization.Specific.SpecialCustomerNotesSyncTask;
import com.velmeren.Syncronization.Specific.SpecialGetTask;
import com.velmeren.Syncronization.Specific.SpecialMembershipsSyncTask;
import com.velmeren.Syncronization.Specific.Thanx.BookingSchedulePutTask;
import com.velmeren.Syncronization.Specific.TipsPutTask;
import com.velmeren.Syncronization.Specific.ValidateDeviceTask;
import com.velmeren.Syncronization.Specific.VoidReportPutTask;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.FranposEntityType;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.EntitiesPutTask;
import com.velmeren.isskit.Synchronization.ParallelGroupTask;
import com.velmeren.isskit.Synchronization.StandardGetTask;
import com.velmeren.isskit.Synchronization.StandardPutTask;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.Synchronization.SyncScenario;
import com.velmeren.isskit.Synchronization.SyncTask;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;
import com.velmeren.isskit.Webservice.WebTask;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Common scenario class for all flavors.
 */
public class ICSyncScenario extends SyncScenario {

    /**
     * Holds the branches of one register full sync stage that may run side by side. A null group
     * name marks a stage whose branches are always flattened and run one after another, whatever
     * the parallel setting is.
     */
    private static final class SyncStage {
        /**
         * Label handed to ParallelGroupTask, taken from localized strings, or null for the final
         * post-processing stage.
         */
        private final String groupName;
        /**
         * Each branch's task list becomes one parallel lane; branches with no tasks are dropped in
         * composeRegisterFullSync before the lane count is checked.
         */
        private final List<ICSyncScenario> branches;

        private SyncStage(String groupName, List<ICSyncScenario> branches) {
            this.groupName = groupName;
            this.branches = branches;
        }
    }

    /**
     * Static handler bound to the main looper, created when the class loads. createScenarioAsync
     * posts the success result through it so the callback runs on the main thread.
     */
    static private Handler sMainQueueHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds the requested scenario on a new background thread, since building reads settings and
     * database records. Success is posted to the main thread, but the "Scenario not found" error
     * is raised directly on the background thread, so callers must not assume onError runs on the
     * main thread. Only FullSync and ShortSync have a builder.
     */
    static public void createScenarioAsync(final ScenarioType type, final Callback<SyncScenario> callback) {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final ICSyncScenario scenario;
                switch (type) {
                    case ShortSync:
                        scenario = shortSyncScenario();
                        break;
                    case FullSync:
                        scenario = fullSyncScenario();
                        break;

                    // Any constant without its own case yields null here, which is turned into an
                    // error just below.
                    default:
                        scenario = null;
                        break;
                }

                // This error path returns before logging and reports on the worker thread, not
                // through sMainQueueHandler.
                if (scenario == null) {
                    callback.onError(new Exception("Scenario not found"));
                    return;
                }

                LogManager.log("Creating %s scenario...", type.name());

                // The scenario local is final so the posted Runnable can capture it; onSuccess
                // runs on the main looper after this worker has finished building.
                sMainQueueHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(scenario);
                    }
                });
            }
        });

        thread.start();
    }

    /**
     * Gathers the pending upload entities of every StandardPutTask among the direct entries of
     * getTasks(), in task order; other task kinds contribute nothing. The loop does not descend
     * into the branch lists of a ParallelGroupTask.
     */
    public List<SyncableEntity> getObjectsToSend() {
        List<SyncableEntity> result = new ArrayList<>();
        for (WebTask task : getTasks()) {
            if (task instanceof StandardPutTask) {
                StandardPutTask putTask = (StandardPutTask)task;
                result.addAll(putTask.getObjectsToSend());
            }
        }
        return result;
    }

    // region Main Scenarios
    private static boolean isRestaurant(DBCompany.BusinessType businessType) {
        return businessType == DBCompany.BusinessType.QuickServiceRestaurant
            || businessType == DBCompany.BusinessType.FullServiceRestaurant;
    }

    /**
     * Full sync runs four parts in this order: system tasks (maintenance cleanup, device
     * validation, conversations, device operations), the configuration-specific data, the global
     * version fetch, and, outside production with the force flag set, a task that fails on
     * purpose.
     */
    public static ICSyncScenario fullSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();

        scenario.appendScenario(systemSyncScenario());
        scenario.appendScenario(flavorSpecificFullSyncScenario());
        scenario.appendScenario(globalVersionSyncScenario());
        appendFakeScenario(scenario);

        return scenario;
    }

    /**
     * Chooses the data to sync by app configuration. The register configuration takes the staged
     * path and returns early. For the other configurations, each settings check is made on its own
     * and can append its sub-scenario, so several of them may apply to one app.
     */
    private static ICSyncScenario flavorSpecificFullSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();

        if (Settings.isRegisterAppConfig()) {
            return composeRegisterFullSync(scenario);
        } else {
            // Countries, state/provinces, currencies and denominations are appended for
            // checkout-capable configurations and for the walk-in configuration.
            if (Settings.isCheckoutCapableAppConfig() || Settings.isAppConfig("walkin")) {
                scenario.appendScenario(staticSyncScenario());
            }

            // Display configurations get only location upload, locations and partners. All other
            // configurations get the full company settings, which start with those same tasks.
            if (Settings.isDisplayAppConfig()) {
                scenario.appendScenario(locationsAndPartnersSyncScenario());
            } else {
                scenario.appendScenario(companySyncScenario());
            }

            if (Settings.isCustomerDisplayAppConfig()) {
                scenario.appendScenario(customerDisplaySyncScenario());
            }

            // Self-checkout needs customers, the catalog, menus and order upload.
            // orderSyncScenario(null) also ends with a product download that has no completion
            // handler.
            if (Settings.isAppConfig("selfCheckout")) {
                scenario.appendScenario(customerSyncScenario());
                scenario.appendScenario(productSyncScenario());
                scenario.appendScenario(menuSyncScenario());
                scenario.appendScenario(orderSyncScenario(null));
            }

            // The delivery configuration appends reference data and then downloads delivery
            // orders.
            if (Settings.isAppConfig("delivery")) {
                scenario.appendScenario(staticSyncScenario());
                scenario.appendScenario(deliverySyncScenario());
            }
        }

        return scenario;
    }

    /**
     * Defines register full sync as three stages that run in order: settings, data and
     * post-processing. Branches inside the settings and data stages are listed separately so they
     * can run in parallel. The post-processing stage has a null name, so its single branch always
     * runs as plain sequential tasks after the earlier stages.
     */
    private static List<SyncStage> registerFullSyncStages() {
        // Settings stage: static reference data plus the four company branches (company core,
        // order settings, payments, and customer types, questionnaires, returns and stock units).
        List<ICSyncScenario> settingsBranches = new ArrayList<>();
        settingsBranches.add(staticSyncScenario());
        settingsBranches.addAll(companySyncScenarioBranches());

        // Customers, conversations, notes, orders and bookings share one branch, so they run in
        // this order even when parallel sync is on.
        ICSyncScenario salesDataBranch = new ICSyncScenario();
        salesDataBranch.appendScenario(customerSyncScenario());
        salesDataBranch.appendScenario(conversationSyncScenario());
        salesDataBranch.appendScenario(notesSyncScenario());
        // The false flag leaves out the product download that orderSyncScenario otherwise ends
        // with. Products are fetched by the catalog branch and again in post-processing.
        salesDataBranch.appendScenario(orderSyncScenario(null, false));
        salesDataBranch.appendScenario(bookingSyncScenario());

        // Passing false means the discount-categories task does not broadcast
        // PRODUCT_SYNC_SCENARIO_DID_FINISH; in this path the broadcast comes from the
        // post-processing product task instead. Index 0 holds taxes, categories, advertisements
        // and products; index 1 holds related products, vendors, attributes and discounts.
        List<ICSyncScenario> productBranches = productSyncScenarioBranches(false);
        ICSyncScenario productCatalogBranch = productBranches.get(0);
        ICSyncScenario menuBranch = productBranches.get(1);

        // Menu tasks are appended after the discount tasks of the list at index 1. For
        // non-restaurant companies menuSyncScenario is empty and adds nothing.
        menuBranch.appendScenario(menuSyncScenario());

        // Message templates and waivers form a fourth independent branch. The waiver terms task
        // broadcasts WAIVER_DATA_DID_REFRESH when it finishes.
        ICSyncScenario messagingBranch = new ICSyncScenario();
        messagingBranch.appendScenario(messageTemplatesSyncScenario());
        messagingBranch.appendScenario(waiversSyncScenario());

        List<ICSyncScenario> dataBranches = new ArrayList<>();
        dataBranches.add(salesDataBranch);
        dataBranches.add(productCatalogBranch);
        dataBranches.add(menuBranch);
        dataBranches.add(messagingBranch);

        // Post-processing: re-download products and announce that the product sync finished, then
        // run the missing-customer and missing-product scenarios, then add restaurant floor data
        // for full-service businesses only.
        ICSyncScenario postProcessScenario = new ICSyncScenario();
        // Uses getStandardParams() as is, without the includeEcommerceImages key that
        // productSyncScenarioBranches adds for self-ordering companies.
        postProcessScenario.addTask(new GetProductsTask("v1/catalog/products", getStandardParams(), DBProductService.class) {
            @Override
            protected void notifyListenerOfFinish() {
                super.notifyListenerOfFinish();
                BroadcastManager.sendBroadcast(new Intent("PRODUCT_SYNC_SCENARIO_DID_FINISH"));
            }
        });
        postProcessScenario.appendScenario(missingCustomersSyncScenario(null, null));
        postProcessScenario.appendScenario(missingProductsSyncScenario());

        // Only full-service restaurants get rooms, sections and tables here; quick-service
        // businesses do not, even though isRestaurant includes them.
        if (DBCompany.getCurrentBusinessType() == DBCompany.BusinessType.FullServiceRestaurant) {
            postProcessScenario.appendScenario(ICSyncScenario.restaurantSyncScenario());
        }

        // The order of the three stages in this list is the order in which composeRegisterFullSync
        // adds their tasks.
        return Arrays.asList(
            new SyncStage(LocalizationManager.getString(R.string.sync_group_settings), settingsBranches),
            new SyncStage(LocalizationManager.getString(R.string.sync_group_data), dataBranches),
            new SyncStage(null, Collections.singletonList(postProcessScenario))
        );
    }

    /**
     * Flattens the stages into the given scenario. For each stage, branches with no tasks are
     * dropped. A stage becomes one ParallelGroupTask only if parallel sync is on, the stage has a
     * name, and at least two non-empty branches remain; otherwise each branch's tasks are added
     * one by one. Example: for a retail company the data stage still has four non-empty branches
     * (sales, product core, catalog details and messaging), so with parallel on it becomes a
     * single group of four lanes.
     */
    private static ICSyncScenario composeRegisterFullSync(ICSyncScenario scenario) {
        // Parallel sync needs the setting to be on and StandardGetTask not to have disabled it for
        // this session. The value is read once per build, so a later session-level disable only
        // affects scenarios built after it.
        boolean parallelSyncEnabled = Settings.isParallelSyncEnabled() && !StandardGetTask.isParallelDisabledForSession();

        for (SyncStage stage : registerFullSyncStages()) {
            List<List<WebTask>> branches = new ArrayList<>();
            for (ICSyncScenario branch : stage.branches) {
                // Dropping empty branches here means that a stage left with a single real branch
                // is added sequentially instead of as a one-lane group.
                if (!branch.getTasks().isEmpty()) {
                    branches.add(branch.getTasks());
                }
            }

            // The null-name check keeps the post-processing stage sequential even if more branches
            // were added to it later.
            if (parallelSyncEnabled && stage.groupName != null && branches.size() > 1) {
                scenario.addTask(new ParallelGroupTask(stage.groupName, branches));
            } else {
                for (List<WebTask> branch : branches) {
                    for (WebTask task : branch) {
                        scenario.addTask(task);
                    }
                }
            }
        }

        return scenario;
    }

    /**
     * System tasks come first in every full and short sync: maintenance cleanup, device validation
     * except for reseller logins, conversations followed by missing customers, and pending device
     * operations.
     */
    private static ICSyncScenario systemSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();

        scenario.appendScenario(maintenanceScenario());
        // Device info is not validated for reseller login
        if (!UserSession.getInstance().isResellerLogin()) {
            scenario.appendScenario(deviceInfoSyncScenario());
        }
        scenario.appendScenario(conversationSyncScenario());
        scenario.appendScenario(deviceOperationsSyncScenario());

        return scenario;
    }

    /**
     * Either pushes all unsent orders (which also starts with a cash register upload and download)
     * or only syncs cash registers. After that, if successHandler is given, a Prepare cash
     * register operation is added, and the handler runs from that task's finish callback. With a
     * null handler no Prepare task is added at all.
     */
    public static ICSyncScenario cashRegisterDataSyncScenario(boolean pushUnsentOrders, final Runnable successHandler) {
        ICSyncScenario scenario = new ICSyncScenario();
        if (pushUnsentOrders) {
            scenario.appendScenario(orderSyncScenario(null));
        } else {
            scenario.appendScenario(cashRegistersSyncScenario());
        }

        if (successHandler != null) {
            scenario.addTask(new CashRegisterTask(CashRegisterTask.Operation.Prepare, getStandardParams()) {
                @Override
                protected void notifyListenerOfFinish() {
                    super.notifyListenerOfFinish();
                    successHandler.run();
                }
            });
        }

        return scenario;
    }


    /**
     * Returns a new mutable map holding only page set to 0 on each call. Callers add their own
     * keys (dates, type, includeEcommerceImages) to their own copy without affecting maps built by
     * other calls.
     */
    public static Map<String, Object> getStandardParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", 0);
        return params;
    }

    /**
     * Device validation with no caller notification.
     */
    public static ICSyncScenario deviceInfoSyncScenario() {
        return deviceInfoSyncScenario(null);
    }

    /**
     * Wraps ValidateDeviceTask so an optional callback learns of success (with a null result) or
     * of the error, after the task has notified its own listener. With a null callback the task
     * behaves like a plain ValidateDeviceTask.
     */
    public static ICSyncScenario deviceInfoSyncScenario(final Callback<Object> callback) {
        ICSyncScenario scenario = new ICSyncScenario();
        scenario.addTask(new ValidateDeviceTask() {
            @Override
            protected void notifyListenerOfFinish() {
                super.notifyListenerOfFinish();
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            protected void notifyListenerOfError(Exception error) {
                super.notifyListenerOfError(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        return scenario;
    }

    /**
     * Downloads pending device operations with standard params.
     */
    public static ICSyncScenario deviceOperationsSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        scenario.addTask(new DeviceOperationGetTask(ICSyncScenario.getStandardParams()));
        return scenario;
    }

    /**
     * Reference data shared by the checkout-capable configurations: countries, state/provinces,
     * currencies and currency denominations, all using one params map.
     */
    public static ICSyncScenario staticSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();

        Map<String, Object> params = ICSyncScenario.getStandardParams();

        DBCompany.getCurrentBusinessType();

        scenario.addTask(new StandardGetTask("common/countries", params, DBCountry.class));
        scenario.addTask(new StandardGetTask("common/stateProvinces", params, DBStateProvince.class));
        scenario.addTask(new StandardGetTask("common/currencies", params, DBCurrency.class));
        scenario.addTask(new StandardGetTask("common/currency/denominations", params, DBCurrencyDenomination.class));

        return scenario;
    }
    // endregion

    // region Sub-scenarios
    private static ICSyncScenario locationsAndPartnersSyncScenario() {
        // Uploads local company location changes first, then downloads locations and employee
        // locations, then partners.
        ICSyncScenario scenario = new ICSyncScenario();
        Map<String, Object> params = ICSyncScenario.getStandardParams();

        scenario.addTask(new StandardPutTask("v2/locations", DBCompany.class));

        scenario.appendScenario(locationsGetScenario());

        // After partners are processed, if any partner came back or no partner info is stored yet,
        // the request is marked completed, the cached current partner is dropped so it is read
        // again, and an update check starts. An empty response while partner info already exists
        // changes nothing.
        scenario.addTask(new StandardGetTask("location/partners", params, DBPartner.class) {
            @Override
            protected void onReceivedJsonDidProcess(JSONObject responseObject) {
                super.onReceivedJsonDidProcess(responseObject);
                if (getObjectsReceivedCount() > 0 || !DBPartner.isInfoAvailable()) {
                    Settings.putBool("PARTNER_INFO_REQUEST_COMPLETED_KEY", true);
                    DBPartner.clearCurrentPartnerCache();
                    UpdateHelper.checkForUpdates();
                }
            }
        });

        return scenario;
    }

    /**
     * Sequential form of the company settings used outside the register path: the four branches
     * from companySyncScenarioBranches appended in their list order.
     */
    private static ICSyncScenario companySyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        for (ICSyncScenario branch : companySyncScenarioBranches()) {
            scenario.appendScenario(branch);
        }
        return scenario;
    }

    /**
     * Returns four task lists that the register path can run in parallel. The first is company
     * core: locations, partners, hours, holidays, memorable and receipt designer settings, custom
     * icons, loyalty and credit programs, and order types for restaurants. Then come order
     * settings, payments, and the customer types, questionnaire, return and stock unit list. The
     * business type and one params map are read once at the start and shared by all four lists.
     */
    private static List<ICSyncScenario> companySyncScenarioBranches() {
        DBCompany.BusinessType businessType = DBCompany.getCurrentBusinessType();
        Map<String, Object> params = ICSyncScenario.getStandardParams();
        ICSyncScenario scenario = locationsAndPartnersSyncScenario();
        scenario.addTask(new StandardGetTask("location/hours", params, DBCompanyHour.class));
        scenario.addTask(new StandardGetTask("location/holidays", params, DBCompanyHoliday.class));
        scenario.addTask(new StandardGetTask("memorable/settings", params, DBMemorableSettings.class));
        scenario.addTask(new StandardGetTask("v5/locations/receiptdesigner/settings", params, DBReceiptDesignerSettings.class));

        // Clears the custom icon cache once the downloaded icons have been processed, so later
        // reads load the new rows.
        scenario.addTask(new StandardGetTask("v1/location/customIcon", params, DBCustomIcon.class) {
            @Override
            protected void onEntitiesProcessed() {
                DBCustomIcon.clearCache();
            }
        });

        scenario.addTask(new StandardGetTask("v1/common/loyaltyprograms", params, DBLoyaltyProgram.class));
        scenario.addTask(new StandardGetTask("common/creditloanprograms", params, DBCreditLoanProgram.class));

        // Order types are downloaded only for quick-service and full-service restaurants.
        if(isRestaurant(businessType)) {
            scenario.addTask(new StandardGetTask("common/orderTypes", params, DBOrderType.class));
        }

        ICSyncScenario orderSettingsScenario = new ICSyncScenario();
        orderSettingsScenario.addTask(new StandardGetTask("location/tipSettings", params, DBTipSettings.class));
        orderSettingsScenario.addTask(new StandardGetTask("location/selfcheckouts", params, DBSelfCheckout.class));
        // Kiosk devices are downloaded only for the self-checkout configuration, and walk-in
        // settings only for the Service business type.
        if (Settings.isAppConfig("selfCheckout")) {
            orderSettingsScenario.addTask(new StandardGetTask("location/selfcheckout/devices", params, DBKioskDevice.class));
        }
        if (businessType == DBCompany.BusinessType.Service) {
            orderSettingsScenario.addTask(new StandardGetTask("location/walkin", params, DBWalkIn.class));
        }

        orderSettingsScenario.addTask(new StandardGetTask("v1/location/poledisplays", params, DBCustomerDisplay.class));
        orderSettingsScenario.addTask(new FormCustomizationSettingsGetTask(params));

        ICSyncScenario paymentsScenario = new ICSyncScenario();
        // After processing, the current custom payment method list is invalidated so the next read
        // rebuilds it from the database.
        paymentsScenario.addTask(new StandardGetTask("location/payments/custom", params, DBCustomPaymentMethod.class) {
            @Override
            protected void onEntitiesProcessed() {
                super.onEntitiesProcessed();
                DBCustomPaymentMethod.invalidateCurrentList();
            }
        });
        // The request is sent as POST, and shouldAppendParamsInUrl returning true places the page
        // parameter in the URL.
        paymentsScenario.addTask(new StandardGetTask(Request.Method.POST, "locations/payments/settings", params, DBPaymentSettings.class) {
            @Override
            protected boolean shouldAppendParamsInUrl() {
                return true;
            }
        });
        // The upload comes before the download of the same entity, a pattern used throughout this
        // class: local changes are sent before the server list is fetched.
        paymentsScenario.addTask(new StandardPutTask("pos/pushpinpaddevices", DBPinPadDevice.class));
        paymentsScenario.addTask(new StandardGetTask("pos/pinpaddevices", params, DBPinPadDevice.class));

        ICSyncScenario employeesScenario = new ICSyncScenario();
        employeesScenario.addTask(new StandardGetTask("customer/customertypes", params, DBCustomerType.class));

        employeesScenario.addTask(new StandardGetTask("v1/customers/questions", params, DBQuestionnaireQuestion.class));
        employeesScenario.addTask(new StandardGetTask("customers/questionAnswers", params, DBQuestionnaireQuestionAnswer.class));

        employeesScenario.addTask(new StandardGetTask("location/returnDispositions", params, DBReturnDisposition.class));
        employeesScenario.addTask(new StandardGetTask("location/returnReasons", params, DBReturnReason.class));
        // Stock units are uploaded before they are downloaded. The download step also moves
        // booking logs onto stock units (see stockUnitGetSyncScenario).
        employeesScenario.appendScenario(stockUnitPutSyncScenario());
        employeesScenario.appendScenario(stockUnitGetSyncScenario(params));
        employeesScenario.addTask(new GetAstroProductCodeTask());

        return Arrays.asList(scenario, orderSettingsScenario, paymentsScenario, employeesScenario);
    }

    /**
     * Returns an empty scenario when the current user has mapped permissions but lacks
     * communication page access. Otherwise downloads conversations from the last 30 days via POST,
     * stores whether SMS sending is allowed, broadcasts CONVERSATION_DID_SYNC, and then fetches
     * missing customers with their follow-up data.
     */
    public static ICSyncScenario conversationSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();

        // Users with mapped permissions who lack ACCESS_COMMUNICATION_PAGE get an empty scenario.
        // Users with no mapped permissions always sync conversations.
        if (DBEmployee.hasMappedPermissionsForCurrentUser() && !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_COMMUNICATION_PAGE)) {
            return scenario;
        }

        // A plain map rather than getStandardParams(), so this request carries only limitDays and
        // no page key.
        Map<String, Object> params = new HashMap<>();
        params.put("limitDays", 30);

        scenario.addTask(new ConversationTask(Request.Method.POST, "v1/common/conversations", params, DBConversation.class) {
            @Override
            protected void notifyListenerOfFinish() {
                super.notifyListenerOfFinish();
                // allowSendSms is a field inherited from ConversationTask. Its value at finish is
                // saved as MESSAGES_ALLOWED before the broadcast, so receivers already see the new
                // setting.
                Settings.putBool("MESSAGES_ALLOWED", allowSendSms);
                BroadcastManager.sendBroadcast(new Intent("CONVERSATION_DID_SYNC"));
            }
        });

        scenario.appendScenario(missingCustomersSyncScenario(null, null));
        return scenario;
    }

    /**
     * Downloads message templates with standard params.
     */
    public static ICSyncScenario messageTemplatesSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        Map<String, Object> params = ICSyncScenario.getStandardParams();
        scenario.addTask(new StandardGetTask("v1/messageTemplates", params, DBMessageTemplates.class));
        return scenario;
    }

    /**
     * Single task that syncs memberships with standard params.
     */
    public static ICSyncScenario membershipsSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();

        scenario.addTask(new MembershipsSyncTask(ICSyncScenario.getStandardParams()));

        return scenario;
    }

    /**
     * Single task that syncs customer notes with standard params.
     */
    public static ICSyncScenario customerNotesSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        scenario.addTask(new CustomerNotesSyncTask(ICSyncScenario.getStandardParams()));
        return scenario;
    }

    /**
     * Customer and employee data. Customer groups are downloaded first; local customers, their
     * external mappings, notes and addresses are uploaded before CustomersSyncTask downloads
     * customers. Then card tokens and employees are uploaded, employees, schedules and goals are
     * downloaded, customer icons and addresses are synced, the permission map download is added,
     * and time clock and customer notes follow.
     */
    public static ICSyncScenario customerSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        Map<String, Object> params = ICSyncScenario.getStandardParams();

        scenario.addTask(new StandardGetTask("v1/customer/groups", params, DBGroup.class));
        scenario.addTask(new CustomersPutTask());
        scenario.addTask(new ExternalMappingsPutTask(DBExternalMapping.ENTITY_TYPE_CUSTOMERS));
        scenario.addTask(new StandardPutTask("v1/customer/notes", DBCustomerNote.class));
        scenario.addTask(new StandardPutTask("customer/addresses", DBCustomerAddress.class));
        scenario.addTask(new CustomersSyncTask(params));

        scenario.appendScenario(creditCardTokensSyncScenario());
        scenario.addTask(new StandardPutTask("employees", DBEmployee.class));

        // Employee download with two hooks. While parsing, a changed access permission on any
        // employee resets the stored table version of the permission rule maps, which the
        // AccessPermissionMapsGetTask added later in this scenario downloads. After processing, a
        // deleted current user triggers a forced logout broadcast, and the sales-person cache is
        // cleared.
        scenario.addTask(new StandardGetTask("employees", params, DBEmployee.class) {
            @Override
            protected List<? extends SyncableEntity> processEntitiesFromArray(JSONArray entities) throws JSONException, IllegalAccessException, ParseException, InstantiationException {
                // ListHelper.convert turns the parsed entities into a DBEmployee list; an empty
                // page returns at once without checking anything.
                List<DBEmployee> employees = ListHelper.convert(DBEmployee.class, super.processEntitiesFromArray(entities));
                if (employees.isEmpty()) {
                    return employees;
                }

                // One changed employee is enough, so the loop stops after the first reset.
                for (DBEmployee employee : employees) {
                    // If any employee access permissions changed - invalidate and refresh access permission map cache
                    if (employee.hasPropertyValueChanged("accessPermissionId"))  {
                        DBTableVersion.resetVersionForEntity(DBAccessPermissionRulesMaps.class);
                        break;
                    }
                }
                return employees;
            }

            @Override
            protected void onEntitiesProcessed() {
                super.onEntitiesProcessed();

                DBEmployee currentEmployee = DBEmployee.getCurrentUser();
                if (currentEmployee != null && currentEmployee.isDeleted) {
                    // Force log out if current user has been marked as deleted
                    BroadcastManager.sendBroadcast(new Intent("FORCE_LOGOUT_REQUESTED"));
                }

                // The sales-person cache is cleared whether or not the current user was deleted.
                DBEmployee.clearSalesPersonsCache();
            }
        });

        scenario.addTask(new StandardGetTask("v1/employee/schedules", params, DBEmployeeSchedule.class));
        scenario.addTask(new StandardGetTask("employee/goals", params, DBEmployeeGoal.class));

        scenario.addTask(new CustomerCustomIconsSyncTask(ICSyncScenario.getStandardParams()));
        scenario.addTask(new CustomerAddressesSyncTask(ICSyncScenario.getStandardParams()));

        // Add the access permission maps download unless the scenario already has it
        if (!ListHelper.contains(scenario.getTasks(), t -> t instanceof AccessPermissionMapsGetTask)) {
            scenario.addTask(new AccessPermissionMapsGetTask());
        }

        // Time clock tasks and then customer notes are appended at the end of the customer
        // scenario.
        scenario.appendScenario(timeClockSyncScenario());
        scenario.appendScenario(customerNotesSyncScenario());
        return scenario;
    }

    /**
     * Uploads stored credit card tokens; reused by the customer, order and other scenarios.
     */
    public static ICSyncScenario creditCardTokensSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        scenario.addTask(new CreditCardTokenPutTask());
        return scenario;
    }

    /**
     * Uploads membership activations on their own, outside an order upload.
     */
    static public ICSyncScenario uploadMembershipActivationSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        scenario.addTask(new StandardPutTask("pos/memberships", DBMembershipActivation.class));
        return scenario;
    }

    /**
     * Uploads customer-to-icon assignments and clears the shared custom icon cache after
     * processing.
     */
    public static ICSyncScenario customerCustomIconsSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        scenario.addTask(new StandardPutTask("customer/icons", DBCustomerCustomIcon.class) {
            @Override
            protected void onEntitiesProcessed() {
                DBCustomIcon.clearCache();
            }
        });
        return scenario;
    }

    /**
     * Downloads time clock settings and departments, uploads local time clock records, then
     * downloads records from the start of the day two weeks ago through the end of today.
     */
    public static ICSyncScenario timeClockSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        Map<String, Object> params = ICSyncScenario.getStandardParams();

        scenario.addTask(new StandardGetTask("/employee/timeclockSettings", params, DBTimeClockSettings.class));
        scenario.addTask(new StandardGetTask("/employee/timeclocktypes", params, DBTimeClockDepartment.class));
        scenario.addTask(new StandardPutTask("employee/timeclocks", DBTimeClock.class));
        // A value of -2 moves the start back two weeks (see addDateRangeParams). The date keys are
        // written into the same map passed to the two settings downloads above.
        scenario.addTask(new StandardGetTask("v2/employee/timeclocks", addDateRangeParams(params, -2), DBTimeClock.class));

        return scenario;
    }

    /**
     * Writes startDate and endDate into params, creating a map when params is null, and returns
     * that same map, so a caller's map is changed in place. The start is the beginning of the day
     * weekAgo weeks from now, so negative values look back; the end is the end of today. Example:
     * with weekAgo -2 on a Wednesday afternoon, start is midnight on the Wednesday two weeks
     * earlier and end is the last moment of this Wednesday. Both dates use the entity send-date
     * formatter.
     */
    public static Map<String, Object> addDateRangeParams(Map<String, Object> params, int weekAgo) {
        if (params == null) {
            params = new HashMap<>();
        }

        Date now = DateUtil.now();
        Date start = DateUtil.beginningOfDay(DateUtil.addWeeksToDate(now, weekAgo));
        Date end = DateUtil.endOfDay(now);

        String startDateString = SyncableEntity.getSendDateFormatter().format(start);
        String endDateString = SyncableEntity.getSendDateFormatter().format(end);

        params.put("startDate", startDateString);
        params.put("endDate", endDateString);

        return params;
    }

    /**
     * Downloads note types, then uploads local customer notes.
     */
    public static ICSyncScenario notesSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();

        Map<String, Object> params = ICSyncScenario.getStandardParams();

        scenario.addTask(new StandardGetTask("customer/notetypes", params, DBCustomerNoteType.class));
        scenario.addTask(new StandardPutTask("v1/customer/notes", DBCustomerNote.class));

        return scenario;
    }

    /**
     * Adds a family notes download to notesSyncScenario for a valid customer. The request is keyed
     * by the parent customer's id when the customer has a parent, and by the customer's own server
     * id otherwise, so one request covers the whole family. An invalid customer gets only the base
     * tasks.
     */
    public static ICSyncScenario notesSpecialSyncScenario(DBCustomer selectedCustomer) {
        ICSyncScenario scenario = notesSyncScenario();

        if (!DBCustomer.isValidCustomer(selectedCustomer)) {
            return scenario;
        }

        Map<String, Object> params = new HashMap<>();
        // Example: a child customer with parentCustomerId 12 sends parentId 12; a top-level
        // customer with serverId 40 sends parentId 40.
        params.put("parentId", selectedCustomer.hasParent() ? selectedCustomer.parentCustomerId : selectedCustomer.serverId);

        // After processing, contact display cache entries are removed for each customer that
        // received a note, skipping notes with no customer id. After finish, a data-changed
        // broadcast for customer notes is sent.
        scenario.addTask(new SpecialGetTask("customer/notes/family", params, DBCustomerNote.class) {
            @Override
            public void notifyListenerOfFinish() {
                super.notifyListenerOfFinish();
                IntentBuilder.dataDidChange(DBCustomerNote.class).broadcast();
            }

            @Override
            protected void onEntitiesProcessed() {
                super.onEntitiesProcessed();

                List<Integer> customerIds = new ArrayList<>();
                for (SyncableEntity entity : getProcessedEntities()) {
                    if (entity instanceof DBCustomerNote) {
                        Integer customerId = ((DBCustomerNote) entity).customerId;
                        if (customerId == null) {
                            continue;
                        }

                        customerIds.add(customerId);
                    }
                }

                DBCustomer.ContactDisplayDetails.removeFromCache(customerIds);
            }
        });

        return scenario;
    }

    /**
     * Sequential form of the product download: the core list followed by the details list, with
     * the discount-categories task broadcasting PRODUCT_SYNC_SCENARIO_DID_FINISH.
     */
    public static ICSyncScenario productSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();

        for (ICSyncScenario branch : productSyncScenarioBranches(true)) {
            scenario.appendScenario(branch);
        }

        return scenario;
    }

    /**
     * Returns two lists. Index 0 downloads tax categories, taxes, categories, advertisements and
     * products. Index 1 downloads related products, kit items, brands, vendors, GL codes,
     * attribute or production-item data depending on business type, product tax maps, addons and
     * discounts. All downloads share one params map, which gets includeEcommerceImages when the
     * current company has self-ordering on. The flag decides whether discount categories broadcast
     * the finish.
     */
    private static List<ICSyncScenario> productSyncScenarioBranches(boolean notifyCategorySyncScenarioFinished) {
        final ICSyncScenario scenario = new ICSyncScenario();
        Map<String, Object> params = ICSyncScenario.getStandardParams();

        DBCompany.BusinessType businessType = DBCompany.getCurrentBusinessType();
        DBCompany currentCompany = DBCompany.currentCompany();
        // The key is added before any task is created, so every download in both lists is built
        // with the same params map.
        if (currentCompany != null && currentCompany.isSelfOrderingEnabled()) {
            params.put("includeEcommerceImages", true);
        }

        scenario.addTask(new StandardGetTask("taxcategories", params, DBTaxCategory.class));
        scenario.addTask(new StandardGetTask("taxes", params, DBTax.class));
        scenario.addTask(new StandardGetTask("catalog/categories", params, DBCategory.class));
        scenario.addTask(new AdvertisementsGetTask("v1/location/advertisements", params, DBAdvertisements.class));
        scenario.addTask(new GetProductsTask("v1/catalog/products", params, DBProductService.class));

        ICSyncScenario productCatalogBranch = new ICSyncScenario();
        productCatalogBranch.addTask(new StandardGetTask("catalog/product/related", params, DBRelatedProduct.class));
        productCatalogBranch.addTask(new StandardGetTask("catalog/kitproductitems", params, DBKitProductItem.class));
        productCatalogBranch.addTask(new StandardGetTask("catalog/brands", params, DBBrand.class));

        // Vendors need the current company id, so a copy is made to keep that key out of the
        // params map shared by the other tasks.
        Map<String, Object> vendorParams = new HashMap<>(params);
        vendorParams.put("companyId", UserSession.getInstance().getCurrentCompanyId());

        productCatalogBranch.addTask(new StandardGetTask("catalog/vendors", vendorParams, DBVendor.class));
        productCatalogBranch.addTask(new StandardGetTask("catalog/glcodes", params, DBGLCode.class));

        // Exactly one of these two groups is added: attribute tables for non-restaurants,
        // production items and their maps for restaurants.
        if (!isRestaurant(businessType)) {
            productCatalogBranch.addTask(new StandardGetTask("catalog/productattributes", params, DBProductAttributes.class));
            productCatalogBranch.addTask(new StandardGetTask("catalog/productattributemaps", params, DBProductAttributesMap.class));
        }

        if (isRestaurant(businessType)) {
            productCatalogBranch.addTask(new StandardGetTask("catalog/productionItems", params, DBProductionItem.class));
            productCatalogBranch.addTask(new StandardGetTask("catalog/productionItems/productionItemProductMaps", params, DBProductionItemProductMap.class));
            productCatalogBranch.addTask(new StandardGetTask("catalog/productionItems/productionItemModifierMaps", params, DBProductionItemModifierMap.class));
        }

        productCatalogBranch.addTask(new StandardGetTask("catalog/product/taxes", params, DBProductTaxCategoryMap.class));
        productCatalogBranch.addTask(new StandardGetTask("catalog/product/addons", params, DBProductAddon.class));
        productCatalogBranch.addTask(new DiscountsGetTask(params));
        productCatalogBranch.addTask(new StandardGetTask("pos/discount/timeRanges", params, DBDiscountTimeRange.class));
        productCatalogBranch.addTask(new StandardGetTask("pos/discount/products", params, DBDiscountAppliedToProductService.class));

        // With the flag set, an anonymous subclass broadcasts PRODUCT_SYNC_SCENARIO_DID_FINISH
        // after discount categories finish. Only the discount brands download follows it in the
        // list.
        StandardGetTask discountCategoriesTask = !notifyCategorySyncScenarioFinished ?
            new StandardGetTask("pos/discount/categories", params, DBDiscountAppliedToCategories.class) :
            new StandardGetTask("pos/discount/categories", params, DBDiscountAppliedToCategories.class) {
                @Override
                protected void notifyListenerOfFinish() {
                    super.notifyListenerOfFinish();
                    BroadcastManager.sendBroadcast(new Intent("PRODUCT_SYNC_SCENARIO_DID_FINISH"));
                }
            };
        productCatalogBranch.addTask(discountCategoriesTask);

        productCatalogBranch.addTask(new StandardGetTask("pos/discount/brands", params, DBDiscountBrands.class));

        return Arrays.asList(scenario, productCatalogBranch);
    }

    /**
     * Empty for non-restaurant businesses. For restaurants it downloads modifier options, menus,
     * menu products and related products, meal menus, modifiers and sets, the set, product,
     * category and item maps, ingredients, and ingredient maps, all with standard params.
     */
    public static ICSyncScenario menuSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        DBCompany.BusinessType businessType = DBCompany.getCurrentBusinessType();

        if(!isRestaurant(businessType)) {
            return scenario;
        }

        Map<String, Object> params = ICSyncScenario.getStandardParams();

        scenario.addTask(new StandardGetTask("catalog/menu/modifier/options", params, DBMenuModifierOption.class));
        scenario.addTask(new StandardGetTask("catalog/menus", params, DBMenu.class));
        scenario.addTask(new StandardGetTask("catalog/menu/products", params, DBMenuProduct.class));
        scenario.addTask(new StandardGetTask("catalog/menu/product/related", params, DBMenuRelatedProduct.class));
        scenario.addTask(new StandardGetTask("catalog/menu/meal/menus", params, DBMealMenu.class));
        scenario.addTask(new StandardGetTask("catalog/menu/modifiers", params, DBMenuModifier.class));
        scenario.addTask(new StandardGetTask("catalog/menu/modifier/sets", params, DBMenuModifierSet.class));
        scenario.addTask(new StandardGetTask("catalog/menu/modifier/setMaps", params, DBMenuModifierSetMap.class));
        scenario.addTask(new StandardGetTask("catalog/menu/modifier/productMaps", params, DBMenuModifierProductMap.class));
        scenario.addTask(new StandardGetTask("catalog/menu/modifier/categoryMaps", params, DBMenuModifierCategoryMap.class));
        scenario.addTask(new StandardGetTask("catalog/menu/item/modifier/maps", params, DBMenuModifierItemMap.class));
        scenario.addTask(new StandardGetTask("catalog/menu/ingredients", params, DBIngredient.class));
        scenario.addTask(new StandardGetTask("catalog/menu/modifier/ingredientMaps", params, DBMenuModifierIngredientMap.class));


        return scenario;
    }

    /**
     * The customer display configuration needs only discounts and memorable settings.
     */
    public static ICSyncScenario customerDisplaySyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();

        Map<String, Object> params = ICSyncScenario.getStandardParams();

        scenario.addTask(new DiscountsGetTask(params));
        scenario.addTask(new StandardGetTask("memorable/settings", params, DBMemorableSettings.class));

        return scenario;
    }

    /**
     * The public form always ends with a product download; successHandler runs when that product
     * task finishes.
     */
    public static ICSyncScenario orderSyncScenario(final Runnable successHandler) {
        return orderSyncScenario(successHandler, true);
    }

    /**
     * Uploads pending sales data in a fixed order: cash registers, customers and card tokens, then
     * orders, then payments and drawer entries, then the other order and order item children,
     * receipts, discounts, customer sales, tips and signed waivers. When syncProducts is false no
     * product task is added, so successHandler is never run; the register path passes null in that
     * case.
     */
    private static ICSyncScenario orderSyncScenario(final Runnable successHandler, boolean syncProducts) {
        ICSyncScenario scenario = new ICSyncScenario();

        Map<String, Object> params = ICSyncScenario.getStandardParams();
        DBCompany.BusinessType businessType = DBCompany.getCurrentBusinessType();

        scenario.appendScenario(cashRegistersSyncScenario());
        scenario.addTask(new CustomersPutTask());
        scenario.appendScenario(creditCardTokensSyncScenario());
        scenario.addTask(new OrderPutTask("orders"));
        scenario.addTask(new OrderChildPutTask("payments", DBPayment.class));
        scenario.appendScenario(drawerEntriesSyncScenario());
        // Cash machine transactions are uploaded only for non-restaurants, and order item
        // modifiers only for restaurants.
        if (!isRestaurant(businessType)) {
            scenario.addTask(new StandardPutTask("pos/cashmachine/transactions", DBCashMachineTransaction.class));
        }

        scenario.addTask(new OrderChildPutTask("orderTaxes", DBOrderTax.class));
        scenario.addTask(new OrderChildPutTask("v1/orderItems", DBOrderItem.class));

        if (isRestaurant(businessType)) {
            scenario.addTask(new OrderAndOrderItemChildPutTask("orderItem/modifiers", DBOrderItemMenuModifier.class));
        }

        scenario.addTask(new OrderAndOrderItemChildPutTask("pos/memberships", DBMembershipActivation.class));

        scenario.addTask(new OrderReceiptPutTask("order/emails", DBOrderEmailReceipt.class));
        scenario.addTask(new OrderReceiptPutTask("order/sms", DBOrderSmsReceipt.class));

        scenario.addTask(new OrderAndOrderItemChildPutTask("orderDiscounts", DBOrderDiscount.class));
        scenario.addTask(new OrderAndOrderItemChildPutTask("customer/sales", DBCustomerSale.class));
        scenario.addTask(new TipsPutTask("tips", DBTip.class));
        scenario.addTask(new SignedWaiverPutTask(FranposEntityType.OrderItems));

        if (!isRestaurant(businessType)) {
            scenario.addTask(new StandardGetTask("catalog/productattributemaps", params, DBProductAttributesMap.class) {});
        }

        // Walk-in customers are uploaded only for the Service business type. Void reasons are
        // downloaded and void reports uploaded only for restaurants.
        if (businessType == DBCompany.BusinessType.Service) {
            scenario.addTask(new StandardPutTask("location/walkin/customers", DBWalkInCustomer.class));
        }

        if (isRestaurant(businessType)) {
            scenario.addTask(new StandardGetTask("common/voidReasons", params, DBVoidReason.class));
            scenario.addTask(new VoidReportPutTask("voids", DBVoidReport.class));
        }

        // successHandler is tied to this product task's finish, which comes before the refund,
        // membership and special order tasks added below.
        if(syncProducts){
            scenario.addTask(new GetProductsTask("v1/catalog/products", params, DBProductService.class){
                @Override
                protected void notifyListenerOfFinish() {
                    super.notifyListenerOfFinish();
                    if (successHandler != null) {
                        successHandler.run();
                    }
                }
            });
        }

        scenario.addTask(new OrderAndOrderItemChildPutTask("location/refundDetails", DBRefundDetails.class));
        scenario.appendScenario(membershipsSyncScenario());
        scenario.appendScenario(specialOrderSyncScenario());

        return scenario;
    }

    /**
     * Uploads local special orders and their items, downloads special orders filtered by the
     * SPECIAL_ORDER type and then their items, and fetches missing customers.
     * SPECIAL_ORDER_DID_REFRESH is broadcast when the customer lookup finishes.
     */
    public static ICSyncScenario specialOrderSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        scenario.appendScenario(uploadSpecialOrderSyncScenario());
        Map<String, Object> params = ICSyncScenario.getStandardParams();
        params.put("type", DBSpecialOrder.SpecialOrderType.SPECIAL_ORDER.getId());
        scenario.addTask(new StandardGetTask("catalog/specialOrder", params, DBSpecialOrder.class));
        // Items get a new standard map without the type filter used for the orders above.
        scenario.addTask(new StandardGetTask("catalog/specialOrder/items", ICSyncScenario.getStandardParams(), DBSpecialOrderItem.class));
        scenario.appendScenario(missingCustomersSyncScenario(() ->
            BroadcastManager.sendBroadcast(new Intent("SPECIAL_ORDER_DID_REFRESH")), null));
        return scenario;
    }

    /**
     * Upload-only part of the special order sync: orders first, then their items.
     */
    public static ICSyncScenario uploadSpecialOrderSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        scenario.addTask(new StandardPutTask("catalog/specialOrder", DBSpecialOrder.class));
        scenario.addTask(new StandardPutTask("catalog/specialOrder/items", DBSpecialOrderItem.class));
        return scenario;
    }

    /**
     * Uses an empty map instead of getStandardParams(), so the register download sends no page
     * key. Local registers are uploaded first.
     */
    public static ICSyncScenario cashRegistersSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        Map<String, Object> params = new HashMap<>();
        scenario.addTask(new StandardPutTask("pos/cashregisters", DBCashRegister.class));
        scenario.addTask(new StandardGetTask("pos/cashregister/get", params, DBCashRegister.class));
        return scenario;
    }

    public static ICSyncScenario drawerEntriesSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        // Unlike the other tasks here, the drawer entry upload carries an enabler, added through
        // addEnabler before the task joins the scenario.
        SyncTask task = new StandardPutTask("pos/drawerentries", DBDrawerEntry.class);
        task.addEnabler(new DrawerEntrySyncTaskEnabler());
        scenario.addTask(task);
        return scenario;
    }

    /**
     * A subset of staticSyncScenario without currencies or denominations.
     */
    public static ICSyncScenario countriesSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();

        Map<String, Object> params = ICSyncScenario.getStandardParams();

        scenario.addTask(new StandardGetTask("common/countries", params, DBCountry.class));
        scenario.addTask(new StandardGetTask("common/stateProvinces", params, DBStateProvince.class));

        return scenario;
    }

    /**
     * Searches orders on the server with the caller's params and fires eventName on completion.
     * Results are filtered before import: an order not found locally is always stored; a known one
     * is stored only if it has a balance above zero, has split payments, or is an unfulfilled
     * order from another company. A detail scenario for the imported orders is then queued.
     */
    public static ICSyncScenario ordersSearchSyncScenario(Map<String, Object> params, final String eventName) {
        ICSyncScenario scenario = new ICSyncScenario();

        EntitiesSearchTask searchTask = new EntitiesSearchTask("v1/orders/search", params, DBOrder.class) {
            @Override
            protected List<? extends SyncableEntity> processEntitiesFromArray(JSONArray entities) throws JSONException, IllegalAccessException, ParseException, InstantiationException {
                JSONArray filteredOrders = new JSONArray();

                for (int i = 0; i < entities.length(); i++) {
                    JSONObject json = entities.getJSONObject(i);

                    // Empty JSON objects are skipped. optInt yields 0 when an object has no id.
                    if (json.length() == 0) {
                        continue;
                    }

                    int orderId = json.optInt("id");
                    SyncableEntity existingOrder = SyncableEntity.findById(getEntityClass(), orderId);

                    // Example: a local order with balance 0, no split payments and from the
                    // current company is left out, so the local copy is kept; the same order with
                    // balance 5.50 is stored again.
                    boolean shouldStoreOrder = existingOrder == null;
                    if (existingOrder instanceof DBOrder) {
                        DBOrder order = (DBOrder)existingOrder;
                        boolean hasBalance = order.balance > 0;
                        boolean isSplitted = order.isPaymentsSplitted;
                        boolean externalUnfulfilledOrder = !order.isFromCurrentCompany() && order.isUnfulfilled();
                        shouldStoreOrder = hasBalance || isSplitted || externalUnfulfilledOrder;
                    }

                    if (shouldStoreOrder) {
                        filteredOrders.put(json);
                    }
                }

                return super.processEntitiesFromArray(filteredOrders);
            }

            @Override
            protected void onImportedObtainedEntities(List<? extends SyncableEntity> entities) {
                super.onImportedObtainedEntities(entities);

                if (entities.size() == 0) {
                    return;
                }

                // The detail scenario is queued only when this task's listener is a SyncManager;
                // an empty import has already returned above.
                WebTask.WebTaskListener listener = getListener();
                if (listener instanceof SyncManager) {
                    ((SyncManager)listener).addSyncScenario(ICSyncScenario.orderDetailsSyncScenario(getObtainedEntitiesIds(), null));
                }
            }
        };

        searchTask.setOnCompletionEventName(eventName);
        scenario.addTask(searchTask);

        return scenario;
    }

    /**
     * Downloads details for the given order ids: missing customers first, then items, restaurant
     * modifiers, payments, tips, discounts, external mappings and taxes, each sent as POST with
     * the ids in the body. The tax task is last; its finish resets order reloading state for these
     * ids, broadcasts SEARCHED_ORDER_DETAILS_DID_SYNC and calls the callback with null.
     */
    public static ICSyncScenario orderDetailsSyncScenario(final List<Integer> orders, final Callback callback) {
        ICSyncScenario scenario = new ICSyncScenario();

        DBCompany.BusinessType businessType = DBCompany.getCurrentBusinessType();

        scenario.appendScenario(missingCustomersSyncScenario(null, null));

        Map<String, Object> params = new HashMap<>();
        params.put("orders", orders);

        scenario.addTask(new SpecialGetTask(Request.Method.POST, "orderitem/get", params, DBOrderItem.class));

        if (isRestaurant(businessType)) {
            scenario.addTask(new StandardGetTask(Request.Method.POST, "orderItem/modifiers/get", params, DBOrderItemMenuModifier.class));
        }

        // A data-changed broadcast for payments is sent only when at least one payment was
        // imported.
        scenario.addTask(new SpecialGetTask(Request.Method.POST, "payment/get", params, DBPayment.class) {
            @Override
            protected void onImportedObtainedEntities(List<? extends SyncableEntity> entities) {
                super.onImportedObtainedEntities(entities);
                if (entities.isEmpty()) {
                    return;
                }
                IntentBuilder.dataDidChange(DBPayment.class).broadcast();
            }
        });
        scenario.addTask(new SpecialGetTask(Request.Method.POST, "tip/get", params, DBTip.class));
        scenario.addTask(new SpecialGetTask(Request.Method.POST, "orderdiscount/get", params, DBOrderDiscount.class));

        // A copy of params with type and ids added; the orders key is carried over as well.
        Map<String, Object> externalMappingsParams = new HashMap<>(params);
        externalMappingsParams.put("type", DBExternalMapping.ENTITY_TYPE_ORDERS);
        externalMappingsParams.put("ids", orders);
        scenario.addTask(new SpecialGetTask(Request.Method.POST, "common/externalMappings/specific", externalMappingsParams, DBExternalMapping.class));

        scenario.addTask(new SpecialGetTask(Request.Method.POST, "ordertax/get", params, DBOrderTax.class) {
            @Override
            protected void notifyListenerOfFinish() {
                super.notifyListenerOfFinish();

                OrderReloadingHelper.reset(orders);
                BroadcastManager.sendBroadcast(new Intent("SEARCHED_ORDER_DETAILS_DID_SYNC"));
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });

        return scenario;
    }

    /**
     * Fetches missing products, then the order items for the given ids. The callback receives null
     * when the item download finishes.
     */
    public static ICSyncScenario orderItemsSyncScenario(final List<Integer> orders, final Callback<Object> callback) {
        ICSyncScenario scenario = new ICSyncScenario();

        scenario.addTask(new MissingProductsTask(null));

        Map<String, Object> params = new HashMap<>();
        params.put("orders", orders);

        scenario.addTask(new SpecialGetTask(Request.Method.POST, "orderitem/get", params, DBOrderItem.class) {
            @Override
            protected void notifyListenerOfFinish() {
                super.notifyListenerOfFinish();
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });

        return scenario;
    }

    // returns the scenario that uploads data to the server
    public static ICSyncScenario fullUploadSyncScenario() {
        // Builds the configuration-specific full sync (without system, version or test tasks) and
        // keeps only the tasks that are EntitiesPutTask instances, so none of its downloads run.
        // ParallelGroupTask branches are unpacked first, in branch order, so uploads inside
        // register parallel stages are included. All of the building logic still runs, including
        // the settings and business-type checks.
        ICSyncScenario scenario = flavorSpecificFullSyncScenario();

        List<WebTask> tasks = new ArrayList<>();
        for (WebTask webTask : scenario.getTasks()) {
            if (webTask instanceof ParallelGroupTask) {
                ParallelGroupTask groupTask = (ParallelGroupTask) webTask;
                for (List<WebTask> branchTasks : groupTask.getBranches()) {
                    tasks.addAll(branchTasks);
                }
            } else {
                tasks.add(webTask);
            }
        }

        ICSyncScenario uploadScenario = new ICSyncScenario();
        for (WebTask task : tasks) {
            if (task instanceof EntitiesPutTask) {
                uploadScenario.addTask(task);
            }
        }

        return uploadScenario;
    }

    /**
     * Empty when there is no current company or neither booking nor boarding is enabled. Otherwise
     * it downloads schedules and booking reference data, uploads and downloads headers, downloads
     * restrictions, uploads bookings with their waivers and audit logs, and downloads bookings.
     * Questionnaire answers, addons, boarding components, pet health data, status colors and
     * missing notes follow, and BOOKING_SYNC_SCENARIO_DID_FINISH is broadcast at the end.
     */
    public static ICSyncScenario bookingSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        DBCompany currentCompany = DBCompany.currentCompany();
        if(currentCompany == null || (!currentCompany.bookingEnabled && !DBCompany.isBoardingEnabled())){
            return scenario;
        }

        final Map<String, Object> params = ICSyncScenario.getStandardParams();
        scenario.addTask(new StandardGetTask("employee/schedules", params, DBEmployeeSchedule.class));

        scenario.addTask(new StandardGetTask("employee/groups", params, DBBookingGroupEmployeeMap.class));
        scenario.addTask(new StandardGetTask("employee/services", params, DBEmployeeService.class));
        scenario.addTask(new StandardGetTask("booking/retentionTypes", params, DBBookingRetentionType.class));
        scenario.addTask(new StandardGetTask("booking/groups", params, DBBookingGroups.class));
        scenario.addTask(new StandardGetTask("booking/resources", params, DBBookingResources.class));
        scenario.addTask(new StandardPutTask("booking/headers", DBBookingHeader.class));
        scenario.addTask(new StandardGetTask("booking/headers", params, DBBookingHeader.class));
        scenario.addTask(new StandardGetTask("bookings/restrictions", params, DBBookingRestriction.class));

        // Group ids for the answers download are set once bookings are processed
        final CustomerAnswersDownloadTask customerAnswersDownloadTask = new CustomerAnswersDownloadTask(DBQuestionnaireQuestion.Group.Booking, null);
        scenario.addTask(new StandardPutTask("v1/bookings", DBBooking.class));
        scenario.addTask(new SignedWaiverPutTask(FranposEntityType.Bookings));
        scenario.addTask(new AuditLogPutTask(FranposEntityType.Bookings));
        // Collects oneServiceUId of each processed booking and hands the list to the answers task.
        // That task is created earlier so this subclass can capture it, and it is added right
        // after so it runs once the ids are set.
        scenario.addTask(new BookingGetTask("bookings", params, DBBooking.class) {
            @Override
            protected void onEntitiesProcessed() {
                super.onEntitiesProcessed();
                List<String> bookingIds = new ArrayList<>();
                for (SyncableEntity entity : getProcessedEntities()) {
                    if (entity instanceof DBBooking) {
                        bookingIds.add(((DBBooking) entity).oneServiceUId);
                    }
                }
                customerAnswersDownloadTask.setGroupIds(bookingIds);
            }
        });
        scenario.addTask(customerAnswersDownloadTask);
        scenario.appendScenario(bookingAddonsSyncScenario());
        scenario.appendScenario(boardingComponentsSyncScenario());

        scenario.addTask(new StandardGetTask("pethealth/categories", params, DBPetHealthCategory.class));
        // Pet health categories are always downloaded; report cards and their items only when the
        // pet health prompt is enabled.
        if (DBCompany.isPetHealthPromptEnabled()) {
            scenario.addTask(new StandardGetTask("pethealth/reportcards", params, DBPetReportCard.class));
            scenario.addTask(new StandardGetTask("pethealth/reportcarditems", params, DBPetReportCardItem.class));
        }

        scenario.addTask(new BookingStatusColorGetTask(params));

        scenario.addTask(new MissingNotesGetTask() {
            @Override
            protected void notifyListenerOfFinish() {
                super.notifyListenerOfFinish();
                BroadcastManager.sendBroadcast(new Intent("BOOKING_SYNC_SCENARIO_DID_FINISH"));
            }
        });

        return scenario;
    }

    /**
     * Same gate as bookingSyncScenario: uploads addons and their audit logs, then downloads all
     * addons.
     */
    public static ICSyncScenario bookingAddonsSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        DBCompany currentCompany = DBCompany.currentCompany();
        if(currentCompany == null || (!currentCompany.bookingEnabled && !DBCompany.isBoardingEnabled())){
            return scenario;
        }

        scenario.appendScenario(bookingAddonsUploadSyncScenario());
        scenario.appendScenario(bookingAddonsDownloadSyncScenario(null));
        return scenario;
    }

    public static ICSyncScenario bookingAddonsUploadSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        scenario.addTask(new StandardPutTask("bookings/addons", DBBookingAddon.class));
        scenario.addTask(new AuditLogPutTask(FranposEntityType.BookingAddon));
        return scenario;
    }

    /**
     * With params (a date window or customer filter), a BookingRefreshGetTask uses them; with
     * null, a BookingAddonGetTask uses standard params.
     */
    public static ICSyncScenario bookingAddonsDownloadSyncScenario(Map<String, Object> params) {
        ICSyncScenario scenario = new ICSyncScenario();
        if (params != null) {
            scenario.addTask(new BookingRefreshGetTask("bookings/addons", params, DBBookingAddon.class));
        } else {
            scenario.addTask(new BookingAddonGetTask("bookings/addons", ICSyncScenario.getStandardParams(), DBBookingAddon.class));
        }
        return scenario;
    }

    // This sync scenario also uploads data to the server
    public static ICSyncScenario appointmentsRefreshSyncScenario(Date startDate, Date endDate) {
        // Starts with appointmentsUploadSyncScenario so local booking changes are sent before the
        // window is downloaded. It ends by fetching missing notes and missing customers, and
        // BOOKING_DATA_DID_REFRESH is broadcast when the customer lookup finishes.
        ICSyncScenario scenario = ICSyncScenario.appointmentsUploadSyncScenario();

        String startDateString = SyncableEntity.getSendDateFormatter().format(startDate);
        String endDateString = SyncableEntity.getSendDateFormatter().format(endDate);

        // One map with page, startDate and endDate is passed to every download below, including
        // the addon and boarding refreshes.
        final Map<String, Object> params = ICSyncScenario.getStandardParams();
        params.put("startDate", startDateString);
        params.put("endDate", endDateString);

        scenario.addTask(new StandardGetTask("employee/services", params, DBEmployeeService.class));
        scenario.addTask(new StandardGetTask("employee/groups", params, DBBookingGroupEmployeeMap.class));
        scenario.addTask(new BookingRefreshGetTask("booking/headers", params, DBBookingHeader.class));
        scenario.addTask(new BookingRefreshGetTask("bookings", params, DBBooking.class));
        scenario.addTask(new BookingRefreshGetTask("employee/schedules", params, DBEmployeeSchedule.class));
        scenario.addTask(new StandardGetTask("booking/retentionTypes", params, DBBookingRetentionType.class));
        scenario.addTask(new StandardGetTask("booking/groups", params, DBBookingGroups.class));
        scenario.addTask(new StandardGetTask("booking/resources", params, DBBookingResources.class));

        scenario.addTask(new BookingStatusColorGetTask(params));
        scenario.appendScenario(bookingAddonsDownloadSyncScenario(params));

        scenario.appendScenario(boardingComponentsDownloadSyncScenario(params));

        scenario.addTask(new MissingNotesGetTask());
        scenario.appendScenario(missingCustomersSyncScenario(
            () -> BroadcastManager.sendBroadcast(new Intent("BOOKING_DATA_DID_REFRESH")), null)
        );
        return scenario;
    }

    // This sync scenario only uploads data to the server
    public static ICSyncScenario appointmentsUploadSyncScenario() {
        // Created first so the booking upload's finalizeTask can hand it the processed booking
        // ids, and added last so it runs after every upload in this scenario.
        final NotifyDevicesTask notifyDevicesTask = new NotifyDevicesTask();
        ICSyncScenario scenario = new ICSyncScenario();

        scenario.addTask(new CustomersPutTask());
        scenario.addTask(new StandardPutTask("v1/customer/notes", DBCustomerNote.class));
        scenario.addTask(new StandardPutTask("booking/headers", DBBookingHeader.class));
        scenario.addTask(new StandardPutTask("v2/bookings", DBBooking.class){
            @Override
            protected void finalizeTask() {
                // The ids are set before the base finalization runs.
                notifyDevicesTask.setEntityIds(getProcessedEntityIds());
                super.finalizeTask();
            }
        });
        scenario.addTask(new SignedWaiverPutTask(FranposEntityType.Bookings));
        scenario.addTask(new AuditLogPutTask(FranposEntityType.Bookings));
        scenario.appendScenario(bookingAddonsUploadSyncScenario());
        scenario.appendScenario(boardingComponentsUploadSyncScenario());

        scenario.addTask(notifyDevicesTask);
        return scenario;
    }

    /**
     * Downloads stock units with the given params (null from the company settings path) and
     * afterwards moves booking logs that still use a subtype onto the matching stock unit.
     */
    private static ICSyncScenario stockUnitGetSyncScenario(Map<String, Object> params) {
        ICSyncScenario scenario = new ICSyncScenario();
        scenario.addTask(new StandardGetTask("location/stockunits", params, DBStockUnit.class) {
            @Override
            protected void onEntitiesProcessed() {
                super.onEntitiesProcessed();
                migrateBookingLogSubtypesIfNeeded();
            }

            // Moves booking logs stored with a subtype that matches a stock unit's name onto that stock unit
            private void migrateBookingLogSubtypesIfNeeded() {
                // For each processed stock unit that is not deleted and has a name, one of four
                // known names selects a subtype id; names outside those four are skipped. Every
                // booking log of the unit's company with that subtype is then moved onto the unit.
                // One BOOKING_LOGS_UPDATED broadcast follows if any log changed.
                boolean needToUpdateLogRecords = false;
                for (Object entity : getProcessedEntities()) {
                    if (!(entity instanceof DBStockUnit)) {
                        continue;
                    }
                    DBStockUnit stockUnit = (DBStockUnit)entity;
                    // Deleted or unnamed units are never used as migration targets.
                    if (TextUtils.isEmpty(stockUnit.stockUnitName) || stockUnit.isDeleted) {
                        continue;
                    }
                    Integer subtypeId = null;
                    switch (stockUnit.stockUnitName) {
                        case "Walk":
                            subtypeId = 3;
                            break;
                        case "Outside":
                            subtypeId = 2;
                            break;
                        case "Playroom":
                            subtypeId = 4;
                            break;
                        case "Indoor":
                            subtypeId = 5;
                            break;
                    }
                    if (subtypeId == null) {
                        continue;
                    }

                    // A null or empty result means there is nothing to move for this unit.
                    List<DBBookingLog> bookingLogsToUpdate = DBBookingLog.getAllBySubtype(subtypeId, stockUnit.companyId);
                    if (bookingLogsToUpdate == null || bookingLogsToUpdate.isEmpty()) {
                        continue;
                    }
                    needToUpdateLogRecords = true;
                    for (DBBookingLog bookingLog : bookingLogsToUpdate) {
                        bookingLog.setSubtype(null);
                        bookingLog.setUnit(stockUnit);

                        // The log is marked updated before it is saved without relations, and it
                        // is removed from the cache after saving so later reads load the saved
                        // row.
                        bookingLog.markAsUpdated();
                        bookingLog.saveWithoutRelations();
                        bookingLog.removeFromCache();
                    }

                }
                if (needToUpdateLogRecords) {
                    BroadcastManager.sendBroadcast(new Intent("BOOKING_LOGS_UPDATED"));
                }
            }
        });
        return scenario;
    }

    private static ICSyncScenario stockUnitPutSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        scenario.addTask(new StandardPutTask("location/stockunits", DBStockUnit.class));
        return scenario;
    }

    /**
     * Empty unless boarding is enabled; otherwise boarding components are uploaded and then
     * downloaded with the default tasks.
     */
    public static ICSyncScenario boardingComponentsSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        if(!DBCompany.isBoardingEnabled()) {
            return scenario;
        }
        scenario.appendScenario(boardingComponentsUploadSyncScenario());
        scenario.appendScenario(boardingComponentsDownloadSyncScenario(null));
        return scenario;
    }

    /**
     * Uploads stock units, booking schedules, boarding logs and booking customer note maps.
     */
    public static ICSyncScenario boardingComponentsUploadSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();

        // Boarding stock units
        scenario.appendScenario(stockUnitPutSyncScenario());
        scenario.addTask(new BookingSchedulePutTask());
        scenario.addTask(new StandardPutTask("bookings/boarding/logs", DBBookingLog.class));
        scenario.addTask(new StandardPutTask("bookings/customerNoteMaps", DBBookingCustomerNoteMap.class));
        return scenario;
    }

    /**
     * Stock units are always downloaded, using params even when null. Schedules, logs and note
     * maps use refresh tasks with the given params, or the default tasks when params is null.
     */
    public static ICSyncScenario boardingComponentsDownloadSyncScenario(Map<String, Object> params) {
        ICSyncScenario scenario = new ICSyncScenario();

        // Boarding stock units
        scenario.appendScenario(stockUnitGetSyncScenario(params));
        if (params != null) {
            scenario.addTask(new BookingRefreshGetTask("bookings/boarding/schedules", params, DBBookingSchedule.class));
            scenario.addTask(new BookingRefreshGetTask("bookings/boarding/logs", params, DBBookingLog.class));
            scenario.addTask(new BookingRefreshGetTask("bookings/customerNoteMaps", params, DBBookingCustomerNoteMap.class));
        } else {
            scenario.addTask(new BookingSchedulesGetTask());
            scenario.addTask(new BookingLogsGetTask());
            scenario.addTask(new BookingCustomerNoteMapsGetTask());
        }

        return scenario;
    }
    // This sync scenario also uploads data to the server
    public static ICSyncScenario customerAppointmentsRefreshSyncScenario(Date startDate, Date endDate, List<Integer> customerIds) {
        // Like appointmentsRefreshSyncScenario, but per customer: after the uploads, each id adds
        // header, booking, addon and boarding refresh tasks, so N customers give N sets of
        // requests. It ends with missing notes and BOOKING_DATA_DID_REFRESH. customerIds must not
        // be null; an empty list leaves only the uploads and the notes task.
        ICSyncScenario scenario = ICSyncScenario.appointmentsUploadSyncScenario();

        String startDateString = SyncableEntity.getSendDateFormatter().format(startDate);
        String endDateString = SyncableEntity.getSendDateFormatter().format(endDate);

        final Map<String, Object> params = ICSyncScenario.getStandardParams();
        params.put("startDate", startDateString);
        params.put("endDate", endDateString);

        for (Integer customerId : customerIds){
            // A copy per customer keeps the ids from piling up in one map. Example: ids 7 and 9
            // give two header requests, one with customerId 7 and one with customerId 9.
            Map<String, Object> customerParams = new HashMap<>(params);
            customerParams.put("customerId", customerId);
            scenario.addTask(new BookingRefreshGetTask("booking/headers", customerParams, DBBookingHeader.class));
            scenario.addTask(new BookingRefreshGetTask("bookings", customerParams, DBBooking.class));
            scenario.appendScenario(bookingAddonsDownloadSyncScenario(customerParams));
            scenario.appendScenario(boardingComponentsDownloadSyncScenario(customerParams));
        }

        scenario.addTask(new MissingNotesGetTask() {
            @Override
            protected void notifyListenerOfFinish() {
                super.notifyListenerOfFinish();
                BroadcastManager.sendBroadcast(new Intent("BOOKING_DATA_DID_REFRESH"));
            }
        });
        return scenario;
    }

    /**
     * Single task for the prepaid package items of one customer at one location.
     */
    public static ICSyncScenario prepaidPackagesRefreshSyncScenario(Integer customerId, Integer locationId) {
        ICSyncScenario scenario = new ICSyncScenario();

        scenario.addTask(new GetPrepaidPackageItemsTask(customerId, locationId, null));

        return scenario;
    }

    /**
     * Rooms, sections and tables are uploaded before their downloads.
     */
    public static ICSyncScenario restaurantSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        Map<String, Object> params = ICSyncScenario.getStandardParams();

        scenario.addTask(new StandardPutTask("catalog/restaurant/room", DBRestaurantRoom.class));
        scenario.addTask(new StandardPutTask("catalog/restaurant/section", DBRestaurantSection.class));
        scenario.addTask(new StandardPutTask("catalog/restaurant/table", DBRestaurantObject.class));

        scenario.addTask(new StandardGetTask("catalog/restaurant/table/getRoom", params, DBRestaurantRoom.class));
        scenario.addTask(new StandardGetTask("catalog/restaurant/table/getSection", params, DBRestaurantSection.class));
        scenario.addTask(new StandardGetTask("catalog/restaurant/table/getTable", params, DBRestaurantObject.class));

        return scenario;
    }

    /**
     * Downloads delivery orders with standard params.
     */
    private static ICSyncScenario deliverySyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();

        Map<String, Object> params = ICSyncScenario.getStandardParams();
        scenario.addTask(new StandardGetTask("orders/delivery", params, DBOrder.class));

        return scenario;
    }

    /**
     * Downloads waivers and then their terms; the terms task broadcasts WAIVER_DATA_DID_REFRESH
     * when it finishes.
     */
    private static ICSyncScenario waiversSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        Map<String, Object> params = ICSyncScenario.getStandardParams();
        scenario.addTask(new StandardGetTask("location/waivers", params, DBWaiver.class));
        scenario.addTask(new StandardGetTask("location/waiver/terms", params, DBWaiverTerms.class) {
            @Override
            protected void notifyListenerOfFinish() {
                super.notifyListenerOfFinish();
                BroadcastManager.sendBroadcast(new Intent("WAIVER_DATA_DID_REFRESH"));
            }
        });

        return scenario;
    }

    /**
     * Looks up missing customers, optionally only the given ids, then fetches memberships, custom
     * icons, addresses and notes for the customers obtained. The four follow-up tasks are created
     * before the lookup so its import hook can set their ids, and added after it so they run with
     * those ids. successHandler runs when the lookup finishes, not after the follow-ups.
     */
    public static ICSyncScenario missingCustomersSyncScenario(Runnable successHandler, List<Integer> customerIds) {
        ICSyncScenario scenario = new ICSyncScenario();

        final SpecialMembershipsSyncTask membershipSyncTask = new SpecialMembershipsSyncTask(null);
        final SpecialCustomerCustomIconsSyncTask customIconsSyncTask = new SpecialCustomerCustomIconsSyncTask(null);
        final SpecialCustomerAddressesSyncTask addressesSyncTask = new SpecialCustomerAddressesSyncTask(null);
        final SpecialCustomerNotesSyncTask notesSyncTask = new SpecialCustomerNotesSyncTask(null);

        scenario.addTask(new MissingCustomersTask(customerIds) {
            @Override
            protected void onImportedObtainedEntities(List<? extends SyncableEntity> entities) {
                super.onImportedObtainedEntities(entities);

                // Non-customer entities are skipped and server ids are collected. When no
                // customers are imported, each follow-up task receives an empty list.
                List<Integer> obtainedCustomersIds = new ArrayList<>();
                for (SyncableEntity entity : entities) {
                    if (!(entity instanceof DBCustomer)) {
                        continue;
                    }
                    obtainedCustomersIds.add(entity.serverId);
                }

                // Set ids of obtained customers for special sync tasks to fetch appropriate data
                membershipSyncTask.setCustomerIds(obtainedCustomersIds);
                customIconsSyncTask.setCustomerIds(obtainedCustomersIds);
                addressesSyncTask.setCustomerIds(obtainedCustomersIds);
                notesSyncTask.setCustomerIds(obtainedCustomersIds);
            }

            @Override
            protected void notifyListenerOfFinish() {
                super.notifyListenerOfFinish();

                if (successHandler != null) {
                    successHandler.run();
                }
            }

            @Override
            protected void notifyListenerOfError(Exception error) {
                super.notifyListenerOfError(error);
            }
        });

        scenario.addTask(membershipSyncTask);
        scenario.addTask(customIconsSyncTask);
        scenario.addTask(addressesSyncTask);
        scenario.addTask(notesSyncTask);

        return scenario;
    }

    /**
     * Single task that fetches missing products, with no id list given.
     */
    public static ICSyncScenario missingProductsSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        scenario.addTask(new MissingProductsTask(null));
        return scenario;
    }
    // endregion

    // region Service Scenarios
    private static ICSyncScenario maintenanceScenario() {
        // A WebTask that runs DBManager.extraCleanUpOldData instead of a request: execute signals
        // start, then finish or error from the cleanup callback. It does not call super.execute,
        // so only the cleanup runs.
        WebTask checkMaintenanceTask = new WebTask() {
            @Override
            public String getMethodName() {
                return "";
            }

            @Override
            public String getResource() {
                return "Maintenance";
            }

            @Override
            public void execute() {
                notifyListenerOfStart();
                DBManager.extraCleanUpOldData(new Callback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        notifyListenerOfFinish();
                    }

                    @Override
                    public void onError(Exception error) {
                        notifyListenerOfError(error);
                    }
                });
            }
        };

        ICSyncScenario scenario = new ICSyncScenario();
        scenario.addTask(checkMaintenanceTask);
        return scenario;
    }

    /**
     * Test hook: outside production, with the force-sync-error flag set, appends a task whose
     * execute reports an error at once without any request, so sync error handling can be tried.
     * Nothing is added in production.
     */
    private static void appendFakeScenario(ICSyncScenario scenario) {
        if (!Settings.isProduction() && SyncErrorManager.isForceSyncError()) {
            scenario.addTask(new StandardGetTask("test/fakeSync", getStandardParams(), DBCustomer.class) {
                @Override
                public void execute() {
                    notifyListenerOfError(new Exception("Test sync exception !!!"));
                }
            });
        }
    }

    /**
     * Short sync always runs the system tasks. Non-display configurations also get order upload
     * (with its product refresh), notes, bookings, message templates, time clock, locations and
     * partners, and the optional test failure; display configurations get only the system tasks.
     */
    private static ICSyncScenario shortSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();

        scenario.appendScenario(systemSyncScenario());

        if (!Settings.isDisplayAppConfig()) {
            scenario.appendScenario(orderSyncScenario(null));
            scenario.appendScenario(notesSyncScenario());
            scenario.appendScenario(bookingSyncScenario());
            scenario.appendScenario(messageTemplatesSyncScenario());

            scenario.appendScenario(timeClockSyncScenario());

            scenario.appendScenario(locationsAndPartnersSyncScenario());
            appendFakeScenario(scenario);
        }

        return scenario;
    }

    static public ICSyncScenario locationsGetScenario() {
        return locationsGetScenario(null);
    }

    /**
     * Downloads locations, then employee locations. The callback is handed to LocationsGetTask and
     * is also called by the employee locations task, on finish with that task or on error.
     */
    static public ICSyncScenario locationsGetScenario(Callback<WebTask> callback) {
        ICSyncScenario scenario = new ICSyncScenario();
        Map<String, Object> params = ICSyncScenario.getStandardParams();

        scenario.addTask(new LocationsGetTask(params, callback));
        scenario.addTask(new EmployeeLocationsGetTask(params) {
            @Override
            protected void notifyListenerOfFinish() {
                super.notifyListenerOfFinish();
                if (callback != null) {
                    callback.onSuccess(this);
                }
            }

            @Override
            protected void notifyListenerOfError(Exception error) {
                super.notifyListenerOfError(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });

        return scenario;
    }

    /**
     * Fetches the server's global version. On a successful response, the numeric data field is
     * stored as the table version named GlobalVersion. A JSON error, such as a missing isSuccess
     * or data key, is logged and leaves the stored version unchanged.
     */
    private static ICSyncScenario globalVersionSyncScenario() {
        ICSyncScenario scenario = new ICSyncScenario();
        scenario.addTask(new AuthenticatedJsonTask(Request.Method.GET, "common/version", ICSyncScenario.getStandardParams()) {
            @Override
            protected void onReceivedValidJson(JSONObject jsonData) {
                super.onReceivedValidJson(jsonData);
                logServerResponse();
                try {
                    if (jsonData.getBoolean("isSuccess")) {
                        long version = jsonData.getLong("data");
                        DBTableVersion.setVersionForEntity("GlobalVersion", version);
                    }
                } catch (JSONException e) {
                    LogManager.log(e);
                }
            }
        });
        return scenario;
    }
    // endregion

    // region types
    public enum ScenarioType {
        /**
         * Selects the builder in createScenarioAsync: FullSync uses fullSyncScenario and ShortSync
         * uses shortSyncScenario.
         */
        FullSync,
        ShortSync
    }
    // endregion
}
