/*
 * Holds typed references to the views of the pinpad payment layout. The layout's root is a
 * RelativeLayout with thirteen required children: the device status glyphs, the error and wait
 * panels, the two print buttons and the retry button, the swipe icon and a signature view. Callers
 * get an instance from either inflate overload, which inflates the layout and then calls bind, or
 * they call bind directly on a view tree they already hold. bind looks up every child by id in a
 * fixed order and stops at the first one that is absent, so a returned instance never carries a
 * null field.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphView;
import com.velmeren.UI.Shared.Signature.SignatureView;

/**
 * Instances come only from bind, because the constructor is private. The fields are final, so each
 * newly inflated view tree needs a new instance.
 */
public final class FragmentSoPinpadPaymentBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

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
  public final AppCompatButton printCustomerCopyButton;

  @NonNull
  public final AppCompatButton printMerchantCopyButton;

  @NonNull
  public final TextView progressTextView;

  @NonNull
  public final AppCompatButton retryButton;

  @NonNull
  public final SignatureView signatureView;

  @NonNull
  public final ImageView swipeIconView;

  @NonNull
  public final LinearLayout waitContainer;

  @NonNull
  public final TextView waitingMessageTextView;

  /**
   * Takes the views in the same order that bind finds them. It does no checks of its own, so the
   * non-null promise of the fields rests entirely on bind.
   */
  private FragmentSoPinpadPaymentBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeGlyphView deviceStatusIndicator,
      @NonNull FontAwesomeGlyphView deviceStatusIndicatorGlow,
      @NonNull LinearLayout errorContainer, @NonNull TextView errorMessageTextView,
      @NonNull TextView errorTitleTextView, @NonNull AppCompatButton printCustomerCopyButton,
      @NonNull AppCompatButton printMerchantCopyButton, @NonNull TextView progressTextView,
      @NonNull AppCompatButton retryButton, @NonNull SignatureView signatureView,
      @NonNull ImageView swipeIconView, @NonNull LinearLayout waitContainer,
      @NonNull TextView waitingMessageTextView) {
    this.rootView = rootView;
    this.deviceStatusIndicator = deviceStatusIndicator;
    this.deviceStatusIndicatorGlow = deviceStatusIndicatorGlow;
    this.errorContainer = errorContainer;
    this.errorMessageTextView = errorMessageTextView;
    this.errorTitleTextView = errorTitleTextView;
    this.printCustomerCopyButton = printCustomerCopyButton;
    this.printMerchantCopyButton = printMerchantCopyButton;
    this.progressTextView = progressTextView;
    this.retryButton = retryButton;
    this.signatureView = signatureView;
    this.swipeIconView = swipeIconView;
    this.waitContainer = waitContainer;
    this.waitingMessageTextView = waitingMessageTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root gets no layout parameters from a parent and
   * is left detached for the caller to add.
   */
  @NonNull
  public static FragmentSoPinpadPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToRoot false, so parent only supplies layout
   * parameters for the root, and attaching is done afterwards with addView. When attachToParent is
   * true, parent must not be null, because addView is called on it directly.
   */
  @NonNull
  public static FragmentSoPinpadPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_so_pinpad_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root may already have been added to parent. If a child is missing, the
    // exception is thrown while the root stays attached.
    return bind(root);
  }

  /**
   * rootView must itself be a RelativeLayout. Otherwise the cast in the final return throws
   * ClassCastException, and it does so only after all thirteen lookups have passed.
   */
  @NonNull
  public static FragmentSoPinpadPaymentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break from any check skips the return and jumps to the code below the block, with id still
    // holding the id that was not found. For example, if errorContainer is absent, the first two
    // lookups succeed, id is set to R.id.errorContainer, and the third check breaks. The thrown
    // message then names errorContainer and none of the later views.
    missingId: {
      id = R.id.deviceStatusIndicator;
      FontAwesomeGlyphView deviceStatusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatusIndicator == null) {
        break missingId;
      }

      id = R.id.deviceStatusIndicatorGlow;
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

      // The resource name is progress_text_view while the field is progressTextView, so a failure
      // here is reported under the snake_case name.
      id = R.id.progress_text_view;
      TextView progressTextView = ViewBindings.findChildViewById(rootView, id);
      if (progressTextView == null) {
        break missingId;
      }

      id = R.id.retryButton;
      AppCompatButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.signature_view;
      SignatureView signatureView = ViewBindings.findChildViewById(rootView, id);
      if (signatureView == null) {
        break missingId;
      }

      id = R.id.swipe_icon_view;
      ImageView swipeIconView = ViewBindings.findChildViewById(rootView, id);
      if (swipeIconView == null) {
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

      // Reached only when every lookup returned non-null. The root cast is the one step here with
      // no null check in front of it.
      return new FragmentSoPinpadPaymentBinding((RelativeLayout) rootView, deviceStatusIndicator,
          deviceStatusIndicatorGlow, errorContainer, errorMessageTextView, errorTitleTextView,
          printCustomerCopyButton, printMerchantCopyButton, progressTextView, retryButton,
          signatureView, swipeIconView, waitContainer, waitingMessageTextView);
    }
    // getResourceName returns "package:type/entry", for example "com.velmeren:id/retryButton",
    // so the message names the view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
