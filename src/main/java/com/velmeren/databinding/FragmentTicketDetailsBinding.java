/*
 * Binds the ticket-details layout: a locked-state message, an order-controls row, a details
 * container and the pay, print-bill, resume-order and status buttons. Callers inflate through
 * either inflate overload or pass an existing root to bind. bind looks up the eight required
 * children in a fixed order and constructs the binding only when all are present; otherwise it
 * throws, naming the first absent id. The fields are final, so the binding holds exactly the views
 * found at bind time.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentTicketDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView lockedMessage;

  @NonNull
  public final LinearLayout orderControlsLayout;

  @NonNull
  public final FrameLayout orderDetailsContainer;

  @NonNull
  public final AppCompatButton payButton;

  @NonNull
  public final AppCompatButton printBillButton;

  @NonNull
  public final AppCompatButton resumeOrderButton;

  @NonNull
  public final View separator;

  @NonNull
  public final AppCompatButton statusButton;

  private FragmentTicketDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView lockedMessage, @NonNull LinearLayout orderControlsLayout,
      @NonNull FrameLayout orderDetailsContainer, @NonNull AppCompatButton payButton,
      @NonNull AppCompatButton printBillButton, @NonNull AppCompatButton resumeOrderButton,
      @NonNull View separator, @NonNull AppCompatButton statusButton) {
    this.rootView = rootView;
    this.lockedMessage = lockedMessage;
    this.orderControlsLayout = orderControlsLayout;
    this.orderDetailsContainer = orderDetailsContainer;
    this.payButton = payButton;
    this.printBillButton = printBillButton;
    this.resumeOrderButton = resumeOrderButton;
    this.separator = separator;
    this.statusButton = statusButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTicketDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTicketDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, and the parent, if given, only supplies
    // LayoutParams. A true attachToParent then adds the root via addView, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_ticket_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTicketDetailsBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id for the error message.
    int id;
    // id is rewritten before every lookup so that after a break it names exactly the lookup that
    // failed. The ids mix camelCase (lockedMessage, orderControlsLayout) and snake_case names and
    // are used as written.
    missingId: {
      id = R.id.lockedMessage;
      TextView lockedMessage = ViewBindings.findChildViewById(rootView, id);
      if (lockedMessage == null) {
        break missingId;
      }

      id = R.id.orderControlsLayout;
      LinearLayout orderControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderControlsLayout == null) {
        break missingId;
      }

      id = R.id.order_details_container;
      FrameLayout orderDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderDetailsContainer == null) {
        break missingId;
      }

      id = R.id.pay_button;
      AppCompatButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.print_bill_button;
      AppCompatButton printBillButton = ViewBindings.findChildViewById(rootView, id);
      if (printBillButton == null) {
        break missingId;
      }

      id = R.id.resume_order_button;
      AppCompatButton resumeOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (resumeOrderButton == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.status_button;
      AppCompatButton statusButton = ViewBindings.findChildViewById(rootView, id);
      if (statusButton == null) {
        break missingId;
      }

      // The cast happens only after all eight lookups succeed, so a missing child is reported
      // before a wrong root type would raise ClassCastException.
      return new FragmentTicketDetailsBinding((RelativeLayout) rootView, lockedMessage,
          orderControlsLayout, orderDetailsContainer, payButton, printBillButton, resumeOrderButton,
          separator, statusButton);
    }
    // Example: if status_button is the only absent child, the first seven lookups pass and the
    // message ends with id/status_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
