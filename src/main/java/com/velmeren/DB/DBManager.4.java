package com.velmeren.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.util.Log;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBAccessPermissionRulesMaps;
import com.velmeren.DB.Models.DBAdvertisementCategoryMap;
import com.velmeren.DB.Models.DBAdvertisements;
import com.velmeren.DB.Models.DBAuditLog;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBBookingCustomerNoteMap;
import com.velmeren.DB.Models.DBBookingGroupEmployeeMap;
import com.velmeren.DB.Models.DBBookingGroups;
import com.velmeren.DB.Models.DBBookingHeader;
import com.velmeren.DB.Models.DBBookingInfo;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBBookingRestriction;
import com.velmeren.DB.Models.DBBookingRetentionType;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.DB.Models.DBBookingStatusAttributes;
import com.velmeren.DB.Models.DBBrand;
import com.velmeren.DB.Models.DBCartRestriction;
import com.velmeren.DB.Models.DBCashMachineTransaction;
import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.DB.Models.DBCashRegisterShare;
import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCompanyHoliday;
import com.velmeren.DB.Models.DBCompanyHour;
import com.velmeren.DB.Models.DBConfiguration;
import com.velmeren.DB.Models.DBConversation;
import com.velmeren.DB.Models.DBConversationMessage;
import com.velmeren.DB.Models.DBConversationMessageMedia;
import com.velmeren.DB.Models.DBCountry;
import com.velmeren.DB.Models.DBCreditCardToken;
import com.velmeren.DB.Models.DBCreditLoanProgram;
import com.velmeren.DB.Models.DBCurrency;
import com.velmeren.DB.Models.DBCurrencyDenomination;
import com.velmeren.DB.Models.DBCustomIcon;
import com.velmeren.DB.Models.DBCustomPaymentMethod;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerAddress;
import com.velmeren.DB.Models.DBCustomerCustomIcon;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBCustomerHoldOnTicket;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBCustomerNoteType;
import com.velmeren.DB.Models.DBCustomerSale;
import com.velmeren.DB.Models.DBCustomerType;
import com.velmeren.DB.Models.DBDeviceOperation;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBDiscountAppliedToCategories;
import com.velmeren.DB.Models.DBDiscountAppliedToProductService;
import com.velmeren.DB.Models.DBDiscountBrands;
import com.velmeren.DB.Models.DBDiscountTimeRange;
import com.velmeren.DB.Models.DBDrawerEntry;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeGoal;
import com.velmeren.DB.Models.DBEmployeeLocationsMap;
import com.velmeren.DB.Models.DBEmployeeSchedule;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBEntityLock;
import com.velmeren.DB.Models.DBExternalMapping;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBGLCode;
import com.velmeren.DB.Models.DBGLCodeProductMap;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBGroup;
import com.velmeren.DB.Models.DBIngredient;
import com.velmeren.DB.Models.DBKioskDevice;
import com.velmeren.DB.Models.DBKitProductItem;
import com.velmeren.DB.Models.DBKitchenDisplay;
import com.velmeren.DB.Models.DBKitchenDisplayDevice;
import com.velmeren.DB.Models.DBKitchenOrderItem;
import com.velmeren.DB.Models.DBKitchenProductionItem;
import com.velmeren.DB.Models.DBLookBook;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBManufacturer;
import com.velmeren.DB.Models.DBMembershipActivation;
import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.DB.Models.DBMemorableSettings;
import com.velmeren.DB.Models.DBMessage;
import com.velmeren.DB.Models.DBMessageComment;
import com.velmeren.DB.Models.DBMessageStoreMap;
import com.velmeren.DB.Models.DBMessageTemplates;
import com.velmeren.DB.Models.DBNotification;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderDeliveryInfo;
import com.velmeren.DB.Models.DBOrderDiscount;
import com.velmeren.DB.Models.DBOrderEmailReceipt;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderPackageItem;
import com.velmeren.DB.Models.DBOrderRequest;
import com.velmeren.DB.Models.DBOrderSmsReceipt;
import com.velmeren.DB.Models.DBOrderTax;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBPartner;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBPaymentMethod;
import com.velmeren.DB.Models.DBPaymentSettings;
import com.velmeren.DB.Models.DBPaymentStatus;
import com.velmeren.DB.Models.DBPersonTitle;
import com.velmeren.DB.Models.DBPetHealthCategory;
import com.velmeren.DB.Models.DBPetReportCard;
import com.velmeren.DB.Models.DBPetReportCardItem;
import com.velmeren.DB.Models.DBPinPadDevice;
import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.DB.Models.DBProductAddon;
import com.velmeren.DB.Models.DBProductAttributes;
import com.velmeren.DB.Models.DBProductAttributesMap;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBProductTaxCategoryMap;
import com.velmeren.DB.Models.DBProductVendorMap;
import com.velmeren.DB.Models.DBProductionItem;
import com.velmeren.DB.Models.DBProductionItemModifierMap;
import com.velmeren.DB.Models.DBProductionItemProductMap;
import com.velmeren.DB.Models.DBQuestionnaireAnswer;
import com.velmeren.DB.Models.DBQuestionnaireQuestion;
import com.velmeren.DB.Models.DBQuestionnaireQuestionAnswer;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.DB.Models.DBRefundDetails;
import com.velmeren.DB.Models.DBRegisterTask;
import com.velmeren.DB.Models.DBRelatedProduct;
import com.velmeren.DB.Models.DBReturnDisposition;
import com.velmeren.DB.Models.DBReturnReason;
import com.velmeren.DB.Models.DBSelfCheckout;
import com.velmeren.DB.Models.DBSignedWaiver;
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
import com.velmeren.DB.Models.DBVideo;
import com.velmeren.DB.Models.DBWaiver;
import com.velmeren.DB.Models.DBWaiverTerms;
import com.velmeren.DB.Models.DBWalkIn;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.DB.Models.Derivatives.DBAccountPayment;
import com.velmeren.DB.Models.Derivatives.DBLevelUpPayment;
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
import com.velmeren.DB.Models.Restaurant.DBSentToKitchen;
import com.velmeren.DB.Models.Restaurant.DBVoidReason;
import com.velmeren.DB.Models.Restaurant.DBVoidReport;
import com.velmeren.Helpers.Diagnostics;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.Helpers.Update.UpdateHelper;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.FractionalProgressCallback;
import com.velmeren.isskit.Helpers.LogManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DBManager extends ActivityManagerBase {
    /**
     * Formats "today" at day precision so the cleanup gate in extraCleanUpOldData compares
     * calendar days rather than timestamps. Locale.US keeps the digits and separators fixed
     * whatever the device locale, so the stored string always compares equal on the same day.
     */
    private static final SimpleDateFormat EXTRA_CLEANUP_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Builds the ActiveAndroid configuration for the named database file. Every persisted model
     * has to be listed in addModelClasses; a model missing from this list is not part of the
     * configuration.
     */
    private static Configuration configurationFromContextWithDBName(Context context, String dbName) {
        Configuration.Builder params = new Configuration.Builder(context).setDatabaseName(dbName);
        params.addModelClasses(
                DBTableVersion.class,
                DBPersonTitle.class, DBPetHealthCategory.class, DBPetReportCard.class, DBPetReportCardItem.class,
                DBGiftCard.class,
                DBLoyaltyProgram.class,
                DBOrderTax.class, DBManufacturer.class, DBKitProductItem.class, DBProductAttributes.class,
                DBDiscount.class, DBProductService.class, DBRelatedProduct.class,
                DBCashRegisterShare.class, DBTaxCategory.class, DBCurrencyDenomination.class,
                DBTimeClockSettings.class, DBTimeClock.class, DBTimeClockDepartment.class,
                DBCustomer.class, DBStateProvince.class,
                DBCashRegister.class, DBEmployeeService.class, DBOrderItem.class, DBTip.class, DBMessage.class, DBCompany.class,
                DBStockUnit.class,
                DBVideo.class,
                DBCustomerNoteType.class, DBBookingCustomerNoteMap.class, DBCountry.class,
                DBTax.class, DBCustomerHoldOnTicket.class, DBMessageStoreMap.class, DBCategory.class, DBProductAttributesMap.class,
                DBEmployeeSchedule.class, DBDiscountAppliedToProductService.class, DBPaymentMethod.class, DBOrder.class, DBOrderRequest.class,
                DBCustomerNote.class, DBAccessPermissionRulesMaps.class, DBDrawerEntry.class, DBMessageComment.class,
                DBAccessPermissionRules.class, DBOrderEmailReceipt.class, DBConfiguration.class,
                DBPayment.class, DBPaymentStatus.class, DBPinPadDevice.class, DBDiscountAppliedToCategories.class, DBOrderDiscount.class,
                DBMembershipInfo.class, DBCurrency.class, DBLookBook.class, DBGroup.class, DBCompanyHour.class, DBCompanyHoliday.class,
                DBOrderSmsReceipt.class, DBEmployee.class, DBBooking.class, DBBookingGroups.class, DBBookingHeader.class, DBBookingResources.class,
                DBBookingRetentionType.class, DBBookingSchedule.class, DBBookingLog.class, DBSelfCheckout.class, DBWalkIn.class, DBWalkInCustomer.class,
                DBBookingGroupEmployeeMap.class, DBCustomerDisplay.class, DBKitchenDisplay.class, DBKitchenDisplayDevice.class, DBKioskDevice.class,
                DBCashMachineTransaction.class, DBRegisterTask.class, DBPrintTask.class, DBAccountPayment.class, DBLevelUpPayment.class,
                DBPartner.class, DBQuestionnaireQuestion.class, DBQuestionnaireQuestionAnswer.class, DBQuestionnaireAnswer.class,
                DBRestaurantRoom.class, DBRestaurantSection.class, DBRestaurantObject.class,
                DBCustomPaymentMethod.class, DBOrderType.class, DBMenu.class, DBMenuProduct.class, DBMenuRelatedProduct.class,
                DBMenuModifier.class, DBMenuModifierSet.class, DBMenuModifierSetMap.class, DBMenuModifierProductMap.class,
                DBMenuModifierCategoryMap.class, DBProductTaxCategoryMap.class,
                DBOrderItemMenuModifier.class, DBMenuModifierOption.class,
                DBDeviceOperation.class, DBAdvertisements.class, DBAdvertisementCategoryMap.class,
                DBBookingInfo.class,
                DBVoidReason.class, DBVoidReport.class, DBSentToKitchen.class, DBMenuModifierItemMap.class,
                DBEntityLock.class, DBCreditLoanProgram.class, DBCreditCardToken.class, DBOrderPackageItem.class,
                DBFormFieldSettings.class, DBTipSettings.class, DBProductionItem.class, DBProductionItemProductMap.class,
                DBProductionItemModifierMap.class, DBKitchenProductionItem.class, DBKitchenOrderItem.class, DBCartRestriction.class,
                DBExternalMapping.class, DBReceiptDesignerSettings.class,
                DBCustomerType.class, DBCustomerSale.class, DBMembershipActivation.class,
                DBOrderDeliveryInfo.class, DBIngredient.class, DBMenuModifierIngredientMap.class,
                DBDiscountTimeRange.class, DBPaymentSettings.class,
                DBEmployeeGoal.class,
                DBEmployeeLocationsMap.class,
                DBBookingAddon.class,
                DBBookingStatusAttributes.class,
                DBMealMenu.class,
                DBConversation.class,
                DBConversationMessage.class,
                DBConversationMessageMedia.class,
                DBAuditLog.class,
                DBMessageTemplates.class,
                DBSignedWaiver.class,
                DBWaiver.class,
                DBWaiverTerms.class,
                DBReturnDisposition.class,
                DBReturnReason.class,
                DBRefundDetails.class,
                DBNotification.class,
                DBCustomIcon.class,
                DBCustomerCustomIcon.class,
                DBBrand.class,
                DBMemorableSettings.class,
                DBDiscountBrands.class,
                DBProductAddon.class,
                DBCustomerAddress.class,
                DBBookingRestriction.class,
                DBVendor.class,
                DBProductVendorMap.class,
                DBGLCode.class,
                DBGLCodeProductMap.class,
                DBSpecialOrder.class,
                DBSpecialOrderItem.class);
        // Date and JSONObject fields on the models are stored through these serializers, so both
        // must be registered before create().
        params.addTypeSerializer(DateTypeSerializer.class);
        params.addTypeSerializer(JSONObjectTypeSerializer.class);
        // Sends ActiveAndroid's own logging into LogManager under an "ActiveAndroid" prefix, so
        // library output lands in the app log.
        params.setExternalLogger(new Log.ExternalLogger() {
            private final String sTag = "ActiveAndroid";

            @Override
            public void v(String msg) {
                LogManager.logWithPrefix(sTag, msg);
            }

            @Override
            public void v(String msg, Object... args) {
                LogManager.logWithPrefix(sTag, msg, args);
            }

            @Override
            public void e(String msg, Throwable exception) {
                // Only the throwable is logged here; msg is not passed on.
                LogManager.logWithPrefix(sTag, exception);
            }
        });
        return params.create();
    }

    /**
     * Logs each statement before running it, so a statement that throws is still the last entry in
     * the log.
     */
    private static void execSQL(SQLiteDatabase sqLiteDatabase, String sql) {
        LogManager.log(sql);
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * Runs the full cleanup at most once per calendar day. callback must not be null; it is called
     * directly when the cleanup already ran today. Otherwise it is called on the UI thread after a
     * background run.
     */
    public static void extraCleanUpOldData(final Callback<Void> callback) {
        String oldCleanUpDate = Settings.getString("CLEAN_UP_ATTEMPT_DATE");
        final String currentDate = EXTRA_CLEANUP_DATE_FORMATTER.format(DateUtil.now());
        if (currentDate.equals(oldCleanUpDate)) {
            LogManager.logWithPrefix("EXTRA_CLEANUP", "Old data cleanup already performed today.");
            callback.onSuccess(null);
            return;
        }

        // The date is stored before the work starts. A run that fails or is interrupted therefore
        // still counts for today and is not retried until the date changes.
        Settings.putString("CLEAN_UP_ATTEMPT_DATE", currentDate);

        // The cleanup does disk and database work synchronously, so it runs on its own thread.
        // Results are posted back to the UI thread.
        new Thread(() -> DBManager.cleanUpOldData(new Callback<Void>() {
            @Override
            public void onSuccess(final Void data) {
                LogManager.logWithPrefix("EXTRA_CLEANUP", "Old data cleanup completed successfully.");
                ThreadsHelper.runOnUiThread(() -> callback.onSuccess(data));
            }

            @Override
            public void onError(final Exception e) {
                LogManager.log("EXTRA_CLEANUP", "Old data cleanup failed: %s", e.getMessage());
                ThreadsHelper.runOnUiThread(() -> callback.onError(e));
            }
        })).start();
    }

    /**
     * Runs synchronously on the calling thread; callback may be null. Progress is reported in
     * fixed slices: 0–10 for database maintenance, 10–50 for logs, 50–90 for install files, then
     * 100.
     */
    public static void cleanUpOldData(final Callback<Void> callback) {
        // Cut-off for log deletion: 30 days before now.
        Date preservationDate = DateUtil.addDaysToDate(DateUtil.now(), -30);

        // Database maintenance runs first and reports no progress of its own. The callback only
        // sees 10 once it has finished.
        performDbMaintenance();
        if (callback != null) {
            callback.onProgress(10);
        }

        // The 10–50 range is handed down, so progress from log deletion lands inside that slice of
        // the overall bar.
        Diagnostics.deleteLogs(preservationDate, new FractionalProgressCallback(10, 50, callback));
        // Database file removal has no progress slice. The next report comes from the install-file
        // step.
        Diagnostics.deleteOldDatabaseFiles();

        UpdateHelper.deleteOldInstallFiles(new FractionalProgressCallback(50, 90, callback));

        // Success is reported before the completion date is saved and the next run is scheduled.
        // Code reacting to onSuccess runs before those two steps.
        if (callback != null) {
            callback.onProgress(100);
            callback.onSuccess(null);
        }

        setMaintenanceCompletionDate();
        scheduleNextMaintenance();
    }

    /**
     * Merges the write-ahead log, then deletes old rows. What is deleted depends on the app
     * configuration. Only non-display configurations run the per-table cleanups. The walkin
     * display configuration clears walk-in customers and customers. Any other display
     * configuration only gets the log merge.
     */
    private static void performDbMaintenance() {
        SQLiteDatabase sqLiteDatabase = ActiveAndroid.getDatabase();

        // Runs before any deletes, whatever the configuration.
        mergeWriteAheadLog();

        // The cleanups run one after another on the same database handle. Each helper receives
        // that handle rather than fetching its own.
        if (!Settings.isDisplayAppConfig()) {
            cleanUpOrders(sqLiteDatabase);
            cleanUpBookings(sqLiteDatabase);
            cleanUpTimeClocks(sqLiteDatabase);
            cleanUpSchedules(sqLiteDatabase);
            cleanUpCheckIns(sqLiteDatabase);
            cleanUpCashDrawers(sqLiteDatabase);
            cleanUpEntityLocks(sqLiteDatabase);
            cleanUpDevOps(sqLiteDatabase);
            cleanUpMembershipActivations(sqLiteDatabase);
            cleanUpSaleDiscounts(sqLiteDatabase);
            cleanUpEmployeeGoals(sqLiteDatabase);
            cleanUpMessages(sqLiteDatabase);

        } else if (Settings.isAppConfig("walkin")) {
            // 0 is passed as the count for deleteRecordsExceptLast, for walk-in customers first
            // and then customers.
            deleteRecordsExceptLast(0, DBWalkInCustomer.class, sqLiteDatabase);
            deleteRecordsExceptLast(0, DBCustomer.class, sqLiteDatabase);
        }
    }

}
