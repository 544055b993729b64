/*
 * Gives typed access to the views of the item_boarding_view_logs layout: five TextViews, a
 * PhotoPicker and a plain separator View under a LinearLayout root. Either inflate method creates
 * the layout and hands its root to bind, and bind can also wrap a tree inflated elsewhere. bind
 * looks up the seven children one after another, setting id before each lookup, so the first
 * absent child ends the search and its name is reported in the thrown exception. A binding is
 * created only after all seven are found, so none of its public fields is ever null.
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
import com.velmeren.UI.Shared.Controls.PhotoPicker;

public final class ItemBoardingViewLogsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView checkedOutTextView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView notesTextView;

  @NonNull
  public final PhotoPicker photoPicker;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final TextView subtypeTextView;

  private ItemBoardingViewLogsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView checkedOutTextView, @NonNull TextView dateTextView,
      @NonNull TextView notesTextView, @NonNull PhotoPicker photoPicker, @NonNull View separator,
      @NonNull TextView statusTextView, @NonNull TextView subtypeTextView) {
    this.rootView = rootView;
    this.checkedOutTextView = checkedOutTextView;
    this.dateTextView = dateTextView;
    this.notesTextView = notesTextView;
    this.photoPicker = photoPicker;
    this.separator = separator;
    this.statusTextView = statusTextView;
    this.subtypeTextView = subtypeTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBoardingViewLogsBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a tree with no parent, so the root is detached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBoardingViewLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the layout root itself and not parent.
    // The optional add below needs a non-null parent.
    View root = inflater.inflate(R.layout.item_boarding_view_logs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBoardingViewLogsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Example: if the date view is missing, the checked-out lookup succeeds, id becomes
      // R.id.date_text_view, that lookup returns null, and the break carries the id to the
      // exception below.
      id = R.id.checked_out_text_view;
      TextView checkedOutTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkedOutTextView == null) {
        break missingId;
      }

      id = R.id.date_text_view;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.notes_text_view;
      TextView notesTextView = ViewBindings.findChildViewById(rootView, id);
      if (notesTextView == null) {
        break missingId;
      }

      id = R.id.photo_picker;
      PhotoPicker photoPicker = ViewBindings.findChildViewById(rootView, id);
      if (photoPicker == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.status_text_view;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.subtype_text_view;
      TextView subtypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtypeTextView == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout; any other root type fails here with a
      // ClassCastException.
      return new ItemBoardingViewLogsBinding((LinearLayout) rootView, checkedOutTextView,
          dateTextView, notesTextView, photoPicker, separator, statusTextView, subtypeTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
