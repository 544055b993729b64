/*
 * Binds a three-field note row of content, creator and date text views under a LinearLayout root.
 * Inflating and binding an existing root both run through bind, which checks the three ids in turn
 * and returns a binding only when every one resolves.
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

public final class ItemSpecialOrderNotesListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contentTextView;

  @NonNull
  public final TextView createdByTextView;

  @NonNull
  public final TextView dateTextView;

  private ItemSpecialOrderNotesListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contentTextView, @NonNull TextView createdByTextView,
      @NonNull TextView dateTextView) {
    this.rootView = rootView;
    this.contentTextView = contentTextView;
    this.createdByTextView = createdByTextView;
    this.dateTextView = dateTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpecialOrderNotesListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller decides where the row goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpecialOrderNotesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here keeps the inflater from attaching; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.item_special_order_notes_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpecialOrderNotesListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.content_text_view;
      TextView contentTextView = ViewBindings.findChildViewById(rootView, id);
      if (contentTextView == null) {
        break missingId;
      }

      id = R.id.created_by_text_view;
      TextView createdByTextView = ViewBindings.findChildViewById(rootView, id);
      if (createdByTextView == null) {
        break missingId;
      }

      id = R.id.date_text_view;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      // Reached only when all three children exist; a root that is not a LinearLayout throws
      // ClassCastException.
      return new ItemSpecialOrderNotesListBinding((LinearLayout) rootView, contentTextView,
          createdByTextView, dateTextView);
    }
    // Example: with content and creator present but no date view, id is R.id.date_text_view, and
    // its full resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
