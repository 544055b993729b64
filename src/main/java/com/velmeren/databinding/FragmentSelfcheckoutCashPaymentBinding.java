/*
 * Wraps a layout with a LinearLayout root and binds fourteen of its views: two AppCompatButtons,
 * four RelativeLayout containers (wait, error, info and static info), and eight TextViews. The
 * TextViews hold the titles and messages of those containers, plus a total and a remaining value.
 * Inflating always ends in bind, which looks up all fourteen views one at a time. A binding exists
 * only when every lookup succeeds, so each public field is non-null for as long as the holder
 * lives. The first missing view stops binding with a NullPointerException that names its id.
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

public final class FragmentSelfcheckoutCashPaymentBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot typed as LinearLayout, so callers get the concrete
   * root type without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton doneButton;

  @NonNull
  public final RelativeLayout errorContainer;

  @NonNull
  public final TextView errorMessageTextView;

  @NonNull
  public final TextView errorTitleTextView;

  @NonNull
  public final RelativeLayout infoContainer;

  @NonNull
  public final TextView infoMessageTextView;

  @NonNull
  public final TextView infoTitleTextView;

  @NonNull
  public final TextView remainingTextView;

  /**
   * The static info container has only a title view bound here, while the error and info
   * containers each bind both a title and a message view.
   */
  @NonNull
  public final RelativeLayout staticInfoContainer;

  @NonNull
  public final TextView staticInfoTitleTextView;

  @NonNull
  public final TextView totalTextView;

  @NonNull
  public final AppCompatButton tryAgainButton;

  @NonNull
  public final RelativeLayout waitContainer;

  @NonNull
  public final TextView waitingMessageTextView;

  /**
   * Private, so bind is the only way to create an instance, and bind reaches this call only after
   * all fourteen lookups return non-null views.
   */
  private FragmentSelfcheckoutCashPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton doneButton, @NonNull RelativeLayout errorContainer,
      @NonNull TextView errorMessageTextView, @NonNull TextView errorTitleTextView,
      @NonNull RelativeLayout infoContainer, @NonNull TextView infoMessageTextView,
      @NonNull TextView infoTitleTextView, @NonNull TextView remainingTextView,
      @NonNull RelativeLayout staticInfoContainer, @NonNull TextView staticInfoTitleTextView,
      @NonNull TextView totalTextView, @NonNull AppCompatButton tryAgainButton,
      @NonNull RelativeLayout waitContainer, @NonNull TextView waitingMessageTextView) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.errorContainer = errorContainer;
    this.errorMessageTextView = errorMessageTextView;
    this.errorTitleTextView = errorTitleTextView;
    this.infoContainer = infoContainer;
    this.infoMessageTextView = infoMessageTextView;
    this.infoTitleTextView = infoTitleTextView;
    this.remainingTextView = remainingTextView;
    this.staticInfoContainer = staticInfoContainer;
    this.staticInfoTitleTextView = staticInfoTitleTextView;
    this.totalTextView = totalTextView;
    this.tryAgainButton = tryAgainButton;
    this.waitContainer = waitContainer;
    this.waitingMessageTextView = waitingMessageTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfcheckoutCashPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfcheckoutCashPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only, since attach is false; the view joins parent just
    // below, and only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_selfcheckout_cash_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfcheckoutCashPaymentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the view that was not found.
    int id;
    // Lookups run in the order written and stop at the first miss, so only one absent view is ever
    // reported: if both infoTitleTextView and totalTextView are missing, the break comes at
    // infoTitleTextView and totalTextView is never checked.
    missingId: {
      id = R.id.doneButton;
      // findChildViewById is generic, so a view whose id matches but whose type is not
      // AppCompatButton throws ClassCastException at this assignment rather than yielding null.
      AppCompatButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      RelativeLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.infoContainer;
      RelativeLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.infoMessageTextView;
      TextView infoMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoMessageTextView == null) {
        break missingId;
      }

      id = R.id.infoTitleTextView;
      TextView infoTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoTitleTextView == null) {
        break missingId;
      }

      id = R.id.remainingTextView;
      TextView remainingTextView = ViewBindings.findChildViewById(rootView, id);
      if (remainingTextView == null) {
        break missingId;
      }

      // A missing staticInfoContainer is reported here even if every earlier view was found,
      // because id now holds R.id.staticInfoContainer.
      id = R.id.staticInfoContainer;
      RelativeLayout staticInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (staticInfoContainer == null) {
        break missingId;
      }

      id = R.id.staticInfoTitleTextView;
      TextView staticInfoTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (staticInfoTitleTextView == null) {
        break missingId;
      }

      id = R.id.totalTextView;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      id = R.id.tryAgainButton;
      AppCompatButton tryAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainButton == null) {
        break missingId;
      }

      id = R.id.waitContainer;
      RelativeLayout waitContainer = ViewBindings.findChildViewById(rootView, id);
      if (waitContainer == null) {
        break missingId;
      }

      // This is the last lookup; passing it means all fourteen views resolved, and control falls
      // through to the constructor.
      id = R.id.waitingMessageTextView;
      TextView waitingMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (waitingMessageTextView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout with a different root type throws
      // ClassCastException here after every child lookup has already succeeded.
      return new FragmentSelfcheckoutCashPaymentBinding((LinearLayout) rootView, doneButton,
          errorContainer, errorMessageTextView, errorTitleTextView, infoContainer,
          infoMessageTextView, infoTitleTextView, remainingTextView, staticInfoContainer,
          staticInfoTitleTextView, totalTextView, tryAgainButton, waitContainer,
          waitingMessageTextView);
    }
    // Reached only through a break, so id is always the id of the view that failed;
    // getResourceName turns it into a readable package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
