/*
 * Binds seventeen child views of the fragment_pin_pad_payment layout to typed fields under a
 * LinearLayout root. They are five AppCompatButtons, five TextViews, three LinearLayouts, two
 * FontAwesomeGlyphViews, a RelativeLayout and a SignatureView. Either inflate overload builds the
 * view tree and passes the root to bind. bind looks the children up one by one in a fixed order
 * and returns a binding only when every one exists. Otherwise it throws NullPointerException
 * naming the first id that was not found.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphView;
import com.velmeren.UI.Shared.Signature.SignatureView;

/**
 * The constructor is private and called only from bind, so every field is non-null and belongs to
 * the same inflated tree.
 */
public final class FragmentPinPadPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton acceptRecoverButton;

  @NonNull
  public final AppCompatButton declineRecoverButton;

  /**
   * This and deviceStatusIndicatorGlow share a type but have separate ids, and bind requires both.
   */
  @NonNull
  public final FontAwesomeGlyphView deviceStatusIndicator;

  @NonNull
  public final FontAwesomeGlyphView deviceStatusIndicatorGlow;

  @NonNull
  public final LinearLayout errorContainer;

  @NonNull
  public final TextView errorMessageTextView;

  @NonNull
  public final TextView errorTitleTextView;

  @NonNull
  public final RelativeLayout headerLayoutContainer;

  @NonNull
  public final TextView paymentTitle;

  @NonNull
  public final TextView paymentTotal;

  @NonNull
  public final AppCompatButton printCustomerCopyButton;

  @NonNull
  public final AppCompatButton printMerchantCopyButton;

  @NonNull
  public final LinearLayout recoverButtonsLayout;

  @NonNull
  public final AppCompatButton retryButton;

  @NonNull
  public final SignatureView signatureView;

  @NonNull
  public final LinearLayout waitContainer;

  @NonNull
  public final TextView waitingMessageTextView;

  /**
   * Parameters are positional and many share a type, so any change to the field list must keep
   * this order and the call in bind in step.
   */
  private FragmentPinPadPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton acceptRecoverButton, @NonNull AppCompatButton declineRecoverButton,
      @NonNull FontAwesomeGlyphView deviceStatusIndicator,
      @NonNull FontAwesomeGlyphView deviceStatusIndicatorGlow,
      @NonNull LinearLayout errorContainer, @NonNull TextView errorMessageTextView,
      @NonNull TextView errorTitleTextView, @NonNull RelativeLayout headerLayoutContainer,
      @NonNull TextView paymentTitle, @NonNull TextView paymentTotal,
      @NonNull AppCompatButton printCustomerCopyButton,
      @NonNull AppCompatButton printMerchantCopyButton,
      @NonNull LinearLayout recoverButtonsLayout, @NonNull AppCompatButton retryButton,
      @NonNull SignatureView signatureView, @NonNull LinearLayout waitContainer,
      @NonNull TextView waitingMessageTextView) {
    // Assignments pair by position with the call at the end of bind. Because five parameters are
    // AppCompatButtons and five are TextViews, a swapped argument would still compile yet bind the
    // wrong view.
    this.rootView = rootView;
    this.acceptRecoverButton = acceptRecoverButton;
    this.declineRecoverButton = declineRecoverButton;
    this.deviceStatusIndicator = deviceStatusIndicator;
    this.deviceStatusIndicatorGlow = deviceStatusIndicatorGlow;
    this.errorContainer = errorContainer;
    this.errorMessageTextView = errorMessageTextView;
    this.errorTitleTextView = errorTitleTextView;
    this.headerLayoutContainer = headerLayoutContainer;
    this.paymentTitle = paymentTitle;
    this.paymentTotal = paymentTotal;
    this.printCustomerCopyButton = printCustomerCopyButton;
    this.printMerchantCopyButton = printMerchantCopyButton;
    this.recoverButtonsLayout = recoverButtonsLayout;
    this.retryButton = retryButton;
    this.signatureView = signatureView;
    this.waitContainer = waitContainer;
    this.waitingMessageTextView = waitingMessageTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPinPadPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching; the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPinPadPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only provides layout parameters here. Attaching happens below and needs a
    // non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_pin_pad_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPinPadPaymentBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // Each lookup result is assigned to a typed local, so a view of another class under that id
      // throws ClassCastException rather than breaking out. Only a missing id reaches the
      // NullPointerException below.
      id = R.id.accept_recover_button;
      AppCompatButton acceptRecoverButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptRecoverButton == null) {
        break missingId;
      }

      id = R.id.decline_recover_button;
      AppCompatButton declineRecoverButton = ViewBindings.findChildViewById(rootView, id);
      if (declineRecoverButton == null) {
        break missingId;
      }

      // Ids from here switch between camelCase and snake_case exactly as they appear in the
      // layout. Each constant must match its layout id, so renaming the id on either side breaks
      // the reference.
      id = R.id.deviceStatusIndicator;
      FontAwesomeGlyphView deviceStatusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatusIndicator == null) {
        break missingId;
      }

      id = R.id.deviceStatusIndicatorGlow;
      // A missing glow view alone still aborts the whole bind, even when the main indicator was
      // found just before it.
      FontAwesomeGlyphView deviceStatusIndicatorGlow = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatusIndicatorGlow == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      LinearLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.errorMessageTextView;
      TextView errorMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageTextView == null) {
        break missingId;
      }

      id = R.id.errorTitleTextView;
      TextView errorTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTitleTextView == null) {
        break missingId;
      }

      id = R.id.headerLayoutContainer;
      RelativeLayout headerLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerLayoutContainer == null) {
        break missingId;
      }

      id = R.id.paymentTitle;
      TextView paymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentTitle == null) {
        break missingId;
      }

      id = R.id.paymentTotal;
      TextView paymentTotal = ViewBindings.findChildViewById(rootView, id);
      if (paymentTotal == null) {
        break missingId;
      }

      id = R.id.printCustomerCopyButton;
      AppCompatButton printCustomerCopyButton = ViewBindings.findChildViewById(rootView, id);
      if (printCustomerCopyButton == null) {
        break missingId;
      }

      id = R.id.printMerchantCopyButton;
      AppCompatButton printMerchantCopyButton = ViewBindings.findChildViewById(rootView, id);
      if (printMerchantCopyButton == null) {
        break missingId;
      }

      // For example, if recover_buttons_layout and waitContainer are both missing, the first
      // twelve lookups pass and the break leaves id at recover_buttons_layout. The error names
      // that id, and waitContainer is never checked.
      id = R.id.recover_buttons_layout;
      LinearLayout recoverButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (recoverButtonsLayout == null) {
        break missingId;
      }

      id = R.id.retryButton;
      AppCompatButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // signature_view must be declared as the app's SignatureView class; a different view type
      // under this id fails the typed assignment with ClassCastException.
      id = R.id.signature_view;
      SignatureView signatureView = ViewBindings.findChildViewById(rootView, id);
      if (signatureView == null) {
        break missingId;
      }

      id = R.id.waitContainer;
      LinearLayout waitContainer = ViewBindings.findChildViewById(rootView, id);
      if (waitContainer == null) {
        break missingId;
      }

      id = R.id.waitingMessageTextView;
      TextView waitingMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (waitingMessageTextView == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed. The layout's root must be a
      // LinearLayout, or this cast throws ClassCastException.
      return new FragmentPinPadPaymentBinding((LinearLayout) rootView, acceptRecoverButton,
          declineRecoverButton, deviceStatusIndicator, deviceStatusIndicatorGlow, errorContainer,
          errorMessageTextView, errorTitleTextView, headerLayoutContainer, paymentTitle,
          paymentTotal, printCustomerCopyButton, printMerchantCopyButton, recoverButtonsLayout,
          retryButton, signatureView, waitContainer, waitingMessageTextView);
    }
    // getResourceName turns the numeric id left by the failed step into its package:type/entry
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
