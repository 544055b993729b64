/*
 * Wraps the item_time_clock_history layout, whose root is a LinearLayout rather than a
 * RelativeLayout, and exposes two note buttons and three text views. inflate inflates the layout,
 * attaches it to parent only on request, and passes it to bind. bind looks up the five children in
 * a fixed order and either returns an instance with every field set or throws, naming the first
 * missing id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class ItemTimeClockHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphButton notesInInfoButton;

  @NonNull
  public final MaterialGlyphButton notesOutInfoButton;

  @NonNull
  public final TextView timeClockDepartment;

  @NonNull
  public final TextView timeInValueTextView;

  @NonNull
  public final TextView timeOutValueTextView;

  private ItemTimeClockHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphButton notesInInfoButton,
      @NonNull MaterialGlyphButton notesOutInfoButton, @NonNull TextView timeClockDepartment,
      @NonNull TextView timeInValueTextView, @NonNull TextView timeOutValueTextView) {
    this.rootView = rootView;
    this.notesInInfoButton = notesInInfoButton;
    this.notesOutInfoButton = notesOutInfoButton;
    this.timeClockDepartment = timeClockDepartment;
    this.timeInValueTextView = timeInValueTextView;
    this.timeOutValueTextView = timeOutValueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimeClockHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimeClockHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. When attachToParent is true the root is added
    // below, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.item_time_clock_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimeClockHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss. Because id is assigned before each
    // one, a layout lacking both time_in_value_text_view and time_out_value_text_view reports only
    // time_in_value_text_view.
    missingId: {
      id = R.id.notes_in_info_button;
      MaterialGlyphButton notesInInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (notesInInfoButton == null) {
        break missingId;
      }

      id = R.id.notes_out_info_button;
      MaterialGlyphButton notesOutInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (notesOutInfoButton == null) {
        break missingId;
      }

      id = R.id.time_clock_department;
      TextView timeClockDepartment = ViewBindings.findChildViewById(rootView, id);
      if (timeClockDepartment == null) {
        break missingId;
      }

      id = R.id.time_in_value_text_view;
      TextView timeInValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeInValueTextView == null) {
        break missingId;
      }

      id = R.id.time_out_value_text_view;
      TextView timeOutValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeOutValueTextView == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. A root of another type throws ClassCastException
      // even when all five children were found.
      return new ItemTimeClockHistoryBinding((LinearLayout) rootView, notesInInfoButton,
          notesOutInfoButton, timeClockDepartment, timeInValueTextView, timeOutValueTextView);
    }
    // getResourceName turns the id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
