/*
 * Binds the boarding-log form layout to nineteen typed child views, many of them custom form
 * items, under a LinearLayout root. The inflate overloads build the tree from
 * R.layout.fragment_add_boarding_log and pass its root to bind. bind resolves each child by id in
 * a fixed order and constructs the binding only when every one is found. If any is missing, bind
 * stops at the first gap and throws a NullPointerException naming that id, so callers never see a
 * binding with an absent field.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.PhotoPicker;
import com.velmeren.UI.Shared.Forms.AutocompleteTextFormItem;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

/**
 * Instances are immutable holders. The fields are public final, so fragment code reads the views
 * directly and cannot swap them after bind.
 */
public final class FragmentAddBoardingLogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton addMoreButton;

  @NonNull
  public final SwitchFormItem checkedInItem;

  @NonNull
  public final SwitchFormItem checkedOutItem;

  @NonNull
  public final DateFormItem dateItem;

  @NonNull
  public final AutocompleteTextFormItem medicineNameItem;

  @NonNull
  public final TextView noteTextView;

  @NonNull
  public final TextInputFormItem notesItem;

  @NonNull
  public final PhotoPicker photoPicker;

  @NonNull
  public final SegmentedControlFormItem providerItem;

  @NonNull
  public final AppCompatButton scheduleButton;

  @NonNull
  public final TextView scheduleEmptyTextView;

  @NonNull
  public final OptionFormItem scheduleItem;

  @NonNull
  public final ProgressBar scheduleProgressBar;

  @NonNull
  public final FrameLayout scheduleSelectionContainer;

  @NonNull
  public final OptionFormItem statusItem;

  @NonNull
  public final OptionFormItem subtypeItem;

  @NonNull
  public final DateFormItem timeItem;

  @NonNull
  public final TextInputFormItem unitNameItem;

  @NonNull
  public final NumberInputFormItem unitValueItem;

  /**
   * Private, so the only way to get an instance is through bind, which guarantees that none of the
   * twenty arguments is null.
   */
  private FragmentAddBoardingLogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton addMoreButton, @NonNull SwitchFormItem checkedInItem,
      @NonNull SwitchFormItem checkedOutItem, @NonNull DateFormItem dateItem,
      @NonNull AutocompleteTextFormItem medicineNameItem, @NonNull TextView noteTextView,
      @NonNull TextInputFormItem notesItem, @NonNull PhotoPicker photoPicker,
      @NonNull SegmentedControlFormItem providerItem, @NonNull AppCompatButton scheduleButton,
      @NonNull TextView scheduleEmptyTextView, @NonNull OptionFormItem scheduleItem,
      @NonNull ProgressBar scheduleProgressBar, @NonNull FrameLayout scheduleSelectionContainer,
      @NonNull OptionFormItem statusItem, @NonNull OptionFormItem subtypeItem,
      @NonNull DateFormItem timeItem, @NonNull TextInputFormItem unitNameItem,
      @NonNull NumberInputFormItem unitValueItem) {
    this.rootView = rootView;
    this.addMoreButton = addMoreButton;
    this.checkedInItem = checkedInItem;
    this.checkedOutItem = checkedOutItem;
    this.dateItem = dateItem;
    this.medicineNameItem = medicineNameItem;
    this.noteTextView = noteTextView;
    this.notesItem = notesItem;
    this.photoPicker = photoPicker;
    this.providerItem = providerItem;
    this.scheduleButton = scheduleButton;
    this.scheduleEmptyTextView = scheduleEmptyTextView;
    this.scheduleItem = scheduleItem;
    this.scheduleProgressBar = scheduleProgressBar;
    this.scheduleSelectionContainer = scheduleSelectionContainer;
    this.statusItem = statusItem;
    this.subtypeItem = subtypeItem;
    this.timeItem = timeItem;
    this.unitNameItem = unitNameItem;
    this.unitValueItem = unitValueItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddBoardingLogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent. The resulting root has no container-supplied layout
    // params until the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddBoardingLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below instead of by the inflater, because an attaching inflate
    // returns the parent, and bind must receive the inflated LinearLayout. Passing parent still
    // lets the root get matching layout params. Calling with attachToParent true and a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fragment_add_boarding_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddBoardingLogBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.add_more_button;
      // The result type is inferred from the assignment. A view that has this id but is not an
      // AppCompatButton fails with a ClassCastException here rather than yielding null.
      AppCompatButton addMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (addMoreButton == null) {
        break missingId;
      }

      id = R.id.checked_in_item;
      // Both switch items share the SwitchFormItem type and differ only by id. Swapping their ids
      // in the layout would bind them to the wrong fields without any error.
      SwitchFormItem checkedInItem = ViewBindings.findChildViewById(rootView, id);
      if (checkedInItem == null) {
        break missingId;
      }

      id = R.id.checked_out_item;
      SwitchFormItem checkedOutItem = ViewBindings.findChildViewById(rootView, id);
      if (checkedOutItem == null) {
        break missingId;
      }

      id = R.id.date_item;
      // dateItem and timeItem are both DateFormItem, so only the ids keep them apart.
      DateFormItem dateItem = ViewBindings.findChildViewById(rootView, id);
      if (dateItem == null) {
        break missingId;
      }

      id = R.id.medicine_name_item;
      AutocompleteTextFormItem medicineNameItem = ViewBindings.findChildViewById(rootView, id);
      if (medicineNameItem == null) {
        break missingId;
      }

      id = R.id.note_text_view;
      TextView noteTextView = ViewBindings.findChildViewById(rootView, id);
      if (noteTextView == null) {
        break missingId;
      }

      id = R.id.notes_item;
      TextInputFormItem notesItem = ViewBindings.findChildViewById(rootView, id);
      if (notesItem == null) {
        break missingId;
      }

      id = R.id.photo_picker;
      PhotoPicker photoPicker = ViewBindings.findChildViewById(rootView, id);
      if (photoPicker == null) {
        break missingId;
      }

      id = R.id.provider_item;
      SegmentedControlFormItem providerItem = ViewBindings.findChildViewById(rootView, id);
      if (providerItem == null) {
        break missingId;
      }

      id = R.id.schedule_button;
      // The schedule-related views (button, empty text, item, progress bar, container) are each
      // required. A layout variant that leaves out one of them cannot be bound by this class.
      AppCompatButton scheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (scheduleButton == null) {
        break missingId;
      }

      id = R.id.schedule_empty_text_view;
      TextView scheduleEmptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (scheduleEmptyTextView == null) {
        break missingId;
      }

      id = R.id.schedule_item;
      // statusItem and subtypeItem below are also OptionFormItem, so a type mismatch can't reveal
      // a mixed-up id among these three.
      OptionFormItem scheduleItem = ViewBindings.findChildViewById(rootView, id);
      if (scheduleItem == null) {
        break missingId;
      }

      id = R.id.schedule_progress_bar;
      ProgressBar scheduleProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (scheduleProgressBar == null) {
        break missingId;
      }

      id = R.id.schedule_selection_container;
      FrameLayout scheduleSelectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (scheduleSelectionContainer == null) {
        break missingId;
      }

      id = R.id.status_item;
      OptionFormItem statusItem = ViewBindings.findChildViewById(rootView, id);
      if (statusItem == null) {
        break missingId;
      }

      id = R.id.subtype_item;
      OptionFormItem subtypeItem = ViewBindings.findChildViewById(rootView, id);
      if (subtypeItem == null) {
        break missingId;
      }

      id = R.id.time_item;
      DateFormItem timeItem = ViewBindings.findChildViewById(rootView, id);
      if (timeItem == null) {
        break missingId;
      }

      id = R.id.unit_name_item;
      TextInputFormItem unitNameItem = ViewBindings.findChildViewById(rootView, id);
      if (unitNameItem == null) {
        break missingId;
      }

      id = R.id.unit_value_item;
      // This is the last of nineteen checks. If everything up to here exists but this view is
      // absent, the exception names unit_value_item.
      NumberInputFormItem unitValueItem = ViewBindings.findChildViewById(rootView, id);
      if (unitValueItem == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after every lookup succeeds, so a root of another
      // type raises a ClassCastException only when all children are present.
      return new FragmentAddBoardingLogBinding((LinearLayout) rootView, addMoreButton,
          checkedInItem, checkedOutItem, dateItem, medicineNameItem, noteTextView, notesItem,
          photoPicker, providerItem, scheduleButton, scheduleEmptyTextView, scheduleItem,
          scheduleProgressBar, scheduleSelectionContainer, statusItem, subtypeItem, timeItem,
          unitNameItem, unitValueItem);
    }
    // Only the break paths reach this point, with id holding the first missing view.
    // getResourceName yields a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
