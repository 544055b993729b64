/*
 * Inflates or binds the fragment_schedule_time layout under a ConstraintLayout root and keeps
 * final references to twelve required views. These are an add-time floating button, three meal
 * check boxes, start and end date items, frequency and type option items, a RecyclerView, and the
 * containers for days, standard times and times. Inflate builds the view tree and then calls bind.
 * Bind checks every view in alphabetical order of its ID and constructs the binding only when all
 * are present. Otherwise it throws a NullPointerException naming the first missing view.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;

public final class FragmentScheduleTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addTimeFab;

  @NonNull
  public final MaterialCheckBox breakfastCheckBox;

  @NonNull
  public final LinearLayout daysContainer;

  @NonNull
  public final DateFormItem endDateItem;

  @NonNull
  public final MaterialCheckBox eveningCheckBox;

  @NonNull
  public final OptionFormItem frequencyItem;

  @NonNull
  public final MaterialCheckBox lunchCheckBox;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout standardTimesContainer;

  @NonNull
  public final DateFormItem startDateItem;

  @NonNull
  public final Form timesContainer;

  @NonNull
  public final OptionFormItem typeItem;

  /**
   * The constructor is private so every instance comes from bind, after each argument has been
   * checked for null.
   */
  private FragmentScheduleTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton addTimeFab, @NonNull MaterialCheckBox breakfastCheckBox,
      @NonNull LinearLayout daysContainer, @NonNull DateFormItem endDateItem,
      @NonNull MaterialCheckBox eveningCheckBox, @NonNull OptionFormItem frequencyItem,
      @NonNull MaterialCheckBox lunchCheckBox, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout standardTimesContainer, @NonNull DateFormItem startDateItem,
      @NonNull Form timesContainer, @NonNull OptionFormItem typeItem) {
    this.rootView = rootView;
    this.addTimeFab = addTimeFab;
    this.breakfastCheckBox = breakfastCheckBox;
    this.daysContainer = daysContainer;
    this.endDateItem = endDateItem;
    this.eveningCheckBox = eveningCheckBox;
    this.frequencyItem = frequencyItem;
    this.lunchCheckBox = lunchCheckBox;
    this.recyclerView = recyclerView;
    this.standardTimesContainer = standardTimesContainer;
    this.startDateItem = startDateItem;
    this.timesContainer = timesContainer;
    this.typeItem = typeItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent contributes only layout params. The addView call below does
    // the attaching, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_schedule_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleTimeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so a break leaves id on the view that was not found.
    // With the check boxes present but days_container absent, for example, the third check fails
    // and the message names days_container.
    missingId: {
      id = R.id.add_time_fab;
      FloatingActionButton addTimeFab = ViewBindings.findChildViewById(rootView, id);
      if (addTimeFab == null) {
        break missingId;
      }

      id = R.id.breakfast_check_box;
      MaterialCheckBox breakfastCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (breakfastCheckBox == null) {
        break missingId;
      }

      id = R.id.days_container;
      LinearLayout daysContainer = ViewBindings.findChildViewById(rootView, id);
      if (daysContainer == null) {
        break missingId;
      }

      id = R.id.end_date_item;
      DateFormItem endDateItem = ViewBindings.findChildViewById(rootView, id);
      if (endDateItem == null) {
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

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.standard_times_container;
      LinearLayout standardTimesContainer = ViewBindings.findChildViewById(rootView, id);
      if (standardTimesContainer == null) {
        break missingId;
      }

      id = R.id.start_date_item;
      DateFormItem startDateItem = ViewBindings.findChildViewById(rootView, id);
      if (startDateItem == null) {
        break missingId;
      }

      id = R.id.times_container;
      // Unlike the settings bindings, where a Form is the root and is obtained by cast, this Form
      // is a child and is found by lookup like the other views.
      Form timesContainer = ViewBindings.findChildViewById(rootView, id);
      if (timesContainer == null) {
        break missingId;
      }

      id = R.id.type_item;
      OptionFormItem typeItem = ViewBindings.findChildViewById(rootView, id);
      if (typeItem == null) {
        break missingId;
      }

      // All twelve views are non-null here. The cast requires the root to be a ConstraintLayout,
      // and otherwise it throws ClassCastException.
      return new FragmentScheduleTimeBinding((ConstraintLayout) rootView, addTimeFab,
          breakfastCheckBox, daysContainer, endDateItem, eveningCheckBox, frequencyItem,
          lunchCheckBox, recyclerView, standardTimesContainer, startDateItem, timesContainer,
          typeItem);
    }
    // This is reached only through a break. getResourceName resolves the stored ID to its
    // package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
