/*
 * Fills a kitchen-style label for one order item from the item, its order and the current
 * ReceiptSettings: date, order type, register, an "(n of m)" index, item name, HTML item details,
 * customer first name, a "#" tag and an optional QR code. The child views are looked up once in
 * onFinishInflate, so fillWithModel works only on an instance inflated from a layout that holds
 * those ids. setReceiptSettings and enableQRCode must be called before fillWithModel, because
 * fillWithModel reads both to pick the index numbers, the font size and whether the QR container
 * is shown.
 */
package com.velmeren.UI.Modules.Register.Subpages.Orders.Detail;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.Devices.Printer.ReceiptPrinting;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.HtmlTextBuilder;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LogManager;

public class OrderDetailsLabel extends LinearLayout {

    /**
     * Each constructor starts this with a default ReceiptSettings, and setReceiptSettings replaces
     * it; fillWithModel reads the index, offset, item count, font sizes and item description rules
     * from it.
     */
    private ReceiptSettings mSettings;

    private TextView mOrderDateTextView;
    private TextView mOrderTypeTextView;
    private TextView mRegisterNameTextView;
    private TextView mTableNumberTextView;
    private TextView mItemIndexTextView;
    private TextView mItemNameTextView;
    private TextView mItemDetailsTextView;
    private TextView mCustomerNameTextView;
    private View mSeparator;
    private FrameLayout mQrContainer;
    /**
     * Once set by enableQRCode it stays true for this view, because nothing shown resets it; it
     * selects the QR font size and makes the QR container visible.
     */
    private boolean hasQRCode = false;


    public OrderDetailsLabel(Context context) {
        super(context);
        mSettings = new ReceiptSettings();
    }

    public OrderDetailsLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSettings = new ReceiptSettings();
    }

    public OrderDetailsLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSettings = new ReceiptSettings();
    }

    public void setReceiptSettings(ReceiptSettings settings) {
        mSettings = settings;
    }
    public void enableQRCode() {
        hasQRCode = true;
    }

    /**
     * Runs from onFinishInflate, so for a label built in code without inflation these fields stay
     * null and fillWithModel would fail on the first setText.
     */
    private void setup() {
        mOrderDateTextView = (TextView)findViewById(R.id.orderDate);
        mOrderTypeTextView = (TextView)findViewById(R.id.orderType);
        mRegisterNameTextView = (TextView)findViewById(R.id.registerName);
        mItemIndexTextView = (TextView)findViewById(R.id.itemIndex);
        mItemNameTextView = (TextView)findViewById(R.id.itemName);
        mItemDetailsTextView = (TextView)findViewById(R.id.itemInfo);
        mTableNumberTextView = (TextView)findViewById(R.id.orderTag);
        mCustomerNameTextView = (TextView)findViewById(R.id.customerName);
        mSeparator = findViewById(R.id.separator);
        mQrContainer = (FrameLayout) findViewById(R.id.qr_side_container);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setup();
    }

    /**
     * Does nothing when either argument is null, leaving whatever the label showed before.
     */
    public void fillWithModel(DBOrderItem item, DBOrder order) {
        if (item == null || order == null) return;

        // The index is 1-based and shifted by the offset, and the total includes the offset; for
        // example, offset 2, print index 0 and 5 printable items give "(3 of 7*)", where the
        // asterisk marks a nonzero offset.
        int indexOffset = mSettings.getPrintIndexOffset();
        String indexMark = indexOffset > 0 ? "*" : "";
        String index = String.format("(%s of %s%s)", mSettings.getPrintIndex() + indexOffset + 1, indexOffset + mSettings.getPrintableItemsCount(), indexMark);

        DBOrderType orderType = order.getOrderType();
        String orderTypeName = orderType != null ? orderType.toString() : "";

        DBCustomer customer = order.getCustomer();
        String customerName = customer != null ? customer.firstName : "";

        String itemName = item.getKitchenName();

        String orderDate = order.getFormattedOrderDate(false);
        String kitchenNotes = order.getFormattedNotes(order.getKitchenNotes());
        // Falls back to the device's user-defined name when the order has no finalized register
        // name.
        String registerName = TextUtils.isEmpty(order.finalizedRegisterName) ? ICDevice.getUserDefinedName() : order.finalizedRegisterName;
        String itemInfo = item.getOrderItemDescriptionForReceiptSettings(mSettings);
        // Kitchen notes follow the item description after a blank line, and only when there are
        // notes.
        if (!TextUtils.isEmpty(kitchenNotes)) {
            itemInfo += "\n\n" + kitchenNotes;
        }
        // Html.fromHtml treats plain newlines as whitespace, so they become <br/> to keep the line
        // breaks.
        itemInfo = itemInfo.replace("\n", "<br/>");

        String orderTag = order.getOrderReference();
        // Without an order reference, the tag is the first three characters of the mobile id (all
        // of a shorter id).
        if (TextUtils.isEmpty(orderTag)) {
            orderTag = order.mobileId.toString();
            orderTag = orderTag.substring(0, Math.min(3, orderTag.length()));
        }

        mOrderDateTextView.setText(orderDate);
        mOrderTypeTextView.setText(orderTypeName);
        mRegisterNameTextView.setText(registerName);
        mItemIndexTextView.setText(index);
        mItemNameTextView.setText(itemName);
        mItemDetailsTextView.setText(Html.fromHtml(itemInfo, null, HtmlTextBuilder.getTagHandler()));
        mCustomerNameTextView.setText(customerName);
        // The tag is shown with a "#" prefix, for example "#A1B" from a mobile id starting with
        // "A1B".
        mTableNumberTextView.setText(String.format("#%s", orderTag));

        float density = ICDevice.getScreenDensity();

        // Falls back to 23 dp when the chosen setting is zero or negative. The details line is
        // drawn 2 dp smaller than the others, so 23 gives 21.
        int itemFontSize = hasQRCode ? mSettings.getQRFontSize() : mSettings.getFontSize();
        itemFontSize = (itemFontSize > 0) ? itemFontSize : 23;
        mOrderDateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) itemFontSize);
        mOrderTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) itemFontSize);
        mRegisterNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) itemFontSize);
        mItemIndexTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) itemFontSize);
        mItemNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) itemFontSize);
        mItemDetailsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) itemFontSize - 2);
        mCustomerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) itemFontSize);
        mTableNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) itemFontSize);

        // The separator is 2 dp converted to pixels and truncated; for example, a density of 1.5
        // gives 3 px.
        mSeparator.getLayoutParams().height = (int)(2 * density);

        // The QR image goes into the container's first child, which is cast to ImageView. A null
        // QR string leaves the previous image in place, and a generation error is only logged, so
        // the label still fills.
        if(hasQRCode) {
            mQrContainer.setVisibility(VISIBLE);
            String qrString = item.getQrStringIfNeeded();
            if (qrString != null) {
                LogManager.logWithPrefix("QRCodeGeneration", "Printing QR string for item: %s, : %s", item, qrString);
                try {
                    ((ImageView) mQrContainer.getChildAt(0)).setImageBitmap(ReceiptPrinting.createBarcodeBitmap(qrString, DBReceiptDesignerSettings.BarcodeState.Qrcode));
                } catch (Exception e) {
                    LogManager.logWithPrefix("QRCodeGeneration", "Generated QR error: %s for string: %s", e.getMessage(), qrString);
                }
            }
        } else {
            mQrContainer.setVisibility(GONE);
        }

        // Requests a redraw so the new texts, sizes and visibility are drawn.
        invalidate();
    }
}
