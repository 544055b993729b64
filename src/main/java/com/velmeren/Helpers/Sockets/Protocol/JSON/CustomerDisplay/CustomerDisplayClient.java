/*
 * Client for a customer display server whose port and address come from DBCustomerDisplay. One
 * long-lived channel thread receives order updates, records the current order ID and re-broadcasts
 * each order as a sticky intent. Order-related sends build a message and run a short-lived channel
 * on its own thread, but only when the order ID matches the one last received. Server search and
 * connection tests also run on background threads. Outcomes and errors are reported through
 * postIntent using the CDC_* action names, with failures carrying the exception under "error".
 */
package com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.UI.Modules.CustomerDisplay.Order.OrderInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.WaiverInfo;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.Sockets.CommunicationProtocol;
import com.velmeren.isskit.Helpers.Sockets.SocketClient;
import com.velmeren.isskit.Helpers.Sockets.SocketProtocolChannel;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CustomerDisplayClient extends SocketClient {

    /**
     * CDC_ERROR and CDC_TEST_CONNECTION_FAILED intents carry the exception in the "error" extra.
     */
    public static final String CDC_ERROR = "CDC_ERROR";
    public static final String CDC_DID_START_SEARCH_FOR_SERVER = "CDC_DID_START_SEARCH_FOR_SERVER";
    public static final String CDC_DID_FINISH_SEARCH_FOR_SERVERS = "CDC_DID_FINISH_SEARCH_FOR_SERVERS";
    public static final String CDC_TEST_CONNECTION_SUCCEEDED = "CDC_TEST_CONNECTION_SUCCEEDED";
    public static final String CDC_TEST_CONNECTION_FAILED = "CDC_TEST_CONNECTION_FAILED";

    private GettingUpdatesChannel mGettingUpdatesChannel;
    private Thread mGettingUpdatesThread;
    private Thread mServerSearchThread;
    /**
     * Written on the updates thread and read on callers' threads; volatile makes the latest order
     * ID visible to both.
     */
    private volatile String mCurrentOrderMobileId;

    public String getCurrentOrderMobileId() {
        return mCurrentOrderMobileId;
    }

    public void setCurrentOrderMobileId(String currentOrderMobileId) {
        mCurrentOrderMobileId = currentOrderMobileId;
    }

    private static CustomerDisplayClient sInstance;

    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized CustomerDisplayClient getInstance() {
        if (sInstance == null) {
            sInstance = new CustomerDisplayClient();
        }
        return sInstance;
    }

    @Override
    protected int getPort() {
        return DBCustomerDisplay.getServerPort();
    }

    public boolean isWaitingForUpdatesFromServer() {
        // Depends on the channel's own closed state, because closeGettingUpdatesCommunication does
        // not null the field.
        return mGettingUpdatesChannel != null && !mGettingUpdatesChannel.isClosed();
    }

    @Override
    public String getServerAddress() {
        return DBCustomerDisplay.getServerIPAddress();
    }

    public void testConnectionToServer() {
        // Port and address are read on the calling thread, before the worker thread starts.
        final int port = getPort();
        final String ipAddress = getServerAddress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = testConnectionToServer(port, ipAddress);
                Intent intent;
                if (result) {
                    intent = new Intent(CDC_TEST_CONNECTION_SUCCEEDED);
                } else {
                    intent = new Intent(CDC_TEST_CONNECTION_FAILED);
                    intent.putExtra("error", new Exception("Test connection to the server failed."));
                }
                // Either outcome is posted, so listeners always hear back once the test finishes.
                postIntent(intent);
            }
        }).start();
    }

    @Override
    public void stop() {
        super.stop();
        // Closes the updates channel as well as whatever the base class stops.
        closeGettingUpdatesCommunication();
    }

    public void reopenGettingUpdatesCommunication() {
        // stop() disconnects and interrupts any previous updates channel first, so the old thread
        // does not keep running once its reference is replaced.
        stop();
        mGettingUpdatesChannel = new GettingUpdatesChannel(new CustomerDisplayProtocol());
        mGettingUpdatesThread = new Thread(mGettingUpdatesChannel);
        mGettingUpdatesThread.setName("Customer display getting updates");
        mGettingUpdatesThread.start();
    }

    /**
     * Synchronized because the search thread clears this reference itself while callers read it.
     */
    private synchronized void setSearchingForServersThread(Thread searchingForServersThread) {
        mServerSearchThread = searchingForServersThread;
    }

    private synchronized Thread getSearchingForServersThread() {
        return mServerSearchThread;
    }

    public void searchForAvailableServers() {
        // Only one search may run at a time, so a second call while a search is active does
        // nothing.
        if (getSearchingForServersThread() != null) {
            return;
        }

        stopReconnecting();
        stop();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                postIntent(new Intent(CDC_DID_START_SEARCH_FOR_SERVER));
                List<String> serverList = searchForAllAvailableServers();
                // The reference is cleared on every exit path, even after an interruption, so a
                // later search can start.
                setSearchingForServersThread(null);
                // An interrupt from stopServerSearch suppresses the finish intent.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                Intent intent = new Intent(CDC_DID_FINISH_SEARCH_FOR_SERVERS);
                // The list is copied into an ArrayList because putStringArrayListExtra needs that
                // type.
                intent.putStringArrayListExtra("SOCKET_CLIENT_SERVER_LIST_KEY", new ArrayList<>(serverList));
                postIntent(intent);
            }
        });

        // The reference is stored before start, so the thread cannot clear it first and leave a
        // stale entry that would block every later search.
        setSearchingForServersThread(thread);
        thread.start();
    }

    public void stopServerSearch() {
        Thread searchingForServersThread = getSearchingForServersThread();
        if (searchingForServersThread == null) {
            return;
        }

        // Interrupting only marks the thread, so the base search is stopped too; the thread clears
        // its own reference once the search returns.
        searchingForServersThread.interrupt();
        super.stopSearchForAllAvailableServers();
    }

    public void closeGettingUpdatesCommunication() {
        // The fields are left set, so a later reopen replaces them.
        if (mGettingUpdatesChannel != null) {
            mGettingUpdatesChannel.disconnect();
        }

        if (mGettingUpdatesThread != null) {
            mGettingUpdatesThread.interrupt();
        }
    }

    /**
     * Client-level failures, such as JSON building errors, are logged and broadcast as CDC_ERROR.
     */
    private void onError(Exception e) {
        LogManager.log(e);
        Intent intent = new Intent(CDC_ERROR);
        intent.putExtra("error", e);
        postIntent(intent);
    }

    private void startRequestChannel(String orderMobileId, CustomerDisplayProtocol.HandshakeMessage.Request request, CustomerDisplayProtocol.CustomerDisplayProtocolMessage request_message, boolean waitForResponse) {
        // Every request gets a fresh protocol, channel and socket on its own thread.
        ChannelToCustomerDisplayServer channel = new SendRequestChannel(orderMobileId, new CustomerDisplayProtocol(), request, request_message, waitForResponse);
        Thread thread = new Thread(channel);
        thread.setName(String.format("Customer display client %s message", request));
        thread.start();
    }

    private interface RequestConstructor {
        /**
         * Building the message inside createAndSendRequest lets a JSONException be caught there
         * and reported as CDC_ERROR.
         */
        CustomerDisplayProtocol.CustomerDisplayProtocolMessage createRequest() throws JSONException;
    }

    private void createAndSendRequest(OrderInfo orderInfo, CustomerDisplayProtocol.HandshakeMessage.Request request, RequestConstructor requestConstructor, boolean waitForResponse) {
        String orderMobileId = (orderInfo == null) ? null : orderInfo.getOrderId();
        // For example, if the current order is "A" and orderInfo carries "B", nothing is sent and
        // the mismatch is logged. A null orderInfo or an empty ID is treated the same way.
        if (!TextUtils.isEmpty(orderMobileId) && orderMobileId.equals(getCurrentOrderMobileId())) {
            createAndSendRequest(orderMobileId, request, requestConstructor, waitForResponse);
        } else {
            LogManager.logWithPrefix("CD", String.format("Message was intended for a different order: %s, current order: %s", orderMobileId, getCurrentOrderMobileId()));
        }
    }

    private void createAndSendRequest(String orderMobileId, CustomerDisplayProtocol.HandshakeMessage.Request request, RequestConstructor requestConstructor, boolean waitForResponse) {
        try {
            CustomerDisplayProtocol.CustomerDisplayProtocolMessage requestMessage = null;
            // A null constructor means only the handshake is sent, with no message body.
            if (requestConstructor != null) {
                requestMessage = requestConstructor.createRequest();
            }

            startRequestChannel(orderMobileId, request, requestMessage, waitForResponse);
        } catch (JSONException e) {
            onError(e);
        }
    }

    private void createAndSendRequest(OrderInfo orderInfo, CustomerDisplayProtocol.HandshakeMessage.Request request, RequestConstructor requestConstructor) {
        // Order-bound sends default to not waiting for a reply.
        createAndSendRequest(orderInfo, request, requestConstructor, false);
    }

    public void sendCustomer(OrderInfo orderInfo, final DBCustomer dbCustomer) {
        sendCustomerRelatedData(orderInfo, dbCustomer, null);
    }

    public void sendCustomerInfo(OrderInfo orderInfo, final DBOrder.OrderCustomerInfo orderCustomerInfo) {
        sendCustomerRelatedData(orderInfo, null, orderCustomerInfo);
    }

    private void sendCustomerRelatedData(
            OrderInfo orderInfo,
            final DBCustomer dbCustomer,
            final DBOrder.OrderCustomerInfo orderCustomerInfo) {
        // With neither source there is nothing to send.
        if (dbCustomer == null && orderCustomerInfo == null) {
            return;
        }

        createAndSendRequest(orderInfo,
                CustomerDisplayProtocol.HandshakeMessage.Request.CUSTOMER,
                new RequestConstructor() {
                    @Override
                    public CustomerDisplayProtocol.CustomerDisplayProtocolMessage createRequest() throws JSONException {
                        // When both are given, the DBCustomer is the one sent.
                        if (dbCustomer != null) {
                            return new CustomerDisplayProtocol.CustomerMessage(dbCustomer);
                        } else {
                            return new CustomerDisplayProtocol.CustomerMessage(orderCustomerInfo);
                        }
                    }
                });
    }

    public void sendItemToBuy(OrderInfo orderInfo, final String itemSKU, final Integer itemID, final String itemObjectID) {
        sendItemToBuy(orderInfo, itemSKU, itemID, itemObjectID, null);
    }

    public void sendItemToBuy(OrderInfo orderInfo, final String itemSKU, final Integer itemID, final String itemObjectID, final Integer itemSource) {
        // Either an SKU or an ID is required; the object ID and the source may be null.
        if (itemSKU == null && itemID == null) {
            return;
        }

        createAndSendRequest(orderInfo,
                CustomerDisplayProtocol.HandshakeMessage.Request.BUY_ITEM,
                new RequestConstructor() {
                    @Override
                    public CustomerDisplayProtocol.CustomerDisplayProtocolMessage createRequest() throws JSONException {
                        return new CustomerDisplayProtocol.BuyItemMessage(itemSKU, itemID, itemObjectID, itemSource);
                    }
                });
    }

    public void sendSelectedDiscount(OrderInfo orderInfo, final Integer discountID) {
        if (discountID == null) {
            return;
        }

        // Selecting and unselecting send the same DiscountInfoMessage; only the handshake request
        // type tells them apart.
        createAndSendRequest(orderInfo,
                CustomerDisplayProtocol.HandshakeMessage.Request.DISCOUNT_SELECTED,
                new RequestConstructor() {
                    @Override
                    public CustomerDisplayProtocol.CustomerDisplayProtocolMessage createRequest() throws JSONException {
                        return new CustomerDisplayProtocol.DiscountInfoMessage(discountID);
                    }
                });
    }

    public void sendUnSelectedDiscount(OrderInfo orderInfo, final Integer discountID) {
        if (discountID == null) {
            return;
        }

        createAndSendRequest(orderInfo,
                CustomerDisplayProtocol.HandshakeMessage.Request.DISCOUNT_UNSELECTED,
                new RequestConstructor() {
                    @Override
                    public CustomerDisplayProtocol.CustomerDisplayProtocolMessage createRequest() throws JSONException {
                        return new CustomerDisplayProtocol.DiscountInfoMessage(discountID);
                    }
                });
    }

    public void sendSignature(OrderInfo orderInfo, final String signatureBase64) {
        createAndSendRequest(orderInfo,
                CustomerDisplayProtocol.HandshakeMessage.Request.SIGNATURE,
                new RequestConstructor() {
                    @Override
                    public CustomerDisplayProtocol.CustomerDisplayProtocolMessage createRequest() throws JSONException {
                        CustomerDisplayProtocol.SignatureMessage message = new CustomerDisplayProtocol.SignatureMessage();
                        message.setSignature(signatureBase64);
                        return message;
                    }
                });
    }

    public void sendWaiverSignature(OrderInfo orderInfo, final WaiverInfo waiverInfo) {
        createAndSendRequest(orderInfo,
                CustomerDisplayProtocol.HandshakeMessage.Request.WAIVER_SIGNATURE,
                new RequestConstructor() {
                    @Override
                    public CustomerDisplayProtocol.CustomerDisplayProtocolMessage createRequest() throws JSONException {
                        CustomerDisplayProtocol.WaiverSignatureMessage message = new CustomerDisplayProtocol.WaiverSignatureMessage();
                        message.setWaiverInfo(waiverInfo);
                        return message;
                    }
                });
    }

    public void sendTip(OrderInfo orderInfo, final double tip) {
        createAndSendRequest(orderInfo,
                CustomerDisplayProtocol.HandshakeMessage.Request.TIPS,
                new RequestConstructor() {
                    @Override
                    public CustomerDisplayProtocol.CustomerDisplayProtocolMessage createRequest() throws JSONException {
                        return new CustomerDisplayProtocol.TipMessage(tip);
                    }
                });
    }

    public void sendCharity(OrderInfo orderInfo, final double charity) {
        createAndSendRequest(orderInfo,
                CustomerDisplayProtocol.HandshakeMessage.Request.CHARITY,
                new RequestConstructor() {
                    @Override
                    public CustomerDisplayProtocol.CustomerDisplayProtocolMessage createRequest() throws JSONException {
                        return new CustomerDisplayProtocol.CharityMessage(charity);
                    }
                });
    }

    public void sendUserActivityNotification(OrderInfo orderInfo, boolean isCancelled) {
        // Only a handshake is sent, whose request type encodes whether the activity was cancelled.
        createAndSendRequest(orderInfo,
                isCancelled ? CustomerDisplayProtocol.HandshakeMessage.Request.ACTIVITY_CANCELLED : CustomerDisplayProtocol.HandshakeMessage.Request.ACTIVITY_IN_PROGRESS,
                null);
    }

    public void sendReceiptOptions(OrderInfo orderInfo, final CustomerDisplayProtocol.ContactDetailsMessage.CustomerDisplayReceiptOptions contactRequest) {
        createAndSendRequest(orderInfo,
                CustomerDisplayProtocol.HandshakeMessage.Request.CONTACT_DETAILS,
                new RequestConstructor() {
                    @Override
                    public CustomerDisplayProtocol.CustomerDisplayProtocolMessage createRequest() throws JSONException {
                        return new CustomerDisplayProtocol.ContactDetailsMessage(contactRequest);
                    }
                });
    }

    public void requestPromoCampaigns() {
        // The null order ID skips the current-order check, and this is the only request here that
        // waits to read a reply.
        createAndSendRequest((String) null,
                CustomerDisplayProtocol.HandshakeMessage.Request.PROMO_CAMPAIGNS,
                new RequestConstructor() {
                    @Override
                    public CustomerDisplayProtocol.CustomerDisplayProtocolMessage createRequest() throws JSONException {
                        return new CustomerDisplayProtocol.PromoCampaignsRequestMessage();
                    }
                },
                true);
    }

    /**
     * Base for both channel types: each one opens its own socket to the address currently stored,
     * and reports failures as CDC_ERROR.
     */
    abstract class ChannelToCustomerDisplayServer extends SocketProtocolChannel {
        ChannelToCustomerDisplayServer(CommunicationProtocol protocol) {
            super(null, protocol);
        }

        @Override
        protected Socket createSocket() throws Exception {
            int serverPort = CustomerDisplayClient.this.getPort();
            String ipAddress = DBCustomerDisplay.getServerIPAddress();

            // A null or empty address is rejected before the name lookup.
            if (TextUtils.isEmpty(ipAddress)) {
                throw new Exception("Customer display server address is empty");
            }

            // Accepts a host name or a literal IP; a lookup failure is thrown out of createSocket.
            InetAddress inetAddress = InetAddress.getByName(ipAddress);
            InetSocketAddress endPoint = new InetSocketAddress(inetAddress, serverPort);

            Socket s = new Socket();
            s.setKeepAlive(true);
            // Connect waits up to CONNECT_TO_SERVER_TIMEOUT; keep-alive is set before connecting.
            s.connect(endPoint, CONNECT_TO_SERVER_TIMEOUT);
            return s;
        }

        @Override
        public CustomerDisplayProtocol getProtocol() {
            // Every channel in this class is built with a CustomerDisplayProtocol, so the cast
            // holds for them.
            return (CustomerDisplayProtocol) super.getProtocol();
        }

        @Override
        protected void onError(Exception e) {
            // Base error handling runs first, then the error is broadcast for listeners.
            super.onError(e);
            Intent intent = new Intent(CDC_ERROR);
            intent.putExtra("error", e);
            postIntent(intent);
        }
    }

    /**
     * One-shot exchange: a handshake naming the request, then an optional message body, then an
     * optional single reply.
     */
    class SendRequestChannel extends ChannelToCustomerDisplayServer {

        private final CustomerDisplayProtocol.HandshakeMessage.Request mRequest;
        private final CustomerDisplayProtocol.CustomerDisplayProtocolMessage mRequestMessage;
        private final boolean mShouldReceiveResponse;
        private final String mTargetOrderId;

        SendRequestChannel(String targetOrderId, CommunicationProtocol protocol, CustomerDisplayProtocol.HandshakeMessage.Request request, CustomerDisplayProtocol.CustomerDisplayProtocolMessage request_message, boolean shouldReceiveResponse) {
            super(protocol);
            mRequest = request;
            mRequestMessage = request_message;
            mShouldReceiveResponse = shouldReceiveResponse;
            mTargetOrderId = targetOrderId;
        }

        @Override
        protected void performCommunication() throws Exception {
            int companyId = UserSession.getInstance().getCurrentCompanyId();
            CustomerDisplayProtocol.HandshakeMessage helloMsg = new CustomerDisplayProtocol.HandshakeMessage(companyId);
            // The handshake carries the company ID, the request type and the target order ID,
            // which is null for promo campaigns.
            helloMsg.setRequest(mRequest);
            helloMsg.setTargetOrderId(mTargetOrderId);
            sendMessage(helloMsg);

            if (mRequestMessage != null) {
                sendMessage(mRequestMessage);
            }

            if (mShouldReceiveResponse) {
                // The message returned here is discarded.
                readMessage();
            }
        }
    }

    /**
     * Long-lived channel: after an ORDER_UPDATES handshake it reads server messages until the
     * stream yields no message.
     */
    class GettingUpdatesChannel extends ChannelToCustomerDisplayServer {

        GettingUpdatesChannel(CommunicationProtocol protocol) {
            super(protocol);
        }

        @Override
        protected void performCommunication() throws Exception {
            int companyId = UserSession.getInstance().getCurrentCompanyId();
            CustomerDisplayProtocol.HandshakeMessage helloMsg = new CustomerDisplayProtocol.HandshakeMessage(companyId);
            helloMsg.setRequest(CustomerDisplayProtocol.HandshakeMessage.Request.ORDER_UPDATES);
            sendMessage(helloMsg);

            // The loop ends only when readMessage returns null or throws.
            while (true) {
                CommunicationProtocol.Message answer = readMessage();
                if (answer == null) {
                    logMessage("Received invalid message from server!");
                    break;
                }

                if (answer instanceof CustomerDisplayProtocol.OrderUpdateMessage) {
                    final OrderInfo orderInfo = ((CustomerDisplayProtocol.OrderUpdateMessage) answer).getOrderInfo();
                    // Set before the broadcast, so send calls for this order made in response to
                    // the intent pass the order check.
                    setCurrentOrderMobileId(orderInfo.getOrderId());
                    final Intent intent = new Intent("CUSTOMER_DISPLAY_ORDER_INFO_DID_ARRIVE");
                    intent.putExtra("CUSTOMER_DISPLAY_ORDER_INFO_KEY", orderInfo);
                    // Post a sticky broadcast, which will remain intact until the data in it is updated.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing and re-posting in the same main-thread task keeps only the
                            // newest order info sticky.
                            BroadcastManager.clearStickyBroadcast("CUSTOMER_DISPLAY_ORDER_INFO_DID_ARRIVE");
                            postStickyIntent(intent);
                        }
                    });
                }

                if (answer instanceof CustomerDisplayProtocol.ErrorMessage) {
                    String errorMsg = ((CustomerDisplayProtocol.ErrorMessage) answer).getError();
                    // Error messages with empty text are ignored.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        // This resolves to the channel's onError, which also broadcasts CDC_ERROR.
                        onError(new Exception(errorMsg));
                    }
                }

                // Every message is logged, including types that neither branch handles.
                Log.v("SocketCommunication", "Got from server " + answer);
            }
        }
    }
}
