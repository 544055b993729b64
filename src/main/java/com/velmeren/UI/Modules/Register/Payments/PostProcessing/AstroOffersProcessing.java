/*
 * Redeems Astro offers for an order after payment, in one of two modes fixed when the object is
 * created. In online mode, execute sends an AstroOffersRequest through ApplyAstroOffersTask. A
 * NoItemToRedeemOffer reply opens a dialog that can add the reply's transaction id to a skip list
 * and send again. Otherwise the constructor turns the order's applied Astro discounts into
 * per-offer redemptions, which execute sends through RedeemAstroOffersTask before saving each
 * item's redeemed state. With a callback, a progress dialog is shown and results go to the
 * callback; without one, errors show an alert and go back, and success calls onSuccess.
 */
package com.velmeren.UI.Modules.Register.Payments.PostProcessing;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Pair;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderDiscount;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBStateProvince;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.Syncronization.Specific.Astro.ApplyAstroOffersTask;
import com.velmeren.Syncronization.Specific.Astro.AstroHelper;
import com.velmeren.Syncronization.Specific.Astro.RedeemAstroOffersTask;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.Fragments.SimpleStatusPostProcessingFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AstroOffersProcessing extends PostPaymentsProcessing {
    /**
     * Request for online mode; execute builds it the first time, and prepareAstroOffersRequest
     * rebuilds it when the user skips a free item.
     */
    private AstroHelper.AstroOffersRequest mAstroOffersRequest;
    /**
     * Offline redemption list, built once in the constructor; online mode leaves it with nothing
     * added.
     */
    private RedeemAstroOffersTask.AstroOffersRequest mRedemptions;
    private AlertDialog mProcessingDialog;
    /**
     * Read once from the company's Astro configuration. As a field initializer it is set before
     * the constructor body runs, so buildRedemptions, called from the constructor, already sees
     * the right mode.
     */
    private final boolean mOnlineMode = DBCompany.AstroConfiguration.isOnlineMode();
    /**
     * Transaction ids whose free reward item the user chose to skip. Each skipped
     * NoItemToRedeemOffer reply adds one, the list is sent with each re-prepared request, and it
     * is cleared only after an online success.
     */
    private final List<String> mRedeemFreeItemsToSkip = new ArrayList<>();

    public void setAstroOffersRequest(AstroHelper.AstroOffersRequest mAstroOffersRequest) {
        this.mAstroOffersRequest = mAstroOffersRequest;
    }

    public AstroHelper.AstroOffersRequest getAstroOffersRequest() {
        return mAstroOffersRequest;
    }

    public RedeemAstroOffersTask.AstroOffersRequest getRedemptions() {
        return mRedemptions;
    }

    public void setRedemptions(RedeemAstroOffersTask.AstroOffersRequest mRedemptions) {
        this.mRedemptions = mRedemptions;
    }

    public boolean isOnlineMode() {
        return mOnlineMode;
    }

    /**
     * Screen variant: with no callback, onInit shows no dialog and results go through onSuccess or
     * goBack, while the fragment shows the redeeming title as its status.
     */
    public AstroOffersProcessing(DBOrder order) {
        setRedemptions(buildRedemptions(order));
        setOrder(order);

        String title = LocalizationManager.getString(R.string.redeeming_astro_offers);
        setTitle(title);

        SimpleStatusPostProcessingFragment fragment = new SimpleStatusPostProcessingFragment();
        fragment.setStatusText(title);
        setFragment(fragment);
    }

    /**
     * Callback variant: no title or fragment is set; onInit shows a progress dialog, and results
     * and errors are passed to the callback.
     */
    public AstroOffersProcessing(DBOrder order, Callback<Object> callback) {
        setCallback(callback);
        setRedemptions(buildRedemptions(order));
        setOrder(order);
    }

    /**
     * Builds the offline redemption list as one AstroOfferItem per offer unit to redeem, handled
     * per coupon code of the applied Astro discounts. In online mode it returns the empty request
     * at once.
     */
    private RedeemAstroOffersTask.AstroOffersRequest buildRedemptions(DBOrder order) {
        RedeemAstroOffersTask.AstroOffersRequest redemptions = new RedeemAstroOffersTask.AstroOffersRequest();

        if (isOnlineMode()) {
            return redemptions;
        }

        DBCompany.AstroConfiguration.MatchingField matchingField = AstroHelper.getMatchingField();

        DBCustomer customer = order.getCustomer();
        // Contact fields are filled only for a customer that passes the synced check; otherwise
        // the request carries no customer data.
        if (DBCustomer.isValidSyncedCustomer(customer)) {
            redemptions.customerId = customer.serverId;

            DBStateProvince state = customer.getState();

            redemptions.email = customer.email;
            redemptions.address = customer.address;
            redemptions.city = customer.city;
            redemptions.state = (state == null) ? "" : state.abbreviation;
            redemptions.zip = customer.zipPostal;
        }
        // Keeps only Astro-sourced discounts applied to the order and groups them by coupon code,
        // so each code is processed once even when several discount records share it.
        Map<String, List<DBDiscount>> discountCodes = ListHelper.groupBy(ListHelper.filter(order.getAppliedDiscounts(false), new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
            @Override
            public Boolean getItem(DBDiscount discount) {
                return discount.getDiscountSource() == DBDiscount.DiscountSource.Astro;
            }
        }), new ListHelper.ItemDelegate<DBDiscount, String>() {
            @Override
            public String getItem(DBDiscount discount) {
                return discount.couponCode;
            }
        });

        // Quantity of each automated discount on the order, keyed by discount server id; a code
        // whose automated discount has no entry here is skipped.
        Map<Integer, Integer> orderDiscountsQuantity = order.getAutoDiscountsQuantity();
        List<DBDiscount> discounts = DBDiscount.getAutomatedDiscounts(null, DBDiscount.DiscountSource.Astro);

        for (Map.Entry<String, List<DBDiscount>> entry : discountCodes.entrySet()) {
            String discountCode = entry.getKey();
            // Picks the first automated Astro discount whose base-discount list contains this
            // coupon code; codes with no such discount are skipped.
            final DBDiscount autoDiscount = ListHelper.firstOrDefault(discounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
                @Override
                public Boolean getItem(DBDiscount discount) {
                    DBDiscount.AutomationSettingsBase autoSetting = new DBDiscount.AutomationSettingsBase(discount, discount.automationSettings);
                    return autoSetting.baseDiscounts.contains(discountCode);
                }
            });
            if (autoDiscount == null) {
                continue;
            }

            Integer quantity = orderDiscountsQuantity.get(autoDiscount.serverId);
            if (quantity == null) {
                continue;
            }

            DBDiscount astroDiscount = null;
            double sum = 0;
            boolean isFullPay = false;
            List<Pair<DBOrderItem, Integer>> orderItems = new ArrayList<>();

            // Scans every order item for an active, automatically assigned order discount of this
            // automated discount. The first match supplies the discount whose external id and name
            // the redemptions carry, and items whose match has a quantity are queued.
            for (DBOrderItem item : order.getItems()) {
                DBOrderDiscount orderDiscount = ListHelper.firstOrDefault(item.getActiveOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedAutomatically), new ListHelper.ItemDelegate<DBOrderDiscount, Boolean>() {
                    @Override
                    public Boolean getItem(DBOrderDiscount discount) {
                        return Objects.equals(discount.discountId, autoDiscount.serverId);
                    }
                });
                if (orderDiscount == null) {
                    continue;
                }

                if (astroDiscount == null) {
                    astroDiscount = orderDiscount.getDiscount();
                }

                if (orderDiscount.quantity != null) {
                    orderItems.add(new Pair<>(item, orderDiscount.quantity));
                }

                // For a 100% percentage discount, adds each matching item's subtotal minus the
                // order discount amount and marks the offer as full pay, so every unit below is
                // priced from this total.
                if (autoDiscount.getAmountType() == DBDiscount.AmountType.Percentage && autoDiscount.amount == 100) {
                    sum = Money.add(sum, Money.subtract(item.getSubTotal(), orderDiscount.amount));
                    isFullPay = true;
                }
            }

            if (astroDiscount == null) {
                continue;
            }

            // Counts down the offers still to redeem; the price split below uses the full quantity
            Integer remainingQuantity = quantity;

            // Emits redemptions item by item until remainingQuantity reaches zero, which caps the
            // total at the discount's order quantity; e.g. quantity 3, with queued items giving 2
            // and 2 offers, emits 2 then 1 and stops.
            for (Pair<DBOrderItem, Integer> orderPair : orderItems) {
                DBOrderItem orderItem = orderPair.first;
                Integer itemQuantity = orderPair.second;

                DBProductService productService = orderItem.getProductService();
                // Items without a product are skipped, since each redemption carries that
                // product's code or SKU.
                if (productService == null) {
                    continue;
                }

                String offerId = astroDiscount.externalId;

                // Number of units this item still has to redeem for the offer, worked out by the
                // item from its discount quantity; it is recorded on the item as prepared before
                // the entries are built.
                Integer offersQuantityForRedeeming = orderItem.getAstroOffersQuantityForRedeeming(offerId, itemQuantity);

                orderItem.setAstroPreparedOffers(offerId, offersQuantityForRedeeming);

                for (int i = 0; i < offersQuantityForRedeeming; i++) {
                    RedeemAstroOffersTask.AstroOfferItem item = new RedeemAstroOffersTask.AstroOfferItem();

                    double price = orderItem.getPrice();
                    // A summed 12 over quantity 3 gives a totalPrice of 4 on every redemption;
                    // without full pay the item's own price is used.
                    if (isFullPay) {
                        price = Money.divide(sum, quantity);
                    }

                    item.offerId = astroDiscount.externalId;
                    item.offerName = astroDiscount.discountName;
                    item.orderItemMobileId = orderItem.mobileId;
                    item.totalPrice = price;
                    // The identifier follows the configured matching field: product code for
                    // ProductCode, SKU for any other value.
                    switch (matchingField) {
                        case ProductCode:
                            item.productCode = productService.productCode;
                            break;
                        default:
                            item.productCode = productService.sku;
                    }

                    redemptions.redemptions.add(item);

                    remainingQuantity -= 1;
                    if (remainingQuantity == 0) {
                        break;
                    }
                }

                if (remainingQuantity == 0) {
                    break;
                }
            }
        }

        return redemptions;
    }

    /**
     * True when the offline list holds at least one redemption; online mode adds none.
     */
    public boolean hasRedemptions() {
        return !getRedemptions().redemptions.isEmpty();
    }

    /**
     * The progress dialog is shown only in the callback variant; the screen variant relies on its
     * status fragment.
     */
    @Override
    public void onInit() {
        if (getCallback() != null) {
            showProcessingDialog();
        }

        execute();
    }

    @Override
    public void execute() {
        // Online path: applies offers through ApplyAstroOffersTask instead of redeeming the
        // prepared list.
        if (isOnlineMode()) {
                DBOrder order = getOrder();

                // Without an order, the dialog is closed and neither the callback nor onSuccess is
                // called.
                if (order == null) {
                    closeProcessingDialog();
                    return;
                }

                // The first run builds a request with no skipped transactions; later runs reuse
                // the one a skip prepared.
                if (getAstroOffersRequest() == null) {
                    prepareAstroOffersRequest(null);
                }

                ApplyAstroOffersTask applyAstroOffersTask = new ApplyAstroOffersTask(getAstroOffersRequest(), (task, success, errorMsg, data) -> {
                    closeProcessingDialog();

                    Callback callback = getCallback();

                    // A failure with response data is checked for the free-item status first; a
                    // failure without data goes straight to onError.
                    if (!success) {
                        if (data != null) {
                            processingResponse(data);
                        } else {
                            onError(errorMsg);
                        }
                        return;
                    }

                    // The skip list is cleared only here, so ids gathered across retries stay in
                    // effect until the offers apply.
                    resetItemsToSkip();

                    if (null != callback) {
                        callback.onSuccess(data);
                    } else {
                        onSuccess();
                    }
                });
                applyAstroOffersTask.execute();
            return;
        }

        // Offline path: on completion, the items' redeemed state is saved first, on success or
        // failure, before the dialog closes and the outcome is reported.
        RedeemAstroOffersTask redeemTask =
                new RedeemAstroOffersTask(getRedemptions(), new TaskCompletionListener() {
                    @Override
                    public void onCompleted(ICJsonTask task, boolean success, String errorString) {
                        onSaveResult(success);
                        closeProcessingDialog();
                        if (!success) {
                            onError(errorString);
                            return;
                        }
                        onSuccess();
                    }
                });
        redeemTask.execute();
    }

    /**
     * Lets each item update its redeemed Astro offers from the outcome and saves it with its
     * relations; does nothing without an order.
     */
    private void onSaveResult(boolean success) {
        DBOrder order = getOrder();
        if (null == order) {
            return;
        }

        for (DBOrderItem item : order.getItems()) {
            item.updateAstroRedeemedOffers(success);
            item.saveWithRelations();
        }
    }

    /**
     * Errors go to the callback as an Exception when there is one; otherwise an alert is shown and
     * the flow steps back.
     */
    private void onError(String errorMessage) {
        Callback callback = getCallback();
        if (null != callback) {
            callback.onError(new Exception(errorMessage));
        } else {
            ICAlertDialog.error(errorMessage);
            goBack();
        }
    }

    /**
     * Closes any dialog still open first, and shows nothing when no activity is current.
     */
    private void showProcessingDialog() {
        closeProcessingDialog();

        Context context = ActivityManagerBase.getActivity();

        if (context == null) {
            return;
        }

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        ProgressBar progressBar = new ProgressBar(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.page_content_padding), 0, 0);
        progressBar.setLayoutParams(layoutParams);

        linearLayout.addView(progressBar);

        TextView textView = new TextView(context);
        // Warning-colored note under the progress bar, made by inserting the redeeming note into
        // the astro_note format string.
        textView.setText(LocalizationManager.getString(R.string.astro_note, LocalizationManager.getString(R.string.redeeming_astro_offers_note)));

        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.ic_forms_form_padding), 0, 0);

        textView.setLayoutParams(layoutParams);

        textView.setTextColor(ICAppearanceManager.getColor(com.velmeren.isskit.R.color.ic_theme_default_warning_color));
        textView.setTextSize(16);

        linearLayout.addView(textView);

        mProcessingDialog = ICAlertDialog.alert(LocalizationManager.getString(R.string.redeeming_astro_offers),
                LocalizationManager.getString(R.string.redeeming_astro_offers_wait), linearLayout);
    }

    private void closeProcessingDialog() {
        // Dismissing inside try absorbs a null dialog, as in the screen variant or a run with no
        // current activity; the catch then clears the field.
        try {
            mProcessingDialog.dismiss();
        } catch (Exception e) {
            mProcessingDialog = null;
        }
    }

    private void processingResponse(AstroHelper.Response response) {
        // Only NoItemToRedeemOffer is answered with a dialog; any other status reports the
        // response message as an error.
        switch (AstroHelper.Status.fromId(response.statusCode)) {
            case NoItemToRedeemOffer:
                showAstroOfferDialog(response);
                break;
            default:
                onError(response.message);
        }
    }

    private void showAstroOfferDialog(AstroHelper.Response response) {
        // Looks up local products by the UPC of each eligible reward item. Their names are listed
        // under the server message, or a not-available text is shown when none are found.
        List<DBProductService.SearchItem> searchItems = AstroHelper.getSearchProduct(Lists.newArrayList(ListHelper.select(response.data.eligibleRewardItems,
                item -> item.item_upc)));

        StringBuilder message = new StringBuilder();

        if (!searchItems.isEmpty()) {
            message.append(response.message);
            message.append("\n\n");

            for (DBProductService.SearchItem item : searchItems) {
                message.append(item.name);
                message.append("\n");
            }
        } else {
            message.append(LocalizationManager.getString(R.string.not_available));
        }

        // The first listener records this reply's transaction as skipped and runs execute again
        // with the new request. The second only calls onProgress(null) on the callback, so without
        // a callback that choice does nothing further.
        ICAlertDialog.confirm(LocalizationManager.getString(R.string.astro_free_item), message.toString(), R.string.app_general_skip
                , R.string.return_to_cart, (dialog, which) -> {
                    prepareAstroOffersRequest(response);

                    execute();
                }
                , (dialog, which) -> {
                    Callback callback = getCallback();

                    if (callback != null) {
                        callback.onProgress(null);
                    }
                });
    }

    /**
     * Builds a fresh online request for the order's synced customer; without an order or such a
     * customer it returns and the previous request stays.
     */
    private void prepareAstroOffersRequest(AstroHelper.Response response) {
        DBOrder order = getOrder();

        if (order == null) {
            return;
        }

        DBCustomer customer = order.getCustomer();

        if (!DBCustomer.isValidSyncedCustomer(customer)) {
            return;
        }

        AstroHelper.AstroOffersRequest astroOffersRequest = new AstroHelper.AstroOffersRequest();
        astroOffersRequest.customerId = customer.serverId;
        astroOffersRequest.order = order;
        astroOffersRequest.skipAllOfferProgramWhenRequested = false;
        astroOffersRequest.offerProgramsWhenRequestedInfo = null;

        // The skip list is attached only for a NoItemToRedeemOffer reply; e.g. skipping
        // transaction A then B sends [A] and then [A, B].
        if (response != null && Objects.equals(response.statusCode, AstroHelper.Status.NoItemToRedeemOffer.id)) {
            mRedeemFreeItemsToSkip.add(response.data.transactionId);
            astroOffersRequest.skipRedeemFreeItem = mRedeemFreeItemsToSkip;
        }

        setAstroOffersRequest(astroOffersRequest);
    }

    public void resetItemsToSkip() {
        mRedeemFreeItemsToSkip.clear();
    }
}
