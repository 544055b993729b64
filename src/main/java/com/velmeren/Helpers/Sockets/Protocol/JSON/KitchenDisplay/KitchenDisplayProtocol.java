/*
 * Defines the JSON messages that registers and kitchen display devices exchange, all built on one
 * base class that reports protocol version 4 and this device's user-defined name. When a message
 * arrives, onReceive runs the superclass work and then posts processData to the main looper, so
 * parsing and database writes run later on the UI thread. Until that posted call has run, the
 * getters of a received message return empty or null results. Outgoing messages are built by
 * constructors that write models under fixed JSON keys, and incoming ones are rebuilt from a JSON
 * string and read the same keys. The two settings messages write company and device rows inside an
 * ActiveAndroid transaction and broadcast change events after it ends.
 */
package com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.google.gson.annotations.SerializedName;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBKitchenDisplayDevice;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Settings;
import com.velmeren.UI.Modules.KitchenDisplay.Order.OrderInfo;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.NetworkHelper;
import com.velmeren.isskit.Helpers.Sockets.ICCommunicationProtocol;
import com.velmeren.isskit.Helpers.Sockets.ICProtocolMessage;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KitchenDisplayProtocol extends ICCommunicationProtocol {
	public static final String PROTOCOL_VERSION_ERROR_EVENT = "KDS_PROTOCOL_VERSION_ERROR_EVENT";

	/**
	 * Every message hands this number to the base class through getProtocolVersion.
	 */
	private static final int PROTOCOL_VERSION = 4;

	abstract static class KitchenDisplayProtocolMessage extends ICProtocolMessage {

		public KitchenDisplayProtocolMessage() {
			super();
		}

		public KitchenDisplayProtocolMessage(String json) throws JSONException {
			super(json);
		}

		@Override
		public void onReceive() throws Exception {
			super.onReceive();

			// processData is queued rather than called inline, so it runs after onReceive has
			// returned, on the main thread.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					processData();
				}
			});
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

		/**
		 * Default for messages without a payload; each subclass that carries data overrides it to
		 * fill its own fields.
		 */
		protected void processData() {
			//do nothing
		}
	}

	public static class OrderListMessage extends KitchenDisplayProtocolMessage implements Serializable {

		public OrderListMessage() {
			super();
		}

		public OrderListMessage(String json) throws JSONException {
			super(json);
		}

		public OrderListMessage(List<OrderInfo> orderInfos) throws JSONException {
			super();

			JSONArray orderInfoArray = new JSONArray();
			for (OrderInfo orderInfo : orderInfos) {
				orderInfoArray.put(orderInfo.toJson());
			}
			// An empty input list still writes an empty array under the key.
			putOpt(ORDER_INFOS_KEY, orderInfoArray);
		}

		private static final String ORDER_INFOS_KEY = "ORDER_INFOS_KEY";

		private List<OrderInfo> mOrderInfos;

		/**
		 * Created lazily so the getter never returns null, even before processData has run or when
		 * the key is absent.
		 */
		public List<OrderInfo> getOrderInfos() {
			if (mOrderInfos == null) {
				mOrderInfos = new ArrayList<>();
			}
			return mOrderInfos;
		}

		protected void processData() {
			JSONArray orderInfoArray = optJSONArray(ORDER_INFOS_KEY);
			// A message without the key leaves the list empty.
			if (orderInfoArray == null) {
				return;
			}

			for (int i = 0; i < orderInfoArray.length(); i++) {
				JSONObject orderInfoData = orderInfoArray.optJSONObject(i);
				// Elements that are not JSON objects are skipped.
				if (orderInfoData != null) {
					getOrderInfos().add(new OrderInfo(orderInfoData));
				}
			}
		}
	}

	public static class HandshakeMessage extends KitchenDisplayProtocolMessage {

		private static final String REQUEST_FIELD_NAME = "request";

		private static final String COMPANY_ID_KEY     = "companyId";
		private static final String REGISTER_NAME_KEY  = "registerName";

		public enum Request {
			ORDER_LIST,
			DEVICE_SETTINGS,
			ORDER_UPDATED,
			BOARD_UPDATE
		}

		public Request getRequest() throws JSONException {
			// getString throws JSONException when the field is absent, and valueOf throws
			// IllegalArgumentException for a name that is not one of the four constants.
			return Request.valueOf(getString(REQUEST_FIELD_NAME));
		}

		/**
		 * @return Name of the register device that sent the message, or "Unknown register" if absent.
		 */
		public String getRegisterName() {
			// A handshake without the key yields "Unknown register".
			return optString(REGISTER_NAME_KEY, "Unknown register");
		}

		public HandshakeMessage() {
			super();

			// Only a checkout-capable configuration sends its register name. The JSONException is
			// caught here because this constructor declares no exceptions.
			if (Settings.isCheckoutCapableAppConfig()) {
				try {
					put(REGISTER_NAME_KEY, ICDevice.getUserDefinedName());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		public HandshakeMessage(String json) throws JSONException {
			super(json);

			// On a checkout-capable device, any registerName already in the parsed JSON is
			// overwritten with this device's own name.
			if (Settings.isCheckoutCapableAppConfig()) {
				put(REGISTER_NAME_KEY, ICDevice.getUserDefinedName());
			}
		}

		public HandshakeMessage(int companyId) throws JSONException {
			super();

			put(COMPANY_ID_KEY, companyId);

			if (Settings.isCheckoutCapableAppConfig()) {
				put(REGISTER_NAME_KEY, ICDevice.getUserDefinedName());
			}
		}

		public void setRequest(Request request) throws JSONException {
			// The enum name is stored as a string, which getRequest turns back into the constant
			// with valueOf.
			put(REQUEST_FIELD_NAME, request.name());
		}
	}

	public static class OrderUpdateMessage extends KitchenDisplayProtocolMessage implements Serializable {
		public static final String COMPLETED_ITEMS_KEY = "COMPLETED_ITEMS_KEY";

		private static final String ORDER_UPDATED_INFOS_KEY = "ORDER_UPDATED_INFOS_KEY";

		/**
		 * Both collections are transient and are filled only by processData on the receiving side.
		 */
		private final transient LinkedList<OrderInfo> mOrderUpdatesInfos = new LinkedList<>();
		private final transient Map<String, LinkedList<String>> mOrderInfoCompletedItems = new HashMap<>();

		public OrderUpdateMessage(String json) throws JSONException {
			super(json);
		}

		public OrderUpdateMessage(List<OrderInfo> orderUpdateInfos) throws JSONException {
			super();

			putOrderUpdatesInfos(orderUpdateInfos);
		}

		/**
		 * Keyed by order id. Orders whose update carries no completed items have no entry.
		 */
		public Map<String, LinkedList<String>> getCompletedItemsForOrders() {
			return mOrderInfoCompletedItems;
		}

		@Override
		protected void processData() {
			JSONArray array = optJSONArray(ORDER_UPDATED_INFOS_KEY);
			if (array == null) {
				return;
			}

			for (int i = 0; i < array.length(); i++) {
				processOrderInfo(array.optJSONObject(i));
			}
		}

		public LinkedList<OrderInfo> getOrderUpdatesInfos() {
			return mOrderUpdatesInfos;
		}

		private void putOrderUpdatesInfos(List<OrderInfo> orderUpdateInfos) throws JSONException {
			JSONArray orderUpdateInfoArray = new JSONArray();
			// A null list is written as an empty array rather than leaving the key out.
			if (orderUpdateInfos != null) {
				for (OrderInfo orderUpdateInfo : orderUpdateInfos) {
					orderUpdateInfoArray.put(orderUpdateInfo.toJson());
				}
			}
			putOpt(ORDER_UPDATED_INFOS_KEY, orderUpdateInfoArray);
		}

		private void processOrderInfo(JSONObject orderInfoData) {
			if (orderInfoData == null) {
				return;
			}

			OrderInfo orderInfo = new OrderInfo(orderInfoData);
			mOrderUpdatesInfos.add(orderInfo);

			LinkedList<String> completedItems = extractCompletedItems(orderInfoData);
			if (completedItems.isEmpty()) {
				return;
			}

			// If two updates share an order id, both OrderInfo objects stay in the list, but the
			// later completed-items list replaces the earlier one in the map.
			mOrderInfoCompletedItems.put(orderInfo.getOrderId(), completedItems);
		}

		private LinkedList<String> extractCompletedItems(JSONObject orderInfoData) {
			JSONArray array = orderInfoData.optJSONArray(COMPLETED_ITEMS_KEY);
			LinkedList<String> completedItems = new LinkedList<>();
			if (array == null) {
				return completedItems;
			}
			for (int i = 0; i < array.length(); i++) {
				// Each element is added in its string form, and nothing is filtered out.
				String item = array.optString(i);
				completedItems.add(item);
			}
			return completedItems;
		}
	}

	/**
	 * Carries the company, the kitchen display device, the session key and the session user id.
	 * Receiving it replaces the stored company and possibly the stored device.
	 */
	public static class SettingsMessage extends KitchenDisplayProtocolMessage {
		protected static final String KITCHEN_DISPLAY_DEVICE_ENTITY_KEY = "kitchenDisplayDevice";
		protected static final String COMPANY_ENTITY_KEY = "company";
		private static final String SESSION_KEY_KEY = "sessionKey";
		private static final String SESSION_USER_ID_KEY = "sessionUserId";

		public SettingsMessage() {}

		public SettingsMessage(String json) throws JSONException {
			super(json);
		}

		public SettingsMessage(DBCompany company, DBKitchenDisplayDevice device) throws JSONException {
			super();
			if (company != null) {
				put(COMPANY_ENTITY_KEY, new JSONObject(company.toMapRepresentation()));
			}
			if (device != null) {
				put(KITCHEN_DISPLAY_DEVICE_ENTITY_KEY, new JSONObject(device.toMapRepresentation()));
			}
			// The session key and user id are always written, even when company and device are
			// both null.
			put(SESSION_KEY_KEY, UserSession.getInstance().getSessionKey());
			put(SESSION_USER_ID_KEY, UserSession.getInstance().getCurrentUserId());
		}

		@Override
		protected void processData() {
			JSONObject companyData = null;
			JSONObject deviceData = null;
			try {
				// A message without company data still has its device data parsed.
				companyData = has(COMPANY_ENTITY_KEY) ? new JSONObject(optString(COMPANY_ENTITY_KEY)) : null;
				// Both parses share one try block, so a company value that fails to parse also
				// leaves the device unparsed. A missing device key gives an empty string, which
				// fails to parse and leaves deviceData null.
				deviceData = new JSONObject(optString(KITCHEN_DISPLAY_DEVICE_ENTITY_KEY));
			} catch (JSONException e) {
				//do nothing, it is ok
			}

			String sessionKey = optString(SESSION_KEY_KEY);
			// If anything below throws, setTransactionSuccessful is skipped and endTransaction
			// rolls back the deletes and saves.
			ActiveAndroid.beginTransaction();
			try {
				if (companyData != null) {
					// optInt gives 0 when the id or the user id is missing.
					Integer companyId = companyData.optInt("id");
					Integer sessionUserId = optInt(SESSION_USER_ID_KEY);
					// All company rows are deleted first, so after a commit only the received
					// company is stored.
					new Delete().from(DBCompany.class).execute();
					DBCompany company = new DBCompany();
					try {
						company.mapPropertyValuesFromJSON(companyData);
					} catch (ParseException | IllegalAccessException ignored) {}
					company.saveWithoutRelations();
					// The session is opened and SESSION_OPEN_EVENT is broadcast inside the
					// transaction, before it is committed.
					UserSession.getInstance().forceOpen(sessionKey);
					UserSession.getInstance().setCurrentCompanyId(companyId);
					UserSession.getInstance().setCurrentUserId(sessionUserId);
					BroadcastManager.sendBroadcast(new Intent("SESSION_OPEN_EVENT"));
				}
				if (deviceData != null) {
					DBKitchenDisplayDevice newDevice = new DBKitchenDisplayDevice();
					try {
						newDevice.mapPropertyValuesFromJSON(deviceData);
					} catch (ParseException | IllegalAccessException ignored) {}

					DBKitchenDisplayDevice currentDevice = DBKitchenDisplayDevice.currentDisplayDevice();
					// The stored device is replaced only when it has no modified date or is older.
					// For example, stored 10:00 and received 10:05 replaces it, while an equal or
					// earlier date keeps it.
					if (currentDevice.modifiedDate == null || currentDevice.modifiedDate.before(newDevice.modifiedDate)) {
						new Delete().from(DBKitchenDisplayDevice.class).execute();
						// The saved row gets this device's own IP address in place of whatever the
						// payload carried.
						String ipAddress = NetworkHelper.getIPAddress(true);
						newDevice.setIpAddress(ipAddress);
						newDevice.saveWithoutRelations();
					}
				}

				ActiveAndroid.setTransactionSuccessful();
			} catch (Exception ignored) {
			} finally {
				ActiveAndroid.endTransaction();
				// The change broadcasts depend only on whether data was parsed, so they are sent
				// after a rollback too.
				if (companyData != null) {
					IntentBuilder.dataDidChange(DBCompany.class).broadcast();
				}
				if (deviceData != null) {
					IntentBuilder.dataDidChange(DBKitchenDisplayDevice.class).broadcast();
				}
			}
		}
	}

	/**
	 * Carries a single device's settings. The receiver inserts or updates the row matching the
	 * device's IP address instead of replacing all rows.
	 */
	public static class DeviceSettingsMessage extends SettingsMessage {

		public DeviceSettingsMessage() {}

		public DeviceSettingsMessage(String json) throws JSONException {
			super(json);
		}

		public DeviceSettingsMessage(DBKitchenDisplayDevice device) throws JSONException {
			// Passing a null company leaves out the company key, so only the device and session
			// fields are sent.
			super(null, device);
		}

		private DBKitchenDisplayDevice mDevice;

		public DBKitchenDisplayDevice getDevice() {
			return mDevice;
		}

		@Override
		protected void processData() {
			JSONObject deviceData = null;
			try {
				// A missing or unparsable device value leaves deviceData null, so nothing is saved
				// but the broadcast below still fires.
				deviceData = new JSONObject(optString(SettingsMessage.KITCHEN_DISPLAY_DEVICE_ENTITY_KEY));
			} catch (JSONException e) {
				//do nothing, it is ok
			}

			ActiveAndroid.beginTransaction();
			String deviceIPAddress = "";

			try {
				if (deviceData != null) {
					deviceIPAddress = deviceData.optString("ipAddress", "");
					// A payload without "ipAddress" looks up the empty address. When no row
					// matches, a new device is created.
					mDevice = DBKitchenDisplayDevice.getDeviceWithAddress(deviceIPAddress);
					if (mDevice == null) {
						mDevice = new DBKitchenDisplayDevice();
					}
					// Keep the locally stored suppression flag over the received one
					boolean isSuppressed = mDevice.isSuppressed;
					try {
						mDevice.mapPropertyValuesFromJSON(deviceData);
					} catch (ParseException | IllegalAccessException ignored) { }
					// Restored after mapping because mapPropertyValuesFromJSON may overwrite the
					// field.
					mDevice.isSuppressed = isSuppressed;
					mDevice.configureSubcategoriesIfNeeded();
					mDevice.saveWithoutRelations();
				}

				ActiveAndroid.setTransactionSuccessful();
			} catch (Exception ignored) {
			} finally {
				ActiveAndroid.endTransaction();
				// The cache is invalidated and the broadcast sent even when nothing was saved. The
				// ipAddress extra is "" in that case.
				OrderReadyBoardController.invalidateDeviceCache();
				IntentBuilder.dataDidChange(DBKitchenDisplayDevice.class).putExtra("ipAddress", deviceIPAddress).broadcast();
			}
		}
	}

	/**
	 * A request without a payload, so it keeps the base class's no-op processData.
	 */
	public static class DeviceSettingsRequestMessage extends KitchenDisplayProtocolMessage {

		public DeviceSettingsRequestMessage() {}

		public DeviceSettingsRequestMessage(String json) throws JSONException {
			super(json);
		}
	}

	public static class ErrorMessage extends KitchenDisplayProtocolMessage {

		public ErrorMessage() {}

		public ErrorMessage(String json) throws JSONException {
			super(json);
		}

		public ErrorMessage(Exception e) throws JSONException {
			super();

			// A null exception leaves the error key absent, and the receiver then reads "".
			if (e == null) {
				return;
			}

			// putOpt adds nothing when the exception message is null.
			putOpt(ERROR_KEY, e.getMessage());
		}

		private static final String ERROR_KEY = "error";

		public String getError() {
			return mError;
		}

		private String mError;

		@Override
		protected void processData() {
			// optString yields "" when the key is absent.
			mError = optString(ERROR_KEY);
		}
	}

	/**
	 * Sends order-ready board entries together with a flag saying whether they form the full board
	 * or only changes.
	 */
	public static class OrderReadyStatusMessage extends KitchenDisplayProtocolMessage implements Serializable {

		public OrderReadyStatusMessage(String message) throws JSONException {
			super(message);
		}

		public OrderReadyStatusMessage(List<BoardEntry> entries, boolean isFull) throws JSONException {
			super();

			JSONArray entryArray = new JSONArray();
			for (BoardEntry entry : entries) {
				entryArray.put(entry.toJson());
			}
			put(ENTRIES_KEY, entryArray);
			put(FULL_SNAPSHOT_KEY, isFull);
		}

		/**
		 * Converted through JsonParser, and the SerializedName annotations give the JSON keys id,
		 * number, status, date and isBoardRemove.
		 */
		public static class BoardEntry implements Serializable {
			/**
			 * Values used in the status field.
			 */
			public static final int STATUS_PREPARING = 0;
			public static final int STATUS_READY = 1;
			public static final int STATUS_REMOVED = 2;

			@SerializedName("id") public String orderMobileId;
			@SerializedName("number") public String orderNumber;
			@SerializedName("status") public int status;
			@SerializedName("date") public long changedDate;
			@SerializedName("isBoardRemove") public boolean isBoardRemove;

			private BoardEntry() {
				super();
			}

			public BoardEntry(String orderMobileId, String orderNumber, int status, long changedDate) {
				super();
				this.orderMobileId = orderMobileId;
				this.orderNumber = orderNumber;
				this.status = status;
				this.changedDate = changedDate;
			}

			public String getNormalizedOrderNumber() {
				// Null becomes "", whitespace is trimmed and one leading '#' is removed. For
				// example, " #42 " gives "42".
				String orderNumber = this.orderNumber == null ? "" : this.orderNumber.trim();
				return orderNumber.startsWith("#") ? orderNumber.substring(1) : orderNumber;
			}

			public boolean isOrderNumberEqual(String otherOrderNumber) {
				// Only the argument is trimmed, not stripped of '#'. For example, with an entry of
				// "#42", "42" matches but "#42" does not.
				String trimmedOrderNumber = otherOrderNumber == null ? "" : otherOrderNumber.trim();
				return this.getNormalizedOrderNumber().equals(trimmedOrderNumber);
			}

			JSONObject toJson() throws JSONException {
				return new JSONObject(JsonParser.toJson(this));
			}

			static BoardEntry fromJson(JSONObject data) {
				return JsonParser.fromJson(data, BoardEntry.class);
			}
		}

		public final static String BOARD_DID_ARRIVE_EVENT = "ORDER_READY_BOARD_DID_ARRIVE";
		public final static String BOARD_MESSAGE_KEY = "ORDER_READY_BOARD_MESSAGE_KEY";

		private static final String ENTRIES_KEY = "BOARD_ENTRIES_KEY";
		private static final String FULL_SNAPSHOT_KEY = "IS_FULL_SNAPSHOT_KEY";

		private final transient List<BoardEntry> mEntries = new ArrayList<>();

		public List<BoardEntry> getEntries() {
			return mEntries;
		}

		public boolean isFullSnapshot() {
			// A message without the flag counts as not a full snapshot.
			return optBoolean(FULL_SNAPSHOT_KEY, false);
		}

		@Override
		protected void processData() {
			JSONArray entryArray = optJSONArray(ENTRIES_KEY);
			if (entryArray == null) {
				return;
			}

			for (int i = 0; i < entryArray.length(); i++) {
				JSONObject entryData = entryArray.optJSONObject(i);
				// Elements that are not JSON objects are skipped, so the entry count can be lower
				// than the array length.
				if (entryData != null) {
					mEntries.add(BoardEntry.fromJson(entryData));
				}
			}
		}
	}
}
