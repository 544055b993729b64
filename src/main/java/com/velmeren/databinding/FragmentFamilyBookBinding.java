/*
 * Binds the family booking screen layout, whose root is a Form, to eighteen typed fields. These
 * are buttons, form items for the date, deposit switch and customer picker, text views for the
 * deposit and total price, and the nested layouts that hold them. inflate creates the view tree
 * and passes it to bind. bind checks seventeen children by id in alphabetical field order, takes
 * the root itself as form, and only then builds the binding. A missing child stops binding with a
 * NullPointerException naming the first missing resource.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.velmeren.UI.Shared.Forms.Specific.CustomerPickerItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;

/**
 * Holds references only. It sets no listeners or values, so every behaviour of these views comes
 * from the code that uses the binding.
 */
public final class FragmentFamilyBookBinding implements ViewBinding {
  @NonNull
  private final Form rootView;

  @NonNull
  public final AppCompatButton addOtherContactButton;

  @NonNull
  public final LinearLayout blankLayout;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final SwitchFormItem chargeDepositSwitchItem;

  @NonNull
  public final CustomerPickerItem customerPickerItem;

  @NonNull
  public final DateFormItem dateItem;

  @NonNull
  public final TextView depositTextView;

  @NonNull
  public final AppCompatButton doneButton;

  /**
   * Refers to the root itself, not to a nested Form, so it is the same object getRoot() returns.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final LinearLayout fragmentContainerLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final MaterialGlyphButton parentAlertsButton;

  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final AppCompatButton showCustomerDetailsButton;

  @NonNull
  public final LinearLayout tableHeaderLayout;

  @NonNull
  public final LinearLayout totalLayout;

  @NonNull
  public final TextView totalPriceTextView;

  /**
   * rootView and form are separate parameters, although bind passes the same Form for both.
   */
  private FragmentFamilyBookBinding(@NonNull Form rootView,
      @NonNull AppCompatButton addOtherContactButton, @NonNull LinearLayout blankLayout,
      @NonNull AppCompatButton cancelButton, @NonNull SwitchFormItem chargeDepositSwitchItem,
      @NonNull CustomerPickerItem customerPickerItem, @NonNull DateFormItem dateItem,
      @NonNull TextView depositTextView, @NonNull AppCompatButton doneButton, @NonNull Form form,
      @NonNull LinearLayout fragmentContainerLayout, @NonNull LinearLayout headerLayout,
      @NonNull RelativeLayout mainLayout, @NonNull MaterialGlyphButton parentAlertsButton,
      @NonNull ScrollView scrollContainer, @NonNull AppCompatButton showCustomerDetailsButton,
      @NonNull LinearLayout tableHeaderLayout, @NonNull LinearLayout totalLayout,
      @NonNull TextView totalPriceTextView) {
    this.rootView = rootView;
    this.addOtherContactButton = addOtherContactButton;
    this.blankLayout = blankLayout;
    this.cancelButton = cancelButton;
    this.chargeDepositSwitchItem = chargeDepositSwitchItem;
    this.customerPickerItem = customerPickerItem;
    this.dateItem = dateItem;
    this.depositTextView = depositTextView;
    this.doneButton = doneButton;
    this.form = form;
    this.fragmentContainerLayout = fragmentContainerLayout;
    this.headerLayout = headerLayout;
    this.mainLayout = mainLayout;
    this.parentAlertsButton = parentAlertsButton;
    this.scrollContainer = scrollContainer;
    this.showCustomerDetailsButton = showCustomerDetailsButton;
    this.tableHeaderLayout = tableHeaderLayout;
    this.totalLayout = totalLayout;
    this.totalPriceTextView = totalPriceTextView;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFamilyBookBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no parent to derive layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFamilyBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attachment happens below through addView, so
    // bind always receives the new root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_family_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFamilyBookBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every check reuses id, so when a break exits the block, id names the lookup that failed and
    // no later lookup has run. For example, a missing cancel_button means
    // charge_deposit_switch_item and everything after it are never searched.
    missingId: {
      id = R.id.add_other_contact_button;
      AppCompatButton addOtherContactButton = ViewBindings.findChildViewById(rootView, id);
      if (addOtherContactButton == null) {
        break missingId;
      }

      // Resource ids here use snake_case, except parentAlertsButton, which keeps camel case.
      id = R.id.blank_layout;
      LinearLayout blankLayout = ViewBindings.findChildViewById(rootView, id);
      if (blankLayout == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.charge_deposit_switch_item;
      SwitchFormItem chargeDepositSwitchItem = ViewBindings.findChildViewById(rootView, id);
      if (chargeDepositSwitchItem == null) {
        break missingId;
      }

      id = R.id.customer_picker_item;
      CustomerPickerItem customerPickerItem = ViewBindings.findChildViewById(rootView, id);
      if (customerPickerItem == null) {
        break missingId;
      }

      id = R.id.date_item;
      DateFormItem dateItem = ViewBindings.findChildViewById(rootView, id);
      if (dateItem == null) {
        break missingId;
      }

      id = R.id.deposit_text_view;
      TextView depositTextView = ViewBindings.findChildViewById(rootView, id);
      if (depositTextView == null) {
        break missingId;
      }

      id = R.id.done_button;
      AppCompatButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      // form needs no lookup because it is the root cast to Form. This line can only fail with
      // ClassCastException; it never breaks out of the block.
      Form form = (Form) rootView;

      id = R.id.fragment_container_layout;
      LinearLayout fragmentContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerLayout == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.main_layout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.parentAlertsButton;
      MaterialGlyphButton parentAlertsButton = ViewBindings.findChildViewById(rootView, id);
      if (parentAlertsButton == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.show_customer_details_button;
      AppCompatButton showCustomerDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (showCustomerDetailsButton == null) {
        break missingId;
      }

      id = R.id.table_header_layout;
      LinearLayout tableHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableHeaderLayout == null) {
        break missingId;
      }

      id = R.id.total_layout;
      LinearLayout totalLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalLayout == null) {
        break missingId;
      }

      id = R.id.total_price_text_view;
      // This is the last lookup. Only when it succeeds are all seventeen children known to be
      // non-null, as the @NonNull fields require.
      TextView totalPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceTextView == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument; both casts refer to the same object that
      // form holds.
      return new FragmentFamilyBookBinding((Form) rootView, addOtherContactButton, blankLayout,
          cancelButton, chargeDepositSwitchItem, customerPickerItem, dateItem, depositTextView,
          doneButton, form, fragmentContainerLayout, headerLayout, mainLayout, parentAlertsButton,
          scrollContainer, showCustomerDetailsButton, tableHeaderLayout, totalLayout,
          totalPriceTextView);
    }
    // The exception text names the first missing id, for example "Missing required view with ID:
    // com.velmeren:id/total_layout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
