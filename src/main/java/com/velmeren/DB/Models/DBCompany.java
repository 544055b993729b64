/*
 * Holds one back-office location and its settings as an ActiveAndroid row, and answers the app's
 * questions about the signed-in location. Static helpers go through currentCompany, which keeps
 * the loaded row in sCurrentCompany until the session's company id changes or
 * clearCurrentCompanyCache runs, so a re-synced row is seen only after that call. Many getters
 * pair a column with a device setting in Settings, and the column usually gives the default. JSON
 * string columns are parsed by one shared Gson into nested settings classes, and the enums map
 * stored ids to values with fallbacks.
 */
package com.velmeren.DB.Models;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import com.activeandroid.Cache;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velmeren.Configuration.Module;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Shipping;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A location (store) of the back office. The signed-in location is the current company
 * (currentCompany()); the others are the locations the employee may switch to.
 *
 * Fields are the back office's location settings (JSON key = column name). The settings that a
 * user changes on this device (Settings screens) are kept in the device settings, per company.
 */
@Table(name = "DBCompany", id = "_id")
public class DBCompany extends SyncableEntity {

    public static final int DEFAULT_TIME_SLOT_TIME = 60;
    public static final int DEFAULT_TIME_SLOT_DIVIDERS = 4;

    /**
     * Percent of the register screen given to the items until the device setting is saved; 50
     * gives the items half the screen.
     */
    private static final int DEFAULT_REGISTER_LAYOUT = 50;
    /**
     * Minutes used by each of the three lateness thresholds when there is no current company or
     * its column is null.
     */
    private static final int DEFAULT_LATE_THRESHOLD_MINUTES = 15;
    /**
     * Used by getIdleTimeoutInMilliseconds when the column is null, zero or negative; 10 minutes
     * is 600,000 ms.
     */
    private static final int DEFAULT_IDLE_TIMEOUT_MINUTES = 10;
    /**
     * 15 * 60 * 1000 = 900,000 ms, a sync every 15 minutes until the device setting is saved.
     */
    private static final int DEFAULT_SYNC_INTERVAL_MILLISECONDS = 15 * 60 * 1000;
    private static final String SYNC_INTERVAL_KEY = "SYNC_INTERVAL_KEY";

    // Device settings of the current company (Helpers/Settings keys, made company specific there)
    private static final String CASH_ROUNDING_ENABLED = "CASH_ROUNDING_ENABLED";
    private static final String CASH_ROUNDING_TO_NEAREST = "CASH_ROUNDING_TO_NEAREST";
    private static final String AUTO_CASH_ROUNDING_ENABLED = "AUTO_CASH_ROUNDING_ENABLED";
    private static final String ALLOW_SAVE_ITEMS_WITHOUT_MODIFIERS = "ALLOW_SAVE_ITEMS_WITHOUT_MODIFIERS";
    private static final String CHECK_PRINT_ENABLED = "CHECK_PRINT_ENABLED";
    private static final String DAILY_ORDER_START_COUNT = "DAILY_ORDER_START_COUNT";
    private static final String ORDER_REFERENCE_PROMPT_ENABLED = "ORDER_REFERENCE_PROMPT_ENABLED";
    private static final String ORDER_REFERENCE_PROMPT_DIGITS_ONLY = "ORDER_REFERENCE_PROMPT_DIGITS_ONLY";
    private static final String ORDER_REFERENCE_PROMPT_TEXT = "ORDER_REFERENCE_PROMPT_TEXT";
    private static final String REGISTER_LAYOUT = "REGISTER_LAYOUT";
    private static final String SCALE_ENABLED = "SCALE_ENABLED";
    private static final String EMONEY_TERMINAL_ID = "EMONEY_TERMINAL_ID";
    private static final String DEFAULT_MODULE_TYPE = "DEFAULT_MODULE_TYPE";
    private static final String CHARGE_BUTTON_ACTION = "CHARGE_BUTTON_ACTION";
    private static final String CDP_NAME_TYPE = "CDP_NAME_TYPE";
    private static final String AUTO_ASSIGN_SALES_PERSON = "AUTO_ASSIGN_SALES_PERSON";

    /**
     * One Gson instance serves every parseJson call. Gson instances keep no per-call state and may
     * be shared between threads.
     */
    private static final Gson sGson = new Gson();

    /**
     * The last row currentCompany loaded. It is replaced when the session's company id differs
     * from its serverId, and emptied by clearCurrentCompanyCache.
     */
    private static DBCompany sCurrentCompany;

    // Company-level permission results by permission id, until the access permissions change.
    private static final Map<Integer, Boolean> sPermissionsCache = new ConcurrentHashMap<>();
    // The access permission set that sPermissionsCache holds results for.
    private static Integer sPermissionsCacheAccessId;

    // Receipt images by URL, filled by downloads that getReceiptLogo/getReceiptFooterImage start.
    private static final Map<String, Bitmap> sReceiptImages = new ConcurrentHashMap<>();

    //region Columns

    @Column public String name;
    @Column public String doingBusinessAs;
    @Column public Integer displayOrder;
    /**
     * Locked-out companies are not counted as switch targets by isLocationSwitchAllowed.
     */
    @Column public boolean isLockedOut;
    /**
     * May equal the company's own serverId; getParentOrSelf then returns this company.
     */
    @Column public Integer parentCompanyId;
    @Column public boolean isReseller;
    @Column public Integer resellerId;
    @Column public Integer businessTypeId;
    /**
     * Null means the company is not restricted, and hasPermission answers true for every
     * permission id without a query.
     */
    @Column public Integer accessPermissionId;
    @Column public boolean isDemo;
    @Column public boolean isPetIndustry;

    @Column public String address;
    @Column public String city;
    @Column public String zip;
    @Column public Integer stateProvinceId;
    @Column public Integer countryId;
    @Column public Integer currencyId;
    @Column public String phone;
    @Column public String adminEmail;
    @Column public String imageUrl;
    @Column public Integer wallpaperId;
    @Column public Integer firstDayOfWeekId;

    @Column public String receiptAddress;
    @Column public String receiptText;
    @Column public String receiptImageUrl;
    @Column public String receiptFooterImageUrl;
    @Column public String signatureText;
    @Column public boolean enableCreditCardSignature;

    @Column public boolean registerEnabled;
    @Column public boolean bookingEnabled;
    @Column public boolean enableBoarding;
    /**
     * JSON of BoardingSettings; empty or unreadable text gives the class's defaults through
     * getBoardingSettings.
     */
    @Column public String boardingSettings;
    @Column public boolean enableWalkIn;
    @Column public boolean enableSelfCheckout;
    @Column public boolean enableMarketing;
    @Column public boolean enableMembership;
    @Column public boolean enableKitPrepaidPackage;
    @Column public boolean enablePinCode;
    @Column public boolean enableSimpleDiscount;
    @Column public boolean allowDiscountStacking;
    @Column public boolean isSalesPersonRequired;
    @Column public Integer salesPersonRequiredForId;
    @Column public boolean isCustomerRequired;
    @Column public boolean requireOtherContact;
    @Column public boolean isCompleteStepForAppointmentEnabled;
    @Column public boolean requestedServiceProviderDefaultValue;
    @Column public boolean showOnlyBusinessHour;
    @Column public Integer timeSlotTime;
    @Column public Integer timeSlotDividers;
    @Column public Integer customerLateThreshold;
    @Column public Integer customerLateForPickupThreshold;
    @Column public Integer serviceLateToCompleteThreshold;
    @Column public boolean isAdvancedEmployeeScheduleEnabled;
    @Column public boolean enablePetHealthPrompt;
    @Column public boolean enableDeposit;
    @Column public boolean isDepositPercentage;
    /**
     * Read as a percentage when isDepositPercentage is set and as a fixed amount otherwise;
     * getDepositAmountFor handles both.
     */
    @Column public Double depositPercentage;
    @Column public Integer bookingBodyColorId;
    @Column public Integer bookingBorderColorId;
    @Column public Integer bookingLeftTabColorId;

    @Column public boolean cashEnabled;
    @Column public boolean checkEnabled;
    @Column public boolean storeCreditEnabled;
    @Column public boolean outsidePaymentEnabled;
    @Column public boolean payLaterEnabled;
    @Column public boolean autoBalancePayLaterTransactions;
    @Column public boolean allowSellMembershipsUsingPayLater;
    @Column public boolean houseAccountEnabled;
    @Column public boolean levelUpEnabled;
    @Column public boolean ebtEnabled;
    @Column public boolean isInstallmentsAllowed;
    @Column public String numberOfInstallments;
    @Column public boolean isRaincheckEnabled;
    @Column public Integer raincheckCustomPaymentMethodId;
    @Column public boolean allowCrossStoreRefund;
    @Column public boolean allowStandaloneRefund;
    @Column public boolean protectStandaloneRefund;
    /**
     * Read through getRefundOptionsType, where only 1 means ReturnDisposition.
     */
    @Column public Integer refundOptionsType;
    @Column public boolean addToStockOnRefund;
    @Column public Integer payLaterBehavior;
    @Column public Integer customerRequiredForId;
    @Column public boolean isChargeToRoomEnabled;
    @Column public boolean isLoyaltyProgramEnabled;
    @Column public boolean isSmsReceiptsEnabled;

    /**
     * A MerchantType ordinal rather than an explicit id. 7 reads as AdyenTerminal, while null or
     * out-of-range values read as Unknown, which turns card processing off.
     */
    @Column public Integer creditCardProviderId;
    @Column public String merchantData;
    @Column public String merchantStoreReferenceData;
    @Column public String creditCardPassword;
    @Column public boolean isManualCreditCardProcessingEnabled;
    @Column public boolean isManualCreditCardProcessingForRefundsEnabled;
    @Column public boolean enableCreditCardTokenization;
    /**
     * Optional. When it maps to Unknown, getTokenizationCreditCardProvider falls back to
     * creditCardProviderId.
     */
    @Column public Integer tokenizationCreditCardProvider;
    @Column public boolean isTokenCreditCardProcessingForRefundsEnabled;
    /**
     * A non-empty value also turns Square payments on, whatever creditCardProviderId says.
     */
    @Column public String sqLocationId;
    @Column public boolean upgradeToFranposPay;
    @Column public String franposPaySettings;
    @Column public String splitSettings;
    @Column public String globalSettings;
    @Column public boolean cdpEnabled;
    @Column public String cdpSettingsJson;

    /**
     * Matched against GiftCardProvider's explicit ids 0 to 5; any other value reads as None.
     */
    @Column public Integer giftCardProvider;
    @Column public boolean autoGenerateGiftCardCode;

    @Column public boolean enableAstroIntegration;
    @Column public String astroConfiguration;
    @Column public boolean isCharityEnabled;
    @Column public String charitySettings;
    @Column public String charityLogoUrl;

    @Column public boolean isPriceIncludeTax;
    @Column public boolean calculateTaxForFreeItems;
    @Column public boolean enableHstRebate;
    @Column public Double hstRebateLimit;
    @Column public Integer hstRebateTaxCategory;
    @Column public boolean useAvalaraTax;
    /**
     * JSON array of Shipping.Type ids. Empty, missing or unreadable text means every order type,
     * once useAvalaraTax is set.
     */
    @Column public String avalaraOrderTypes;
    @Column public Integer productsDefaultTaxCategoryId;
    @Column public String systemDiscountCodes;
    @Column public boolean groupDiscounts;
    @Column public boolean areGlCodesEnabled;
    @Column public boolean isGlTrackInventoryEnabled;
    @Column public String defaultGlCodes;
    @Column public String defaultSubscriptionSettings;
    @Column public boolean enableDigitalTags;
    @Column public boolean enableScale;
    @Column public boolean tipAdjustEnabled;
    @Column public boolean isItemQrCodeEnabled;
    @Column public String itemQrCodeSettings;
    @Column public boolean enableCheckPrint;
    @Column public boolean enablePrintStarterReceipt;
    @Column public boolean isGolfFeaturesEnabled;
    @Column public Integer teeSheetType;
    @Column public boolean isEZTeeProCustomerSyncEnabled;
    /**
     * Only 6 selects six-digit PIN codes; null and every other length give four digits.
     */
    @Column public Integer pinCodeLength;
    @Column public Integer membershipManualRenewalNextChargeDate;
    @Column public String registerSettings;
    @Column public boolean showCategoryAllOnRegister;
    @Column public boolean showCategoryAndProductImagesOnRegister;
    @Column public boolean showCategoryInSmartShelves;
    @Column public boolean lockOutAfterEverySale;
    @Column public boolean isOrderProcessingEnabled;
    @Column public boolean isSignOutEnabled;

    @Column public boolean enableStorePickup;
    @Column public boolean enableDelivery;
    @Column public boolean enableSelfDelivery;
    @Column public boolean enableShipping;
    @Column public Integer defaultShippingMethod;
    @Column public Integer shippingProviderId;
    @Column public Integer thirdPartyDeliveryProvider;
    @Column public String countriesToShip;
    @Column public boolean saveOrderZipPostal;
    @Column public boolean onlineOrderingAvailable;
    @Column public boolean onlineOrderingEnabled;
    @Column public boolean isThirdPartyOrdersEnabled;

    @Column public boolean allowIdleTimeout;
    @Column public Integer idleTimeoutDurationInMinutes;

    @Column public String newVersionMigrationDate;

    //endregion

    //region Current company

    /**
     * The company of the session (UserSession current company id), read from the open database.
     * Null without a session company or before a database is open.
     */
    public static DBCompany currentCompany() {
        UserSession session = UserSession.getInstance();
        Integer companyId = session == null ? null : session.getCurrentCompanyId();
        // Returns early when Cache reports that no database is open, so no lookup is made against
        // it; an id that isValidEntityId rejects also ends here.
        if (!isValidEntityId(companyId) || !Cache.isInitialized()) {
            return null;
        }

        DBCompany company = sCurrentCompany;
        // Example: with serverId 7 cached and session id 12, row 12 is read and cached. A second
        // call with 12 returns the same object without a query, so changes to that row stay unseen
        // until clearCurrentCompanyCache. If no row is found, null is cached and the next call
        // queries again.
        if (company == null || !companyId.equals(company.serverId)) {
            company = findById(DBCompany.class, companyId);
            sCurrentCompany = company;
        }
        return company;
    }

    public static void clearCurrentCompanyCache() {
        // Also empties the permission results, which belong to the company being dropped. The
        // remembered access set id is kept, and hasPermission checks it again anyway.
        sCurrentCompany = null;
        sPermissionsCache.clear();
    }

    public static BusinessType getCurrentBusinessType() {
        DBCompany company = currentCompany();
        // Without a current company the app behaves as a retail business; getCurrentChain likewise
        // gives None.
        return company == null ? BusinessType.Retail : company.getBusinessType();
    }

    public static Chain getCurrentChain() {
        DBCompany company = currentCompany();
        return company == null ? Chain.None : company.getChain();
    }

    // The id of the parent company (the account the locations share), or of the current company
    // itself when it has none; null without a current company.
    public static Integer getParentId() {
        DBCompany company = currentCompany();
        if (company == null) {
            return null;
        }
        // Example: a location with serverId 20 and parentCompanyId 5 gives 5; one with no valid
        // parent gives 20.
        return isValidEntityId(company.parentCompanyId) ? company.parentCompanyId : company.serverId;
    }

    /**
     * Switching location is offered when the signed-in employee may use more than one location
     * (the locations the location list offers; employee 0 may use every location).
     */
    public static boolean isLocationSwitchAllowed() {
        UserSession session = UserSession.getInstance();
        // No session, or no open database, means no switching rather than a failed query.
        if (session == null || !Cache.isInitialized()) {
            return false;
        }
        int employeeId = session.getCurrentUserId();
        // The employee id fills both placeholders: the first for the access-map subquery, the
        // second for the employee 0 case. More than one matching location is needed, since a
        // single location leaves nothing to switch to.
        return new Select()
                .from(DBCompany.class)
                .where("isDeleted = 0 AND isLockedOut = 0")
                .and("(id IN (SELECT storeId FROM DBEmployeeLocationsMap WHERE employeeId = ? AND allowAccess = 1) OR ? = 0)",
                        employeeId, employeeId)
                .count() > 1;
    }

    //endregion

    //region Related entities

    public BusinessType getBusinessType() {
        // Worked out from businessTypeId on each call; null or unknown ids read as Retail.
        return BusinessType.fromId(businessTypeId);
    }

    public Chain getChain() {
        return Chain.None;
    }

    public DBCompany getParentOrSelf() {
        // Returns this when the parent id is invalid, equals the company's own serverId, or finds
        // no row, so callers always get a company.
        if (isValidEntityId(parentCompanyId) && !parentCompanyId.equals(serverId)) {
            DBCompany parent = findById(DBCompany.class, parentCompanyId);
            if (parent != null) {
                return parent;
            }
        }
        return this;
    }

    public DBCountry getCountry() {
        return countryId == null ? null : DBCountry.findByIdFromCache(countryId);
    }

    public DBStateProvince getState() {
        return stateProvinceId == null ? null : findById(DBStateProvince.class, stateProvinceId);
    }

    public DBCurrency getCurrency() {
        return currencyId == null ? null : findById(DBCurrency.class, currencyId);
    }

    // Company-level access: permissions are restricted only for a company with an access
    // permission set.
    public boolean hasPermission(int permissionId) {
        if (accessPermissionId == null) {
            return true;
        }
        // The lock makes the access-set check, the clear and the lookup one step, so results for
        // one access set never land among those of another when two companies ask at once.
        synchronized (sPermissionsCache) {
            // Example: cached results for access set 3 and a company with set 5 empty the cache
            // first; another call with set 3 keeps every stored result.
            if (!accessPermissionId.equals(sPermissionsCacheAccessId)) {
                sPermissionsCache.clear();
                sPermissionsCacheAccessId = accessPermissionId;
            }
            // True and false results are both stored, so each permission id reaches
            // DBAccessPermissionRulesMaps at most once per access set until a clear.
            return sPermissionsCache.computeIfAbsent(permissionId,
                    id -> DBAccessPermissionRulesMaps.hasPermission(accessPermissionId, id));
        }
    }

    public static void clearPermissionsCache() {
        // The remembered access set id is not reset; the next hasPermission for each permission
        // queries again.
        sPermissionsCache.clear();
    }

    /**
     * Up to two letters from the first two words of the name, for example "Main Street Store"
     * gives "MS".
     */
    public String getInitials() {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder initials = new StringBuilder();
        // Trimming first avoids an empty leading word, and \\s+ treats runs of spaces as one gap.
        // "  lake   view inn " gives "LV", and a name of only spaces gives "".
        for (String word : name.trim().split("\\s+")) {
            if (!word.isEmpty() && initials.length() < 2) {
                initials.append(Character.toUpperCase(word.charAt(0)));
            }
        }
        return initials.toString();
    }

    public int getWallpaperId() {
        // A null column gives 0.
        return wallpaperId == null ? 0 : wallpaperId;
    }

    //endregion

    //region Receipt images

    public String getReceiptLogoUrl() {
        return receiptImageUrl;
    }

    /**
     * The receipt logo once it is downloaded. The first call for a URL starts the download and
     * gives null.
     */
    public Bitmap getReceiptLogo() {
        return getReceiptImage(receiptImageUrl);
    }

    public Bitmap getReceiptFooterImage() {
        return getReceiptImage(receiptFooterImageUrl);
    }

    private static Bitmap getReceiptImage(final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = sReceiptImages.get(url);
        // A cached bitmap is returned at once. With no image loader there is nothing to start, so
        // the null is returned as it is.
        if (bitmap != null || ImageLoadingManager.getImageLoader() == null) {
            return bitmap;
        }

        // Volley loads on the main thread; the image cache answers at once when it has the image.
        new Handler(Looper.getMainLooper()).post(() ->
                ImageLoadingManager.getImageLoader().get(url, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley's ImageLoader may answer at once with a null bitmap when the
                        // image is not cached yet, so only a real bitmap is stored. The first call
                        // for a URL returns null, and a later one finds the image.
                        if (response.getBitmap() != null) {
                            sReceiptImages.put(url, response.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Nothing is cached on failure, so the next call for the URL starts
                        // another download.
                        LogManager.log("Failed to load receipt image %s: %s", url, error);
                    }
                }));
        return null;
    }

    //endregion

    //region Feature settings

    public boolean isCreditCardProcessingEnabled() {
        // Card processing is on whenever creditCardProviderId maps to a provider other than
        // Unknown.
        return getCreditCardProvider() != MerchantType.Unknown;
    }

    public boolean isSquarePaymentEnabled() {
        return getCreditCardProvider() == MerchantType.Square || !TextUtils.isEmpty(sqLocationId);
    }

    public boolean isSwipeCreditCardProcessingEnabled() {
        // With processing on, exactly one of this and isPinPadServiceSupported is true, decided by
        // the provider's pin pad flag: PAX gives pin pad and Square gives swipe.
        return isCreditCardProcessingEnabled() && !getCreditCardProvider().isPinPadSupported();
    }

    public boolean isPinPadServiceSupported() {
        return isCreditCardProcessingEnabled() && getCreditCardProvider().isPinPadSupported();
    }

    public boolean isManualCreditCardProcessingEnabled() {
        // The column counts only when a provider is set; the refund variant below follows the same
        // rule.
        return isCreditCardProcessingEnabled() && isManualCreditCardProcessingEnabled;
    }

    public boolean isManualCreditCardProcessingForRefundsEnabled() {
        return isCreditCardProcessingEnabled() && isManualCreditCardProcessingForRefundsEnabled;
    }

    public boolean isTokenCreditCardProcessingEnabled() {
        // Uses the tokenization provider or its fallback. With tokenization on and no tokenization
        // provider, a card provider of Tsys enables tokens and Square does not.
        return enableCreditCardTokenization && getTokenizationCreditCardProvider().isTokenSupported();
    }

    public boolean isTokenCreditCardProcessingForRefundsEnabled() {
        return isTokenCreditCardProcessingEnabled() && isTokenCreditCardProcessingForRefundsEnabled;
    }

    public MerchantType getCreditCardProvider() {
        return MerchantType.fromId(creditCardProviderId);
    }

    // The tokenization provider, or the card processing provider when none is set.
    public MerchantType getTokenizationCreditCardProvider() {
        MerchantType provider = MerchantType.fromId(tokenizationCreditCardProvider);
        return provider != MerchantType.Unknown ? provider : getCreditCardProvider();
    }

    // The merchant account of the card processor (SumUp software id, Adyen merchant id).
    public String getMerchantData() {
        return merchantData;
    }

    public String getMerchantStoreReferenceData() {
        return merchantStoreReferenceData;
    }

    public GiftCardProvider getGiftCardProvider() {
        return GiftCardProvider.fromId(giftCardProvider);
    }

    public boolean isGiftCardProcessingEnabled() {
        // Null and unknown ids also give None, so they count as disabled.
        return getGiftCardProvider() != GiftCardProvider.None;
    }

    public boolean isIntegratedGiftCardProcessingEnabled() {
        // True only for SVS, Valutec and WorldGift.
        return getGiftCardProvider().isIntegrated();
    }

    public static boolean isWorldGiftCardProvider() {
        DBCompany company = currentCompany();
        return company != null && company.getGiftCardProvider() == GiftCardProvider.WorldGift;
    }

    public static boolean shouldAutoGenerateGCCode() {
        DBCompany company = currentCompany();
        return company != null && company.autoGenerateGiftCardCode;
    }

    public boolean isEnableDeposit() {
        return enableDeposit;
    }

    public boolean isChargeToRoomEnabled() {
        return isChargeToRoomEnabled;
    }

    public boolean isCharityEnabled() {
        // Parses charitySettings and looks up the product on each call. A set flag whose product
        // findById does not find still counts as disabled.
        return isCharityEnabled && getCharitySettings().getDBProductService() != null;
    }

    public boolean isLoyaltyProgramEnabled() {
        return isLoyaltyProgramEnabled;
    }

    public boolean isSmsReceiptsEnabled() {
        return isSmsReceiptsEnabled;
    }

    public boolean isSignOutEnabled() {
        return isSignOutEnabled;
    }

    public boolean isOrderProcessingEnabled() {
        return isOrderProcessingEnabled;
    }

    public boolean isCrossRefundEnabled() {
        return allowCrossStoreRefund;
    }

    public boolean isStandaloneRefundAllowed() {
        return allowStandaloneRefund;
    }

    public boolean isCdpEnabled() {
        return cdpEnabled;
    }

    public boolean isGolfEnabled() {
        return isGolfFeaturesEnabled;
    }

    public boolean isPrintStarterReceiptEnabled() {
        // The starter receipt needs golf features as well as its own flag.
        return isGolfEnabled() && enablePrintStarterReceipt;
    }

    public boolean shouldGroupDiscounts() {
        return groupDiscounts;
    }

    public boolean shouldLockOutAfterEverySale() {
        return lockOutAfterEverySale;
    }

    public RefundOptionsType getRefundOptionsType() {
        return RefundOptionsType.fromId(refundOptionsType);
    }

    public TeeSheetType getTeeSheetType() {
        return TeeSheetType.fromId(teeSheetType);
    }

    public Shipping.DeliveryProvider getThirdPartyDeliveryProvider() {
        // A null column gives null; other ids go to Shipping.DeliveryProvider.withId.
        return thirdPartyDeliveryProvider == null ? null : Shipping.DeliveryProvider.withId(thirdPartyDeliveryProvider);
    }

    public Shipping.Type getDefaultShippingMethod() {
        // A null column gives Shipping.Type.None without calling withId.
        return defaultShippingMethod == null ? Shipping.Type.None : Shipping.Type.withId(defaultShippingMethod);
    }

    /**
     * The countries the company ships to (countriesToShip: a JSON array of country ids; all
     * countries when empty), each with its states, in the countries' display order.
     */
    public Map<DBCountry, List<DBStateProvince>> getCountriesToShip() {
        // Null, empty or unreadable JSON leaves countryIds null or empty, and then every country
        // is kept.
        List<Integer> countryIds = parseJson(countriesToShip, new TypeToken<List<Integer>>() {}.getType());
        Map<DBCountry, List<DBStateProvince>> result = new LinkedHashMap<>();
        // Iterating DBCountry.getCountries keeps that list's order in the LinkedHashMap and skips
        // ids with no country: [40, 999] with no country 999 gives only country 40 with its
        // states.
        for (DBCountry country : DBCountry.getCountries()) {
            if (countryIds == null || countryIds.isEmpty() || countryIds.contains(country.serverId)) {
                result.put(country, DBStateProvince.getStatesWithCountry(country));
            }
        }
        return result;
    }

    /**
     * Measured units (weight and volume) need a scale; without one only "each" is offered.
     */
    public List<DBStockUnit.InventoryUnit> getAvailableInventoryUnits() {
        // Depends on the device's scale setting, which itself defaults to enableScale.
        return isScaleEnabled()
                ? DBStockUnit.InventoryUnit.getAll()
                : Collections.singletonList(DBStockUnit.InventoryUnit.Each);
    }

    // defaultGlCodes: a JSON object from GL code mapping ordinal to GL code id.
    public SparseIntArray getDefaultGlCodes() {
        SparseIntArray result = new SparseIntArray();
        Map<Integer, Integer> codes = parseJson(defaultGlCodes, new TypeToken<Map<Integer, Integer>>() {}.getType());
        if (codes != null) {
            for (Map.Entry<Integer, Integer> entry : codes.entrySet()) {
                // Entries with a null key or value are skipped, and empty or unreadable JSON gives
                // an empty array. Example: {"0":12,"2":30} gives 0→12 and 2→30.
                if (entry.getKey() != null && entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }

    // systemDiscountCodes: a JSON object from system discount type id to code.
    public Map<Integer, String> getSystemDiscountCodes() {
        Map<Integer, String> codes = parseJson(systemDiscountCodes, new TypeToken<Map<Integer, String>>() {}.getType());
        // A new empty HashMap stands in for empty or unreadable JSON, so callers can add to the
        // result.
        return codes == null ? new HashMap<>() : codes;
    }

    // The JSON of the default subscription settings of products.
    public String getSubscriptionSettings() {
        return defaultSubscriptionSettings;
    }

    // The back office maps this store to an external system.
    public boolean isExternalIdentificationUsed() {
        // True when a store-type external mapping for this company's serverId exists and is not
        // deleted; one query per call.
        return new Select()
                .from(DBExternalMapping.class)
                .where("entityType = ?", DBExternalMapping.ENTITY_TYPE_STORE)
                .and("entityId = ?", serverId)
                .and("isDeleted = 0")
                .exists();
    }

    public boolean isHstRebateEnabled() {
        return enableHstRebate;
    }

    public CompanyQRSettings getCompanyQRSettings() {
        CompanyQRSettings settings = parseJson(itemQrCodeSettings, CompanyQRSettings.class);
        // Missing or unreadable JSON gives the defaults of CompanyQRSettings.
        return settings == null ? new CompanyQRSettings() : settings;
    }

    public static boolean isAvalaraTaxApplicable(Shipping.Type shippingOption) {
        // Same check as the DBOrder overload, with the shipping type given directly. A null type
        // passes only when no order types are listed.
        return isAvalaraTaxApplicableFor(currentCompany(), shippingOption);
    }

    // Null when the back office sets no source for the part of a booking's box.
    public BookingColorSource getBookingColorSource() {
        // Each source getter returns null, not a default, for a null or unknown id.
        return BookingColorSource.fromId(bookingBodyColorId);
    }

    public BookingColorSource getBookingBorderColorSource() {
        return BookingColorSource.fromId(bookingBorderColorId);
    }

    public BookingColorSource getBookingLeftTabColorSource() {
        return BookingColorSource.fromId(bookingLeftTabColorId);
    }

    //endregion

    //region Company-wide rules (current company)

    public static boolean isPetIndustry() {
        // Each static rule below reads currentCompany and answers false when there is none.
        DBCompany company = currentCompany();
        return company != null && company.isPetIndustry;
    }

    public static boolean isDemoMode() {
        DBCompany company = currentCompany();
        return company != null && company.isDemo;
    }

    public static boolean isAdvancedScheduleEnabled() {
        DBCompany company = currentCompany();
        return company != null && company.isAdvancedEmployeeScheduleEnabled;
    }

    public static boolean isPetHealthPromptEnabled() {
        DBCompany company = currentCompany();
        return company != null && company.enablePetHealthPrompt;
    }

    public static boolean isGlCodesEnabled() {
        DBCompany company = currentCompany();
        return company != null && company.areGlCodesEnabled;
    }

    public static boolean isGlInventoryTrackingEnabled() {
        DBCompany company = currentCompany();
        return company != null && company.areGlCodesEnabled && company.isGlTrackInventoryEnabled;
    }

    public static boolean canRegisterDigitalTags() {
        DBCompany company = currentCompany();
        return company != null && company.enableDigitalTags;
    }

    public static boolean isQrCodesEnabled() {
        DBCompany company = currentCompany();
        return company != null && company.isItemQrCodeEnabled;
    }

    public static boolean isDiscountStackingAllowed() {
        DBCompany company = currentCompany();
        return company != null && company.allowDiscountStacking;
    }

    public static boolean isBoardingEnabled() {
        DBCompany company = currentCompany();
        return company != null && company.enableBoarding;
    }

    public static boolean isBoardingServicesEnabled() {
        DBCompany company = currentCompany();
        // BoardingSettings defaults isBoardingEnabled to true, so with empty boardingSettings the
        // enableBoarding column alone decides. The daycare check below works the same way.
        return company != null && company.enableBoarding && company.getBoardingSettings().isBoardingEnabled;
    }

    public static boolean isDaycareServicesEnabled() {
        DBCompany company = currentCompany();
        return company != null && company.enableBoarding && company.getBoardingSettings().isDaycareEnabled;
    }

    public static boolean isTimeSelectionEnabledForDaycare() {
        DBCompany company = currentCompany();
        // Unlike the two checks above, enableBoarding is not looked at, and the value defaults to
        // false.
        return company != null && company.getBoardingSettings().isTimeSelectionEnabledForDaycare();
    }

    // Today's late checkout time of boarding stays; null without a current company.
    public static Date getBoardingLateCheckoutDate() {
        DBCompany company = currentCompany();
        // lateCheckoutTime defaults to "12:00"; a malformed time also gives null.
        return company == null ? null : company.getBoardingSettings().getLateCheckoutTime();
    }

    // One of the Calendar day constants; Sunday when not set.
    public static int getFirstDayOfWeek() {
        DBCompany company = currentCompany();
        // The column holds the Calendar constant itself; Calendar.SUNDAY is 1.
        return company == null || company.firstDayOfWeekId == null ? Calendar.SUNDAY : company.firstDayOfWeekId;
    }

    public static int getCustomerLateThreshold() {
        DBCompany company = currentCompany();
        // Each threshold falls back to 15 minutes on its own, when there is no company or its own
        // column is null.
        return company == null || company.customerLateThreshold == null ? DEFAULT_LATE_THRESHOLD_MINUTES : company.customerLateThreshold;
    }

    public static int getCustomerLateForPickUpThreshold() {
        DBCompany company = currentCompany();
        return company == null || company.customerLateForPickupThreshold == null ? DEFAULT_LATE_THRESHOLD_MINUTES : company.customerLateForPickupThreshold;
    }

    public static int getServiceLateToCompleteThreshold() {
        DBCompany company = currentCompany();
        return company == null || company.serviceLateToCompleteThreshold == null ? DEFAULT_LATE_THRESHOLD_MINUTES : company.serviceLateToCompleteThreshold;
    }

    public static PinCodeFormat getCurrentPinCodeFormat() {
        DBCompany company = currentCompany();
        // Without a company the format is four digits; otherwise fromLength picks six only for a
        // length of 6.
        return company == null ? PinCodeFormat.FOUR_DIGITS : PinCodeFormat.fromLength(company.pinCodeLength);
    }

    public static String getSignatureLineText() {
        DBCompany company = currentCompany();
        // Null or empty text gives an empty string, never null.
        return company == null || TextUtils.isEmpty(company.signatureText) ? "" : company.signatureText;
    }

    public static boolean isAvalaraTaxApplicable(DBOrder order) {
        // A null order gives false before the company is read.
        return order != null && isAvalaraTaxApplicableFor(currentCompany(), order.getShippingOption());
    }

    // avalaraOrderTypes: a JSON array of the shipping type ids taxed through Avalara (all when
    // empty).
    private static boolean isAvalaraTaxApplicableFor(DBCompany company, Shipping.Type shippingOption) {
        if (company == null || !company.useAvalaraTax) {
            return false;
        }
        // Example: with types [1, 3], a shipping type of id 3 gives true and id 2 gives false. A
        // null shipping type passes only when the list is empty or unreadable, which means every
        // type.
        List<Integer> types = parseJson(company.avalaraOrderTypes, new TypeToken<List<Integer>>() {}.getType());
        return types == null || types.isEmpty() || (shippingOption != null && types.contains(shippingOption.id));
    }

    public static boolean isCharityRequestNeeded(DBOrder order) {
        DBCompany company = currentCompany();
        // Asked only for a sale, not a refund, that has no charity item yet, and only when charity
        // counts as enabled, which also needs the charity product to exist.
        return company != null && company.isCharityEnabled() && order != null && !order.isRefund() && !order.isCharityPresent();
    }

    // A refund not linked to a sale needs the refund permission when the company protects them.
    public static boolean protectStandaloneRefund(DBOrder order) {
        DBCompany company = currentCompany();
        // Needs the company flag, a refund, and no link to a sale.
        return company != null && company.protectStandaloneRefund && order != null && order.isRefund() && !order.isLinkedRefund();
    }

    public static PayLaterBehavior getPayLaterBehavior() {
        DBCompany company = currentCompany();
        // No company, or an unset column, gives SeparateTicket.
        return PayLaterBehavior.fromId(company == null ? null : company.payLaterBehavior);
    }

    public static ShippingProvider getCurrentShippingProvider() {
        DBCompany company = currentCompany();
        return ShippingProvider.fromId(company == null ? null : company.shippingProviderId);
    }

    // Signing out after a period without interaction.
    public static boolean idleTimeout() {
        DBCompany company = currentCompany();
        // Needs both the company's allowIdleTimeout and the device setting, which stays on until
        // it is switched off.
        return company != null && company.allowIdleTimeout && Settings.getBool(Settings.IDLE_TIMEOUT, true);
    }

    public static long getIdleTimeoutInMilliseconds() {
        DBCompany company = currentCompany();
        int minutes = company == null || company.idleTimeoutDurationInMinutes == null || company.idleTimeoutDurationInMinutes <= 0
                ? DEFAULT_IDLE_TIMEOUT_MINUTES : company.idleTimeoutDurationInMinutes;
        // 60 * 1000L makes the product a long: 10 minutes gives 600,000 ms and 25 gives 1,500,000.
        return minutes * 60 * 1000L;
    }

    // The automatic sync interval of this device.
    public static int syncFrequencyMilliseconds() {
        // A per-device value, not a column, so it can be read with no current company.
        return Settings.getInt(SYNC_INTERVAL_KEY, DEFAULT_SYNC_INTERVAL_MILLISECONDS);
    }

    public static boolean canReceiveOnlineOrders() {
        DBCompany company = currentCompany();
        // Needs both the company offering online orders and the device's setting to receive them.
        return company != null && company.onlineOrderingAvailable && Settings.getBool(Settings.RECEIVE_ONLINE_ORDERS);
    }

    /**
     * A customer display registered with this register: the company is read again, so the
     * settings sent to the display are current.
     */
    public static void customerDisplayRegisteredHandler() {
        clearCurrentCompanyCache();
        // Clearing first forces currentCompany to read the row again, which also refills
        // sCurrentCompany.
        DBCompany company = currentCompany();
        LogManager.log("Customer display registered for company %s", company == null ? null : company.serverId);
    }

    //endregion

    //region Deposits

    public boolean isDepositAvailable(DBBooking booking) {
        // Needs a positive price, so a free or unpriced booking has no deposit. Boarding stays
        // follow the boarding settings' flag, and other bookings follow the company's
        // enableDeposit.
        if (booking == null || booking.price == null || booking.price <= 0) {
            return false;
        }
        return booking.isBoardingType() ? getBoardingSettings().isDepositEnabled() : enableDeposit;
    }

    /**
     * The deposit to charge for a booking: a percentage of its price or a fixed amount
     * (depositPercentage), from the boarding settings for boarding stays.
     */
    public double getDepositAmountFor(DBBooking booking) {
        if (booking == null || booking.price == null) {
            return 0;
        }
        boolean isPercentage = isDepositPercentage;
        Double value = depositPercentage;
        // Boarding stays take both the mode and the value from the boarding settings, even when
        // the company columns are set.
        if (booking.isBoardingType()) {
            BoardingSettings settings = getBoardingSettings();
            isPercentage = settings.isDepositPercentage;
            value = settings.depositAmount;
        }
        if (value == null) {
            return 0;
        }
        // Example: 20 percent of 55.00 gives 11.00, a fixed 30.00 on a 25.00 booking is capped at
        // 25.00, and a null value gives 0. This method does not check isDepositAvailable.
        double amount = isPercentage ? Money.multiply(booking.price, value / 100.0) : Math.min(value, booking.price);
        return Money.roundToCents(amount);
    }

    //endregion

    //region Device settings (per company)

    public static boolean isCashRoundingEnabled() {
        // A currency that requires cash rounding turns rounding on whatever the device setting
        // says.
        return DBCurrency.isCashRoundingRequired() || Settings.getBool(CASH_ROUNDING_ENABLED, false);
    }

    public static void setCashRoundingEnabled(boolean enabled) {
        Settings.putBool(CASH_ROUNDING_ENABLED, enabled);
    }

    public static boolean isCashRoundingToNearest() {
        return Settings.getBool(CASH_ROUNDING_TO_NEAREST, false);
    }

    public static void setCashRoundingToNearestEnabled(boolean enabled) {
        Settings.putBool(CASH_ROUNDING_TO_NEAREST, enabled);
    }

    public static boolean isAutoCashRoundingEnabled() {
        // Automatic rounding needs rounding itself to be enabled, including when the currency
        // forces it.
        return isCashRoundingEnabled() && Settings.getBool(AUTO_CASH_ROUNDING_ENABLED, false);
    }

    public static void setAutoCashRoundingEnabled(boolean enabled) {
        Settings.putBool(AUTO_CASH_ROUNDING_ENABLED, enabled);
    }

    public static boolean allowSaveItemsWithoutModifiers() {
        return Settings.getBool(ALLOW_SAVE_ITEMS_WITHOUT_MODIFIERS, false);
    }

    public static void setAllowSaveItemsWithoutModifiers(boolean allow) {
        Settings.putBool(ALLOW_SAVE_ITEMS_WITHOUT_MODIFIERS, allow);
    }

    public static boolean isSelfOrderingDigitalGiftCardAllowed() {
        return Settings.getBool(DBSelfCheckout.ENABLE_SELF_ORDERING_DIGITAL_GIFT_CARD, false);
    }

    public static void setSelfOrderingDigitalGiftCardAllowed(boolean allowed) {
        Settings.putBool(DBSelfCheckout.ENABLE_SELF_ORDERING_DIGITAL_GIFT_CARD, allowed);
    }

    public static boolean isSelfOrderingPhysicalGiftCardAllowed() {
        return Settings.getBool(DBSelfCheckout.ENABLE_SELF_ORDERING_PHYSICAL_GIFT_CARD, false);
    }

    public static void setSelfOrderingPhysicalGiftCardAllowed(boolean allowed) {
        Settings.putBool(DBSelfCheckout.ENABLE_SELF_ORDERING_PHYSICAL_GIFT_CARD, allowed);
    }

    public static boolean enableOfflineDrawerClosing() {
        return Settings.getBool(Settings.OFFLINE_DRAWER_CLOSE_ENABLED, false);
    }

    public static boolean protectDrawerWithPinCode() {
        return Settings.getBool(Settings.DRAWER_AUTH_PROTECTION, false);
    }

    public static boolean requireSignature() {
        DBCompany company = currentCompany();
        // The company's enableCreditCardSignature gives the default until the device setting is
        // saved; with no company the default is false.
        return Settings.getBool(Settings.REQUIRE_SIGNATURE, company != null && company.enableCreditCardSignature);
    }

    public static boolean automaticallyPrintGiftCardActivationSlips() {
        return Settings.getBool(Settings.AUTO_PRINT_GIFT_CARD_SLIPS, false);
    }

    public static boolean shouldSearchTextBeClearedIfItemIsAddedToCart() {
        // True for SearchAll and false when searching the selected categories.
        return getProductSearchType() != ProductSearch.SearchSelectedCategories;
    }

    public static ProductSearch getProductSearchType() {
        // A missing or unknown stored id reads as SearchAll.
        return ProductSearch.fromId(Settings.getInt(ProductSearch.SETTINGS_KEY, ProductSearch.SearchAll.id));
    }

    public static ChargeButtonAction getChargeButtonAction() {
        DBCompany company = currentCompany();
        // Without a company the action is Charge; otherwise the device setting is read through the
        // instance method.
        return company == null ? ChargeButtonAction.Charge : company.getDefaultChargeButtonAction();
    }

    public ChargeButtonAction getDefaultChargeButtonAction() {
        // Reads the device setting, not a column, so every instance gives the same answer; an
        // unknown stored id gives Charge.
        return ChargeButtonAction.fromId(Settings.getInt(CHARGE_BUTTON_ACTION, ChargeButtonAction.Charge.id));
    }

    public void setDefaultChargeButtonAction(ChargeButtonAction action) {
        // Null saves Charge's id.
        Settings.putInt(CHARGE_BUTTON_ACTION, (action == null ? ChargeButtonAction.Charge : action).id);
    }

    public boolean shouldAutoAssignSalesPerson() {
        return Settings.getBool(AUTO_ASSIGN_SALES_PERSON, false);
    }

    public boolean shouldGroupOrderItems() {
        // Parses registerSettings on each call; missing JSON means false.
        return getRegisterSettings().groupOrderItemsByProduct;
    }

    public boolean isCheckPrintEnabled() {
        // enableCheckPrint is only the default: once the device value is saved, the column no
        // longer matters. isScaleEnabled and isTipAdjustEnabled follow the same rule.
        return Settings.getBool(CHECK_PRINT_ENABLED, enableCheckPrint);
    }

    public void setCheckPrintEnabled(Boolean enabled) {
        // Null and false both save false.
        Settings.putBool(CHECK_PRINT_ENABLED, Boolean.TRUE.equals(enabled));
    }

    public int getDailyOrderStartCount() {
        return Settings.getInt(DAILY_ORDER_START_COUNT, 0);
    }

    public void setDailyOrderStartCount(int count) {
        Settings.putInt(DAILY_ORDER_START_COUNT, count);
    }

    public boolean isOrderReferencePromptEnabled() {
        return Settings.getBool(ORDER_REFERENCE_PROMPT_ENABLED, false);
    }

    public void setOrderReferencePromptEnabled(boolean enabled) {
        Settings.putBool(ORDER_REFERENCE_PROMPT_ENABLED, enabled);
    }

    public boolean isOrderReferencePromptDigitsOnly() {
        // Digits only until the device setting is saved.
        return Settings.getBool(ORDER_REFERENCE_PROMPT_DIGITS_ONLY, true);
    }

    public void setOrderReferencePromptDigitsOnly(boolean digitsOnly) {
        Settings.putBool(ORDER_REFERENCE_PROMPT_DIGITS_ONLY, digitsOnly);
    }

    public String getOrderReferencePromptText() {
        // Null when never set.
        return Settings.getString(ORDER_REFERENCE_PROMPT_TEXT, null);
    }

    public void setOrderReferencePromptText(String text) {
        Settings.putString(ORDER_REFERENCE_PROMPT_TEXT, text);
    }

    // The share of the register screen for the items, in percent.
    public int getRegisterLayoutSetting() {
        return Settings.getInt(REGISTER_LAYOUT, DEFAULT_REGISTER_LAYOUT);
    }

    public void setRegisterLayoutSetting(int percent) {
        Settings.putInt(REGISTER_LAYOUT, percent);
    }

    public boolean isScaleEnabled() {
        return Settings.getBool(SCALE_ENABLED, enableScale);
    }

    public void setScaleEnabled(Boolean enabled) {
        Settings.putBool(SCALE_ENABLED, Boolean.TRUE.equals(enabled));
    }

    public boolean isSelfOrderingEnabled() {
        // Needs the company's enableSelfCheckout besides the device switch; the setter below
        // writes only the device switch.
        return enableSelfCheckout && Settings.getBool(DBSelfCheckout.ENABLE_SELF_ORDERING, false);
    }

    public void setSelfOrderingEnabled(Boolean enabled) {
        Settings.putBool(DBSelfCheckout.ENABLE_SELF_ORDERING, Boolean.TRUE.equals(enabled));
    }

    public boolean isTipAdjustEnabled() {
        return Settings.getBool(Settings.TIP_ADJUST_ENABLED, tipAdjustEnabled);
    }

    public void setTipAdjustEnabled(Boolean enabled) {
        Settings.putBool(Settings.TIP_ADJUST_ENABLED, Boolean.TRUE.equals(enabled));
    }

    public boolean isAutoApplyCustomerPreferredPaymentTypesEnabled() {
        return Settings.getBool(Settings.AUTO_APPLY_CUSTOMER_PREFERRED_PAYMENT_TYPES, false);
    }

    public String getEMoneyTerminalId() {
        return Settings.getString(EMONEY_TERMINAL_ID, null);
    }

    public void setEMoneyTerminalId(String terminalId) {
        Settings.putString(EMONEY_TERMINAL_ID, terminalId);
    }

    public Module.Type getDefaultModuleType() {
        // Stored as the Module.Type id. It is REGISTER until a type is saved, and the setter saves
        // REGISTER for null.
        return Module.Type.fromId(Settings.getInt(DEFAULT_MODULE_TYPE, Module.Type.REGISTER.id));
    }

    public void setDefaultModuleType(Module.Type type) {
        Settings.putInt(DEFAULT_MODULE_TYPE, (type == null ? Module.Type.REGISTER : type).id);
    }

    //endregion

    //region JSON settings

    public BoardingSettings getBoardingSettings() {
        // Each of these getters parses its column again and returns a new object, so changes to
        // the result are neither saved nor seen by the next call. Empty or unreadable JSON gives
        // an object with the class defaults.
        BoardingSettings settings = parseJson(boardingSettings, BoardingSettings.class);
        return settings == null ? new BoardingSettings() : settings;
    }

    public AstroConfiguration getAstroConfiguration() {
        AstroConfiguration configuration = parseJson(astroConfiguration, AstroConfiguration.class);
        return configuration == null ? new AstroConfiguration() : configuration;
    }

    public CharitySettings getCharitySettings() {
        CharitySettings settings = parseJson(charitySettings, CharitySettings.class);
        return settings == null ? new CharitySettings() : settings;
    }

    public SplitSettings getSplitSettings() {
        SplitSettings settings = parseJson(splitSettings, SplitSettings.class);
        return settings == null ? new SplitSettings() : settings;
    }

    public GlobalSettings getGlobalSettings() {
        GlobalSettings settings = parseJson(globalSettings, GlobalSettings.class);
        return settings == null ? new GlobalSettings() : settings;
    }

    public FranposPaySettings getFranposPaySettings() {
        FranposPaySettings settings = parseJson(franposPaySettings, FranposPaySettings.class);
        return settings == null ? new FranposPaySettings() : settings;
    }

    public RegisterSettings getRegisterSettings() {
        RegisterSettings settings = parseJson(registerSettings, RegisterSettings.class);
        return settings == null ? new RegisterSettings() : settings;
    }

    private CdpSettings getCdpSettings() {
        CdpSettings settings = parseJson(cdpSettingsJson, CdpSettings.class);
        return settings == null ? new CdpSettings() : settings;
    }

    // Empty or unreadable JSON gives null (logged when unreadable).
    private static <T> T parseJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A Class works here as well as a generic Type, so one helper serves the settings
            // classes and the list and map shapes. JSON text "null" gives null, which callers also
            // turn into defaults.
            return sGson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            // Only syntax errors are caught, and the whole text is written to the log.
            LogManager.log(e, "Company setting could not be read: " + json);
            return null;
        }
    }

    //endregion

    //region Cash discount program (CDP)

    // The service fee is presented as a discount for paying cash rather than a card fee.
    public static boolean isCdpDiscount() {
        DBCompany company = currentCompany();
        // Needs both the company flag and the JSON flag, so empty cdpSettingsJson gives false;
        // isTerminalBasedCdpSupported works the same way.
        return company != null && company.cdpEnabled && company.getCdpSettings().isCashDiscount;
    }

    // The card terminal adds the service fee itself.
    public static boolean isTerminalBasedCdpSupported() {
        DBCompany company = currentCompany();
        return company != null && company.cdpEnabled && company.getCdpSettings().isTerminalBased;
    }

    //endregion

    //region Types

    public enum BusinessType {
        /**
         * After the id come the days to keep orders, on-hold orders, past appointments and
         * messages, then the reboot frequency value. Restaurants keep orders 90 days and on-hold
         * orders 3; the other types keep them 365 and 14.
         */
        Retail(0, 365, 14, 365, 90, 7),
        Service(1, 365, 14, 365, 90, 7),
        QuickServiceRestaurant(2, 90, 3, 90, 30, 7),
        FullServiceRestaurant(3, 90, 3, 90, 30, 7),
        Timeshare(4, 365, 14, 365, 90, 7);

        private final int id;
        private final int keepDaysForOrders;
        private final int keepDaysForOnHoldOrders;
        private final int keepDaysForPastAppointments;
        private final int keepDaysForMessages;
        private final int keepDaysForRebootFrequency;

        BusinessType(int id, int keepDaysForOrders, int keepDaysForOnHoldOrders, int keepDaysForPastAppointments,
                     int keepDaysForMessages, int keepDaysForRebootFrequency) {
            this.id = id;
            this.keepDaysForOrders = keepDaysForOrders;
            this.keepDaysForOnHoldOrders = keepDaysForOnHoldOrders;
            this.keepDaysForPastAppointments = keepDaysForPastAppointments;
            this.keepDaysForMessages = keepDaysForMessages;
            this.keepDaysForRebootFrequency = keepDaysForRebootFrequency;
        }

        // A null or unknown id gives Retail.
        public static BusinessType fromId(Integer id) {
            if (id != null) {
                for (BusinessType type : values()) {
                    // The Integer id is unboxed for the comparison, which is why null is checked
                    // first.
                    if (type.id == id) {
                        return type;
                    }
                }
            }
            return Retail;
        }

        public boolean isRestaurant() {
            return this == QuickServiceRestaurant || this == FullServiceRestaurant;
        }

        public boolean isFoodBusiness() {
            // The same set as isRestaurant: both restaurant types.
            return isRestaurant();
        }

        // Food businesses that sell through the register screen rather than the table service
        // screens.
        public boolean isLegacyFoodBusiness() {
            // Only quick service; full service restaurants are food businesses but not legacy
            // ones.
            return this == QuickServiceRestaurant;
        }

        public int getKeepDaysForOrders() {
            return keepDaysForOrders;
        }

        public int getKeepDaysForOnHoldOrders() {
            return keepDaysForOnHoldOrders;
        }

        public int getKeepDaysForPastAppointments() {
            return keepDaysForPastAppointments;
        }

        public int getKeepDaysForMessages() {
            return keepDaysForMessages;
        }

        public int getKeepDaysForRebootFrequency() {
            return keepDaysForRebootFrequency;
        }
    }

    /**
     * Card processing providers. The provider id is the position in this list (payments keep it
     * as creditCardProviderId).
     */
    public enum MerchantType {
        /**
         * After the name come the flags for pin pad, tokens and linked refunds. The stored id is
         * the ordinal, so inserting or reordering constants changes what saved ids mean.
         */
        Unknown("", false, false, false),
        Square("Square", false, false, false),
        PayPal("PayPal", false, false, false),
        PayPalHere("PayPal Here", false, false, false),
        PAX("PAX", true, true, true),
        Emoney("eMoney", true, true, false),
        Tsys("TSYS", true, true, true),
        AdyenTerminal("Adyen", true, true, true),
        AdyenEcommerce("Adyen eCommerce", false, true, true),
        Punchh("Punchh", false, false, false),
        SumUpTerminal("SumUp", true, false, false);

        private final String providerName;
        private final boolean pinPadSupported;
        private final boolean tokenSupported;
        private final boolean linkedRefundSupported;

        MerchantType(String providerName, boolean pinPadSupported, boolean tokenSupported, boolean linkedRefundSupported) {
            this.providerName = providerName;
            this.pinPadSupported = pinPadSupported;
            this.tokenSupported = tokenSupported;
            this.linkedRefundSupported = linkedRefundSupported;
        }

        // A null or unknown id gives Unknown.
        public static MerchantType fromId(Integer id) {
            // Example: 7 gives AdyenTerminal, and -1, 11 or null give Unknown.
            return id == null || id < 0 || id >= values().length ? Unknown : values()[id];
        }

        public Integer getProviderId() {
            return ordinal();
        }

        public String getProviderName() {
            return providerName;
        }

        public boolean isPinPadSupported() {
            return pinPadSupported;
        }

        public boolean isTokenSupported() {
            return tokenSupported;
        }

        public boolean isLinkedRefundSupported() {
            return linkedRefundSupported;
        }

        // Cards are entered on a hosted web form of the provider.
        public boolean isWebFormPaymentSupported() {
            // Only AdyenEcommerce, Tsys and Emoney.
            return this == AdyenEcommerce || this == Tsys || this == Emoney;
        }
    }

    public enum GiftCardProvider {
        /**
         * After the id come the flags for integrated, code validation, digital cards, refunds and
         * terminal based. Ids are explicit, so the order of the constants does not affect stored
         * values.
         */
        None(0, false, false, false, false, false),
        Internal(1, false, true, true, true, false),
        External(2, false, false, false, false, false),
        SVS(3, true, true, false, true, false),
        Valutec(4, true, true, false, true, true),
        WorldGift(5, true, true, false, true, true);

        private final int id;
        private final boolean integrated;
        private final boolean codeValidationSupported;
        private final boolean digitalCardSupported;
        private final boolean refundSupported;
        private final boolean terminalBased;

        GiftCardProvider(int id, boolean integrated, boolean codeValidationSupported, boolean digitalCardSupported,
                         boolean refundSupported, boolean terminalBased) {
            this.id = id;
            this.integrated = integrated;
            this.codeValidationSupported = codeValidationSupported;
            this.digitalCardSupported = digitalCardSupported;
            this.refundSupported = refundSupported;
            this.terminalBased = terminalBased;
        }

        public static GiftCardProvider fromId(Integer id) {
            if (id != null) {
                for (GiftCardProvider provider : values()) {
                    if (provider.id == id) {
                        return provider;
                    }
                }
            }
            return None;
        }

        public Integer getId() {
            return id;
        }

        // Processed by the provider (not the back office's own gift cards).
        public boolean isIntegrated() {
            return integrated;
        }

        public boolean isCodeValidationSupported() {
            return codeValidationSupported;
        }

        public boolean isDigitalCardSupported() {
            return digitalCardSupported;
        }

        public boolean isRefundSupported() {
            return refundSupported;
        }

        // Cards are read and processed by the payment terminal.
        public boolean isTerminalBased() {
            return terminalBased;
        }

        // The terminal can be set up to process the cards of an integrated provider.
        public boolean isTerminalProcessingConfigurable() {
            // Example: SVS (integrated, not terminal based) gives true. Valutec and WorldGift are
            // terminal based and Internal is not integrated, so they give false.
            return integrated && !terminalBased;
        }
    }

    /**
     * Chains that some behaviour is tailored to. The back office identifies none of them for a
     * location here, so every company is None.
     */
    public enum Chain {
        None, RUNZA, MENCHIES, ELS, MUDBAY, PETPLANET;

        public boolean isPetPlanet() {
            return this == PETPLANET;
        }

        // Locations followed in case studies (none known).
        public enum CaseStudyLocation {
            /**
             * No constants: ALL is empty, and fromId gives null for every id.
             */
            ;

            public static final Set<CaseStudyLocation> ALL = Collections.unmodifiableSet(EnumSet.noneOf(CaseStudyLocation.class));

            public static CaseStudyLocation fromId(Integer companyId) {
                return null;
            }
        }
    }

    public enum ChargeButtonAction {
        Charge(0, "Charge"),
        PutOnHold(1, "Put on hold");

        private final int id;
        private final String title;

        ChargeButtonAction(int id, String title) {
            this.id = id;
            this.title = title;
        }

        static ChargeButtonAction fromId(int id) {
            for (ChargeButtonAction action : values()) {
                if (action.id == id) {
                    return action;
                }
            }
            // Unknown ids give Charge.
            return Charge;
        }

        @Override
        public String toString() {
            // Gives the title, such as "Put on hold", instead of the constant name.
            return title;
        }
    }

    // Where a part of a booking's box on the calendar takes its colour from.
    public enum BookingColorSource {
        RetentionType(0),
        Status(1),
        ButtonColor(2),
        DefaultBodyColor(3);

        private final int id;

        BookingColorSource(int id) {
            this.id = id;
        }

        static BookingColorSource fromId(Integer id) {
            if (id != null) {
                for (BookingColorSource source : values()) {
                    if (source.id == id) {
                        return source;
                    }
                }
            }
            // Unlike most enums here, no match gives null rather than a default.
            return null;
        }
    }

    public enum PinCodeFormat {
        FOUR_DIGITS(4),
        SIX_DIGITS(6);

        private final int length;

        PinCodeFormat(int length) {
            this.length = length;
        }

        public int getLength() {
            return length;
        }

        static PinCodeFormat fromLength(Integer length) {
            // Example: 6 gives SIX_DIGITS; 4, 5 and null give FOUR_DIGITS.
            return length != null && length == SIX_DIGITS.length ? SIX_DIGITS : FOUR_DIGITS;
        }
    }

    public enum SalesPersonRequiredFor {
        ProductAndServices(0),
        ServicesOnly(1),
        ProductsOnly(2);

        private final int id;

        SalesPersonRequiredFor(int id) {
            this.id = id;
        }

        public static SalesPersonRequiredFor fromId(Integer id) {
            if (id != null) {
                for (SalesPersonRequiredFor value : values()) {
                    if (value.id == id) {
                        return value;
                    }
                }
            }
            // Null and unknown ids give ProductAndServices.
            return ProductAndServices;
        }
    }

    public enum RefundOptionsType {
        Legacy(0),
        ReturnDisposition(1);

        private final int id;

        RefundOptionsType(int id) {
            this.id = id;
        }

        static RefundOptionsType fromId(Integer id) {
            // Only 1 gives ReturnDisposition; everything else, null included, gives Legacy.
            return id != null && id == ReturnDisposition.id ? ReturnDisposition : Legacy;
        }
    }

    public enum TeeSheetType {
        None(0),
        WebTeeSheet(1),
        EZTeeProDesktop(2);

        private final int id;

        TeeSheetType(int id) {
            this.id = id;
        }

        static TeeSheetType fromId(Integer id) {
            if (id != null) {
                for (TeeSheetType type : values()) {
                    if (type.id == id) {
                        return type;
                    }
                }
            }
            // Null and unknown ids give None.
            return None;
        }
    }

    // How the register searches products: everywhere, or in the selected category only.
    public enum ProductSearch {
        SearchAll(0),
        SearchSelectedCategories(1);

        /**
         * Device setting key read by getProductSearchType.
         */
        static final String SETTINGS_KEY = "PRODUCT_SEARCH_TYPE";

        private final int id;

        ProductSearch(int id) {
            this.id = id;
        }

        static ProductSearch fromId(int id) {
            return id == SearchSelectedCategories.id ? SearchSelectedCategories : SearchAll;
        }
    }

    // The next charge date of a membership renewed by hand.
    public enum MembershipManualRenewalNextChargeDate {
        MOVE_TO_RENEWAL_DATE(0),
        KEEP_THE_SAME_DATE(1);

        private final int id;

        MembershipManualRenewalNextChargeDate(int id) {
            this.id = id;
        }

        public static MembershipManualRenewalNextChargeDate forCurrentCompany() {
            DBCompany company = currentCompany();
            // The null check must come first, because comparing the Integer column with the int id
            // unboxes it. Only 1 keeps the date; null and other values move it.
            return company != null && company.membershipManualRenewalNextChargeDate != null
                    && company.membershipManualRenewalNextChargeDate == KEEP_THE_SAME_DATE.id
                    ? KEEP_THE_SAME_DATE : MOVE_TO_RENEWAL_DATE;
        }
    }

    // The name under which the CDP fee shows on receipts and totals (a device setting).
    public enum CdpNameType {
        ServiceFee(0, "Service Fee"),
        NonCashAdjustment(1, "Non-Cash Adjustment"),
        Surcharge(2, "Surcharge");

        private final int id;
        private final String title;

        CdpNameType(int id, String title) {
            this.id = id;
            this.title = title;
        }

        public static List<CdpNameType> getAll() {
            // A new ArrayList on each call, so callers may change it freely.
            return new ArrayList<>(Arrays.asList(values()));
        }

        public static CdpNameType getCurrentType() {
            // A stored id with no matching constant gives ServiceFee.
            int id = Settings.getInt(CDP_NAME_TYPE, ServiceFee.id);
            for (CdpNameType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return ServiceFee;
        }

        // A value that is not a CdpNameType is ignored.
        public static void saveToSettings(Object value) {
            // Stores the id, which a later getCurrentType reads back.
            if (value instanceof CdpNameType) {
                Settings.putInt(CDP_NAME_TYPE, ((CdpNameType) value).id);
            }
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Cash discount program: card prices include a service fee of serviceFeePercentage percent of
     * the cash price.
     */
    public static class CdpSettings {
        public double serviceFeePercentage;
        public boolean isCashDiscount;
        public boolean isTerminalBased;

        private static double getRate() {
            DBCompany company = currentCompany();
            // The percent column as a fraction: 4 percent gives 0.04. The rate is 0 without a
            // company or with the program off, and then the calculations below only round to
            // cents.
            return company == null || !company.cdpEnabled ? 0 : company.getCdpSettings().serviceFeePercentage / 100.0;
        }

        // The card price of a cash price.
        public static double calculatePriceAddingServiceFee(double price) {
            // Example at 4 percent: 10.00 gives 10.40, rounded to cents.
            return Money.roundToCents(price * (1 + getRate()));
        }

        // The cash price of a card price.
        public static double calculatePriceExcludingServiceFee(double price) {
            // The inverse of the method above: 10.40 at 4 percent gives 10.00.
            return Money.roundToCents(price / (1 + getRate()));
        }

        // The fee on an amount; none when the order has no items the program applies to.
        public static double calculateServiceFee(double amount, boolean hasCdpEligibleItems) {
            // Example at 4 percent: 25.00 gives 1.00. With no eligible items the fee is 0 whatever
            // the rate.
            return hasCdpEligibleItems ? Money.roundToCents(amount * getRate()) : 0;
        }
    }

    /**
     * The charity donation asked for at payment, added to the order as the charity product.
     */
    public static class CharitySettings {
        public enum Method {
            RoundUp, Amount
        }

        public String title;
        public String description;
        public int methodId;
        public int[] amounts;
        public Integer productId;
        // The order total the round-up is calculated from; set when asking.
        public double orderTotal;

        public Method getMethod() {
            // methodId is an ordinal: 1 is Amount, and any other value is RoundUp.
            return methodId == Method.Amount.ordinal() ? Method.Amount : Method.RoundUp;
        }

        public DBProductService getDBProductService() {
            // Null when no productId is set.
            return productId == null ? null : findById(DBProductService.class, productId);
        }
    }

    /**
     * Boarding and daycare settings: part-of-day and meal times ("HH:mm"), check-in and check-out
     * times, the schedules offered, the daycare working days and the boarding deposit.
     */
    public static class BoardingSettings {
        /**
         * Gson builds the object through its no-argument constructor, so these initial values stay
         * for keys the JSON leaves out.
         */
        public boolean isBoardingEnabled = true;
        public boolean isDaycareEnabled = true;
        public boolean timeSelectionEnabledForDaycare;
        public String checkInTimeFrom = "08:00";
        public String checkOutTimeFrom = "11:00";
        public String lateCheckoutTime = "12:00";
        public int checkOutGraceTime = 15;
        public int overdueTime = 30;
        public String breakfastStart = "07:00";
        public String breakfastEnd = "09:00";
        public String lunchStart = "12:00";
        public String lunchEnd = "13:00";
        public String dinnerStart = "17:00";
        public String dinnerEnd = "18:00";
        public String morningStart = "06:00";
        public String morningEnd = "12:00";
        public String afternoonStart = "12:00";
        public String afternoonEnd = "17:00";
        public String eveningStart = "17:00";
        public String eveningEnd = "22:00";
        // Schedule (boarding log) type ids offered for boarding and for daycare; all when null.
        public List<Integer> boardingScheduleTypeIds;
        public List<Integer> daycareScheduleTypeIds;
        // Time type ids when cleaning may be scheduled; all when null.
        public List<Integer> cleaningTimeTypeIds;
        // Calendar day constants of the daycare working days; Monday to Friday when null.
        public List<Integer> daycareWorkingDays;
        public boolean isDepositEnabled;
        public boolean isDepositPercentage;
        public Double depositAmount;
        public Integer lateCheckoutFeeProductId;

        public DBProductService getLateCheckoutFeeProduct() {
            return lateCheckoutFeeProductId == null ? null : findById(DBProductService.class, lateCheckoutFeeProductId);
        }

        // Today at a "HH:mm" time; null for a missing or malformed time.
        private static Date todayAt(String time) {
            return onDayAt(DateUtil.now(), time);
        }

        private static Date onDayAt(Date day, String time) {
            if (TextUtils.isEmpty(time)) {
                return null;
            }
            // Example: "08:30" gives 8 * 60 + 30 = 510 minutes after the day's start, "9" has no
            // minutes part and gives 540, and "ab:10" fails to parse, is logged and gives null.
            String[] parts = time.split(":");
            try {
                int hours = Integer.parseInt(parts[0].trim());
                int minutes = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
                Date start = DateUtil.beginningOfDay(day);
                return DateUtil.addMinutesToDate(start, hours * 60 + minutes);
            } catch (NumberFormatException e) {
                LogManager.log("Invalid boarding time: %s", time);
                return null;
            }
        }

        public boolean isTimeSelectionEnabledForDaycare() {
            return timeSelectionEnabledForDaycare;
        }

        public boolean isDepositEnabled() {
            return isDepositEnabled;
        }

        public Date getCheckInTimeFrom() {
            return todayAt(checkInTimeFrom);
        }

        public Date getCheckOutTimeFrom() {
            return todayAt(checkOutTimeFrom);
        }

        Date getLateCheckoutTime() {
            return todayAt(lateCheckoutTime);
        }

        // Minutes after the check-out time before a stay counts as late.
        public int getCheckOutGraceTime() {
            return checkOutGraceTime;
        }

        // Minutes after which a scheduled care event counts as overdue.
        public int getOverdueTime() {
            return overdueTime;
        }

        public Date getBreakfastTime(boolean start) {
            return todayAt(start ? breakfastStart : breakfastEnd);
        }

        public Date getLunchTime(boolean start) {
            return todayAt(start ? lunchStart : lunchEnd);
        }

        public Date getDinnerTime(boolean start) {
            return todayAt(start ? dinnerStart : dinnerEnd);
        }

        public Date getMorningTime(boolean start) {
            return todayAt(start ? morningStart : morningEnd);
        }

        public Date getAfternoonTime(boolean start) {
            return todayAt(start ? afternoonStart : afternoonEnd);
        }

        public Date getEveningTime(boolean start) {
            return todayAt(start ? eveningStart : eveningEnd);
        }

        /**
         * The start and end of a meal or part-of-day slot on the given day; (null, null) for other
         * slots.
         */
        public Pair<Date, Date> getTimes(DBBookingSchedule.TimeType timeType, Date day) {
            String start = null;
            String end = null;
            // Time types without a case keep null strings, which onDayAt turns into null for both
            // ends.
            switch (timeType) {
                case Breakfast: start = breakfastStart; end = breakfastEnd; break;
                case Lunch: start = lunchStart; end = lunchEnd; break;
                case Dinner: start = dinnerStart; end = dinnerEnd; break;
                case Morning: start = morningStart; end = morningEnd; break;
                case Afternoon: start = afternoonStart; end = afternoonEnd; break;
                case Evening: start = eveningStart; end = eveningEnd; break;
                default: break;
            }
            return new Pair<>(onDayAt(day, start), onDayAt(day, end));
        }

        public boolean isScheduleEnabled(Integer scheduleTypeId, boolean isDaycare) {
            List<Integer> ids = isDaycare ? daycareScheduleTypeIds : boardingScheduleTypeIds;
            // A null id is never enabled. A null list enables every id, while an empty list
            // enables none.
            return scheduleTypeId != null && (ids == null || ids.contains(scheduleTypeId));
        }

        public boolean isCleaningTimeEnabled(int timeTypeId) {
            // Same rule: a null list allows every time type and an empty one allows none.
            return cleaningTimeTypeIds == null || cleaningTimeTypeIds.contains(timeTypeId);
        }

        public List<Integer> getDaycareWorkingDays() {
            // The default list is fixed in size and built again on each call.
            return daycareWorkingDays != null ? daycareWorkingDays
                    : Arrays.asList(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY);
        }

        // Every day from start to end (by date) is a daycare working day.
        public boolean isDaycareWorkingRange(Date start, Date end) {
            if (start == null || end == null) {
                return false;
            }
            List<Integer> workingDays = getDaycareWorkingDays();
            Date day = DateUtil.beginningOfDay(start);
            Date last = DateUtil.beginningOfDay(end);
            // Both ends count, since the loop steps a day at a time up to and including the end's
            // date. With the default days, Monday to Wednesday gives true and Friday to Monday
            // fails on Saturday. An end before the start gives true because the loop does not run.
            while (!day.after(last)) {
                if (!workingDays.contains(DateUtil.dayOfWeek(day))) {
                    return false;
                }
                day = DateUtil.addDaysToDate(day, 1);
            }
            return true;
        }

        // The date itself when it is a working day, else the next working day (same time of day).
        public Date getNextDaycareWorkingDay(Date date) {
            List<Integer> workingDays = getDaycareWorkingDays();
            Date day = date;
            // At most seven steps. A Saturday with the default days moves two days to Monday, and
            // with an empty working-day list the result is seven days later.
            for (int i = 0; i < 7 && !workingDays.contains(DateUtil.dayOfWeek(day)); i++) {
                day = DateUtil.addDaysToDate(day, 1);
            }
            return day;
        }
    }

    /**
     * The Astro loyalty integration: which product field carries the Astro barcode, and how
     * rewards are redeemed (as discounts or as an "Astro" payment, checked online or offline).
     */
    public static class AstroConfiguration {
        private static final String ASTRO_PAYMENT_METHOD_NAME = "Astro";
        /**
         * Product codes from Settings, loaded on the first isAstroProduct call and kept until
         * clearProductCodesCache.
         */
        private static Set<String> sProductCodes;

        public enum MatchingField {
            Sku, ProductCode;

            public String getFilter(List<String> values) {
                // One placeholder per value: three values give "sku IN (?,?,?)", and
                // getFilterValue supplies the bound values in the same order.
                StringBuilder placeholders = new StringBuilder();
                for (int i = 0; i < values.size(); i++) {
                    placeholders.append(i == 0 ? "?" : ",?");
                }
                return String.format("%s IN (%s)", this == Sku ? "sku" : "productCode", placeholders);
            }

            public String[] getFilterValue(List<String> values) {
                return values.toArray(new String[0]);
            }
        }

        public enum RedemptionType {
            Discount, Payment
        }

        public int matchingFieldId;
        public int redemptionTypeId;
        public boolean isOnlineMode;

        public MatchingField getMatchingField() {
            // Ordinal based: 1 is ProductCode and any other value is Sku. redemptionTypeId works
            // the same way, with 1 meaning Payment.
            return matchingFieldId == MatchingField.ProductCode.ordinal() ? MatchingField.ProductCode : MatchingField.Sku;
        }

        private RedemptionType getRedemptionType() {
            return redemptionTypeId == RedemptionType.Payment.ordinal() ? RedemptionType.Payment : RedemptionType.Discount;
        }

        public String getMatchingFieldValue(String sku, String productCode) {
            return getMatchingField() == MatchingField.Sku ? sku : productCode;
        }

        public String getMatchingFieldValue(DBProductService product) {
            if (product == null) {
                return null;
            }
            // When the product uses vendor info, purchasingSku stands in for both candidates, so
            // the matching field no longer matters.
            String sku = product.useVendor() ? product.purchasingSku : product.sku;
            return getMatchingFieldValue(sku, product.useVendor() ? product.purchasingSku : product.productCode);
        }

        public boolean matchProduct(com.velmeren.Syncronization.Specific.Astro.GetAstroRewardsTask.AstroItem astroItem,
                                    DBProductService.SearchItem product) {
            if (astroItem == null || product == null || TextUtils.isEmpty(astroItem.sku)) {
                return false;
            }
            // Vendor info is used only when the flag is true and purchasingSku is non-empty;
            // otherwise the configured matching field picks sku or productCode.
            boolean useVendor = Boolean.TRUE.equals(product.useVendorInfoForFrequentFeeder) && !TextUtils.isEmpty(product.purchasingSku);
            String value = useVendor ? product.purchasingSku
                    : getMatchingFieldValue(product.sku, product.productCode);
            return astroItem.sku.equals(value);
        }

        private static AstroConfiguration current() {
            DBCompany company = currentCompany();
            // Null when there is no company or the integration is off, which makes each static
            // check below false.
            return company == null || !company.enableAstroIntegration ? null : company.getAstroConfiguration();
        }

        public static boolean isOnlineMode() {
            AstroConfiguration configuration = current();
            return configuration != null && configuration.isOnlineMode;
        }

        public static boolean isDiscountRedemptionType() {
            AstroConfiguration configuration = current();
            return configuration != null && configuration.getRedemptionType() == RedemptionType.Discount;
        }

        public static boolean isPaymentRedemptionType() {
            AstroConfiguration configuration = current();
            return configuration != null && configuration.getRedemptionType() == RedemptionType.Payment;
        }

        // A barcode of the product codes downloaded from Astro (GetAstroProductCodeTask).
        public static boolean isAstroProduct(String barcode) {
            Set<String> codes = sProductCodes;
            if (codes == null) {
                codes = Settings.getStringSet(Settings.ASTRO_PRODUCT_CODES, Collections.emptySet());
                sProductCodes = codes;
            }
            // An empty saved set, or none at all, makes every barcode a non-Astro product.
            return codes.contains(barcode);
        }

        public static void clearProductCodesCache() {
            sProductCodes = null;
        }

        // A payment with the "Astro" custom payment method.
        public static boolean isAstroPayment(DBPayment payment) {
            if (payment == null || payment.customPaymentMethodId == null) {
                return false;
            }
            DBCustomPaymentMethod method = findById(DBCustomPaymentMethod.class, payment.customPaymentMethodId);
            // The method's name must be exactly "Astro", case included.
            return method != null && ASTRO_PAYMENT_METHOD_NAME.equals(method.name);
        }

        public static DBPayment findAstroPayment(List<DBPayment> payments) {
            if (payments != null) {
                for (DBPayment payment : payments) {
                    // Deleted payments are skipped, and the first live Astro payment in list order
                    // is returned.
                    if (!payment.isDeleted && isAstroPayment(payment)) {
                        return payment;
                    }
                }
            }
            return null;
        }
    }

    /**
     * How card payments are split between the merchant's balance account and the fees (Adyen
     * split data: item N of each split is sent as "split.itemN.*").
     */
    public static class SplitSettings {
        public enum Type {
            /**
             * The arguments are the type name sent, the description, then whether the account,
             * reference and amount fields are required. FixedFee and VariableFee send the same
             * name, "Commission".
             */
            BalanceAccount("BalanceAccount", "Sale", true, true, true),
            PaymentFee("PaymentFee", "Payment fee", true, false, false),
            FixedFee("Commission", "Fixed fee", false, false, true),
            VariableFee("Commission", "Variable fee", false, false, true),
            Surcharge("Surcharge", "Surcharge", false, false, true);

            private final String fieldName;
            public final String description;
            private final boolean accountFieldRequired;
            private final boolean referenceFieldRequired;
            private final boolean amountFieldRequired;

            Type(String fieldName, String description, boolean accountFieldRequired, boolean referenceFieldRequired,
                 boolean amountFieldRequired) {
                this.fieldName = fieldName;
                this.description = description;
                this.accountFieldRequired = accountFieldRequired;
                this.referenceFieldRequired = referenceFieldRequired;
                this.amountFieldRequired = amountFieldRequired;
            }

            public String getFieldName() {
                return fieldName;
            }

            public boolean isAccountFieldRequired() {
                return accountFieldRequired;
            }

            public boolean isReferenceFieldRequired() {
                return referenceFieldRequired;
            }

            public boolean isAmountFieldRequired() {
                return amountFieldRequired;
            }
        }

        public String balanceAccountId;
        // Fixed fee per transaction, in the currency.
        public double transactionFee;
        // Variable fee, in percent of the amount.
        public double discountRate;

        public int getFixedFeeInCents() {
            // Example: 2.50 gives 250 cents, and 0.125 gives 12.5, rounded to 13.
            return (int) Math.round(transactionFee * 100);
        }

        public int calcVariableFee(int amountInCents) {
            // Example: 1999 cents at 2.9 percent gives 57.971, rounded to 58.
            return (int) Math.round(amountInCents * discountRate / 100.0);
        }

        public String getTypeItemName(int item) {
            return itemName(item, "type");
        }

        public String getDescriptionItemName(int item) {
            return itemName(item, "description");
        }

        public String getAccountItemName(int item) {
            return itemName(item, "account");
        }

        public String getReferenceItemName(int item) {
            return itemName(item, "reference");
        }

        public String getAmountItemName(int item) {
            return itemName(item, "amount.value");
        }

        private static String itemName(int item, String field) {
            // Example: item 2 with "amount.value" gives "split.item2.amount.value"; Locale.US
            // keeps the number in ASCII digits.
            return String.format(java.util.Locale.US, "split.item%d.%s", item, field);
        }
    }

    public static class GlobalSettings {
        /**
         * Starts as an empty AdyenSettings, so JSON without this key still gives a non-null object
         * whose tapToPayFee is null.
         */
        public AdyenSettings adyenSettings = new AdyenSettings();

        public static class AdyenSettings {
            // Fee added to a tap to pay payment, in the currency.
            public Double tapToPayFee;
        }
    }

    public static class FranposPaySettings {
        public boolean isMonthlyBilling;

        public boolean isMonthlyBillingMode() {
            return isMonthlyBilling;
        }
    }

    public static class RegisterSettings {
        /**
         * Missing keys, or missing JSON, read as false.
         */
        public boolean groupOrderItemsByProduct;
        public boolean requireApprovalWithTagsAssigned;
    }

    public enum PayLaterBehavior {
        // A payment of a pay-later balance is a ticket of its own.
        SeparateTicket(0),
        // A payment of a pay-later balance is added to the original ticket.
        AddToOriginalTicket(1);

        private final int id;

        PayLaterBehavior(int id) {
            this.id = id;
        }

        static PayLaterBehavior fromId(Integer id) {
            // Only 1 gives AddToOriginalTicket; null and other ids give SeparateTicket.
            return id != null && id == AddToOriginalTicket.id ? AddToOriginalTicket : SeparateTicket;
        }
    }

    public enum ShippingProvider {
        None(0),
        ShipEngine(1);

        private final int id;

        ShippingProvider(int id) {
            this.id = id;
        }

        static ShippingProvider fromId(Integer id) {
            // Only 1 gives ShipEngine; null and other ids give None.
            return id != null && id == ShipEngine.id ? ShipEngine : None;
        }

        public boolean isShipEngineProvider() {
            return this == ShipEngine;
        }
    }

    // The sales that need a customer on the order (customerRequiredForId).
    public enum CustomerRequiredFor {
        /**
         * None has no message, so toString falls back to its name.
         */
        None(0, null),
        AllSales(1, "A customer is required for every sale"),
        ProductsOnly(2, "A customer is required for sales of products"),
        ServicesOnly(3, "A customer is required for sales of services");

        private final int id;
        private final String message;

        CustomerRequiredFor(int id, String message) {
            this.id = id;
            this.message = message;
        }

        public static CustomerRequiredFor getRequiredFor() {
            DBCompany company = currentCompany();
            if (company != null && company.customerRequiredForId != null) {
                for (CustomerRequiredFor value : values()) {
                    // An id that matches no constant gives None, as does no company or a null
                    // column.
                    if (value.id == company.customerRequiredForId) {
                        return value;
                    }
                }
            }
            return None;
        }

        // Some live item of the order needs a customer.
        public static boolean isRequired(List<DBOrderItem> items) {
            CustomerRequiredFor requiredFor = getRequiredFor();
            // No requirement, or no list, means no customer is needed.
            if (requiredFor == None || items == null) {
                return false;
            }
            for (DBOrderItem item : items) {
                if (item.isDeleted) {
                    continue;
                }
                // Deleted items are skipped. Example: ServicesOnly with a deleted service and a
                // live product gives false, and AllSales with any live item gives true.
                if (requiredFor == AllSales
                        || (requiredFor == ServicesOnly && item.isService)
                        || (requiredFor == ProductsOnly && item.isProduct())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return message == null ? name() : message;
        }
    }

    /**
     * How an item QR code is built: template with {order}, {item} and {codes}; the codes of the
     * modifiers are joined by the delimiter, and a quantity value adds the quantity code at its
     * position (1-based).
     */
    public static class CompanyQRSettings {
        /**
         * Used when the JSON leaves out template; getReplacedTemplate also falls back to this text
         * when the template is empty.
         */
        public String template = "{order}:{item}:{codes}";
        public String delimiter = ",";
        public List<QuantityCode> quantityCodes;

        public static class QuantityCode {
            public int quantityValue;
            public String code;
            public int position;
        }

        public String getDelimiter() {
            // A null delimiter joins the codes with nothing between them.
            return delimiter == null ? "" : delimiter;
        }

        public boolean hasQuantityValuesConfigured() {
            return quantityCodes != null && !quantityCodes.isEmpty();
        }

        public Pair<String, Integer> getQuantityCodeWithPositionOrNull(int quantityValue) {
            if (quantityCodes != null) {
                for (QuantityCode quantityCode : quantityCodes) {
                    // The first entry with a matching quantity and a non-empty code wins, and its
                    // position is returned as stored.
                    if (quantityCode.quantityValue == quantityValue && !TextUtils.isEmpty(quantityCode.code)) {
                        return new Pair<>(quantityCode.code, quantityCode.position);
                    }
                }
            }
            return null;
        }

        public String getReplacedTemplate(String orderId, String itemCode, String codes) {
            String result = TextUtils.isEmpty(template) ? "{order}:{item}:{codes}" : template;
            // Each placeholder is replaced wherever it appears, with null pieces replaced by empty
            // text. Example: template "{order}-{item}" with "15", "A1" and any codes gives
            // "15-A1", and the default template gives "15:A1:x,y" for codes "x,y".
            return result.replace("{order}", orderId == null ? "" : orderId)
                    .replace("{item}", itemCode == null ? "" : itemCode)
                    .replace("{codes}", codes == null ? "" : codes);
        }
    }

    //endregion
}
