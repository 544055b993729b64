/*
 * Binds the membership editing dialog layout, whose root is a Form holding editing fields,
 * cancellation controls, balance handling, charge dates and a next button. bind walks the required
 * ids in a fixed order and leaves the labelled block at the first one that is absent, throwing a
 * NullPointerException named after it. Only when every lookup succeeds does it build the binding.
 * The root, cast to Form, is stored both as the root and as form, so those two fields refer to one
 * view. Both inflate overloads go through bind, so an existing binding has every field non-null.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.CustomerPickerItem;
import com.velmeren.UI.Shared.Forms.Specific.PriceFormItem;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

public final class FragmentEditMembershipDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot and the same instance as form.
   */
  @NonNull
  private final Form rootView;

  /**
   * Every public field is marked NonNull, and bind checks each one by lookup except form, which is
   * the root itself.
   */
  @NonNull
  public final SwitchFormItem autoRenewSwitchItem;

  @NonNull
  public final OptionFormItem balanceAction;

  @NonNull
  public final TextView balanceTextView;

  /**
   * Found from the root like the others, so views nested inside this group or inside editLayout
   * are still bound; the lookup searches the whole tree below the root, not only its direct
   * children.
   */
  @NonNull
  public final RelativeLayout cancelLayout;

  @NonNull
  public final DateFormItem cancellationDateItem;

  @NonNull
  public final MaterialGlyphButton ccButton;

  @NonNull
  public final QuantityFormItem customFrequency;

  @NonNull
  public final CustomerPickerItem customerPickerItem;

  @NonNull
  public final TextView dateHintTextView;

  @NonNull
  public final TextViewFormItem defaultCreditCard;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final DateFormItem finishDateItem;

  /**
   * Same object as rootView, set by a cast rather than by a lookup.
   */
  @NonNull
  public final Form form;

  /**
   * membershipBalance and membershipPrice share the PriceFormItem type but come from separate ids,
   * membership_balance and membership_price.
   */
  @NonNull
  public final PriceFormItem membershipBalance;

  @NonNull
  public final TextViewFormItem membershipFrequency;

  @NonNull
  public final TextInputFormItem membershipId;

  @NonNull
  public final PriceFormItem membershipPrice;

  @NonNull
  public final OptionFormItem membershipProduct;

  @NonNull
  public final OptionFormItem membershipProductDiscount;

  @NonNull
  public final OptionFormItem membershipServiceDiscount;

  @NonNull
  public final QuantityFormItem membershipTerm;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final AppCompatButton nextButton;

  @NonNull
  public final DateFormItem nextChargeDateItem;

  @NonNull
  public final TextInputFormItem reasonFormItem;

  /**
   * Takes views that bind has already resolved; being private, it is reached only through bind.
   */
  private FragmentEditMembershipDialogBinding(@NonNull Form rootView,
      @NonNull SwitchFormItem autoRenewSwitchItem, @NonNull OptionFormItem balanceAction,
      @NonNull TextView balanceTextView, @NonNull RelativeLayout cancelLayout,
      @NonNull DateFormItem cancellationDateItem, @NonNull MaterialGlyphButton ccButton,
      @NonNull QuantityFormItem customFrequency, @NonNull CustomerPickerItem customerPickerItem,
      @NonNull TextView dateHintTextView, @NonNull TextViewFormItem defaultCreditCard,
      @NonNull LinearLayout editLayout, @NonNull DateFormItem finishDateItem, @NonNull Form form,
      @NonNull PriceFormItem membershipBalance, @NonNull TextViewFormItem membershipFrequency,
      @NonNull TextInputFormItem membershipId, @NonNull PriceFormItem membershipPrice,
      @NonNull OptionFormItem membershipProduct,
      @NonNull OptionFormItem membershipProductDiscount,
      @NonNull OptionFormItem membershipServiceDiscount, @NonNull QuantityFormItem membershipTerm,
      @NonNull TextView messageTextView, @NonNull AppCompatButton nextButton,
      @NonNull DateFormItem nextChargeDateItem, @NonNull TextInputFormItem reasonFormItem) {
    this.rootView = rootView;
    this.autoRenewSwitchItem = autoRenewSwitchItem;
    this.balanceAction = balanceAction;
    this.balanceTextView = balanceTextView;
    this.cancelLayout = cancelLayout;
    this.cancellationDateItem = cancellationDateItem;
    this.ccButton = ccButton;
    this.customFrequency = customFrequency;
    this.customerPickerItem = customerPickerItem;
    this.dateHintTextView = dateHintTextView;
    this.defaultCreditCard = defaultCreditCard;
    this.editLayout = editLayout;
    this.finishDateItem = finishDateItem;
    this.form = form;
    this.membershipBalance = membershipBalance;
    this.membershipFrequency = membershipFrequency;
    this.membershipId = membershipId;
    this.membershipPrice = membershipPrice;
    this.membershipProduct = membershipProduct;
    this.membershipProductDiscount = membershipProductDiscount;
    this.membershipServiceDiscount = membershipServiceDiscount;
    this.membershipTerm = membershipTerm;
    this.messageTextView = messageTextView;
    this.nextButton = nextButton;
    this.nextChargeDateItem = nextChargeDateItem;
    this.reasonFormItem = reasonFormItem;
  }

  @Override
  @NonNull
  public Form getRoot() {
    // The covariant return type gives callers the Form directly.
    return rootView;
  }

  @NonNull
  public static FragmentEditMembershipDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated without a parent's layout params and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditMembershipDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the root take layout params that fit that parent;
    // addView below then attaches it once, and needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_edit_membership_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditMembershipDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each assignment to id comes before its lookup, so on a break id is the one that failed.
      // With cc_button and next_button both missing, the message names cc_button because it is
      // checked first.
      id = R.id.auto_renew_switch_item;
      SwitchFormItem autoRenewSwitchItem = ViewBindings.findChildViewById(rootView, id);
      if (autoRenewSwitchItem == null) {
        break missingId;
      }

      id = R.id.balance_action;
      OptionFormItem balanceAction = ViewBindings.findChildViewById(rootView, id);
      if (balanceAction == null) {
        break missingId;
      }

      id = R.id.balance_text_view;
      TextView balanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (balanceTextView == null) {
        break missingId;
      }

      id = R.id.cancel_layout;
      RelativeLayout cancelLayout = ViewBindings.findChildViewById(rootView, id);
      if (cancelLayout == null) {
        break missingId;
      }

      id = R.id.cancellation_date_item;
      DateFormItem cancellationDateItem = ViewBindings.findChildViewById(rootView, id);
      if (cancellationDateItem == null) {
        break missingId;
      }

      id = R.id.cc_button;
      MaterialGlyphButton ccButton = ViewBindings.findChildViewById(rootView, id);
      if (ccButton == null) {
        break missingId;
      }

      id = R.id.custom_frequency;
      QuantityFormItem customFrequency = ViewBindings.findChildViewById(rootView, id);
      if (customFrequency == null) {
        break missingId;
      }

      id = R.id.customer_picker_item;
      CustomerPickerItem customerPickerItem = ViewBindings.findChildViewById(rootView, id);
      if (customerPickerItem == null) {
        break missingId;
      }

      id = R.id.date_hint_text_view;
      TextView dateHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateHintTextView == null) {
        break missingId;
      }

      id = R.id.default_credit_card;
      TextViewFormItem defaultCreditCard = ViewBindings.findChildViewById(rootView, id);
      if (defaultCreditCard == null) {
        break missingId;
      }

      id = R.id.edit_layout;
      LinearLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.finish_date_item;
      DateFormItem finishDateItem = ViewBindings.findChildViewById(rootView, id);
      if (finishDateItem == null) {
        break missingId;
      }

      // The root is the form, and findChildViewById skips the view it is called on, so the root is
      // cast rather than looked up. If a view checked before this point is missing, the
      // NullPointerException comes first; otherwise a root that is not a Form fails here with
      // ClassCastException before the remaining lookups run.
      Form form = (Form) rootView;

      id = R.id.membership_balance;
      PriceFormItem membershipBalance = ViewBindings.findChildViewById(rootView, id);
      if (membershipBalance == null) {
        break missingId;
      }

      id = R.id.membership_frequency;
      TextViewFormItem membershipFrequency = ViewBindings.findChildViewById(rootView, id);
      if (membershipFrequency == null) {
        break missingId;
      }

      id = R.id.membership_id;
      TextInputFormItem membershipId = ViewBindings.findChildViewById(rootView, id);
      if (membershipId == null) {
        break missingId;
      }

      id = R.id.membership_price;
      PriceFormItem membershipPrice = ViewBindings.findChildViewById(rootView, id);
      if (membershipPrice == null) {
        break missingId;
      }

      id = R.id.membership_product;
      OptionFormItem membershipProduct = ViewBindings.findChildViewById(rootView, id);
      if (membershipProduct == null) {
        break missingId;
      }

      id = R.id.membership_product_discount;
      OptionFormItem membershipProductDiscount = ViewBindings.findChildViewById(rootView, id);
      if (membershipProductDiscount == null) {
        break missingId;
      }

      id = R.id.membership_service_discount;
      OptionFormItem membershipServiceDiscount = ViewBindings.findChildViewById(rootView, id);
      if (membershipServiceDiscount == null) {
        break missingId;
      }

      id = R.id.membership_term;
      QuantityFormItem membershipTerm = ViewBindings.findChildViewById(rootView, id);
      if (membershipTerm == null) {
        break missingId;
      }

      id = R.id.message_text_view;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.next_button;
      AppCompatButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.next_charge_date_item;
      DateFormItem nextChargeDateItem = ViewBindings.findChildViewById(rootView, id);
      if (nextChargeDateItem == null) {
        break missingId;
      }

      // Last required check; once it passes every id has resolved and the constructor receives no
      // nulls.
      id = R.id.reason_form_item;
      TextInputFormItem reasonFormItem = ViewBindings.findChildViewById(rootView, id);
      if (reasonFormItem == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several share a type, such as the
      // three DateFormItem and the four OptionFormItem views, so swapping two of them would still
      // compile but bind the wrong views.
      return new FragmentEditMembershipDialogBinding((Form) rootView, autoRenewSwitchItem,
          balanceAction, balanceTextView, cancelLayout, cancellationDateItem, ccButton,
          customFrequency, customerPickerItem, dateHintTextView, defaultCreditCard, editLayout,
          finishDateItem, form, membershipBalance, membershipFrequency, membershipId,
          membershipPrice, membershipProduct, membershipProductDiscount, membershipServiceDiscount,
          membershipTerm, messageTextView, nextButton, nextChargeDateItem, reasonFormItem);
    }
    // getResourceName gives the full resource name of the failing id, which the exception message
    // carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
