/*
 * Binds the membership_operation_dialog layout, whose root is a Form. The Form contains text views
 * for the balance, the date hint and a message; date, reason and price form items; a
 * transfer-balance check box; and save and close buttons. bind is the single construction path,
 * reached from either inflate overload. It looks up nine children by ID and treats the root itself
 * as the form, so an instance exists only when the whole layout matches. The root is exposed
 * twice, through getRoot() and through the form field.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.Specific.PriceFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class MembershipOperationDialogBinding implements ViewBinding {
  /**
   * Holds the same Form instance as the public form field, because bind passes the root for both.
   */
  @NonNull
  private final Form rootView;

  @NonNull
  public final TextView balanceTextView;

  @NonNull
  public final DateFormItem cancellationDateItem;

  @NonNull
  public final AppCompatButton closeButton;

  @NonNull
  public final TextView dateHintTextView;

  /**
   * Not found by a lookup: it is the root view cast to Form, so it plays no part in the missing-ID
   * check.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final TextInputFormItem reasonFormItem;

  @NonNull
  public final PriceFormItem refundAmountBalance;

  @NonNull
  public final AppCompatButton saveButton;

  @NonNull
  public final AppCompatCheckBox transferBalanceCheckBox;

  private MembershipOperationDialogBinding(@NonNull Form rootView,
      @NonNull TextView balanceTextView, @NonNull DateFormItem cancellationDateItem,
      @NonNull AppCompatButton closeButton, @NonNull TextView dateHintTextView,
      @NonNull Form form, @NonNull TextView messageTextView,
      @NonNull TextInputFormItem reasonFormItem, @NonNull PriceFormItem refundAmountBalance,
      @NonNull AppCompatButton saveButton, @NonNull AppCompatCheckBox transferBalanceCheckBox) {
    this.rootView = rootView;
    this.balanceTextView = balanceTextView;
    this.cancellationDateItem = cancellationDateItem;
    this.closeButton = closeButton;
    this.dateHintTextView = dateHintTextView;
    this.form = form;
    this.messageTextView = messageTextView;
    this.reasonFormItem = reasonFormItem;
    this.refundAmountBalance = refundAmountBalance;
    this.saveButton = saveButton;
    this.transferBalanceCheckBox = transferBalanceCheckBox;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static MembershipOperationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MembershipOperationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the Form root rather than parent.
    View root = inflater.inflate(R.layout.membership_operation_dialog, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; attachToParent true with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MembershipOperationDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.balance_text_view;
      TextView balanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (balanceTextView == null) {
        break missingId;
      }

      id = R.id.cancellation_date_item;
      DateFormItem cancellationDateItem = ViewBindings.findChildViewById(rootView, id);
      if (cancellationDateItem == null) {
        break missingId;
      }

      id = R.id.close_button;
      AppCompatButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.date_hint_text_view;
      TextView dateHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateHintTextView == null) {
        break missingId;
      }

      // This root cast happens partway through the lookups. If the root is not a Form,
      // ClassCastException is thrown before the later IDs are checked. So a layout that lacks
      // message_text_view and also has the wrong root type reports the cast, not the missing ID.
      Form form = (Form) rootView;

      id = R.id.message_text_view;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.reason_form_item;
      TextInputFormItem reasonFormItem = ViewBindings.findChildViewById(rootView, id);
      if (reasonFormItem == null) {
        break missingId;
      }

      id = R.id.refund_amount_balance;
      // The PriceFormItem under refund_amount_balance is looked up like any other child; a view
      // with that ID but of another type fails the implicit cast.
      PriceFormItem refundAmountBalance = ViewBindings.findChildViewById(rootView, id);
      if (refundAmountBalance == null) {
        break missingId;
      }

      id = R.id.save_button;
      AppCompatButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.transfer_balance_check_box;
      AppCompatCheckBox transferBalanceCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (transferBalanceCheckBox == null) {
        break missingId;
      }

      // form and the root argument are the same object, cast twice.
      return new MembershipOperationDialogBinding((Form) rootView, balanceTextView,
          cancellationDateItem, closeButton, dateHintTextView, form, messageTextView,
          reasonFormItem, refundAmountBalance, saveButton, transferBalanceCheckBox);
    }
    // Only the first absent ID in lookup order is named; for example, balance_text_view is
    // reported even if save_button is also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
