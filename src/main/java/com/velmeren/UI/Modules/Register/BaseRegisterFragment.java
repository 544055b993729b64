package com.velmeren.UI.Modules.Register;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.core.util.Pair;
import androidx.core.util.Predicate;
import androidx.core.util.Supplier;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomPaymentMethod;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEntityLock;
import com.velmeren.DB.Models.DBExternalMapping;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBKitchenDisplay;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderRequest;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBTaxCategory;
import com.velmeren.DB.Models.DBTimeClockSettings;
import com.velmeren.DB.Models.DBTip;
import com.velmeren.DB.Models.DBTipSettings;
import com.velmeren.DB.Models.Restaurant.DBSentToKitchen;
import com.velmeren.Devices.LocationHelper;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Extensions.ViewsKt;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Intents.ActivateModuleIntentBuilder;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.Helpers.Update.Migration.MigrationCoordinator;
import com.velmeren.R;
import com.velmeren.Syncronization.Enablers.NetworkCommunicationSetup;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Managers.AstroRewardsSyncManager;
import com.velmeren.Syncronization.Managers.OrdersSyncManager;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.Syncronization.Specific.Astro.AstroHelper;
import com.velmeren.Syncronization.Specific.Astro.CancelAstroOffersTask;
import com.velmeren.Syncronization.Specific.Astro.GetAstroRewardsTask;
import com.velmeren.Syncronization.Specific.CustomerBonuses.GetBonusAmountTask;
import com.velmeren.Syncronization.Specific.CustomerSearchSyncManager;
import com.velmeren.Syncronization.Specific.CustomerSearchTask;
import com.velmeren.Syncronization.Specific.EZLinks.EZLinksSyncManager;
import com.velmeren.Syncronization.Specific.GetAvalaraTaxTask;
import com.velmeren.Syncronization.Specific.Promotions.ValidatePromotionTask;
import com.velmeren.Syncronization.Specific.Punchh.PunchhBalanceTask;
import com.velmeren.Syncronization.Specific.Punchh.PunchhManager;
import com.velmeren.Syncronization.Specific.Sumup.SumUpManager;
import com.velmeren.Syncronization.Specific.Sumup.SumupDiscountConfirmationFragment;
import com.velmeren.Syncronization.Specific.Sumup.SumupDiscountConfirmationPopup;
import com.velmeren.Syncronization.Specific.Synergy.SynergyOperationTask;
import com.velmeren.Syncronization.Specific.TeeSheet.TeeSheetCheckIn;
import com.velmeren.Syncronization.Specific.TeeSheet.TeeSheetCustomer;
import com.velmeren.Syncronization.Specific.Thanx.ThanxManager;
import com.velmeren.Syncronization.Specific.Thanx.ThanxUserTask;
import com.velmeren.UI.Modules.Booking.BookingFragment;
import com.velmeren.UI.Modules.Booking.Settings.BookingInfoHelper;
import com.velmeren.UI.Modules.CustomerDisplay.Order.CustomerInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.TipsInfo;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.UI.Modules.Register.Payments.PaymentsFragmentDialog;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.SynergyBalanceCheckPopup;
import com.velmeren.UI.Modules.Register.Subpages.Astro.AstroRewardsPopup;
import com.velmeren.UI.Modules.Register.Subpages.Drawer.CloseSummary.DrawerCloseSummaryPopup;
import com.velmeren.UI.Modules.Register.Subpages.Drawer.DrawerDialog;
import com.velmeren.UI.Modules.Register.Subpages.Drawer.Entry.DrawerEntryContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.GiftCard.GiftCardBalanceContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.Installments.InstallmentsContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.AgeVerificationPopupFragment;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.dialog.InventoryPopupFragment;
import com.velmeren.UI.Modules.Register.Subpages.OrderNotes.OrderNotesContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.OrderType.OrderTypeContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsDialog;
import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Modules.Register.Subpages.SearchInventory.SearchInventoryContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.ShiftReport.ShiftReportPopup;
import com.velmeren.UI.Modules.Register.Subpages.Tips.TipsContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.Valutec.ValutecRegisterSubpage;
import com.velmeren.UI.Modules.Restaurant.SplitBill.SplitBillPopup;
import com.velmeren.UI.RootPage.RootActivity;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterFragment;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterPopup;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Tips.TipsPopupFragment;
import com.velmeren.UI.Shared.Tips.WaitingTipsPopupFragment;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.Webservice.ICJsonTask;
import com.velmeren.isskit.Webservice.WebTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRegisterFragment extends ModuleDetailFragment
        implements PaymentsFragmentDialog.EventListener, InventoryPopupFragment.EventListener,
                   TipsPopupFragment.EventListener, WaitingTipsPopupFragment.EventListener {
    /**
     * Settings key holding the user's drag-reordered options menu as a JSON array of SubpageType
     * constant names. saveOrderToPreferences writes it when the options dialog is dismissed, and
     * restoreDisplayOrder reads it back.
     */
    private final static String SUBPAGE_TYPE_DISPLAY_ORDERS_KEY = "SUBPAGE_TYPE_DISPLAY_ORDERS_KEY";

    /**
     * Entries of the register options menu. Each one pairs a title string, a menu label string and
     * an optional RegisterSubPageFragment class. Entries with a null class have no subpage
     * fragment, so they must be handled by code such as onOrderOptionSelected instead of being
     * opened as a subpage.
     */
    public enum SubpageType {
        OrderNotes(R.string.register_order_notes, OrderNotesContainerFragment.class),
        AgeVerification(R.string.age_verification, null),
        Tips(R.string.tips, TipsContainerFragment.class),
        DrawerEntry(R.string.register_subpage_drawer_entry, DrawerEntryContainerFragment.class),
        DrawerOpen(R.string.drawer_open, null),
        DrawerClose(R.string.drawer_close, null),
        ReprintZReport(R.string.reprint_z_report, null),
        PreviewReceipt(R.string.order_preview, null),
        PrintCheck(R.string.order_print_check, null),
        SplitCheck(R.string.order_split_check, null),
        SearchInventory(R.string.register_subpage_search_inventory, SearchInventoryContainerFragment.class),
        Valutec(R.string.register_subpage_valutec, ValutecRegisterSubpage.class),
        Shipping(R.string.register_subpage_shipping, OrderTypeContainerFragment.class),
        PinPadCloseBatch(R.string.pinpad_settings_close_batch, null),
        PinPadForceAuth(R.string.pinpad_settings_force_auth, null),
        Installments(R.string.installments, InstallmentsContainerFragment.class),
        GiftCardBalance(R.string.register_subpage_gift_card, GiftCardBalanceContainerFragment.class),
        CheckRewards(R.string.check_rewards, null),
        /**
         * OrderType is the only entry built with the three-argument constructor, so its menu label
         * (change_order_type_details) differs from its title.
         */
        OrderType(R.string.restaurant_order_type, R.string.change_order_type_details, OrderTypeContainerFragment.class),
        ShiftReport(R.string.shift_report, null),
        XReport(R.string.x_report, null),
        ProductEdit(R.string.product_edit, null),
        VoidOrder(R.string.void_order, null),
        OrderReference(R.string.edit_order_reference, null),
        AstroRewards(R.string.astro_rewards, null),
        AstroProfile(R.string.astro_profile, null),
        ;

        /**
         * Public and not final, so any assignment changes the class for every user of this enum
         * constant across the whole process.
         */
        public Class<? extends RegisterSubPageFragment> subpageClass;
        /**
         * Mutable state on an enum singleton. restoreDisplayOrder overwrites it on each call, so
         * its value reflects the last list that was sorted, not a position private to one menu.
         */
        public int displayOrder = 1;
        public final int titleId;
        public final int menuOptionResId;

        /**
         * Uses the title resource as the menu label too; for example Tips shows R.string.tips both
         * as its title and in the options menu.
         */
        SubpageType(int titleId, Class<? extends RegisterSubPageFragment> subpageClass) {
            this(titleId, titleId, subpageClass);
        }

        SubpageType(int titleId, int menuOptionResId, Class<? extends RegisterSubPageFragment> subpageClass) {
            this.titleId = titleId;
            this.menuOptionResId = menuOptionResId;
            this.subpageClass = subpageClass;
        }

        /**
         * Only OrderType with a non-null order that already has an order type gets a dynamic
         * label, built by formatting change_order_type_details_format with the type's name. A null
         * order, a missing order type or any other entry falls back to the static menu label.
         */
        public String getMenuOptionTitle(DBOrder order) {
            if (this == SubpageType.OrderType && order != null) {
                DBOrderType orderType = order.getOrderType();
                if (orderType != null) {
                    return String.format(LocalizationManager.getString(R.string.change_order_type_details_format), orderType.orderTypeName);
                }
            }
            return LocalizationManager.getString(menuOptionResId);
        }

        /**
         * Returns the localized title. The options adapter shows this text, and
         * restoreDisplayOrder sorts alphabetically on it, so the default menu order depends on the
         * current locale.
         */
        @Override
        public String toString() {
            return LocalizationManager.getString(this.titleId);
        }
    }

    /**
     * RecyclerView adapter over a list it does not copy. moveItem reorders that list in place, so
     * getItems hands back the user's current arrangement for saving when the dialog closes.
     */
    public static class OrderOptionsAdapter extends RecyclerView.Adapter<OrderOptionsAdapter.ViewHolder> {
        private List<SubpageType> mSubPageTypes;
        /**
         * Invoked with a null AdapterView and an id of 0, because a RecyclerView has no
         * AdapterView to pass; only the view and position arguments carry data.
         */
        AdapterView.OnItemClickListener mListener;

        public OrderOptionsAdapter(List<SubpageType> subPageTypes, AdapterView.OnItemClickListener listener) {
            this.mSubPageTypes = subPageTypes;
            this.mListener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself; the parent
            // is still passed so the row's layout params are resolved.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_options_menu, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull OrderOptionsAdapter.ViewHolder holder, int position) {
            SubpageType subpageType = mSubPageTypes.get(position);
            holder.mTextView.setText(subpageType.toString());
            // The tag carries the SubpageType itself, and the click handler in onShowOrderOptions
            // reads the tag rather than relying on the position.
            holder.itemView.setTag(subpageType);
            // The position captured here is the one at bind time; the handler in
            // onShowOrderOptions identifies the option through the view tag instead.
            View.OnClickListener listener = v -> mListener.onItemClick(null, v, position, 0);
            holder.itemView.setOnClickListener(listener);
        }

        @Override
        public int getItemCount() {
            return mSubPageTypes.size();
        }

        public List<SubpageType> getItems() {
            return mSubPageTypes;
        }

        /**
         * Moves an item by repeated adjacent swaps so the items between shift by one. Example: on
         * [A,B,C,D], moving 1 to 3 swaps (1,2) giving [A,C,B,D], then (2,3) giving [A,C,D,B].
         * Equal positions perform no swaps but still send the move notification.
         */
        public void moveItem(int fromPosition, int toPosition) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mSubPageTypes, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mSubPageTypes, i, i - 1);
                }
            }
            // Only a move is notified, so rows animate to their new places without being rebound.
            notifyItemMoved(fromPosition, toPosition);
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Looks up android.R.id.text1, so the item_options_menu layout must contain a TextView
             * with that id.
             */
            public TextView mTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                mTextView = itemView.findViewById(android.R.id.text1);
            }
        }
    }

    /**
     * Strategy for one loyalty program. isValid decides whether the customer and order info carry
     * enough contact data to query the program, and createTask builds the WebTask whose completion
     * callback fills customerInfo and then runs invalidateCallback. LoyaltyBonusFetcherFactory
     * picks the implementation and checkRewardsAmount hands the resulting task to the cart
     * fragment.
     */
    public interface LoyaltyBonusFetcher {
        boolean isValid(DBCustomer customer, DBOrder order, DBOrder.OrderCustomerInfo customerInfo);
        WebTask createTask(DBCustomer customer, DBOrder order, DBOrder.OrderCustomerInfo customerInfo,
                           BaseRegisterFragment fragment, @NonNull Runnable invalidateCallback);
    }

    public static class LoyaltyBonusFetcherFactory {
        /**
         * Maps a program test to a fetcher factory. HashMap iteration order is not defined, so
         * lookup assumes at most one predicate matches a given program; with more than one match
         * the chosen fetcher would depend on hash order.
         */
        private final static Map<Predicate<DBLoyaltyProgram>, Supplier<LoyaltyBonusFetcher>> registry = new HashMap<>();

        static {
            registry.put(DBLoyaltyProgram::isThanx, ThanxBonusFetcher::new);
            registry.put(DBLoyaltyProgram::isPunchh, PunchhBonusFetcher::new);
            registry.put(DBLoyaltyProgram::isSynergy, SynergyBonusFetcher::new);
            registry.put(DBLoyaltyProgram::isBuiltIn, BuiltInBonusFetcher::new);
        }

        /**
         * Tests each registered predicate against the program and returns a new fetcher from the
         * first match's supplier, so callers get a fresh instance every time. Returns null when no
         * predicate matches.
         */
        public static LoyaltyBonusFetcher getBonusFetcherForProgram(DBLoyaltyProgram loyaltyProgram) {
            for (Map.Entry<Predicate<DBLoyaltyProgram>, Supplier<LoyaltyBonusFetcher>> entry : registry.entrySet()) {
                if (entry.getKey().test(loyaltyProgram)) {
                    return entry.getValue().get();
                }
            }
            return null;
        }

        /**
         * Builds the loyalty balance task for the customer on this order, or returns null. No task
         * is made without an order or while the customer display server has connected clients. The
         * fetcher is the configured program's when company loyalty is enabled and the bonus type
         * is loyalty, otherwise a built-in store-credit fetcher; its callback attaches the filled
         * customer info to the order and refreshes the cart.
         */
        public static WebTask getBonusAmountTask(DBCustomer customer, DBOrder order, BaseRegisterFragment fragment) {
            if (order == null || CustomerDisplayServer.getInstance().hasConnectedClients()) {
                return null;
            }

            final DBOrder.OrderCustomerInfo currentInfo = order.getCustomerInfo();
            // The fetcher works on actualInfo. If the order already had customer info, changes
            // land on the order at once; if a new object was created here, it reaches the order
            // only when invalidateCallback runs setCustomerInfo.
            final DBOrder.OrderCustomerInfo actualInfo = currentInfo != null ? currentInfo : new DBOrder.OrderCustomerInfo();

            // Only blank fields are filled from the customer record, so values already on the
            // order's customer info take precedence. customer must be non-null, since its fields
            // are read without a check.
            if (TextUtils.isEmpty(actualInfo.firstName)) {
                actualInfo.firstName = customer.firstName;
            }

            if (TextUtils.isEmpty(actualInfo.lastName)) {
                actualInfo.lastName = customer.lastName;
            }

            if (TextUtils.isEmpty(actualInfo.cellPhone)) {
                actualInfo.cellPhone = customer.cellPhone;
            }

            if (TextUtils.isEmpty(actualInfo.email)) {
                actualInfo.email = customer.email;
            }

            final DBCompany company = DBCompany.currentCompany();
            LoyaltyBonusFetcher loyaltyBonusFetcher;

            // Example: a company with loyalty enabled, bonus type loyalty and a Punchh program
            // gets a new PunchhBonusFetcher from the registry; a company with loyalty disabled
            // gets a BuiltInBonusFetcher for StoreCredit regardless of program.
            if (company != null && company.isLoyaltyProgramEnabled() && DBCustomer.BonusType.isLoyalty()) {
                loyaltyBonusFetcher = LoyaltyBonusFetcherFactory.getBonusFetcherForProgram(DBLoyaltyProgram.currentProgram());
            } else {
                loyaltyBonusFetcher = new BuiltInBonusFetcher(DBCustomer.BonusType.StoreCredit);
            }

            // A program with no registered fetcher, or a customer without the contact data the
            // fetcher needs, yields no task.
            if (loyaltyBonusFetcher != null && loyaltyBonusFetcher.isValid(customer, order, actualInfo)) {
                // Runs from the fetcher's completion callback after customerInfo was updated,
                // storing the info on the order before the cart redraws.
                return loyaltyBonusFetcher.createTask(customer, order, actualInfo, fragment, () -> {
                    order.setCustomerInfo(actualInfo);
                    fragment.invalidateShoppingCart();
                });
            }

            return null;
        }
    }

    /**
     * Thanx lookups need at least one phone number or email, taken from the customer record or
     * from the order's customer info.
     */
    public static class ThanxBonusFetcher implements LoyaltyBonusFetcher {
        @Override
        public boolean isValid(DBCustomer customer, DBOrder order, DBOrder.OrderCustomerInfo customerInfo) {
            return !TextUtils.isEmpty(customer.cellPhone) || !TextUtils.isEmpty(customerInfo.cellPhone) ||
                    !TextUtils.isEmpty(customer.email) || !TextUtils.isEmpty(customerInfo.email);
        }

        @Override
        public WebTask createTask(DBCustomer customer, DBOrder order, DBOrder.OrderCustomerInfo customerInfo,
                                  BaseRegisterFragment fragment, @NonNull Runnable invalidateCallback) {
            // On success stores the loyalty info when present, the Thanx user id and the selected
            // reward id when a reward is selected. On failure it logs and records the failure in
            // rewardAmount using INVALID_REWARDS_AMOUNT. Both paths then report the task finished
            // to the cart fragment and run invalidateCallback.
            final TaskWithResultCompletionListener<ThanxManager.UserResponse> listener =
                    (task, success, errorMessage, userResponse) -> {
                if (success && userResponse != null) {
                    if (userResponse.loyaltyInfo != null) {
                        customerInfo.setLoyaltyInfo(userResponse.loyaltyInfo);
                    }
                    customerInfo.thanxUserId = userResponse.user.id;
                    if (userResponse.selectedReward != null) {
                        customerInfo.thanxRewardId = userResponse.selectedReward.id;
                    }
                } else {
                    customerInfo.rewardAmount = DBOrder.OrderCustomerInfo.INVALID_REWARDS_AMOUNT;
                    LogManager.log(new Exception(errorMessage));
                }

                final BaseShoppingCartFragment shoppingCartFragment = fragment.getShoppingCartFragment();
                if (shoppingCartFragment != null) {
                    shoppingCartFragment.finishDataLoadingRequest(task);
                }

                invalidateCallback.run();
            };

            // The request takes phone and email from customerInfo; getBonusAmountTask has already
            // copied them from the customer record where they were blank.
            ThanxManager.UserRequest request = new ThanxManager.UserRequest();
            request.setCustomerId(customer.serverId);
            request.setCellphone(customerInfo.cellPhone);
            request.setEmail(customerInfo.email);

            return new ThanxUserTask(request, listener);
        }
    }

    /**
     * Synergy lookups are keyed by phone number only, so email alone does not make the fetcher
     * valid.
     */
    public static class SynergyBonusFetcher implements LoyaltyBonusFetcher {
        @Override
        public boolean isValid(DBCustomer customer, DBOrder order, DBOrder.OrderCustomerInfo customerInfo) {
            return !TextUtils.isEmpty(customer.cellPhone) || !TextUtils.isEmpty(customerInfo.cellPhone);
        }

        @Override
        public WebTask createTask(DBCustomer customer, DBOrder order, DBOrder.OrderCustomerInfo customerInfo,
                                  BaseRegisterFragment fragment, @NonNull Runnable invalidateCallback) {
            // Success stores the returned loyalty info only when non-null; an error logs and marks
            // rewardAmount invalid. Both paths end with invalidateCallback so the cart reflects
            // the outcome.
            final Callback<CustomerInfo.LoyaltyInfo> callback = new Callback<CustomerInfo.LoyaltyInfo>() {
                @Override
                public void onSuccess(CustomerInfo.LoyaltyInfo loyaltyInfo) {
                    if (loyaltyInfo != null) {
                        customerInfo.setLoyaltyInfo(loyaltyInfo);
                    }
                    invalidateCallback.run();
                }

                @Override
                public void onError(Exception e) {
                    LogManager.log(e);
                    customerInfo.rewardAmount = DBOrder.OrderCustomerInfo.INVALID_REWARDS_AMOUNT;
                    invalidateCallback.run();
                }
            };

            // Uses customerInfo.cellPhone; isValid also accepts a phone only on the customer
            // record because getBonusAmountTask copied it into customerInfo when the info's field
            // was blank.
            return SynergyOperationTask.createAmountRequest(customerInfo.cellPhone, callback);
        }
    }

    /**
     * Same validity rule as the Thanx fetcher: a phone or an email from either source.
     */
    public static class PunchhBonusFetcher implements LoyaltyBonusFetcher {
        @Override
        public boolean isValid(DBCustomer customer, DBOrder order, DBOrder.OrderCustomerInfo customerInfo) {
            return !TextUtils.isEmpty(customer.cellPhone) || !TextUtils.isEmpty(customerInfo.cellPhone) ||
                    !TextUtils.isEmpty(customer.email) || !TextUtils.isEmpty(customerInfo.email);
        }

        @Override
        public WebTask createTask(DBCustomer customer, DBOrder order, DBOrder.OrderCustomerInfo customerInfo,
                                  BaseRegisterFragment fragment, @NonNull Runnable invalidateCallback) {
            // Success requires a non-null response carrying loyalty info; anything else counts as
            // a failure, is logged and sets INVALID_REWARDS_AMOUNT. The task is then reported
            // finished to the cart fragment and the cart is refreshed.
            final TaskWithResultCompletionListener<PunchhManager.BalanceResponse> listener =
                    (task, success, errorMessage, response) -> {
                if (success && response != null && response.loyaltyInfo != null) {
                    customerInfo.setLoyaltyInfo(response.loyaltyInfo);
                } else {
                    customerInfo.rewardAmount = DBOrder.OrderCustomerInfo.INVALID_REWARDS_AMOUNT;
                    LogManager.log(new Exception(errorMessage));
                }

                final BaseShoppingCartFragment shoppingCartFragment = fragment.getShoppingCartFragment();
                if (shoppingCartFragment != null) {
                    shoppingCartFragment.finishDataLoadingRequest(task);
                }

                invalidateCallback.run();
            };

            // Queries by the customer's server id together with the phone and email from
            // customerInfo; the first argument is passed as null.
            return new PunchhBalanceTask(null, customer.serverId, customerInfo.cellPhone,
                    customerInfo.email, listener);
        }
    }

    /**
     * Fetches rewards and store credit from the built-in program. The no-argument constructor,
     * used by the registry supplier, asks for Loyalty; the fallback path in getBonusAmountTask
     * passes StoreCredit explicitly.
     */
    public static class BuiltInBonusFetcher implements LoyaltyBonusFetcher {
        private final DBCustomer.BonusType bonusType;

        public BuiltInBonusFetcher() {
            this.bonusType = DBCustomer.BonusType.Loyalty;
        }

        public BuiltInBonusFetcher(DBCustomer.BonusType bonusType) {
            this.bonusType = bonusType;
        }

        @Override
        public boolean isValid(DBCustomer customer, DBOrder order, DBOrder.OrderCustomerInfo customerInfo) {
            // Valid only for a customer accepted by isValidSyncedCustomer, because the request is
            // keyed by the customer's server id.
            return DBCustomer.isValidSyncedCustomer(customer);
        }

        @Override
        public WebTask createTask(DBCustomer customer, DBOrder order, DBOrder.OrderCustomerInfo customerInfo,
                                  BaseRegisterFragment fragment, @NonNull Runnable invalidateCallback) {
            final TaskWithResultCompletionListener<GetBonusAmountTask.Response> listener =
                    (task, success, errorMessage, response) -> {
                // On success the loyalty info is built from the response's rewards and store
                // credit, with the server id turned into a string and the fetcher's bonus type
                // attached; on failure rewardAmount gets the invalid marker.
                if (success) {
                    String customerId = String.valueOf(customer.serverId);
                    customerInfo.setLoyaltyInfo(new CustomerInfo.LoyaltyInfo(
                            customerId, response.rewards, response.storeCredit, bonusType));
                } else {
                    LogManager.log(new Exception(errorMessage));
                    customerInfo.rewardAmount = DBOrder.OrderCustomerInfo.INVALID_REWARDS_AMOUNT;
                }
                invalidateCallback.run();
            };

            return new GetBonusAmountTask(customer.serverId, bonusType, listener);
        }
    }

    /**
     * Detail pane toggled on phone layouts by showDetailFragment and hideDetailFragment; while it
     * is visible, cart refreshes also update the item-count title.
     */
    protected View mDetailContainer;
    /**
     * Inventory popup opened from the phone "add items" action; showDetailFragment dismisses it
     * and clears the field.
     */
    protected InventoryPopupFragment mInventoryPopupFragment;
    /**
     * Options dialog currently on screen; the item click handler dismisses it and clears the field
     * before acting on the chosen option.
     */
    private AlertDialog mOptionsDialog;

    protected abstract DBOrder createEmptyOrder();
    protected abstract com.velmeren.Configuration.Module.Type getModuleType();
    protected abstract BaseShoppingCartFragment getShoppingCartFragment();
    /**
     * Returns whether the order is valid; requestAvalaraTaxIfNeeded calls it with a null runnable
     * and only reads the result.
     */
    protected abstract boolean validateOrder(Runnable runnable);
    public abstract void onOrderItemSelected(DBOrderItem orderItem);
    protected abstract void onBuyAgain(DBProductService productService);
    protected abstract void setOrderCustomer(DBCustomer customer, boolean withReset);
    /**
     * Four-flag variant; processOrderRequest and the customer-display receiver use it with silent
     * set to false.
     */
    protected abstract void setOrderCustomer(DBCustomer customer, boolean relayImmediately, boolean reload, boolean silent);
    protected abstract void clearOrderCustomer();
    protected abstract void validateOrderAndRunIfValid(Runnable runnable);
    protected abstract void onPutHoldAllowed(Runnable runnable);
    protected abstract void processBuyAgainCustomer(Object buyAgainCustomer);
    protected abstract void resumeTicketWithBalance(DBOrder orderWithBalance);
    protected abstract void onMembershipRefund(DBMembershipInfo membershipInfo, Double refundAmount);
    /**
     * Opens a subpage of the given fragment class; the returned int is not used by the callers
     * here.
     */
    public abstract int addRegisterSubPage(Class<? extends ICFragment> fragmentClass);

    /**
     * Default is false; subclasses that show item details override it so showAstroRewardsDialog
     * can return without opening the rewards popup.
     */
    protected boolean isItemDetailsOpened() {
        return false;
    }

    /**
     * @param productService Product Service
     * @return The new OrderItem linked to this product service
     */
    protected DBOrderItem addProductService(DBProductService productService) throws Exception {
        // Delegates with the quantity-on-hand warning enabled; addTeeProCheckInsFromList adds
        // check-in products through this form.
        return addProductService(productService, true);
    }

    protected abstract DBOrderItem addProductService(DBProductService productService,
                                                     boolean warnAboutQuantityOnHand) throws Exception;

    /**
     * Current order. In the code here it is assigned only by setOrder, which also records the
     * order's ids for the transaction setting and the customer display server.
     */
    protected DBOrder mOrder;
    /**
     * Non-null while a payment dialog is open. Customer-display receivers, showPaymentsDialog and
     * observeSumupEvents check it, and it is cleared on completion, cancellation, a closed-state
     * broadcast or detected dismissal.
     */
    private PaymentsFragmentDialog mPaymentsDialog;
    /**
     * Waiting popup shown while tips are entered on the customer display; its dismiss listener
     * clears the field and onTipAmountSelected closes it.
     */
    private WaitingTipsPopupFragment mWaitingTipsPopup;

    /**
     * Set by subclasses to request a rain-check refund; onChargeButtonPressed resets it and
     * showPaymentsDialog copies it onto the order before resetting it again.
     */
    protected boolean mRainCheckRefundRequested = false;

    /**
     * In-flight loyalty balance task; checkRewardsAmount stops the previous one before replacing
     * it.
     */
    private WebTask mBonusAmountTask = null;
    /**
     * Non-null while promotion validation runs, which makes validatePromotionsOnServerIfNeeded
     * return true without starting a second request.
     */
    private ValidatePromotionTask mValidatePromotionTask = null;
    /**
     * Non-null while the tax request runs, which makes requestAvalaraTaxIfNeeded return true
     * without starting a second request.
     */
    private GetAvalaraTaxTask mGetAvalaraTaxTask = null;

    /**
     * Raised for a short time by blockAddingItemsForMillis when an order is resumed through
     * processInfoForPage; subclasses read it through isAddingProductsBlocked.
     */
    private boolean isAddingProductsBlocked = false;

    /**
     * What the customer display is doing with customer data: nothing, the customer typing data in,
     * or reward data still loading.
     */
    enum CustomerDisplayActivityStatus {
        None,
        DataEntering,
        DataLoading
    }

    private CustomerDisplayActivityStatus mCustomerDisplayActivityStatus = CustomerDisplayActivityStatus.None;

    public CustomerDisplayActivityStatus getCustomerDisplayActivityStatus() {
        return mCustomerDisplayActivityStatus;
    }

    /**
     * Returns early on an unchanged status, so the log records only real transitions.
     */
    public void setCustomerDisplayActivityStatus(CustomerDisplayActivityStatus activityStatus) {
        if (mCustomerDisplayActivityStatus == activityStatus) {
            return;
        }

        mCustomerDisplayActivityStatus = activityStatus;
        LogManager.log("CD activity status changed to: %s", activityStatus);
    }

    public PaymentsFragmentDialog getPaymentsDialog() {
        return mPaymentsDialog;
    }

    /**
     * Each change re-evaluates Sumup observation: a non-null dialog unregisters the three Sumup
     * sticky receivers and null registers them again, both after the delay in observeSumupEvent.
     */
    public void setPaymentsDialog(PaymentsFragmentDialog paymentsDialog) {
        mPaymentsDialog = paymentsDialog;

        observeSumupEvents(true);
    }

    /**
     * Loads deposit orders first when needed, then resets the cart state (setDepositOrdersIfNeeded
     * may have set it to Loading), shows the payments dialog full screen as a child fragment and
     * records it so the guards treat payment as in progress.
     */
    private void prepareShowingPaymentsDialog(final DBOrder order, PaymentsFragmentDialog.EventListener listener) {
        setDepositOrdersIfNeeded(order, () -> {
            BaseShoppingCartFragment shoppingCartFragment = getShoppingCartFragment();
            if (shoppingCartFragment != null) {
                shoppingCartFragment.setState(BaseShoppingCartFragment.State.Default);
            }

            PaymentsFragmentDialog dialog = PaymentsFragmentDialog.create(order, listener);
            dialog.setFullScreen(true);
            dialog.show(getChildFragmentManager().beginTransaction(), "PAYMENTS_DIALOG_TAG");

            setPaymentsDialog(dialog);
        });
    }

    /**
     * Recovers from a dialog that was dismissed without its callbacks releasing it; without this,
     * the "already open" checks in showPaymentsDialog and refundOrder would block every later
     * payment.
     */
    private void releasePaymentsDialogIfDismissed() {
        PaymentsFragmentDialog dialog = getPaymentsDialog();

        if (dialog != null && dialog.isDismissed()) {
            LogManager.log("Payment dialog was dismissed without being released: %s, releasing...", dialog);
            setPaymentsDialog(null);
        }
    }

    /**
     * Only an order that has a previous order and no deposit orders yet needs a download. The cart
     * shows Loading meanwhile, and the runnable runs once in every path, including after a failed
     * download, in which case payment continues without deposit orders.
     */
    private void setDepositOrdersIfNeeded(DBOrder order, Runnable runnable) {
        DBOrder previousOrder = order.getPreviousOrder();

        if (previousOrder == null || order.getDepositOrders() != null) {
            runnable.run();
            return;
        }

        BaseShoppingCartFragment shoppingCartFragment = getShoppingCartFragment();
        if (shoppingCartFragment != null) {
            shoppingCartFragment.setState(BaseShoppingCartFragment.State.Loading);
        }

        OrdersSyncManager.downloadDepositOrdersIfNeeded(previousOrder, new Callback<List<DBOrder>>() {
            @Override
            public void onSuccess(List<DBOrder> result) {
                order.seDepositOrders(result);
                runnable.run();
            }

            @Override
            public void onError(Exception e) {
                LogManager.log(e);
                runnable.run();
            }
        });
    }

    /**
     * Handles terminal SDK connection changes. The sticky event is cleared so it is not delivered
     * again. A connected state dismisses any disconnect alert; a disconnected state shows one
     * alert offering to reconnect.
     */
    private final BroadcastReceiver mSumUpSdkStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BroadcastManager.clearStickyBroadcast("SUMUP_CHANGED_SDK_STATE");

            boolean isConnected = SumUpManager.SDKState.Companion
                    .fromValue(intent.getStringExtra("SUMUP_SDK_STATE_KEY"))
                    .isConnected();

            if (isConnected) {
                if (mSumUpSdkDisconnectedAlert != null) {
                    mSumUpSdkDisconnectedAlert.dismiss();
                    mSumUpSdkDisconnectedAlert = null;
                }

                return;
            }

            // At most one disconnect alert at a time; repeated disconnect events while it is shown
            // are ignored.
            if (BaseRegisterFragment.this.mSumUpSdkDisconnectedAlert != null) {
                return;
            }

            // Reconnects and clears the field so a later disconnect can show a fresh alert.
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SumUpManager.reconnect();

                    mSumUpSdkDisconnectedAlert = null;
                }
            };

            mSumUpSdkDisconnectedAlert = ICAlertDialog.alert(R.string.app_general_warning,
                    Integer.valueOf(R.string.customer_terminal_disconnected), Integer.valueOf(R.string.app_general_cancel),
                    Integer.valueOf(R.string.app_general_connect),
                    null, null, onClickListener, null
            );
        }
    };

    /**
     * Reacts to terminal transaction states. Any existing warning is dismissed first, then a
     * waiting-for-tips alert or an offline accept/decline alert is shown for the states that need
     * one; other states only clear the alert.
     */
    private final BroadcastReceiver mSumUpTransactionStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.hasExtra("TRANSACTION_STATE_KEY")) {
                return;
            }

            SumUpManager.TransactionState transactionState =
                    SumUpManager.TransactionState.fromValue(
                            intent.getStringExtra("TRANSACTION_STATE_KEY")
                    );

            // Only dismisses the alert; the field is cleared by the dismiss listener each alert
            // installs when it is created.
            clearSumUpAlert();

            // While the customer is choosing a tip on the terminal, the employee sees a waiting
            // alert. The skip button is offered only when tip settings allow skipping on the
            // employee side; otherwise its label is null.
            if (transactionState == SumUpManager.TransactionState.ScreenTips) {
                DialogInterface.OnClickListener skipButtonClickListener = (dialog, which) ->
                        SumUpManager.skipWaitingForUserAction(new Callback<Object>() {
                            @Override
                            public void onSuccess(Object result) {
                                clearSumUpAlert();
                            }

                            @Override
                            public void onError(Exception e) {
                                ICAlertDialog.toastError(R.string.sumup_comunication_error_message);
                            }
                        });

                mSumUpWarningAlert = ICAlertDialog.alert(
                    R.string.app_general_warning, Integer.valueOf(R.string.waiting_for_tips),
                    Integer.valueOf(R.string.wait),
                    DBTipSettings.currentTipSettings().allowToSkipTipOnEmployeeSide ? Integer.valueOf(R.string.action_skip) : null,
                    null, null,
                    skipButtonClickListener, null
                );

                mSumUpWarningAlert.setOnDismissListener(dialogInterface -> mSumUpWarningAlert = null);
            }

            // The terminal is offline and asks whether to defer the transaction; accept and
            // decline send the matching action request with an empty callback.
            if (transactionState == SumUpManager.TransactionState.PendingOfflineSelection) {
                DialogInterface.OnClickListener acceptButtonClickListener = (dialog, which) ->
                        SumUpManager.runAction(
                            SumUpManager.ActionRequest.AcceptDeferredTransaction,
                            new Callback<>()
                        );

                DialogInterface.OnClickListener declineButtonClickListener = (dialog, which) ->
                    SumUpManager.runAction(
                        SumUpManager.ActionRequest.DeclineDeferredTransaction,
                        new Callback<>()
                );

                mSumUpWarningAlert = ICAlertDialog.alert(
                        R.string.app_general_warning, Integer.valueOf(R.string.sumup_device_is_offline),
                    null,
                    Integer.valueOf(R.string.app_general_accept), Integer.valueOf(R.string.app_general_decline),
                    null,
                        acceptButtonClickListener, declineButtonClickListener
                );

                mSumUpWarningAlert.setOnDismissListener(dialogInterface -> mSumUpWarningAlert = null);
            }
        }
    };

    private AlertDialog mSumUpSdkDisconnectedAlert;
    private AlertDialog mSumUpWarningAlert;

    /**
     * Reacts to order changes made elsewhere. Orders are matched by temporaryOrderId, and only a
     * change to the order currently in the register is pushed to customer-facing displays.
     */
    private BroadcastReceiver mOrderUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final DBOrder updatedOrder = (DBOrder) intent.getSerializableExtra("ORDER_KEY");
            final DBOrder order = getOrder();
            if (updatedOrder == null || order == null) {
                return;
            }
            if (updatedOrder.temporaryOrderId.equals(order.temporaryOrderId)) {
                // The current order was changed elsewhere, update it on customer facing displays
                getShoppingCartFragment().sendUpdatedOrderToCustomerFacingDisplaysIfNeeded();
            }
        }
    };

    /**
     * Before a migration uploads data, a non-empty, enabled current-company cart is saved on hold
     * and replaced by a new order. onCartHeld is reported in every case, so the coordinator
     * proceeds even when nothing had to be held.
     */
    private final BroadcastReceiver mMigrationHoldCartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBOrder order = getOrder();
            boolean shouldHoldCart = order != null && !order.getItems().isEmpty()
                    && order.isFromCurrentCompany() && !order.isDisabled();

            if (shouldHoldCart) {
                LogManager.log("Migration > holding the cart before the upload");
                order.saveAsOnHoldAndNotify();

                // The held order must not come back through unfinished-order recovery, so its
                // saved id is removed before the new order replaces it.
                Settings.removeKey("UNFINISHED_ORDER_MID_KEY");
                BaseRegisterFragment.this.initWithNewOrder();
            }
            MigrationCoordinator.getInstance().onCartHeld();
        }
    };

    /**
     * After another user signs in on the device, the order gets the new cashier. Full-service
     * restaurants cancel or save-and-close the open order; other business types reassign the
     * salesperson to the new user.
     */
    private BroadcastReceiver mUserDidSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getOrder().setCashierId(UserSession.getInstance().getCurrentUserId());

            if (DBCompany.getCurrentBusinessType() == DBCompany.BusinessType.FullServiceRestaurant) {
                onOrderCancelRequested();
            } else {
                getOrder().assignSalesPerson(DBEmployee.getCurrentUser(), true);
            }
        }
    };

    /**
     * Clears the dialog reference when a broadcast reports a payments dialog closed. Dialogs are
     * identified by hashCode, so a close event from a different dialog instance is ignored.
     */
    private BroadcastReceiver mPaymentDialogStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isOpened = intent.getBooleanExtra("EXTRA_IS_OPENED", false);
            int hashCode = intent.getIntExtra("EXTRA_DIALOG_ID", 0);

            if (!isOpened && getPaymentsDialog() != null && hashCode == getPaymentsDialog().hashCode()) {
                setPaymentsDialog(null);
            }
        }
    };

    /**
     * Offers the pet health checkout prompt for a booking. It is skipped when the feature is off,
     * a payment is in progress, the popup is already shown or the intent carries no booking.
     */
    private BroadcastReceiver mPetHealthOfferReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BroadcastManager.clearStickyBroadcast("BOOKING_REQUEST_FOR_PET_HEALTH_OFFER");

            final boolean isOfferEnabled = DBCompany.isPetHealthPromptEnabled();
            final boolean paymentDialogOpen = getPaymentsDialog() != null;

            if (!isOfferEnabled || paymentDialogOpen) {
                return;
            }

            final boolean dialogAlreadyOpen = getChildFragmentManager().findFragmentByTag("PetHealthOfferPopup") != null;

            if (dialogAlreadyOpen) {
                return;
            }

            final DBBooking booking = BookingInfoHelper.getBookingFromIntent(intent, "BOOKING_EXTRA");

            if (booking == null) {
                return;
            }

            // The data download is asynchronous, so the fragment's resumed state and the payment
            // dialog are checked again before showing the offer.
            BookingInfoHelper.downloadPetHealthReportCardData(() -> {
                final boolean paymentDialogNotOpen = getPaymentsDialog() == null;

                if (isResumed() && paymentDialogNotOpen) {
                    BookingInfoHelper.showPetHealthOfferForCheckout(getChildFragmentManager(), booking, getOrder());
                }
            });
        }
    };

    /**
     * Adds an item chosen on the customer display. The product is found by id, by SKU, or both;
     * when both extras are present the SKU lookup replaces the id lookup. Example: id 12 and SKU
     * "X" use the product found by "X", while an empty SKU aborts even if id 12 was found.
     */
    private BroadcastReceiver mCustomerDisplayItemToBuyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogManager.logWithPrefix("FROM CD", "Item to buy received");

            BroadcastManager.clearStickyBroadcast("CUSTOMER_DISPLAY_ITEM_TO_BUY_DID_ARRIVE");

            if (getPaymentsDialog() != null) {
                LogManager.log("Payment dialog is open, order items cannot be changed, ignoring.");
                return;
            }

            DBProductService productService = null;

            if (intent.hasExtra("CUSTOMER_DISPLAY_ITEM_TO_BUY_ID_KEY")) {
                int itemId = intent.getIntExtra("CUSTOMER_DISPLAY_ITEM_TO_BUY_ID_KEY", -1);

                // -1 is the default returned when the extra cannot be read as an int, so it is
                // treated as no item.
                if (itemId == -1) {
                    return;
                }

                productService = SyncableEntity.findById(DBProductService.class, itemId);
            } else {
                productService = null;
            }

            if (intent.hasExtra("CUSTOMER_DISPLAY_ITEM_TO_BUY_SKU_KEY")) {
                String sku = intent.getStringExtra("CUSTOMER_DISPLAY_ITEM_TO_BUY_SKU_KEY");

                if (TextUtils.isEmpty(sku)) {
                    return;
                }

                productService = DBProductService.findBySku(sku, null);
            }

            if (productService == null) {
                return;
            }

            // The ad id and item source are written onto the loaded product instance before it is
            // handed to productToBuyReceived, which can then read them while adding the item.
            if (intent.hasExtra("CUSTOMER_DISPLAY_ITEM_TO_BUY_ADVERTISEMENTS_KEY")) {
                productService.adId = intent.getIntExtra("CUSTOMER_DISPLAY_ITEM_TO_BUY_ADVERTISEMENTS_KEY", 0);
            }

            if (intent.hasExtra("CUSTOMER_DISPLAY_SOURCE_OPTION")) {
                productService.itemSource = intent.getIntExtra(
                        "CUSTOMER_DISPLAY_SOURCE_OPTION", DBOrderItem.ItemSource.Register.getValue()
                );
            }

            productToBuyReceived(productService);
        }
    };

    /**
     * Handles the event when item to buy is received
     * @param productService
     */
    protected void productToBuyReceived(DBProductService productService) {

    }

    /**
     * Applies a discount picked on the customer display, unless a payment is in progress or the id
     * does not resolve to a stored discount.
     */
    private final BroadcastReceiver mCustomerDisplaySelectedDiscountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogManager.logWithPrefix("FROM CD", "Selected discount received");

            BroadcastManager.clearStickyBroadcast("CUSTOMER_DISPLAY_SELECTED_DISCOUNT_DID_ARRIVE");

            if (getPaymentsDialog() != null) {
                LogManager.log("Payment dialog is open, order items cannot be changed, ignoring.");
                return;
            }

            DBDiscount discount = getReceivedDiscount(intent);

            if (discount == null) {
                return;
            }

            selectedDiscountReceived(discount);
        }
    };

    /**
     * Removes a discount the customer deselected on the display, with the same payment-dialog and
     * lookup guards as the select path.
     */
    private final BroadcastReceiver mCustomerDisplayUnSelectedDiscountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogManager.logWithPrefix("FROM CD", "Unselected discount received");

            BroadcastManager.clearStickyBroadcast("CUSTOMER_DISPLAY_UNSELECTED_DISCOUNT_DID_ARRIVE");

            if (getPaymentsDialog() != null) {
                LogManager.log("Payment dialog is open, order items cannot be changed, ignoring.");
                return;
            }

            final DBDiscount discount = getReceivedDiscount(intent);

            if(discount == null) {
                return;
            }

            unSelectedDiscountReceived(discount);
        }
    };

    /**
     * Clears its own sticky event, then reuses the customer-display path, which also clears the
     * customer-display sticky name and reads the discount id from the same
     * CUSTOMER_DISPLAY_DISCOUNT_ID_KEY extra.
     */
    private final BroadcastReceiver mSumupSelectedDiscountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogManager.logWithPrefix("SumUp", "Selected discounts received");

            BroadcastManager.clearStickyBroadcast("SUMUP_SELECTED_DISCOUNT_DID_ARRIVE");

            mCustomerDisplaySelectedDiscountReceiver.onReceive(context, intent);
        }
    };

    /**
     * Handles a discount chosen on the terminal that has no local match. It parses the offered
     * discounts from JSON, attaches the local name where an external id matches, and asks the
     * employee to accept or skip. Accepting records the id in sumupAppliedDiscounts, so a repeated
     * event for the same id is ignored.
     */
    private final BroadcastReceiver mSumupSelectedUnmatchedDiscountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BroadcastManager.clearStickyBroadcast("SUMUP_SELECTED_UNMATCHED_DISCOUNT_DID_ARRIVE");

            final String selectedDiscountId = intent.getStringExtra("SUMUP_SELECTED_UNMATCHED_DISCOUNT_ID");
            final String selectedDiscountName = intent.getStringExtra("SUMUP_SELECTED_UNMATCHED_DISCOUNT_NAME");
            final String availableDiscountsJson = intent.getStringExtra("SUMUP_AVAILABLE_UNMATCHED_DISCOUNTS");

            LogManager.logWithPrefix("SumUp", "Selected unmatched discounts received: %s", selectedDiscountId);
            List<SumupDiscountConfirmationFragment.DiscountInfo> availableDiscounts = new ArrayList<>();
            try {
                JSONArray jsonAvailableDiscounts = new JSONArray(availableDiscountsJson);
                for (int i = 0; i < jsonAvailableDiscounts.length(); i++) {
                    JSONObject jsonDiscount = jsonAvailableDiscounts.getJSONObject(i);
                    // Each JSON entry becomes a DiscountInfo; the local name stays empty when no
                    // DBDiscount has this external id. A parse error abandons the whole event
                    // without showing the popup.
                    String discountUid = jsonDiscount.optString("uid");
                    String discountLocalName = "";
                    DBDiscount discount = DBDiscount.findByExternalId(discountUid);
                    if(discount != null) {
                        discountLocalName = discount.getName();
                    }
                    availableDiscounts.add(new SumupDiscountConfirmationFragment.DiscountInfo(discountUid,
                                    jsonDiscount.optString("name"),
                                    jsonDiscount.optString("type"),
                                    jsonDiscount.optInt("pointCost"),
                                    discountLocalName
                    ));
                }
            } catch (JSONException e) {
                LogManager.log("Failed to parse available discounts");
                LogManager.log(e);
                return;
            }

            final DBOrder order = getOrder();
            // This set belongs to the order's custom attributes, so the accept callback below
            // writes straight into the order and the check below sees earlier acceptances.
            final Set<String> sumupAppliedDiscounts = order.getCustomAttributes().sumupAppliedDiscounts;
            if (sumupAppliedDiscounts.contains(selectedDiscountId)) {
                LogManager.logWithPrefix("SumUp", "sumupAppliedDiscounts already contain " + selectedDiscountId);
                return;
            }
            final SumupDiscountConfirmationPopup discountConfirmationPopup = new SumupDiscountConfirmationPopup();
            discountConfirmationPopup.setSelectedDiscountId(selectedDiscountId);
            discountConfirmationPopup.setSelectedDiscountName(selectedDiscountName);
            discountConfirmationPopup.setAvailableDiscounts(availableDiscounts);
            discountConfirmationPopup.setEventListener(new SumupDiscountConfirmationFragment.EventListener() {
                @Override
                public void onSkipButtonPressed() {
                    LogManager.logWithPrefix("SumUp", "User chose 'Skip'");
                    SumUpManager.setLastSelectedDiscountName(null);
                    discountConfirmationPopup.dismiss();
                }

                @Override
                public void onAcceptButtonPressed(String discountId, String discountName) {
                    LogManager.logWithPrefix("SumUp", "User chose 'Accept' for discount %s", discountId);
                    sumupAppliedDiscounts.add(discountId);
                    SumUpManager.setLastSelectedDiscountName(discountName);
                    // The last selected name is stored before broadcasting, so a matching discount
                    // arrives through the regular selected-discount path.
                    SumUpManager.broadcastDiscountIfMatched(discountId);
                    discountConfirmationPopup.dismiss();
                }
            });
            discountConfirmationPopup.show(getChildFragmentManager(), "discountConfirmationPopup");
        }
    };

    /**
     * Applies the customer identified on the terminal. The external user id is stored on the order
     * even while a payment is in progress. An empty external id clears the customer and applied
     * terminal discounts; a phone already on the order is ignored; otherwise a local customer with
     * that phone is set, or the raw info is stored.
     */
    private final BroadcastReceiver mSumupCustomerArrivedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogManager.logWithPrefix("SumUp", "Customer info received");
            BroadcastManager.clearStickyBroadcast("SUMUP_CUSTOMER_INFO_DID_ARRIVE");

            final DBOrder.OrderCustomerInfo sumupOrderCustomerInfo = (DBOrder.OrderCustomerInfo) intent.getSerializableExtra("CUSTOMER_DISPLAY_CUSTOMER_INFO_ID_KEY");
            final DBOrder order = getOrder();
            if(order == null) {
                return;
            }

            LogManager.logWithPrefix("SumUp", "Setting externalUserId %s for the order %s", sumupOrderCustomerInfo.externalUserId, this);
            order.getCustomAttributes().externalUserId = sumupOrderCustomerInfo.externalUserId;

            if (getPaymentsDialog() != null) {
                LogManager.logWithPrefix("SumUp", "Payment dialog is open, customer cannot be changed, ignoring.");
                return;
            }

            // An empty external user id means the terminal has no customer, so the order customer
            // and the record of terminal-applied discounts are both reset.
            if (TextUtils.isEmpty(sumupOrderCustomerInfo.externalUserId)) {
                clearOrderCustomer();
                order.getCustomAttributes().sumupAppliedDiscounts.clear();
            }

            DBCustomer currentOrderCustomer = order.getCustomer();

            if(currentOrderCustomer != null && !TextUtils.isEmpty(sumupOrderCustomerInfo.cellPhone)
                    && Objects.equals(currentOrderCustomer.cellPhone, sumupOrderCustomerInfo.cellPhone)) {
                LogManager.logWithPrefix("SumUp", "Customer with phone %s has been already set for the order, ignoring", sumupOrderCustomerInfo.cellPhone);
                return;
            }

            DBCustomer customer = DBCustomer.findByCellPhone(sumupOrderCustomerInfo.cellPhone);
            if (customer == null) {
                order.setCustomerInfo(sumupOrderCustomerInfo);
            } else {
                // A local customer's points are overwritten with the terminal's balance, falling
                // back to 0 when the terminal sent none.
                customer.points = sumupOrderCustomerInfo.pointsBalance != null ? sumupOrderCustomerInfo.pointsBalance.intValue() : 0;
                setOrderCustomer(customer, false);
            }
            invalidateShoppingCart();
        }
    };

    /**
     * Accepts customer data from the customer display in two shapes: a full OrderCustomerInfo or
     * just a customer id. For customer info it decides whether to overwrite the order's info, sets
     * DataLoading while rewards are pending, and for some loyalty programs reconciles the order
     * customer with the phone number.
     */
    private final BroadcastReceiver mCustomerDisplayCustomerArrivedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogManager.logWithPrefix("FROM CD", "Customer info received");

            BroadcastManager.clearStickyBroadcast("CUSTOMER_DISPLAY_CUSTOMER_INFO_DID_ARRIVE");

            if (getPaymentsDialog() != null) {
                LogManager.log("Payment dialog is open, customer cannot be changed, ignoring.");
                return;
            }

            Serializable newCustomerInfoObj = intent.getSerializableExtra("CUSTOMER_DISPLAY_CUSTOMER_INFO_ID_KEY");

            CustomerDisplayActivityStatus newActivityStatus = CustomerDisplayActivityStatus.None;

            if (newCustomerInfoObj instanceof DBOrder.OrderCustomerInfo) {
                DBOrder order = getOrder();
                if (order != null) {
                    DBOrder.OrderCustomerInfo newCustomerInfo = (DBOrder.OrderCustomerInfo) newCustomerInfoObj;
                    DBOrder.OrderCustomerInfo previousCustomerInfo = order.getCustomerInfo();

                    // A null rewardAmount means the display has not loaded the reward yet, which
                    // both drives the loading status and protects an already-loaded reward below.
                    boolean needsProgressIndication = newCustomerInfo.rewardAmount == null;

                    if (previousCustomerInfo == null) {
                        order.setCustomerInfo(newCustomerInfo);
                    } else {
                        boolean isSameCustomer = false;

                        // Same customer by phone: both phones equal and the new one non-empty.
                        if (!TextUtils.isEmpty(newCustomerInfo.cellPhone) && newCustomerInfo.cellPhone.equals(previousCustomerInfo.cellPhone)) {
                            isSameCustomer = true;
                        }

                        // With Thanx, the same user id plus the same selected reward also counts
                        // as the same customer, even if the phone differs or is missing.
                        if (DBLoyaltyProgram.isThanx() && previousCustomerInfo.isThanxUserValid()) {

                            if (Objects.equals(previousCustomerInfo.thanxUserId, newCustomerInfo.thanxUserId)) {
                                if (DBLoyaltyProgram.isThanx() && previousCustomerInfo.isThanxRewardSelected() &&
                                        Objects.equals(previousCustomerInfo.thanxRewardId, newCustomerInfo.thanxRewardId)) {
                                    isSameCustomer = true;
                                }
                            }
                        }

                        // Keep the loaded reward while the same customer's reward is still being loaded
                        boolean shouldNotOverwriteCustomerInfo = isSameCustomer && needsProgressIndication
                                && previousCustomerInfo.hasValidReward();

                        if (!shouldNotOverwriteCustomerInfo) {
                            order.setCustomerInfo(newCustomerInfo);
                        }
                    }

                    if (needsProgressIndication) {
                        newActivityStatus = CustomerDisplayActivityStatus.DataLoading;
                    } else {
                        LogManager.log("newCustomerInfo.rewardAmount: %.2f", newCustomerInfo.rewardAmount);
                    }

                    // For these programs the order customer is reconciled with the phone. Example:
                    // the order has valid customer A with phone 111 and the display sends 222; if
                    // B has 222, A is cleared and B set, otherwise A is cleared and the raw info
                    // kept. Only when nothing was changed is the order pushed back to the display.
                    if (DBLoyaltyProgram.isSynergy() || DBLoyaltyProgram.isSumup() || DBLoyaltyProgram.isPunchh()) {
                        boolean shouldBroadcastToCustomer = true;
                        DBCustomer customer = order.getCustomer();

                        if (!DBCustomer.isValidCustomer(customer) || !Objects.equals(customer.cellPhone, newCustomerInfo.cellPhone)) {
                            DBCustomer foundCustomer = TextUtils.isEmpty(newCustomerInfo.cellPhone) ? null : DBCustomer.findByCellPhone(newCustomerInfo.cellPhone);

                            if (foundCustomer != null || DBCustomer.isValidCustomer(customer)) {
                                clearOrderCustomer();

                                if (foundCustomer == null) {
                                    order.setCustomerInfo(newCustomerInfo);
                                } else {
                                    setOrderCustomer(foundCustomer, false, false, false);
                                }

                                shouldBroadcastToCustomer = false;
                            }
                        }

                        if (shouldBroadcastToCustomer) {
                            CustomerDisplayServer.getInstance().notifyClientsAboutUpdate(order, false);
                        }
                    }
                }
            } else {
                // Id-only payload; 0 is both the default and "no customer", so nothing happens.
                long customerId = intent.getLongExtra("CUSTOMER_DISPLAY_CUSTOMER_ID_KEY", 0);
                if (customerId == 0) {
                    return;
                }

                DBCustomer customer = SyncableEntity.load(DBCustomer.class, customerId);
                if (customer == null) {
                    return;
                }

                setOrderCustomer(customer, false);
            }

            // The status is applied after the order changed; the id-only path leaves it at None.
            setCustomerDisplayActivityStatus(newActivityStatus);
            invalidateShoppingCart();
        }
    };

    /**
     * One receiver serves two actions, and the action name picks the status: cancelled resets to
     * None, in-progress sets DataEntering. The sticky event is cleared by that same action name.
     */
    private BroadcastReceiver mCustomerDisplayActivityProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String notificationName = intent.getAction();
            if (notificationName == null) {
                return;
            }

            LogManager.logWithPrefix("FROM CD", "Customer activity notification: %s", notificationName);

            BroadcastManager.clearStickyBroadcast(notificationName);

            if (getPaymentsDialog() != null) {
                LogManager.log("Payment dialog is open, customer data cannot be changed, ignoring.");
                return;
            }

            CustomerDisplayActivityStatus newActivityStatus =
                "CUSTOMER_DISPLAY_ACTIVITY_CANCELLED".equals(notificationName) ?
                        CustomerDisplayActivityStatus.None :
                        CustomerDisplayActivityStatus.DataEntering;

            setCustomerDisplayActivityStatus(newActivityStatus);
        }
    };

    /**
     * Continues the payment flow with the tip entered on the customer display.
     */
    private final BroadcastReceiver mCustomerDisplayTipsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogManager.logWithPrefix("FROM CD", "Tips received");

            // Unlike the other receivers, this one checks the payment dialog before clearing its
            // sticky event, so the tip event stays stored while a payment is in progress.
            if (getPaymentsDialog() != null) {
                return;
            }

            BroadcastManager.clearStickyBroadcast("CUSTOMER_DISPLAY_TIPS_DID_ARRIVE");

            // A missing extra reads as a 0 tip, which still resumes the payment flow.
            double tipAmount = intent.getDoubleExtra("CUSTOMER_DISPLAY_TIP_KEY", 0);

            onTipAmountSelected(tipAmount);
        }
    };

    /**
     * Payment preparation finished: shows the finalize page, sending to the kitchen first when
     * configured, and clears the saved unfinished-order id so recovery no longer offers this
     * order.
     */
    @Override
    public void onPaymentsPreparingComplete(PaymentsFragmentDialog paymentsDialog, DBPayment.ChangeInfo changeInfo) {
        showOrderFinalizePage(paymentsDialog, changeInfo);
        clearUnfinishedOrder();
    }

    /**
     * Tells the employee when the order still holds redeemed Astro offers; onPaymentsCancelled
     * calls it after cancelling the Astro payment.
     */
    protected void notifyAboutRedeemedAstroOffersIfNeeded() {
        if (getOrder() != null && getOrder().hasAstroRedeemedOffers()) {
            ICAlertDialog.alert(
                    R.string.redeemed_astro_offers, Integer.valueOf(R.string.redeeming_astro_offers_note), null,
                    Integer.valueOf(R.string.app_general_ok), null, null,
                    null, null
            );
        }
    }

    /**
     * With the kitchen send time set to AfterPayment, the order goes to the kitchen before the
     * finalize page appears.
     */
    private void showOrderFinalizePage(PaymentsFragmentDialog paymentsDialog, DBPayment.ChangeInfo changeInfo) {
        if (DBSentToKitchen.getTimeToSendAction() == DBSentToKitchen.TimeToSendAction.AfterPayment) {
            sendOrderToKitchen(getOrder());
        }

        paymentsDialog.showOrderFinalizePage(changeInfo);
    }

    /**
     * Cancels Astro offers already processed for a valid customer, showing a progress dialog
     * meanwhile. onCancelled runs on success, after reverting free-item flags, and on failure
     * after the error alert, so the caller's follow-up always happens; without processed items it
     * runs at once.
     */
    protected void cancelAstroPaymentIfNeeded(Runnable onCancelled) {
        final DBOrder order = getOrder();
        if (order != null && DBCustomer.isValidCustomer(order.getCustomer()) && !order.getAstroProcessedItems().isEmpty()) {
            ICProgressDialog.show(
                    LocalizationManager.getString(R.string.please_wait),
                    LocalizationManager.getString(R.string.cancelling_astro_payment),
                    null
            );
            new CancelAstroOffersTask(order, (task, success, message) -> {
                ICProgressDialog.dismiss();
                if (success) {
                    AstroHelper.revertAstroFreeItemFlags(order);
                    onCancelled.run();
                } else {
                    ICAlertDialog.error(message);
                    onCancelled.run();
                }
            }).execute();
        } else {
            onCancelled.run();
        }
    }

    /**
     * Releases the payment dialog. For golf companies a finalized order then activates the tee
     * sheet module when it carries tee sheet check-in info, otherwise the EZTee Pro module when
     * items carry those check-ins.
     */
    @Override
    public void onOrderComplete(DBOrder order) {
        setPaymentsDialog(null);

        DBCompany company = DBCompany.currentCompany();
        boolean isGolfCompany = company != null && company.isGolfEnabled();

        if (isGolfCompany && order.isFinalized()) {
            if (order.getCustomAttributes().teeSheetCheckinInfo != null) {
                IntentBuilder.activateModule(com.velmeren.Configuration.Module.getTypeForCompany(com.velmeren.Configuration.Module.Type.TEE_SHEET)).broadcast();
            } else if (!order.getItemsWithEztProCheckIns().isEmpty()) {
                IntentBuilder.activateModule(com.velmeren.Configuration.Module.getTypeForCompany(com.velmeren.Configuration.Module.Type.EZTEE_PRO)).broadcast();
            }
        }
    }

    /**
     * Sign-out is requested by broadcast; showSplitBill uses it when a restaurant locks out after
     * each sale.
     */
    protected void lockOut() {
        BroadcastManager.sendBroadcast(new Intent("SIGN_OUT_REQUEST"));
    }

    /**
     * Releases the dialog, cancels Astro processing and then adjusts the Astro redemption payment,
     * notifies about redeemed offers, adjusts the order obligation and refreshes the cart so the
     * order is editable again.
     */
    @Override
    public void onPaymentsCancelled() {
        LogManager.log("Payments dialog was cancelled: %s", getPaymentsDialog());
        setPaymentsDialog(null);

        final DBOrder order = getOrder();
        cancelAstroPaymentIfNeeded(order::adjustAstroRedemptionPaymentIfNeeded);
        notifyAboutRedeemedAstroOffersIfNeeded();
        if (order != null) {
            order.adjustObligationIfNeeded();
        }
        invalidateShoppingCart();
    }

    /**
     * Builds the options menu for the current company and device state, or null when there is no
     * current company. Order notes and shift report are always listed; other entries depend on
     * age-restricted products, drawer state, payment device abilities, gift card support and
     * loyalty or Astro settings.
     */
    protected List<SubpageType> createOrderOptions() {
        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return null;
        }

        List<SubpageType> options = new ArrayList<>();
        options.add(SubpageType.OrderNotes);

        if (DBProductService.hasAgeRestrictedItems()) {
            options.add(SubpageType.AgeVerification);
        }

        // Drawer entries depend on state: Open adds DrawerEntry, DrawerClose, XReport and
        // ReprintZReport; Closed adds DrawerOpen and ReprintZReport; any other non-disabled state
        // such as Expired adds DrawerClose, XReport and ReprintZReport.
        boolean showDrawerButtons = DBCashRegister.getCurrentState() != DBCashRegister.State.Disabled;
        DBCashRegister.State drawerState = DBCashRegister.getCurrentState();

        if (showDrawerButtons) {
            if (drawerState == DBCashRegister.State.Open) {
                options.add(SubpageType.DrawerEntry);
            }

            if (drawerState == DBCashRegister.State.Closed) {
                options.add(SubpageType.DrawerOpen);
            } else {
                options.add(SubpageType.DrawerClose);
                options.add(SubpageType.XReport);
            }

            options.add(SubpageType.ReprintZReport);
        }

        options.add(SubpageType.ShiftReport);

        PaymentDevice paymentDevice = DeviceManager.getDefaultPaymentDevice();
        // Batch close and force auth appear only when the default payment device supports those
        // operations.
        if (paymentDevice != null) {
            if (paymentDevice.isOperationSupported(PaymentDeviceController.DeviceOperation.BATCH_CLOSE)) {
                options.add(SubpageType.PinPadCloseBatch);
            }

            if (paymentDevice.isOperationSupported(PaymentDeviceController.DeviceOperation.FORCE_AUTH)) {
                options.add(SubpageType.PinPadForceAuth);
            }
        }

        // Gift card balance is available with integrated processing or with at least one custom
        // payment method based on gift cards.
        boolean giftCardProcessingSupported = company.isIntegratedGiftCardProcessingEnabled() ||
                !DBCustomPaymentMethod.getAllBasedOnGiftCard().isEmpty();
        if (giftCardProcessingSupported) {
            options.add(SubpageType.GiftCardBalance);
        }

        if (DBLoyaltyProgram.isSynergy()) {
            options.add(SubpageType.CheckRewards);
        }

        if (company.isOrderReferencePromptEnabled()) {
            options.add(SubpageType.OrderReference);
        }

        if (company.enableAstroIntegration) {
            options.add(SubpageType.AstroRewards);
        }

        if (DBCompany.AstroConfiguration.isOnlineMode()) {
            options.add(SubpageType.AstroProfile);
        }

        return options;
    }

    /**
     * Sorts options alphabetically by localized title and numbers them 0..n-1, then gives each
     * saved name its saved index and sorts by that. Example: alphabetical [A,B,C] gets 0,1,2;
     * saved ["C","A"] sets C=0 and A=1, so B keeps 1 and the stable sort gives [C,A,B].
     */
    protected void restoreDisplayOrder(List<SubpageType> options) {
        Collections.sort(options, (subpageType, t1) -> subpageType.toString().compareToIgnoreCase(t1.toString()));

        for (int i = 0; i < options.size(); i++) {
            SubpageType subpageType = options.get(i);
            subpageType.displayOrder = i;
        }

        // Without a saved arrangement the alphabetical order is final.
        if (!Settings.hasKey(SUBPAGE_TYPE_DISPLAY_ORDERS_KEY)) {
            return;
        }

        String subPageOrderStoredValue = Settings.getString(SUBPAGE_TYPE_DISPLAY_ORDERS_KEY);
        if (subPageOrderStoredValue == null) {
            return;
        }

        Gson gson = new Gson();
        TypeToken<List<String>> typeToken = new TypeToken<List<String>>() {};

        List<String> savedSubPageTypes = gson.fromJson(subPageOrderStoredValue, typeToken.getType());

        for (int i = 0; i < savedSubPageTypes.size(); i++) {
            String subPageTypeName = savedSubPageTypes.get(i);

            // Saved names that are not in the current options list are skipped, and options
            // missing from the saved list keep their alphabetical index.
            for (SubpageType subPageType : options) {
                if (Objects.equals(subPageType.name(), subPageTypeName)) {
                    subPageType.displayOrder = i;
                    break;
                }
            }
        }

        Collections.sort(options, (subpageType, t1) -> Integer.compare(subpageType.displayOrder, t1.displayOrder));
    }

    /**
     * Stores only the constant names in list order, which restoreDisplayOrder turns back into
     * positions.
     */
    private void saveOrderToPreferences(List<SubpageType> options) {
        Gson gson = new Gson();

        List<String> savedSubPageTypes = ListHelper.map(options, Enum::name);
        Settings.putString(SUBPAGE_TYPE_DISPLAY_ORDERS_KEY, gson.toJson(savedSubPageTypes));
    }

    /**
     * Shows the options as a reorderable list in a dialog placed near anchorView. A tap dismisses
     * the dialog and runs onOrderOptionSelected; a drag reorders the list, which is saved when the
     * dialog is dismissed.
     */
    public void onShowOrderOptions(View anchorView, int optionsWidth) {
        List<SubpageType> options = createOrderOptions();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View flowLayout = inflater.inflate(R.layout.dialog_reorderable_list, null);

        RecyclerView recyclerView = flowLayout.findViewById(R.id.recyclerView);

        OrderOptionsAdapter adapter = new OrderOptionsAdapter(options, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOptionsDialog != null) {
                    mOptionsDialog.dismiss();
                    mOptionsDialog = null;
                }
                // The tag set in onBindViewHolder identifies the option after any drags.
                SubpageType item = (SubpageType) view.getTag();
                onOrderOptionSelected(item);
            }
        });
        recyclerView.setAdapter(adapter);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setInitialPrefetchItemCount(4);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(8);

        ItemTouchHelper itemTouchHelper = getItemTouchHelper(adapter);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        builder.setView(flowLayout);

        mOptionsDialog = builder.create();

        Window window = mOptionsDialog.getWindow();
        // Without a window the dialog is created but never shown, and no dismiss listener is
        // installed.
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();

        int[] offsets = new int[2];
        anchorView.getLocationOnScreen(offsets);

        // With BOTTOM|START gravity, params.x is measured from the left edge and params.y upward
        // from the bottom edge; here x is the anchor's left on screen and y equals the anchor's
        // height.
        params.x = offsets[0];
        params.y = anchorView.getHeight();
        params.gravity = Gravity.BOTTOM | Gravity.START;

        window.setAttributes(params);

        mOptionsDialog.show();
        // The width is applied after show(), when the dialog window is in use; height wraps the
        // list.
        mOptionsDialog.getWindow().setLayout(optionsWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        // moveItem mutates the same list the adapter returns, so the saved order is exactly what
        // the user dragged.
        mOptionsDialog.setOnDismissListener(dialogInterface -> saveOrderToPreferences(adapter.getItems()));
    }

    /**
     * Enables drag up and down only; the swipe flags are 0, so swiping does nothing. Each move
     * swaps through the adapter, and true tells the helper the move was applied.
     */
    @NonNull
    private static ItemTouchHelper getItemTouchHelper(OrderOptionsAdapter adapter) {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                final int fromPosition = viewHolder.getAdapterPosition();
                final int toPosition = target.getAdapterPosition();

                adapter.moveItem(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // Swipe is not used here
            }
        };
        return new ItemTouchHelper(simpleItemTouchCallback);
    }

    /**
     * Asks whether to proceed when local orders with unadjusted tips exist and tip adjustment in the Orders module is available
     */
    private void checkTipAdjustment(Callback<Object> callback) {
        // Calls onSuccess at once when no prompt is needed. When the user chooses to continue
        // adjusting, onError(null) is called; the callers here override only onSuccess, so that
        // choice simply ends their flow.
        DBCompany company = DBCompany.currentCompany();
        com.velmeren.Configuration.Module module = com.velmeren.Configuration.Module.getModuleByType(
                com.velmeren.Configuration.Module.getTypeForCompany(com.velmeren.Configuration.Module.Type.ORDERS));

        // The prompt needs tip adjust enabled, an Orders module present for this company and at
        // least one local order with an unadjusted tip.
        if (company != null && company.isTipAdjustEnabled() && module != null && DBOrder.anyLocalWithUnadjustedTip()) {
            final String title = LocalizationManager.getString(R.string.app_general_please_confirm);
            final String message = LocalizationManager.getString(R.string.some_tips_still_unadjusted, module.getDescriptionKey());

            LogManager.log("Confirmation requested: '%s'", message);

            ICAlertDialog.confirm(title, message, R.string.continue_to_adjust, R.string.proceed, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LogManager.log("User chose 'Continue to adjust'");
                    callback.onError(null);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LogManager.log("User chose 'Proceed' (and mark all orders as adjusted)");
                    // Proceeding marks every order as tip-adjusted before continuing, so the
                    // prompt does not return on the next check.
                    DBOrder.markAllAsTipAdjusted();
                    callback.onSuccess(null);
                }
            });

            return;
        }

        callback.onSuccess(null);
    }

    /**
     * Runs the action for options that need no subpage and reports whether it handled the option.
     * Drawer, batch close and force auth always return true; ShiftReport requires permission and
     * then PIN re-authorization of the current employee before the report opens.
     */
    protected boolean onOrderOptionSelected(SubpageType subpageType) {
        if (subpageType == SubpageType.DrawerClose || subpageType == SubpageType.DrawerOpen) {
            // The dialog type follows the drawer's real state, not the option tapped: Closed gives
            // Open, any other state gives Close.
            DrawerDialog.DrawerType drawerType = DBCashRegister.getCurrentState() == DBCashRegister.State.Closed ?
                    DrawerDialog.DrawerType.Open :
                    DrawerDialog.DrawerType.Close;

            showCashRegisterDialogWithAccess(drawerType, null);

            return true;
        } else if (subpageType == SubpageType.PinPadCloseBatch) {
            // Batch close first passes the tip adjustment check, then a confirmation, then runs
            // BATCH_CLOSE with a listener that replaces the progress dialog with the device's
            // message or a default text.
            checkTipAdjustment(new Callback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    new CustomDialogBuilder(getActivity())
                            .setTitle(Integer.valueOf(R.string.pinpad_settings_close_batch))
                            .setMessage(Integer.valueOf(R.string.pinpad_close_batch_confirm))
                            .setPositiveButton(Integer.valueOf(R.string.app_general_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    ICProgressDialog.show(R.string.please_wait, R.string.pinpad_closing_batch);
                                    PaymentDevice paymentDevice = DeviceManager.getDefaultPaymentDevice();
                                    if (paymentDevice != null) {
                                        paymentDevice.setOperationListener(new PaymentDevice.PinPadOperationListener() {
                                            @Override
                                            public void onPinPadOperationCompleted(boolean success, String message, Object extraData) {
                                                ICProgressDialog.dismiss();
                                                if (success) {
                                                    ICAlertDialog.success(message == null ? LocalizationManager.getString(R.string.pinpad_batch_closed) : message);
                                                } else {
                                                    ICAlertDialog.error(message == null ? LocalizationManager.getString(R.string.pinpad_batch_close_failed) : message);
                                                }
                                            }
                                        });
                                        paymentDevice.performOperation(PaymentDeviceController.DeviceOperation.BATCH_CLOSE, null);
                                    }
                                }
                            })
                            .setNegativeButton(Integer.valueOf(R.string.app_general_cancel), null)
                            .show();
                }
            });

            return true;
        } else if (subpageType == SubpageType.PinPadForceAuth) {
            // Force auth asks for confirmation and then runs FORCE_AUTH, reporting the device's
            // message or a generic success or error text.
            new CustomDialogBuilder(getActivity())
                    .setTitle(Integer.valueOf(R.string.pinpad_settings_force_auth))
                    .setMessage(Integer.valueOf(R.string.pinpad_settings_force_auth_descr))
                    .setPositiveButton(Integer.valueOf(R.string.app_general_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ICProgressDialog.show(R.string.please_wait, R.string.pinpad_waiting);
                            PaymentDevice paymentDevice = DeviceManager.getDefaultPaymentDevice();
                            if (paymentDevice != null) {
                                paymentDevice.setOperationListener(new PaymentDevice.PinPadOperationListener() {
                                    @Override
                                    public void onPinPadOperationCompleted(boolean success, String message, Object extraData) {
                                        ICProgressDialog.dismiss();
                                        if (success) {
                                            ICAlertDialog.success(message == null ? LocaleHelper.SUCCESS : message);
                                        } else {
                                            ICAlertDialog.error(message == null ? LocaleHelper.ERROR : message);
                                        }
                                    }
                                });
                                paymentDevice.performOperation(PaymentDeviceController.DeviceOperation.FORCE_AUTH, null);
                            }
                        }
                    })
                    .setNegativeButton(Integer.valueOf(R.string.app_general_cancel), null)
                    .show();

            return true;
        }

        final DBEmployee currentEmployee = DBEmployee.getCurrentUser();

        if (subpageType == SubpageType.ShiftReport && currentEmployee != null) {
            if (!DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_SHIFT_REPORT)) {
                ICAlertDialog.error(R.string.user_has_no_permissions_to_view_shift_report);
                return false;
            }

            PincodeDialog.authorizeAsEmployee(currentEmployee, R.string.please_authorize_for_shift_report, new Runnable() {
                @Override
                public void run() {
                    showShiftReport(currentEmployee);
                }
            });
        }

        if (subpageType == SubpageType.XReport) {
            showXReportIfPermissible();

            return true;
        }

        if (subpageType == SubpageType.ReprintZReport) {
            reprintZReportIfPermissible();

            return true;
        }

        if (subpageType == SubpageType.AgeVerification) {
            showAgeVerificationDialog();

            return true;
        }

        // Check rewards reuses the customer long-press handler, which opens the Synergy balance
        // popup.
        if (subpageType == SubpageType.CheckRewards) {
            onCustomerLongPressed();
            return true;
        }

        if (subpageType == SubpageType.OrderReference) {
            showOrderReferencePrompt(new Runnable() {
                @Override
                public void run() {
                    invalidateShoppingCart();
                }
            });
            return true;
        }

        if (subpageType == SubpageType.AstroRewards) {
            showAstroRewardsDialog();
            return true;
        }

        if (subpageType == SubpageType.AstroProfile) {
            showAstroOffersDialog();
            return true;
        }

        return false;
    }

    /**
     * Saved orders are closed right away; an unsaved cart needs the ALLOW_CANCEL_ORDER_IN_CART
     * permission or a PIN from someone who has it. Nothing happens while the fragment is not
     * added.
     */
    protected void onOrderCancelRequested() {
        if (! isAdded()) {
            return;
        }

        if (getOrder().isSaved()) {
            cancelOrder();
        } else {
            PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(), DBAccessPermissionRules.ALLOW_CANCEL_ORDER_IN_CART,
                    R.string.enter_pin_code_for_cancel_order, Integer.valueOf(R.string.user_has_no_permissions_to_cancel_order),
                    new Callback<DBEmployee>() {
                        @Override
                        public void onSuccess(DBEmployee result) {
                            cancelOrder();
                        }
                    }, getChildFragmentManager());
        }
    }

    /**
     * Closes a saved order or discards an unsaved one, then starts a new order. A saved order gets
     * a toast explaining it was saved and closed, with a variant when local sync or a kitchen
     * display without live streaming shares orders. Disabled orders are deleted with their
     * relations; others just lose their unfinished-order id.
     */
    protected void cancelOrder() {
        DBOrder order = getOrder();

        // An order with membership refund items is put on hold and saved before the checks below.
        if (order.anyMembershipRefundItems()) {
            saveUnfinishedOrder(order);
        }

        if (order.isSaved()) {
            LogManager.log("Order was saved and closed");
            int stringResourceID = DBCompany.getCurrentBusinessType().isRestaurant() ? R.string.app_name_orders : R.string.tickets;
            boolean isSharingEnabled = LocalSyncManager.isActive() ||
                    (DBKitchenDisplay.isActive() && !DBKitchenDisplay.isLiveStreamingEnabled());
            int messageId = isSharingEnabled ?
                    R.string.save_and_close_order_warning_sharing_enabled : R.string.save_and_close_order_warning;

            ICAlertDialog.toastError(LocalizationManager.getString(messageId, LocalizationManager.getString(stringResourceID)));
        } else {
            LogManager.log("Order was cancelled and will not be saved");
        }

        if (order.isDisabled()) {
            order.deleteWithRelations();
        } else {
            clearUnfinishedOrder();
        }

        // initWithOrder saves and unlocks the outgoing order when it was saved, so the new empty
        // order replaces it cleanly.
        initWithNewOrder();
    }

    /**
     * Clears the last terminal discount name before the new empty order is loaded, then shows the
     * location access alert if needed.
     */
    protected void initWithNewOrder() {
        SumUpManager.setLastSelectedDiscountName(null);
        initWithOrder(createEmptyOrder());
        LocationHelper.showLocationAccessAlertIfNeeded();
    }

    /**
     * The flag is cleared on the main looper after the delay. Overlapping calls are not extended:
     * calls at 0 ms and 300 ms with 500 ms each clear the flag at 500 ms, not 800 ms.
     */
    private void blockAddingItemsForMillis(long millis) {
        isAddingProductsBlocked = true;
        (new Handler(Looper.getMainLooper())).postDelayed(() -> isAddingProductsBlocked = false, millis);
    }

    protected boolean isAddingProductsBlocked() {
        return isAddingProductsBlocked;
    }

    /**
     * A missing or disabled order counts as locked, as does one whose changes are not allowed.
     */
    protected boolean isOrderLocked() {
        DBOrder order = getOrder();

        if (order == null || order.isDisabled()) {
            return true;
        }

        return !order.isChangesAllowed();
    }

    /**
     * Runs the edit only when the order can be changed; otherwise warns and returns false.
     */
    protected boolean performActionOnOrder(Runnable runnable) {
        if (isOrderLocked()) {
            ICAlertDialog.warning(R.string.ticket_error_cannot_edit_order);
            return false;
        }

        runnable.run();
        return true;
    }

    protected void showAddingOrderItemBlockedMessage() {
        ICAlertDialog.toastError(R.string.adding_items_too_fast_message);
    }

    /**
     * QR printers get a receipt whenever any are enabled, before the kitchen checks. With
     * connected kitchen devices, an order printable in the future voids its sent items in the
     * kitchen; otherwise a kitchen ticket is printed.
     */
    protected void sendOrderToKitchen(DBOrder order) {
        if (!DeviceManager.getEnabledQRPrinters().isEmpty()) {
            OrderDetailsDialog.printReceiptForOrder(order, ReceiptSettings.RenderMode.QR_PRINT, getParentFragmentManager());
        }

        if (!DeviceManager.hasConnectedKitchenDevices()) {
            return;
        }

        if (order == null) {
            ICAlertDialog.toastError("Sending order to kitchen failed. Order not found.");
            return;
        }

        if (order.isPrintableInFuture()) {
            voidOrderOnKitchenIfNeeded(order);
        } else {
            OrderDetailsDialog.printReceiptForOrder(order, ReceiptSettings.RenderMode.KITCHEN_PRINT, getParentFragmentManager());
        }
    }

    /**
     * Voids in the kitchen by force-printing a kitchen receipt of deleted clones of every item;
     * the original items are left unchanged. Any exception is logged and leaves the
     * sent-to-kitchen records in place.
     */
    protected void voidOrderOnKitchenIfNeeded(DBOrder order) {
        if (!order.hasItemsSentToKitchen()) {
            return;
        }

        List<DBOrderItem> orderItems = order.getItems();
        List<DBOrderItem> voidedItems = new ArrayList<>();

        for (DBOrderItem orderItem : orderItems) {
            DBOrderItem voidedItem = orderItem.clone();
            voidedItem.isDeleted = true;
            voidedItems.add(voidedItem);
        }

        try {
            ReceiptSettings receiptSettings = new ReceiptSettings(ReceiptSettings.RenderMode.KITCHEN_PRINT, voidedItems);
            receiptSettings.setForcePrint(true);
            OrderDetailsDialog.printReceiptForOrder(order, receiptSettings, getParentFragmentManager());

            // Sent-to-kitchen records are removed only after the void was printed, so a later send
            // treats the items as new.
            DBSentToKitchen.deleteForItems(orderItems);
        } catch (Exception e) {
            LogManager.log(e);
        }
    }

    /**
     * Returns true when a drawer dialog was started, in which case runnable becomes its success
     * action. Expired asks to close, Closed asks to open, and Open or Disabled return false so the
     * caller continues itself.
     */
    protected boolean showCashRegisterDialogIfNeeded(Runnable runnable) {
        if (DBCashRegister.getCurrentState() == DBCashRegister.State.Disabled) {
            return false;
        }

        DBCashRegister.State currentDrawerState = DBCashRegister.getCurrentState();
        boolean shouldShowCloseDrawerDialog = DBCashRegister.getCurrentState() == DBCashRegister.State.Expired;
        boolean shouldShowOpenDrawerDialog = !shouldShowCloseDrawerDialog && currentDrawerState == DBCashRegister.State.Closed;

        if (shouldShowCloseDrawerDialog) {
            showCashRegisterDialogWithAccess(DrawerDialog.DrawerType.Close, runnable);
            return true;
        }

        if (shouldShowOpenDrawerDialog) {
            showCashRegisterDialogWithAccess(DrawerDialog.DrawerType.Open, runnable);
            return true;
        }

        return false;
    }

    /**
     * The permission checked depends on the type, ALLOW_OPEN_DRAWER or ALLOW_CLOSE_DRAWER; after
     * it passes, the PIN protection step runs.
     */
    protected void showCashRegisterDialogWithAccess(final DrawerDialog.DrawerType drawerType, final Runnable successAction) {
        PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(), (drawerType == DrawerDialog.DrawerType.Open ? DBAccessPermissionRules.ALLOW_OPEN_DRAWER : DBAccessPermissionRules.ALLOW_CLOSE_DRAWER),
                R.string.enter_managers_pincode_to_drawer, Integer.valueOf(R.string.user_has_no_permissions_to_drawer),
                new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee result) {
                        showDrawerDialogWithProtection(drawerType, successAction);
                    }
                }, getChildFragmentManager());
    }

    /**
     * When the company protects the drawer with a PIN, the current employee must re-authorize even
     * after the permission check.
     */
    private void showDrawerDialogWithProtection(DrawerDialog.DrawerType drawerType, Runnable successAction) {
        if (DBCompany.protectDrawerWithPinCode()) {
            PincodeDialog.authorizeAsEmployee(DBEmployee.getCurrentUser(), R.string.please_authorize_for_drawer_operation,
                    () -> showDrawerDialog(drawerType, successAction));
        } else {
            showDrawerDialog(drawerType, successAction);
        }
    }

    private void showDrawerDialog(DrawerDialog.DrawerType drawerType, Runnable successAction) {
        showDrawerDialog(drawerType, successAction, true);
    }

    /**
     * Closing first passes the tip adjustment check, then calls itself with the check turned off
     * so it runs only once. The physical drawer of the default printer opens before the dialog,
     * which is tagged with the type name.
     */
    private void showDrawerDialog(DrawerDialog.DrawerType drawerType, Runnable successAction, boolean needToCheckTipAdjustment) {
        if (needToCheckTipAdjustment && drawerType == DrawerDialog.DrawerType.Close) {
            checkTipAdjustment(new Callback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    showDrawerDialog(drawerType, successAction, false);
                }
            });

            return;
        }

        openCashDrawerOfDefaultPrinter();

        DrawerDialog drawerDialog = new DrawerDialog();
        drawerDialog.setType(drawerType);
        drawerDialog.setSuccessAction(successAction);
        drawerDialog.show(getChildFragmentManager(), drawerType.toString());
    }

    /**
     * Without a default printer the user is told and the printer list is refreshed for the next
     * attempt.
     */
    protected void openCashDrawerOfDefaultPrinter() {
        Printer printer = DeviceManager.getDefaultPrinter();

        if (printer == null) {
            ICAlertDialog.toastError(R.string.no_default_printer);
            DeviceManager.refreshPrinters();
        } else {
            printer.openCashDrawer();
        }
    }

    /**
     * @return True if validation successful.
     */
    protected boolean validateClockInForSaleRequirement() {
        // Applies only when time clock settings require a clock-in for sales. A missing user
        // fails; an employee who can clock in but has not gets a dialog that can open the time
        // clock with that employee preselected, and the sale stops with false. Employees who
        // cannot clock in pass.
        DBTimeClockSettings timeClockSettings = DBTimeClockSettings.currentTimeClockSettings();

        if (timeClockSettings != null && timeClockSettings.requireClockInForSale) {
            final DBEmployee currentUser = DBEmployee.getCurrentUser();
            if (currentUser == null) {
                ICAlertDialog.error(R.string.no_current_user);
                return false;
            }

            if (currentUser.canClockIn && !currentUser.isClockedIn()) {
                new CustomDialogBuilder(getActivity())
                        .setTitle(Integer.valueOf(R.string.clock_in_is_required))
                        .setMessage(Integer.valueOf(R.string.clock_in_to_make_sales))
                        .setPositiveButton(Integer.valueOf(R.string.clock_in), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivateModuleIntentBuilder intentBuilder = IntentBuilder.activateModule(
                                            com.velmeren.Configuration.Module.getTypeForCompany(com.velmeren.Configuration.Module.Type.TIME_CLOCK));
                                    intentBuilder.putUserInfo("EMPLOYEE_TO_SELECT_KEY", currentUser);
                                    intentBuilder.broadcast();
                                }
                            }
                        })
                        .setNegativeButton(Integer.valueOf(R.string.app_general_dismiss), null)
                        .show();

                return false;
            }
        }

        return true;
    }

    /**
     * Cancels any pending data loading in the cart and returns true in every case, so callers are
     * never blocked by it.
     */
    protected boolean validatePendingDataLoading() {
        BaseShoppingCartFragment fragment = getShoppingCartFragment();
        if (fragment != null && fragment.hasPendingDataLoadingRequests()) {
            fragment.cancelAllPendingDataLoadingRequests(getOrder());
        }

        return true;
    }

    /**
     * Charge flow: a deleted order starts a new one and stops; customer display activity is reset;
     * the rain-check request is reset; a tip prompt may take over; the drawer dialog may take over
     * with payment as its success action; otherwise the payment dialog is validated and shown.
     */
    public void onChargeButtonPressed() {
        LogManager.log("Charge button pressed.");

        if (startNewOrderIfCurrentOneIsDeleted()) {
            ICAlertDialog.warning(R.string.order_was_deleted_cannot_be_paid);
            return;
        }

        if (getCustomerDisplayActivityStatus() != CustomerDisplayActivityStatus.None) {
            LogManager.log("CD activity in progress, resetting to None for payment.");
            setCustomerDisplayActivityStatus(CustomerDisplayActivityStatus.None);
        }

        mRainCheckRefundRequested = false;

        if (promptForTipsIfNeeded()) {
            return;
        }

        Runnable showPaymentDialog = this::validateOrderAndShowPaymentDialog;

        if (showCashRegisterDialogIfNeeded(showPaymentDialog)) {
            return;
        }

        showPaymentDialog.run();
    }

    /**
     * Prompts for a tip only when tips are enabled, none exist yet, nothing is left to pay, the
     * tip-eligible subtotal is non-zero and no order request is linked. Example: totalToPay 0.0,
     * tip-eligible subtotal 40.0 and no tips give a prompt with TipsInfo(40.0, 0.0). The
     * comparisons against 0.0 are exact.
     */
    protected boolean promptForTipsIfNeeded() {
        boolean tipsEnabled = DBTipSettings.currentTipSettings().tipsEnabled;
        boolean hasTips = mOrder.tips > 0.0 || !mOrder.getPaymentsWithTips().isEmpty();
        boolean isTotalToPayZero = mOrder.getTotalToPay() == 0.0;
        boolean isTipEligibleSubTotalZero = mOrder.getTipEligibleSubTotal() == 0.0;
        boolean hasRelatedOrderRequest = DBOrderRequest.hasRelatedOrderRequest(mOrder);

        if (tipsEnabled && !hasTips && isTotalToPayZero && !isTipEligibleSubTotalZero && !hasRelatedOrderRequest) {
            double tipEligibleSubTotal = mOrder.getTipEligibleSubTotal();
            TipsInfo tipsInfo = new TipsInfo(tipEligibleSubTotal, 0.0);

            // When the customer display can prompt for tips it is switched to the TIPS state and
            // the employee sees a waiting popup; otherwise the employee enters the tip. Both paths
            // continue in onTipAmountSelected.
            if (DBCustomerDisplay.canPromptForTips()) {
                getCustomerDisplay().setTipsInfo(tipsInfo);
                getCustomerDisplay().pushState(CustomerDisplayServer.State.TIPS);

                mWaitingTipsPopup = WaitingTipsPopupFragment.show(getChildFragmentManager(), null, this);
                mWaitingTipsPopup.setDismissListener(dialogInterface -> mWaitingTipsPopup = null);
            } else {
                TipsPopupFragment.show(getChildFragmentManager(), tipsInfo, this);
            }

            return true;
        }

        return false;
    }

    public void onClearButtonPressed() {
        showCancelOrderConfirmationDialog();
    }

    /**
     * Disabled orders only get a warning; with a Synergy program the balance popup opens for the
     * order and the cart is refreshed when it closes.
     */
    public void onCustomerLongPressed() {
        DBOrder order = getOrder();
        if (order != null && order.isDisabled()) {
            ICAlertDialog.warning(R.string.ticket_error_cannot_edit_order);
            return;
        }

        if (DBLoyaltyProgram.currentProgram() != null && DBLoyaltyProgram.isSynergy()) {
            SynergyBalanceCheckPopup balanceCheckPopup = new SynergyBalanceCheckPopup();
            balanceCheckPopup.setOrder(order);
            balanceCheckPopup.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    invalidateShoppingCart();
                }
            });
            balanceCheckPopup.show(getChildFragmentManager(), "SynergyBalanceCheckPopup");
        }
    }

    /**
     * The order takes the parent account (or the customer itself) while the item keeps the exact
     * customer. The item leaves any customer group (number 0) and gets the order's default
     * salesperson before being selected.
     */
    protected void selectItemForCustomer(DBOrderItem orderItem, DBCustomer customer) {
        getOrder().setCustomer(customer.getParentOrSelf());
        orderItem.setCustomer(customer);
        orderItem.customerGroupNumber = 0;
        orderItem.setSalesPerson(getOrder().getDefaultSalesperson());

        invalidateShoppingCart();

        if (!ICDevice.isTablet() && mDetailContainer.getVisibility() == View.VISIBLE) {
            showOrderItemsCountTitle();
        }

        onOrderItemSelected(orderItem);
    }

    /**
     * Ignores a discount already applied, using the list's equality check. Without discount
     * stacking, loyalty discounts are removed first. Example: applied [L1 loyalty, D2], stacking
     * off, received D3 gives [D2, D3].
     */
    protected void selectedDiscountReceived(DBDiscount discount) {
        DBOrder order = getOrder();
        DBCompany company = DBCompany.currentCompany();

        if (order == null || company == null) {
            return;
        }

        List<DBDiscount> appliedDiscounts = order.getAppliedDiscounts();
        if (appliedDiscounts.contains(discount)) {
            return;
        }

        if (!company.allowDiscountStacking) {
            appliedDiscounts.removeAll(order.getAppliedLoyaltyDiscounts());
        }

        appliedDiscounts.add(discount);
        order.applyDiscounts(appliedDiscounts);
        invalidateShoppingCart();
    }

    /**
     * Removes the discount only when it is currently applied, then reapplies the remaining list so
     * totals are recalculated.
     */
    protected void unSelectedDiscountReceived(DBDiscount discount) {
        DBOrder order = getOrder();
        DBCompany company = DBCompany.currentCompany();

        if (order == null || company == null) {
            return;
        }

        List<DBDiscount> appliedDiscounts = order.getAppliedDiscounts();
        if (!appliedDiscounts.contains(discount)) {
            return;
        }

        appliedDiscounts.remove(discount);
        order.applyDiscounts(appliedDiscounts);
        invalidateShoppingCart();
    }

    /**
     * Chooses the cart handler for a scanned QR code: Thanx wins when both flags are set, then
     * Punchh, otherwise the generic customer QR handler.
     */
    private Consumer<String> getStringConsumer(boolean isThanxQrCode, boolean isPunchhQrCode) {
        return isThanxQrCode ? getShoppingCartFragment()::processThanxQrCode :
                isPunchhQrCode ? getShoppingCartFragment()::processPunchhQrCode :
                        getShoppingCartFragment()::onCustomerQrCodeScanned;
    }

    /**
     * Only a DBOrderItem paired with a DBCustomer is handled; any other pair is ignored.
     */
    private void processHouseAccountData(Object houseAccountItem, Object houseAccountCustomer) {
        if (houseAccountItem instanceof DBOrderItem && houseAccountCustomer instanceof DBCustomer) {
            selectItemForCustomer((DBOrderItem) houseAccountItem, (DBCustomer) houseAccountCustomer);
        }
    }

    /**
     * Passes a single campaign with its discount code, or an empty code when none was sent. The
     * campaign id must be an Integer for the cast.
     */
    private void processMarketingCampaign(Object marketingCampaignId, Object discountCode) {
        Map<Integer, String> promotionsMap = new HashMap<>();

        promotionsMap.put((Integer) marketingCampaignId, discountCode == null ? "" : (String) discountCode);

        BaseShoppingCartFragment fragment = getShoppingCartFragment();
        fragment.onPromotionsSelected(promotionsMap);
    }

    /**
     * Anything other than a DBDiscount is ignored, and exceptions from the cart are logged rather
     * than thrown.
     */
    private void processDiscount(Object discountData) {
        if (!(discountData instanceof DBDiscount)) {
            return;
        }

        try {
            BaseShoppingCartFragment fragment = getShoppingCartFragment();
            fragment.onDiscountSelected((DBDiscount) discountData);
        } catch (Exception e) {
            LogManager.log(e);
        }
    }

    /**
     * Parameters arrive untyped: values that are not lists become null and non-Boolean flags
     * become false. Nothing happens unless the original order loads.
     */
    private void processOrderRefund(Object refundOrderMobileId, Object orderItemsForRefund, Object orderTipsForRefund,
                                    Object includeOrderFixedTax, Object includeServiceFee, Object depositOrders) {

        DBOrder refundOrder = loadOrder(refundOrderMobileId);

        List<DBOrderItem> refundItems = (orderItemsForRefund instanceof List) ? (List<DBOrderItem>) orderItemsForRefund : null;
        List<DBTip> refundTips = (orderTipsForRefund instanceof List) ? (List<DBTip>) orderTipsForRefund : null;
        List<DBOrder> depositOrdersForRefund = (depositOrders instanceof List) ? (List<DBOrder>) depositOrders : null;
        boolean shouldIncludeOrderFixedTax = (includeOrderFixedTax instanceof Boolean) && (Boolean) includeOrderFixedTax;
        boolean shouldIncludeServiceFee = (includeServiceFee instanceof Boolean) && (Boolean) includeServiceFee;

        if (refundOrder != null) {
            refundOrderIfPermissible(refundOrder, refundItems, refundTips, depositOrdersForRefund,
                    shouldIncludeOrderFixedTax, shouldIncludeServiceFee);
        }
    }

    /**
     * Only a DBMembershipInfo starts a refund; a refund amount that is not a Double becomes null.
     * The cart is refreshed even when onMembershipRefund throws.
     */
    private void processOrderMembershipRefund(Object membershipInfo, Object refundAmount) {
        if (membershipInfo instanceof DBMembershipInfo) {
            DBMembershipInfo info = (DBMembershipInfo) membershipInfo;
            Double refundedAmount = refundAmount instanceof Double ? (Double) refundAmount : null;

            try {
                onMembershipRefund(info, refundedAmount);
            } catch (Exception e) {
                LogManager.log(e);
            }
            invalidateShoppingCart();
        }
    }

    /**
     * Resumes a ticket with a remaining balance, once the id loads to an order.
     */
    private void processOrderWithBalance(Object orderWithBalanceMobileId) {
        DBOrder orderWithBalance = loadOrder(orderWithBalanceMobileId);

        if (orderWithBalance != null) {
            resumeTicketWithBalance(orderWithBalance);
        }
    }

    /**
     * Starts a new order charging a booking deposit, when the booking has a deposit amount, the
     * deposit product exists for its fixed SKU and the customer is valid. The item is renamed with
     * booking_no_show, priced at the deposit, tax-exempt, excluded from automated discounts and
     * linked to the booking.
     */
    private void processDepositOrderCharge(Object bookingObj) {
        if (!(bookingObj instanceof DBBooking)) {
            return;
        }

        DBBooking booking = (DBBooking) bookingObj;
        DBProductService appointmentDepositProductService = DBProductService.findBySku("002", "");

        if (booking.depositAmount == null || appointmentDepositProductService == null) {
            return;
        }

        DBOrder order = createEmptyOrder();
        DBCustomer customer = booking.getCustomer();
        DBEmployee stylist = booking.getEmployee();

        if (!DBCustomer.isValidCustomer(customer)) {
            return;
        }

        order.setCustomer(customer.getParentOrSelf());

        try {
            DBOrderItem item = order.addProductService(appointmentDepositProductService, false);
            item.itemSource = DBOrderItem.ItemSource.BookingDepositCharge.getValue();
            item.name = LocalizationManager.getString(R.string.booking_no_show);
            item.setPrice(booking.depositAmount);
            item.setSalesPerson(stylist);
            item.setTaxExempt(true);
            item.setDisableAutomatedDiscounts(true);
            order.addItem(item, 0, true);

            booking.setOrder(order);
            booking.setOrderItem(item);
        } catch (Exception e) {
            LogManager.log(e);
        }

        // The order becomes current even when building the item threw, carrying whatever it held
        // at that point.
        initWithOrder(order);
    }

    /**
     * Builds one order for all appointment deposits. Entries whose gift card is not a prepaid
     * account are skipped, and each kept entry adds its gift card item at the deposit amount and
     * links every part of its booking to the order.
     */
    private void processAppointmentDepositCharge(Object depositDataListObj) {
        List<BookingFragment.BookingDepositInfo> depositDataList = (depositDataListObj instanceof List
                ? (List<BookingFragment.BookingDepositInfo>) depositDataListObj : null);

        if (depositDataList == null) {
            return;
        }

        DBOrder order = createEmptyOrder();

        for (BookingFragment.BookingDepositInfo depositData : depositDataList) {
            DBBooking booking = depositData.appointment;
            double depositAmount = depositData.depositAmount;
            DBCustomer customer = depositData.customer;
            DBOrderItem giftCardProductOrderItem = depositData.orderItem;
            DBGiftCard giftCard = giftCardProductOrderItem.getGiftCard();

            if (!DBGiftCard.isPrepaidAccount(giftCard)) {
                continue;
            }

            // The customer is set per entry, so with several entries the last accepted one's
            // customer ends up on the order.
            order.setCustomer(customer.getParentOrSelf());

            try {
                giftCardProductOrderItem.itemSource = DBOrderItem.ItemSource.BookingDeposit.getValue();
                giftCardProductOrderItem.setPrice(depositAmount);
                giftCard.amount = depositAmount;
                giftCardProductOrderItem.setTaxExempt(true);
                giftCardProductOrderItem.setDisableAutomatedDiscounts(true);
                order.addItem(giftCardProductOrderItem, 0, true);

                for (DBBooking partialBooking : booking.getAllParts()) {
                    partialBooking.setDepositOrder(order);
                    partialBooking.setOrderItem(giftCardProductOrderItem);
                    partialBooking.saveWithoutRelations();
                }
            } catch (Exception e) {
                LogManager.log(e);
            }
        }

        initWithOrder(order);
    }

    /**
     * @param orderMobileId Mobile id for the DBOrder table
     * @return Order found. Null if none or invalid mobile id specified
     */
    private DBOrder loadOrder(Object orderMobileId) {
        // Only a Long is accepted, so an Integer id such as 5 returns null; 0 also returns null.
        if (!(orderMobileId instanceof Long)) {
            return null;
        }

        Long orderId = (Long) orderMobileId;
        if (orderId == 0) {
            return null;
        }

        return SyncableEntity.load(DBOrder.class, orderId);
    }

    /**
     * Non-product values are ignored; the cart is refreshed even when onBuyAgain throws.
     */
    private void processBuyAgain(Object buyAgain) {
        if (!(buyAgain instanceof DBProductService)) {
            return;
        }

        try {
            onBuyAgain((DBProductService) buyAgain);
        } catch (Exception e) {
            LogManager.log(e);
        }

        invalidateShoppingCart();
    }

    /**
     * Opens an order request by its Integer id through the hold flow. onHoldButtonPressed runs the
     * runnable directly when the current order was deleted elsewhere, otherwise it hands it to
     * onPutHoldAllowed.
     */
    private void processOrderRequest(Object orderRequestId) {
        if (!(orderRequestId instanceof Integer)) {
            return;
        }

        final DBOrderRequest orderRequest = SyncableEntity.findById(DBOrderRequest.class, (Integer) orderRequestId);
        if (orderRequest == null) {
            return;
        }

        onHoldButtonPressed(() -> {
            // A request that already has an order resumes that order; otherwise the current order
            // is filled from the request and gets the request's customer, or the guest customer.
            final DBOrder orderFromRequest = orderRequest.getOrder();
            if (orderFromRequest != null) {
                LogManager.logWithPrefix("Order request", "Back order from on hold for request [orderId=%s], [uuidRequest=%s]",
                        orderFromRequest.getId(), orderRequest.uuid);
                resumeOrder(orderFromRequest);
                return;
            }

            final DBOrder order = getOrder();
            if (order == null) {
                return;
            }

            orderRequest.fillOrder(order);

            DBCustomer requestCustomer = orderRequest.getCustomer();
            setOrderCustomer(requestCustomer != null ? requestCustomer : DBCustomer.getGuestCustomer(), false, true, false);
        });
    }

    /**
     * Takes the one-time reward description off the customer info, saves the order on hold as
     * pending payment, and for a birthday reward shows a notice first. Refunds above the protected
     * threshold need ALLOW_TO_REFUND_ABOVE_THRESHOLD before validation and the payment dialog.
     */
    protected void validateOrderAndShowPaymentDialog() {
        final DBOrder order = getOrder();

        String thresholdReward = null;
        DBOrder.OrderCustomerInfo orderCustomerInfo = order.getCustomerInfo();

        if (orderCustomerInfo != null && orderCustomerInfo.rewardDescription != null) {
            // Take the reward description and clear it on the customer info
            thresholdReward = orderCustomerInfo.rewardDescription;
            orderCustomerInfo.rewardDescription = null;
        }

        saveUnfinishedOrder(order, true);

        if (thresholdReward != null && thresholdReward.toLowerCase().contains("birthday")) {
            ICAlertDialog.notify(
                    LocalizationManager.getString(R.string.reward_birthday_title),
                    LocalizationManager.getString(R.string.reward_birthday_message))
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The second pass finds the description already cleared, so it
                            // continues to the payment dialog instead of showing the notice again.
                            validateOrderAndShowPaymentDialog();
                        }
                    });

            return;
        }

        Runnable showPaymentDialog = new Runnable() {
            @Override
            public void run() {
                // With the kitchen send time set to AfterChargeButton, the order goes to the
                // kitchen before payment starts.
                if (DBSentToKitchen.getTimeToSendAction() == DBSentToKitchen.TimeToSendAction.AfterChargeButton) {
                    sendOrderToKitchen(order);
                }

                if (LocationHelper.isEnabled()) {
                    order.setLocationData(LocationHelper.getLastLocation());
                }

                showPaymentsDialog();
            }
        };

        if (DBCompany.protectStandaloneRefund(order)) {
            PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(), DBAccessPermissionRules.ALLOW_TO_REFUND_ABOVE_THRESHOLD,
                    R.string.enter_managers_pincode_to_make_refund, Integer.valueOf(R.string.user_has_no_permissions_for_refund),
                    new Callback<DBEmployee>() {
                        @Override
                        public void onSuccess(DBEmployee result) {
                            validateOrderAndRunIfValid(showPaymentDialog);
                        }
                    }, getChildFragmentManager());
        } else {
            validateOrderAndRunIfValid(showPaymentDialog);
        }
    }

    /**
     * Copies and then resets the rain-check request, stops further edits and shows the payment
     * dialog unless one is already open or the fragment has no activity. A stale dismissed dialog
     * is released first so it does not block.
     */
    protected void showPaymentsDialog() {
        final DBOrder order = getOrder();
        LogManager.log("Request to show payments dialog for order: %s", order);

        order.setIsRainCheckRefund(mRainCheckRefundRequested);

        // Reset the rain check refund request
        mRainCheckRefundRequested = false;

        order.setChangesAllowed(false);

        releasePaymentsDialogIfDismissed();

        if (getPaymentsDialog() != null) {
            LogManager.log("Payment dialog is already open: %s, ignoring...", getPaymentsDialog());
            return;
        }

        if (getActivity() == null) {
            return;
        }

        prepareShowingPaymentsDialog(order, BaseRegisterFragment.this);
    }

    /**
     * Requires ALLOW_TO_REFUND_WITH_RECEIPT, then takes a refund-operation lock on the original
     * order across devices before refunding. If the lock fails the error is shown and no refund is
     * created.
     */
    protected void refundOrderIfPermissible(final DBOrder order, final List<DBOrderItem> itemsToRefund, final List<DBTip> tipsToRefund,
                                            final List<DBOrder> depositOrdersForRefund, final boolean includeOrderFixedTax, final boolean includeServiceFee) {
        PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(), DBAccessPermissionRules.ALLOW_TO_REFUND_WITH_RECEIPT,
                R.string.enter_managers_pincode_to_make_refund, Integer.valueOf(R.string.user_has_no_permissions_for_refund),
                new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee result) {
                        final Long originalOrderLockEntityId = DBEntityLock.mobileIdForOperation(order.mobileId, DBEntityLock.OPERATION_REFUND);
                        LocalSyncManager.getInstance().setOrderLock(originalOrderLockEntityId, true, new Callback() {
                            @Override
                            public void onSuccess(Object result) {
                                refundOrder(order, itemsToRefund, tipsToRefund, depositOrdersForRefund, includeOrderFixedTax, includeServiceFee);
                            }

                            @Override
                            public void onError(Exception e) {
                                ICAlertDialog.toastError(e.getMessage());
                            }
                        });
                    }
                }, getChildFragmentManager());
    }

    /**
     * Returns true when a tax request is already running or was started, and the callback then
     * runs on success. Returns false with the callback run at once when tax does not apply or is
     * already calculated and not forced, and false without the callback when validation fails.
     */
    protected boolean requestAvalaraTaxIfNeeded(boolean forceUpdate, boolean skipOrderValidation, final Callback<Void> callback) {
        if (mGetAvalaraTaxTask != null) {
            return true;
        }

        if (!DBCompany.isAvalaraTaxApplicable(getOrder()) || (getOrder().isTaxCalculated() && !forceUpdate)) {
            if (callback != null) {
                callback.onSuccess(null);
            }

            return false;
        }

        if (!skipOrderValidation && !validateOrder(null)) {
            return false;
        }

        requestAvalaraTax(callback);

        return true;
    }

    /**
     * Shows the cart as loading while the tax task runs. Success stores the per-item tax,
     * refreshes and calls back; failure offers a retry that calls this method again with the same
     * callback, and cancelling leaves the callback uncalled.
     */
    private void requestAvalaraTax(final Callback<Void> callback) {
        GetAvalaraTaxTask.AvalaraOrderInfo orderInfo = GetAvalaraTaxTask.AvalaraOrderInfo.fromOrder(getOrder());
        mGetAvalaraTaxTask = new GetAvalaraTaxTask(orderInfo, new GetAvalaraTaxTask.GetAvalaraTaxCompletionListener() {
            @Override
            public void onGetAvalaraTaxCompleted(boolean success, String errorMessage, GetAvalaraTaxTask.AvalaraOrderInfo orderInfo) {
                mGetAvalaraTaxTask = null;
                setShoppingCartState(BaseShoppingCartFragment.State.Default);
                if (success) {
                    getOrder().setTax(orderInfo.items);
                    invalidateShoppingCart();
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    ICAlertDialog.confirm(LocalizationManager.getString(R.string.avalara_error_title), errorMessage,
                            Integer.valueOf(R.string.app_general_retry), null, Integer.valueOf(R.string.app_general_cancel),
                            (di, whichButton) -> requestAvalaraTax(callback), null, null);
                }
            }
        });
        setShoppingCartState(BaseShoppingCartFragment.State.Loading);
        mGetAvalaraTaxTask.execute();
    }

    /**
     * A tax-exempt order cannot refresh tax; otherwise tax is requested with forceUpdate set and
     * without a callback.
     */
    public void refreshAvalaraTaxRequested() {
        if (getOrder().isTaxExempt()) {
            ICAlertDialog.error(R.string.avalara_tax_exempt_refresh_error);
        } else {
            requestAvalaraTaxIfNeeded(true, false, null);
        }
    }

    /**
     * Same contract as requestAvalaraTaxIfNeeded: true while running or after starting, false with
     * an immediate callback when the order has no marketing log id.
     */
    protected boolean validatePromotionsOnServerIfNeeded(final Callback<Void> callback) {
        if (mValidatePromotionTask != null) {
            return true;
        }

        if (getOrder().marketingLogId == null) {
            if (callback != null) {
                callback.onSuccess(null);
            }

            return false;
        }

        validatePromotionsOnServer(callback);

        return true;
    }

    /**
     * Validates the order's single promotion on the server. Invalid results remove applied
     * promotions by discount code and clear marketingLogId when it matches; any invalid result
     * shows an error and skips the callback. The callback runs only when all results are valid.
     */
    protected void validatePromotionsOnServer(final Callback<Void> callback) {
        final DBOrder order = getOrder();
        List promotions = Collections.singletonList(order.marketingLogId);
        mValidatePromotionTask = new ValidatePromotionTask(promotions,
                new TaskWithResultCompletionListener<List<ValidatePromotionTask.PromotionValidationResult>>() {
            @Override
            public void onCompleted(ICJsonTask task, boolean success, String errorMessage, List<ValidatePromotionTask.PromotionValidationResult> resultList) {
                // The task field is cleared before the view check, so a later call can start a new
                // validation even if this result is dropped.
                mValidatePromotionTask = null;
                if (getView() == null) { //view was destroyed, cannot complete the flow
                    return;
                }
                setShoppingCartState(BaseShoppingCartFragment.State.Default);
                if (success) {
                    boolean errorOccurs = false;
                    for (ValidatePromotionTask.PromotionValidationResult result : resultList) {
                        if (!result.isValid) {
                            errorOccurs = true;

                            if (!TextUtils.isEmpty(result.discountCode)) {
                                order.removeAppliedPromotions(result.discountCode);
                            }

                            if (result.promotionId.equals(order.marketingLogId)) {
                                order.marketingLogId = null;
                            }
                        }
                    }

                    if (errorOccurs) {
                        ICAlertDialog.error(R.string.promotion_validation_error);
                        invalidateShoppingCart();
                    } else if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    ICAlertDialog.error(errorMessage);
                }
            }
        });
        setShoppingCartState(BaseShoppingCartFragment.State.Loading);
        mValidatePromotionTask.execute();
    }

    protected void showValidationError(int errorMessage) {
        ICAlertDialog.error(LocaleHelper.ERROR, LocalizationManager.getString(errorMessage));
    }

    protected void showValidationError(DBOrder.OrderInvalidException exception) {
        selectOrderItemWithError(exception);
        ICAlertDialog.error(exception.getAlertTitle(), exception.getMessage());
    }

    /**
     * Only errors carrying a DBOrderItem select an item; the item's actionsRequired flag follows
     * the error type before it is selected.
     */
    protected void selectOrderItemWithError(DBOrder.OrderInvalidException exception) {
        Object userData = exception.getUserData();

        if (!(userData instanceof DBOrderItem)) {
            return;
        }

        DBOrderItem orderItem = (DBOrderItem) userData;

        orderItem.actionsRequired = exception.getType().isActionRequired();

        // Invalidate to see changes immediately
        invalidateShoppingCart();
        onOrderItemSelected(orderItem);
    }


    /**
     * Builds the refund order. When no item list was passed (a full refund), every original item
     * without a matching return item is listed in a warning. Example: originals A, B, C with
     * returns for A and C give "- B". Refunds with a LevelUp transaction go straight to the
     * payment dialog; others become the current order.
     */
    protected void refundOrder(DBOrder order, List<DBOrderItem> itemsForRefund, List<DBTip> tipsForRefund,
                               List<DBOrder> depositOrdersForRefund, boolean includeOrderFixedTax,
                               boolean includeServiceFee) {
        // A non-null item list means only chosen items are refunded, so missing items are expected
        // and no warning is shown.
        boolean isSubTotalRefund = itemsForRefund != null;
        DBOrder refundOrder = order.createRefundOrder(itemsForRefund, tipsForRefund, depositOrdersForRefund,
                includeOrderFixedTax, includeServiceFee);

        boolean refundFullyCompleted = true;
        StringBuilder refundMessageBuilder = new StringBuilder();
        for (final DBOrderItem itemToCheck : order.getItems()) {
            final DBOrderItem refundItem = ListHelper.firstOrDefault(refundOrder.getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                @Override
                public Boolean getItem(DBOrderItem refundCandidateItem) {
                    return Objects.equals(refundCandidateItem.getReturnItem(), itemToCheck);
                }
            });

            if (refundItem == null) {
                refundMessageBuilder.append(String.format("- %s\n", itemToCheck.name));
                refundFullyCompleted = false;
            }
        }

        if (!isSubTotalRefund && !refundFullyCompleted) {
            final String title =  LocalizationManager.getString(R.string.these_items_were_not_included_to_refund);
            ICAlertDialog.warning(String.format("%s:\n\n%s", title, refundMessageBuilder));
        }

        if (refundOrder.isLevelUpTransactionAttached()) {
            releasePaymentsDialogIfDismissed();

            if (getPaymentsDialog() != null) {
                LogManager.log("Payment dialog is already open: %s, ignoring...", getPaymentsDialog());
                return;
            }

            // This listener only shows the finalize page, completes the order and releases the
            // dialog; it does not clear the unfinished-order id as the fragment's own listener
            // does.
            prepareShowingPaymentsDialog(refundOrder, new PaymentsFragmentDialog.EventListener() {
                @Override
                public void onPaymentsPreparingComplete(PaymentsFragmentDialog paymentsDialog, DBPayment.ChangeInfo changeInfo) {
                    showOrderFinalizePage(paymentsDialog, changeInfo);
                }

                @Override
                public void onOrderComplete(DBOrder order) {
                    BaseRegisterFragment.this.onOrderComplete(order);
                }
                @Override
                public void onPaymentsCancelled() {
                    BaseRegisterFragment.this.setPaymentsDialog(null);
                }
            });
        } else {
            initWithOrder(refundOrder);
        }
    }

    public DBOrder getOrder() {
        return mOrder;
    }

    /**
     * The order must be non-null: its temporary id is stored as the current transaction id and its
     * mobile id goes to the customer display server.
     */
    public void setOrder(DBOrder order) {
        mOrder = order;
        Settings.putString("CURRENT_TRANSACTION_ID", order.temporaryOrderId);
        CustomerDisplayServer.getInstance().setCurrentOrderMobileId(String.valueOf(order.mobileId));
    }

    /**
     * Resumes an on-hold order by its Long model id; 0 or an id that does not load is ignored. The
     * payment flag defaults to false when absent, and the booking id is kept only when it is a
     * Long.
     */
    private void processOnHoldOrderResume(Object onHoldOrderModelId, Object showPaymentDialog, Object bookingForEdit) {
        if (!(onHoldOrderModelId instanceof Long)) {
            return;
        }

        Long orderId = (Long) onHoldOrderModelId;
        boolean proceedToTakePayment = showPaymentDialog != null ? (Boolean) showPaymentDialog : false;

        if (orderId == 0) {
            return;
        }

        DBOrder order = SyncableEntity.load(DBOrder.class, orderId);
        if (order == null) {
            return;
        }

        Long bookingModelId = bookingForEdit instanceof Long ? (Long) bookingForEdit : null;
        resumeOrder(order, proceedToTakePayment, bookingModelId);
    }

    private void resumeOrder(DBOrder order) {
        resumeOrder(order, false, null);
    }

    /**
     * Locks the order across devices first; only after the lock succeeds is it resumed, given the
     * current user as salesperson and made current. Then it either starts the charge flow or
     * broadcasts a booking edit request. A failed lock shows the error and leaves the register
     * unchanged.
     */
    private void resumeOrder(final DBOrder order, final boolean proceedToTakePayment, final Long bookingModelId) {
        LogManager.log("Order resume requested: %s", order.getDebugDescription());

        LocalSyncManager.getInstance().setOrderLock(order.mobileId, true, new Callback() {
            @Override
            public void onSuccess(Object result) {
                order.resume();
                order.assignSalesPerson(DBEmployee.getCurrentUser(), true);
                initWithOrder(order);

                if (proceedToTakePayment) {
                    onChargeButtonPressed();
                } else if (bookingModelId != null) {
                    Intent intent = new Intent("BOOKING_FOR_EDIT");
                    intent.putExtra("BOOKING_EXTRA", bookingModelId);
                    BroadcastManager.sendBroadcast(intent);
                }
            }

            @Override
            public void onError(Exception e) {
                ICAlertDialog.toastError(e.getMessage());
            }
        });
    }

    /**
     * Makes order the register's current order. Deleted orders and the order already shown are
     * refused. The outgoing order is saved unless deleted elsewhere, unlocked and broadcast, and
     * related pay-later and returned orders are released. The new order's edit permission and
     * started flag are then set before it is loaded into the cart.
     */
    protected void initWithOrder(DBOrder order) {
        LogManager.lineSeparator();
        LogManager.log("Register inited with new order: %s", order);

        if (order.isDeleted) {
            LogManager.log("Attempt to resume deleted order, ignoring...");
            ICAlertDialog.toastError(R.string.order_deleted_error);
            return;
        }

        // The customer display returns to its root state for the new order before the same-order
        // check below.
        CustomerDisplayServer.getInstance().popToRootState(order);

        DBOrder previousOrder = getOrder();
        if (previousOrder != null) {
            if (order.mobileId.equals(previousOrder.mobileId)) {
                LogManager.log("Same order is already in Register, ignoring...");
                ICAlertDialog.toastError(R.string.order_already_resumed_error);
                return;
            }

            previousOrder.removeVirtualPaymentsIfNeeded();

            // The stored copy is reloaded to learn whether another device deleted the order, so a
            // deletion there is not undone by saving the cached copy.
            if (previousOrder.isSaved()) {
                DBOrder storedOrder = SyncableEntity.findByMobileId(DBOrder.class, previousOrder.mobileId);
                previousOrder.removeFromCacheWithRelations();

                if (storedOrder != null && storedOrder.isDeleted) {
                    LogManager.log("Previous current order was deleted elsewhere, skipping resave: %s", previousOrder);
                } else {
                    // Totals are recomputed only for orders still open; finalized orders keep
                    // their totals.
                    if (!previousOrder.isFinalized()) {
                        previousOrder.prepareTotals();
                    }
                    previousOrder.setChangesAllowed(false);
                    previousOrder.saveWithRelations();
                }
            }

            // The original pay-later order is broadcast when this payment finalized it, and
            // unlocked when it is still locked.
            DBOrder originalPayLaterOrder = previousOrder.getOriginalPayLaterOrder();
            if (originalPayLaterOrder != null) {
                if (previousOrder.isFinalized()) {
                    LocalSyncManager.getInstance().broadcastEntity(originalPayLaterOrder);
                }

                if (originalPayLaterOrder.isLocked()) {
                    LocalSyncManager.getInstance().setOrderLock(originalPayLaterOrder.mobileId, false, new Callback() {
                        @Override
                        public void onError(Exception e) {
                            String details = e != null ? e.getMessage() : "No details";
                            ICAlertDialog.toastError(LocalizationManager.getString(R.string.failed_to_unlock_order, details));
                        }
                    });
                }
            }

            if (previousOrder.isLocked()) {
                LocalSyncManager.getInstance().setOrderLock(previousOrder.mobileId, false, new Callback() {
                    @Override
                    public void onError(Exception e) {
                        String details = e != null ? e.getMessage() : "No details";
                        ICAlertDialog.toastError(LocalizationManager.getString(R.string.failed_to_unlock_order, details));
                    }
                });
                LocalSyncManager.getInstance().broadcastEntity(previousOrder);
            }

            // The refund lock on the returned order is released unless the incoming order refunds
            // the same order, in which case the lock stays.
            DBOrder returnedOrder = previousOrder.getReturnedOrder();
            if (returnedOrder != null) {
                if (previousOrder.isFinalized()) {
                    LocalSyncManager.getInstance().broadcastEntity(returnedOrder);
                }

                DBOrder newReturnedOrder = order.getReturnedOrder();
                if (newReturnedOrder == null || !Objects.equals(newReturnedOrder.mobileId, returnedOrder.mobileId)) {
                    Long returnedOrderLockEntityId = DBEntityLock.mobileIdForOperation(returnedOrder.mobileId, DBEntityLock.OPERATION_REFUND);
                    LocalSyncManager.getInstance().setOrderLock(returnedOrderLockEntityId, false, null);
                }
            }
        }

        if (order.isSaved()) {
            order.removeFromCacheWithRelations();
        }

        // Orders with EBT payments or LevelUp returns are read-only in the register.
        order.setChangesAllowed(!order.hasEbtPayments() && !order.isLevelUpReturn());
        // Started is true only when items exist; invalidateShoppingCart sets it later once the
        // first item is added.
        order.setOrderStarted(!order.getItems().isEmpty());

        setCustomerDisplayActivityStatus(CustomerDisplayActivityStatus.None);

        LogManager.performanceLog("BRF.initWithOrder before setOrder()");
        setOrder(order);
        LogManager.performanceLog("BRF.initWithOrder after setOrder()");

        // Cached Astro rewards belong to the previous order's customer, so they are dropped before
        // the new order loads.
        AstroRewardsSyncManager.clearCache();

        LogManager.performanceLog("BRF.initWithOrder before loadOrderRelatedInfo()");
        getShoppingCartFragment().loadOrderRelatedInfo(order);
        LogManager.performanceLog("BRF.initWithOrder after loadOrderRelatedInfo()");

        resetSumupDeviceIfNeeded();
        LogManager.performanceLog("BRF.initWithOrder END (after resetSumupDeviceIfNeeded)");
    }

    /**
     * Only when the terminal is the payment provider: a non-idle device is reset, then the manager
     * is started and asked for its state. getActivity() must be non-null here.
     */
    private void resetSumupDeviceIfNeeded() {
        if (!SumUpManager.isPaymentProvider()) {
            return;
        }

        if (SumUpManager.getDeviceState() != SumUpManager.DeviceState.Idle) {
            SumUpManager.reset(new Callback<>());
        }

        SumUpManager.start(getActivity().getApplicationContext());
        SumUpManager.runAction(SumUpManager.ActionRequest.GetState, new Callback<>());
    }

    /**
     * Prompts for the order reference, prefilled with the existing one or the next default number.
     * Without a company the input is numeric; example: a company whose prompt is not digits-only
     * gets TYPE_CLASS_TEXT. After the value is entered, runnable runs.
     */
    protected void showOrderReferencePrompt(final Runnable runnable) {
        final DBOrder order = getOrder();

        String currentOrderRef = order.getOrderReference() != null ? order.getOrderReference() : DBOrder.getNextDefaultOrderNumber();

        boolean digitsOnlyOverride = false;
        DBCompany company = DBCompany.currentCompany();
        if (company != null) {
            digitsOnlyOverride = !company.isOrderReferencePromptDigitsOnly();
        }

        int inputType = digitsOnlyOverride ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER;

        AlertDialog dialog = ICAlertDialog.prompt(LocalizationManager.getString(R.string.register_table_number_prompt), currentOrderRef, inputType, new ICAlertDialog.PromptValueEnteredListener() {
            @Override
            public void onPromptValueEntered(String promptValue, int which) {
                order.setOrderReference(promptValue);
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        if (dialog != null) {
            View focusedView = dialog.getCurrentFocus();
            ViewsKt.focusAndShowKeyboard(focusedView);
        }
    }

    /**
     * Needs ACCESS_Z_REPORT or a manager PIN before the date filter opens.
     */
    protected void reprintZReportIfPermissible() {
        PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(), DBAccessPermissionRules.ACCESS_Z_REPORT,
                R.string.enter_managers_pincode_to_reprint_z_report, Integer.valueOf(R.string.user_has_no_permissions_to_reprint_z_report),
                new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee result) {
                        reprintZReport();
                    }
                }, getChildFragmentManager());
    }

    /**
     * Only present date filter types are offered; the chosen range is passed to
     * showZReportDrawerSelection.
     */
    protected void reprintZReport() {
        FragmentManager fm = getChildFragmentManager();

        DateFilterPopup dateFilterPopup = new DateFilterPopup();
        dateFilterPopup.setDateFilterTypes(DateFilterFragment.DateFilterType.getPresentDateFilterTypes());
        dateFilterPopup.setListener(this::showZReportDrawerSelection);
        dateFilterPopup.setShowDoneButton(true);

        dateFilterPopup.show(fm, dateFilterPopup.getClass().getSimpleName());
    }

    /**
     * Finds drawers closed on this device within the chosen range, newest first. None shows an
     * error, one is reprinted directly, several are offered in a list whose indexes match the
     * query result.
     */
    private void showZReportDrawerSelection(DateFilterFragment.DateFilter dateFilter) {
        Pair<Date, Date> dateRange = dateFilter.getDateRange();
        Date dateFrom = dateRange.first;
        Date dateTo = dateRange.second;

        final List<DBCashRegister> closedCashRegisters = new Select()
                .from(DBCashRegister.class)
                .where("isDeleted = 0 AND closeDateTime IS NOT NULL")
                .and("deviceId = ?", ICDevice.getDeviceId())
                .and("closeDateTime >= ? AND closeDateTime <= ?", dateFrom.getTime(), dateTo.getTime())
                .orderBy("closeDateTime DESC").execute();

        if (closedCashRegisters.isEmpty()) {
            ICAlertDialog.toastError(R.string.error_no_closed_cash_registers_found);
        } else if (closedCashRegisters.size() == 1) {
            reprintZReportForDrawer(closedCashRegisters.get(0));
        } else {
            final ArrayList<String> drawers = new ArrayList<>();
            for (DBCashRegister cashRegister : closedCashRegisters) {
                DBEmployee user = cashRegister.getEmployee();
                DBEmployee closeDrawerUser = cashRegister.getCloseEmployee();

                // The label names the employee who closed the drawer, falling back to the one who
                // opened it, then to unknown.
                if (closeDrawerUser != null) {user = closeDrawerUser;}
                String drawerDescription = String.format("Closed on %s (%s)", cashRegister.getFormattedCloseDate(),
                        user == null ? LocalizationManager.getString(R.string.employee_unknown) : user);

                drawers.add(drawerDescription);
            }

            String[] items = new String[drawers.size()];
            drawers.toArray(items);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Select drawer:");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    reprintZReportForDrawer(closedCashRegisters.get(which));
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Reprints as a printable report; the true flag here differs from the false used for the live
     * X report.
     */
    private void reprintZReportForDrawer(DBCashRegister cashRegister) {
        LogManager.log("Drawer Close > Z Report printing");
        DrawerCloseSummaryPopup.showPrintableReport(cashRegister, getChildFragmentManager(), true, null);
        LogManager.log("Drawer Close > Z Report printed");
    }

    protected void showShiftReport(final DBEmployee employee) {
        ShiftReportPopup.showPrintableReport(employee, getChildFragmentManager());
    }

    /**
     * Needs ACCESS_X_REPORT or a manager PIN.
     */
    protected void showXReportIfPermissible() {
        DBEmployee employee = DBEmployee.getCurrentUser();

        PincodeDialog.runActionWithPermission(employee, DBAccessPermissionRules.ACCESS_X_REPORT,
                R.string.enter_managers_pincode_to_view_x_report, Integer.valueOf(R.string.user_has_no_permissions_to_view_x_report),
                new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee result) {
                        showXReport();
                    }
                }, getChildFragmentManager());
    }

    /**
     * Reports from a clone of the active cash register rather than the live object; without an
     * active register an error is shown.
     */
    public void showXReport() {
        DBCashRegister cashRegister = DBCashRegister.getActiveCashRegister();
        if (cashRegister == null) {
            ICAlertDialog.toastError(R.string.cash_register_not_found_error);
            return;
        }

        cashRegister = cashRegister.clone();
        DrawerCloseSummaryPopup.showPrintableReport(cashRegister, getChildFragmentManager(), false, null);
    }

    /**
     * Asks for age verification against the highest age restriction in the order and stores the
     * result on the order; a failure is only logged.
     */
    protected void showAgeVerificationDialog() {
        final DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        AgeVerificationPopupFragment.show(getChildFragmentManager(), order.getMaxAgeRestriction(), new Callback<DBOrder.AgeVerificationInfo>() {
            @Override
            public void onSuccess(DBOrder.AgeVerificationInfo newVerification) {
                order.getCustomAttributes().ageVerificationInfo = newVerification;
            }

            @Override
            public void onError(Exception e) {
                if (e != null) {
                    LogManager.log(e.getMessage());
                }
            }
        });
    }

    /**
     * Returns true when a verification popup was shown; callback runs only after the verification
     * succeeds. Returns false when there is no order or no verification is needed, so the caller
     * proceeds itself.
     */
    protected boolean checkAgeRestrictionForProduct(final DBProductService productService, final Callback<Void> callback) {
        final DBOrder order = getOrder();
        if (order == null) {
            return false;
        }

        int ageRestriction = productService.getAgeRestriction();

        if (order.isAgeVerificationRequired(ageRestriction)) {
            AgeVerificationPopupFragment.show(getChildFragmentManager(), ageRestriction, new Callback<DBOrder.AgeVerificationInfo>() {
                @Override
                public void onSuccess(DBOrder.AgeVerificationInfo newVerification) {
                    order.getCustomAttributes().ageVerificationInfo = newVerification;
                    callback.onSuccess(null);
                }

                @Override
                public void onError(Exception e) {
                    if (e != null) {
                        LogManager.log(e.getMessage());
                    }
                }
            });

            return true;
        }

        return false;
    }

    /**
     * Displays an UI for showing the available Astro rewards
     */
    protected void showAstroRewardsDialog() {
        // Refunds and system orders cannot use Astro rewards, guests are rejected, and an open
        // item-details view makes this return silently. Results are ignored once the fragment has
        // no activity; otherwise rewards already applied to the order are filtered out before the
        // popup.
        final DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        if (order.isFullRefund() || order.isSystem()) {
            ICAlertDialog.error(R.string.astro_refund_error);
            return;
        }

        final DBCustomer orderCustomer = order.getCustomer();
        if (!DBCustomer.isValidCustomer(orderCustomer)) {
            ICAlertDialog.error(R.string.astro_guest_error);
            return;
        }
        if (isItemDetailsOpened()) {
            return;
        }
        ICProgressDialog.loading(R.string.requesting_astro_for_rewards_list);
        AstroRewardsSyncManager.requestAstroRewards(orderCustomer, new TaskWithResultCompletionListener<List<GetAstroRewardsTask.AstroReward>>() {
            @Override
            public void onCompleted(ICJsonTask task, boolean success, String errorMessage, List<GetAstroRewardsTask.AstroReward> rewards) {
                ICProgressDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                if (!success) {
                    ICAlertDialog.error(errorMessage);
                } else {
                    if (getShoppingCartFragment() != null) {
                        getShoppingCartFragment().invalidateView();
                    }

                    List<GetAstroRewardsTask.AstroReward> availableRewards = filterAstroRewards(order, rewards);
                    if (availableRewards.isEmpty()) {
                        ICAlertDialog.error(R.string.no_rewards_available);
                    } else {
                        AstroRewardsPopup.show(getParentFragmentManager(), order, orderCustomer, availableRewards);
                    }
                }
            }
        });
    }

    /**
     * Displays the Astro profile of the current order's customer
     */
    protected void showAstroOffersDialog() {
        final DBOrder order = getOrder();
        if (order == null) {
            return;
        }
        AstroHelper.showAstroProfileDialog(this, order.getCustomer());
    }

    /**
     * Filters out the rewards that are already added to the order
     * @param order current order
     * @param astroRewards source list of astro rewards
     * @return only not-yet-applied astro rewards
     */
    protected List<GetAstroRewardsTask.AstroReward> filterAstroRewards(final DBOrder order, final List<GetAstroRewardsTask.AstroReward> astroRewards) {
        // Returns the input list itself when either list is empty. Rewards with an empty id are
        // always kept. Example: rewards R1 and R2 with an item carrying Astro reward id R1 give
        // [R2].
        List<DBOrderItem> orderItems = order.getItems();
        if (astroRewards.isEmpty() || orderItems.isEmpty()) {
            return astroRewards;
        }

        List<GetAstroRewardsTask.AstroReward> filteredRewards = new ArrayList<>();
        for (final GetAstroRewardsTask.AstroReward reward : astroRewards) {
            DBOrderItem existingItem = null;
            if (!TextUtils.isEmpty(reward.rewardId)) {
                existingItem = ListHelper.firstOrDefault(orderItems, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                    @Override
                    public Boolean getItem(DBOrderItem orderItem) {
                        return reward.rewardId.equals(orderItem.getAstroRewardId());
                    }
                });
            }
            if (existingItem == null) {
                filteredRewards.add(reward);
            }
        }

        return filteredRewards;
    }

    /**
     * Adds order items and selects the appropriate customer for the given check-ins.
     * @param checkIns check-in list
     */
    private void addTeeProCheckInsFromList(final List<EZLinksSyncManager.EZTeeProCheckIn> checkIns) {
        // Turns EZTee Pro check-ins into cart items. Up to 8 check-ins are grouped by tee time id,
        // more are grouped by SKU plus amount. Each group adds its product, or a kit's products,
        // with the summed quantity, slot names as notes and the check-ins attached. Check-in
        // customers then feed the order's tee sheet info and customer.
        if (checkIns == null || checkIns.isEmpty()) {
            return;
        }

        TeeSheetCheckIn checkinInfo = new TeeSheetCheckIn();
        Set<TeeSheetCustomer> customers = new HashSet<>();
        Map<String, List<EZLinksSyncManager.EZTeeProCheckIn>> checkinsByTeeTime = new HashMap<>();

        // Example: 10 check-ins for SKU "G1" at amount 45.0 all share key "G145.0", giving one
        // item; 3 check-ins are grouped per tee time id.
        final boolean shouldGroupCheckIns = checkIns.size() > 8;

        LogManager.log("Check-ins should be grouped: %s", shouldGroupCheckIns);

        for (EZLinksSyncManager.EZTeeProCheckIn checkIn : checkIns) {
            final String groupKey = shouldGroupCheckIns ?
                    String.format("%s%s", checkIn.sku, checkIn.amount) : checkIn.TTID;

            List<EZLinksSyncManager.EZTeeProCheckIn> checkInGroup = checkinsByTeeTime.get(groupKey);

            if (checkInGroup == null) {
                checkInGroup = new ArrayList<>();
                checkinsByTeeTime.put(groupKey, checkInGroup);
            }

            checkInGroup.add(checkIn);
        }

        boolean hasCheckinsWithCustomerData = false;

        // HashMap iteration order is not defined, so item order in the cart and which group's
        // course and tee time end up stored need not follow the input order.
        for (String key : checkinsByTeeTime.keySet()) {
            List<EZLinksSyncManager.EZTeeProCheckIn> currentCheckInGroup = checkinsByTeeTime.get(key);

            if (currentCheckInGroup.size() == 0) {
                LogManager.log("Empty check-in list in key %s", key);
                continue;
            }

            EZLinksSyncManager.EZTeeProCheckIn groupPart = currentCheckInGroup.get(0);
            DBProductService orderItemProductService = DBProductService.findBySku(groupPart.sku, "");

            if (orderItemProductService == null) {
                final String errorMessage = LocalizationManager.getString(R.string.product_with_sku_not_found_format, groupPart.sku);

                LogManager.log(errorMessage);
                continue;
            }

            List<DBProductService> checkInProductServices = new ArrayList<>();
            if (orderItemProductService.isKit) {
                checkInProductServices = orderItemProductService.getKitProducts(groupPart.amount, groupPart.amount);
            } else {
                checkInProductServices.add(orderItemProductService);
            }

            try {
                for (DBProductService productService : checkInProductServices) {
                    DBOrderItem orderItem = addProductService(productService);
                    // the item is added with a quantity of 1, which the check-in quantities below replace
                    orderItem.quantity--;
                    StringBuilder slotNotesBuilder = new StringBuilder();

                    for (EZLinksSyncManager.EZTeeProCheckIn checkIn : currentCheckInGroup) {
                        // Example: check-ins with quantities 2 and 1 give 1 - 1 + 2 + 1 = 3.
                        orderItem.quantity += checkIn.quantity;
                        slotNotesBuilder.append(checkIn.slotName);
                        slotNotesBuilder.append("; ");

                        TeeSheetCustomer customer = new TeeSheetCustomer();
                        // A non-numeric contactID throws here, which the catch below turns into a
                        // logged skip of the rest of this group.
                        customer.customerId = Integer.valueOf(checkIn.contactID);
                        customer.firstName = checkIn.firstName;
                        customer.lastName = checkIn.lastName;

                        // Customers are collected in a set, so duplicates collapse according to
                        // TeeSheetCustomer's equality.
                        customers.add(customer);

                        DBOrderItem.OrderItemCustomAttributes customAttributes = orderItem.getCustomAttributes();
                        if (customAttributes.ezTeeProCheckIns == null) {
                            customAttributes.ezTeeProCheckIns = new ArrayList<>();
                        }

                        customAttributes.ezTeeProCheckIns.add(checkIn);
                    }

                    orderItem.setNotes(slotNotesBuilder.toString());

                    if (orderItemProductService.isKit) {
                        productService.clearKitValues();
                    } else {
                        // Non-kit items take the check-in amount as price; kit products instead
                        // have their kit values cleared.
                        orderItem.setPrice(groupPart.amount);
                    }

                    orderItem.validateQuantityOnHand(true);
                    orderItem.onItemChanged();
                    orderItem.recalculateTotal();
                }

                // Course and tee time are overwritten by each group that succeeds, so the last
                // group processed wins.
                checkinInfo.courseName = groupPart.courseName;
                checkinInfo.teeTime = SyncableEntity.getReceiveDateFormatter().parse(groupPart.teeTime);

                // Set only when the whole group was added without an exception.
                hasCheckinsWithCustomerData = true;
            } catch (Exception e) {
                LogManager.log("Failed to add products to cart: %s", e.getMessage());
            }
        }

        DBOrder order = getOrder();

        if (hasCheckinsWithCustomerData) {
            checkinInfo.customers = new ArrayList<>(customers);
            order.getCustomAttributes().teeSheetCheckinInfo = checkinInfo;

            if (!checkinInfo.customers.isEmpty()) {
                // The first customer of the set-derived list, in set iteration order, becomes the
                // order customer when it can be matched.
                setOrderCustomerFromExternal(checkinInfo.customers.get(0));
            }
        }

        order.onOrderChanged();
        invalidateShoppingCart();
        // Clears the queued check-ins so addEZLinksProductsIfNeeded does not add them again on the
        // next registration.
        EZLinksSyncManager.clearProductInfoCache();
    }

    /**
     * Selects the customer for the order that corresponds to external customers associated with order items
     * @param externalCustomer External customer, TeeSheetCustomer or Eztee
     */
    private void setOrderCustomerFromExternal(TeeSheetCustomer externalCustomer) {
        // Matches an EZTee Pro customer to a local one when customer sync is on and the check-in
        // customer is not a guest. The local mapping is tried first, then a remote name search
        // followed by a second mapping lookup. If still unmatched, a customer and mapping are
        // created; a search error selects the guest customer.
        final DBCompany company = DBCompany.currentCompany();
        final boolean syncEnabled = company != null && company.isEZTeeProCustomerSyncEnabled;

        if (!syncEnabled) {
            LogManager.log("External customer: EZTee Pro customer sync is not enabled, no need to match to our customer");
            return;
        }

        if (externalCustomer.isGuest()) {
            LogManager.log("External customer: TeeSheetCustomer is guest, no need to match to our customer");
            return;
        }

        final String externalCustomerId = String.valueOf(externalCustomer.customerId);

        LogManager.log("External customer: local search for the external customer id: %s...", externalCustomerId);

        DBCustomer customer = findCustomerByEZTeeProContact(externalCustomerId); //check local
        if (customer != null) {
            LogManager.log("External customer: match found locally: %s", customer);
            // The local match path only sets the customer; the caller refreshes the order and cart
            // afterwards.
            getOrder().setCustomer(customer);
        } else {
            LogManager.log("External customer: remote search for the external customer id: %s...", externalCustomerId);
            CustomerSearchSyncManager.performCustomerSearch(
                    CustomerSearchTask.prepareParams(
                            String.format("%s %s", externalCustomer.firstName, externalCustomer.lastName),
                            CustomerSearchTask.SearchFilter.Name
                    ), new Callback() {
                        @Override
                        public void onSuccess(Object result) {
                            // The mapping lookup is repeated after the search completes, before a
                            // new customer is created.
                            DBCustomer customer = findCustomerByEZTeeProContact(externalCustomerId); //try again
                            if (customer == null) { // no match found, we need to create a customer associated with the external one
                                LogManager.log("External customer: %s was not found remotely, creating a new one...", externalCustomerId);
                                customer = DBCustomer.createNew();
                                customer.firstName = externalCustomer.firstName;
                                customer.lastName = externalCustomer.lastName;
                                // The mapping links the new customer's mobile id to the external
                                // contact id, so later check-ins for the same contact find it
                                // locally.
                                DBExternalMapping mapping = new DBExternalMapping(customer.mobileId,
                                        externalCustomerId, DBExternalMapping.ENTITY_TYPE_CUSTOMERS, DBExternalMapping.CONNECTION_TYPE_EZTEE_PRO);
                                customer.saveWithRelations();
                                mapping.saveWithRelations();
                            } else {
                                LogManager.log("External customer: match found locally: %s", customer);
                            }

                            setCustomer(customer);
                        }

                        @Override
                        public void onError(Exception e) {
                            setCustomer(DBCustomer.getGuestCustomer()); //select Guest in case of error
                        }

                        private void setCustomer(final DBCustomer customer) {
                            if (customer == null) {
                                return;
                            }

                            // The order is refreshed here because this runs after
                            // addTeeProCheckInsFromList has already refreshed the cart.
                            DBOrder order = getOrder();
                            order.setCustomer(customer);
                            order.onOrderChanged();
                            invalidateShoppingCart();
                        }
                    }
            );
        }
    }

    private DBCustomer findCustomerByEZTeeProContact(final String externalContactID) {
        return DBExternalMapping.customerByExternalId(externalContactID, DBExternalMapping.CONNECTION_TYPE_EZTEE_PRO);
    }

    /**
     * Adds products from EZ Tee finished check-ins
     */
    private void addEZLinksProductsIfNeeded() {
        // Reads check-ins queued before the register was observing; they are processed only when
        // the queue is non-empty.
        ArrayList<EZLinksSyncManager.EZTeeProCheckIn> checkInInProgress = EZLinksSyncManager.getProductInfoCache();

        if (checkInInProgress.isEmpty()) {
            return;
        }

        addTeeProCheckInsFromList(checkInInProgress);
    }

    /**
     * Registers or unregisters every receiver together, following observe. Golf companies also add
     * queued check-ins when observing starts. Sticky registrations deliver stored events, which
     * their receivers clear with clearStickyBroadcast after handling.
     */
    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        final DBCompany company = DBCompany.currentCompany();
        boolean shouldShowProducts = company != null && company.isGolfEnabled();
        if (shouldShowProducts && observe) {
            addEZLinksProductsIfNeeded(); //products could be queued, process them immediately if needed
        }

        BroadcastManager.observeBroadcast(observe, "REMOTE_PRODUCTS_DID_ARRIVE", mEzTeeProductsDidArriveReceiver);

        observeSumupEvents(observe);

        BroadcastManager.observeStickyBroadcast(observe, "CUSTOMER_DISPLAY_CUSTOMER_INFO_DID_ARRIVE",
                mCustomerDisplayCustomerArrivedReceiver);
        BroadcastManager.observeStickyBroadcast(observe, "CUSTOMER_DISPLAY_ITEM_TO_BUY_DID_ARRIVE",
                mCustomerDisplayItemToBuyReceiver);
        BroadcastManager.observeStickyBroadcast(observe, "BOOKING_REQUEST_FOR_PET_HEALTH_OFFER",
                mPetHealthOfferReceiver);

        BroadcastManager.observeStickyBroadcast(observe, "CUSTOMER_DISPLAY_SELECTED_DISCOUNT_DID_ARRIVE",
                mCustomerDisplaySelectedDiscountReceiver);

        BroadcastManager.observeStickyBroadcast(observe, "CUSTOMER_DISPLAY_UNSELECTED_DISCOUNT_DID_ARRIVE",
                mCustomerDisplayUnSelectedDiscountReceiver);

        BroadcastManager.observeStickyBroadcast(observe, "CUSTOMER_DISPLAY_ACTIVITY_IN_PROGRESS",
                mCustomerDisplayActivityProgressReceiver);
        // One receiver handles both customer-display activity actions and tells them apart by
        // action name.
        BroadcastManager.observeStickyBroadcast(observe, "CUSTOMER_DISPLAY_ACTIVITY_CANCELLED",
                mCustomerDisplayActivityProgressReceiver);
        BroadcastManager.observeStickyBroadcast(observe, "CUSTOMER_DISPLAY_TIPS_DID_ARRIVE",
                mCustomerDisplayTipsReceiver);

        BroadcastManager.observeStickyBroadcast(observe, "SUMUP_CHANGED_SDK_STATE", mSumUpSdkStateChangedReceiver);

        // Despite the name, this action carries payment dialog open and close state and is handled
        // by mPaymentDialogStateReceiver.
        BroadcastManager.observeBroadcast(observe, "PAYMENTS_DIALOG_TAG", mPaymentDialogStateReceiver);
        BroadcastManager.observeBroadcast(observe, "USER_DID_SWITCH_ON_DEVICE_EVENT", mUserDidSwitchReceiver);

        BroadcastManager.observeBroadcast(observe, "ORDER_UPDATED", mOrderUpdatedReceiver);
        BroadcastManager.observeBroadcast(observe, "MIGRATION_HOLD_CART_REQUESTED", mMigrationHoldCartReceiver);
    }

    /**
     * The id defaults to 0 when absent; an invalid id or an unknown discount yields null, which
     * the receivers treat as nothing to do.
     */
    private DBDiscount getReceivedDiscount(Intent intent) {
        final int discountId = intent.getIntExtra("CUSTOMER_DISPLAY_DISCOUNT_ID_KEY", 0);

        if (!SyncableEntity.isValidEntityId(discountId)) {
            return null;
        }

        return SyncableEntity.findById(DBDiscount.class, discountId);
    }

    /**
     * The three Sumup sticky receivers observe only while no payment dialog is open, while the
     * transaction-state receiver follows observe directly.
     */
    private void observeSumupEvents(boolean observe) {
        boolean shouldObserveSumup = observe && (getPaymentsDialog() == null);

        observeSumupEvent(shouldObserveSumup, "SUMUP_CUSTOMER_INFO_DID_ARRIVE", mSumupCustomerArrivedReceiver);
        observeSumupEvent(shouldObserveSumup, "SUMUP_SELECTED_DISCOUNT_DID_ARRIVE", mSumupSelectedDiscountReceiver);
        observeSumupEvent(shouldObserveSumup, "SUMUP_SELECTED_UNMATCHED_DISCOUNT_DID_ARRIVE", mSumupSelectedUnmatchedDiscountReceiver);

        BroadcastManager.observeBroadcasts(observe, mSumUpTransactionStateChangedReceiver, "SUMUP_CHANGED_TRANSACTION_STATE");
    }

    /**
     * Unregistering passes through the same 500 ms delay, so a receiver can still get events for
     * half a second after observe becomes false. Handler() binds to the calling thread's looper.
     */
    private void observeSumupEvent(final boolean observe, final String action, final BroadcastReceiver receiver) {
        // The sticky broadcast registration is delayed; when observing starts,
        // only the most recent pending event for the action is kept
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (observe) {
                    List<Intent> intentList = BroadcastManager.stickyBroadcastIntentsFor(action);

                    if (intentList != null && !intentList.isEmpty()) {
                        // Example: three stored customer-info intents become just the third, so
                        // the receiver applies only the latest terminal state.
                        final Intent lastIntent = intentList.get(intentList.size() - 1);
                        intentList.clear();
                        intentList.add(lastIntent);
                    }
                }

                BroadcastManager.observeStickyBroadcast(observe, action, receiver);
            }
        }, 500);
    }

    /**
     * Only dismisses; the field is cleared by the alert's own dismiss listener.
     */
    private void clearSumUpAlert() {
        if (mSumUpWarningAlert != null) {
            mSumUpWarningAlert.dismiss();
        }
    }

    /**
     * Check-ins pushed while the register is observing are added straight to the cart.
     */
    private BroadcastReceiver mEzTeeProductsDidArriveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            @SuppressWarnings("unchecked")
            List<EZLinksSyncManager.EZTeeProCheckIn> checkIns =
                    (List<EZLinksSyncManager.EZTeeProCheckIn>) intent.getSerializableExtra("REMOTE_PRODUCTS_INFO_KEY");

            addTeeProCheckInsFromList(checkIns);
        }
    };

    /**
     * Null-safe cart state change, used around the tax and promotion requests.
     */
    protected void setShoppingCartState(BaseShoppingCartFragment.State state) {
        BaseShoppingCartFragment cartFragment = getShoppingCartFragment();
        if (cartFragment != null) {
            cartFragment.setState(state);
        }
    }

    /**
     * Redraws the cart. When the first items appear on an order not yet marked started, it is
     * marked started and the Sumup terminal is started if it is the payment provider. On phones
     * with the detail pane visible the item-count title is updated.
     */
    protected void invalidateShoppingCart() {
        LogManager.performanceLog("invalidateShoppingCart START");
        getShoppingCartFragment().invalidateView();
        LogManager.performanceLog("invalidateShoppingCart after getShoppingCartFragment().invalidateView()");

        DBOrder order = getOrder();
        if (order != null && !order.getCustomAttributes().orderStarted && !order.getItems().isEmpty()) {
            order.setOrderStarted(true);
            if (SumUpManager.isPaymentProvider()) {
                SumUpManager.start(getActivity().getApplicationContext());
            }
        }

        // Update title if needed
        if (! ICDevice.isTablet() && mDetailContainer != null && mDetailContainer.getVisibility() == View.VISIBLE) {
            showOrderItemsCountTitle();
        }
        LogManager.performanceLog("invalidateShoppingCart END");
    }

    /**
     * Lets the order recompute after a change, then redraws the cart.
     */
    public void onOrderChanged() {
        DBOrder order = getOrder();
        if (order != null) {
            order.onOrderChanged();
        }

        invalidateShoppingCart();
    }

    /**
     * Unfinished-order recovery is delayed by one second; phones also get the "add items" action.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Unfinished order recovery starts after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startUnfinishedOrderRecovery();
            }
        }, 1000);

        if (! ICDevice.isTablet()) {
            showDetailsAction();
        }
    }

    /**
     * Each activation reloads Astro rewards and the loyalty balance for the current order's
     * customer.
     */
    @Override
    public void onActivated() {
        super.onActivated();

        loadAstroRewardsIfNeeded(getOrder());
        loadBonusAmountIfNeeded();
    }

    /**
     * Pausing puts a non-empty current-company order on hold and records its id for recovery;
     * otherwise the saved id is cleared.
     */
    @Override
    public void onPause() {
        super.onPause();

        saveUnfinishedOrder(getOrder());
    }

    /**
     * The title uses the absolute item count with a plural format.
     */
    protected void showOrderItemsCountTitle() {
        RootActivity activity = (RootActivity) getActivity();
        if (activity == null) {
            return;
        }

        int itemsCount = getOrder() == null ? 0 : getOrder().getItemsAbsCount();

        activity.setModuleTitle(LocalizationManager.getQuantityString(com.velmeren.isskit.R.plurals.items_format,
                itemsCount, itemsCount));
    }

    /**
     * Builds the phone "add items" action; tapping it opens the inventory popup and keeps it so
     * showDetailFragment can dismiss it later.
     */
    protected void showDetailsAction() {
        RootActivity activity = (RootActivity) getActivity();

        View actionView = LayoutInflater.from(activity).inflate(R.layout.view_module_action, null);
        ArrayList<View> actionViews = new ArrayList<>();
        actionViews.add(actionView);

        MaterialGlyphView glyphView = (MaterialGlyphView) actionView.findViewById(R.id.actionView);
        glyphView.setText(com.velmeren.isskit.R.string.ic_add);
        glyphView.setTextColor(activity.getResources().getColorStateList(com.velmeren.isskit.R.color.button_inverted_selector));

        ((TextView) actionView.findViewById(R.id.text)).setText(R.string.add_items);
        actionView.setBackgroundColor(getResources().getColor(com.velmeren.isskit.R.color.ic_theme_accent_color));

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInventoryPopupFragment = InventoryPopupFragment.show(getChildFragmentManager(), getOrder(), BaseRegisterFragment.this);
            }
        });

        activity.setModuleActionsViews(getModuleType(), actionViews);
    }

    /**
     * Shows the detail pane, closes the inventory popup and installs a back button that hides the
     * pane again.
     */
    protected void showDetailFragment() {
        showOrderItemsCountTitle();
        mDetailContainer.setVisibility(View.VISIBLE);

        if (mInventoryPopupFragment != null) {
            mInventoryPopupFragment.dismiss();
            mInventoryPopupFragment = null;
        }

        RootActivity activity = (RootActivity) getActivity();
        if (activity == null) {
            return;
        }

        activity.setUpBackButton(getModuleType(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDetailFragment();
            }
        });
    }

    /**
     * Hides the pane and restores the module's title and default back button.
     */
    protected void hideDetailFragment() {
        mDetailContainer.setVisibility(View.GONE);

        RootActivity activity = (RootActivity) getActivity();
        activity.setUpBackButton(getModuleType(), null);
        activity.setModuleTitle(activity.getCurrentModule().getTitle());
    }

    /**
     * Resumes an order saved by saveUnfinishedOrder. The saved id is cleared first so a failing
     * recovery is not retried. If the current order is that order, only a deletion elsewhere is
     * checked. Otherwise a stored, undeleted, on-hold, incomplete current-company order is
     * reopened by broadcasting a register activation with its model id, which processInfoForPage
     * handles.
     */
    private void startUnfinishedOrderRecovery() {
        long orderMobileId = Settings.getLong("UNFINISHED_ORDER_MID_KEY", 0);

        if (orderMobileId == 0) {
            return;
        }

        LogManager.log("Unfinished order mobileId detected: %d", orderMobileId);

        // The saved info is cleared before the recovery is attempted
        saveUnfinishedOrder(null);

        DBOrder currentOrder = getOrder();
        if (currentOrder == null) {
            return;
        }

        if (currentOrder.mobileId == orderMobileId) {
            boolean didRestartOrder = startNewOrderIfCurrentOneIsDeleted();
            if (!didRestartOrder) {
                LogManager.log("Unfinished order already resumed: %s", currentOrder);
            }
            return;
        }

        DBOrder unfinishedOrder = SyncableEntity.findByMobileId(DBOrder.class, orderMobileId);

        if (unfinishedOrder != null && !unfinishedOrder.isDeleted && unfinishedOrder.isFromCurrentCompany() &&
            unfinishedOrder.isOnHold() && !unfinishedOrder.isComplete()) {

            LogManager.log("Unfinished order resuming request: %s", unfinishedOrder);

            DeviceManager.recordAnalyticsEvent("order_recovered");

            // The saved key holds the mobile id, but the activation passes getId(), the model id
            // that processOnHoldOrderResume loads.
            IntentBuilder.activateModule(com.velmeren.Configuration.Module.getTypeForCompany(com.velmeren.Configuration.Module.Type.REGISTER))
                    .putUserInfo("onHoldOrderModelId", unfinishedOrder.getId())
                    .broadcast();
        } else {
            LogManager.log("Unfinished order is not found or doesn't need to be resumed: %d", orderMobileId);
        }
    }

    /**
     * Applies only to saved orders. If the stored copy is gone or marked deleted, a new order
     * replaces it and true is returned, which stops charging, holding and recovery for the old
     * order.
     */
    private boolean startNewOrderIfCurrentOneIsDeleted() {
        DBOrder currentOrder = getOrder();
        if (currentOrder == null || !currentOrder.isSaved()) {
            return false;
        }

        DBOrder freshOrderData = SyncableEntity.findByMobileId(DBOrder.class, currentOrder.mobileId);
        if (freshOrderData == null || freshOrderData.isDeleted) {
            LogManager.log("Current order was deleted elsewhere, starting a new one: %s", currentOrder);
            initWithNewOrder();
            return true;
        }

        return false;
    }

    /**
     * Also clears the Adyen transaction reference cache along with the saved order id.
     */
    private void clearUnfinishedOrder() {
        saveUnfinishedOrder(null);
        AdyenManager.seTransactionReferenceCache(null);
    }

    private void saveUnfinishedOrder(DBOrder order) {
        saveUnfinishedOrder(order, false);
    }

    /**
     * Null, empty or other-company orders just clear the saved id. Otherwise the order is locked
     * across devices without waiting for a result, put on hold with the pending-payment flag,
     * saved, and its mobile id stored. Example: validateOrderAndShowPaymentDialog passes true,
     * onPause passes false.
     */
    private void saveUnfinishedOrder(DBOrder order, boolean isPendingPayment) {
        if (order == null || order.getItems().isEmpty() || !order.isFromCurrentCompany()) {
            if (Settings.hasKey("UNFINISHED_ORDER_MID_KEY")) {
                LogManager.log("Unfinished order info is cleared.");
                Settings.removeKey("UNFINISHED_ORDER_MID_KEY");
            }
            return;
        }

        LogManager.log("Unfinished order saved as on-hold.");

        LocalSyncManager syncManager = LocalSyncManager.getInstance();
        syncManager.setOrderLock(order.mobileId, true, null);

        order.setOnHold(true, isPendingPayment);
        order.saveWithRelations();
        Settings.putLong("UNFINISHED_ORDER_MID_KEY", order.mobileId);
    }

    /**
     * Saves the order on hold before splitting. After a split a new order starts, and restaurants
     * that lock out after each sale sign out when the popup closes on a split order. When every
     * bill is paid the dismiss listener is removed, so no lockout happens, and the order is
     * completed.
     */
    protected void showSplitBill() {
        final DBOrder order = getOrder();
        order.saveAsOnHoldAndNotify();

        final SplitBillPopup splitBillPopup = new SplitBillPopup();
        splitBillPopup.setOrder(order);
        splitBillPopup.setEventListener(new SplitBillPopup.EventListener() {
            @Override
            public void onBillSplit() {
                //start a new order once the bill is split
                initWithNewOrder();

                final DBCompany company = DBCompany.currentCompany();
                final boolean isRestaurant = company != null && company.getBusinessType() == DBCompany.BusinessType.FullServiceRestaurant;

                final boolean shouldLockOut = isRestaurant && company.shouldLockOutAfterEverySale();
                if (shouldLockOut) {
                    splitBillPopup.setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!order.isSplit) {
                                return;
                            }

                            lockOut();
                        }
                    });
                }
            }

            @Override
            public void onAllBillsPaid() {
                splitBillPopup.setDismissListener(null);

                splitBillPopup.dismiss();

                BaseRegisterFragment.this.onOrderComplete(order);
            }
        });

        splitBillPopup.show(getChildFragmentManager(), SplitBillPopup.class.getName());
    }

    /**
     * Empty on purpose in this base; subclasses override it to react to product selection.
     */
    @Override
    public void onProductServiceSelected(DBProductService productService, boolean requestOrderSync) {
    }

    /**
     * Without applyToAllItems, an order that already has a different salesperson keeps it; the
     * comparison is by reference.
     */
    public void onOrderItemApplySalesPersonToAllItems(final DBEmployee employee, final boolean applyToAllItems) {
        final DBEmployee orderSalesPerson = getOrder().getSalesperson();

        if (orderSalesPerson != null && orderSalesPerson != employee && !applyToAllItems) {
            return;
        }

        getOrder().setSalesperson(employee, applyToAllItems);
    }

    /**
     * Without applyToAllItems, a single-item order keeps its tax category.
     */
    public void onOrderItemApplyTaxCategoryToAllItems(final DBTaxCategory taxCategory, final boolean applyToAllItems) {
        if (getOrder().getItems().size() < 2 && !applyToAllItems) {
            return;
        }

        getOrder().assignTaxCategoryToItems(taxCategory, applyToAllItems);
    }

    /**
     * Relays the selection with the second flag set to true.
     */
    public void onCustomerSelected(final DBCustomer customer) {
        setOrderCustomer(customer, true);
    }

    /**
     * replace maps to the reload flag of the four-argument overload; silent stays false.
     */
    public void onCustomerSelected(final DBCustomer customer, boolean replace) {
        setOrderCustomer(customer, true, replace, false);
    }

    /**
     * These order-level toggles go through performActionOnOrder, so locked orders only get a
     * warning.
     */
    public void onDisableAutomatedDiscountsStateChanged(final boolean disableAutomatedDiscounts) {
        performActionOnOrder(new Runnable() {
            @Override
            public void run() {
                getOrder().setDisableAutomatedDiscounts(disableAutomatedDiscounts);
                invalidateShoppingCart();
            }
        });
    }

    public void onTaxExemptStateChanged(final boolean isTaxExempt) {
        performActionOnOrder(new Runnable() {
            @Override
            public void run() {
                getOrder().setTaxExempt(isTaxExempt);
                invalidateShoppingCart();
            }
        });
    }

    public void onCdpStateChanged(final boolean enabled) {
        performActionOnOrder(new Runnable() {
            @Override
            public void run() {
                getOrder().setCdpEnabled(enabled);
                invalidateShoppingCart();
            }
        });
    }

    /**
     * The message says save-and-close for saved orders and cancel for unsaved ones; confirming
     * runs onOrderCancelRequested.
     */
    public void showCancelOrderConfirmationDialog() {
        Integer message = getOrder().isSaved() ? R.string.confirm_order_save_and_close : R.string.confirm_order_cancel;

        DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                onOrderCancelRequested();
            }
        };

        DialogInterface.OnClickListener dismissButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        };

        ICAlertDialog.confirm(R.string.app_general_please_confirm, message,
                R.string.app_general_confirm,
                R.string.app_general_cancel,
                buttonClickListener,
                dismissButtonClickListener);
    }

    public void onHoldButtonPressed() {
        onHoldButtonPressed(null);
    }

    /**
     * A deleted current order is replaced and onNoSendHold runs immediately. With local sync
     * enabled, connectivity is tested first, and on failure the user can hold without sending or
     * cancel; otherwise holding proceeds directly.
     */
    public void onHoldButtonPressed(final Runnable onNoSendHold) {
        boolean didRestartOrder = startNewOrderIfCurrentOneIsDeleted();
        if (didRestartOrder) {
            if (onNoSendHold != null) {
                onNoSendHold.run();
            }
            return;
        }

        if (LocalSyncManager.isLocalSyncEnabled()) {
            ICProgressDialog.processing();
            LocalSyncManager.getInstance().testConnectivity(new Callback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    ICProgressDialog.dismiss();
                    onPutHoldAllowed(onNoSendHold);
                }

                @Override
                public void onError(Exception exception) {
                    ICProgressDialog.dismiss();

                    ICAlertDialog.confirm(LocaleHelper.ERROR,
                            LocalizationManager.getString(R.string.connection_is_not_restored),
                            R.string.proceed_without_sending,
                            R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LogManager.log("User chose 'Proceed' (and save order on hold without sending)");
                                    onPutHoldAllowed(onNoSendHold);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LogManager.log("User chose 'Cancel'");
                                }
                            });
                }
            });
        } else {
            onPutHoldAllowed(onNoSendHold);
        }
    }

    /**
     * Handles parameters sent when another module activates the register. The unfinished-order id
     * is cleared first, then each known key is processed in this fixed order, so one call can
     * trigger several actions.
     */
    @Override
    public void processInfoForPage(Map<String, Object> parameters) {
        clearUnfinishedOrder();

        if (parameters.containsKey("productService")) {
            // The buy-again customer is applied before the product, so the item is added for that
            // customer.
            if (parameters.get("buyAgainCustomer") != null) {
                processBuyAgainCustomer(parameters.get("buyAgainCustomer"));
            }

            processBuyAgain(parameters.get("productService"));
        }

        if (parameters.containsKey("orderRequestId")) {
            processOrderRequest(parameters.get("orderRequestId"));
        }

        if (parameters.containsKey("onHoldOrderModelId")) {
            // Adding items is blocked briefly while an order is resumed, for the resume paths
            // here.
            blockAddingItemsForMillis(500);

            processOnHoldOrderResume(
                    parameters.get("onHoldOrderModelId"),
                    parameters.get("showPaymentDialog"),
                    parameters.get("bookingForEdit")
            );
        }

        if (parameters.containsKey("marketingCampaignId")) {
            processMarketingCampaign(
                    parameters.get("marketingCampaignId"),
                    parameters.get("discountCode")
            );
        }

        if (parameters.containsKey("discount")) {
            processDiscount(parameters.get("discount"));
        }

        if (parameters.containsKey("refundOrderMobileId")) {
            processOrderRefund(
                    parameters.get("refundOrderMobileId"),
                    parameters.get("orderItemsForRefund"),
                    parameters.get("orderTipsForRefund"),
                    parameters.get("includeOrderFixedTax"),
                    parameters.get("includeServiceFee"),
                    parameters.get("depositOrders")
            );
        }

        if (parameters.containsKey("membershipForRefund")) {
            processOrderMembershipRefund(
                    parameters.get("membershipForRefund"),
                    parameters.get("balanceForRefund")
            );
        }

        if (parameters.containsKey("orderWithBalanceMobileId")) {
            blockAddingItemsForMillis(500);

            processOrderWithBalance(
                    parameters.get("orderWithBalanceMobileId")
            );
        }

        if (parameters.containsKey("customerQrCode")) {
            final Object qrCode = parameters.get("customerQrCode");
            // Boolean.TRUE.equals treats missing or non-Boolean flags as false.
            final boolean isPunchhQrCode = Boolean.TRUE.equals(parameters.get("isPunchhQrCode"));
            final boolean isThanxQrCode = Boolean.TRUE.equals(parameters.get("isThanxQrCode"));

            Consumer<String> onCustomerQrCodeScanned = getStringConsumer(isThanxQrCode, isPunchhQrCode);
            onCustomerQrCodeScanned.accept((String) qrCode);
        }

        if (parameters.containsKey("bookingWithDeposit")) {
            processDepositOrderCharge(
                    parameters.get("bookingWithDeposit")
            );
        }

        // House account data needs both the item and the customer keys.
        if (parameters.containsKey("houseAccountOrderItem") && parameters.containsKey("houseAccountCustomer")) {
            processHouseAccountData(
                    parameters.get("houseAccountOrderItem"),
                    parameters.get("houseAccountCustomer")
            );
        }

        if (parameters.containsKey("bookingForDepositCharge")) {
            processAppointmentDepositCharge(
                    parameters.get("bookingForDepositCharge")
            );
        }
    }

    /**
     * Drawer entry needs ALLOW_DRAWER_ENTRY or a manager PIN; other subpages open directly.
     */
    protected void onOrderSubPageSelected(Class<? extends RegisterSubPageFragment> fragmentClass) {
        if (fragmentClass == DrawerEntryContainerFragment.class) {
            // Check permission for drawer entry first
            PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(), DBAccessPermissionRules.ALLOW_DRAWER_ENTRY,
                    R.string.enter_managers_pincode_to_drawer,
                    Integer.valueOf(R.string.user_has_no_permissions_to_drawer),
                    new Callback<DBEmployee>() {
                        @Override
                        public void onSuccess(DBEmployee result) {
                            addDrawerEntrySubPage(fragmentClass);
                        }
                    }, getChildFragmentManager());
            return;
        }
        addRegisterSubPage(fragmentClass);
    }

    /**
     * With PIN protection the employee re-authorizes before the drawer opens and the subpage is
     * added; otherwise both happen at once.
     */
    private void addDrawerEntrySubPage(final Class<? extends RegisterSubPageFragment> fragmentClass) {
        if (DBCompany.protectDrawerWithPinCode()) {
            PincodeDialog.authorizeAsEmployee(DBEmployee.getCurrentUser(), R.string.please_authorize_for_drawer_operation,
                    new Runnable() {
                        @Override
                        public void run() {
                            openCashDrawerOfDefaultPrinter();
                            addRegisterSubPage(fragmentClass);
                        }
                    });
        } else {
            openCashDrawerOfDefaultPrinter();
            addRegisterSubPage(fragmentClass);
        }
    }

    /**
     * Stops the previous balance task, builds a new one (possibly null) and hands it to the cart,
     * which is skipped entirely when there is no cart.
     */
    protected void checkRewardsAmount(final DBCustomer customer) {
        final BaseShoppingCartFragment shoppingCartFragment = getShoppingCartFragment();

        if (shoppingCartFragment == null) {
            return;
        }

        final WebTask bonusAmountTask = this.mBonusAmountTask;

        if (bonusAmountTask != null) {
            bonusAmountTask.stop();
        }

        this.mBonusAmountTask = LoyaltyBonusFetcherFactory.getBonusAmountTask(customer, getOrder(), this);

        shoppingCartFragment.checkRewardsAmountOnline(this.mBonusAmountTask);
    }

    /**
     * Loads bonuses for the customer if needed
     * @param customer
     */
    protected void loadCustomerBonusesIfNeeded(final DBCustomer customer) {
        BaseShoppingCartFragment shoppingCartFragment = getShoppingCartFragment();
        if (shoppingCartFragment != null) {
            shoppingCartFragment.loadCustomerBonusesIfNeeded(customer);
        }
    }

    /**
     * Loads Astro Rewards for the current order if needed
     * @param order
     */
    protected void loadAstroRewardsIfNeeded(final DBOrder order) {
        BaseShoppingCartFragment shoppingCartFragment = getShoppingCartFragment();
        if (shoppingCartFragment != null) {
            shoppingCartFragment.loadAstroRewardsIfNeeded(order);
        }
    }

    /**
     * Only a valid customer on the current order triggers a balance check.
     */
    protected void loadBonusAmountIfNeeded() {
        final DBOrder order = getOrder();
        if (order == null) {
            return;
        }
        final DBCustomer customer = order.getCustomer();
        if (!DBCustomer.isValidCustomer(customer)) {
            return;
        }

        checkRewardsAmount(customer);
    }

    /**
     * Loads notes for the customer if needed
     * @param customer
     */
    public void loadCustomerNotesIfNeeded(final DBCustomer customer) {
        // Notes are synced only online and for a valid customer, by adding a sync scenario.
        if (!NetworkCommunicationSetup.isInOfflineMode() && DBCustomer.isValidCustomer(customer)) {
            SyncManager.getInstance().addSyncScenario(ICSyncScenario.notesSpecialSyncScenario(customer));
        }
    }

    /**
     * Cashes out a gift card balance when the provider supports refunds. An item for the fixed
     * cash-out SKU is priced at amount and tied to the card code, then a refund item is made from
     * it with the card amount negated and added to the order. Example: amount 20 gives a card
     * amount of 20 and a refund card amount of -20.
     */
    public void onGiftCardCashOut(String cardCode, double amount) {
        DBCompany company = DBCompany.currentCompany();

        boolean shouldAddCashOutItem = (company != null && company.getGiftCardProvider().isRefundSupported());
        if (!shouldAddCashOutItem) {
            return;
        }

        DBProductService creditCashOutProductService = DBProductService.findBySku("001", null);
        DBOrder order = getOrder();
        if (order == null || creditCashOutProductService == null) {
            return;
        }

        try {
            DBOrderItem creditCashOutOrderItem = order.addProductService(creditCashOutProductService, false);
            creditCashOutOrderItem.quantity = 1;
            creditCashOutOrderItem.setPrice(amount);
            creditCashOutOrderItem.setTotal(amount);

            DBGiftCard giftCard = creditCashOutOrderItem.getGiftCard();
            if (giftCard != null) {
                giftCard.giftCardCode = cardCode;
                giftCard.amount = amount;
                giftCard.remainingAmount = amount;

                creditCashOutOrderItem.setGiftCard(giftCard);
            }

            DBOrderItem creditRefundOrderItem = creditCashOutOrderItem.createRefundOrderItem(order);
            DBGiftCard refundGiftCard = creditRefundOrderItem.getGiftCard();

            if (refundGiftCard != null) {
                refundGiftCard.amount = -amount;
                creditRefundOrderItem.onItemChanged();
            }

            order.addItem(creditRefundOrderItem);
            order.onOrderChanged();

            invalidateShoppingCart();
        } catch (Exception e) {
            ICAlertDialog.reportException(e);
        }
    }

    /**
     * Closes the waiting popup, records the tip on the customer display and leaves its TIPS state.
     * The amount is distributed among employees and appended to existing tips, then payment
     * resumes through validateOrderAndShowPaymentDialog without repeating the drawer check.
     */
    @Override
    public void onTipAmountSelected(double tipAmount) {
        if (mWaitingTipsPopup != null) {
            mWaitingTipsPopup.close();
        }

        getCustomerDisplay().updateTipState(null, tipAmount);

        if (getCustomerDisplay().getState() == CustomerDisplayServer.State.TIPS) {
            getCustomerDisplay().popState();
        }

        List<DBTip> tips = new ArrayList<>(mOrder.getTips());
        tips.addAll(mOrder.distributeTipsAmongEmployees(tipAmount));
        mOrder.setTips(tips);

        validateOrderAndShowPaymentDialog();
    }


    /**
     * Going back only leaves the display's TIPS state; no tip is added and payment does not
     * continue.
     */
    @Override
    public void onTipsBackButtonClick() {
        if (getCustomerDisplay().getState() == CustomerDisplayServer.State.TIPS) {
            getCustomerDisplay().popState();
        }
    }

    private CustomerDisplayServer getCustomerDisplay() {
        return CustomerDisplayServer.getInstance();
    }
}
