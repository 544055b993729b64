/*
 * Binds the view_order_detail_footer layout, a tree rooted at a LinearLayout, to 36 typed,
 * non-null fields: total rows, tax, payment and tip lists, signature and barcode images, receipt
 * texts and tee-sheet containers. Either inflate overload creates the tree and passes its root to
 * bind, or bind is called on an existing tree. bind finds each child by id beneath the root and
 * calls the private constructor only after all 36 are present, so a built instance never holds a
 * missing view. Any absent id stops the lookups and raises a NullPointerException naming that id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.FullHeightListView;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

public final class ViewOrderDetailFooterBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed root to LinearLayout, so a layout whose root is
   * another type fails with ClassCastException before the constructor runs.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The TextViewFormItem fields (balance due, discount, reward points, paid balance, service fee,
   * subtotal, tips, total) are found with the same generic lookup as plain views. The type of the
   * receiving variable fixes the class expected for each id, so a view of another class under that
   * id throws ClassCastException in bind.
   */
  @NonNull
  public final TextViewFormItem balanceDueItem;

  @NonNull
  public final ImageView barcodeImageView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView captainNameTextView;

  @NonNull
  public final TextView courseInfoTextView;

  @NonNull
  public final ImageView customFooterImageView;

  @NonNull
  public final TextViewFormItem discountItem;

  /**
   * Declared as plain View, so bind accepts any view class under dividerLine. Callers get no
   * widget-specific methods without a cast.
   */
  @NonNull
  public final View dividerLine;

  @NonNull
  public final TextViewFormItem earnedRewardPointsItem;

  /**
   * The four FullHeightListView fields (includedTaxesListView, paymentsListView, taxesListView,
   * tipsListView) are bound the same way. What they display is set by callers, not here.
   */
  @NonNull
  public final FullHeightListView includedTaxesListView;

  @NonNull
  public final TextView notesText;

  @NonNull
  public final TextView orderNumber;

  @NonNull
  public final TextViewFormItem paidBalanceItem;

  @NonNull
  public final TextView paymentDescription;

  @NonNull
  public final FullHeightListView paymentsListView;

  @NonNull
  public final TextView playersInfoTextView;

  @NonNull
  public final TextView receiptText;

  @NonNull
  public final TextView receiptType;

  @NonNull
  public final TextViewFormItem redeemedRewardPointsItem;

  @NonNull
  public final TextView referenceNumber;

  @NonNull
  public final TextViewFormItem serviceFeeItem;

  @NonNull
  public final ImageView signatureImageView;

  @NonNull
  public final TextView signatureText;

  @NonNull
  public final TextViewFormItem subtotalItem;

  @NonNull
  public final TextView sumupFiscalizationInfo;

  @NonNull
  public final FullHeightListView taxesListView;

  /**
   * teeSheetDetails and the two tee-sheet containers must exist in the layout for bind to succeed,
   * whatever state callers later give them.
   */
  @NonNull
  public final RelativeLayout teeSheetDetails;

  @NonNull
  public final TextView teeSheetInfoSeparator;

  @NonNull
  public final RelativeLayout teeSheetPlayersInfoContainer;

  @NonNull
  public final RelativeLayout teeSheetTeeInfoContainer;

  @NonNull
  public final TextView teeTimeTextView;

  @NonNull
  public final TextViewFormItem tipsItem;

  @NonNull
  public final FullHeightListView tipsListView;

  @NonNull
  public final TextView tipsTitleTextView;

  @NonNull
  public final TextViewFormItem totalItem;

  /**
   * This is the last field and the last lookup in bind, so its absence is reported only when every
   * other child is present.
   */
  @NonNull
  public final TextView totalItemsCount;

  /**
   * Private, so instances come only from bind, which passes references already checked for null.
   * It stores them as given, with no further checks.
   */
  private ViewOrderDetailFooterBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewFormItem balanceDueItem, @NonNull ImageView barcodeImageView,
      @NonNull LinearLayout bottomLayout, @NonNull TextView captainNameTextView,
      @NonNull TextView courseInfoTextView, @NonNull ImageView customFooterImageView,
      @NonNull TextViewFormItem discountItem, @NonNull View dividerLine,
      @NonNull TextViewFormItem earnedRewardPointsItem,
      @NonNull FullHeightListView includedTaxesListView, @NonNull TextView notesText,
      @NonNull TextView orderNumber, @NonNull TextViewFormItem paidBalanceItem,
      @NonNull TextView paymentDescription, @NonNull FullHeightListView paymentsListView,
      @NonNull TextView playersInfoTextView, @NonNull TextView receiptText,
      @NonNull TextView receiptType, @NonNull TextViewFormItem redeemedRewardPointsItem,
      @NonNull TextView referenceNumber, @NonNull TextViewFormItem serviceFeeItem,
      @NonNull ImageView signatureImageView, @NonNull TextView signatureText,
      @NonNull TextViewFormItem subtotalItem, @NonNull TextView sumupFiscalizationInfo,
      @NonNull FullHeightListView taxesListView, @NonNull RelativeLayout teeSheetDetails,
      @NonNull TextView teeSheetInfoSeparator,
      @NonNull RelativeLayout teeSheetPlayersInfoContainer,
      @NonNull RelativeLayout teeSheetTeeInfoContainer, @NonNull TextView teeTimeTextView,
      @NonNull TextViewFormItem tipsItem, @NonNull FullHeightListView tipsListView,
      @NonNull TextView tipsTitleTextView, @NonNull TextViewFormItem totalItem,
      @NonNull TextView totalItemsCount) {
    // Nothing reads the fields here, so the order of assignment does not matter. What matters is
    // that bind's constructor call lists its arguments in parameter order. That order is checked
    // only by type, so swapping two TextView arguments would still compile.
    this.rootView = rootView;
    this.balanceDueItem = balanceDueItem;
    this.barcodeImageView = barcodeImageView;
    this.bottomLayout = bottomLayout;
    this.captainNameTextView = captainNameTextView;
    this.courseInfoTextView = courseInfoTextView;
    this.customFooterImageView = customFooterImageView;
    this.discountItem = discountItem;
    this.dividerLine = dividerLine;
    this.earnedRewardPointsItem = earnedRewardPointsItem;
    this.includedTaxesListView = includedTaxesListView;
    this.notesText = notesText;
    this.orderNumber = orderNumber;
    this.paidBalanceItem = paidBalanceItem;
    this.paymentDescription = paymentDescription;
    this.paymentsListView = paymentsListView;
    this.playersInfoTextView = playersInfoTextView;
    this.receiptText = receiptText;
    this.receiptType = receiptType;
    this.redeemedRewardPointsItem = redeemedRewardPointsItem;
    this.referenceNumber = referenceNumber;
    this.serviceFeeItem = serviceFeeItem;
    this.signatureImageView = signatureImageView;
    this.signatureText = signatureText;
    this.subtotalItem = subtotalItem;
    this.sumupFiscalizationInfo = sumupFiscalizationInfo;
    this.taxesListView = taxesListView;
    this.teeSheetDetails = teeSheetDetails;
    this.teeSheetInfoSeparator = teeSheetInfoSeparator;
    this.teeSheetPlayersInfoContainer = teeSheetPlayersInfoContainer;
    this.teeSheetTeeInfoContainer = teeSheetTeeInfoContainer;
    this.teeTimeTextView = teeTimeTextView;
    this.tipsItem = tipsItem;
    this.tipsListView = tipsListView;
    this.tipsTitleTextView = tipsTitleTextView;
    this.totalItem = totalItem;
    this.totalItemsCount = totalItemsCount;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, not a copy or wrapper. Adding it to a
   * parent or changing it affects the bound tree.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOrderDetailFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach. The root's layout_ attributes are then not applied,
    // so whoever adds the view later supplies layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOrderDetailFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent but with attachToParent false, so the parent only supplies layout
    // params. The addView below does the attaching, and a true flag with a null parent makes
    // parent.addView throw.
    View root = inflater.inflate(R.layout.view_order_detail_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a child is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static ViewOrderDetailFooterBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups go in the order the fields are declared, and each assigns id before searching, so on
    // failure id names the view that was not found. For example, if a layout lacked tipsItem and
    // totalItem, the first 31 lookups succeed, the 32nd breaks out with id = R.id.tipsItem, and
    // totalItem is never searched for.
    missingId: {
      id = R.id.balanceDueItem;
      TextViewFormItem balanceDueItem = ViewBindings.findChildViewById(rootView, id);
      if (balanceDueItem == null) {
        break missingId;
      }

      // This id constant is also used for the image in the order barcode label layout. Each search
      // stays within rootView, so both layouts can use it.
      id = R.id.barcodeImageView;
      ImageView barcodeImageView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeImageView == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.captainNameTextView;
      TextView captainNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (captainNameTextView == null) {
        break missingId;
      }

      id = R.id.courseInfoTextView;
      TextView courseInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (courseInfoTextView == null) {
        break missingId;
      }

      id = R.id.custom_footer_image_view;
      ImageView customFooterImageView = ViewBindings.findChildViewById(rootView, id);
      if (customFooterImageView == null) {
        break missingId;
      }

      id = R.id.discountItem;
      TextViewFormItem discountItem = ViewBindings.findChildViewById(rootView, id);
      if (discountItem == null) {
        break missingId;
      }

      id = R.id.dividerLine;
      // The null check applies even to this plain divider. Every id bound here is treated as
      // required.
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.earnedRewardPointsItem;
      TextViewFormItem earnedRewardPointsItem = ViewBindings.findChildViewById(rootView, id);
      if (earnedRewardPointsItem == null) {
        break missingId;
      }

      id = R.id.includedTaxesListView;
      FullHeightListView includedTaxesListView = ViewBindings.findChildViewById(rootView, id);
      if (includedTaxesListView == null) {
        break missingId;
      }

      id = R.id.notesText;
      TextView notesText = ViewBindings.findChildViewById(rootView, id);
      if (notesText == null) {
        break missingId;
      }

      id = R.id.orderNumber;
      TextView orderNumber = ViewBindings.findChildViewById(rootView, id);
      if (orderNumber == null) {
        break missingId;
      }

      id = R.id.paidBalanceItem;
      TextViewFormItem paidBalanceItem = ViewBindings.findChildViewById(rootView, id);
      if (paidBalanceItem == null) {
        break missingId;
      }

      id = R.id.paymentDescription;
      TextView paymentDescription = ViewBindings.findChildViewById(rootView, id);
      if (paymentDescription == null) {
        break missingId;
      }

      id = R.id.paymentsListView;
      FullHeightListView paymentsListView = ViewBindings.findChildViewById(rootView, id);
      if (paymentsListView == null) {
        break missingId;
      }

      id = R.id.playersInfoTextView;
      TextView playersInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (playersInfoTextView == null) {
        break missingId;
      }

      id = R.id.receiptText;
      TextView receiptText = ViewBindings.findChildViewById(rootView, id);
      if (receiptText == null) {
        break missingId;
      }

      id = R.id.receiptType;
      TextView receiptType = ViewBindings.findChildViewById(rootView, id);
      if (receiptType == null) {
        break missingId;
      }

      id = R.id.redeemedRewardPointsItem;
      TextViewFormItem redeemedRewardPointsItem = ViewBindings.findChildViewById(rootView, id);
      if (redeemedRewardPointsItem == null) {
        break missingId;
      }

      id = R.id.referenceNumber;
      TextView referenceNumber = ViewBindings.findChildViewById(rootView, id);
      if (referenceNumber == null) {
        break missingId;
      }

      id = R.id.serviceFeeItem;
      TextViewFormItem serviceFeeItem = ViewBindings.findChildViewById(rootView, id);
      if (serviceFeeItem == null) {
        break missingId;
      }

      id = R.id.signatureImageView;
      ImageView signatureImageView = ViewBindings.findChildViewById(rootView, id);
      if (signatureImageView == null) {
        break missingId;
      }

      id = R.id.signatureText;
      TextView signatureText = ViewBindings.findChildViewById(rootView, id);
      if (signatureText == null) {
        break missingId;
      }

      id = R.id.subtotalItem;
      TextViewFormItem subtotalItem = ViewBindings.findChildViewById(rootView, id);
      if (subtotalItem == null) {
        break missingId;
      }

      id = R.id.sumupFiscalizationInfo;
      TextView sumupFiscalizationInfo = ViewBindings.findChildViewById(rootView, id);
      if (sumupFiscalizationInfo == null) {
        break missingId;
      }

      id = R.id.taxesListView;
      FullHeightListView taxesListView = ViewBindings.findChildViewById(rootView, id);
      if (taxesListView == null) {
        break missingId;
      }

      id = R.id.teeSheetDetails;
      RelativeLayout teeSheetDetails = ViewBindings.findChildViewById(rootView, id);
      if (teeSheetDetails == null) {
        break missingId;
      }

      id = R.id.teeSheetInfoSeparator;
      TextView teeSheetInfoSeparator = ViewBindings.findChildViewById(rootView, id);
      if (teeSheetInfoSeparator == null) {
        break missingId;
      }

      // This container is searched for across all of rootView's descendants, not only beneath
      // teeSheetDetails. Its nesting in the layout can change without affecting bind, as long as
      // it stays under the root.
      id = R.id.teeSheetPlayersInfoContainer;
      RelativeLayout teeSheetPlayersInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (teeSheetPlayersInfoContainer == null) {
        break missingId;
      }

      id = R.id.teeSheetTeeInfoContainer;
      RelativeLayout teeSheetTeeInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (teeSheetTeeInfoContainer == null) {
        break missingId;
      }

      id = R.id.teeTimeTextView;
      TextView teeTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (teeTimeTextView == null) {
        break missingId;
      }

      id = R.id.tipsItem;
      TextViewFormItem tipsItem = ViewBindings.findChildViewById(rootView, id);
      if (tipsItem == null) {
        break missingId;
      }

      id = R.id.tipsListView;
      FullHeightListView tipsListView = ViewBindings.findChildViewById(rootView, id);
      if (tipsListView == null) {
        break missingId;
      }

      id = R.id.tipsTitleTextView;
      TextView tipsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (tipsTitleTextView == null) {
        break missingId;
      }

      id = R.id.totalItem;
      TextViewFormItem totalItem = ViewBindings.findChildViewById(rootView, id);
      if (totalItem == null) {
        break missingId;
      }

      id = R.id.totalItemsCount;
      TextView totalItemsCount = ViewBindings.findChildViewById(rootView, id);
      if (totalItemsCount == null) {
        break missingId;
      }

      // Reached only once all 36 lookups are non-null. The cast gives the root the LinearLayout
      // type that getRoot returns.
      return new ViewOrderDetailFooterBinding((LinearLayout) rootView, balanceDueItem,
          barcodeImageView, bottomLayout, captainNameTextView, courseInfoTextView,
          customFooterImageView, discountItem, dividerLine, earnedRewardPointsItem,
          includedTaxesListView, notesText, orderNumber, paidBalanceItem, paymentDescription,
          paymentsListView, playersInfoTextView, receiptText, receiptType,
          redeemedRewardPointsItem, referenceNumber, serviceFeeItem, signatureImageView,
          signatureText, subtotalItem, sumupFiscalizationInfo, taxesListView, teeSheetDetails,
          teeSheetInfoSeparator, teeSheetPlayersInfoContainer, teeSheetTeeInfoContainer,
          teeTimeTextView, tipsItem, tipsListView, tipsTitleTextView, totalItem, totalItemsCount);
    }
    // Reached only via a break. getResourceName gives the full resource name, of the form
    // package:id/tipsItem, which is appended to the message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
