/*
 * Binds the fragment_base_ui_payment layout to typed fields: a RelativeLayout root with a payment
 * title and total, a code entry area with a clearable edit text and numpad container, gift card
 * balance views, description and error panels, and action, cancel and retry buttons. Callers can
 * inflate through either inflate overload or pass an already inflated view to bind. All three
 * paths finish in bind, which resolves twenty-two child ids in field order and throws on the first
 * one missing. The root itself is exposed twice, through getRoot and through the form field.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Controls.FA6GlyphButton;

/**
 * The constructor is private, so instances come only from bind, which passes a checked, non-null
 * view for each field.
 */
public final class FragmentBaseUiPaymentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final TextView availableBalanceTitle;

  @NonNull
  public final TextView availableBalanceValue;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final ClearableEditText codeEditText;

  @NonNull
  public final KeyInputReadyFrameLayout codeEntryContainer;

  @NonNull
  public final LinearLayout descriptionLayout;

  @NonNull
  public final ProgressBar descriptionProgressBar;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final LinearLayout errorContainer;

  @NonNull
  public final TextView errorMessageTextView;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final TextView errorTitleTextView;

  /**
   * Same object as rootView: bind takes it by casting the root, not by searching, so it never
   * appears in the missing-view message.
   */
  @NonNull
  public final RelativeLayout form;

  @NonNull
  public final FA6GlyphButton giftCardInfoButton;

  @NonNull
  public final ProgressBar giftCardProgressBar;

  @NonNull
  public final RelativeLayout headerLayoutContainer;

  @NonNull
  public final LinearLayout mainLayoutContainer;

  @NonNull
  public final FrameLayout numpadContainer;

  @NonNull
  public final TextView paymentTitle;

  @NonNull
  public final TextView paymentTotal;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button retryButton;

  /**
   * Only stores references; no view is inflated, measured or changed here.
   */
  private FragmentBaseUiPaymentBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton actionButton, @NonNull TextView availableBalanceTitle,
      @NonNull TextView availableBalanceValue, @NonNull AppCompatButton cancelButton,
      @NonNull ClearableEditText codeEditText, @NonNull KeyInputReadyFrameLayout codeEntryContainer,
      @NonNull LinearLayout descriptionLayout, @NonNull ProgressBar descriptionProgressBar,
      @NonNull TextView descriptionTextView, @NonNull LinearLayout errorContainer,
      @NonNull TextView errorMessageTextView, @NonNull TextView errorTextView,
      @NonNull TextView errorTitleTextView, @NonNull RelativeLayout form,
      @NonNull FA6GlyphButton giftCardInfoButton, @NonNull ProgressBar giftCardProgressBar,
      @NonNull RelativeLayout headerLayoutContainer, @NonNull LinearLayout mainLayoutContainer,
      @NonNull FrameLayout numpadContainer, @NonNull TextView paymentTitle,
      @NonNull TextView paymentTotal, @NonNull ProgressBar progressBar,
      @NonNull Button retryButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.availableBalanceTitle = availableBalanceTitle;
    this.availableBalanceValue = availableBalanceValue;
    this.cancelButton = cancelButton;
    this.codeEditText = codeEditText;
    this.codeEntryContainer = codeEntryContainer;
    this.descriptionLayout = descriptionLayout;
    this.descriptionProgressBar = descriptionProgressBar;
    this.descriptionTextView = descriptionTextView;
    this.errorContainer = errorContainer;
    this.errorMessageTextView = errorMessageTextView;
    this.errorTextView = errorTextView;
    this.errorTitleTextView = errorTitleTextView;
    this.form = form;
    this.giftCardInfoButton = giftCardInfoButton;
    this.giftCardProgressBar = giftCardProgressBar;
    this.headerLayoutContainer = headerLayoutContainer;
    this.mainLayoutContainer = mainLayoutContainer;
    this.numpadContainer = numpadContainer;
    this.paymentTitle = paymentTitle;
    this.paymentTotal = paymentTotal;
    this.progressBar = progressBar;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseUiPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a container, and the caller
    // has to attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseUiPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false, so parent only supplies layout params; attaching happens on the
    // next line, which needs a non-null parent whenever attachToParent is true, or it throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_base_ui_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseUiPaymentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported after the block.
    int id;
    // Lookups go in field order and stop at the first null, so if both errorContainer and
    // retryButton are missing, only errorContainer is reported.
    missingId: {
      id = R.id.actionButton;
      AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.availableBalanceTitle;
      TextView availableBalanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (availableBalanceTitle == null) {
        break missingId;
      }

      id = R.id.availableBalanceValue;
      TextView availableBalanceValue = ViewBindings.findChildViewById(rootView, id);
      if (availableBalanceValue == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.codeEditText;
      ClearableEditText codeEditText = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText == null) {
        break missingId;
      }

      id = R.id.codeEntryContainer;
      KeyInputReadyFrameLayout codeEntryContainer = ViewBindings.findChildViewById(rootView, id);
      if (codeEntryContainer == null) {
        break missingId;
      }

      id = R.id.description_layout;
      LinearLayout descriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }

      id = R.id.description_progress_bar;
      ProgressBar descriptionProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (descriptionProgressBar == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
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

      id = R.id.errorTextView;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.errorTitleTextView;
      TextView errorTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTitleTextView == null) {
        break missingId;
      }

      // The form is the root itself, taken by a cast rather than a child lookup. A root that is
      // not a RelativeLayout throws ClassCastException here, before the nine remaining lookups
      // run.
      RelativeLayout form = (RelativeLayout) rootView;

      id = R.id.giftCardInfoButton;
      FA6GlyphButton giftCardInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (giftCardInfoButton == null) {
        break missingId;
      }

      id = R.id.giftCardProgressBar;
      ProgressBar giftCardProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (giftCardProgressBar == null) {
        break missingId;
      }

      id = R.id.headerLayoutContainer;
      RelativeLayout headerLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerLayoutContainer == null) {
        break missingId;
      }

      id = R.id.mainLayoutContainer;
      LinearLayout mainLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainLayoutContainer == null) {
        break missingId;
      }

      id = R.id.numpadContainer;
      FrameLayout numpadContainer = ViewBindings.findChildViewById(rootView, id);
      if (numpadContainer == null) {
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

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // The root is cast again here, so the rootView and form fields end up holding the same
      // object.
      return new FragmentBaseUiPaymentBinding((RelativeLayout) rootView, actionButton,
          availableBalanceTitle, availableBalanceValue, cancelButton, codeEditText,
          codeEntryContainer, descriptionLayout, descriptionProgressBar, descriptionTextView,
          errorContainer, errorMessageTextView, errorTextView, errorTitleTextView, form,
          giftCardInfoButton, giftCardProgressBar, headerLayoutContainer, mainLayoutContainer,
          numpadContainer, paymentTitle, paymentTotal, progressBar, retryButton);
    }
    // id still holds the failing lookup, so the message gives its resource name in
    // package:type/entry form, for example ending in id/numpadContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
