/*
 * Binds the rebook settings layout to typed fields: a ConstraintLayout root holding a title,
 * cancel and confirm buttons, schedule checkboxes with their text views, a medical warning text
 * view and a notes checkbox. Either inflate overload builds the tree and hands it to bind. bind
 * resolves eleven child views by ID in a fixed order and constructs the binding only if every one
 * is present. The instance keeps no other state. Each field is final and set once in the private
 * constructor, so the references match the tree that bind was given for the binding's whole life.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;

public final class FragmentRebookSettingsBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot with the narrower ConstraintLayout type so callers need
   * no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final AppCompatButton confirmButton;

  @NonNull
  public final MaterialCheckBox exerciseSchedulesCheckbox;

  @NonNull
  public final TextView exerciseSchedulesTextView;

  @NonNull
  public final MaterialCheckBox feedingSchedulesCheckbox;

  @NonNull
  public final TextView feedingSchedulesTextView;

  @NonNull
  public final MaterialCheckBox medicalSchedulesCheckbox;

  @NonNull
  public final TextView medicalSchedulesTextView;

  @NonNull
  public final TextView medicalSchedulesWarningTextView;

  @NonNull
  public final MaterialCheckBox notesCheckbox;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so instances come only from bind, which passes a value for every argument only after
   * finding each view.
   */
  private FragmentRebookSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton cancelButton, @NonNull AppCompatButton confirmButton,
      @NonNull MaterialCheckBox exerciseSchedulesCheckbox,
      @NonNull TextView exerciseSchedulesTextView,
      @NonNull MaterialCheckBox feedingSchedulesCheckbox,
      @NonNull TextView feedingSchedulesTextView,
      @NonNull MaterialCheckBox medicalSchedulesCheckbox,
      @NonNull TextView medicalSchedulesTextView,
      @NonNull TextView medicalSchedulesWarningTextView,
      @NonNull MaterialCheckBox notesCheckbox,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.exerciseSchedulesCheckbox = exerciseSchedulesCheckbox;
    this.exerciseSchedulesTextView = exerciseSchedulesTextView;
    this.feedingSchedulesCheckbox = feedingSchedulesCheckbox;
    this.feedingSchedulesTextView = feedingSchedulesTextView;
    this.medicalSchedulesCheckbox = medicalSchedulesCheckbox;
    this.medicalSchedulesTextView = medicalSchedulesTextView;
    this.medicalSchedulesWarningTextView = medicalSchedulesWarningTextView;
    this.notesCheckbox = notesCheckbox;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRebookSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRebookSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; the parent is used only for layout params, and adding
    // happens below when requested. A null parent with attachToParent set to true makes addView
    // fail.
    View root = inflater.inflate(R.layout.fragment_rebook_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRebookSettingsBinding bind(@NonNull View rootView) {
    // Records the ID currently being looked up, so that a break leaves it naming the view that was
    // not found.
    int id;
    missingId: {
      // Lookups run in field order, and the first null ends the search. A layout missing both
      // cancel_button and notes_checkbox therefore reports only cancel_button.
      id = R.id.cancel_button;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      AppCompatButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.exercise_schedules_checkbox;
      MaterialCheckBox exerciseSchedulesCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (exerciseSchedulesCheckbox == null) {
        break missingId;
      }

      id = R.id.exercise_schedules_text_view;
      TextView exerciseSchedulesTextView = ViewBindings.findChildViewById(rootView, id);
      if (exerciseSchedulesTextView == null) {
        break missingId;
      }

      id = R.id.feeding_schedules_checkbox;
      MaterialCheckBox feedingSchedulesCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (feedingSchedulesCheckbox == null) {
        break missingId;
      }

      id = R.id.feeding_schedules_text_view;
      TextView feedingSchedulesTextView = ViewBindings.findChildViewById(rootView, id);
      if (feedingSchedulesTextView == null) {
        break missingId;
      }

      id = R.id.medical_schedules_checkbox;
      MaterialCheckBox medicalSchedulesCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (medicalSchedulesCheckbox == null) {
        break missingId;
      }

      id = R.id.medical_schedules_text_view;
      TextView medicalSchedulesTextView = ViewBindings.findChildViewById(rootView, id);
      if (medicalSchedulesTextView == null) {
        break missingId;
      }

      // The warning text view is required like the others, so a layout without it fails here even
      // when all three schedule checkboxes and their text views were found.
      id = R.id.medical_schedules_warning_text_view;
      TextView medicalSchedulesWarningTextView = ViewBindings.findChildViewById(rootView, id);
      if (medicalSchedulesWarningTextView == null) {
        break missingId;
      }

      id = R.id.notes_checkbox;
      MaterialCheckBox notesCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (notesCheckbox == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // All eleven lookups succeeded to get here. The cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new FragmentRebookSettingsBinding((ConstraintLayout) rootView, cancelButton,
          confirmButton, exerciseSchedulesCheckbox, exerciseSchedulesTextView,
          feedingSchedulesCheckbox, feedingSchedulesTextView, medicalSchedulesCheckbox,
          medicalSchedulesTextView, medicalSchedulesWarningTextView, notesCheckbox, titleTextView);
    }
    // Turns the numeric ID into its full resource name, such as
    // "com.velmeren:id/notes_checkbox", so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is signalled with NullPointerException instead of a null return, so callers
    // never hold a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
