/*
 * Binds the select_filter_tags_fragment layout, whose root is a ScrollView, to a heading text, a
 * grid for tag items, and buttons to select all, clear all and save. inflate creates the tree and
 * passes the root to bind. bind resolves all five children by ID and builds the instance only if
 * each is present.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class SelectFilterTagsFragmentBinding implements ViewBinding {
  /**
   * A ScrollView holds a single direct child, so findChildViewById searches beneath that one child
   * for all five IDs.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton clearAllButton;

  @NonNull
  public final AppCompatButton saveButton;

  @NonNull
  public final AppCompatButton selectAllButton;

  @NonNull
  public final TextView selectTagsTextView;

  @NonNull
  public final GridLayout tagsGridItems;

  private SelectFilterTagsFragmentBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton clearAllButton, @NonNull AppCompatButton saveButton,
      @NonNull AppCompatButton selectAllButton, @NonNull TextView selectTagsTextView,
      @NonNull GridLayout tagsGridItems) {
    this.rootView = rootView;
    this.clearAllButton = clearAllButton;
    this.saveButton = saveButton;
    this.selectAllButton = selectAllButton;
    this.selectTagsTextView = selectTagsTextView;
    this.tagsGridItems = tagsGridItems;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectFilterTagsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectFilterTagsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation; attachToParent alone controls addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.select_filter_tags_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectFilterTagsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Checks run clear all, save, select all, heading, grid; on the first null, control breaks out
    // with id set to that view's ID. For example, a layout without both the save button and the
    // grid reports the save button.
    missingId: {
      id = R.id.clear_all_button;
      AppCompatButton clearAllButton = ViewBindings.findChildViewById(rootView, id);
      if (clearAllButton == null) {
        break missingId;
      }

      id = R.id.save_button;
      AppCompatButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.select_all_button;
      AppCompatButton selectAllButton = ViewBindings.findChildViewById(rootView, id);
      if (selectAllButton == null) {
        break missingId;
      }

      id = R.id.select_tags_text_view;
      TextView selectTagsTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectTagsTextView == null) {
        break missingId;
      }

      id = R.id.tags_grid_items;
      GridLayout tagsGridItems = ViewBindings.findChildViewById(rootView, id);
      if (tagsGridItems == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ScrollView; this cast runs only after every
      // child was found.
      return new SelectFilterTagsFragmentBinding((ScrollView) rootView, clearAllButton, saveButton,
          selectAllButton, selectTagsTextView, tagsGridItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
