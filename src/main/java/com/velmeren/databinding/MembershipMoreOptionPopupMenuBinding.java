/*
 * Binds the membership_more_option_popup_menu layout, a ScrollView root holding twelve
 * AppCompatButton actions for a membership, such as cancel, refund, renew, suspend and balance
 * transfer. An instance is built only through bind, which is reached directly or from either
 * inflate overload. bind builds it only after all twelve buttons have been found, so every public
 * field is non-null. The binding holds view references only: it attaches no listeners and keeps no
 * other state, so wiring up the buttons is left to the caller.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class MembershipMoreOptionPopupMenuBinding implements ViewBinding {
  /**
   * The ScrollView returned by getRoot; the twelve buttons below are found beneath it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each button field is found by the matching snake_case ID; for example, cancelAndStartNewAction
   * comes from R.id.cancel_and_start_new_action.
   */
  @NonNull
  public final AppCompatButton cancelAction;

  @NonNull
  public final AppCompatButton cancelAndStartNewAction;

  @NonNull
  public final AppCompatButton changeBalanceAction;

  @NonNull
  public final AppCompatButton changeNextChargeDateAction;

  @NonNull
  public final AppCompatButton reactivateAction;

  @NonNull
  public final AppCompatButton refundAndCancelAction;

  @NonNull
  public final AppCompatButton refundBalanceAction;

  @NonNull
  public final AppCompatButton renewAction;

  @NonNull
  public final AppCompatButton rescheduleAction;

  @NonNull
  public final AppCompatButton suspendAction;

  @NonNull
  public final AppCompatButton transferBalanceToStoreCreditAction;

  @NonNull
  public final AppCompatButton viewHistoryAction;

  /**
   * Private, so bind, after its checks, is the only way to build an instance.
   */
  private MembershipMoreOptionPopupMenuBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton cancelAction, @NonNull AppCompatButton cancelAndStartNewAction,
      @NonNull AppCompatButton changeBalanceAction,
      @NonNull AppCompatButton changeNextChargeDateAction,
      @NonNull AppCompatButton reactivateAction, @NonNull AppCompatButton refundAndCancelAction,
      @NonNull AppCompatButton refundBalanceAction, @NonNull AppCompatButton renewAction,
      @NonNull AppCompatButton rescheduleAction, @NonNull AppCompatButton suspendAction,
      @NonNull AppCompatButton transferBalanceToStoreCreditAction,
      @NonNull AppCompatButton viewHistoryAction) {
    this.rootView = rootView;
    this.cancelAction = cancelAction;
    this.cancelAndStartNewAction = cancelAndStartNewAction;
    this.changeBalanceAction = changeBalanceAction;
    this.changeNextChargeDateAction = changeNextChargeDateAction;
    this.reactivateAction = reactivateAction;
    this.refundAndCancelAction = refundAndCancelAction;
    this.refundBalanceAction = refundBalanceAction;
    this.renewAction = renewAction;
    this.rescheduleAction = rescheduleAction;
    this.suspendAction = suspendAction;
    this.transferBalanceToStoreCreditAction = transferBalanceToStoreCreditAction;
    this.viewHistoryAction = viewHistoryAction;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MembershipMoreOptionPopupMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload with no parent: the root's XML layout params are not applied, and the caller must
    // place getRoot() into a window or view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MembershipMoreOptionPopupMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so that root is the ScrollView itself; with attachToParent true,
    // LayoutInflater would return parent instead.
    View root = inflater.inflate(R.layout.membership_more_option_popup_menu, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here, so attaching
      // requires a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MembershipMoreOptionPopupMenuBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups run in field-name order, and that order decides which ID is reported when several
      // buttons are absent.
      id = R.id.cancel_action;
      // findChildViewById searches beneath rootView and returns null when no view has the ID; a
      // view that has the ID but is of another type fails the implicit cast to AppCompatButton.
      AppCompatButton cancelAction = ViewBindings.findChildViewById(rootView, id);
      if (cancelAction == null) {
        break missingId;
      }

      id = R.id.cancel_and_start_new_action;
      AppCompatButton cancelAndStartNewAction = ViewBindings.findChildViewById(rootView, id);
      if (cancelAndStartNewAction == null) {
        break missingId;
      }

      id = R.id.change_balance_action;
      AppCompatButton changeBalanceAction = ViewBindings.findChildViewById(rootView, id);
      if (changeBalanceAction == null) {
        break missingId;
      }

      id = R.id.change_next_charge_date_action;
      AppCompatButton changeNextChargeDateAction = ViewBindings.findChildViewById(rootView, id);
      if (changeNextChargeDateAction == null) {
        break missingId;
      }

      id = R.id.reactivate_action;
      AppCompatButton reactivateAction = ViewBindings.findChildViewById(rootView, id);
      if (reactivateAction == null) {
        break missingId;
      }

      id = R.id.refund_and_cancel_action;
      AppCompatButton refundAndCancelAction = ViewBindings.findChildViewById(rootView, id);
      if (refundAndCancelAction == null) {
        break missingId;
      }

      id = R.id.refund_balance_action;
      AppCompatButton refundBalanceAction = ViewBindings.findChildViewById(rootView, id);
      if (refundBalanceAction == null) {
        break missingId;
      }

      id = R.id.renew_action;
      AppCompatButton renewAction = ViewBindings.findChildViewById(rootView, id);
      if (renewAction == null) {
        break missingId;
      }

      id = R.id.reschedule_action;
      AppCompatButton rescheduleAction = ViewBindings.findChildViewById(rootView, id);
      if (rescheduleAction == null) {
        break missingId;
      }

      id = R.id.suspend_action;
      AppCompatButton suspendAction = ViewBindings.findChildViewById(rootView, id);
      if (suspendAction == null) {
        break missingId;
      }

      id = R.id.transfer_balance_to_store_credit_action;
      AppCompatButton transferBalanceToStoreCreditAction = ViewBindings.findChildViewById(rootView, id);
      if (transferBalanceToStoreCreditAction == null) {
        break missingId;
      }

      id = R.id.view_history_action;
      AppCompatButton viewHistoryAction = ViewBindings.findChildViewById(rootView, id);
      if (viewHistoryAction == null) {
        break missingId;
      }

      // The ScrollView cast comes after all twelve lookups, so a layout that lacks a button
      // reports the missing ID before any problem with the root type appears.
      return new MembershipMoreOptionPopupMenuBinding((ScrollView) rootView, cancelAction,
          cancelAndStartNewAction, changeBalanceAction, changeNextChargeDateAction,
          reactivateAction, refundAndCancelAction, refundBalanceAction, renewAction,
          rescheduleAction, suspendAction, transferBalanceToStoreCreditAction, viewHistoryAction);
    }
    // getResourceName turns the failed integer ID into its full package:type/entry name, so the
    // message ends in id/renew_action when renew_action is the first absent button.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, so handlers that catch other exception
    // types will not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
