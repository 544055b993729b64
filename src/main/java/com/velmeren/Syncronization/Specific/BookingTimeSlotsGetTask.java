/*
 * Asks the server which booking days or times are free for a list of booking items, and passes the
 * parsed answer to a Callback. The constructor picks the endpoint from withDay and builds the
 * query values from the first request's date. getRequestBody sends the whole request list as JSON.
 * On a valid reply, onReceivedValidJson fills a TimeSlotResponse in one of two ways: plain day
 * strings, or time strings plus ReservationData decoded from each reservation UID. Every outcome
 * goes through notifyCompletionListener, which logs the server response before calling back.
 */
package com.velmeren.Syncronization.Specific;

import android.text.TextUtils;

import com.android.volley.Request;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.CryptographyManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingTimeSlotsGetTask extends AuthenticatedJsonTask {

	private final List<BookingItemRequest> mBookingItemRequests;
	private final boolean mWithDay;

	private Callback<TimeSlotResponse> mCallback;

	public BookingTimeSlotsGetTask(List<BookingItemRequest> bookingItemRequests, boolean withDay, Callback<TimeSlotResponse> callback) {
		// withDay true targets "bookings/available/times" and false targets
		// "bookings/available/days". prepareParams is static because it runs inside the super
		// call, before any field is assigned.
		super(Request.Method.POST, String.format("bookings/available/%s", withDay ? "times" : "days"), prepareParams(bookingItemRequests, withDay));
		this.mBookingItemRequests = bookingItemRequests;
		this.mWithDay = withDay;
		this.mCallback = callback;
	}

	/**
	 * The base class reads this flag to decide where the prepareParams map goes, while the body
	 * itself comes from getRequestBody.
	 */
	@Override
	protected boolean shouldAppendParamsInUrl() {
		return true;
	}

	/**
	 * Only element 0 supplies the date, so the list must not be empty: get(0) would throw
	 * IndexOutOfBoundsException. Dates on later items do not affect the query. The month is
	 * already 1-based from extractDateParts.
	 */
	private static Map<String, Object> prepareParams(List<BookingItemRequest> bookingItemRequests, boolean withDay) {
		Map<String, Object> bookingParams = new HashMap<>();
		bookingParams.put("year", bookingItemRequests.get(0).year);
		bookingParams.put("month", bookingItemRequests.get(0).month);
		if (withDay) {
			bookingParams.put("day", bookingItemRequests.get(0).day);
		}
		return bookingParams;
	}

	@Override
	protected String getRequestBody() {
		return JsonParser.toJson(mBookingItemRequests);
	}

	@Override
	protected void onReceivedValidJson(JSONObject data) {
		super.onReceivedValidJson(data);
		TimeSlotResponse timeSlotResponse = new TimeSlotResponse();

		try {
			// getBoolean throws if "isSuccess" is missing, which lands in the catch. If it is
			// false, the loop is skipped and an empty TimeSlotResponse is still reported as
			// success.
			if (data.getBoolean("isSuccess")) {
				JSONArray jsonArray = data.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					// In times mode each element is an object with "time" and "reservationUid". In
					// days mode each element is a bare string.
					if (mWithDay) {
						timeSlotResponse.dateTimeList.add(jsonArray.getJSONObject(i).getString("time"));
						String reservationUid = jsonArray.getJSONObject(i).getString("reservationUid");
						if (!TextUtils.isEmpty(reservationUid)) {
							// UIDs that fail to decode are dropped without a log here.
							// reservationDataList can therefore be shorter than dateTimeList, and
							// the two lists' indexes need not match.
							ReservationData reservationData = ReservationData.fromUid(reservationUid);
							if (reservationData != null) {
								timeSlotResponse.reservationDataList.add(reservationData);
							}
						}
					} else {
						timeSlotResponse.dateTimeList.add(jsonArray.getString(i));
					}
				}
			}
		} catch (Exception e) {
			// Any parse error, such as a missing key or a wrong element type, discards the partial
			// result and reports failure with the exception's message.
			LogManager.log("Failed parsing json %s", e.getMessage());
			notifyCompletionListener(false, e.getMessage(), null);
			return;
		}
		notifyCompletionListener(true, null, timeSlotResponse);
	}

	@Override
	protected void onError(Exception exception) {
		notifyCompletionListener(false, exception.getMessage(), null);
	}

	private void notifyCompletionListener(boolean success, String errorMsg, TimeSlotResponse timeSlotResponse) {
		logServerResponse();
		// With no callback, the call only logs the server response.
		if (mCallback == null) return;
		if (success) {
			mCallback.onSuccess(timeSlotResponse);
		} else {
			// Only the message text reaches the callback. The original exception and its stack are
			// not passed on.
			mCallback.onError(new Exception(errorMsg));
		}
	}

	/**
	 * One item of the request body, serialized by JsonParser in getRequestBody. year, month and
	 * day are filled from the date passed to the constructor.
	 */
	public static class BookingItemRequest {
		public Integer customerId;
		public int year;
		public int month;
		public int day;
		public Integer serviceId;
		public Integer providerId;
		public List<Integer> addonIds;

		public BookingItemRequest(Integer customerId, Integer serviceId, Integer providerId, List<Integer> addonIds, Date selectedDate) {
			this.customerId = customerId;
			this.serviceId = serviceId;
			this.providerId = providerId;
			this.addonIds = addonIds;

			extractDateParts(selectedDate);
		}

		/**
		 * Uses the default-zone Calendar. Calendar.MONTH is 0-based, so a March date gives 2,
		 * which is stored as 3. If date is null, setTime throws; the error is logged and year,
		 * month and day stay 0.
		 */
		public void extractDateParts(Date date) {
			try {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				this.year = calendar.get(Calendar.YEAR);
				this.month = calendar.get(Calendar.MONTH) + 1;
				this.day = calendar.get(Calendar.DAY_OF_MONTH);
			} catch (Exception e) {
				LogManager.log(e.getMessage());
			}
		}
	}

	public static class TimeSlotResponse {
		public List<String> dateTimeList = new ArrayList<>();
		public List<ReservationData> reservationDataList = new ArrayList<>();
	}

	/**
	 * Booking details recovered from an encrypted reservation UID. Instances come only from
	 * fromUid, because the constructor is private.
	 */
	public static class ReservationData {
		public Integer customerId;
		public Integer serviceId;
		public Integer providerId;
		public Long startTicks;
		public Integer employeeServiceId;
		public int serviceTime;
		public double servicePrice;
		public List<Integer> addonIds = new ArrayList<>();
		public int providerSlotIndex;
		public Integer resourceId;

		private ReservationData() {
		}

		// Method to create ReservationData from a UID string
		public static ReservationData fromUid(String reservationUidBase64) {
			// Returns null when the UID cannot be restored, decrypted or parsed into at least ten
			// valid fields.
			String[] parts = getReservationParts(reservationUidBase64);
			if (parts == null) {
				return null;
			}
			return parse(parts);
		}

		private static String[] getReservationParts(String reservationUidBase64) {
			// Restore standard Base64 from the URL-safe form of the UID
			String fromUrlBase64 = CryptographyManager.restoreStandardBase64(reservationUidBase64);

			// An empty restored string means there is nothing to decrypt, so the UID is rejected
			// before decryption.
			if (fromUrlBase64.isEmpty()) {
				return null;
			}

			// Decrypt AES from Standard Base64
			String decryptedString = CryptographyManager.aes256DecryptFromBase64(fromUrlBase64, "AES_KEY_PLACEHOLDER");

			// A null or empty decryption result is treated as a failed decode.
			if (TextUtils.isEmpty(decryptedString)) {
				System.err.println("Error decode AES!");
				return null;
			}

			// Split the decrypted string by the delimiter
			return decryptedString.split(";");
		}

		/**
		 * Fields are positional: customerId, serviceId, providerId, startTicks, employeeServiceId,
		 * serviceTime, servicePrice, addon ids, providerSlotIndex, resourceId. Extra fields are
		 * ignored. String.split drops trailing empty strings, so a record whose last fields are
		 * empty yields fewer than 10 parts and returns null.
		 */
		private static ReservationData parse(String[] parts) {
			if (parts == null || parts.length < 10) {
				return null;
			}
			try {
				ReservationData resData = new ReservationData();

				// Map the parts to the respective fields in ReservationData
				resData.customerId = Integer.parseInt(parts[0]);
				resData.serviceId = Integer.parseInt(parts[1]);
				resData.providerId = Integer.parseInt(parts[2]);
				resData.startTicks = Long.parseLong(parts[3]);
				resData.employeeServiceId = Integer.parseInt(parts[4]);
				resData.serviceTime = Integer.parseInt(parts[5]);
				resData.servicePrice = Double.parseDouble(parts[6]);

				// Handle the addOnIds field, which is a comma-separated list of integers
				String addOnIdsString = parts[7];
				// An empty parts[7], from ";;", leaves addonIds empty. A value "3, 8" becomes [3,
				// 8] after trim.
				if (addOnIdsString != null && !addOnIdsString.isEmpty()) {
					String[] addOnIdsArray = addOnIdsString.split(",");
					for (String id : addOnIdsArray) {
						resData.addonIds.add(Integer.parseInt(id.trim()));
					}
				}

				resData.providerSlotIndex = Integer.parseInt(parts[8]);
				resData.resourceId = Integer.parseInt(parts[9]);

				return resData;
			} catch (NumberFormatException e) {
				// Any non-numeric field aborts the whole record, and the partly filled object is
				// discarded.
				LogManager.log("Parsing Error ReservationData: " + e.getMessage());
			}
			return null;
		}
	}
}
