/*
 * Holds typed references to the views of the fragment_so_house_account layout, whose root is a
 * FrameLayout. Both inflate overloads end in bind, and bind is the only caller of the private
 * constructor. bind looks up each required child by id. If every lookup succeeds, it hands all the
 * references to the constructor at once; otherwise the first missing id ends the method with a
 * NullPointerException. The fields are final, so a binding keeps the views it was built with, and
 * getRoot returns the FrameLayout the caller should show.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FinancialFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.PhoneInputFormItem;
import com.velmeren.UI.Shared.Forms.PinInputFormItem;
import com.velmeren.UI.Shared.Forms.Specific.FingerprintFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class FragmentSoHouseAccountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FinancialFormItem amount;

  @NonNull
  public final AppCompatButton amount100;

  @NonNull
  public final AppCompatButton amount25;

  @NonNull
  public final AppCompatButton amount50;

  @NonNull
  public final TextView amountInfoTextView;

  @NonNull
  public final LinearLayout amounts;

  @NonNull
  public final PhoneInputFormItem cellPhone;

  @NonNull
  public final TextInputFormItem customerCode;

  @NonNull
  public final TextInputFormItem emailItem;

  @NonNull
  public final FingerprintFormItem fingerprintFormItem;

  @NonNull
  public final TextInputFormItem firstName;

  @NonNull
  public final Form form;

  @NonNull
  public final TextInputFormItem lastName;

  @NonNull
  public final PinInputFormItem newPin;

  @NonNull
  public final View newPinDivider;

  @NonNull
  public final TextView orItem;

  @NonNull
  public final TextView orItem2;

  @NonNull
  public final TextView paymentInfoTextView;

  @NonNull
  public final GridView paymentMethodsGridView;

  @NonNull
  public final PinInputFormItem pin;

  @NonNull
  public final TextInputFormItem resetHint;

  /**
   * Private, so instances come only from bind, which has already checked every view for null; the
   * constructor itself stores them without any check.
   */
  private FragmentSoHouseAccountBinding(@NonNull FrameLayout rootView,
      @NonNull FinancialFormItem amount, @NonNull AppCompatButton amount100,
      @NonNull AppCompatButton amount25, @NonNull AppCompatButton amount50,
      @NonNull TextView amountInfoTextView, @NonNull LinearLayout amounts,
      @NonNull PhoneInputFormItem cellPhone, @NonNull TextInputFormItem customerCode,
      @NonNull TextInputFormItem emailItem, @NonNull FingerprintFormItem fingerprintFormItem,
      @NonNull TextInputFormItem firstName, @NonNull Form form,
      @NonNull TextInputFormItem lastName, @NonNull PinInputFormItem newPin,
      @NonNull View newPinDivider, @NonNull TextView orItem, @NonNull TextView orItem2,
      @NonNull TextView paymentInfoTextView, @NonNull GridView paymentMethodsGridView,
      @NonNull PinInputFormItem pin, @NonNull TextInputFormItem resetHint) {
    this.rootView = rootView;
    this.amount = amount;
    this.amount100 = amount100;
    this.amount25 = amount25;
    this.amount50 = amount50;
    this.amountInfoTextView = amountInfoTextView;
    this.amounts = amounts;
    this.cellPhone = cellPhone;
    this.customerCode = customerCode;
    this.emailItem = emailItem;
    this.fingerprintFormItem = fingerprintFormItem;
    this.firstName = firstName;
    this.form = form;
    this.lastName = lastName;
    this.newPin = newPin;
    this.newPinDivider = newPinDivider;
    this.orItem = orItem;
    this.orItem2 = orItem2;
    this.paymentInfoTextView = paymentInfoTextView;
    this.paymentMethodsGridView = paymentMethodsGridView;
    this.pin = pin;
    this.resetHint = resetHint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoHouseAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches, so the root gets no layout params from a parent,
    // and the caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoHouseAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is requested, so inflate returns the layout root
    // rather than parent, and that root is what bind needs. Passing parent still lets the inflater
    // build layout params that suit it.
    View root = inflater.inflate(R.layout.fragment_so_house_account, parent, false);
    // With attachToParent true, parent must be non-null, or addView fails with a
    // NullPointerException; with false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is public too, so it also serves views inflated elsewhere, as long as the root is a
    // FrameLayout holding all 21 ids below it.
    return bind(root);
  }

  @NonNull
  public static FragmentSoHouseAccountBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // A break leaves this labeled block, skips the return and lands on the throw after it. The
    // block itself always ends in a return, so the code after it runs only on failure.
    missingId: {
      id = R.id.amount;
      // findChildViewById returns whatever type the variable declares. A view with this id but
      // another class therefore fails the assignment with a ClassCastException, and only an absent
      // id leads to the break.
      FinancialFormItem amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.amount100;
      AppCompatButton amount100 = ViewBindings.findChildViewById(rootView, id);
      if (amount100 == null) {
        break missingId;
      }

      // The lookup order decides which id is reported. For example, if amount25 and reset_hint
      // were both absent, id is left at R.id.amount25 and only that name appears in the message.
      id = R.id.amount25;
      AppCompatButton amount25 = ViewBindings.findChildViewById(rootView, id);
      if (amount25 == null) {
        break missingId;
      }

      id = R.id.amount50;
      AppCompatButton amount50 = ViewBindings.findChildViewById(rootView, id);
      if (amount50 == null) {
        break missingId;
      }

      id = R.id.amountInfoTextView;
      TextView amountInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (amountInfoTextView == null) {
        break missingId;
      }

      id = R.id.amounts;
      LinearLayout amounts = ViewBindings.findChildViewById(rootView, id);
      if (amounts == null) {
        break missingId;
      }

      id = R.id.cell_phone;
      PhoneInputFormItem cellPhone = ViewBindings.findChildViewById(rootView, id);
      if (cellPhone == null) {
        break missingId;
      }

      id = R.id.customer_code;
      TextInputFormItem customerCode = ViewBindings.findChildViewById(rootView, id);
      if (customerCode == null) {
        break missingId;
      }

      id = R.id.email_item;
      TextInputFormItem emailItem = ViewBindings.findChildViewById(rootView, id);
      if (emailItem == null) {
        break missingId;
      }

      id = R.id.fingerprintFormItem;
      FingerprintFormItem fingerprintFormItem = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintFormItem == null) {
        break missingId;
      }

      id = R.id.first_name;
      TextInputFormItem firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.last_name;
      TextInputFormItem lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.newPin;
      PinInputFormItem newPin = ViewBindings.findChildViewById(rootView, id);
      if (newPin == null) {
        break missingId;
      }

      id = R.id.newPinDivider;
      View newPinDivider = ViewBindings.findChildViewById(rootView, id);
      if (newPinDivider == null) {
        break missingId;
      }

      id = R.id.or_item;
      TextView orItem = ViewBindings.findChildViewById(rootView, id);
      if (orItem == null) {
        break missingId;
      }

      id = R.id.or_item2;
      TextView orItem2 = ViewBindings.findChildViewById(rootView, id);
      if (orItem2 == null) {
        break missingId;
      }

      id = R.id.paymentInfoTextView;
      TextView paymentInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (paymentInfoTextView == null) {
        break missingId;
      }

      id = R.id.paymentMethodsGridView;
      GridView paymentMethodsGridView = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodsGridView == null) {
        break missingId;
      }

      id = R.id.pin;
      PinInputFormItem pin = ViewBindings.findChildViewById(rootView, id);
      if (pin == null) {
        break missingId;
      }

      id = R.id.reset_hint;
      TextInputFormItem resetHint = ViewBindings.findChildViewById(rootView, id);
      if (resetHint == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout. Any other root type throws ClassCastException
      // here, after all 21 lookups have passed.
      return new FragmentSoHouseAccountBinding((FrameLayout) rootView, amount, amount100, amount25,
          amount50, amountInfoTextView, amounts, cellPhone, customerCode, emailItem,
          fingerprintFormItem, firstName, form, lastName, newPin, newPinDivider, orItem, orItem2,
          paymentInfoTextView, paymentMethodsGridView, pin, resetHint);
    }
    // id still holds the id that failed. getResourceName turns it into package:type/name form,
    // such as com.velmeren:id/reset_hint, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull return true on every path out of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
