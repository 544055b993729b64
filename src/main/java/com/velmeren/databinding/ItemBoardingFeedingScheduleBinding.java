/*
 * Gives typed access to the nineteen child views of the item_boarding_feeding_schedule layout,
 * whose root is a ConstraintLayout. Those views are check boxes, time text views, form items for
 * frequency, provider, time and unit, and container rows. inflate produces the view tree and hands
 * its root to bind. bind resolves every id in declaration order and either builds the holder or
 * throws naming the first id it could not find. Nothing is shared between calls, and each
 * successful bind creates a new holder.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.AutocompleteTextFormItem;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;

public final class ItemBoardingFeedingScheduleBinding implements ViewBinding {
  /**
   * The root passed into bind, stored after the cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCheckBox activeItem;

  /**
   * These public final fields can't be reassigned, but the views they point to stay mutable;
   * changing one of them changes what is shown.
   */
  @NonNull
  public final MaterialGlyphView addUnitTypeButton;

  @NonNull
  public final LinearLayout bottomRow;

  @NonNull
  public final MaterialCheckBox breakfastCheckBox;

  @NonNull
  public final TextView breakfastTimeTextView;

  @NonNull
  public final TextView dinnerTimeTextView;

  @NonNull
  public final MaterialCheckBox eveningCheckBox;

  @NonNull
  public final OptionFormItem frequencyItem;

  @NonNull
  public final MaterialCheckBox lunchCheckBox;

  @NonNull
  public final TextView lunchTimeTextView;

  @NonNull
  public final SegmentedControlFormItem providerItem;

  @NonNull
  public final View separator;

  @NonNull
  public final DateFormItem timeItem;

  @NonNull
  public final View timeSpaceView;

  @NonNull
  public final LinearLayout topRow;

  @NonNull
  public final NumberInputFormItem unitFormItem;

  @NonNull
  public final AutocompleteTextFormItem unitNameItem;

  /**
   * Typed ConstraintLayout here, unlike the LinearLayout with the same id in the exercise schedule
   * binding, so code shared between the two layouts must treat unitTypeContainer as a plain
   * ViewGroup.
   */
  @NonNull
  public final ConstraintLayout unitTypeContainer;

  @NonNull
  public final OptionFormItem unitTypeItem;

  /**
   * Takes the root first, then the children in alphabetical order of their ids, matching the order
   * in which bind finds them. Adding a view means updating the fields, this constructor and bind
   * together.
   */
  private ItemBoardingFeedingScheduleBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCheckBox activeItem, @NonNull MaterialGlyphView addUnitTypeButton,
      @NonNull LinearLayout bottomRow, @NonNull MaterialCheckBox breakfastCheckBox,
      @NonNull TextView breakfastTimeTextView, @NonNull TextView dinnerTimeTextView,
      @NonNull MaterialCheckBox eveningCheckBox, @NonNull OptionFormItem frequencyItem,
      @NonNull MaterialCheckBox lunchCheckBox, @NonNull TextView lunchTimeTextView,
      @NonNull SegmentedControlFormItem providerItem, @NonNull View separator,
      @NonNull DateFormItem timeItem, @NonNull View timeSpaceView, @NonNull LinearLayout topRow,
      @NonNull NumberInputFormItem unitFormItem, @NonNull AutocompleteTextFormItem unitNameItem,
      @NonNull ConstraintLayout unitTypeContainer, @NonNull OptionFormItem unitTypeItem) {
    this.rootView = rootView;
    this.activeItem = activeItem;
    this.addUnitTypeButton = addUnitTypeButton;
    this.bottomRow = bottomRow;
    this.breakfastCheckBox = breakfastCheckBox;
    this.breakfastTimeTextView = breakfastTimeTextView;
    this.dinnerTimeTextView = dinnerTimeTextView;
    this.eveningCheckBox = eveningCheckBox;
    this.frequencyItem = frequencyItem;
    this.lunchCheckBox = lunchCheckBox;
    this.lunchTimeTextView = lunchTimeTextView;
    this.providerItem = providerItem;
    this.separator = separator;
    this.timeItem = timeItem;
    this.timeSpaceView = timeSpaceView;
    this.topRow = topRow;
    this.unitFormItem = unitFormItem;
    this.unitNameItem = unitNameItem;
    this.unitTypeContainer = unitTypeContainer;
    this.unitTypeItem = unitTypeItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBoardingFeedingScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root; the caller must attach it or use the three-argument overload with a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBoardingFeedingScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, the root is already a child of parent when bind runs. Adding it
    // to another container then needs removeView first, or addView throws IllegalStateException.
    View root = inflater.inflate(R.layout.item_boarding_feeding_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBoardingFeedingScheduleBinding bind(@NonNull View rootView) {
    // On a break, id holds the id of the first missing view.
    int id;
    // The labeled block lets nineteen checks share one failure path: each break jumps past the
    // return to the code that turns id into a name.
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

      id = R.id.bottom_row;
      LinearLayout bottomRow = ViewBindings.findChildViewById(rootView, id);
      if (bottomRow == null) {
        break missingId;
      }

      id = R.id.breakfast_check_box;
      // The search covers only views under rootView, so a view with this id outside the inflated
      // tree is not found.
      MaterialCheckBox breakfastCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (breakfastCheckBox == null) {
        break missingId;
      }

      id = R.id.breakfast_time_text_view;
      TextView breakfastTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (breakfastTimeTextView == null) {
        break missingId;
      }

      id = R.id.dinner_time_text_view;
      TextView dinnerTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (dinnerTimeTextView == null) {
        break missingId;
      }

      id = R.id.evening_check_box;
      MaterialCheckBox eveningCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (eveningCheckBox == null) {
        break missingId;
      }

      id = R.id.frequency_item;
      OptionFormItem frequencyItem = ViewBindings.findChildViewById(rootView, id);
      if (frequencyItem == null) {
        break missingId;
      }

      id = R.id.lunch_check_box;
      MaterialCheckBox lunchCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (lunchCheckBox == null) {
        break missingId;
      }

      id = R.id.lunch_time_text_view;
      TextView lunchTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (lunchTimeTextView == null) {
        break missingId;
      }

      id = R.id.provider_item;
      SegmentedControlFormItem providerItem = ViewBindings.findChildViewById(rootView, id);
      if (providerItem == null) {
        break missingId;
      }

      id = R.id.separator;
      // This id also appears in the other item bindings, but each bind searches only within its
      // own rootView, so several inflated items can each hold their own separator.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.time_item;
      DateFormItem timeItem = ViewBindings.findChildViewById(rootView, id);
      if (timeItem == null) {
        break missingId;
      }

      id = R.id.time_space_view;
      // Kept as a plain View, so only its presence is checked, not its class.
      View timeSpaceView = ViewBindings.findChildViewById(rootView, id);
      if (timeSpaceView == null) {
        break missingId;
      }

      id = R.id.top_row;
      LinearLayout topRow = ViewBindings.findChildViewById(rootView, id);
      if (topRow == null) {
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
      ConstraintLayout unitTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (unitTypeContainer == null) {
        break missingId;
      }

      id = R.id.unit_type_item;
      OptionFormItem unitTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (unitTypeItem == null) {
        break missingId;
      }

      // Reaching here means all nineteen children were found; the cast to ConstraintLayout still
      // throws ClassCastException if bind was called on a view of another type.
      return new ItemBoardingFeedingScheduleBinding((ConstraintLayout) rootView, activeItem,
          addUnitTypeButton, bottomRow, breakfastCheckBox, breakfastTimeTextView, dinnerTimeTextView,
          eveningCheckBox, frequencyItem, lunchCheckBox, lunchTimeTextView, providerItem, separator,
          timeItem, timeSpaceView, topRow, unitFormItem, unitNameItem, unitTypeContainer,
          unitTypeItem);
    }
    // For example, with every view present except unit_type_item, the last check breaks, id equals
    // R.id.unit_type_item, and the exception text ends in id/unit_type_item.
    String missingId = rootView.getResources().getResourceName(id);
    // When the layout lacks a required id, callers see a NullPointerException rather than a
    // missing-resource error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
