/*
 * Binds the web-page-based credit card payment layout, exposing thirteen child views under a
 * ConstraintLayout root. These cover the web view, status and processing messages, a retry button,
 * a scroll view, the payment header with title and total, a signature area with its own total, and
 * payment notes. Both inflate methods end in bind. bind resolves the thirteen views by id in a
 * fixed order and passes them to the private constructor only when all are present. A missing view
 * stops the lookups and raises a NullPointerException naming the first absent id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Signature.SignatureView;

public final class FragmentWebpagebasedCreditcardPaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final TextView creditCardPaymentNotes;

  @NonNull
  public final LinearLayout headerTotalContainer;

  @NonNull
  public final TextView paymentTitle;

  @NonNull
  public final TextView paymentTotal;

  @NonNull
  public final TextView processingStatusTextView;

  @NonNull
  public final AppCompatButton retryButton;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout signatureContainer;

  @NonNull
  public final TextView signatureTotalTextView;

  /**
   * Custom signature control from the app's signature package, found by R.id.signature_view like
   * the platform views.
   */
  @NonNull
  public final SignatureView signatureView;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final WebView webView;

  /**
   * Parameters come in the same order as the lookups in bind and the field assignments. Several
   * share the TextView or LinearLayout type, so swapping two of them would still compile but bind
   * the wrong views.
   */
  private FragmentWebpagebasedCreditcardPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentContainer, @NonNull TextView creditCardPaymentNotes,
      @NonNull LinearLayout headerTotalContainer, @NonNull TextView paymentTitle,
      @NonNull TextView paymentTotal, @NonNull TextView processingStatusTextView,
      @NonNull AppCompatButton retryButton, @NonNull NestedScrollView scrollView,
      @NonNull LinearLayout signatureContainer, @NonNull TextView signatureTotalTextView,
      @NonNull SignatureView signatureView, @NonNull TextView statusTextView,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.creditCardPaymentNotes = creditCardPaymentNotes;
    this.headerTotalContainer = headerTotalContainer;
    this.paymentTitle = paymentTitle;
    this.paymentTotal = paymentTotal;
    this.processingStatusTextView = processingStatusTextView;
    this.retryButton = retryButton;
    this.scrollView = scrollView;
    this.signatureContainer = signatureContainer;
    this.signatureTotalTextView = signatureTotalTextView;
    this.signatureView = signatureView;
    this.statusTextView = statusTextView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebpagebasedCreditcardPaymentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout parameters and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebpagebasedCreditcardPaymentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root for bind. A true attachToParent
    // needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_webpagebased_creditcard_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebpagebasedCreditcardPaymentBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below, which names its id.
    int id;
    // Only the first missing view is reported. For example, if both retry_button and web_view are
    // absent, the message names retry_button; once that is present, a later run reports web_view.
    // findChildViewById returns its result unchecked, so a view found under one of these ids but
    // of another type fails with ClassCastException at the assignment rather than with the
    // missing-view message.
    missingId: {
      id = R.id.content_container;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.credit_card_payment_notes;
      TextView creditCardPaymentNotes = ViewBindings.findChildViewById(rootView, id);
      if (creditCardPaymentNotes == null) {
        break missingId;
      }

      id = R.id.header_total_container;
      LinearLayout headerTotalContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerTotalContainer == null) {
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

      id = R.id.processing_status_text_view;
      TextView processingStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (processingStatusTextView == null) {
        break missingId;
      }

      id = R.id.retry_button;
      AppCompatButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.signature_container;
      LinearLayout signatureContainer = ViewBindings.findChildViewById(rootView, id);
      if (signatureContainer == null) {
        break missingId;
      }

      id = R.id.signature_total_text_view;
      TextView signatureTotalTextView = ViewBindings.findChildViewById(rootView, id);
      if (signatureTotalTextView == null) {
        break missingId;
      }

      id = R.id.signature_view;
      SignatureView signatureView = ViewBindings.findChildViewById(rootView, id);
      if (signatureView == null) {
        break missingId;
      }

      id = R.id.status_text_view;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      // web_view is looked up last, so it is reported only when all twelve earlier views were
      // found.
      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameters. The cast assumes the layout
      // root is a ConstraintLayout.
      return new FragmentWebpagebasedCreditcardPaymentBinding((ConstraintLayout) rootView,
          contentContainer, creditCardPaymentNotes, headerTotalContainer, paymentTitle,
          paymentTotal, processingStatusTextView, retryButton, scrollView, signatureContainer,
          signatureTotalTextView, signatureView, statusTextView, webView);
    }
    // getResourceName turns the numeric id held in id into its package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
