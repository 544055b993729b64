/*
 * Binds the deposit_history_item layout: a LinearLayout root with eight required TextViews, one
 * for each value the item shows. inflate loads the layout and passes the root to bind, which looks
 * up all eight ids in field order and builds the binding only if every one is found. A single
 * missing id stops the lookups and throws with that id's resource name, so callers receive either
 * all eight fields set or an exception.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class DepositHistoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView balanceTextView;

  @NonNull
  public final TextView cellPhoneTextView;

  @NonNull
  public final TextView currentBalanceTextView;

  @NonNull
  public final TextView customerNameTextView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView depositAmountTextView;

  @NonNull
  public final TextView redeemedAmountTextView;

  @NonNull
  public final TextView ticketNumberTextView;

  /**
   * Private; bind passes the views in the same order the fields are declared, so adding a view
   * means updating the lookup, this parameter list and the assignments together.
   */
  private DepositHistoryItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView balanceTextView, @NonNull TextView cellPhoneTextView,
      @NonNull TextView currentBalanceTextView, @NonNull TextView customerNameTextView,
      @NonNull TextView dateTextView, @NonNull TextView depositAmountTextView,
      @NonNull TextView redeemedAmountTextView, @NonNull TextView ticketNumberTextView) {
    this.rootView = rootView;
    this.balanceTextView = balanceTextView;
    this.cellPhoneTextView = cellPhoneTextView;
    this.currentBalanceTextView = currentBalanceTextView;
    this.customerNameTextView = customerNameTextView;
    this.dateTextView = dateTextView;
    this.depositAmountTextView = depositAmountTextView;
    this.redeemedAmountTextView = redeemedAmountTextView;
    this.ticketNumberTextView = ticketNumberTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DepositHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DepositHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the layout's own root as the return value; the parent is used only
    // for layout params and for the optional addView below.
    View root = inflater.inflate(R.layout.deposit_history_item, parent, false);
    // parent must be non-null whenever this is true, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DepositHistoryItemBinding bind(@NonNull View rootView) {
    int id;
    // Each of the eight lookups writes id before searching, so a break exits with id naming the
    // failed view. For example, if date_text_view and ticket_number_text_view are both absent, the
    // lookups stop at date_text_view and the error names it.
    missingId: {
      id = R.id.balance_text_view;
      TextView balanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (balanceTextView == null) {
        break missingId;
      }

      id = R.id.cell_phone_text_view;
      TextView cellPhoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (cellPhoneTextView == null) {
        break missingId;
      }

      id = R.id.current_balance_text_view;
      TextView currentBalanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (currentBalanceTextView == null) {
        break missingId;
      }

      id = R.id.customer_name_text_view;
      TextView customerNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerNameTextView == null) {
        break missingId;
      }

      id = R.id.date_text_view;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.deposit_amount_text_view;
      TextView depositAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (depositAmountTextView == null) {
        break missingId;
      }

      id = R.id.redeemed_amount_text_view;
      TextView redeemedAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (redeemedAmountTextView == null) {
        break missingId;
      }

      id = R.id.ticket_number_text_view;
      TextView ticketNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (ticketNumberTextView == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast requires the root to be a
      // LinearLayout.
      return new DepositHistoryItemBinding((LinearLayout) rootView, balanceTextView,
          cellPhoneTextView, currentBalanceTextView, customerNameTextView, dateTextView,
          depositAmountTextView, redeemedAmountTextView, ticketNumberTextView);
    }
    // getResourceName maps the integer id back to its full resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
