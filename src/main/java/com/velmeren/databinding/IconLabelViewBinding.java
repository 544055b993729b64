/*
 * Binds the icon_label_view layout, a LinearLayout root holding a MaterialGlyphView icon and a
 * label TextView. bind finds the two children by id and stores the root twice, once as the root
 * and once as iconLabelContainer. inflate creates the tree and delegates to bind. A missing child
 * makes bind throw a NullPointerException naming its id.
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

@SuppressWarnings("ALL")
public final class IconLabelViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphView icon;

  /**
   * The same object as rootView, exposed publicly under the layout's root id while getRoot also
   * returns it.
   */
  @NonNull
  public final LinearLayout iconLabelContainer;

  @NonNull
  public final TextView label;

  private IconLabelViewBinding(@NonNull LinearLayout rootView, @NonNull MaterialGlyphView icon,
      @NonNull LinearLayout iconLabelContainer, @NonNull TextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.iconLabelContainer = iconLabelContainer;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconLabelViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IconLabelViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.icon_label_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconLabelViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      id = R.id.icon;
      MaterialGlyphView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The container is the root itself, so it is cast rather than looked up; findChildViewById
      // searches only below the root and would not match it.
      LinearLayout iconLabelContainer = (LinearLayout) rootView;

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Both the root parameter and iconLabelContainer receive the same LinearLayout.
      return new IconLabelViewBinding((LinearLayout) rootView, icon, iconLabelContainer, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
