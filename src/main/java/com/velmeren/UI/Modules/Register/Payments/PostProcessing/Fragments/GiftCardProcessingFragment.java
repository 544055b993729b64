/*
 * Activates or deactivates, one card at a time, the gift cards attached to an order's items, and
 * shows their progress in a list. Shortly after the view is built, and again on the button press,
 * processRestOfCards picks the first item whose card is not yet processed. It sends that item to
 * the default payment device or to a web operation, depending on the current company's gift card
 * provider. Each success marks the card processed and calls processRestOfCards again, so the chain
 * runs until no unprocessed card is left and the listener hears onAllGiftCardsProcessed. A failure
 * stops the chain, shows the error and leaves the button to restart it. The per-item isProcessing
 * flag is shared with the adapter, and items must be set before the view is created.
 */
package com.velmeren.UI.Modules.Register.Payments.PostProcessing.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.GiftCardOperationTask;
import com.velmeren.Syncronization.Specific.HouseAccountTask;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCardProcessingFragment extends ICFragment {

    /**
     * Written only through setState; WAIT while a card operation runs, DEFAULT once the chain
     * stops on an error.
     */
    private State state;

    private List<DBOrderItem> mItems;

    private DBOrder mOrder;

    private ListView mListView;
    private Button mProcessAllButton;
    private TextView mStatusTextView;

    // region Input
    public List<DBOrderItem> getItems() {
        return mItems;
    }

    public DBOrder getOrder() {
        return mOrder;
    }

    public State getState() {
        return this.state;
    }
    // endregion

    // region Output
    public void setItems(List<DBOrderItem> items) {
        mItems = items;
    }

    public void setOrder(DBOrder order) {
        mOrder = order;
    }

    /**
     * Also updates the widgets, so it needs onCreateView to have run first; INVISIBLE keeps the
     * hidden button's space in the layout, and the status switches between the waiting message and
     * the prompt to activate.
     */
    public void setState(State state) {
        this.state = state;

        boolean isWaitState = (state == State.WAIT);
        int buttonVisibility = isWaitState ? View.INVISIBLE : View.VISIBLE;
        mProcessAllButton.setVisibility(buttonVisibility);

        int statusTextId = isWaitState ? R.string.please_wait_cards_to_be_activated : R.string.these_cards_in_order_need_to_be_activated;
        mStatusTextView.setText(statusTextId);
    }
    // endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_card_processing, container, false);

        mListView = (ListView) view.findViewById(R.id.listView);
        mProcessAllButton = (Button) view.findViewById(R.id.processAllButton);
        mStatusTextView = (TextView) view.findViewById(R.id.statusTextView);

        // The adapter reads getItems() on every call, so changes to the items show on the next
        // redraw without a new adapter.
        mListView.setAdapter(new GiftCardsAdapter());

        mProcessAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processRestOfCards();
            }
        });

        // Starts processing by itself 100 ms after the view is built, on the main thread, so
        // onCreateView can return before the first card is sent.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                processRestOfCards();
            }
        }, 100);

        return view;
    }

    @Override
    public GiftCardProcessingFragment.EventListener getListener() {
        return (GiftCardProcessingFragment.EventListener) super.getListener();
    }

    // region Private methods
    private void processRestOfCards() {
        // Each pass enters WAIT first, even when nothing is left to do; the listener is told only
        // if one is attached.
        setState(State.WAIT);
        // Items are scanned in list order, so cards are handled first to last; an item whose card
        // failed stays unprocessed and is picked again on the next pass.
        DBOrderItem firstItemWithUnprocessedGiftCard = getNextItemWithUnprocessedGiftCard();
        if (firstItemWithUnprocessedGiftCard != null) {
            processGiftcardOfOrderItem(firstItemWithUnprocessedGiftCard);
            return;
        }
        if(getListener() != null) {
            getListener().onAllGiftCardsProcessed();
        }
    }

    /**
     * Returns the first item that has a card not yet processed; items without a card are skipped,
     * so null means every card is done or no item has one.
     */
    private DBOrderItem getNextItemWithUnprocessedGiftCard() {
        for (DBOrderItem orderItem : getItems()) {
            DBGiftCard giftCard = orderItem.getGiftCard();
            if (giftCard != null) {
                if (!giftCard.isProcessed()) {
                    return orderItem;
                }
            }
        }
        return null;
    }

    /**
     * Mirror of the method above; it returns the first item whose card is already processed, and
     * only isAbleToDiscard uses it.
     */
    private DBOrderItem getNextItemWithProcessedGiftCard() {
        for (DBOrderItem orderItem : getItems()) {
            DBGiftCard giftCard = orderItem.getGiftCard();
            if (giftCard != null) {
                if (giftCard.isProcessed()) {
                    return orderItem;
                }
            }
        }
        return null;
    }

    /**
     * The flag is set and the list redrawn before the card check so the row shows its progress bar
     * at once; the null-card branch clears the flag right away.
     */
    private void processGiftcardOfOrderItem(final DBOrderItem orderItem) {
        orderItem.isProcessing = true;
        invalidateView();

        final DBGiftCard giftCard = orderItem.getGiftCard();
        if (null == giftCard) {
            stopProcessingOrderItemWithError(orderItem, R.string.no_gifcard_in_order_item);
            return;
        }

        DBCompany currentCompany = DBCompany.currentCompany();
        // With no current company the web path is taken.
        if (currentCompany != null && currentCompany.getGiftCardProvider().isTerminalBased()) {
            processViaTerminal(orderItem, giftCard);
        } else {
            processViaWeb(orderItem, giftCard);
        }
    }

    private void processViaTerminal(final DBOrderItem orderItem, final DBGiftCard giftCard) {
        PaymentDevice device = DeviceManager.getDefaultPaymentDevice();
        if (device == null) {
            stopProcessingOrderItemWithError(orderItem, R.string.no_default_payment_device);
            return;
        }

        // The listener is registered before performOperation so it is in place when this item's
        // operation completes, and it carries this item and card in its closure.
        device.setOperationListener(new PaymentDevice.PinPadOperationListener() {
            @Override
            public void onPinPadOperationCompleted(boolean isSuccess, String errorMessage, Object response) {
                if (!isSuccess) {
                    // Falls back to a localized message when the device reports failure without
                    // text.
                    if (errorMessage == null) {
                        errorMessage = LocalizationManager.getString(R.string.failed_to_process_giftcard);
                    }
                    stopProcessingOrderItemWithError(orderItem, errorMessage);
                    return;
                }

                // The card is marked processed before the response is read, so an unreadable
                // response still lets the chain move on.
                giftCard.setProcessed(true);

                if (response != null) {
                    String responseString = response.toString();
                    try {
                        // Takes the card code from the response JSON; when the response is not
                        // JSON or lacks that key, a placeholder code is stored instead.
                        JSONObject results = new JSONObject(responseString);
                        giftCard.giftCardCode = results.getString("BogusAccountNum");
                    } catch (JSONException e) {
                        giftCard.giftCardCode = "???";
                    }

                    orderItem.setGiftCardCode(giftCard.giftCardCode);
                    // The raw response text is kept on the item next to the card code.
                    orderItem.setExternalTransactionData(responseString);
                }

                // Saves the item, clears its flag, redraws, then recurses into the next card, so
                // cards chain through device callbacks rather than a loop.
                orderItem.saveWithoutRelations();
                orderItem.isProcessing = false;
                invalidateView();
                processRestOfCards();
            }
        });

        // Refund items deactivate the card and others activate it, each for the card's amount.
        device.performOperation(
                orderItem.isRefund()
                        ? PaymentDeviceController.DeviceOperation.GIFT_CARD_DEACTIVATE
                        : PaymentDeviceController.DeviceOperation.GIFT_CARD_ACTIVATE,
                giftCard.amount);
    }

    /**
     * Prepaid accounts get their balance changed;
     * other cards are deactivated on refund, activated for SVS,
     * or topped up / activated depending on a balance check.
     */
    private void processViaWeb(final DBOrderItem orderItem, final DBGiftCard giftCard) {
        final boolean isPrepaidAccount = DBGiftCard.isPrepaidAccount(giftCard);
        final DBCompany company = DBCompany.currentCompany();

        // Links the card to its order item by mobileId before any request is made.
        giftCard.orderItemMobileId = orderItem.mobileId;

        // Shared success handler for every web operation below: it expects a JSONObject whose data
        // node holds the transaction data, updates and saves the item, then clears the flag and
        // starts the next card; any error stops the chain with its message.
        class ActivationCallback extends Callback {
            @Override
            public void onSuccess(Object result) {
                JSONObject response = (JSONObject)result;
                try {
                    final JSONObject data = (JSONObject)response.get(WebPaymentTask.NODE_DATA);
                    final Object transactionData = data.get(WebPaymentTask.NODE_TRANSACTION_DATA);

                    giftCard.setProcessed(true);

                    // Transaction data is parsed only when it arrives as a string; otherwise the
                    // ids and code are left as they are, but the data node is still stored.
                    if (transactionData instanceof String) {
                        JSONObject transactionDataJson = new JSONObject((String)transactionData);

                        // optInt yields 0 when the id is missing, so 0 keeps the existing ids; for
                        // example id 57 sets both orderItem.giftCardId and giftCard.serverId to
                        // 57.
                        int giftCardId = transactionDataJson.optInt("id");
                        if (giftCardId != 0) {
                            orderItem.giftCardId = giftCardId;
                            giftCard.serverId = giftCardId;
                        }
                        // Update gift card code if it was empty
                        if (TextUtils.isEmpty(giftCard.giftCardCode) && DBCompany.isWorldGiftCardProvider()) {
                            giftCard.giftCardCode = transactionDataJson.optString("Result");
                        }
                        orderItem.setGiftCardCode(giftCard.giftCardCode);
                    }

                    // toString(4) stores the whole data node as JSON indented by four spaces.
                    orderItem.setExternalTransactionData(data.toString(4));

                    orderItem.saveWithoutRelations();
                } catch (JSONException e) {
                    // A parse failure stops the chain without saving the item, and the exception
                    // text replaces the status.
                    stopProcessingOrderItemWithError(orderItem, e.getMessage());
                    return;
                }

                // The flag is cleared and the list redrawn before the next card is picked.
                onFinish();
                processRestOfCards();
            }

            @Override
            public void onError(Exception e) {
                stopProcessingOrderItemWithError(orderItem, e.getMessage());
            }

            void onFinish() {
                orderItem.isProcessing = false;
                invalidateView();
            }
        }

        if (isPrepaidAccount) {
            // Add cash balance to prepaid account
            double amount = giftCard.amount;
            // A refund always subtracts from the balance: an amount of 25.00 becomes -25.00, and
            // -25.00 stays -25.00.
            if (orderItem.isRefund()) {
                amount = -Math.abs(amount);
            }
            // Subclass of the shared handler that overrides only onSuccess, so errors still go
            // through the shared onError.
            giftCard.performAccountOperation(HouseAccountTask.AccountOperation.AddBalance, amount, new ActivationCallback() {
                @Override
                public void onSuccess(Object result) {
                    // When the account reply carries transaction data, it is wrapped as a data
                    // node so the shared handler can read it like a web reply; for example,
                    // transaction data {"id":7} copies 7 onto the item and the card.
                    if (result instanceof HouseAccountTask.HouseAccountResponse) {
                        HouseAccountTask.HouseAccountResponse accountResponse = (HouseAccountTask.HouseAccountResponse) result;
                        if (!TextUtils.isEmpty(accountResponse.transactionData)) {
                            try {
                                JSONObject response = new JSONObject();
                                response.put(WebPaymentTask.NODE_DATA, new JSONObject(accountResponse.transactionData));
                                super.onSuccess(response);
                                return;
                            } catch (JSONException e) {
                                LogManager.log(e);
                                stopProcessingOrderItemWithError(orderItem, e.getMessage());
                                return;
                            }
                        }
                    }

                    // Without transaction data the card is only marked processed in memory, then
                    // the chain moves on to the next card.
                    giftCard.setProcessed(true);

                    onFinish();
                    processRestOfCards();
                }
            });
            return;
        }

        // One callback instance receives the result of whichever operation below finishes this
        // item.
        final ActivationCallback callback = new ActivationCallback();

        // A refund is deactivated only when the provider lacks digital card support; a refund with
        // digital support, or with no current company, falls through and is activated or topped up
        // like a sale.
        if (orderItem.isRefund() && company != null && !company.getGiftCardProvider().isDigitalCardSupported()) {
            //deactivate card
            giftCard.performOperation(GiftCardOperationTask.GiftCardOperation.DeactivateCard, callback);
        } else {
            // SVS goes straight to activation without a balance check.
            if (null != company && company.getGiftCardProvider() == DBCompany.GiftCardProvider.SVS) {
                // Activate gift card in case of SVS gift card provider
                giftCard.performOperation(GiftCardOperationTask.GiftCardOperation.Activation, callback);
            } else {
                // Check current balance performing balance check request
                // 1) Activate gift card if the request fails
                // 2) Add balance otherwise
                giftCard.performOperation(GiftCardOperationTask.GiftCardOperation.BalanceCheck, new Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The balance check's own result is ignored; only the follow-up operation
                        // reports to the shared callback.
                        giftCard.performOperation(GiftCardOperationTask.GiftCardOperation.AddValue, callback);
                    }

                    @Override
                    public void onError(Exception e) {
                        giftCard.performOperation(GiftCardOperationTask.GiftCardOperation.Activation, callback);
                    }
                });
            }
        }
    }

    /**
     * Resolves the string resource and hands the text to the String overload.
     */
    private void stopProcessingOrderItemWithError(DBOrderItem orderItem, int messageId) {
        stopProcessingOrderItemWithError(orderItem, LocalizationManager.getString(messageId));
    }

    /**
     * setState(DEFAULT) writes the standard prompt, so the message must be set after it or it
     * would be overwritten.
     */
    private void stopProcessingOrderItemWithError(DBOrderItem orderItem, String message) {
        orderItem.isProcessing = false;
        invalidateView();
        setState(State.DEFAULT);
        mStatusTextView.setText(message);
    }

    /**
     * True only while no item's card is marked processed; items without a card do not count.
     */
    public boolean isAbleToDiscard() {
        return getNextItemWithProcessedGiftCard() == null;
    }

    /**
     * True while any item is mid-operation, since isProcessing stays set from the start of
     * processGiftcardOfOrderItem until a success or an error clears it.
     */
    public boolean isActivationInProgress() {
        for (DBOrderItem item : getItems()) {
            if (item.isProcessing) {
                return true;
            }
        }

        return false;
    }

    /**
     * Redraws the visible rows so getView re-reads each item's isProcessing and processed state.
     */
    private void invalidateView() {
        mListView.invalidateViews();
    }
    // endregion

    enum State {
        DEFAULT,
        WAIT
    }

    /**
     * Builds one row per order item, reading the fragment's item list directly on every call.
     */
    private class GiftCardsAdapter extends BaseAdapter {
        // Remaining balances by item mobileId, so they outlive redraws and recycled rows. A null
        // value marks a balance check still waiting for its reply.
        private final Map<Long, Double> mRemainingBalances = new HashMap<>();

        // region BaseAdapter methods
        @Override
        public int getCount() {
            return getItems().size();
        }

        @Override
        public DBOrderItem getItem(int position) {
            return getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the item's mobileId as the row id, matching hasStableIds returning true.
            return getItem(position).mobileId;
        }
        // endregion

        // region Overridden methods
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their ViewHolder in the tag set by inflateViews, so only new rows
            // are inflated.
            if (convertView == null) {
                convertView = inflateViews(parent);
            }

            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            final DBOrderItem orderItem = getItem(position);
            final DBGiftCard giftCard = orderItem.getGiftCard();

            // A row without a card shows only the message and skips the rest of the setup.
            if (giftCard == null) {
                viewHolder.descrTextView.setText(LocalizationManager.getString(R.string.no_gifcard_in_order_item));
                return convertView;
            }

            // The item name and its description go on two lines.
            String descr = String.format("%s\n%s", orderItem.name, orderItem.getOrderItemDescription());
            viewHolder.descrTextView.setText(descr);

            final double amount = giftCard.amount;
            viewHolder.amountTextView.setText(Money.formatCurrency(amount));
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            final int isProcessedTextId = giftCard.isProcessed() ? R.string.giftcard_processed : R.string.giftcard_not_processed;
            viewHolder.isProcessedTextView.setText(isProcessedTextId);
            // The delete button is kept hidden on every row.
            viewHolder.deleteButton.setVisibility(View.GONE);
            // Progress bar and processed text swap on the item's isProcessing flag.
            viewHolder.progressBar.setVisibility(orderItem.isProcessing ? View.VISIBLE : View.GONE);
            viewHolder.isProcessedTextView.setVisibility(orderItem.isProcessing ? View.GONE : View.VISIBLE);

            DBCompany currentCompany = DBCompany.currentCompany();
            // For web providers and cards of type GiftCard, a balance check is sent once per item.
            // On success its remaining balance replaces the amount.
            boolean isTerminalBased = (currentCompany != null && currentCompany.getGiftCardProvider().isTerminalBased());
            // The stored type is compared with the ordinal of DBGiftCard.Type.GiftCard.
            boolean isWorldBasedGiftCard = giftCard.type.intValue() == DBGiftCard.Type.GiftCard.ordinal();
            // containsKey rather than get means the pending null entry blocks repeat requests
            // while a check is in flight; for example, the first draw of item 12 stores 12 to null
            // and sends the request, later redraws skip it, and a reply of 40.0 stores 12 to 40.0.
            if (!isTerminalBased && isWorldBasedGiftCard && !mRemainingBalances.containsKey(orderItem.mobileId)) {
                mRemainingBalances.put(orderItem.mobileId, null);
                giftCard.performOperation(
                        GiftCardOperationTask.GiftCardOperation.BalanceCheck,
                        new Callback() {
                            @Override
                            public void onSuccess(Object result) {
                                try {
                                    JSONObject result2 = (JSONObject)result;
                                    JSONObject data = result2.getJSONObject("data");
                                    // Reads data.amount from the reply; a parse failure is only
                                    // printed, and the entry stays null, so the card amount stays
                                    // on screen and no new check is sent.
                                    final double remainingBalance = data.getDouble("amount");

                                    mRemainingBalances.put(orderItem.mobileId, remainingBalance);
                                    // Redraws the list so the new balance replaces the amount
                                    // text.
                                    notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }

            // A null covers both a pending check and an item that was never checked, and both
            // leave the card amount shown.
            Double remainingBalance = mRemainingBalances.get(orderItem.mobileId);
            if (remainingBalance != null) {
                String amountText = String.format("%s %s", LocalizationManager.getString(R.string.payment_remaining), Money.formatCurrency(remainingBalance));
                viewHolder.amountTextView.setText(amountText);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
        // endregion

        // region Private methods
        private View inflateViews(ViewGroup parent) {
            // Inflates the row layout without attaching it and caches its widgets in a ViewHolder
            // tag.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View convertView = inflater.inflate(R.layout.item_giftcard, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.descrTextView = (TextView) convertView.findViewById(R.id.cardDecriptionTextView);
            viewHolder.amountTextView = (TextView) convertView.findViewById(R.id.amountTextView);
            viewHolder.isProcessedTextView = (TextView) convertView.findViewById(R.id.isProcessedTextView);
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.deleteButton);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.operationProgressBar);

            convertView.setTag(viewHolder);

            return convertView;
        }
        // endregion

        class ViewHolder {
            TextView descrTextView;
            TextView amountTextView;
            TextView isProcessedTextView;
            Button deleteButton;
            ProgressBar progressBar;
        }
    }

    /**
     * Implemented by the host to learn that the chain found no unprocessed card left.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onAllGiftCardsProcessed();
    }
}
