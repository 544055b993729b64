/*
 * Renders an order's customer name, customer phone, order number and a barcode of that number into
 * a small layout, so the print path can screenshot it as a label bitmap. The child views are
 * looked up when inflation finishes, so fillWithModel needs an inflated instance. Call
 * setReceiptSettings before fillWithModel, because the settings decide the barcode style and the
 * font size.
 */
package com.velmeren.UI.Modules.Register.Subpages.Orders.Detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Devices.Printer.ReceiptPrinting;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.R;

public class OrderBarcodeLabel extends LinearLayout {
    /**
     * Starts as a fresh settings object, so fillWithModel can read the barcode state and font size
     * even if setReceiptSettings is never called.
     */
    private ReceiptSettings mSettings = new ReceiptSettings();

    public OrderBarcodeLabel(Context context) {
        super(context);
    }

    public OrderBarcodeLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderBarcodeLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView mCustomerNameTextView;
    private TextView mCustomerPhoneTextView;
    private ImageView mBarcodeImageView;
    private TextView mOrderNumberTextView;

    public void setReceiptSettings(ReceiptSettings settings){
        mSettings = settings;
    }

    private void setup() {
        mCustomerNameTextView = (TextView)findViewById(R.id.customerName);
        mCustomerPhoneTextView = (TextView)findViewById(R.id.customerPhone);
        mBarcodeImageView = (ImageView)findViewById(R.id.barcodeImageView);
        mOrderNumberTextView = (TextView)findViewById(R.id.orderNumber);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views can only be found once the layout has inflated them, so the lookups run here
        // rather than in a constructor.
        setup();
    }

    public void fillWithModel(DBOrder order){
        if (order == null) {
            return;
        }
        DBCustomer customer = order.getCustomer();
        // A missing customer gives an empty name and phone instead of a failure, and the empty
        // phone then hides its row below.
        String customerName = (customer != null) ? customer.getFullName(false) : "";
        String customerPhone = (customer != null) ? customer.getContactPhone(false) : "";
        String orderNumber = String.valueOf(order.getOrderId());
        mCustomerNameTextView.setText(customerName);
        mCustomerPhoneTextView.setText(customerPhone);
        // The number is wrapped in asterisks and spaces; for example, order id 1042 is shown as "*
        // 1042 *".
        mOrderNumberTextView.setText(String.format("* %s *", orderNumber));
        mCustomerPhoneTextView.setVisibility(TextUtils.isEmpty(customerPhone) ? GONE : VISIBLE);

        // The barcode encodes the same digits shown in the text line. If no bitmap comes back, the
        // image view keeps whatever it already showed.
        Bitmap orderBarcode = ReceiptPrinting.createBarcodeBitmap(orderNumber, mSettings.getBarcodeState());
        if(orderBarcode != null){
            mBarcodeImageView.setImageBitmap(orderBarcode);
        }

        //Override zero font size setting
        float fontSize = mSettings.getFontSize() > 0 ? mSettings.getFontSize() : 23;
        // A settings font size of zero or less falls back to 23. The size is applied in dp to the
        // name and phone only, so the order number keeps its size from the layout.
        mCustomerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        mCustomerPhoneTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        invalidate();
    }
}
