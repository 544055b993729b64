/*
 * Binds the daycare family booking layout, whose root view is itself a Form. inflate builds
 * R.layout.fragment_daycare_family_book and passes its root to bind. bind looks up twenty-three
 * required children by id and stores them, with the root, in an immutable holder; these include
 * buttons, text views, layout rows and form items such as a customer picker, two DateFormItem
 * views, a number stepper and a switch. Lookups stop at the first child not found and an exception
 * names it, so a returned binding never has a null field.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;

public final class FragmentDaycareFamilyBookBinding implements ViewBinding {
  /**
   * The layout root must be a Form, because bind casts it to that type.
   */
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
  public final LinearLayout checkInTimeRow;

  @NonNull
  public final LinearLayout checkOutHeader;

  @NonNull
  public final CustomerPickerItem customerPickerItem;

  @NonNull
  public final DateFormItem dateItem;

  @NonNull
  public final StepperNumberInputFromItem daysItem;

  @NonNull
  public final View depositSpacer;

  @NonNull
  public final TextView depositTextView;

  @NonNull
  public final AppCompatButton doneButton;

  /**
   * Not a separate view: bind fills it with the root, so form and getRoot() return the same
   * object.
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
  public final FrameLayout quantityContainer;

  /**
   * Found by id among the root's descendants, since the root here is the Form rather than a
   * ScrollView.
   */
  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final AppCompatButton showCustomerDetailsButton;

  @NonNull
  public final LinearLayout tableHeaderLayout;

  @NonNull
  public final DateFormItem timeItem;

  @NonNull
  public final LinearLayout totalLayout;

  @NonNull
  public final TextView totalPriceTextView;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every parameter.
   */
  private FragmentDaycareFamilyBookBinding(@NonNull Form rootView,
      @NonNull AppCompatButton addOtherContactButton, @NonNull LinearLayout blankLayout,
      @NonNull AppCompatButton cancelButton, @NonNull SwitchFormItem chargeDepositSwitchItem,
      @NonNull LinearLayout checkInTimeRow, @NonNull LinearLayout checkOutHeader,
      @NonNull CustomerPickerItem customerPickerItem, @NonNull DateFormItem dateItem,
      @NonNull StepperNumberInputFromItem daysItem, @NonNull View depositSpacer,
      @NonNull TextView depositTextView, @NonNull AppCompatButton doneButton, @NonNull Form form,
      @NonNull LinearLayout fragmentContainerLayout, @NonNull LinearLayout headerLayout,
      @NonNull RelativeLayout mainLayout, @NonNull MaterialGlyphButton parentAlertsButton,
      @NonNull FrameLayout quantityContainer, @NonNull ScrollView scrollContainer,
      @NonNull AppCompatButton showCustomerDetailsButton, @NonNull LinearLayout tableHeaderLayout,
      @NonNull DateFormItem timeItem, @NonNull LinearLayout totalLayout,
      @NonNull TextView totalPriceTextView) {
    this.rootView = rootView;
    this.addOtherContactButton = addOtherContactButton;
    this.blankLayout = blankLayout;
    this.cancelButton = cancelButton;
    this.chargeDepositSwitchItem = chargeDepositSwitchItem;
    this.checkInTimeRow = checkInTimeRow;
    this.checkOutHeader = checkOutHeader;
    this.customerPickerItem = customerPickerItem;
    this.dateItem = dateItem;
    this.daysItem = daysItem;
    this.depositSpacer = depositSpacer;
    this.depositTextView = depositTextView;
    this.doneButton = doneButton;
    this.form = form;
    this.fragmentContainerLayout = fragmentContainerLayout;
    this.headerLayout = headerLayout;
    this.mainLayout = mainLayout;
    this.parentAlertsButton = parentAlertsButton;
    this.quantityContainer = quantityContainer;
    this.scrollContainer = scrollContainer;
    this.showCustomerDetailsButton = showCustomerDetailsButton;
    this.tableHeaderLayout = tableHeaderLayout;
    this.timeItem = timeItem;
    this.totalLayout = totalLayout;
    this.totalPriceTextView = totalPriceTextView;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attachment; the root comes back unattached and the caller
   * must add it to a view hierarchy.
   */
  @NonNull
  public static FragmentDaycareFamilyBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDaycareFamilyBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes inflate return the Form root rather than the parent;
    // the addView call then attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_daycare_family_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDaycareFamilyBookBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups follow field order, and that order sets which id is reported. If cancel_button and
      // done_button are both missing, add_other_contact_button and blank_layout are found, the
      // break happens at cancel_button, and the message names it.
      id = R.id.add_other_contact_button;
      AppCompatButton addOtherContactButton = ViewBindings.findChildViewById(rootView, id);
      if (addOtherContactButton == null) {
        break missingId;
      }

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

      id = R.id.check_in_time_row;
      LinearLayout checkInTimeRow = ViewBindings.findChildViewById(rootView, id);
      if (checkInTimeRow == null) {
        break missingId;
      }

      id = R.id.check_out_header;
      LinearLayout checkOutHeader = ViewBindings.findChildViewById(rootView, id);
      if (checkOutHeader == null) {
        break missingId;
      }

      id = R.id.customer_picker_item;
      // Each result is cast to the declared local type, so a view with the right id but another
      // class, such as a plain LinearLayout under customer_picker_item, throws ClassCastException
      // rather than the missing-view exception.
      CustomerPickerItem customerPickerItem = ViewBindings.findChildViewById(rootView, id);
      if (customerPickerItem == null) {
        break missingId;
      }

      id = R.id.date_item;
      DateFormItem dateItem = ViewBindings.findChildViewById(rootView, id);
      if (dateItem == null) {
        break missingId;
      }

      id = R.id.days_item;
      StepperNumberInputFromItem daysItem = ViewBindings.findChildViewById(rootView, id);
      if (daysItem == null) {
        break missingId;
      }

      // Typed as a plain View, so a view of any class with this id satisfies the lookup.
      id = R.id.deposit_spacer;
      View depositSpacer = ViewBindings.findChildViewById(rootView, id);
      if (depositSpacer == null) {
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

      // The root is cast rather than looked up, because findChildViewById searches only the root's
      // descendants; a root of another type throws ClassCastException here, after twelve lookups
      // have passed and before the rest run.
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

      id = R.id.quantity_container;
      FrameLayout quantityContainer = ViewBindings.findChildViewById(rootView, id);
      if (quantityContainer == null) {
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

      // Shares the DateFormItem type with dateItem; the two are told apart only by their ids.
      id = R.id.time_item;
      DateFormItem timeItem = ViewBindings.findChildViewById(rootView, id);
      if (timeItem == null) {
        break missingId;
      }

      id = R.id.total_layout;
      LinearLayout totalLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalLayout == null) {
        break missingId;
      }

      id = R.id.total_price_text_view;
      TextView totalPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceTextView == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups have returned views, so every constructor
      // argument is non-null.
      return new FragmentDaycareFamilyBookBinding((Form) rootView, addOtherContactButton,
          blankLayout, cancelButton, chargeDepositSwitchItem, checkInTimeRow, checkOutHeader,
          customerPickerItem, dateItem, daysItem, depositSpacer, depositTextView, doneButton,
          form, fragmentContainerLayout, headerLayout, mainLayout, parentAlertsButton,
          quantityContainer, scrollContainer, showCustomerDetailsButton, tableHeaderLayout,
          timeItem, totalLayout, totalPriceTextView);
    }
    // id holds the id of the lookup that broke out of the block; getResourceName turns it into a
    // name of the form package:id/entry for the message, and the exception thrown is a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
