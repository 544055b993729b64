/*
 * Renders the bottom part of an order receipt or order detail screen: monetary totals, taxes,
 * payments, tips, reward points, payment notes, signature, barcode and tee-sheet details. A caller
 * sets the receipt settings and the visible-field mask, then passes an OrderFooterInfo built from
 * a DBOrder to fillWithOrderFooterInfo. That method writes values into the inflated views. It then
 * derives visibility from the render mode and receipt type, attaches list adapters and fills the
 * bottom block. Some state is passed between these steps through view tags and the hidden-discount
 * field, so their order matters.
 */
package com.velmeren.UI.Modules.Register.Subpages.Orders.Detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderTax;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.DB.Models.DBTip;
import com.velmeren.DB.Models.DBTipSettings;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.ReceiptPrinting;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.TeeSheet.TeeSheetCheckIn;
import com.velmeren.Syncronization.Specific.TeeSheet.TeeSheetCustomer;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class OrderDetailsFooter extends LinearLayout {

    /**
     * View references are looked up once in setup. Several are null-checked before use, so a
     * layout given to the int constructor may leave those out. The rest are dereferenced directly
     * and must exist in any layout used.
     */
    protected View mDividerView;
    protected TextViewFormItem mSubtotalItem;
    protected TextViewFormItem mDiscountItem;
    protected ListView mTaxesListView;
    protected ListView mIncludedTaxesListView;
    protected TextViewFormItem mServiceFeeItem;
    protected TextViewFormItem mTipsItem;
    protected TextViewFormItem mTotalItem;
    protected TextViewFormItem mEarnedRewardPointsItem;
    protected TextViewFormItem mRedeemedRewardPointsItem;
    protected TextViewFormItem mPaidBalanceItem;
    protected TextViewFormItem mBalanceDueItem;
    protected TextView mPaymentDescriptionTextView;
    protected TextView mSumupFiscalizationInfoTextView;
    protected TextView mNotesText;
    protected ListView mTipsListView;
    protected TextView mTeeSheetCourseInfoTextView;
    protected TextView mTeeSheetTeeTimeTextView;
    protected TextView mTeeSheetPlayersInfoTextView;
    protected TextView mTeeSheetCaptainNameTextView;
    protected TextView mTipsTitleTextView;
    protected View mTeeSheetDetailsContainer;
    protected TextView mOrderNumberTextView;
    protected ImageView mSignatureImageView;
    protected TextView mSignatureText;
    protected View mBottomLayout;
    protected ImageView mBarcodeImageView;
    protected TextView mReceiptTypeTextView;
    protected ImageView mReceiptFooterImageView;
    protected TextView mReceiptTextTextView;
    protected TextView mTotalItemsCount;
    protected TextView mBigReferenceNumberItem;

    private ListView mPaymentsListView;

    /**
     * Bit flags for setVisibleTotalFields. Each one owns a single bit, from 1 for SUB_TOTAL up to
     * 1024 for PAYMENTS, so they can be OR-ed together. For example, SUB_TOTAL | TOTAL is 33; with
     * that mask, isFieldVisible(DISCOUNT) gives 2 & 33 = 0 and the discount row is hidden.
     */
    static public int SUB_TOTAL = 1 << 0;
    static public int DISCOUNT = 1 << 1;
    static public int TIP = 1 << 2;
    static public int SERVICE_FEE = 1 << 3;
    static public int SERVICE_DISCOUNT = 1 << 4;
    static public int TOTAL = 1 << 5;
    static public int EARNED_REWARDS = 1 << 6;
    static public int REDEEMED_REWARDS = 1 << 7;
    static public int PAID_BALANCE = 1 << 8;
    static public int TAXES = 1 << 9;
    static public int PAYMENTS = 1 << 10;
    /**
     * Integer.MAX_VALUE has all 31 low bits set, so every flag above tests as visible with this
     * mask.
     */
    static public final int ALL_FIELDS = Integer.MAX_VALUE;

    /**
     * Field initializers run before the constructor bodies, so this default is in place unless the
     * int constructor replaces it before calling setup.
     */
    private int mLayoutResId = R.layout.view_order_detail_footer;
    /**
     * Layout used for every row of the taxes, tips and payments lists. It is read when a row is
     * inflated, not when an adapter is created.
     */
    private int mPaymentInfoItemResId = R.layout.order_detail_text_view_form_item;
    /**
     * Starts with every flag visible. Balance due has no flag here and is never masked.
     */
    private int mVisibleTotalFields = ALL_FIELDS;

    /**
     * Written only when a print render hides the discount. showTotalInfo and updateItemsVisibility
     * read it after that, and it keeps its last value on later fills that do not hide the
     * discount.
     */
    double mHidedDiscountAmount = 0.0f;
    /**
     * Default settings, used until setReceiptSettings is called. Nearly every branch below reads
     * render mode, receipt type or print index from here.
     */
    private ReceiptSettings mSettings = new ReceiptSettings();

    /**
     * Snapshot of the footer's amounts, taken from one order. fillWithOrderFooterInfo reads the
     * amounts from here, and reads everything else straight from the held order.
     */
    public static class OrderFooterInfo {

        public double subTotal;
        public double discount;
        public double tips;
        public double serviceFee;
        public String serviceFeeName;
        public double serviceDiscount;
        public String serviceDiscountName;
        public double fee;
        public double tax;
        public double total;
        public String sumupFiscalizationInfo;

        /**
         * The order the amounts came from. The footer also reads taxes, payments, tips, signature
         * and custom attributes from it.
         */
        public final DBOrder order;

        /**
         * The only way to get an instance: the constructor is private, and this factory fills
         * every amount from the order before returning.
         */
        public static OrderFooterInfo create(DBOrder order) {
            OrderFooterInfo info = new OrderFooterInfo(order);

            info.fillWithOrder(order);

            return info;
        }

        private OrderFooterInfo(DBOrder order) {
            this.order = order;
        }

        /**
         * Copies the order's amounts into the snapshot. The subtotal is the pre-tax one, and the
         * discount and tips are taken as stored on the order.
         */
        protected void fillWithOrder(DBOrder order) {
            this.serviceFee = order.getServiceFee();
            // The service fee row is titled with the company's current CDP name type, not a fixed
            // label.
            this.serviceFeeName = DBCompany.CdpNameType.getCurrentType().toString();
            this.subTotal = order.subtotalExclTax;
            this.discount = order.discount;
            // Both are zeroed here, so the tag fillWithOrderFooterInfo puts on the taxes list is
            // 0. In that case setupTaxesList adds its summary tax row only when the order has no
            // remaining taxes.
            this.fee = 0;
            this.tax = 0;
            this.tips = order.tips;
            // Total is the charge total plus the service fee. For example, a charge total of 20.00
            // with a 1.50 service fee gives 21.50.
            this.total = Money.add(order.getChargeTotal(), this.serviceFee);
            this.sumupFiscalizationInfo = order.getCustomAttributes().sumupFiscalizationInfo;
        }
    }

    /**
     * Every constructor ends in setup, which inflates the layout into this view and binds all view
     * fields.
     */
    public OrderDetailsFooter(Context context) {
        super(context);
        setup();
    }

    /**
     * Sets the layout before setup, so the given resource is the one inflated. The other
     * constructors always use the default footer layout.
     */
    public OrderDetailsFooter(Context context, int layoutResId) {
        super(context);
        mLayoutResId = layoutResId;
        setup();
    }

    public OrderDetailsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public OrderDetailsFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    /**
     * Only rows inflated after this call use the new layout. Set it before fillWithOrderFooterInfo
     * attaches the adapters.
     */
    public void setPaymentInfoItemResId(int paymentInfoItemResId) {
        mPaymentInfoItemResId = paymentInfoItemResId;
    }

    /**
     * Call before fillWithOrderFooterInfo. The render mode, receipt type, print index, printer and
     * field visibility all come from these settings while filling.
     */
    public void setReceiptSettings(ReceiptSettings settings) {
        mSettings = settings;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }

    /**
     * Takes an OR of the flag constants. The mask is checked in updateItemsVisibility, so it must
     * be set before filling.
     */
    public void setVisibleTotalFields(int fields) {
        mVisibleTotalFields = fields;
    }

    /**
     * Inflates with this view as root, so the layout's children are added here and findViewById
     * searches them. Views missing from the layout come back null.
     */
    private void setup() {
        inflate(getContext(), getLayoutResId(), this);
        mDividerView = findViewById(R.id.dividerLine);
        mNotesText = (TextView)findViewById(R.id.notesText);
        mSubtotalItem = (TextViewFormItem)findViewById(R.id.subtotalItem);
        mDiscountItem = (TextViewFormItem)findViewById(R.id.discountItem);
        mTaxesListView = (ListView)findViewById(R.id.taxesListView);
        mIncludedTaxesListView = (ListView)findViewById(R.id.includedTaxesListView);
        mTipsItem = (TextViewFormItem)findViewById(R.id.tipsItem);
        mServiceFeeItem = (TextViewFormItem)findViewById(R.id.serviceFeeItem);
        mTotalItem = (TextViewFormItem)findViewById(R.id.totalItem);
        mEarnedRewardPointsItem = (TextViewFormItem)findViewById(R.id.earnedRewardPointsItem);
        mRedeemedRewardPointsItem = (TextViewFormItem)findViewById(R.id.redeemedRewardPointsItem);
        mPaidBalanceItem = (TextViewFormItem)findViewById(R.id.paidBalanceItem);
        mBalanceDueItem = (TextViewFormItem)findViewById(R.id.balanceDueItem);
        mPaymentDescriptionTextView = (TextView)findViewById(R.id.paymentDescription);
        mSumupFiscalizationInfoTextView = (TextView)findViewById(R.id.sumupFiscalizationInfo);
        mPaymentsListView = (ListView)findViewById(R.id.paymentsListView);
        mTipsTitleTextView = (TextView) findViewById(R.id.tipsTitleTextView);
        mTipsListView = (ListView)findViewById(R.id.tipsListView);
        mBottomLayout = findViewById(R.id.bottom_layout);
        mReceiptTextTextView = (TextView)findViewById(R.id.receiptText);
        mTeeSheetDetailsContainer = findViewById(R.id.teeSheetDetails);
        mTeeSheetCourseInfoTextView = (TextView) findViewById(R.id.courseInfoTextView);
        mTeeSheetTeeTimeTextView = (TextView) findViewById(R.id.teeTimeTextView);
        mTeeSheetPlayersInfoTextView = (TextView) findViewById(R.id.playersInfoTextView);
        mTeeSheetCaptainNameTextView = (TextView) findViewById(R.id.captainNameTextView);
        mBarcodeImageView = (ImageView)findViewById(R.id.barcodeImageView);
        mOrderNumberTextView = (TextView)findViewById(R.id.orderNumber);
        mReceiptTypeTextView = (TextView)findViewById(R.id.receiptType);
        mSignatureImageView = (ImageView)findViewById(R.id.signatureImageView);
        mSignatureText = (TextView)findViewById(R.id.signatureText);
        mTotalItemsCount = (TextView)findViewById(R.id.totalItemsCount);
        mBigReferenceNumberItem = (TextView)findViewById(R.id.referenceNumber);
        mReceiptFooterImageView = (ImageView)findViewById(R.id.custom_footer_image_view);

        // The total row is always bold, in both title and value, whatever the layout's default
        // style.
        mTotalItem.getTitleTextView().setTypeface(null, Typeface.BOLD);
        mTotalItem.getValueTextView().setTypeface(null, Typeface.BOLD);
    }

    /**
     * Fills the whole footer for one order. It writes the values first and sets view tags that
     * later steps read back. Then it sets visibility, attaches the three list adapters, and fills
     * the bottom block last.
     */
    public void fillWithOrderFooterInfo(OrderFooterInfo info) {
        DBCompany company = DBCompany.currentCompany();
        // With no current company nothing is filled, and the views keep whatever they showed
        // before.
        if (company == null) {
            return;
        }
        DBOrder order = info.order;
        boolean isCdpOrder = order.isCdpEnabled() || order.forceApplyCdp();
        // The CDP amount is shown as a service fee only when the company does not treat CDP as a
        // discount, the order uses CDP (enabled or forced), and the fee is non-zero.
        boolean cdpIsServiceFee = !DBCompany.isCdpDiscount() && isCdpOrder && info.serviceFee != 0;
        boolean isPrintMode = ReceiptSettings.RenderMode.isPrintMode(mSettings.getRenderMode());
        boolean isMerchantCopy = mSettings.getReceiptType() == ReceiptSettings.ReceiptType.MERCHANT_COPY;

        // hidden discount is left out of printed receipts other than the merchant copy
        boolean hideDiscount = isPrintMode && !isMerchantCopy;

        // Example: with a 5.00 discount and 2.00 of it hidden, a customer copy print shows 3.00.
        // The hidden amount is also stored for the subtotal and visibility steps.
        double orderDiscount = info.discount;
        if (hideDiscount) {
            mHidedDiscountAmount = order.getHiddenDiscountAmount();
            orderDiscount = Money.roundToCents(info.discount - mHidedDiscountAmount);
        }

        mDiscountItem.setValue(Money.formatCurrency(orderDiscount));

        // The tag carries the extra tax amount to setupTaxesList, which unboxes it as a Double.
        // That call must come after this line, or the null tag would throw on unboxing.
        mTaxesListView.setTag(info.tax + info.fee);

        mServiceFeeItem.setValue(Money.formatCurrency(info.serviceFee));
        // Stores whether the service fee row should be hidden. updateItemsVisibility casts the tag
        // back to Boolean, so it depends on this line running first.
        mServiceFeeItem.setTag(!cdpIsServiceFee);
        mServiceFeeItem.setTitle(info.serviceFeeName);

        showTipsInfo(info);
        showTotalInfo(info, hideDiscount);

        DBLoyaltyProgram loyaltyProgram = DBLoyaltyProgram.currentProgram();
        boolean showLoyaltyPoints = (loyaltyProgram != null && loyaltyProgram.showPointsOnCustomerReceipts);
        // The reward row title says points only when a loyalty program exists and shows points on
        // customer receipts. Otherwise it uses the generic rewards wording.
        mEarnedRewardPointsItem.setTitle(LocalizationManager.getString(showLoyaltyPoints ? R.string.receipt_estimated_reward_points : R.string.receipt_estimated_rewards));

        mEarnedRewardPointsItem.setValue(DBLoyaltyProgram.formatReward(order.earnedRewardPoints, false));
        mRedeemedRewardPointsItem.setValue(DBLoyaltyProgram.formatReward(order.rewardPoints, true));

        mPaidBalanceItem.setValue(Money.formatCurrency(order.frwdBalance));
        mBalanceDueItem.setValue(Money.formatCurrency(order.balance));

        String bodyInfo = "";
        // The payment description is built here only for credit card slips. The bottom block
        // builds it for check prints.
        if (mSettings.getReceiptType() == ReceiptSettings.ReceiptType.CREDIT_CARD_SLIP) {
            bodyInfo += getPaymentDescriptionHtmlForOrder(order);
        }

        if (mPaymentDescriptionTextView != null) {
            mPaymentDescriptionTextView.setText(Html.fromHtml(bodyInfo));
        }

        if (mSumupFiscalizationInfoTextView != null) {
            mSumupFiscalizationInfoTextView.setText(
                    info.sumupFiscalizationInfo);
        }

        // Runs after the payment description text is set, because it hides that view when its text
        // is empty.
        updateItemsVisibility(order);
        setupTaxesList(order);
        setupPaymentList(order);
        setupTipsList(order);

        // Last step, because it overwrites the order number text that updateItemsVisibility has
        // just adjusted.
        updateBottomInfo(order);
    }

    /**
     * Protected hook, so a subclass can present tips differently. The base version only formats
     * the tip amount.
     */
    protected void showTipsInfo(OrderFooterInfo info) {
        mTipsItem.setValue(Money.formatCurrency(info.tips));
    }

    /**
     * Same as the two-argument form, with the hidden discount left in.
     */
    protected void showTotalInfo(OrderFooterInfo info) {
        showTotalInfo(info, false);
    }

    /**
     * Sets the subtotal and total values and the item-count line. When hideDiscount is true, the
     * subtotal is reduced by the hidden discount amount stored earlier.
     */
    protected void showTotalInfo(OrderFooterInfo info, boolean hideDiscount) {
        // Under the Canadian French default locale, the total title gets a "chèque" prefix and is
        // upper-cased, and the subtotal title is upper-cased.
        if (Locale.getDefault().equals(Locale.CANADA_FRENCH)) {
            mTotalItem.setTitle("chèque".concat(" ").concat(mTotalItem.getTitle().toUpperCase()));
            mSubtotalItem.setTitle(mSubtotalItem.getTitle().toUpperCase());
        }
        // Example: a 50.00 subtotal with 2.00 of hidden discount prints as 48.00. The total is not
        // adjusted here.
        double subTotal = info.subTotal;
        if (hideDiscount) {
            subTotal = Money.roundToCents(subTotal - mHidedDiscountAmount);
        }
        mSubtotalItem.setValue(Money.formatCurrency(subTotal));
        mTotalItem.setValue(Money.formatCurrency(info.total));

        // The item-count line is optional in layouts. Without it, only subtotal and total are set.
        if (mTotalItemsCount == null) return;

        // Gift card slips leave the count blank rather than show a number.
        if (mSettings.getReceiptType() == ReceiptSettings.ReceiptType.GIFT_CARD_SLIP) {
            mTotalItemsCount.setText("");
            return;
        }

        // Kitchen prints use the plural item format, and other renders use the items-sold format.
        // Both use the printable item count from the settings.
        boolean isKitchenPrint = mSettings.getRenderMode() == ReceiptSettings.RenderMode.KITCHEN_PRINT;
        int totalItems = mSettings.getPrintableItemsCount();

        String totalLabel1 = LocalizationManager.getQuantityString(com.velmeren.isskit.R.plurals.items_format, totalItems, totalItems);
        String totalLabel2 = LocalizationManager.getString(R.string.items_sold_format, totalItems);
        mTotalItemsCount.setText(isKitchenPrint ? totalLabel1 : totalLabel2);
    }

    /**
     * Fills the bottom block: order barcode label, footer text, payment slips, signature, footer
     * image, barcode image, receipt type and tee-sheet details. It does nothing without a current
     * company, an order or a bottom layout.
     */
    @SuppressWarnings("deprecation")
    private void updateBottomInfo(DBOrder order) {
        DBCompany company = DBCompany.currentCompany();
        if (company == null || order == null || mBottomLayout == null) {
            return;
        }

        ReceiptSettings.ReceiptType receiptType = mSettings.getReceiptType();
        boolean isPrintMode = ReceiptSettings.RenderMode.isPrintMode(mSettings.getRenderMode());

        // The label falls back to the order id when there is no barcode. For example, order 1234
        // with no barcode shows "* 1234 *".
        String barcode = order.getBarcode();
        String orderId = String.valueOf(order.getOrderId());
        String barcodeLabel = String.format("* %s *", barcode != null ? barcode : orderId);
        mOrderNumberTextView.setText(barcodeLabel);

        String receiptFooterText = "";
        String bodyInfo = "";
        // The body HTML is built in order: check payment description, credit card slips, then the
        // company receipt text. Only a check print adds the payment description at this point.
        if (mSettings.getRenderMode() == ReceiptSettings.RenderMode.CHECK_PRINT) {
            bodyInfo += getPaymentDescriptionHtmlForOrder(order);
        }

        // Returns an empty string unless the render mode is receipt print.
        bodyInfo += getCreditCardSlipsHtmlForOrder(order);

        // The company receipt text is added only in print modes, wrapped in line breaks.
        if (company.receiptText != null && isPrintMode) {
            // Newlines become <br/> and spaces become &nbsp; because Html.fromHtml would otherwise
            // collapse the company's line breaks and runs of spaces.
            receiptFooterText = "<br/>" + company.receiptText.replace("\n", "<br/>").replace(" ", "&nbsp;") + "<br/>";
        }

        bodyInfo += receiptFooterText;

        // Null unless it is a receipt print of a type that needs a signature line, a payment
        // carries a signature, and the signature decodes.
        final Bitmap signatureBitmap = getSignature(order);

        // Uses the company footer image when one exists. Otherwise the image view is hidden;
        // updateItemsVisibility has already set its visibility based on the field settings.
        if (mReceiptFooterImageView != null) {
            Bitmap footerReceiptImage = company.getReceiptFooterImage();
            if (footerReceiptImage != null) {
                mReceiptFooterImageView.setImageBitmap(footerReceiptImage);
            } else {
                mReceiptFooterImageView.setVisibility(View.GONE);
            }
        }

        // Both checks search the assembled HTML. If a slip already says the signature was captured
        // electronically, or already has a dotted line, the separate signature view is not added.
        boolean isSignatureCaptured = bodyInfo.contains("SIGNATURE CAPTURED ELECTRONICALLY");
        boolean isSignatureLineExists = bodyInfo.contains(".....");
        boolean isSignatureRequired = company.enableCreditCardSignature
                && mSettings.getRenderMode() == ReceiptSettings.RenderMode.RECEIPT_PRINT
                && receiptType.isSignatureLineRequired();
        // The separate signature shows when a bitmap exists. Without a bitmap, it shows as a blank
        // line when none is in the body, signatures are required for this receipt print, and the
        // order has signature-based payments.
        boolean isSignatureVisible = signatureBitmap != null || (!isSignatureLineExists && isSignatureRequired && order.hasSignatureBasedPayments());

        // Both views are only made visible here and never hidden in this method. A reused footer
        // keeps them visible from an earlier fill.
        if (isSignatureVisible && !isSignatureCaptured) {
            mSignatureImageView.setVisibility(VISIBLE);
            if (signatureBitmap != null) {
                mSignatureImageView.setImageBitmap(signatureBitmap);
            }
            mSignatureText.setVisibility(VISIBLE);
            mSignatureText.setText(String.format(".......................................\n%s", DBCompany.getSignatureLineText()));
        }

        // Turns literal backslash-n pairs in the stored HTML into real newline characters before
        // parsing.
        bodyInfo = bodyInfo.replace("\\n", "\n");

        // The image getter is called for each img tag. Only tags whose source starts with the
        // electronic-signature marker get the signature drawable; the others get null.
        Spanned bodyHtml = Html.fromHtml(bodyInfo, source -> getAdjustedSignatureDrawable(signatureBitmap, source), null);
        mReceiptTextTextView.setText(bodyHtml);

        // The barcode is drawn only in print modes. Its content is the order barcode if there is
        // one, then the gift card code (only for digital gift card slips), then the order id.
        if (isPrintMode) {
            boolean isGiftCardSlip = receiptType == ReceiptSettings.ReceiptType.GIFT_CARD_SLIP;
            boolean isDigitalGiftCardSupported = company.getGiftCardProvider().isDigitalCardSupported() && isGiftCardSlip;
            String giftCardCode = isDigitalGiftCardSupported ? mSettings.getGiftCardCode() : null;
            String barcodeContent = barcode != null ? barcode : ( giftCardCode == null ? orderId : giftCardCode );

            Bitmap barcodeBmp = ReceiptPrinting.createBarcodeBitmap(barcodeContent, mSettings.getBarcodeState());
            if (barcodeBmp != null) {
                mBarcodeImageView.setImageBitmap(barcodeBmp);
            }
        }

        // The receipt type's text is always set. updateItemsVisibility decides whether it shows.
        mReceiptTypeTextView.setText(receiptType.toString());

        // Tee-sheet details are filled only when the order carries check-in info. The container's
        // visibility was already set from the starter-copy check.
        TeeSheetCheckIn teeSheetCheckIn = order.getCustomAttributes().teeSheetCheckinInfo;
        if (teeSheetCheckIn != null) {
            int customersCount = teeSheetCheckIn.customers.size();
            String teeTime = LocalizationManager.formatDate(teeSheetCheckIn.teeTime, DateFormat.LONG);
            String teeNumber = teeSheetCheckIn.startingTee != null ? teeSheetCheckIn.startingTee : "";
            mTeeSheetCourseInfoTextView.setText(String.format("%s - Tee #%s", teeSheetCheckIn.courseName, teeNumber));
            mTeeSheetTeeTimeTextView.setText(teeTime);
            // Singular only for exactly one player. For example, 1 gives "1 player", and 0 or 3
            // give "0 players" or "3 players".
            mTeeSheetPlayersInfoTextView.setText(String.format("%s player%s", String.valueOf(customersCount), customersCount > 1 ? "s" : ""));

            if (customersCount > 0) {
                // The captain is the first non-null customer with a positive customer id. If none
                // matches, the captain name view keeps its previous text.
                TeeSheetCustomer captainCustomer = ListHelper.firstOrDefault(teeSheetCheckIn.customers, new ListHelper.ItemDelegate<TeeSheetCustomer, Boolean>() {
                    @Override
                    public Boolean getItem(TeeSheetCustomer customer) {
                        return customer != null && customer.customerId > 0;
                    }
                });
                if (captainCustomer != null) {
                    String captainName = String.format("%s %s", captainCustomer.firstName, captainCustomer.lastName);
                    mTeeSheetCaptainNameTextView.setText(captainName);
                }
            }
        }
    }

    /**
     * Returns the signature drawable for the HTML image getter, and null for other sources or when
     * there is no bitmap. Wide signatures are scaled down to the target width with the aspect
     * ratio kept.
     */
    private Drawable getAdjustedSignatureDrawable(Bitmap bitmap, String source) {
        if (bitmap == null || !source.startsWith("SIGNATURE CAPTURED ELECTRONICALLY")) {
            return null;
        }
        Printer printer = mSettings.getPrinter();
        // The target width is the printer's printable width. Without a printer it is the receipt
        // text view's width, which is only used once the view has been laid out and is above zero.
        Integer mPrinterWidth = printer != null ? printer.getPrintableWidth() : null;
        Integer mSignatureViewWidth = mReceiptTextTextView.getWidth();
        if (mPrinterWidth == null && mSignatureViewWidth > 0) {
            mPrinterWidth = mSignatureViewWidth;
        }

        int signatureWidth = bitmap.getWidth();
        // With no known width, or a signature that already fits, the bitmap is used at its own
        // size.
        if (mPrinterWidth == null || mPrinterWidth == 0 || signatureWidth <= mPrinterWidth) {
            Drawable d = new BitmapDrawable(getResources(), bitmap);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }

        // Example: an 800x200 signature with a 576-pixel target gives a ratio of 0.72 and a
        // 576x144 scaled bitmap.
        float ratio = (float) mPrinterWidth / signatureWidth;
        int newHeight = (int) (bitmap.getHeight() * ratio);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, mPrinterWidth, newHeight, true);
        Drawable d = new BitmapDrawable(getResources(), scaledBitmap);
        d.setBounds(0, 0, mPrinterWidth, newHeight);
        return d;
    }

    /**
     * True when any bit of the field is set in the mask set by setVisibleTotalFields.
     */
    private boolean isFieldVisible(int field) {
        return (field & mVisibleTotalFields) != 0;
    }

    /**
     * Sets visibility, and some text sizes, for every footer view from the render mode, receipt
     * type, field mask and order contents. It reads the service fee tag, the payment description
     * text and the hidden discount amount left by fillWithOrderFooterInfo.
     */
    @SuppressWarnings("deprecation")
    private void updateItemsVisibility(DBOrder order) {
        ReceiptSettings.RenderMode renderMode = mSettings.getRenderMode();
        ReceiptSettings.ReceiptType receiptType = mSettings.getReceiptType();

        DBCompany company = DBCompany.currentCompany();
        boolean isRestaurantApp = company != null && company.getBusinessType().isRestaurant();
        boolean isPrintMode = ReceiptSettings.RenderMode.isPrintMode(renderMode);
        boolean isDisplayMode = ReceiptSettings.RenderMode.isDisplayMode(renderMode);
        boolean isKitchenPrint = renderMode == ReceiptSettings.RenderMode.KITCHEN_PRINT;
        boolean isStarterCopy = receiptType == ReceiptSettings.ReceiptType.STARTER_COPY;
        boolean isGiftReceipt = ReceiptSettings.ReceiptType.isGiftReceipt(receiptType);
        boolean isGiftReceiptSlip = receiptType == ReceiptSettings.ReceiptType.GIFT_CARD_SLIP;
        boolean isMerchantCopy = receiptType == ReceiptSettings.ReceiptType.MERCHANT_COPY;
        boolean isCustomerCopy = receiptType == ReceiptSettings.ReceiptType.CUSTOMER_COPY;
        // Any print other than the merchant copy counts as a customer copy. Kitchen prints and
        // gift receipts hide every amount row.
        boolean inCustomerCopyContext = isPrintMode && !isMerchantCopy;
        boolean hasCustomerCopyReceipt = isCustomerCopy || isMerchantCopy || isGiftReceiptSlip;
        boolean hideAllInfo = isKitchenPrint || isGiftReceipt;
        boolean showReceiptType = isPrintMode && !isKitchenPrint;

        // The footer image appears only on customer, merchant or gift card slip receipts, never on
        // kitchen prints, and only when the designer field is on.
        boolean showFooterImage = !isKitchenPrint
                && hasCustomerCopyReceipt
                && mSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.FooterImage);
        if (showReceiptType &&
                mSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.OrderBarcode)) {
            // nothing
        }

        // The divider shows only when the order has items, and never on credit card slips.
        boolean showDivider = receiptType != ReceiptSettings.ReceiptType.CREDIT_CARD_SLIP
                && !order.getItems().isEmpty();

        // Kitchen prints show kitchen notes; every other render shows order notes.
        String notes = order.getFormattedNotes(isKitchenPrint ? order.getKitchenNotes() : order.getOrderNotes());
        // Non-empty notes always show on display and kitchen renders. Other prints show them only
        // if the designer's order-notes field is on.
        boolean showNotes = !TextUtils.isEmpty(notes) && (
                isDisplayMode || isKitchenPrint ||
                        mSettings.isReceiptFieldVisible(
                                DBReceiptDesignerSettings.ReceiptFieldType.OrderNotes
                        )
        );

        boolean showFooterText = !isKitchenPrint
                && !isStarterCopy
                && mSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.FooterText);

        // When true, the tips title and list are hidden. That happens when the order has no tips
        // or the render is not a display mode, so the per-employee tips list appears only on
        // screen.
        boolean hasTips = order.getTips() == null || order.getTips().isEmpty();

        hasTips |= !isDisplayMode;

        if (mDividerView != null) {
            mDividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }
        if (mNotesText != null) {
            mNotesText.setText(notes);
            mNotesText.setVisibility(showNotes ? View.VISIBLE : View.GONE);
        }

        // Dimensions come back in pixels; dividing by density gives the dp values passed to
        // setTextSize with COMPLEX_UNIT_DIP below.
        Resources resources = getContext().getResources();
        float density = resources.getDisplayMetrics().density;

        float kitchenTextSize = resources.getDimension(R.dimen.fixed_small_kitchen_receipt_font_size) / density;
        float normalTextSize = resources.getDimension(R.dimen.fixed_large_font_size) / density;

        mSubtotalItem.setHidden(hideAllInfo || !isFieldVisible(SUB_TOTAL));
        // Hides the discount row in customer-copy prints when the whole discount is hidden. For
        // example, with a 2.00 discount that is all hidden, the row would otherwise show 0.00.
        boolean hideDailyDiscountValue = inCustomerCopyContext && (order.discount == mHidedDiscountAmount);
        mDiscountItem.setHidden(hideAllInfo || order.discount == 0 || hideDailyDiscountValue || !isFieldVisible(DISCOUNT));

        boolean hideTaxes = hideAllInfo || !isFieldVisible(TAXES);
        // Only one taxes list shows: the included-taxes list when prices include tax, and the
        // regular list otherwise. Both share the same rows.
        mTaxesListView.setVisibility(!hideTaxes && !order.isPriceIncludeTax() ? View.VISIBLE : View.GONE);
        mIncludedTaxesListView.setVisibility(!hideTaxes && order.isPriceIncludeTax() ? View.VISIBLE : View.GONE);

        // Hidden unless the CDP fee counts as a service fee, as stored in the tag by
        // fillWithOrderFooterInfo.
        mServiceFeeItem.setHidden(hideAllInfo || (Boolean)mServiceFeeItem.getTag() || !isFieldVisible(SERVICE_FEE));
        mTipsItem.setHidden(hideAllInfo || order.tips == 0 || !isFieldVisible(TIP));
        mTotalItem.setHidden(hideAllInfo || !isFieldVisible(TOTAL));
        if (mTotalItemsCount != null) {
            // The count shows in every print mode except gift card slips. On those it shows only
            // when the footer image is shown.
            boolean totalItemsCountVisible = isPrintMode && (!isGiftReceiptSlip || showFooterImage) ? true : false;
            mTotalItemsCount.setVisibility(totalItemsCountVisible ? View.VISIBLE : View.GONE);
        }

        if (mBigReferenceNumberItem != null) {
            String referenceNumber = order.getOrderReference();
            // The reference number appears only for restaurant businesses, on customer-facing
            // prints (not gift receipts or kitchen prints), and only when the order has one.
            boolean visibleReferenceNumber = !TextUtils.isEmpty(referenceNumber) && isRestaurantApp && isPrintMode && !isGiftReceipt && !isKitchenPrint;
            mBigReferenceNumberItem.setVisibility(visibleReferenceNumber ? View.VISIBLE : View.GONE);
            mBigReferenceNumberItem.setText(referenceNumber);
        }

        // Earned rewards show when points were earned, or when the loyalty check reports Sumup and
        // the order has a valid customer or customer info.
        boolean hasVisibleRewards = (order.earnedRewardPoints != 0) || (DBLoyaltyProgram.isSumup()
                && (DBCustomer.isValidCustomer(order.getCustomer()) || order.getCustomerInfo() != null));

        mEarnedRewardPointsItem.setHidden(hideAllInfo || !hasVisibleRewards || !isFieldVisible(EARNED_REWARDS));
        mRedeemedRewardPointsItem.setHidden(hideAllInfo || (order.rewardPoints == 0) || !isFieldVisible(REDEEMED_REWARDS));
        mPaidBalanceItem.setHidden(hideAllInfo || (order.frwdBalance == 0) || !isFieldVisible(PAID_BALANCE));
        // Balance due has no field flag, so only kitchen prints, gift receipts and a zero balance
        // hide it.
        mBalanceDueItem.setHidden(hideAllInfo || (order.balance == 0));

        if (mPaymentDescriptionTextView != null) {
            // Reads the text fillWithOrderFooterInfo set just before. An empty description hides
            // the view.
            boolean descriptionIsSet = !TextUtils.isEmpty(mPaymentDescriptionTextView.getText());
            mPaymentDescriptionTextView.setVisibility(hideAllInfo || !descriptionIsSet ? View.GONE : View.VISIBLE);
        }

        if (mSumupFiscalizationInfoTextView != null) {
            boolean fiscalizationPaymentInfoSet = !TextUtils.isEmpty(order.getCustomAttributes().sumupFiscalizationInfo);
            mSumupFiscalizationInfoTextView.setVisibility(fiscalizationPaymentInfoSet && !isKitchenPrint ? View.VISIBLE : View.GONE);
        }

        // Payments are listed in all renders except kitchen prints and gift receipts, subject to
        // the PAYMENTS flag.
        mPaymentsListView.setVisibility(!hideAllInfo && isFieldVisible(PAYMENTS) ? View.VISIBLE : View.GONE);
        mTipsTitleTextView.setVisibility(hasTips ? View.GONE : View.VISIBLE);
        mTipsListView.setVisibility(hasTips ? View.GONE : View.VISIBLE);

        // These views are used without their own null checks, so a layout with a bottom block must
        // contain all of them.
        if (mBottomLayout != null) {
            mReceiptTextTextView.setVisibility(showFooterText ? View.VISIBLE : View.GONE);
            mTeeSheetDetailsContainer.setVisibility(isStarterCopy ? View.VISIBLE : View.GONE);
            mOrderNumberTextView.setVisibility(isPrintMode && !isGiftReceiptSlip ? View.VISIBLE : View.GONE);
            mReceiptTypeTextView.setVisibility(showReceiptType ? View.VISIBLE : View.GONE);
            mReceiptFooterImageView.setVisibility(showFooterImage ? View.VISIBLE : View.GONE);
        }

        // On kitchen prints the order number uses the smaller kitchen size and gets a leading
        // newline. updateBottomInfo later sets the text again when a bottom layout exists.
        if (mOrderNumberTextView != null) {
            mOrderNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isKitchenPrint ? kitchenTextSize : normalTextSize);
            mOrderNumberTextView.setText(String.format("%s%s", isKitchenPrint ? "\n" : "", mOrderNumberTextView.getText()));
        }

        // Kitchen prints also shrink the notes and item count to the kitchen size; other renders
        // keep the layout's sizes.
        if (isKitchenPrint) {
            if (mNotesText != null) {
                mNotesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, kitchenTextSize);
            }

            if (mTotalItemsCount != null) {
                mTotalItemsCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, kitchenTextSize);
            }
        }
    }

    /**
     * Returns the order's taxes without deleted ones. It is protected so a subclass can choose
     * which taxes are listed.
     */
    protected List<DBOrderTax> getTaxes(DBOrder order) {
        return ListHelper.filter(order.getOrderTaxes(), new ListHelper.ItemDelegate<DBOrderTax, Boolean>() {
            @Override
            public Boolean getItem(DBOrderTax orderTax) {
                return !orderTax.isDeleted;
            }
        });
    }

    /**
     * Builds the rows shared by both taxes lists. The extra tax amount is read from the tag set in
     * fillWithOrderFooterInfo.
     */
    private void setupTaxesList(DBOrder order) {
        double tax = (Double)mTaxesListView.getTag();

        List<DBOrderTax> taxes = getTaxes(order);

        // Sorts by tax type value, highest first, then by name. A null name on the left compares
        // equal, and a null name on the right sorts as the empty string.
        ListHelper.orderBy(taxes,
                new ListHelper.ItemCompareDelegate<DBOrderTax>() {
                    @Override
                    public Integer compare(DBOrderTax lhs, DBOrderTax rhs) {
                        return -(lhs.getType().getValue() - rhs.getType().getValue());
                    }
                },
                new ListHelper.ItemCompareDelegate<DBOrderTax>() {
                    @Override
                    public Integer compare(DBOrderTax lhs, DBOrderTax rhs) {
                        return lhs.name != null ? lhs.name.compareTo(rhs.name != null ? rhs.name : "") : 0;
                    }
                });

        // Adds a single summary row named from the receipt-tax string when an extra tax amount was
        // passed, or when no taxes remain to list.
        if (tax != 0 || taxes.size() == 0) {
            DBOrderTax receiptTax = new DBOrderTax();
            receiptTax.name = LocalizationManager.getString(R.string.receipt_tax);
            receiptTax.rate = 0.0d;
            // The amount comes from the first non-zero source: the passed extra tax, then the
            // order's taxes, then the order's tax. For example, with 0 passed and order.taxes 0,
            // it takes order.tax.
            receiptTax.amount = tax != 0 ? tax : (order.taxes != 0 ? order.taxes : order.tax);

            taxes.add(receiptTax);
        }

        // Each list gets its own adapter over the same list object. Only one list is visible at a
        // time.
        mTaxesListView.setAdapter(new TaxesAdapter(taxes));
        mIncludedTaxesListView.setAdapter(new TaxesAdapter(taxes));
    }

    /**
     * The adapter shows whatever getVisiblePaymentsForOrder returns, so slips and zero-value
     * payments are filtered there.
     */
    private void setupPaymentList(DBOrder order) {
        mPaymentsListView.setAdapter(new PaymentsAdapter(getVisiblePaymentsForOrder(order)));
    }

    /**
     * Tips come from the order unfiltered. TipsAdapter handles null entries in the list.
     */
    private void setupTipsList(DBOrder order) {
        mTipsListView.setAdapter(new TipsAdapter(order.getTips()));
    }

    /**
     * Selects the payments to list. Credit card slips list only the slip being printed, and other
     * receipts list all order payments. In both cases, payments with no amount, no details and no
     * LevelUp flag are dropped.
     */
    protected List<DBPayment> getVisiblePaymentsForOrder(DBOrder order) {
        List<DBPayment> payments = new ArrayList<>();
        if (mSettings.getReceiptType() != ReceiptSettings.ReceiptType.CREDIT_CARD_SLIP) {
            payments.addAll(order.getPayments());
        } else {
            List<DBPayment> creditCardSlips = order.getPaymentsWithCreditCardSlips();
            // A print index past the end falls back to the first slip. For example, index 3 with 2
            // slips uses slip 0.
            int ccSlipIndex = mSettings.getPrintIndex() < creditCardSlips.size() ? mSettings.getPrintIndex() : 0;

            if (!creditCardSlips.isEmpty()) {
                payments.add(creditCardSlips.get(ccSlipIndex));
            }
        }

        return ListHelper.filter(payments, new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment payment) {
                // A zero-amount payment is kept when it has details text or isLevelUp is true.
                return payment.paymentAmount != 0.0 || !TextUtils.isEmpty(payment.getPaymentDetails(true)) || payment.isLevelUp();
            }
        });
    }

    /**
     * Returns slip HTML only for receipt prints that have payments with slips. A credit card slip
     * receipt takes the one slip at the print index, falling back to 0; other types join the HTML
     * of every slip.
     */
    private String getCreditCardSlipsHtmlForOrder(DBOrder order) {
        if (mSettings.getRenderMode() != ReceiptSettings.RenderMode.RECEIPT_PRINT) {
            return "";
        }

        List<DBPayment> payments = order.getPaymentsWithCreditCardSlips();
        if (payments.isEmpty()) {
            return "";
        }

        String result = "";
        if (mSettings.getReceiptType() == ReceiptSettings.ReceiptType.CREDIT_CARD_SLIP) {
            int transactionIndex = mSettings.getPrintIndex() < payments.size() ? mSettings.getPrintIndex() : 0;
            result += payments.get(transactionIndex).getCreditCardReceiptHtml(mSettings.getReceiptType());
        } else {
            for (DBPayment payment : payments) {
                result += payment.getCreditCardReceiptHtml(mSettings.getReceiptType());
            }
        }

        return result;
    }

    /**
     * Decodes the Base64 signature of the order's signed payment into a bitmap. Returns null
     * outside receipt prints, for receipt types without a signature line, with no signed payment,
     * or when decoding fails.
     */
    private Bitmap getSignature(DBOrder order) {
        if (mSettings.getRenderMode() != ReceiptSettings.RenderMode.RECEIPT_PRINT || !mSettings.getReceiptType().isSignatureLineRequired()) {
            return null;
        }

        // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, so this can still
        // yield null with no exception.
        DBPayment paymentWithSignature = order.getPaymentWithSignature();
        if (paymentWithSignature != null) {
            try {
                byte[] decodedString = Base64.decode(paymentWithSignature.signature, Base64.DEFAULT);
                Bitmap originalSignatureBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                Integer creditCardProviderId = paymentWithSignature.creditCardProviderId;
                // Bitmaps from payments whose provider id matches this merchant type are passed
                // through ReceiptPrinting.eraseColor with white. Other bitmaps are used as
                // decoded.
                return creditCardProviderId != null && creditCardProviderId.equals(DBCompany.MerchantType.PAX.getProviderId())
                        ? ReceiptPrinting.eraseColor(originalSignatureBitmap, Color.WHITE)
                        : originalSignatureBitmap;
            } catch (Exception e) {
                // Any failure, such as malformed Base64, is logged and the method returns null, so
                // the receipt is drawn without a signature.
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Builds HTML for check prints and credit card slips: split and payment headers, balance due
     * per check, and the tip lines and tip guide. Returns empty for other renders or for orders
     * with a negative total.
     */
    private String getPaymentDescriptionHtmlForOrder(DBOrder order) {
        ReceiptSettings.RenderMode renderMode = mSettings.getRenderMode();
        ReceiptSettings.ReceiptType receiptType = mSettings.getReceiptType();
        if ((renderMode != ReceiptSettings.RenderMode.CHECK_PRINT && receiptType != ReceiptSettings.ReceiptType.CREDIT_CARD_SLIP) || order.total < 0) {
            return "";
        }

        boolean isForCreditCardSlip = receiptType == ReceiptSettings.ReceiptType.CREDIT_CARD_SLIP;

        DBTipSettings tipSettings = DBTipSettings.currentTipSettings();
        // Tip lines and the guide appear only when tips are enabled in the current tip settings.
        boolean showTipOptions = tipSettings.tipsEnabled;

        // The print index picks which split check is described, falling back to 0 when it is past
        // the end of the split totals.
        int checksNumber = order.getCheckSplitCount();
        List<Double> totalsList = order.getSplitTotals(checksNumber);
        int checkIndex = mSettings.getPrintIndex() < totalsList.size() ? mSettings.getPrintIndex() : 0;

        String description = "";
        // Header lines appear when the order is split into more than one check, or when a credit
        // card slip is printed for an order with several slips.
        boolean printSplitByInfo = checksNumber > 1 || (
                (
                        isForCreditCardSlip && order.getPaymentsWithCreditCardSlips().size() > 1
                )
        );
        if (printSplitByInfo) {

            if (checksNumber > 1) {
                description += String.format("<b> Split by %s </b><br/><br/>", checksNumber);
            }

            if (isForCreditCardSlip) {
                int paymentsNumber = order.getPaymentsWithCreditCardSlips().size();
                // Slips show "Payment n of m" using the raw print index plus one. Checks show
                // "Check n of m" and that check's balance due.
                description += String.format("<b> Payment %s of %s </b><br/>", mSettings.getPrintIndex() + 1, paymentsNumber);
            } else {
                description += String.format("<b> Check %s of %s </b><br/><br/><br/>", checkIndex + 1, checksNumber);
                description += String.format(" BALANCE DUE: &nbsp; %s<br/><br/>", Money.formatCurrency(Money.roundToCents(totalsList.get(checkIndex))));
            }

        }

        // Credit card slips stop after the headers, with no tip lines and no html wrapper.
        if (isForCreditCardSlip) {
            return description;
        }

        // Two blank lines for tip amount and grand total are followed by a guide. %% in the format
        // gives a literal percent sign.
        if (showTipOptions) {
            description += "&nbsp;&nbsp;&nbsp; TIP AMOUNT: &nbsp; ________________ <br/><br/>";
            description += "&nbsp;&nbsp; GRAND TOTAL: &nbsp; ________________ <br/><br/>";
            // The guide uses the pre-tax subtotal per check. For example, 90.00 split 3 ways gives
            // 30.00, so 15% = 4.50, 18% = 5.40 and 20% = 6.00.
            double subtotal = order.subtotalExclTax / checksNumber;
            description += String.format("<br/> Tip Guide <br/> 15%% = %s &nbsp;&nbsp; 18%% = %s &nbsp;&nbsp; 20%% = %s <br/><br/>",
                    Money.formatCurrency(Money.roundToCents(subtotal * 0.15)),
                    Money.formatCurrency(Money.roundToCents(subtotal * 0.18)),
                    Money.formatCurrency(Money.roundToCents(subtotal * 0.2)));
        }

        return "<html><body>" + description + "</html></body>";
    }

    /**
     * Shows one row per tax: the name with its rate, and the amount. The row view holder is kept
     * in the view's tag, and print styling is applied.
     */
    protected class TaxesAdapter extends BaseAdapter {
        private List<DBOrderTax> mItems;

        public TaxesAdapter(List<DBOrderTax> items) {
            mItems = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reused views already hold a FooterViewHolder in their tag; new ones get it from
            // inflateViews.
            if (convertView == null) {
                convertView = inflateViews(parent);
            }

            FooterViewHolder viewHolder = (FooterViewHolder)convertView.getTag();
            DBOrderTax tax = mItems.get(position);

            String titleText = tax.name;
            // Rows with a null id, such as the summary row, show only the name. The others add the
            // rate after an "@".
            if (tax.getId() != null) {
                String taxRate;
                if (tax.isTaxPercentage) {
                    // Percentage rates are rounded to 3 decimals and shown with a percent sign,
                    // for example 8.25 as "8.25%". Fixed rates are shown as currency.
                    double rate = Money.round(tax.rate, 3);
                    taxRate = String.format("%s%s", rate, "%");
                } else {
                    taxRate = Money.formatCurrency(tax.rate);
                }
                titleText = String.format("%s @ %s", tax.name, taxRate);
            }
            viewHolder.titleTextView.setText(titleText);
            viewHolder.valueTextView.setText(Money.formatCurrency(tax.amount));
            viewHolder.adjustTextViewStyle(mSettings);

            return convertView;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        /**
         * Items are not exposed through the adapter. Rows are built from the list by position
         * only.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates the configurable row layout and stores the holder in the tag, so getView can
         * reuse the title and value views without looking them up again.
         */
        private View inflateViews(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View resultView = inflater.inflate(mPaymentInfoItemResId, parent, false);

            FooterViewHolder viewHolder = new FooterViewHolder();
            viewHolder.titleTextView = (TextView)resultView.findViewById(R.id.titleTextView);
            viewHolder.valueTextView = (TextView)resultView.findViewById(R.id.textViewItemValue);

            resultView.setTag(viewHolder);
            return resultView;
        }
    }

    /**
     * Shows one row per tip with the employee's full name and the tip amount. Unlike the other
     * adapters, it does not apply print styling.
     */
    protected class TipsAdapter extends BaseAdapter {
        private List<DBTip> mItems;

        public TipsAdapter(List<DBTip> items) {
            mItems = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflateViews(parent);
            }

            FooterViewHolder viewHolder = (FooterViewHolder)convertView.getTag();

            DBTip tip = mItems.get(position);

            double amount = 0;
            String name = "";

            // A null tip entry shows an empty name and 0. A tip without an employee shows an empty
            // name with its amount.
            if (tip != null) {
                amount = tip.amount;
                DBEmployee employee = tip.getEmployee();
                if (employee != null) {
                    name = employee.fullName;
                }
            }

            viewHolder.titleTextView.setText(name);
            viewHolder.valueTextView.setText(Money.formatCurrency(amount));

            return convertView;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private View inflateViews(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View resultView = inflater.inflate(mPaymentInfoItemResId, parent, false);

            FooterViewHolder viewHolder = new FooterViewHolder();
            viewHolder.titleTextView = (TextView)resultView.findViewById(R.id.titleTextView);
            viewHolder.valueTextView = (TextView)resultView.findViewById(R.id.textViewItemValue);

            resultView.setTag(viewHolder);
            return resultView;
        }
    }

    /**
     * Shows one row per payment with its display description and amount, applying print styling.
     */
    private class PaymentsAdapter extends BaseAdapter {
        private List<DBPayment> mItems;

        public PaymentsAdapter(List<DBPayment> items) {
            mItems = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflateViews(parent);
            }

            FooterViewHolder viewHolder = (FooterViewHolder)convertView.getTag();

            DBPayment payment = mItems.get(position);

            // The shown amount includes any overpayment. For example, 20.00 paid with 5.00 over
            // shows 25.00.
            double paymentAmount = Money.roundToCents(payment.paymentAmount + payment.overPaymentAmount);
            Spanned description = payment.getDisplayDescription();

            viewHolder.titleTextView.setText(description);
            viewHolder.valueTextView.setText(Money.formatCurrency(paymentAmount));

            // The outside-payment check needs both provider id 30 and the outside-payment method
            // id.
            boolean isOutsidePayment = (Objects.equals(payment.creditCardProviderId, Integer.valueOf(30)))
                    && (Objects.equals(payment.paymentMethodId, PaymentMethod.Type.OutsidePayment.getId()));

            // INVISIBLE rather than GONE keeps the row layout aligned while hiding a zero amount,
            // except for outside payments, which show it.
            viewHolder.valueTextView.setVisibility(paymentAmount != 0 || isOutsidePayment ? View.VISIBLE : View.INVISIBLE);

            viewHolder.adjustTextViewStyle(mSettings);

            return convertView;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private View inflateViews(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View resultView = inflater.inflate(mPaymentInfoItemResId, parent, false);

            FooterViewHolder viewHolder = new FooterViewHolder();
            viewHolder.titleTextView = (TextView)resultView.findViewById(R.id.titleTextView);
            viewHolder.valueTextView = (TextView)resultView.findViewById(R.id.textViewItemValue);

            resultView.setTag(viewHolder);
            return resultView;
        }
    }

    /**
     * Holds the title and value views of a row for the three adapters, and applies printer styling
     * to them.
     */
    private static class FooterViewHolder {
        public TextView titleTextView;
        public TextView valueTextView;

        /**
         * Only in print modes with a printer: sets both views to the fixed large font, then
         * applies the printer's size multiplier and typeface through ViewHelper.
         */
        private void adjustTextViewStyle(ReceiptSettings settings) {
            Printer printer = settings.getPrinter();
            if (printer == null || !ReceiptSettings.RenderMode.isPrintMode(settings.getRenderMode())) {
                return;
            }

            Resources resources = titleTextView.getResources();
            // Dividing the pixel dimension by scaledDensity gives sp, which matches the
            // COMPLEX_UNIT_SP unit used below.
            float density = resources.getDisplayMetrics().scaledDensity;
            float fontSize = resources.getDimension(R.dimen.fixed_large_font_size);

            float textSizeSp = fontSize / density;

            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

            float printerMultiplier = (float)printer.getTextSizeMultiplier();
            int typeFace = printer.getTypeFace().getType();

            ViewHelper.adjustTextViewStyle(titleTextView, printerMultiplier, typeFace);
            ViewHelper.adjustTextViewStyle(valueTextView, printerMultiplier, typeFace);
        }
    }
}
