/*
 * Wraps the self-checkout house account layout in one object with a typed field per view. The
 * layout is a ScrollView holding amount fields and preset buttons, customer and contact inputs,
 * PIN and fingerprint items, and a payment-method grid. Callers either use an inflate overload,
 * which inflates the layout and hands its root to bind, or call bind on a view they already have.
 * bind looks up each of the twenty-one ids in turn and builds the object only once every lookup
 * has succeeded. Every public field is therefore non-null and, being final, fixed for the
 * binding's life.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

public final class FragmentSelfcheckoutHouseAccountBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot as a ScrollView, so callers get the concrete root
   * type without a cast. bind casts to ScrollView, so a layout whose root is another type fails
   * there with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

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
   * Private, so instances come only from bind, which passes views it has already checked for null;
   * each field is assigned once here.
   */
  private FragmentSelfcheckoutHouseAccountBinding(@NonNull ScrollView rootView,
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
  public ScrollView getRoot() {
    // Returns the same top-level view bind received, the view callers add to the screen.
    return rootView;
  }

  @NonNull
  public static FragmentSelfcheckoutHouseAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfcheckoutHouseAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. attachToRoot
    // is false so the inflater returns the inflated root rather than the parent; attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.fragment_selfcheckout_house_account, parent, false);
    // If attachToParent is true with a null parent, addView throws NullPointerException, so
    // callers that ask to attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a view inflated from this layout, since the cast to ScrollView and every id lookup
   * depend on it. The lookups run in a fixed order, so when several views are absent the exception
   * names only the first, e.g. amount before amount100.
   */
  @NonNull
  public static FragmentSelfcheckoutHouseAccountBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // id is assigned before each lookup, so after a break it still holds the id that failed and
    // the shared error path below can name it; the break also skips the constructor.
    missingId: {
      id = R.id.amount;
      // findChildViewById searches the views beneath rootView and returns null when none carries
      // the id. Its result is cast to the declared type, so a view of another class under the same
      // id throws ClassCastException instead of returning null.
      FinancialFormItem amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.amount100;
      AppCompatButton amount100 = ViewBindings.findChildViewById(rootView, id);
      if (amount100 == null) {
        break missingId;
      }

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
      // Typed as plain View, so any view class under this id is accepted.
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

      // Reached only when all twenty-one lookups returned non-null; the cast assumes the layout's
      // root is a ScrollView.
      return new FragmentSelfcheckoutHouseAccountBinding((ScrollView) rootView, amount, amount100,
          amount25, amount50, amountInfoTextView, amounts, cellPhone, customerCode, emailItem,
          fingerprintFormItem, firstName, form, lastName, newPin, newPinDivider, orItem, orItem2,
          paymentInfoTextView, paymentMethodsGridView, pin, resetHint);
    }
    // getResourceName returns the full package:type/entry form, so a missing amount view is
    // reported as com.velmeren:id/amount.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers need no handler and both inflate overloads let
    // it propagate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
