/*
 * Connects the date form item layout, whose root is a LinearLayout, to nine child views: title,
 * value and age texts, a date picker and a time picker with their shared container, a title/value
 * container, a delete button and an accessory glyph. The one-argument inflate delegates to the
 * three-argument form with no parent. That form inflates the layout detached, adds it to the
 * parent only on request, and hands the root to bind. bind finds every child by ID and throws a
 * NullPointerException naming the first one it cannot find. Otherwise it builds the binding with
 * the root cast to LinearLayout.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class FormItemDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final TextView ageTextView;

  @NonNull
  public final DatePicker datePicker;

  @NonNull
  public final LinearLayout dateTimeContainer;

  @NonNull
  public final MaterialGlyphButton deleteButton;

  @NonNull
  public final TimePicker timePicker;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final RelativeLayout titleValueContainer;

  @NonNull
  public final TextView valueTextView;

  private FormItemDateBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull TextView ageTextView,
      @NonNull DatePicker datePicker, @NonNull LinearLayout dateTimeContainer,
      @NonNull MaterialGlyphButton deleteButton, @NonNull TimePicker timePicker,
      @NonNull TextView titleTextView, @NonNull RelativeLayout titleValueContainer,
      @NonNull TextView valueTextView) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.ageTextView = ageTextView;
    this.datePicker = datePicker;
    this.dateTimeContainer = dateTimeContainer;
    this.deleteButton = deleteButton;
    this.timePicker = timePicker;
    this.titleTextView = titleTextView;
    this.titleValueContainer = titleValueContainer;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemDateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, and the returned
    // root is not attached anywhere; the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout params suited to
    // parent while leaving attachment to the next step, so the view is added at most once.
    View root = inflater.inflate(R.layout.form_item_date, parent, false);
    if (attachToParent) {
      // This branch requires a non-null parent; the root is attached only after inflation, and
      // before the children are bound.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemDateBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the ID that was not found.
    int id;
    // The block exits at the first failed lookup. For example, if date_picker and time_picker are
    // both absent, id stays at R.id.date_picker and time_picker is never searched.
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      id = R.id.ageTextView;
      TextView ageTextView = ViewBindings.findChildViewById(rootView, id);
      if (ageTextView == null) {
        break missingId;
      }

      id = R.id.date_picker;
      DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.date_time_container;
      LinearLayout dateTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeContainer == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      MaterialGlyphButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.time_picker;
      TimePicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.title_value_container;
      RelativeLayout titleValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleValueContainer == null) {
        break missingId;
      }

      id = R.id.valueTextView;
      TextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      // The cast runs only after all nine lookups succeed, so a root that is not a LinearLayout
      // fails with a ClassCastException rather than the missing-view message.
      return new FormItemDateBinding((LinearLayout) rootView, accessoryView, ageTextView,
          datePicker, dateTimeContainer, deleteButton, timePicker, titleTextView,
          titleValueContainer, valueTextView);
    }
    // getResourceName turns the integer ID into a readable "package:id/name" string for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
