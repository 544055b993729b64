/*
 * Wraps the item_icon_dropdown layout in a holder with typed references to its two required child
 * views. inflate builds the view tree from the layout and passes its root to bind. bind looks up
 * each child by id, then either builds the holder or throws naming the missing view.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemIconDropdownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout iconContainer;

  @NonNull
  public final TextView iconName;

  private ItemIconDropdownBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout iconContainer, @NonNull TextView iconName) {
    this.rootView = rootView;
    this.iconContainer = iconContainer;
    this.iconName = iconName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIconDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIconDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params that suit it; the attach
    // step is left to the next lines, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_icon_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIconDropdownBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by its resource name.
    int id;
    // Finishing this block returns the binding, while any break skips to the throw with id still
    // holding the lookup that failed.
    missingId: {
      id = R.id.iconContainer;
      FrameLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.iconName;
      TextView iconName = ViewBindings.findChildViewById(rootView, id);
      if (iconName == null) {
        break missingId;
      }

      return new ItemIconDropdownBinding((LinearLayout) rootView, iconContainer, iconName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
