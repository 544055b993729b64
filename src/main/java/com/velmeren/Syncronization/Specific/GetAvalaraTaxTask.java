/*
 * Posts an order's lines to the back office for tax calculation and hands the answer to a
 * listener. fromOrder turns the order into the request, whose JSON forms the POST body. The
 * answer's data object is read back into the same shape with each line's tax filled in and passed
 * on as success, while a request error or missing data reports failure with a message. stop
 * detaches the listener, so a late answer is dropped.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Has the back office calculate an order's tax with Avalara. The order's lines are sent with their
 * discounted amounts, and the tax of each line comes back under the line's mobile id.
 */
public class GetAvalaraTaxTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "avalara/tax";

    public interface GetAvalaraTaxCompletionListener {
        void onGetAvalaraTaxCompleted(boolean success, String errorMessage, AvalaraOrderInfo orderInfo);
    }

    /**
     * Serves both as the request and as the parsed answer, so its field names must match on both
     * sides.
     */
    public static class AvalaraOrderInfo {
        public Long orderMobileId;
        public Integer customerId;
        public ArrayList<AvalaraItem> items = new ArrayList<>();

        public static AvalaraOrderInfo fromOrder(DBOrder order) {
            AvalaraOrderInfo info = new AvalaraOrderInfo();
            info.orderMobileId = order.mobileId;
            info.customerId = order.customerId;
            for (DBOrderItem orderItem : order.getItems()) {
                AvalaraItem item = new AvalaraItem();
                item.id = orderItem.mobileId;
                item.sku = orderItem.sku;
                item.quantity = orderItem.quantity;
                // The amount sent is the line's subtotal after discounts, so tax is calculated on
                // the discounted amount.
                item.amount = orderItem.getDiscountedSubtotal();
                info.items.add(item);
            }
            return info;
        }
    }

    /**
     * Gives each line's tax to the order item by the line's mobile id; tax stays null until it is
     * filled from the answer.
     */
    public static class AvalaraItem implements DBOrderItem.ItemTaxProvider {
        public Long id;
        public String sku;
        public double quantity;
        public double amount;
        public Double tax;

        @Override
        public Long getId() {
            return id;
        }

        @Override
        public Double getTax() {
            return tax;
        }
    }

    private final AvalaraOrderInfo mOrderInfo;
    private GetAvalaraTaxCompletionListener mListener;

    public GetAvalaraTaxTask(AvalaraOrderInfo orderInfo, GetAvalaraTaxCompletionListener listener) {
        // No parameters are given here; the body comes from getRequestBody instead.
        super(Request.Method.POST, mResourceUrl, null);
        mOrderInfo = orderInfo;
        mListener = listener;
    }

    @Override
    protected String getRequestBody() {
        return JsonParser.toJson(mOrderInfo);
    }

    @Override
    public void stop() {
        // Cleared before stopping, so a reply that still arrives finds no listener.
        mListener = null;
        super.stop();
    }

    @Override
    protected void onError(Exception error) {
        notifyCompletionListener(false, error.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        AvalaraOrderInfo result = data != null ? JsonParser.fromJson(data.toString(), AvalaraOrderInfo.class) : null;
        // Missing data or a null items list counts as failure with the localized no-data message.
        if (result == null || result.items == null) {
            notifyCompletionListener(false, LocalizationManager.getString(R.string.error_no_data), null);
            return;
        }
        notifyCompletionListener(true, null, result);
    }

    private void notifyCompletionListener(boolean success, String error, AvalaraOrderInfo orderInfo) {
        // Read once, so the null check and the call use the same listener.
        GetAvalaraTaxCompletionListener listener = mListener;
        if (listener != null) {
            listener.onGetAvalaraTaxCompleted(success, error, orderInfo);
        }
    }
}
