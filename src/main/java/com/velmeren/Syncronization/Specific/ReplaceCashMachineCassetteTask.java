/*
 * Posts a kiosk device id and the kind of cash machine whose cassette was replaced, then reports
 * success, or the error message, to the listener together with the task itself.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tells the back office that a cassette of a self-checkout kiosk's cash machine was replaced, so
 * that its cash count starts over.
 */
public class ReplaceCashMachineCassetteTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "location/selfcheckout/devices/cassette";

    /**
     * The back office receives the numeric id, not the name, as cashMachineType, so these numbers
     * must stay as they are.
     */
    public enum CashMachineType {
        BillAcceptor(1),
        BillDispenser(2),
        CoinDispenser(3);

        private final int id;

        CashMachineType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public interface ReplaceCashMachineCassetteCompletionListener {
        void onReplaceCashMachineCassetteCompleted(ReplaceCashMachineCassetteTask task, boolean success, String errorMessage);
    }

    private final CashMachineType mType;
    private final ReplaceCashMachineCassetteCompletionListener mListener;

    /**
     * The type is kept as well as sent, so a listener serving several tasks can ask getType which
     * cassette's call finished.
     */
    public ReplaceCashMachineCassetteTask(Integer kioskDeviceId, CashMachineType type, ReplaceCashMachineCassetteCompletionListener listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(kioskDeviceId, type));
        mType = type;
        mListener = listener;
    }

    private static Map<String, Object> prepareParams(Integer kioskDeviceId, CashMachineType type) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", kioskDeviceId);
        params.put("cashMachineType", type.getId());
        return params;
    }

    public CashMachineType getType() {
        return mType;
    }

    @Override
    protected void onError(Exception error) {
        notifyCompletionListener(false, error.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        // Any valid JSON answer means success; its content is not read.
        notifyCompletionListener(true, null);
    }

    private void notifyCompletionListener(boolean success, String error) {
        // With a null listener the task still runs but reports to no one.
        if (mListener != null) {
            mListener.onReplaceCashMachineCassetteCompleted(this, success, error);
        }
    }
}
