/*
 * Defines the JSON messages that devices on the same network exchange to keep each other's local
 * ActiveAndroid database in step, covering orders, check-ins, restaurant tables, entity locks,
 * appointments, form field settings, wait times and session settings. A sender builds a message
 * from entities or values, and its onSend override adds fields after the base class has added its
 * own. A receiver builds the message from the raw JSON string, and for company-related messages
 * that constructor already rejects data from another company. Its onReceive override then writes
 * the objects into the database and announces the changed model classes through broadcasts. The
 * shared state is the UserSession company id, the Settings value CURRENT_TRANSACTION_ID and the
 * DBEntityLock rows, which decide whether arriving data may replace what this device holds.
 */
package com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.common.base.Objects;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCreditCardToken;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeSchedule;
import com.velmeren.DB.Models.DBEntityLock;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBMembershipActivation;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderDiscount;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderTax;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBRefundDetails;
import com.velmeren.DB.Models.DBSignedWaiver;
import com.velmeren.DB.Models.DBTip;
import com.velmeren.DB.Models.DBWalkIn;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.DB.Models.Derivatives.OrderAndOrderItemChildObject;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.DB.Models.Menu.DBOrderItemMenuModifier;
import com.velmeren.DB.Models.Restaurant.DBRestaurantObject;
import com.velmeren.DB.Models.Restaurant.DBSentToKitchen;
import com.velmeren.DB.Models.Restaurant.DBVoidReport;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Settings;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.Sockets.ICCommunicationProtocol;
import com.velmeren.isskit.Helpers.Sockets.ICProtocolMessage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Container for every local-sync message type and the factory that picks a list message for a
 * batch of entities.
 */
public class LocalSyncProtocol extends ICCommunicationProtocol {
    public final static String PROTOCOL_VERSION_ERROR_EVENT = "LS_PROTOCOL_VERSION_ERROR_EVENT";
    /**
     * Version returned by every LocalSyncProtocolMessage through getProtocolVersion, so changing
     * it changes what every message type here reports to the base ICProtocolMessage.
     */
    private static final int PROTOCOL_VERSION = 32;

    /**
     * Broadcast action sent by OrderOnHoldListMessage once for each order it saves, or finds
     * already finalized, and the four keys below are that intent's extras.
     */
    public static final String LOCAL_SYNC_ORDER_DID_ARRIVE = "LOCAL_SYNC_ORDER_DID_ARRIVE";

    public static final String LOCAL_SYNC_ORDER_MID_KEY = "LOCAL_SYNC_ORDER_MID_KEY";
    public static final String LOCAL_SYNC_ORDER_SOURCE_ID_KEY = "LOCAL_SYNC_ORDER_SOURCE_ID_KEY";
    public static final String LOCAL_SYNC_ORDER_RAW_KEY = "LOCAL_SYNC_ORDER_RAW_KEY";
    public static final String LOCAL_SYNC_ORDER_EXISTS_KEY = "LOCAL_SYNC_ORDER_EXISTS_KEY";

    /**
     * Carries only what LocalSyncProtocolMessage and its base add, and it is not company-related,
     * so no companyId is stamped on it or checked.
     */
    public static class HandshakeMessage extends LocalSyncProtocolMessage {

        public HandshakeMessage() { }

        public HandshakeMessage(String messageJsonString) throws JSONException {
            super(messageJsonString);
        }
    }

    /**
     * Common base that fills in the protocol version, the version-error event name and the
     * user-defined device name for every message in this protocol.
     */
    abstract static class LocalSyncProtocolMessage extends ICProtocolMessage {

        public LocalSyncProtocolMessage() { }

        public LocalSyncProtocolMessage(String messageJsonString) throws JSONException {
            super(messageJsonString);
        }

        @Override
        protected int getProtocolVersion() {
            return PROTOCOL_VERSION;
        }

        @Override
        protected String getProtocolVersionErrorEventName() {
            return PROTOCOL_VERSION_ERROR_EVENT;
        }

        @Override
        protected String getDeviceName() {
            return ICDevice.getUserDefinedName();
        }
    }

    /**
     * Request message that names a Request constant and can carry an optional data payload, and it
     * is company-checked through its parent.
     */
    public static class HelloMessage extends CompanyRelatedLocalSyncMessage {
        static final String ORDER_LOCK_DEVICE_KEY = "device";
        static final String ORDER_LOCK_ORDER_MID_KEY = "mid";

        /**
         * Sent as name() and read back with valueOf, so renaming or removing a constant makes
         * getRequest throw IllegalArgumentException for peers that still send the old name.
         */
        public enum Request {
            ListOfServerObjects,
            ChangesFromClient,
            OrderLock,
            OrderUnlock,
            CheckForCustomersAppointments,
            EmployeeWaitTime
        }

        static final String REQUEST_FIELD_NAME = "request";
        static final String DATA_FIELD_NAME = "data";

        /**
         * Any JSON-compatible value: the sender sets it before onSend, and onReceive fills it only
         * when the data field is present, otherwise it stays null.
         */
        Object data;

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public Request getRequest() throws JSONException {
            // Throws JSONException when the request field is missing and IllegalArgumentException
            // when its text matches no Request constant.
            return Request.valueOf(getString(REQUEST_FIELD_NAME));
        }

        public void setRequest(Request request) throws JSONException {
            put(REQUEST_FIELD_NAME, request.name());
        }

        HelloMessage() { }

        public HelloMessage(String messageJsonString) throws JSONException {
            super(messageJsonString);
        }

        @Override
        public void onSend() throws Exception {
            super.onSend();
            Object data = getData();
            if (data != null) {
                put(DATA_FIELD_NAME, data);
            }
        }

        @Override
        public void onReceive() throws Exception {
            super.onReceive();
            if (has(DATA_FIELD_NAME)) {
                this.data = get(DATA_FIELD_NAME);
            }
        }
    }

    /**
     * Chooses the message class by looking only at the first element, so the list is expected to
     * hold a single entity type; for example a list of DBOrder rows becomes an
     * OrderOnHoldListMessage. An empty list or any other first type, such as DBEntityLock, throws.
     */
    public static ObjectListMessage createMessageForEntityList(List<SyncableEntity> entityList) throws Exception {
        if (entityList.isEmpty()) {
            throw new Exception("Entity list is empty");
        } else {
            SyncableEntity entity = entityList.get(0);
            if (entity instanceof DBWalkInCustomer) {
                return new CheckInListMessage(entityList);
            }
            if (entity instanceof DBOrder) {
                return new OrderOnHoldListMessage(entityList);
            }
            if (entity instanceof DBRestaurantObject) {
                return new RestaurantTablesListMessage(entityList);
            }
        }
        throw new Exception("Entity type is not supported");
    }

    /**
     * Stamps the current company id on every outgoing message and refuses incoming ones from
     * another company. For example, a message with companyId 7 arriving on a device whose session
     * company is 9 throws JSONException in the constructor, before onReceive can run, and getInt
     * also throws when companyId is absent.
     */
    abstract static class CompanyRelatedLocalSyncMessage extends LocalSyncProtocolMessage {
        public static final String COMPANY_ID_FIELD_NAME = "companyId";

        CompanyRelatedLocalSyncMessage() { }

        CompanyRelatedLocalSyncMessage(String messageJsonString) throws JSONException {
            super(messageJsonString);
            int companyId = getInt(COMPANY_ID_FIELD_NAME);
            if (companyId != UserSession.getInstance().getCurrentCompanyId()) {
                throw new JSONException(String.format("Message received has been sent from another company (%s)", companyId));
            }
        }

        @Override
        public void onSend() throws Exception {
            super.onSend();
            put(COMPANY_ID_FIELD_NAME, UserSession.getInstance().getCurrentCompanyId());
        }
    }

    /**
     * Sends its entities serialized under the "objects" key, and on receipt each subclass records
     * in mObjectListReplaced the entities it wrote or built, so callers can read them through
     * getObjectListReplaced once onReceive returns.
     */
    abstract static class ObjectListMessage extends CompanyRelatedLocalSyncMessage {
        static final String OBJECT_LIST_KEY = "objects";

        /**
         * Starts empty and is only filled by a subclass onReceive, so it stays empty for a message
         * that was only built for sending.
         */
        private List<SyncableEntity> mObjectListReplaced = new ArrayList<>();

        public ObjectListMessage() {}

        /**
         * Wraps the single entity in a one-element list so the wire format is the same as for the
         * list constructor.
         */
        public ObjectListMessage(SyncableEntity object) throws JSONException {
            List<SyncableEntity> objectList = new ArrayList<>();
            objectList.add(object);
            serializeEntities(OBJECT_LIST_KEY, objectList);
        }

        public ObjectListMessage(String messageJsonString) throws JSONException {
            super(messageJsonString);
        }

        ObjectListMessage(List<? extends SyncableEntity> objectList) throws JSONException {
            serializeEntities(OBJECT_LIST_KEY, objectList);
        }

        List<SyncableEntity> getObjectListReplaced() {
            return mObjectListReplaced;
        }
    }

    /**
     * Unlike the other list messages, it never calls replaceFromJSON: each appointment is mapped
     * onto a new DBBooking and only collected in the replaced list for the caller.
     */
    public static class CheckAppointmentsResponseMessage extends ObjectListMessage {

        public CheckAppointmentsResponseMessage(String messageJsonString) throws JSONException {
            super(messageJsonString);
        }

        CheckAppointmentsResponseMessage(List<? extends SyncableEntity> objectList) throws JSONException {
            super(objectList);
        }

        @Override
        public void onReceive() throws Exception {
            super.onReceive();

            JSONArray objectsJSON = getJSONArray(OBJECT_LIST_KEY);

            for (int index = 0; index < objectsJSON.length(); index++) {
                JSONObject objectJSON = objectsJSON.getJSONObject(index);
                // Empty JSON objects in the array are skipped rather than mapped into blank
                // bookings.
                if (objectJSON.length() == 0) {
                    continue;
                }
                DBBooking customerAppointment = new DBBooking();
                customerAppointment.mapPropertyValuesFromJSON(objectJSON);

                LogManager.log("Customer appointment received: %s", customerAppointment);
                getObjectListReplaced().add(customerAppointment);
            }
        }
    }

    /**
     * Receives entity locks and keeps at most one lock row per entity through this path by
     * deleting any existing lock for the same entityMid before the arriving lock is written.
     */
    public static class EntityLockListMessage extends ObjectListMessage {

        public EntityLockListMessage(String messageJsonString) throws JSONException {
            super(messageJsonString);
        }

        EntityLockListMessage(List<? extends SyncableEntity> objectList) throws JSONException {
            super(objectList);
        }

        @Override
        public void onReceive() throws Exception {
            super.onReceive();

            JSONArray objectsJSON = getJSONArray(OBJECT_LIST_KEY);

            for (int index = 0; index < objectsJSON.length(); index++) {
                JSONObject objectJSON = objectsJSON.getJSONObject(index);
                if (objectJSON.length() == 0) {
                    continue;
                }

                // getLong throws when entityMid is missing, which ends onReceive and leaves the
                // later locks in the array unprocessed, while earlier ones stay written.
                long entityMid = objectJSON.getLong("entityMid");

                new Delete()
                        .from(DBEntityLock.class)
                        .where("entityMid = ?", entityMid).execute();

                DBEntityLock orderLock = SyncableEntity.replaceFromJSON(DBEntityLock.class, objectJSON);
                LogManager.log("Order lock received: %s", orderLock);
                getObjectListReplaced().add(orderLock);
            }
        }
    }


    /**
     * Answer to an order-lock request carrying the order mobile id, whether the lock is allowed
     * and a message text, written in onSend and read back in onReceive.
     */
    public static class OrderLockResponseMessage extends CompanyRelatedLocalSyncMessage {
        static final String ORDER_MID_FIELD_NAME = "orderMid";
        static final String LOCK_ALLOWED_FIELD_NAME = "isLockAllowed";
        static final String MESSAGE_FIELD_NAME = "message";

        Long orderMid;
        boolean isLockAllowed;
        String message;

        public String getMessage() {
            return message;
        }

        public Long getOrderMid() {
            return orderMid;
        }

        public boolean isLockAllowed() {
            return isLockAllowed;
        }

        public OrderLockResponseMessage(Long orderMid, boolean isLockAllowed, String message) {
            this.orderMid = orderMid;
            this.isLockAllowed = isLockAllowed;
            this.message = message;
        }

        public OrderLockResponseMessage(String messageJsonString) throws JSONException {
            super(messageJsonString);
        }

        @Override
        public void onSend() throws Exception {
            super.onSend();
            put(ORDER_MID_FIELD_NAME,orderMid);
            put(LOCK_ALLOWED_FIELD_NAME,isLockAllowed);
            put(MESSAGE_FIELD_NAME,message);
        }

        @Override
        public void onReceive() throws Exception {
            super.onReceive();

            this.orderMid = getLong(ORDER_MID_FIELD_NAME);
            this.isLockAllowed = getBoolean(LOCK_ALLOWED_FIELD_NAME);
            // getLong, getBoolean and getString all throw when their field is absent, so all three
            // fields must be present for onReceive to succeed.
            this.message = getString(MESSAGE_FIELD_NAME);
        }
    }

    /**
     * Receives orders together with their taxes, tips, items, item children, payments, card token
     * and customer, and merges them into the local database one order at a time.
     */
    public static class OrderOnHoldListMessage extends ObjectListMessage {

        /**
         * Collects each model class touched during one saveObjects run; the LinkedHashSet drops
         * duplicates and keeps first-touch order, so each class gets exactly one dataDidChange
         * broadcast at the end, and it is cleared at the start of every run.
         */
        private LinkedHashSet<Class<? extends SyncableEntity>> mChangedDataClasses = new LinkedHashSet<>();

        public OrderOnHoldListMessage(String messageJsonString) throws JSONException {
            super(messageJsonString);
        }

        OrderOnHoldListMessage(List<? extends SyncableEntity> objectList) throws JSONException {
            super(objectList);
        }

        @Override
        public void onReceive() throws Exception {
            super.onReceive();

            long timeStart = System.nanoTime();
            saveObjects();
            // Converts nanoseconds to milliseconds and truncates with the cast; for example,
            // 2,500,000 ns gives 2.5 and is logged as 2 ms.
            long durationMs = (long) ((System.nanoTime() - timeStart) / 1_000_000.0);
            LogManager.log(String.format(Locale.US, "+++ Receiving time: %d ms", durationMs));
        }

        /**
         * For each order, the checks run in this order: the kiosk filter, the order currently
         * being edited here, a lock owned by this device, an existing finalized local copy, and
         * then the company check. Only an order that passes all of them is written with its
         * children in its own transaction. Broadcasts for changed classes go out once after the
         * whole array.
         */
        private void saveObjects() throws Exception {
            JSONArray objectsJSON = getJSONArray(OBJECT_LIST_KEY);
            mChangedDataClasses.clear();
            LogManager.log("Receiving %d orders", objectsJSON.length());
            for (int index = 0; index < objectsJSON.length(); index++) {
                JSONObject objectJSON = objectsJSON.getJSONObject(index);
                // Clients ignore kiosk orders that arrive without a customer
                if (!LocalSyncManager.isServer() && !objectJSON.has("customer")
                        && objectJSON.optInt("orderSourceId", 0) == DBOrder.OrderSource.SumupKiosk.getId()) {
                    continue;
                }
                // optString gives an empty string and optLong gives 0 when these fields are
                // absent, and the Long is autoboxed from that primitive.
                String temporaryOrderId = objectJSON.optString("temporaryOrderId");
                String currentTransactionId = Settings.getString("CURRENT_TRANSACTION_ID");
                Long orderMobileId = objectJSON.optLong("mobileId");
                // An order whose temporary id matches the transaction stored as
                // CURRENT_TRANSACTION_ID is left untouched, so incoming changes never overwrite
                // the order being edited on this device.
                if (temporaryOrderId.equals(currentTransactionId)) {
                    LogManager.log("Order mid: %s, tmpid %s is currently editing, skipping arrived changes", orderMobileId, temporaryOrderId);
                } else {
                    // When this device owns the lock on the order, its local copy wins and the
                    // arriving version is dropped entirely.
                    DBEntityLock lockInfo = DBEntityLock.getLockInfoForEntity(orderMobileId);
                    if (lockInfo != null && lockInfo.isOwnedByThisDevice()) {
                        LogManager.log("This device keeps the original version of order mid %d, skipping arrived changes", orderMobileId);
                    } else {
                        DBOrder order = SyncableEntity.findByField(DBOrder.class, "mobileId", orderMobileId);
                        LogManager.log("Order arrived, mId: %s", orderMobileId);
                        if (order != null) {
                            LogManager.log("Arrived order found: %s", order.getDebugDescription());
                            // A finalized local order is never overwritten. Only a server id and
                            // any higher refunded quantities are merged in, and the broadcast is
                            // sent with the exists flag true and the raw arriving JSON.
                            if (order.isFinalized()) {
                                assignServerIdIfNeeded(order, objectJSON);
                                JSONArray jsonArray = objectJSON.optJSONArray("items");
                                updateOrderRefundQuantityIfNeeded(jsonArray);
                                broadcastLocalSyncOrderReceived(order, true, objectJSON.toString());
                                LogManager.log("Order %s already finalized, skipping arrived changes", order);
                                continue;
                            }
                        }
                        // The order row is replaced and recorded before the company check, so an
                        // order from another company still ends up in the replaced list and marks
                        // DBOrder changed, but its children, transaction and broadcast are
                        // skipped.
                        DBOrder arrivedOrder = SyncableEntity.replaceFromJSON(DBOrder.class, objectJSON, false);
                        getObjectListReplaced().add(arrivedOrder);
                        mChangedDataClasses.add(DBOrder.class);
                        LogManager.log("Order received: %s", arrivedOrder.getDebugDescription());
                        int currentCompanyId = UserSession.getInstance().getCurrentCompanyId();
                        if (arrivedOrder.companyId != currentCompanyId) {
                            LogManager.log("Order %s belongs to company %d, not applicable to current company %d, skipping", arrivedOrder, arrivedOrder.companyId, currentCompanyId);
                            continue;
                        }
                        // All child writes for one order share a transaction. If saveArrivedOrder
                        // throws, setTransactionSuccessful is never reached, so endTransaction
                        // rolls those writes back, the order is dropped from the replaced list, no
                        // broadcast is sent and the loop moves to the next order.
                        ActiveAndroid.beginTransaction();
                        try {
                            saveArrivedOrder(objectJSON, orderMobileId, arrivedOrder);
                            ActiveAndroid.setTransactionSuccessful();
                        } catch (Exception e) {
                            LogManager.log(e);
                            getObjectListReplaced().remove(arrivedOrder);
                            continue;
                        } finally {
                            ActiveAndroid.endTransaction();
                        }
                        // Blocks the receiving thread for 100 ms after each saved order, so a
                        // batch of 5 saved orders adds at least 500 ms to the receiving time
                        // logged in onReceive.
                        Thread.sleep(100);
                        broadcastLocalSyncOrderReceived(arrivedOrder, false, objectJSON.toString());
                    }
                }
            }
            // Broadcasts run only after the whole array is processed, once per class touched,
            // including classes marked before an order failed.
            for (Class<? extends SyncableEntity> dataClass : mChangedDataClasses) {
                IntentBuilder.dataDidChange(dataClass).broadcast();
            }
        }

        /**
         * Must run inside the caller's transaction, and getJSONArray throws when orderTaxes,
         * orderTips, items or payments is missing, which rolls back the whole order. The steps run
         * in a fixed order: taxes and tips, then each item with its children, then deletion of
         * items that did not arrive, then payments, card token, reloads and customer, and the
         * order row itself is saved last.
         */
        private void saveArrivedOrder(JSONObject objectJSON, Long orderMobileId, DBOrder arrivedOrder) throws Exception {
            JSONArray childrenJSON;
            replaceOrderChildrenFromJSON(DBOrderTax.class, orderMobileId, objectJSON.getJSONArray("orderTaxes"));
            replaceOrderChildrenFromJSON(DBTip.class, orderMobileId, objectJSON.getJSONArray("orderTips"));
            // Snapshot of the local items taken before any arriving item is written. Each arriving
            // item is removed from it below, and that removal relies on the model's equality
            // matching the replaced instance against the selected row, so whatever is left
            // afterwards was not in the arrival.
            List<DBOrderItem> orderItemsExisting = new Select()
                    .from(DBOrderItem.class)
                    .where("orderMobileId = ?", orderMobileId).execute();
            JSONArray orderItemsJSON = objectJSON.getJSONArray("items");
            // DBOrderItem is marked changed only when items arrived, so an order that now has no
            // items deletes its local items without that class being broadcast.
            if (orderItemsJSON.length() > 0) {
                mChangedDataClasses.add(DBOrderItem.class);
            }
            int i = 0;
            while (i < orderItemsJSON.length()) {
                DBOrderItem arrivedItem;
                JSONObject jsonObject = orderItemsJSON.getJSONObject(i);
                arrivedItem = SyncableEntity.replaceFromJSON(DBOrderItem.class, jsonObject, false);
                // Item discounts are synced as a full set for this item only when the key is
                // present; when the key is absent, the local discounts for the item are left as
                // they are.
                if (jsonObject.has("orderDiscounts")) {
                    JSONArray orderItemDiscountsJSON = jsonObject.getJSONArray("orderDiscounts");
                    LogManager.log("Order item discounts received: %d", orderItemDiscountsJSON.length());
                    replaceOrderAndOrderItemChildrenFromJSON(DBOrderDiscount.class, orderMobileId, arrivedItem.mobileId, orderItemDiscountsJSON);
                }
                arrivedItem.reloadOrderDiscounts();
                // The item's gift card link is cleared before the optional gift card row is
                // replaced, and the same pattern follows for the membership activation.
                arrivedItem.setGiftCard(null);
                if (jsonObject.has("giftCard")) {
                    SyncableEntity.replaceFromJSON(DBGiftCard.class, jsonObject.getJSONObject("giftCard"), false);
                }
                arrivedItem.setMembershipActivation(null);
                if (jsonObject.has("membershipActivation")) {
                    SyncableEntity.replaceFromJSON(DBMembershipActivation.class, jsonObject.getJSONObject("membershipActivation"), false);
                }
                if (jsonObject.has("menuModifiers")) {
                    Class<DBOrderItemMenuModifier> clazz = DBOrderItemMenuModifier.class;
                    JSONArray modifiersJSON = jsonObject.getJSONArray("menuModifiers");
                    replaceOrderAndOrderItemChildrenFromJSON(clazz, orderMobileId, arrivedItem.mobileId, modifiersJSON);
                }
                arrivedItem.reloadModifiers();
                // The most recent local kitchen record for the item is deleted with its relations
                // and evicted from the cache before the arriving one is written, so the two are
                // not kept side by side.
                if (jsonObject.has("sentToKitchenInfo")) {
                    DBSentToKitchen oldSTK = DBSentToKitchen.findMostRecentForOrderItem(arrivedItem);
                    if (oldSTK != null) {
                        oldSTK.deleteWithRelations();
                        oldSTK.removeFromCacheWithRelations();
                    }
                    SyncableEntity.replaceFromJSON(DBSentToKitchen.class, jsonObject.getJSONObject("sentToKitchenInfo"), false);
                }
                // Void reports and signed waivers are only inserted or replaced here, and local
                // ones missing from the arrival are not deleted.
                if (jsonObject.has("voidReports")) {
                    childrenJSON = jsonObject.getJSONArray("voidReports");
                    for (int k = 0; k < childrenJSON.length(); k++) {
                        SyncableEntity.replaceFromJSON(DBVoidReport.class, childrenJSON.getJSONObject(k), false);
                    }
                }
                arrivedItem.reloadSignedWaivers();
                if (jsonObject.has("signedWaivers")) {
                    childrenJSON = jsonObject.getJSONArray("signedWaivers");
                    for (int k = 0; k < childrenJSON.length(); k++) {
                        SyncableEntity.replaceFromJSON(DBSignedWaiver.class, childrenJSON.getJSONObject(k), false);
                    }
                }
                arrivedItem.reloadRefundDetails();
                if (jsonObject.has("refundDetails")) {
                    SyncableEntity.replaceFromJSON(DBRefundDetails.class, jsonObject.getJSONObject("refundDetails"), false);
                }
                // Removing the arrived item from the snapshot marks it as still present, so it
                // survives the deletion loop below.
                orderItemsExisting.remove(arrivedItem);
                i++;
            }
            // Local items that did not arrive were removed on the other device
            for (DBOrderItem existingItem : orderItemsExisting) {
                existingItem.deleteWithRelations();
            }
            LogManager.log("Order items received: %d", orderItemsJSON.length());
            // Payments use the same full-set sync as taxes and tips, so local payments of this
            // order that are absent from the arrival are deleted.
            replaceOrderChildrenFromJSON(DBPayment.class, orderMobileId, objectJSON.getJSONArray("payments"));
            if (objectJSON.has("creditCardToken")) {
                SyncableEntity.replaceFromJSON(DBCreditCardToken.class, objectJSON.getJSONObject("creditCardToken"), false);
            }
            // The reloads come after all child rows are written, so the order's cached collections
            // reflect the new database state before the order is saved.
            arrivedOrder.reloadItems();
            arrivedOrder.reloadPayments();
            arrivedOrder.reloadOrderTaxes();
            arrivedOrder.reloadTips();
            arrivedOrder.reloadCreditCardToken();
            if (objectJSON.has("customer")) {
                SyncableEntity.replaceFromJSON(DBCustomer.class, objectJSON.getJSONObject("customer"), false);
            }
            // The modified state is cleared only when the arriving order is finalized, just before
            // the row is saved.
            if (arrivedOrder.isFinalized()) {
                arrivedOrder.clearModifiedState();
            }
            // The order row is saved without relations, since every child was already written by
            // the steps above.
            arrivedOrder.saveWithoutRelations();
        }


        /**
         * isOrderDuplicate is true only on the finalized-local-copy path, where the arrival was
         * not applied, and false after a successful save, and json is the order exactly as it
         * arrived.
         */
        private void broadcastLocalSyncOrderReceived(DBOrder arrivedOrder, boolean isOrderDuplicate, String json) {
            Intent intent = new Intent(LOCAL_SYNC_ORDER_DID_ARRIVE);
            intent.putExtra(LOCAL_SYNC_ORDER_MID_KEY, arrivedOrder.mobileId);
            intent.putExtra(LOCAL_SYNC_ORDER_SOURCE_ID_KEY, arrivedOrder.orderSourceId);
            intent.putExtra(LOCAL_SYNC_ORDER_EXISTS_KEY, isOrderDuplicate);
            intent.putExtra(LOCAL_SYNC_ORDER_RAW_KEY, json);
            BroadcastManager.sendBroadcast(intent);
        }

        /**
         * Copies the server id from an arriving copy onto a local order that has not been synced
         * yet. For example, an unsynced local order and an arrival with "id": 4512 that
         * isValidEntityId accepts leads to onPermanentIdAssigned(4512), a save and DBOrder being
         * marked changed. optInt yields 0 when id is absent, and that value goes through the same
         * validity check.
         */
        private void assignServerIdIfNeeded(DBOrder order, JSONObject arrivedJSON) {
            if (order.isSynced()) {
                return;
            }

            int orderId = arrivedJSON.optInt("id");
            if (!SyncableEntity.isValidEntityId(orderId)) {
                return;
            }

            LogManager.log("Order mid: %s was synced on another device, assigning server id: %d", order.mobileId, orderId);

            order.onPermanentIdAssigned(orderId);
            order.saveWithoutRelations();

            mChangedDataClasses.add(DBOrder.class);
        }

        /**
         * Only raises refunded quantities. Items with no customAttributes, with a refunded
         * quantity of 0 or less, or with no local row are skipped. For example, a local value of
         * 1.0 with an arriving 2.0 is set to 2.0 and saved, while an arriving 0 leaves the local
         * value unchanged.
         */
        private void updateOrderRefundQuantityIfNeeded(JSONArray arrivedOrderItems) throws JSONException {
            if (arrivedOrderItems == null) {
                return;
            }

            for (int index = 0; index < arrivedOrderItems.length(); index++) {
                JSONObject orderItemJson = arrivedOrderItems.getJSONObject(index);
                String customAttributesString = orderItemJson.optString("customAttributes");
                if (TextUtils.isEmpty(customAttributesString)) {
                    continue;
                }

                double arrivedRefundedQuantity = DBOrderItem.OrderItemCustomAttributes.fromJson(customAttributesString)
                        .refundedQuantity;
                if (arrivedRefundedQuantity <= 0) {
                    continue;
                }

                DBOrderItem orderItem = SyncableEntity.findByMobileId(DBOrderItem.class, orderItemJson.optLong("mobileId"));
                if (orderItem == null) {
                    continue;
                }

                Double refundedQuantityExisting = orderItem.getRefundedQuantity();
                // The Double is unboxed here, so this is a numeric comparison of the two values
                // rather than a reference comparison.
                if (refundedQuantityExisting != arrivedRefundedQuantity) {
                    LogManager.log("Item %s refunded quantity updated from %s to %s", orderItem, refundedQuantityExisting, arrivedRefundedQuantity);
                    orderItem.setRefundedQuantity(arrivedRefundedQuantity);
                    orderItem.saveWithoutRelations();
                }
            }
        }

        /**
         * Makes the local children of one type match the arriving set for this order. For example,
         * local taxes A and B against an arrival of A and C replaces A, inserts C and deletes B.
         * An empty array deletes every local child of that type, but the class is marked changed
         * only when something arrived.
         */
        private void replaceOrderChildrenFromJSON(Class<? extends OrderChildObject> modelType, Long orderMobileId, JSONArray arrivedObjectsJSON) throws Exception {
            LogManager.log("%s objects received: %d", modelType.getSimpleName(), arrivedObjectsJSON.length());
            List<? extends OrderChildObject> localModels = new Select().from(modelType).where("orderMobileId = ?", orderMobileId).execute();
            if (arrivedObjectsJSON.length() > 0) {
                mChangedDataClasses.add(modelType);
            }
            for (int index = 0; index < arrivedObjectsJSON.length(); index++) {
                OrderChildObject arrivedChild = (OrderChildObject) SyncableEntity.replaceFromJSON(modelType, arrivedObjectsJSON.getJSONObject(index), false);
                localModels.remove(arrivedChild);
            }
            for (OrderChildObject unusedLocalChild : localModels) {
                unusedLocalChild.deleteWithRelations();
            }
        }

        /**
         * Same full-set sync as replaceOrderChildrenFromJSON, but scoped to one order item by both
         * mobile ids, and it never marks its class changed.
         */
        private void replaceOrderAndOrderItemChildrenFromJSON(Class<? extends OrderAndOrderItemChildObject> modelType,
                                                              Long orderMobileId, Long orderItemMobileId, JSONArray arrivedObjectsJSON) throws Exception {
            LogManager.log("%s objects received: %d", modelType.getSimpleName(), arrivedObjectsJSON.length());

            List<? extends OrderAndOrderItemChildObject> localModels = new Select()
                    .from(modelType)
                    .where("orderMobileId = ?", orderMobileId)
                    .and("orderItemMobileId = ?", orderItemMobileId).execute();

            for (int index = 0; index < arrivedObjectsJSON.length(); index++) {
                OrderAndOrderItemChildObject arrivedChild = (OrderAndOrderItemChildObject)
                        SyncableEntity.replaceFromJSON(modelType, arrivedObjectsJSON.getJSONObject(index), false);
                localModels.remove(arrivedChild);
            }

            for (OrderAndOrderItemChildObject unusedLocalChild : localModels) {
                unusedLocalChild.deleteWithRelations();
            }
        }
    }

    /**
     * Receives check-ins, each carrying its customer as a JSON string under customerData. Any
     * earlier check-ins for that customer are removed before the arriving one is written.
     */
    public static class CheckInListMessage extends ObjectListMessage {

        public static final String APPOINTMENT_MOBILE_ID_KEY = "appointmentMId";

        public CheckInListMessage(String messageJsonString) throws JSONException {
            super(messageJsonString);
        }

        CheckInListMessage(List<? extends SyncableEntity> objectList) throws JSONException {
            super(objectList);
        }

        @Override
        public void onReceive() throws Exception {
            super.onReceive();

            JSONArray objectsJSON = getJSONArray(OBJECT_LIST_KEY);
            for (int index = 0; index < objectsJSON.length(); index++) {
                JSONObject objectJSON = objectsJSON.getJSONObject(index);

                if (objectJSON.length() == 0) {
                    continue;
                }

                // When customerData is absent, optString returns an empty string, which new
                // JSONObject rejects with JSONException, so a missing customer aborts onReceive at
                // this object. Objects before it are already written.
                JSONObject customerJSON = new JSONObject(objectJSON.optString("customerData"));

                if (customerJSON.length() > 0) {
                    DBCustomer customer = new DBCustomer();
                    customer.mapPropertyValuesFromJSON(customerJSON);
                    LogManager.log("Customer received in check-in: %s", customer);

                    // isNull is true both for a missing key and for JSON null, and either case
                    // yields a null appointment id instead of optLong's 0.
                    Long appointmentMobileId = objectJSON.isNull(APPOINTMENT_MOBILE_ID_KEY) ?
                            null :
                            objectJSON.optLong(APPOINTMENT_MOBILE_ID_KEY);

                    if (appointmentMobileId != null) {
                        LogManager.log("AppointmentMId received in check-in: %d", appointmentMobileId);
                    }

                    // Deletion runs before the arriving check-in is written, and whatever
                    // deleteCustomerCheckIns returns is recorded in the replaced list along with
                    // the new check-in.
                    getObjectListReplaced().addAll(DBWalkInCustomer.deleteCustomerCheckIns(customer, appointmentMobileId));

                    DBWalkInCustomer checkIn = SyncableEntity.replaceFromJSON(DBWalkInCustomer.class, objectJSON, false);
                    LogManager.log("Check-in received: %s", checkIn);
                    getObjectListReplaced().add(checkIn);

                } else {
                    // An empty customer object aborts the whole message at this point, with
                    // earlier check-ins already saved.
                    throw new Exception("No customer data in check-in object");
                }
            }

            // Broadcasts once whenever the array is non-empty, even if every element was an empty
            // object and nothing was written.
            if (objectsJSON.length() > 0) {
                IntentBuilder.dataDidChange(DBWalkInCustomer.class)
                        .broadcast();
            }
        }
    }

    /**
     * Broadcasts a wait time and optional per-check-in wait times. It is not company-related, so
     * no companyId is stamped or checked.
     */
    public static class QueueWaitTimeMessage extends LocalSyncProtocolMessage {

        public static final String WAIT_TIME_UPDATE_ACTION = "WAIT_TIME_UPDATE_ACTION";

        public final static String WAIT_TIME_KEY = "WAIT_TIME_KEY";
        public static final String CHECK_INS_WAIT_TIME = "CHECK_INS_WAIT_TIME";

        public QueueWaitTimeMessage(String messageJsonString) throws JSONException {
            super(messageJsonString);
        }

        /**
         * The map is nested as a JSON string rather than an object, and it is omitted when null or
         * empty. The receiver passes that string on unchanged in the broadcast.
         */
        public QueueWaitTimeMessage(long waitTime, Map<String, Long> checkInsWaitTimes) throws JSONException {
            put(WAIT_TIME_KEY, waitTime);

            if (checkInsWaitTimes != null && !checkInsWaitTimes.isEmpty()) {
                String json = new JSONObject(checkInsWaitTimes).toString();
                put(CHECK_INS_WAIT_TIME, json);
            }
        }

        @Override
        public void onReceive() throws Exception {
            super.onReceive();

            Intent intent = new Intent(WAIT_TIME_UPDATE_ACTION);
            // getLong throws when the wait time is missing, so no broadcast is sent for such a
            // message.
            intent.putExtra(WAIT_TIME_KEY, getLong(WAIT_TIME_KEY));
            if (!isNull(CHECK_INS_WAIT_TIME)) {
                intent.putExtra(CHECK_INS_WAIT_TIME, getString(CHECK_INS_WAIT_TIME));
            }
            BroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Carries the session key, company, walk-in, current employee, service providers, schedules
     * and services. It does not extend CompanyRelatedLocalSyncMessage, so it is accepted whatever
     * the current company id is, and it sets that id itself.
     */
    public static class SettingsMessage extends LocalSyncProtocolMessage {

        protected final static String SESSION_KEY = "SESSION_KEY";
        protected final static String COMPANY_ENTITY_KEY = "company";
        protected final static String WALK_IN_ENTITY_KEY = "walkin";
        public final static String EMPLOYEE_KEY = "employeeKey";
        public final static String SERVICES_KEY = "SERVICES_KEY";
        public final static String EMPLOYEE_SCHEDULES_KEY = "EMPLOYEE_SCHEDULES_KEY";
        public final static String SERVICE_PROVIDERS_KEY = "SERVICE_PROVIDERS";

        public SettingsMessage() { }

        public SettingsMessage(String messageJsonString) throws JSONException {
            super(messageJsonString);
        }

        public SettingsMessage(DBCompany company,
                               DBWalkIn walkIn,
                               String sessionKey,
                               DBEmployee employee,
                               List<DBEmployee> serviceProviders,
                               List<DBEmployeeSchedule> schedules,
                               List<DBProductService> services) throws JSONException {
            if (sessionKey != null) {
                put(SESSION_KEY, sessionKey);
            }

            if (company != null) {
                // Each entity is written as a nested JSON object built from its map
                // representation, and the receiver reads it back with optString and parses that
                // text again.
                JSONObject companyJSON = new JSONObject(company.toMapRepresentation());
                put(COMPANY_ENTITY_KEY, companyJSON);
            }

            if (walkIn != null) {
                JSONObject walkInJSON = new JSONObject(walkIn.toMapRepresentation());
                put(WALK_IN_ENTITY_KEY, walkInJSON);
            }

            if (employee != null) {
                JSONObject employeeJSON = new JSONObject(employee.toMapRepresentation());
                put(EMPLOYEE_KEY, employeeJSON);
            }

            serializeEntities(SERVICE_PROVIDERS_KEY, serviceProviders);
            serializeEntities(SERVICES_KEY, services);
            serializeEntities(EMPLOYEE_SCHEDULES_KEY, schedules);
            LogManager.log("SettingsMessage created: session %s", sessionKey);
        }

        /**
         * Failures in each part are logged and that part skipped, so the rest still applies. The
         * session is switched first, then the company id is set before the company row is written,
         * then the lists are written with the session-changed flag, then the current user id, and
         * broadcasts are sent last.
         */
        protected void processData() {
            String sessionKey = optString(SESSION_KEY);

            LogManager.log("SettingsMessage received: session %s", sessionKey);

            // A session change needs a non-empty arriving key that differs from the current one.
            // Objects.equal handles a null current key, and an already open session is closed
            // before the new one is opened.
            boolean sessionChanged = !TextUtils.isEmpty(sessionKey) &&
                    !Objects.equal(UserSession.getInstance().getSessionKey(), sessionKey);

            if (sessionChanged) {
                if (UserSession.getInstance().isOpened()) {
                    UserSession.getInstance().close();
                }

                UserSession.getInstance().open(sessionKey);
            }

            JSONObject companyJSON = null;
            try {
                // optString returns a nested object's JSON text, which is why each entity can be
                // parsed back with new JSONObject, and an absent key gives an empty string that
                // skips parsing.
                String string = optString(COMPANY_ENTITY_KEY);
                if (!TextUtils.isEmpty(string)) {
                    companyJSON = new JSONObject(string);
                }
            } catch (JSONException e) {
                LogManager.log(e);
            }

            JSONObject walkInJSON = null;
            try {
                String string = optString(WALK_IN_ENTITY_KEY);
                if (!TextUtils.isEmpty(string)) {
                    walkInJSON = new JSONObject(string);
                }
            } catch (JSONException e) {
                LogManager.log(e);
            }

            JSONObject employeeJSON = null;
            try {
                String string = optString(EMPLOYEE_KEY);
                if (!TextUtils.isEmpty(string)) {
                    employeeJSON = new JSONObject(string);
                }
            } catch (JSONException e) {
                LogManager.log(e);
            }

            if (companyJSON != null) {
                try {
                    // optInt yields 0 when id is missing. The id is set before the company row is
                    // written, and later company-related messages are checked against it.
                    Integer companyId = companyJSON.optInt("id");
                    UserSession.getInstance().setCurrentCompanyId(companyId);
                    SyncableEntity.replaceFromJSON(DBCompany.class, companyJSON);
                } catch (Exception e) {
                    LogManager.log(e);
                }
            }

            if (walkInJSON != null) {
                try {
                    SyncableEntity.replaceFromJSON(DBWalkIn.class, walkInJSON);
                } catch (Exception e) {
                    LogManager.log(e);
                }
            }

            try {
                parseEntitiesList(SERVICE_PROVIDERS_KEY, DBEmployee.class, sessionChanged);
            } catch (Exception e) {
                LogManager.log(e);
            }

            try {
                parseEntitiesList(EMPLOYEE_SCHEDULES_KEY, DBEmployeeSchedule.class, sessionChanged);
            } catch (Exception e) {
                LogManager.log(e);
            }

            try {
                parseEntitiesList(SERVICES_KEY, DBProductService.class, sessionChanged);
            } catch (Exception e) {
                LogManager.log(e);
            }

            if (employeeJSON != null) {
                try {
                    DBEmployee employee = SyncableEntity.replaceFromJSON(DBEmployee.class, employeeJSON);
                    // The current user id is set from the employee row as written, so it reflects
                    // the arriving serverId.
                    UserSession.getInstance().setCurrentUserId(employee.serverId);
                } catch (Exception e) {
                    LogManager.log(e);
                }
            }

            if (companyJSON != null) {
                IntentBuilder.dataDidChange(DBCompany.class)
                        .broadcast();
            }

            if (walkInJSON != null) {
                IntentBuilder.dataDidChange(DBWalkIn.class)
                        .broadcast();
            }
        }

        /**
         * Runs processData on the main thread and blocks the calling thread until it finishes, so
         * this must not be called on the main thread, or the posted work could never run.
         */
        @Override
        public void onReceive() throws Exception {
            super.onReceive();

            final AtomicBoolean hasDataToProcess = new AtomicBoolean(true);

            // Processing runs on the main thread; this thread waits until it is done
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        processData();
                    } finally {
                        synchronized (hasDataToProcess) {
                            hasDataToProcess.set(false);
                            hasDataToProcess.notify();
                        }
                    }
                }
            });

            synchronized (hasDataToProcess) {
                // The loop re-checks the flag after each wake-up, so a spurious wake-up or an
                // interrupt, which is ignored, simply goes back to waiting.
                while (hasDataToProcess.get()) {
                    try {
                        hasDataToProcess.wait();
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Replaces the whole DBFormFieldSettings table with the received list.
     */
    public static class SubContactFormFieldsMessage extends ObjectListMessage {
        public SubContactFormFieldsMessage(String messageJsonString) throws JSONException {
            super(messageJsonString);
        }

        public SubContactFormFieldsMessage(List<DBFormFieldSettings> objectList) throws JSONException {
            super(objectList);
        }

        @Override
        public void onReceive() throws Exception {
            super.onReceive();

            parseEntitiesList(OBJECT_LIST_KEY, DBFormFieldSettings.class);
        }

        /**
         * Absent or null key leaves the table untouched, while an empty array clears it. The
         * delete and all inserts share one transaction, and any exception is logged and ends the
         * transaction without success, so it rolls back and the old rows are kept.
         * transactionStarted makes sure endTransaction is only called after beginTransaction.
         */
        protected <T extends SyncableEntity> void parseEntitiesList(String key, Class<T> entityClass) {
            boolean transactionStarted = false;
            try {
                if (isNull(key)) {
                    return;
                }

                JSONArray entitiesJSON = getJSONArray(key);

                if (entitiesJSON != null) {
                    ActiveAndroid.beginTransaction();
                    transactionStarted = true;
                    //clear obsolete data
                    new Delete().from(entityClass).execute();

                    for (int index = 0; index < entitiesJSON.length(); index++) {
                        JSONObject entityJSON = entitiesJSON.getJSONObject(index);
                        if (entityJSON.length() == 0) {
                            continue;
                        }

                        T entity = SyncableEntity.replaceFromJSON(entityClass, entityJSON);
                        LogManager.log("%s received: %s", entityClass.getName(), entity);
                    }
                    ActiveAndroid.setTransactionSuccessful();
                }
            } catch (Exception e) {
                LogManager.log(e);
            } finally {
                if (transactionStarted) {
                    ActiveAndroid.endTransaction();
                }
            }
        }
    }


    /**
     * Replaces each received restaurant table, collects it in the replaced list and announces the
     * change once.
     */
    public static class RestaurantTablesListMessage extends ObjectListMessage {

        public RestaurantTablesListMessage(String messageJsonString) throws JSONException {
            super(messageJsonString);
        }

        RestaurantTablesListMessage(List<? extends SyncableEntity> objectList) throws JSONException {
            super(objectList);
        }

        @Override
        public void onReceive() throws Exception {
            super.onReceive();

            JSONArray objectsJSON = getJSONArray(OBJECT_LIST_KEY);
            for (int index = 0; index < objectsJSON.length(); index++) {
                JSONObject objectJSON = objectsJSON.getJSONObject(index);

                if (objectJSON.length() == 0) {
                    continue;
                }

                DBRestaurantObject restaurantTables = SyncableEntity.replaceFromJSON(DBRestaurantObject.class, objectJSON);
                LogManager.log("Restaurant table received: %s", objectJSON);
                getObjectListReplaced().add(restaurantTables);
            }

            // The broadcast is sent whenever the array is non-empty, even if every element was
            // skipped as an empty object.
            if (objectsJSON.length() > 0) {
                IntentBuilder.dataDidChange(DBRestaurantObject.class)
                        .broadcast();
            }
        }
    }

}
