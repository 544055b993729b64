/*
 * Looks up payment terminals with a POST to adyen/devices, searching either by serial number or by
 * QR code, and returns a list of AdyenManager.DeviceInfo to an optional CompletionListener. The
 * chosen Type decides the single JSON key of the request body, and typeValue becomes its value.
 * The "data" array of a valid response is parsed element by element. If the array is absent the
 * listener gets success with an empty list; if any element fails to parse, the whole call is
 * reported as failed with no list.
 */
package com.velmeren.Syncronization.Specific.Adyen;

import com.android.volley.Request;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdyenDevicesTask extends AuthenticatedJsonTask {
    /**
     * Each constant holds the request field name its search value is sent under.
     */
    public enum Type {
        SerialNumber("serialNumber"),
        QrCode("qrCode");

        private final String fieldName;

        Type(String fieldName) {
            this.fieldName = fieldName;
        }
    }

    private static final String mResourceUrl = "adyen/devices";

    public interface CompletionListener {
        void onCompleted(boolean isSuccess, List<AdyenManager.DeviceInfo> deviceInfoList, String message);
    }

    private final CompletionListener mListener;

    public AdyenDevicesTask(Type type, String typeValue, CompletionListener listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(type, typeValue));
        mListener = listener;
    }

    private static Map<String, Object> prepareParams(Type type, String typeValue) {
        Map<String, Object> params = new HashMap<>();
        // Only one key is sent; for example Type.QrCode with "abc" gives the body map
        // {qrCode=abc}.
        params.put(type.fieldName, typeValue);
        return params;
    }

    @Override
    protected void onError(Exception e) {
        notifyCompletionListeners(false, null, e.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject response) {
        try {
            // optJSONArray returns null for a missing or non-array "data", which counts as no
            // devices rather than an error.
            JSONArray deviceInfoListJson = response.optJSONArray("data");
            List<AdyenManager.DeviceInfo> deviceInfoList = new ArrayList<>();
            if (deviceInfoListJson != null) {
                for (int i = 0; i < deviceInfoListJson.length(); i++) {
                    // One bad element throws here and discards the devices already parsed.
                    deviceInfoList.add(AdyenManager.DeviceInfo.fromResponse(deviceInfoListJson.getJSONObject(i)));
                }
            }
            notifyCompletionListeners(true, deviceInfoList, null);
        } catch (Exception e) {
            LogManager.log(e);
            notifyCompletionListeners(false, null, e.getMessage());
        }
    }

    @Override
    public void execute() {
        LogManager.log("Executing %s,\nparams: %s", this, getParamsJsonString());
        super.execute();
    }

    @Override
    public void setResponse(JSONObject response) {
        super.setResponse(response);
        logServerResponse();
    }

    private void notifyCompletionListeners(boolean isSuccess, List<AdyenManager.DeviceInfo> deviceInfoList, String message) {
        if (mListener != null) {
            mListener.onCompleted(isSuccess, deviceInfoList, message);
        }
    }
}
