/*
 * Connects the keep-local-data form item's title and value texts to fields. inflate adds the
 * layout's views directly into the caller's parent and then binds that parent, so the parent is
 * the root. bind checks the title first, then the value, and throws a NullPointerException naming
 * whichever is missing first.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FormItemKeepLocalDataBinding implements ViewBinding {
  /**
   * After inflate, this is the caller's parent rather than a new view.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView valueTextView;

  private FormItemKeepLocalDataBinding(@NonNull View rootView, @NonNull TextView titleTextView,
      @NonNull TextView valueTextView) {
    this.rootView = rootView;
    this.titleTextView = titleTextView;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemKeepLocalDataBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A runtime null check, since @NonNull is not enforced, and the parent is required as both
    // inflation target and root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the views to parent immediately, so bind(parent) finds them right away.
    inflater.inflate(R.layout.form_item_keep_local_data, parent);
    return bind(parent);
  }

  @NonNull
  public static FormItemKeepLocalDataBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the ID that was not found.
    int id;
    // With both texts missing, only titleTextView is reported, because the block exits at the
    // first null.
    missingId: {
      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.valueTextView;
      TextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      return new FormItemKeepLocalDataBinding(rootView, titleTextView, valueTextView);
    }
    // The message gives the resource name, such as ":id/valueTextView", not the integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
