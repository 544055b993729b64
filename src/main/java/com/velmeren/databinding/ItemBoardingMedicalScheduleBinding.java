/*
 * Gives typed, final references to the eight child views of the item_boarding_medical_schedule
 * layout, whose root is a LinearLayout. These include the app's form items, a button, a checkbox
 * and a plain separator view. Inflating always goes through bind, which alone calls the private
 * constructor. bind resolves each ID in a fixed order, stops at the first one not found and throws
 * naming it, so callers get either every view or an exception.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.AutocompleteTextFormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;

public final class ItemBoardingMedicalScheduleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCheckBox activeItem;

  @NonNull
  public final MaterialGlyphView addUnitTypeButton;

  @NonNull
  public final View separator;

  @NonNull
  public final AppCompatButton setTimeButton;

  @NonNull
  public final NumberInputFormItem unitFormItem;

  @NonNull
  public final AutocompleteTextFormItem unitNameItem;

  @NonNull
  public final LinearLayout unitTypeContainer;

  @NonNull
  public final OptionFormItem unitTypeItem;

  /**
   * Stores references only. bind has already checked every argument for null, which is why the
   * constructor is private.
   */
  private ItemBoardingMedicalScheduleBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox activeItem, @NonNull MaterialGlyphView addUnitTypeButton,
      @NonNull View separator, @NonNull AppCompatButton setTimeButton,
      @NonNull NumberInputFormItem unitFormItem, @NonNull AutocompleteTextFormItem unitNameItem,
      @NonNull LinearLayout unitTypeContainer, @NonNull OptionFormItem unitTypeItem) {
    this.rootView = rootView;
    this.activeItem = activeItem;
    this.addUnitTypeButton = addUnitTypeButton;
    this.separator = separator;
    this.setTimeButton = setTimeButton;
    this.unitFormItem = unitFormItem;
    this.unitNameItem = unitNameItem;
    this.unitTypeContainer = unitTypeContainer;
    this.unitTypeItem = unitTypeItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBoardingMedicalScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is then called on it. With
   * false, a null parent only means no layout parameters come from a container.
   */
  @NonNull
  public static ItemBoardingMedicalScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that root is the layout's own LinearLayout. An attaching
    // inflate would return the parent instead, and bind would then cast the wrong view.
    View root = inflater.inflate(R.layout.item_boarding_medical_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBoardingMedicalScheduleBinding bind(@NonNull View rootView) {
    int id;
    // Block that any failed lookup leaves early with id set to the ID not found. Because the order
    // is fixed, the reported ID is the first missing one in this sequence.
    missingId: {
      id = R.id.active_item;
      MaterialCheckBox activeItem = ViewBindings.findChildViewById(rootView, id);
      if (activeItem == null) {
        break missingId;
      }

      id = R.id.add_unit_type_button;
      MaterialGlyphView addUnitTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (addUnitTypeButton == null) {
        break missingId;
      }

      // Declared as View, so any view class with this ID passes. The typed lookups around it throw
      // ClassCastException if the found view's class does not match.
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.set_time_button;
      AppCompatButton setTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (setTimeButton == null) {
        break missingId;
      }

      id = R.id.unit_form_item;
      NumberInputFormItem unitFormItem = ViewBindings.findChildViewById(rootView, id);
      if (unitFormItem == null) {
        break missingId;
      }

      id = R.id.unit_name_item;
      AutocompleteTextFormItem unitNameItem = ViewBindings.findChildViewById(rootView, id);
      if (unitNameItem == null) {
        break missingId;
      }

      id = R.id.unit_type_container;
      LinearLayout unitTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (unitTypeContainer == null) {
        break missingId;
      }

      id = R.id.unit_type_item;
      OptionFormItem unitTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (unitTypeItem == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all eight
      // lookups have succeeded.
      return new ItemBoardingMedicalScheduleBinding((LinearLayout) rootView, activeItem,
          addUnitTypeButton, separator, setTimeButton, unitFormItem, unitNameItem, unitTypeContainer,
          unitTypeItem);
    }
    // The resource name, not the raw integer, goes into the message so the failing entry can be
    // matched to the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
