/*
 * Binds the views of the boarding family booking layout to typed final fields so a screen can
 * reach them without repeated lookups. A caller either inflates the layout through one of the
 * inflate methods, which then hands the new root to bind, or passes an already inflated root
 * straight to bind. bind looks up each required child by id in a fixed order and builds the object
 * only when every lookup succeeds. Otherwise it throws, naming the first absent id. The root
 * itself is a Form and is exposed both through getRoot and through the form field.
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
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;

/**
 * Holds one reference per required view, each set once in the private constructor. Because
 * instances come only from bind, every field is non-null whenever a caller holds one.
 */
public final class FragmentBoardingFamilyBookBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot. It is the same object as form, since bind passes the
   * root cast to Form for both.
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
  public final CustomerPickerItem customerPickerItem;

  @NonNull
  public final DateFormItem dateItem;

  @NonNull
  public final StepperNumberInputFromItem daysItem;

  @NonNull
  public final TextView depositTextView;

  @NonNull
  public final AppCompatButton doneButton;

  @NonNull
  public final DateFormItem endDateItem;

  @NonNull
  public final DateFormItem endTimeItem;

  /**
   * Same object as the root, exposed as a public field so callers can use it as a Form without
   * calling getRoot.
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
  public final DateFormItem timeItem;

  @NonNull
  public final LinearLayout totalLayout;

  @NonNull
  public final TextView totalPriceTextView;

  /**
   * Only reached from bind after every lookup has returned non-null, which is what lets the
   * NonNull annotations on the fields hold.
   */
  private FragmentBoardingFamilyBookBinding(@NonNull Form rootView,
      @NonNull AppCompatButton addOtherContactButton, @NonNull LinearLayout blankLayout,
      @NonNull AppCompatButton cancelButton, @NonNull SwitchFormItem chargeDepositSwitchItem,
      @NonNull CustomerPickerItem customerPickerItem, @NonNull DateFormItem dateItem,
      @NonNull StepperNumberInputFromItem daysItem, @NonNull TextView depositTextView,
      @NonNull AppCompatButton doneButton, @NonNull DateFormItem endDateItem,
      @NonNull DateFormItem endTimeItem, @NonNull Form form,
      @NonNull LinearLayout fragmentContainerLayout, @NonNull LinearLayout headerLayout,
      @NonNull RelativeLayout mainLayout, @NonNull MaterialGlyphButton parentAlertsButton,
      @NonNull ScrollView scrollContainer, @NonNull AppCompatButton showCustomerDetailsButton,
      @NonNull LinearLayout tableHeaderLayout, @NonNull DateFormItem timeItem,
      @NonNull LinearLayout totalLayout, @NonNull TextView totalPriceTextView) {
    this.rootView = rootView;
    this.addOtherContactButton = addOtherContactButton;
    this.blankLayout = blankLayout;
    this.cancelButton = cancelButton;
    this.chargeDepositSwitchItem = chargeDepositSwitchItem;
    this.customerPickerItem = customerPickerItem;
    this.dateItem = dateItem;
    this.daysItem = daysItem;
    this.depositTextView = depositTextView;
    this.doneButton = doneButton;
    this.endDateItem = endDateItem;
    this.endTimeItem = endTimeItem;
    this.form = form;
    this.fragmentContainerLayout = fragmentContainerLayout;
    this.headerLayout = headerLayout;
    this.mainLayout = mainLayout;
    this.parentAlertsButton = parentAlertsButton;
    this.scrollContainer = scrollContainer;
    this.showCustomerDetailsButton = showCustomerDetailsButton;
    this.tableHeaderLayout = tableHeaderLayout;
    this.timeItem = timeItem;
    this.totalLayout = totalLayout;
    this.totalPriceTextView = totalPriceTextView;
  }

  /**
   * Satisfies ViewBinding with the return type narrowed to Form, so callers need no cast to reach
   * form behaviour on the root.
   */
  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container.
   * Use the three-argument form when the eventual parent is known.
   */
  @NonNull
  public static FragmentBoardingFamilyBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, because it is dereferenced to add the
   * root.
   */
  @NonNull
  public static FragmentBoardingFamilyBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so the call returns the layout root itself
    // rather than the parent. Passing parent still lets the inflater give the root layout params
    // suited to that container.
    View root = inflater.inflate(R.layout.fragment_boarding_family_book, parent, false);
    // Attaching is done by hand here, after inflation, so bind always receives the layout root
    // whether or not it was attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view already inflated from this layout. When a required view is absent it throws
   * NullPointerException rather than returning null.
   */
  @NonNull
  public static FragmentBoardingFamilyBookBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id kept for the error message.
    int id;
    // Each step writes id before its lookup, so when a break leaves this block, id still names the
    // absent view. For example, if cancel_button is missing, the first two lookups succeed, id
    // becomes R.id.cancel_button, the break fires, and no later view is searched.
    missingId: {
      id = R.id.add_other_contact_button;
      // findChildViewById searches the descendants of rootView, not rootView itself. That is why
      // the root is handled separately further down.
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

      id = R.id.days_item;
      StepperNumberInputFromItem daysItem = ViewBindings.findChildViewById(rootView, id);
      if (daysItem == null) {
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

      id = R.id.end_date_item;
      DateFormItem endDateItem = ViewBindings.findChildViewById(rootView, id);
      if (endDateItem == null) {
        break missingId;
      }

      id = R.id.end_time_item;
      DateFormItem endTimeItem = ViewBindings.findChildViewById(rootView, id);
      if (endTimeItem == null) {
        break missingId;
      }

      // The root is taken by casting rather than lookup. If the view passed in is not a Form, this
      // throws ClassCastException before the remaining lookups run.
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

      // Last lookup: getting past this check means all twenty-one children were found.
      id = R.id.total_price_text_view;
      TextView totalPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceTextView == null) {
        break missingId;
      }

      // rootView is cast again here and is the same object as form, so the private root field and
      // the public form field end up identical.
      return new FragmentBoardingFamilyBookBinding((Form) rootView, addOtherContactButton,
          blankLayout, cancelButton, chargeDepositSwitchItem, customerPickerItem, dateItem,
          daysItem, depositTextView, doneButton, endDateItem, endTimeItem, form,
          fragmentContainerLayout, headerLayout, mainLayout, parentAlertsButton, scrollContainer,
          showCustomerDetailsButton, tableHeaderLayout, timeItem, totalLayout, totalPriceTextView);
    }
    // Reached only through a break above. getResourceName turns the numeric id into its full
    // resource name, so the message identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
