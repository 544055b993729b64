/*
 * Binds the external payment screen layout, rooted at a ConstraintLayout, to typed fields for its
 * title, total, two status texts, progress bar and retry button. inflate builds the tree from the
 * layout resource and hands it to bind. bind looks up each required child by id in a fixed order
 * and passes them to the private constructor. A missing child stops binding at that point with a
 * NullPointerException naming the resource.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentExternalPaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView paymentTitle;

  @NonNull
  public final TextView paymentTotal;

  @NonNull
  public final TextView processingStatusTextView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatButton retryButton;

  @NonNull
  public final TextView statusTextView;

  private FragmentExternalPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView paymentTitle, @NonNull TextView paymentTotal,
      @NonNull TextView processingStatusTextView, @NonNull ProgressBar progressBar,
      @NonNull AppCompatButton retryButton, @NonNull TextView statusTextView) {
    this.rootView = rootView;
    this.paymentTitle = paymentTitle;
    this.paymentTotal = paymentTotal;
    this.processingStatusTextView = processingStatusTextView;
    this.progressBar = progressBar;
    this.retryButton = retryButton;
    this.statusTextView = statusTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExternalPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExternalPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so the returned view is always the new root.
    // When attachment is requested, addView does it afterwards.
    View root = inflater.inflate(R.layout.fragment_external_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExternalPaymentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Four of these resource ids use underscores, such as R.id.progress_bar, while the Java fields
    // use camel case. Renaming an id in the layout has to be matched here.
    missingId: {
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

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.retry_button;
      AppCompatButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.status_text_view;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      // The root is cast, not looked up. A layout whose top view is not a ConstraintLayout fails
      // with ClassCastException after all six lookups pass.
      return new FragmentExternalPaymentBinding((ConstraintLayout) rootView, paymentTitle,
          paymentTotal, processingStatusTextView, progressBar, retryButton, statusTextView);
    }
    // If retry_button is absent, id still holds R.id.retry_button from the line that set it, so
    // the message ends in id/retry_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
