/*
 * Gives typed access to the order search panel under a LinearLayout root. The panel holds a search
 * text field, filter option items, sort controls, a chip group of active filters and a calendar
 * button. inflate builds the tree and passes it to bind, which resolves fifteen children by ID in
 * a fixed order. Fourteen of them are required, and the first one not found stops binding with an
 * exception naming its ID. search_filters_layout may be absent and is then stored as null. All
 * fields are final, so a binding reflects one view tree for its whole life.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;

/**
 * A view binding class for the `view_orders_search.xml` layout.
 */
public final class ViewOrdersSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChipGroup activeFiltersChipGroup;

  @NonNull
  public final MaterialGlyphButton calendarButton;

  @NonNull
  public final OptionFormItem employeeOptionItem;

  @NonNull
  public final LinearLayout filterMessageContainer;

  @NonNull
  public final OptionFormItem orderStatusOptionItem;

  @NonNull
  public final OptionFormItem orderTypeItem;

  @NonNull
  public final OptionFormItem paymentTypeOptionItem;

  @NonNull
  public final OptionFormItem registerOptionItem;

  @NonNull
  public final ClearableEditText searchEditText;

  /**
   * This is the only field in this binding that may be null, so code that reads it must check for
   * null first.
   */
  @Nullable
  public final LinearLayout searchFiltersLayout;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final OptionFormItem searchTypeOptionItem;

  @NonNull
  public final MaterialGlyphButton sortOptionsButton;

  @NonNull
  public final SegmentedControlFormItem sortOptionsItem;

  @NonNull
  public final OptionFormItem subContactsOptionItem;

  private ViewOrdersSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ChipGroup activeFiltersChipGroup, @NonNull MaterialGlyphButton calendarButton,
      @NonNull OptionFormItem employeeOptionItem, @NonNull LinearLayout filterMessageContainer,
      @NonNull OptionFormItem orderStatusOptionItem, @NonNull OptionFormItem orderTypeItem,
      @NonNull OptionFormItem paymentTypeOptionItem, @NonNull OptionFormItem registerOptionItem,
      @NonNull ClearableEditText searchEditText, @Nullable LinearLayout searchFiltersLayout,
      @NonNull LinearLayout searchLayout, @NonNull OptionFormItem searchTypeOptionItem,
      @NonNull MaterialGlyphButton sortOptionsButton,
      @NonNull SegmentedControlFormItem sortOptionsItem,
      @NonNull OptionFormItem subContactsOptionItem) {
    this.rootView = rootView;
    this.activeFiltersChipGroup = activeFiltersChipGroup;
    this.calendarButton = calendarButton;
    this.employeeOptionItem = employeeOptionItem;
    this.filterMessageContainer = filterMessageContainer;
    this.orderStatusOptionItem = orderStatusOptionItem;
    this.orderTypeItem = orderTypeItem;
    this.paymentTypeOptionItem = paymentTypeOptionItem;
    this.registerOptionItem = registerOptionItem;
    this.searchEditText = searchEditText;
    this.searchFiltersLayout = searchFiltersLayout;
    this.searchLayout = searchLayout;
    this.searchTypeOptionItem = searchTypeOptionItem;
    this.sortOptionsButton = sortOptionsButton;
    this.sortOptionsItem = sortOptionsItem;
    this.subContactsOptionItem = subContactsOptionItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOrdersSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOrdersSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false yields layout params from the parent while still
    // returning the layout's own root to bind.
    View root = inflater.inflate(R.layout.view_orders_search, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOrdersSearchBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the last required lookup, so after a break the exception names
    // that view. For example, if both employee_option_item and sort_options_item are absent, the
    // search stops at employee_option_item and the message names it.
    missingId: {
      id = R.id.activeFiltersChipGroup;
      ChipGroup activeFiltersChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (activeFiltersChipGroup == null) {
        break missingId;
      }

      id = R.id.calendarButton;
      MaterialGlyphButton calendarButton = ViewBindings.findChildViewById(rootView, id);
      if (calendarButton == null) {
        break missingId;
      }

      id = R.id.employee_option_item;
      OptionFormItem employeeOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (employeeOptionItem == null) {
        break missingId;
      }

      id = R.id.filterMessageContainer;
      LinearLayout filterMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterMessageContainer == null) {
        break missingId;
      }

      id = R.id.order_status_option_item;
      OptionFormItem orderStatusOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusOptionItem == null) {
        break missingId;
      }

      id = R.id.order_type_item;
      OptionFormItem orderTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeItem == null) {
        break missingId;
      }

      id = R.id.payment_type_option_item;
      OptionFormItem paymentTypeOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeOptionItem == null) {
        break missingId;
      }

      id = R.id.register_option_item;
      OptionFormItem registerOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (registerOptionItem == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      ClearableEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      // Optional: not present in every layout configuration.
      LinearLayout searchFiltersLayout = ViewBindings.findChildViewById(rootView, R.id.search_filters_layout);

      // The optional lookup just before this one neither assigns id nor breaks, so a missing
      // search_filters_layout never reaches the exception. From here the required lookups continue
      // as before.
      id = R.id.search_layout;
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.search_type_option_item;
      OptionFormItem searchTypeOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (searchTypeOptionItem == null) {
        break missingId;
      }

      id = R.id.sort_options_button;
      MaterialGlyphButton sortOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (sortOptionsButton == null) {
        break missingId;
      }

      id = R.id.sort_options_item;
      SegmentedControlFormItem sortOptionsItem = ViewBindings.findChildViewById(rootView, id);
      if (sortOptionsItem == null) {
        break missingId;
      }

      id = R.id.sub_contacts_option_item;
      OptionFormItem subContactsOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (subContactsOptionItem == null) {
        break missingId;
      }

      // searchFiltersLayout is passed through as it is, possibly null. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new ViewOrdersSearchBinding((LinearLayout) rootView, activeFiltersChipGroup,
          calendarButton, employeeOptionItem, filterMessageContainer, orderStatusOptionItem,
          orderTypeItem, paymentTypeOptionItem, registerOptionItem, searchEditText,
          searchFiltersLayout, searchLayout, searchTypeOptionItem, sortOptionsButton,
          sortOptionsItem, subContactsOptionItem);
    }
    // getResourceName gives the full "package:type/entry" form, for example
    // "com.velmeren:id/search_layout". The message would then read "Missing required view with
    // ID: com.velmeren:id/search_layout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
