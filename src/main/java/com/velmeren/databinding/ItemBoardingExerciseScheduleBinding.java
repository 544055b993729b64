/*
 * Holds typed references to the six child views of the item_boarding_exercise_schedule layout,
 * whose root is a LinearLayout. Either inflate overload leads into bind. bind walks the ids in a
 * fixed order, stops at the first one that is absent and reports it in a NullPointerException, so
 * a returned holder has every field set. The holder keeps no other state, and each field points at
 * the same view object for the holder's whole lifetime.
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
import com.velmeren.UI.Shared.Forms.OptionFormItem;

public final class ItemBoardingExerciseScheduleBinding implements ViewBinding {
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
  public final LinearLayout unitTypeContainer;

  @NonNull
  public final OptionFormItem unitTypeItem;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ItemBoardingExerciseScheduleBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox activeItem, @NonNull MaterialGlyphView addUnitTypeButton,
      @NonNull View separator, @NonNull AppCompatButton setTimeButton,
      @NonNull LinearLayout unitTypeContainer, @NonNull OptionFormItem unitTypeItem) {
    this.rootView = rootView;
    this.activeItem = activeItem;
    this.addUnitTypeButton = addUnitTypeButton;
    this.separator = separator;
    this.setTimeButton = setTimeButton;
    this.unitTypeContainer = unitTypeContainer;
    this.unitTypeItem = unitTypeItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBoardingExerciseScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBoardingExerciseScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_boarding_exercise_schedule, parent, false);
    // Calling this with attachToParent true and a null parent fails here with a
    // NullPointerException; null is only usable in the no-attach case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBoardingExerciseScheduleBinding bind(@NonNull View rootView) {
    // On a break, id holds the id of the first missing view.
    int id;
    missingId: {
      id = R.id.active_item;
      // Lookups run in the order the fields are declared; if both active_item and separator are
      // absent, only active_item is reported, because the block is left at the first miss.
      MaterialCheckBox activeItem = ViewBindings.findChildViewById(rootView, id);
      if (activeItem == null) {
        break missingId;
      }

      id = R.id.add_unit_type_button;
      MaterialGlyphView addUnitTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (addUnitTypeButton == null) {
        break missingId;
      }

      id = R.id.separator;
      // Typed as plain View, so any view class with this id passes; typed lookups such as
      // setTimeButton throw ClassCastException when the view with the id is of another class.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.set_time_button;
      AppCompatButton setTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (setTimeButton == null) {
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

      // rootView is cast to LinearLayout, so passing a view of another type throws
      // ClassCastException even when all six children are found.
      return new ItemBoardingExerciseScheduleBinding((LinearLayout) rootView, activeItem,
          addUnitTypeButton, separator, setTimeButton, unitTypeContainer, unitTypeItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
