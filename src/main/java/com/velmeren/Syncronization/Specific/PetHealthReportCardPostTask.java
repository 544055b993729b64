/*
 * Posts the scored pet-health items for one booking and, when the response carries a positive
 * report card id, stores that id on the booking's DBPetReportCard row, creating the row if there
 * is none. The body is built from the booking ID and the ItemPayload list given at construction.
 * The listener, if set, gets success with the id (which may be null) or failure with the exception
 * message.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBPetReportCard;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST /pethealth/reportcard endpoint wrapper.
 * Sends the given scored items for a booking, then persists the server-assigned
 * report card id in {@link com.velmeren.DB.Models.DBPetReportCard}.
 */
public class PetHealthReportCardPostTask extends AuthenticatedJsonTask {
    private static final String RESOURCE_URL = "pethealth/reportcard";

    private final Integer mBookingId;
    private final Integer mCompanyId;
    private final List<ItemPayload> mItems;

    private Listener mListener;

    /**
     * Constructor
     */
    public PetHealthReportCardPostTask(Integer bookingId, Integer companyId, List<ItemPayload> items) {
        super(Request.Method.POST, RESOURCE_URL, new HashMap<>());
        mBookingId = bookingId;
        mCompanyId = companyId;
        mItems = items;
    }

    /** Sets the listener called once the request completes. */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected String getRequestBody() {
        try {
            final JSONObject objParams = new JSONObject();
            // Only the booking ID and the items go into the body; mCompanyId is used only when the
            // local row is saved.
            objParams.put("BookingId", mBookingId);

            final JSONArray itemsArray = new JSONArray();
            for (final ItemPayload item : mItems) {
                final JSONObject objItem = new JSONObject();
                objItem.put("PetHealthCategoryId", item.petHealthCategoryId);
                objItem.put("Score", item.score);
                // Null fields are sent as explicit JSON null. JSONObject.put with a plain null
                // would remove the key instead.
                objItem.put("AdviceText", item.adviceText != null ? item.adviceText : JSONObject.NULL);
                objItem.put("SelectedProductSkus", item.selectedProductSkus != null ? item.selectedProductSkus : JSONObject.NULL);
                objItem.put("FlaggedNotes", item.flaggedNotes != null ? item.flaggedNotes : JSONObject.NULL);
                itemsArray.put(objItem);
            }
            objParams.put("Items", itemsArray);

            return objParams.toString();
        } catch (JSONException e) {
            LogManager.log(e);
        }

        // On a JSONException the superclass body is sent instead.
        return super.getRequestBody();
    }

    @Override
    protected void onReceivedValidJson(JSONObject receivedJson) {
        super.onReceivedValidJson(receivedJson);

        // A missing id still counts as success: the listener is called with true and a null id,
        // and nothing is stored.
        final Integer reportCardId = extractReportCardId(receivedJson);
        persistCardMarker(reportCardId);

        if (mListener != null) {
            mListener.onCompleted(true, null, reportCardId);
        }
    }

    @Override
    protected void onError(Exception exception) {
        super.onError(exception);

        if (mListener != null) {
            mListener.onCompleted(false, exception != null ? exception.getMessage() : null, null);
        }
    }

    private Integer extractReportCardId(JSONObject receivedJson) {
        // The id is read from the "data" object when present, otherwise from the top level.
        // Example: {"data":{"reportCardId":42}} gives 42. A missing value or any value of zero or
        // less gives null.
        final JSONObject dataObj = receivedJson.optJSONObject("data");
        int id;
        if (dataObj != null) {
            id = dataObj.optInt("reportCardId", 0);
        } else {
            id = receivedJson.optInt("reportCardId", 0);
        }
        return id > 0 ? id : null;
    }

    private void persistCardMarker(Integer serverId) {
        if (serverId == null) {
            return;
        }
        // An existing row for the booking is reused, so a booking keeps one local report card row.
        DBPetReportCard existing = DBPetReportCard.findByBookingId(mBookingId);
        if (existing == null) {
            existing = new DBPetReportCard();
            existing.bookingId = mBookingId;
        }
        existing.serverId = serverId;
        // The company ID is overwritten with this task's value each time.
        existing.companyId = mCompanyId;
        existing.clearModifiedState();
        existing.saveWithoutRelations();
    }

    /** Completion listener signature. */
    public interface Listener {
        void onCompleted(boolean success, String errorMessage, Integer reportCardId);
    }

    /** A single per-category score in the request body. */
    public static class ItemPayload {
        public Integer petHealthCategoryId;
        public Integer score;
        public String adviceText;
        public String selectedProductSkus;
        public String flaggedNotes;
    }
}
