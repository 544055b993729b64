/*
 * Runs a socket server that pushes order and payment state to customer display clients and turns
 * their replies into sticky broadcasts. A stack of register states and cached payment fields (tip,
 * balance, message, method, charity, waiver, product offer) is merged into an OrderInfo snapshot
 * on each state change, and that latest snapshot is handed to every registered channel. Each
 * connection opens with a handshake. One-shot requests read a single follow-up message, dispatch
 * it and return. Any other request registers the channel, and its thread then loops: it waits on
 * the channel's monitor and sends pending settings or order updates when notified. The client map
 * and the state are guarded by the server's lock, and each channel's pending data by that
 * channel's own lock.
 */
package com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay;

import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBAdvertisements;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Settings;
import com.velmeren.Syncronization.Specific.Sumup.SumUpManager;
import com.velmeren.UI.Modules.CustomerDisplay.Order.OrderInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.PaymentMethodInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.ProductOfferInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.TipsInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.WaiverInfo;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.Sockets.CommunicationProtocol;
import com.velmeren.isskit.Helpers.Sockets.SocketProtocolChannel;
import com.velmeren.isskit.Helpers.Sockets.SocketServer;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;

public class CustomerDisplayServer extends SocketServer {

    /**
     * Broadcast actions for server lifecycle and client connection changes, returned to the base
     * class through the overrides below.
     */
    public static final String CUSTOMER_DISPLAY_SERVER_DID_START = "CUSTOMER_DISPLAY_SERVER_DID_START";
    public static final String CUSTOMER_DISPLAY_SERVER_DID_STOP = "CUSTOMER_DISPLAY_SERVER_DID_STOP";
    public static final String CUSTOMER_DISPLAY_CLIENT_CONNECTED = "CUSTOMER_DISPLAY_CLIENT_CONNECTED";
    public static final String CUSTOMER_DISPLAY_CLIENT_DISCONNECTED = "CUSTOMER_DISPLAY_CLIENT_DISCONNECTED";

    /**
     * Keys in Settings for the manual start and stop flags read by start(); a manual stop wins
     * over everything else.
     */
    public static final String CUSTOMER_DISPLAY_SERVER_STARTED_MANUALLY = "CUSTOMER_DISPLAY_SERVER_STARTED_MANUALLY";
    public static final String CUSTOMER_DISPLAY_SERVER_STOPPED_MANUALLY = "CUSTOMER_DISPLAY_SERVER_STOPPED_MANUALLY";

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static CustomerDisplayServer sInstance;

    /**
     * Registered channels mapped to the thread running their send loop; its size is the
     * connected-client count. Every read and write here happens in a method synchronized on the
     * server.
     */
    private Map<ChannelToClient, Thread> mClientChannelsThreadMap = new ArrayMap<>();

    /**
     * Top of the stack is the current register state. The constructor seeds SALE as the root, and
     * popState and resetState never remove that last element, so peek never sees an empty stack.
     */
    private Stack<State> mStates = new Stack<>();
    private double mTipAmount = 0.0;
    private String mMessage;
    private String mPaymentMethod;
    private TipsInfo mTipsInfo;
    private DBCompany.CharitySettings mCharitySettings;
    private WaiverInfo mWaiverInfo;
    private ProductOfferInfo mProductOfferInfo;
    private double mBalanceDue;
    private List<PaymentMethodInfo> mDiscountedPaymentMethods;
    /**
     * Last merged snapshot. It is sent to each newly registered channel so it starts with the
     * current state, and it is re-merged and re-sent by onStateChanged. It stays null until a
     * notification first gets past the early return in notifyClientsOrderDidChange.
     */
    private OrderInfo mLatestOrderState;

    /**
     * Volatile because channel threads read it during the handshake check while other threads set
     * it.
     */
    private volatile String mCurrentOrderMobileId;
    public String getCurrentOrderMobileId() {
        return mCurrentOrderMobileId;
    }

    public void setCurrentOrderMobileId(String orderMobileId) {
        mCurrentOrderMobileId = orderMobileId;
        // Clearing the order drops sticky broadcasts with the CUSTOMER_DISPLAY prefix, and every
        // action posted by this class starts with that prefix, so display results from the
        // finished order are not left behind.
        if (orderMobileId == null) {
            BroadcastManager.clearAllStickyBroadcastsWithPrefix("CUSTOMER_DISPLAY");
        }
    }

    public CustomerDisplayServer() {
        super();
        mStates.push(State.SALE);
    }

    /**
     * Synchronized so two threads calling this for the first time at once still get the same
     * instance.
     */
    public static synchronized CustomerDisplayServer getInstance() {
        if (sInstance == null) {
            sInstance = new CustomerDisplayServer();
        }
        return sInstance;
    }

    @Override
    protected int getPort() {
        return DBCustomerDisplay.getServerPort();
    }

    @Override
    protected SocketProtocolChannel createClientChannel(Socket socket) {
        return new ChannelToClient(socket, new CustomerDisplayProtocol());
    }

    @Override
    protected Intent getServerDidStartIntent() {
        return new Intent(CUSTOMER_DISPLAY_SERVER_DID_START);
    }

    @Override
    protected Intent getServerDidStopIntent() {
        return new Intent(CUSTOMER_DISPLAY_SERVER_DID_STOP);
    }

    @Override
    protected String getClientConnectedAction() {
        return CUSTOMER_DISPLAY_CLIENT_CONNECTED;
    }

    @Override
    protected String getClientDisconnectedAction() {
        return CUSTOMER_DISPLAY_CLIENT_DISCONNECTED;
    }

    @Override
    public synchronized int getConnectedClientsCount() {
        return mClientChannelsThreadMap.size();
    }

    @Override
    public int getEnabledDevicesCount() {
        DBCustomerDisplay currentDisplay = DBCustomerDisplay.currentDisplay();
        // Returns 1 only when a current display exists and is available for monitoring; otherwise
        // 0.
        return (currentDisplay != null && currentDisplay.isAvailableForMonitoring()) ? 1 : 0;
    }

    @Override
    public void start() {
        // The checks run in order, and each one can veto the start. Example: SumUp is the payment
        // provider and a presentation display is attached, but the flag was never set manually;
        // the server is needed, yet it returns at the SumUp check.
        if (!Settings.isRegisterAppConfig()) {
            return; // Only the register app config runs the customer display server
        }

        if (isStoppedManually()) {
            return; // Customer display server can be stopped manually
        }

        boolean serverNeeded = DeviceManager.hasPresentationDisplay() || isStartedManually();
        if (!serverNeeded) {
            return; // Automatic server start is not needed
        }

        if (SumUpManager.isPaymentProvider() && !isStartedManually()) {
            // With SumUp as payment provider the server is only started manually
            return;
        }

        DBCustomerDisplay currentDisplay = DBCustomerDisplay.currentDisplay();
        if (currentDisplay == null) {
            Log.e("CustomerDisplSrv start", "No current DBCustomerDisplay instance");
            return;
        }

        if (!currentDisplay.isEnabled) {
            Log.e("CustomerDisplSrv start", "Customer display is not enabled for the company");
            return;
        }

        super.start();
    }

    public synchronized boolean hasConnectedClients() {
        // A stale map must not count as connected while the server is down.
        if (!isRunning()) {
            return false;
        }

        return mClientChannelsThreadMap.size() > 0;
    }

    /**
     * Waiver info, product offer and discounted payment methods are left untouched here; only
     * their own setters change them.
     */
    private void resetPaymentState() {
        mTipAmount = 0.0;
        mTipsInfo = null;
        mMessage = null;
        mPaymentMethod = null;
        mBalanceDue = 0.0;
        mCharitySettings = null;
    }

    public void pushMessage(int messageId, boolean isError) {
        // The message text is cached first, so the notification triggered by pushState already
        // carries it.
        mMessage = LocalizationManager.getString(messageId);

        State currentState = getState();
        State newState = isError ? State.PAYMENT_ERROR : State.MESSAGE;

        // A message or error on top is replaced rather than stacked by the other kind. Example:
        // with stack [SALE, PAYMENT_METHODS, MESSAGE], an error pops MESSAGE and pushes
        // PAYMENT_ERROR. With the same kind on top nothing is popped; pushState skips the
        // duplicate but still notifies, so the new text is shown.
        if (newState != currentState && (currentState == State.PAYMENT_ERROR || currentState == State.MESSAGE)) {
            mStates.pop();
        }

        pushState(newState);
    }

    public void pushState(State state) {
        // Never pushes the state already on top; clients are notified whether or not a push
        // happened.
        if (mStates.peek() != state) {
            mStates.push(state);
        }
        onStateChanged();
    }

    private void resetState() {
        resetPaymentState();
        // Keeps only the root element, normally SALE.
        while (mStates.size() > 1) {
            mStates.pop();
        }
    }

    public void popToRootState(DBOrder order) {
        resetState();
        // Forced, so clients get a fresh snapshot of this order whatever the root state is.
        notifyClientsAboutUpdate(order, true);
    }

    public void popToRootState() {
        resetState();
        // With no order given, the cached snapshot is re-sent with the payment fields just
        // cleared.
        onStateChanged();
    }

    public State popState() {
        // The root is never popped; it is returned without notifying clients.
        if (mStates.size() == 1) {
            return mStates.peek();
        }

        State state = mStates.pop();
        onStateChanged();
        return state;
    }

    public State getState() {
        return mStates.peek();
    }

    public void updatePaymentMethod(String paymentMethod) {
        mPaymentMethod = paymentMethod;
        onStateChanged();
    }

    public void setDiscountedPaymentMethods(List<PaymentMethod> methods, double totalAfterDiscount) {
        // Null or empty input clears the list. No notification is sent; the list reaches clients
        // with the next state change.
        if (methods == null || methods.isEmpty()) {
            mDiscountedPaymentMethods = null;
            return;
        }

        mDiscountedPaymentMethods = new ArrayList<>();
        for (PaymentMethod method : methods) {
            mDiscountedPaymentMethods.add(new PaymentMethodInfo(method, totalAfterDiscount));
        }
    }

    public void updatePaymentState(double tipAmount, double balanceDue) {
        // Tips info, message, method and charity are cleared before the new tip and balance are
        // set, so the update starts from a clean payment state.
        resetPaymentState();
        mTipAmount = tipAmount;
        mBalanceDue = balanceDue;
        onStateChanged();
    }

    /**
     * Unlike updatePaymentState, this leaves the other payment fields as they are.
     */
    public void updateTipState(TipsInfo tipsInfo, double tipAmount) {
        mTipsInfo = tipsInfo;
        mTipAmount = tipAmount;
        onStateChanged();
    }

    /**
     * These setters do not notify clients; the values go out with the next state change.
     */
    public void setTipsInfo(TipsInfo tipsInfo) { mTipsInfo = tipsInfo; }

    public void setCharitySettings(DBCompany.CharitySettings charitySettings) { mCharitySettings = charitySettings; }

    public void setWaiverInfo(WaiverInfo waiverInfo) { mWaiverInfo = waiverInfo; }

    public void setProductOfferInfo(ProductOfferInfo productOfferInfo) { mProductOfferInfo = productOfferInfo; }

    @Override
    public void stop() {
        // Channels are disconnected and their threads interrupted before the base server stops.
        finishAllCommunicationToClients();
        super.stop();
    }

    public static boolean isStartedManually() {
        return Settings.getBool(CUSTOMER_DISPLAY_SERVER_STARTED_MANUALLY, false);
    }

    public static void setStartedManually(boolean isStartedManually) {
        Settings.putBool(CUSTOMER_DISPLAY_SERVER_STARTED_MANUALLY, isStartedManually);
    }

    public static boolean isStoppedManually() {
        return Settings.getBool(CUSTOMER_DISPLAY_SERVER_STOPPED_MANUALLY, false);
    }

    public static void setStoppedManually(boolean isStoppedManually) {
        Settings.putBool(CUSTOMER_DISPLAY_SERVER_STOPPED_MANUALLY, isStoppedManually);
    }

    /**
     * Called from a channel's own thread after a non-one-shot handshake. The first channel into an
     * empty map triggers CUSTOMER_DISPLAY_REGISTERED.
     */
    private synchronized void registerClientChannel(ChannelToClient clientChannel, Thread channelThread) {
        LogManager.logWithPrefix(this, "Registered client channel: %s", clientChannel);

        if (mClientChannelsThreadMap.isEmpty()) {
            BroadcastManager.sendBroadcast(new Intent("CUSTOMER_DISPLAY_REGISTERED"));
        }

        mClientChannelsThreadMap.put(clientChannel, channelThread);

        DBCustomerDisplay currentDisplay = DBCustomerDisplay.currentDisplay();
        // A connecting client lifts the display's suppressed flag and saves the record.
        if (currentDisplay != null && currentDisplay.isSuppressed) {
            currentDisplay.isSuppressed = false;
            currentDisplay.saveWithoutRelations();
        }

        // Queues settings and the cached snapshot so the new client is brought up to date on its
        // first loop pass. If the snapshot is still null, only settings are sent, because the loop
        // skips a null order.
        notifyChannelSettingsDidChange(clientChannel);
        notifyChannelOrderDidChange(clientChannel, mLatestOrderState);

        notifyClientConnected();
    }

    private synchronized void unregisterClientChannel(ChannelToClient clientChannel) {
        // remove returns null for a channel that was never registered (one-shot requests) or was
        // already removed, so the disconnect notification fires at most once per registration.
        Thread thread = mClientChannelsThreadMap.remove(clientChannel);
        if (thread != null) {
            LogManager.logWithPrefix(this, "Unregistered client channel: %s", clientChannel);
            // Interrupting the thread breaks its wait() in the send loop.
            thread.interrupt();
            notifyClientDisconnected();
        }
    }

    /**
     * Re-merges the current fields into the cached snapshot and sends it. Exceptions are logged
     * here, so callers never see them.
     */
    private void onStateChanged() {
        try {
            notifyClientsOrderDidChange(mLatestOrderState);
        } catch (Exception e) {
            LogManager.log(e);
        }
    }

    private synchronized void finishAllCommunicationToClients() {
        for (Map.Entry<ChannelToClient, Thread> entry : mClientChannelsThreadMap.entrySet()) {
            ChannelToClient clientChannel = entry.getKey();
            Thread channelThread = entry.getValue();

            // Each channel is disconnected and its thread interrupted before the map is cleared.
            clientChannel.disconnect();
            channelThread.interrupt();
        }
        mClientChannelsThreadMap.clear();
    }

    public synchronized void notifyClientsAboutUpdate(final DBOrder order, boolean forceUpdate) {
        try {
            State currentState = getState();
            // Order edits reach clients only on the sale and payment-method screens unless forced;
            // on any other screen clients keep the cached snapshot. Example: in TIPS, an unforced
            // update is dropped.
            if (currentState == State.SALE || currentState == State.PAYMENT_METHODS || forceUpdate) {
                notifyClientsOrderDidChange(new OrderInfo(order, currentState));
            }
        } catch (Exception e) {
            LogManager.log(e);
        }
    }

    public synchronized void notifyClientsSettingsDidChange() {
        // Settings changes that arrive before the server runs are dropped rather than queued.
        boolean isRunning = this.isRunning();
        if (!isRunning) {
            LogManager.logWithPrefix(this, "Not running yet, ignoring settings change notification");
            return;
        }

        for (Map.Entry<ChannelToClient, Thread> entry : mClientChannelsThreadMap.entrySet()) {
            ChannelToClient clientChannel = entry.getKey();
            notifyChannelSettingsDidChange(clientChannel);
        }
    }

    private synchronized void notifyClientsOrderDidChange(final OrderInfo orderInfo) throws Exception {
        boolean hasOrder = (orderInfo != null);
        boolean isIdleState = (getState() == State.IDLE);
        boolean isUpsellState = (getState() == State.PRODUCT_OFFER);
        // The display counts as idle in IDLE, or when there is no order outside PRODUCT_OFFER.
        // Example: a null order in SALE marks it idle and returns below without sending; a null
        // order in PRODUCT_OFFER is not idle, and an empty OrderInfo is built.
        DeviceManager.setExternalDisplayIdle(isIdleState || (!hasOrder && !isUpsellState));

        if (!(hasOrder || isIdleState || isUpsellState)) return;

        // The passed object is filled in place; when it comes from onStateChanged, it is the
        // cached snapshot itself.
        OrderInfo state = hasOrder ? orderInfo : new OrderInfo();
        state.setRegisterState(getState());
        state.setTipsInfo(mTipsInfo);
        state.setCharitySettings(mCharitySettings);
        state.setPaymentTipAmount(mTipAmount);
        state.setPaymentMethod(mPaymentMethod);
        state.setMessage(mMessage);
        state.setBalanceDue(mBalanceDue);
        state.setDiscountedPaymentMethods(mDiscountedPaymentMethods);
        state.setWaiverInfo(mWaiverInfo);
        state.setProductOfferInfo(mProductOfferInfo);

        // The snapshot is cached even when the server is not running, so clients that register
        // later still receive it.
        mLatestOrderState = state;

        boolean isRunning = this.isRunning();
        if (!isRunning) {
            LogManager.logWithPrefix(this, "Not running yet, ignoring order update notification");
            return;
        }

        LogManager.logWithPrefix(this, "Notify clients (%s) > state: %s, message: %s", mClientChannelsThreadMap.size(), mLatestOrderState.getRegisterState(), mMessage);
        for (Map.Entry<ChannelToClient, Thread> entry : mClientChannelsThreadMap.entrySet()) {
            ChannelToClient clientChannel = entry.getKey();
            notifyChannelOrderDidChange(clientChannel, mLatestOrderState);
        }
    }

    private void notifyChannelSettingsDidChange(ChannelToClient clientChannel) {
        // The flag is set while holding the channel's monitor, which notify requires, and notify
        // wakes the channel thread waiting in its loop.
        synchronized (clientChannel) {
            clientChannel.setShouldSendSettings(true);
            clientChannel.notify();
        }
    }

    private void notifyChannelOrderDidChange(ChannelToClient clientChannel, OrderInfo orderInfo) {
        // Only the latest order is kept. If several updates land before the channel thread wakes,
        // the earlier ones are overwritten and only the newest is sent.
        synchronized (clientChannel) {
            clientChannel.setUpdatedOrderInfo(orderInfo);
            clientChannel.notify();
        }
    }

    public synchronized void onCustomerInfoReceived(
            DBCustomer customer,
            DBOrder.OrderCustomerInfo orderCustomerInfo) {

            Intent intent = new Intent("CUSTOMER_DISPLAY_CUSTOMER_INFO_DID_ARRIVE");
            // The customer id is added only when the customer has a mobile id; the order customer
            // info is added whenever present.
            if (customer != null && customer.mobileId != null) {
                intent.putExtra("CUSTOMER_DISPLAY_CUSTOMER_ID_KEY", customer.getId());
            }
            if (orderCustomerInfo != null) {
                intent.putExtra("CUSTOMER_DISPLAY_CUSTOMER_INFO_ID_KEY", orderCustomerInfo);
            }
            postStickyIntent(intent);
    }

    private synchronized void onReceiptOptionsReceived(CustomerDisplayProtocol.ContactDetailsMessage.CustomerDisplayReceiptOptions options) {
        Intent intent = new Intent("CUSTOMER_DISPLAY_RECEIPT_OPTIONS_DID_ARRIVE");
        intent.putExtra("CUSTOMER_DISPLAY_RECEIPT_OPTIONS_KEY", options);
        postStickyIntent(intent);
    }

    private synchronized void onItemToBuyReceived(CustomerDisplayProtocol.BuyItemMessage message) {
        Intent intent = new Intent("CUSTOMER_DISPLAY_ITEM_TO_BUY_DID_ARRIVE");


        // Source precedence: advertisement, then the item source from the message, then
        // ImpulseBuy. A non-numeric advertisement id makes parseInt throw, and the exception
        // leaves this method.
        if (!TextUtils.isEmpty(message.getAdvertisementId())) {
            intent.putExtra("CUSTOMER_DISPLAY_ITEM_TO_BUY_ADVERTISEMENTS_KEY", Integer.parseInt(message.getAdvertisementId()));
            intent.putExtra("CUSTOMER_DISPLAY_SOURCE_OPTION", DBOrderItem.ItemSource.Advertisement.getValue());
        } else if (message.getItemSource() != null) {
            intent.putExtra("CUSTOMER_DISPLAY_SOURCE_OPTION", message.getItemSource().intValue());
        } else {
            intent.putExtra("CUSTOMER_DISPLAY_SOURCE_OPTION", DBOrderItem.ItemSource.ImpulseBuy.getValue());
        }

        // A nonzero product id wins over the SKU. When both are missing, neither key is set and
        // the intent still goes out.
        if (message.getProductId() != 0) {
            intent.putExtra("CUSTOMER_DISPLAY_ITEM_TO_BUY_ID_KEY", message.getProductId());
        } else if (!TextUtils.isEmpty(message.getProductSku())) {
            intent.putExtra("CUSTOMER_DISPLAY_ITEM_TO_BUY_SKU_KEY", message.getProductSku());
        }

        postStickyIntent(intent);
    }

    private synchronized void onSelectedDiscountReceived(CustomerDisplayProtocol.DiscountInfoMessage message) {
        // Messages with an invalid discount id are dropped without a broadcast.
        if (!SyncableEntity.isValidEntityId(message.getDiscountId())) return;

        postStickyIntent(new Intent("CUSTOMER_DISPLAY_SELECTED_DISCOUNT_DID_ARRIVE")
                .putExtra("CUSTOMER_DISPLAY_DISCOUNT_ID_KEY", message.getDiscountId()));
    }

    private synchronized void onUnSelectedDiscountReceived(CustomerDisplayProtocol.DiscountInfoMessage message) {
        if (!SyncableEntity.isValidEntityId(message.getDiscountId())) return;

        postStickyIntent(new Intent("CUSTOMER_DISPLAY_UNSELECTED_DISCOUNT_DID_ARRIVE")
                .putExtra("CUSTOMER_DISPLAY_DISCOUNT_ID_KEY", message.getDiscountId()));
    }

    private synchronized void onSignatureReceived(String signatureData) {
        Intent intent = new Intent("CUSTOMER_DISPLAY_SIGNATURE_DID_ARRIVE");
        intent.putExtra("CUSTOMER_DISPLAY_SIGNATURE_KEY", signatureData);
        postStickyIntent(intent);
    }

    private synchronized void onWaiverSignatureReceived(WaiverInfo waiverInfo) {
        Intent intent = new Intent("CUSTOMER_DISPLAY_WAIVER_INFO_DID_ARRIVE");
        intent.putExtra("CUSTOMER_DISPLAY_WAIVER_INFO_KEY", waiverInfo);
        postStickyIntent(intent);
    }

    public synchronized void onTipsReceived(double tip) {
        // Clears the tips info, stores the tip and pushes the new state to clients before the
        // register is told.
        updateTipState(null, tip);

        Intent intent = new Intent("CUSTOMER_DISPLAY_TIPS_DID_ARRIVE");
        intent.putExtra("CUSTOMER_DISPLAY_TIP_KEY", tip);
        postStickyIntent(intent);
    }

    public synchronized void onCharityReceived(double charity) {
        // Unlike tips, a charity amount only broadcasts and changes no cached state.
        Intent intent = new Intent("CUSTOMER_DISPLAY_CHARITY_DID_ARRIVE");
        intent.putExtra("CUSTOMER_DISPLAY_CHARITY_KEY", charity);
        postStickyIntent(intent);
    }

    private synchronized void onUserActivityStatusChanged(boolean isCancelled) {
        String intentName = isCancelled ? "CUSTOMER_DISPLAY_ACTIVITY_CANCELLED"
                                        : "CUSTOMER_DISPLAY_ACTIVITY_IN_PROGRESS";
        postStickyIntent(new Intent(intentName));
    }

    /**
     * Register states with numeric ids; stateFromId maps an id back to its state.
     */
    public enum State {
        STOPPED(-1),
        SALE(0),
        PAYMENT_METHODS(1),
        TIPS(2),
        SIGNATURE(3),
        RECEIPT(4),
        MESSAGE(5),
        PAYMENT_ERROR(6),
        WAIVER(7),
        MEMORABLE_MOMENT(8),
        IDLE(9),
        CHARITY(10),
        PRODUCT_OFFER(11),
        ;

        private int mId;
        State(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        /**
         * Linear search over the states; an unknown id falls back to SALE. Example: 42 gives SALE,
         * -1 gives STOPPED.
         */
        public static State stateFromId(int value) {
            State[] values = State.values();
            for (State state : values) {
                if (state.getId() == value) return state;
            }
            return SALE;
        }
    }

    /**
     * One channel per client socket. The settings flag and the pending order are read and written
     * under the channel's own monitor, shared by the server's notify methods and the channel's
     * loop.
     */
    class ChannelToClient extends SocketProtocolChannel {
        boolean mShouldSendSettings = false;
        OrderInfo mUpdatedOrderInfo;

        ChannelToClient(Socket socket, CommunicationProtocol protocol) {
            super(socket, protocol);
        }

        boolean shouldSendSettings() {
            return mShouldSendSettings;
        }

        void setShouldSendSettings(boolean shouldSendSettings) {
            mShouldSendSettings = shouldSendSettings;
        }

        OrderInfo getUpdatedOrderInfo() {
            return mUpdatedOrderInfo;
        }

        void setUpdatedOrderInfo(OrderInfo updatedOrderInfo) {
            mUpdatedOrderInfo = updatedOrderInfo;
        }

        @Override
        public CustomerDisplayProtocol getProtocol() {
            return (CustomerDisplayProtocol) super.getProtocol();
        }

        @Override
        protected void performCommunication() throws Exception {
            CommunicationProtocol.Message message = readMessage();
            if (message == null) {
                // A null first read rejects the client by throwing.
                throw new Exception("Received invalid message from client!");
            }

            if (!(message instanceof CustomerDisplayProtocol.HandshakeMessage)) {
                throw new Exception("Client's first message is not a handshake");
            }
            CustomerDisplayProtocol.HandshakeMessage handshakeMessage = (CustomerDisplayProtocol.HandshakeMessage) message;
            String targetOrderId = handshakeMessage.getTargetOrderId();
            // An empty target order is always accepted. Example: a handshake for order A while B
            // is current is rejected; one with no target passes.
            if (!TextUtils.isEmpty(targetOrderId) && !targetOrderId.equals(getCurrentOrderMobileId())) {
                throw new Exception(String.format("Message was intended for a different order: %s, current order: %s", targetOrderId, getCurrentOrderMobileId()));
            }

            logMessage(String.format("Received message type: %s, target order: %s", handshakeMessage.getRequest().name(), targetOrderId));
            if (handshakeMessage.getRequest() == CustomerDisplayProtocol.HandshakeMessage.Request.CUSTOMER) {
                // Each follow-up is cast to the type its request implies. A message of another
                // type throws ClassCastException out of this method; a null one is ignored.
                CustomerDisplayProtocol.CustomerMessage customerMessage = (CustomerDisplayProtocol.CustomerMessage) readMessage();
                if (customerMessage == null) return;
                DBCustomer customer = customerMessage.getCustomer();
                DBOrder.OrderCustomerInfo customerInfo = customerMessage.getOrderCustomerInfo();
                if (customer != null || customerInfo != null) {
                    onCustomerInfoReceived(customer, customerInfo);
                }
                return;
            } else if (handshakeMessage.getRequest() == CustomerDisplayProtocol.HandshakeMessage.Request.CONTACT_DETAILS) {
                CustomerDisplayProtocol.ContactDetailsMessage contactDetailsMessage = (CustomerDisplayProtocol.ContactDetailsMessage) readMessage();
                if (contactDetailsMessage != null) {
                    onReceiptOptionsReceived(contactDetailsMessage.getOptions());
                }
                return;
            } else if (handshakeMessage.getRequest() == CustomerDisplayProtocol.HandshakeMessage.Request.BUY_ITEM) {
                CustomerDisplayProtocol.BuyItemMessage buyItemMessage = (CustomerDisplayProtocol.BuyItemMessage) readMessage();
                if (buyItemMessage != null) {
                    onItemToBuyReceived(buyItemMessage);
                }
                return;
            } else if (handshakeMessage.getRequest() == CustomerDisplayProtocol.HandshakeMessage.Request.DISCOUNT_SELECTED) {
                CustomerDisplayProtocol.DiscountInfoMessage discountInfoMessage = (CustomerDisplayProtocol.DiscountInfoMessage) readMessage();
                if (discountInfoMessage != null) {
                    onSelectedDiscountReceived(discountInfoMessage);
                }
                return;
            } else if (handshakeMessage.getRequest() == CustomerDisplayProtocol.HandshakeMessage.Request.DISCOUNT_UNSELECTED) {
                CustomerDisplayProtocol.DiscountInfoMessage discountInfoMessage = (CustomerDisplayProtocol.DiscountInfoMessage) readMessage();
                if (discountInfoMessage != null) {
                    onUnSelectedDiscountReceived(discountInfoMessage);
                }
                return;
            } else if (handshakeMessage.getRequest() == CustomerDisplayProtocol.HandshakeMessage.Request.SIGNATURE) {
                CustomerDisplayProtocol.SignatureMessage signatureMessage = (CustomerDisplayProtocol.SignatureMessage) readMessage();
                if (signatureMessage != null) {
                    onSignatureReceived(signatureMessage.getSignature());
                }
                return;
            } else if (handshakeMessage.getRequest() == CustomerDisplayProtocol.HandshakeMessage.Request.WAIVER_SIGNATURE) {
                CustomerDisplayProtocol.WaiverSignatureMessage waiverSignatureMessage = (CustomerDisplayProtocol.WaiverSignatureMessage) readMessage();
                if (waiverSignatureMessage != null) {
                    onWaiverSignatureReceived(waiverSignatureMessage.getWaiverInfo());
                }
                return;
            } else if (handshakeMessage.getRequest() == CustomerDisplayProtocol.HandshakeMessage.Request.TIPS) {
                CustomerDisplayProtocol.TipMessage tipMessage = (CustomerDisplayProtocol.TipMessage) readMessage();
                if (tipMessage != null) {
                    onTipsReceived(tipMessage.getTip());
                }
                return;
            } else if (handshakeMessage.getRequest() == CustomerDisplayProtocol.HandshakeMessage.Request.CHARITY) {
                CustomerDisplayProtocol.CharityMessage charityMessage = (CustomerDisplayProtocol.CharityMessage) readMessage();
                if (charityMessage != null) {
                    onCharityReceived(charityMessage.getCharity());
                }
                return;
            } else if (handshakeMessage.getRequest() == CustomerDisplayProtocol.HandshakeMessage.Request.ACTIVITY_IN_PROGRESS) {
                onUserActivityStatusChanged(false);
                return;
            } else if (handshakeMessage.getRequest() == CustomerDisplayProtocol.HandshakeMessage.Request.ACTIVITY_CANCELLED) {
                onUserActivityStatusChanged(true);
                return;
            } else if (handshakeMessage.getRequest() == CustomerDisplayProtocol.HandshakeMessage.Request.PROMO_CAMPAIGNS) {
                CustomerDisplayProtocol.PromoCampaignsRequestMessage promoMessage = (CustomerDisplayProtocol.PromoCampaignsRequestMessage) readMessage();
                // Campaigns are sent only when the client's version differs from the stored one;
                // Objects.equals also treats two nulls as equal. Example: client 5 and stored 7
                // send the full list with 7, while a match sends a null list with the version.
                if (promoMessage == null) return;
                List campaigns = null;

                Long latestVersion = DBTableVersion.getVersionForEntity(DBAdvertisements.class);
                if (!Objects.equals(promoMessage.getVersion(), latestVersion)) {
                    campaigns = DBAdvertisements.currentPromoCampaigns();
                }

                sendMessage(new CustomerDisplayProtocol.PromoCampaignsMessage(campaigns, latestVersion));

                return;
            }

            // Any request type not handled above falls through to registration as a live display.
            registerClientChannel(this, Thread.currentThread());

            //noinspection InfiniteLoopStatement
            while (true) {
                // Flags are checked before waiting, under the same monitor the notifiers use, so a
                // change made while a message was being sent is picked up on the next pass instead
                // of being lost.
                synchronized (this) {
                    if (shouldSendSettings()) {
                        CustomerDisplayProtocol.SettingsMessage.CustomerDisplaySettings displaySettings =
                                new CustomerDisplayProtocol.SettingsMessage.CustomerDisplaySettings();
                        displaySettings.loyaltyDuration = DBCustomerDisplay.getLoyaltyDuration();
                        displaySettings.fontScaleValue = DBCustomerDisplay.getFontScaleId();
                        displaySettings.showPrintReceiptButton = DBCustomerDisplay.getPrintReceiptButtonEnabled();
                        displaySettings.showLoyaltyPointsBalance = DBCustomerDisplay.shouldShowLoyaltyPointsBalance();

                        sendMessage(new CustomerDisplayProtocol.SettingsMessage(
                                DBCustomerDisplay.currentDisplay(),
                                DBCompany.currentCompany(),
                                displaySettings));

                        // The flag is cleared only after a successful send; if sendMessage throws,
                        // it stays set.
                        setShouldSendSettings(false);
                    }

                    if (getUpdatedOrderInfo() != null) {
                        sendMessage(new CustomerDisplayProtocol.OrderUpdateMessage(getUpdatedOrderInfo()));
                        setUpdatedOrderInfo(null);
                    }

                    Log.v("SocketCommunication", "Waiting for order change...");
                    // An interrupt from unregistering or stopping makes wait throw
                    // InterruptedException, which ends the loop and the communication.
                    this.wait(); // Wait until notified of a change
                    Log.v("SocketCommunication", "Data did change");
                }
            }
        }

        @Override
        protected void sendMessage(CommunicationProtocol.Message message) throws Exception {
            logMessage("Sending message to client: " + message.getClass().getSimpleName());
            super.sendMessage(message);
        }

        @Override
        protected void onDisconnect() {
            // Removes the channel from the server's map and interrupts its thread.
            unregisterClientChannel(this);
        }
    }

}
