/*
 * Keeps direct references to the five TextViews of the item_notes_list layout, under a
 * LinearLayout root. Both inflate methods end in bind, which looks up each child id in order. bind
 * either returns a binding whose fields are all non-null or throws an exception that names the
 * first missing id.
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

public final class ItemNotesListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView customerTextView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView employeeTextView;

  @NonNull
  public final TextView noteTypeTextView;

  @NonNull
  public final TextView notesTextView;

  /**
   * Private, so bind is the only way to get an instance. The five TextViews must be passed in the
   * order the call in bind uses.
   */
  private ItemNotesListBinding(@NonNull LinearLayout rootView, @NonNull TextView customerTextView,
      @NonNull TextView dateTextView, @NonNull TextView employeeTextView,
      @NonNull TextView noteTypeTextView, @NonNull TextView notesTextView) {
    this.rootView = rootView;
    this.customerTextView = customerTextView;
    this.dateTextView = dateTextView;
    this.employeeTextView = employeeTextView;
    this.noteTypeTextView = noteTypeTextView;
    this.notesTextView = notesTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies the root's LayoutParams. Adding the root is done below, so bind
    // always receives the inflated root and not the parent.
    View root = inflater.inflate(R.layout.item_notes_list, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotesListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup, so after any break it names the view that was not found.
    missingId: {
      id = R.id.customer_text_view;
      TextView customerTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerTextView == null) {
        break missingId;
      }

      id = R.id.date_text_view;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.employee_text_view;
      TextView employeeTextView = ViewBindings.findChildViewById(rootView, id);
      if (employeeTextView == null) {
        break missingId;
      }

      id = R.id.note_type_text_view;
      TextView noteTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (noteTypeTextView == null) {
        break missingId;
      }

      id = R.id.notes_text_view;
      TextView notesTextView = ViewBindings.findChildViewById(rootView, id);
      if (notesTextView == null) {
        break missingId;
      }

      // Runs only when all five lookups succeed. The cast requires the layout root to be a
      // LinearLayout, or ClassCastException is thrown.
      return new ItemNotesListBinding((LinearLayout) rootView, customerTextView, dateTextView,
          employeeTextView, noteTypeTextView, notesTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if date_text_view is missing, id is left at R.id.date_text_view. The message
    // then ends with that resource's package:id/date_text_view name, and the three later ids are
    // never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
