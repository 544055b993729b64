/*
 * Gives typed access to the views of item_message_templates_list. Inflate builds the tree, and
 * bind finds three child views by id. Bind throws at the first absent one, and otherwise wraps
 * them with the LinearLayout root.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemMessageTemplatesListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final TextView itemTextView;

  /**
   * Typed as plain View, so bind accepts any view class under R.id.separator and callers can only
   * use View methods on it.
   */
  @NonNull
  public final View separator;

  private ItemMessageTemplatesListBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull TextView itemTextView,
      @NonNull View separator) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.itemTextView = itemTextView;
    this.separator = separator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageTemplatesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageTemplatesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so the item root comes back for bind and the parent only
    // supplies LayoutParams. addView below attaches when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_message_templates_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageTemplatesListBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out to the exception below, which names its id.
    int id;
    // id tracks the current lookup, so after a break it names the view that returned null.
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      id = R.id.item_text_view;
      TextView itemTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemTextView == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      return new ItemMessageTemplatesListBinding((LinearLayout) rootView, accessoryView,
          itemTextView, separator);
    }
    // Example: without item_text_view, accessoryView is found and id stays R.id.item_text_view.
    // The exception message then carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
