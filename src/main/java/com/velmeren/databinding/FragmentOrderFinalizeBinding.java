/*
 * Binds the order finalize screen's layout to typed fields, so callers reach its buttons, text
 * views, input fields and containers without their own id lookups. Control runs one way. An
 * inflate overload inflates R.layout.fragment_order_finalize, optionally adds it to a parent, and
 * hands the root to bind. bind looks up thirty-three child ids in a fixed order and either passes
 * them all to the private constructor or throws for the first one absent. Every field is final and
 * set once, so a binding always refers to the views of the single layout instance it was built
 * from.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class FragmentOrderFinalizeBinding implements ViewBinding {
  /**
   * The same view object bind received, narrowed to LinearLayout. It stays private so outside code
   * reaches it only through getRoot, while the child views are public fields.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton addChangeToBalanceButton;

  @NonNull
  public final AppCompatButton ccSlipsButton;

  @NonNull
  public final LinearLayout changeLinearLayout;

  @NonNull
  public final TextView changeTextView;

  @NonNull
  public final AppCompatButton customerReceiptButton;

  /**
   * This field and the ClearableEditText and glyph-button fields below use the app's own control
   * classes. If the layout ever held a different class under one of these ids, the assignment in
   * bind would fail with ClassCastException instead of taking the null branch.
   */
  @NonNull
  public final MaterialGlyphButton emailButton;

  @NonNull
  public final ClearableEditText emailEditText;

  @NonNull
  public final LinearLayout emailInputContainer;

  @NonNull
  public final AppCompatButton gcSlipsButton;

  @NonNull
  public final AppCompatButton giftReceiptButton;

  @NonNull
  public final AppCompatButton invoiceReceiptButton;

  @NonNull
  public final AppCompatCheckBox joinLoyaltyProgramCheckBox;

  @NonNull
  public final LinearLayout loyaltyBoxContainer;

  @NonNull
  public final AppCompatButton merchantReceiptButton;

  @NonNull
  public final TextView noReceiptTextView;

  @NonNull
  public final AppCompatButton orderCompleteButton;

  @NonNull
  public final MaterialGlyphButton phoneButton;

  @NonNull
  public final ClearableEditText phoneEditText;

  @NonNull
  public final LinearLayout phoneInputContainer;

  @NonNull
  public final LinearLayout printControl;

  /**
   * Typed as plain View, unlike the AppCompatButton fields around it, so only View methods such as
   * visibility and click listeners are available here without a cast.
   */
  @NonNull
  public final View printUpcomingAppointmentButton;

  /**
   * The four rebook buttons are separate fields, not an array, so code that updates all of them
   * must name each one; bind likewise looks them up one by one, from 1 to 4.
   */
  @NonNull
  public final AppCompatButton rebookButton1;

  @NonNull
  public final AppCompatButton rebookButton2;

  @NonNull
  public final AppCompatButton rebookButton3;

  @NonNull
  public final AppCompatButton rebookButton4;

  @NonNull
  public final LinearLayout rebookLayout;

  @NonNull
  public final TextView roundingAmountTextView;

  @NonNull
  public final TextView salesTotalTextView;

  @NonNull
  public final LinearLayout secondaryPrintControl;

  @NonNull
  public final AppCompatButton starterReceiptButton;

  @NonNull
  public final TextView thankYouTextView;

  @NonNull
  public final TextView totalTenderedTextView;

  @NonNull
  public final TextView upcomingAppointmentView;

  private FragmentOrderFinalizeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton addChangeToBalanceButton, @NonNull AppCompatButton ccSlipsButton,
      @NonNull LinearLayout changeLinearLayout, @NonNull TextView changeTextView,
      @NonNull AppCompatButton customerReceiptButton, @NonNull MaterialGlyphButton emailButton,
      @NonNull ClearableEditText emailEditText, @NonNull LinearLayout emailInputContainer,
      @NonNull AppCompatButton gcSlipsButton, @NonNull AppCompatButton giftReceiptButton,
      @NonNull AppCompatButton invoiceReceiptButton,
      @NonNull AppCompatCheckBox joinLoyaltyProgramCheckBox,
      @NonNull LinearLayout loyaltyBoxContainer, @NonNull AppCompatButton merchantReceiptButton,
      @NonNull TextView noReceiptTextView, @NonNull AppCompatButton orderCompleteButton,
      @NonNull MaterialGlyphButton phoneButton, @NonNull ClearableEditText phoneEditText,
      @NonNull LinearLayout phoneInputContainer, @NonNull LinearLayout printControl,
      @NonNull View printUpcomingAppointmentButton, @NonNull AppCompatButton rebookButton1,
      @NonNull AppCompatButton rebookButton2, @NonNull AppCompatButton rebookButton3,
      @NonNull AppCompatButton rebookButton4, @NonNull LinearLayout rebookLayout,
      @NonNull TextView roundingAmountTextView, @NonNull TextView salesTotalTextView,
      @NonNull LinearLayout secondaryPrintControl, @NonNull AppCompatButton starterReceiptButton,
      @NonNull TextView thankYouTextView, @NonNull TextView totalTenderedTextView,
      @NonNull TextView upcomingAppointmentView) {
    this.rootView = rootView;
    this.addChangeToBalanceButton = addChangeToBalanceButton;
    this.ccSlipsButton = ccSlipsButton;
    this.changeLinearLayout = changeLinearLayout;
    this.changeTextView = changeTextView;
    this.customerReceiptButton = customerReceiptButton;
    this.emailButton = emailButton;
    this.emailEditText = emailEditText;
    this.emailInputContainer = emailInputContainer;
    this.gcSlipsButton = gcSlipsButton;
    this.giftReceiptButton = giftReceiptButton;
    this.invoiceReceiptButton = invoiceReceiptButton;
    this.joinLoyaltyProgramCheckBox = joinLoyaltyProgramCheckBox;
    this.loyaltyBoxContainer = loyaltyBoxContainer;
    this.merchantReceiptButton = merchantReceiptButton;
    this.noReceiptTextView = noReceiptTextView;
    this.orderCompleteButton = orderCompleteButton;
    this.phoneButton = phoneButton;
    this.phoneEditText = phoneEditText;
    this.phoneInputContainer = phoneInputContainer;
    this.printControl = printControl;
    this.printUpcomingAppointmentButton = printUpcomingAppointmentButton;
    this.rebookButton1 = rebookButton1;
    this.rebookButton2 = rebookButton2;
    this.rebookButton3 = rebookButton3;
    this.rebookButton4 = rebookButton4;
    this.rebookLayout = rebookLayout;
    this.roundingAmountTextView = roundingAmountTextView;
    this.salesTotalTextView = salesTotalTextView;
    this.secondaryPrintControl = secondaryPrintControl;
    this.starterReceiptButton = starterReceiptButton;
    this.thankYouTextView = thankYouTextView;
    this.totalTenderedTextView = totalTenderedTextView;
    this.upcomingAppointmentView = upcomingAppointmentView;
  }

  /**
   * Narrows the interface's View return type to LinearLayout, so callers can use LinearLayout
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so there is nothing to generate LayoutParams from, and the root
   * element's layout_ attributes are not applied until the caller adds the view somewhere.
   */
  @NonNull
  public static FragmentOrderFinalizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderFinalizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for LayoutParams, but attachToRoot is always false here. With true,
    // LayoutInflater would return the parent instead of the inflated root, and bind would then
    // search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_order_finalize, parent, false);
    // Attaching is done by hand after inflation. A caller passing attachToParent true must also
    // pass a non-null parent, because addView is called on it directly and a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so when a required view is missing, the exception is thrown
    // with root already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentOrderFinalizeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every lookup below sits inside this labeled block. A null result breaks out, skipping the
    // return, and falls through to the throw after the block. Code after the block therefore runs
    // only on a miss, with id holding the id that failed.
    missingId: {
      // findChildViewById searches the views beneath rootView for this id and returns null when
      // none matches, which each following if turns into a break.
      id = R.id.addChangeToBalanceButton;
      AppCompatButton addChangeToBalanceButton = ViewBindings.findChildViewById(rootView, id);
      if (addChangeToBalanceButton == null) {
        break missingId;
      }

      id = R.id.cc_slips_button;
      AppCompatButton ccSlipsButton = ViewBindings.findChildViewById(rootView, id);
      if (ccSlipsButton == null) {
        break missingId;
      }

      id = R.id.changeLinearLayout;
      LinearLayout changeLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeLinearLayout == null) {
        break missingId;
      }

      id = R.id.changeTextView;
      TextView changeTextView = ViewBindings.findChildViewById(rootView, id);
      if (changeTextView == null) {
        break missingId;
      }

      id = R.id.customer_receipt_button;
      AppCompatButton customerReceiptButton = ViewBindings.findChildViewById(rootView, id);
      if (customerReceiptButton == null) {
        break missingId;
      }

      id = R.id.emailButton;
      MaterialGlyphButton emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.emailEditText;
      ClearableEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.email_input_container;
      LinearLayout emailInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailInputContainer == null) {
        break missingId;
      }

      id = R.id.gc_slips_button;
      AppCompatButton gcSlipsButton = ViewBindings.findChildViewById(rootView, id);
      if (gcSlipsButton == null) {
        break missingId;
      }

      id = R.id.gift_receipt_button;
      AppCompatButton giftReceiptButton = ViewBindings.findChildViewById(rootView, id);
      if (giftReceiptButton == null) {
        break missingId;
      }

      id = R.id.invoice_receipt_button;
      AppCompatButton invoiceReceiptButton = ViewBindings.findChildViewById(rootView, id);
      if (invoiceReceiptButton == null) {
        break missingId;
      }

      id = R.id.join_loyalty_program_check_box;
      AppCompatCheckBox joinLoyaltyProgramCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (joinLoyaltyProgramCheckBox == null) {
        break missingId;
      }

      id = R.id.loyalty_box_container;
      LinearLayout loyaltyBoxContainer = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyBoxContainer == null) {
        break missingId;
      }

      id = R.id.merchant_receipt_button;
      AppCompatButton merchantReceiptButton = ViewBindings.findChildViewById(rootView, id);
      if (merchantReceiptButton == null) {
        break missingId;
      }

      id = R.id.no_receipt_text_view;
      TextView noReceiptTextView = ViewBindings.findChildViewById(rootView, id);
      if (noReceiptTextView == null) {
        break missingId;
      }

      id = R.id.orderCompleteButton;
      AppCompatButton orderCompleteButton = ViewBindings.findChildViewById(rootView, id);
      if (orderCompleteButton == null) {
        break missingId;
      }

      id = R.id.phoneButton;
      MaterialGlyphButton phoneButton = ViewBindings.findChildViewById(rootView, id);
      if (phoneButton == null) {
        break missingId;
      }

      // Example: if the layout has every view except this one, the lookups down to phoneButton
      // succeed and id becomes R.id.phoneEditText. The lookup returns null, the break skips the
      // remaining fifteen lookups, and the exception names this id. Only the first missing id in
      // this order is ever reported.
      id = R.id.phoneEditText;
      ClearableEditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      id = R.id.phone_input_container;
      LinearLayout phoneInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputContainer == null) {
        break missingId;
      }

      id = R.id.printControl;
      LinearLayout printControl = ViewBindings.findChildViewById(rootView, id);
      if (printControl == null) {
        break missingId;
      }

      id = R.id.print_upcoming_appointment_button;
      View printUpcomingAppointmentButton = ViewBindings.findChildViewById(rootView, id);
      if (printUpcomingAppointmentButton == null) {
        break missingId;
      }

      // The rebook buttons and rebook_layout are all required, so a layout variant that drops any
      // one of them fails here rather than leaving a field null.
      id = R.id.rebook_button_1;
      AppCompatButton rebookButton1 = ViewBindings.findChildViewById(rootView, id);
      if (rebookButton1 == null) {
        break missingId;
      }

      id = R.id.rebook_button_2;
      AppCompatButton rebookButton2 = ViewBindings.findChildViewById(rootView, id);
      if (rebookButton2 == null) {
        break missingId;
      }

      id = R.id.rebook_button_3;
      AppCompatButton rebookButton3 = ViewBindings.findChildViewById(rootView, id);
      if (rebookButton3 == null) {
        break missingId;
      }

      id = R.id.rebook_button_4;
      AppCompatButton rebookButton4 = ViewBindings.findChildViewById(rootView, id);
      if (rebookButton4 == null) {
        break missingId;
      }

      id = R.id.rebook_layout;
      LinearLayout rebookLayout = ViewBindings.findChildViewById(rootView, id);
      if (rebookLayout == null) {
        break missingId;
      }

      id = R.id.roundingAmountTextView;
      TextView roundingAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (roundingAmountTextView == null) {
        break missingId;
      }

      id = R.id.salesTotalTextView;
      TextView salesTotalTextView = ViewBindings.findChildViewById(rootView, id);
      if (salesTotalTextView == null) {
        break missingId;
      }

      id = R.id.secondaryPrintControl;
      LinearLayout secondaryPrintControl = ViewBindings.findChildViewById(rootView, id);
      if (secondaryPrintControl == null) {
        break missingId;
      }

      id = R.id.starter_receipt_button;
      AppCompatButton starterReceiptButton = ViewBindings.findChildViewById(rootView, id);
      if (starterReceiptButton == null) {
        break missingId;
      }

      id = R.id.thank_you_text_view;
      TextView thankYouTextView = ViewBindings.findChildViewById(rootView, id);
      if (thankYouTextView == null) {
        break missingId;
      }

      id = R.id.totalTenderedTextView;
      TextView totalTenderedTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTenderedTextView == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return below means all thirty-three ids resolved to
      // views of their declared types.
      id = R.id.upcoming_appointment_view;
      TextView upcomingAppointmentView = ViewBindings.findChildViewById(rootView, id);
      if (upcomingAppointmentView == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root type
      // throws ClassCastException here, after every child lookup has already passed.
      return new FragmentOrderFinalizeBinding((LinearLayout) rootView, addChangeToBalanceButton,
          ccSlipsButton, changeLinearLayout, changeTextView, customerReceiptButton, emailButton,
          emailEditText, emailInputContainer, gcSlipsButton, giftReceiptButton,
          invoiceReceiptButton, joinLoyaltyProgramCheckBox, loyaltyBoxContainer,
          merchantReceiptButton, noReceiptTextView, orderCompleteButton, phoneButton, phoneEditText,
          phoneInputContainer, printControl, printUpcomingAppointmentButton, rebookButton1,
          rebookButton2, rebookButton3, rebookButton4, rebookLayout, roundingAmountTextView,
          salesTotalTextView, secondaryPrintControl, starterReceiptButton, thankYouTextView,
          totalTenderedTextView, upcomingAppointmentView);
    }
    // getResourceName turns the failed int id into its full package:type/entry name for the
    // message. This String missingId does not clash with the block label of the same name, since
    // labels and variables live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a handler that catches only ClassCastException or
    // resource exceptions will not intercept a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
