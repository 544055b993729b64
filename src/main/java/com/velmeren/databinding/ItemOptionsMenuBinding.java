/*
 * Binds the item_options_menu layout, whose root is a LinearLayout. bind looks up a
 * MaterialGlyphView by an app id and a TextView by the platform id text1, checking them in that
 * order. The first absent view ends bind with NullPointerException, so a returned holder always
 * has both child views present.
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

public final class ItemOptionsMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final TextView text1;

  private ItemOptionsMenuBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOptionsMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOptionsMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent's layout params but not attached, and it is attached only
    // on request. That step requires a non-null parent.
    View root = inflater.inflate(R.layout.item_options_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOptionsMenuBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so the labeled block's break reports whichever view was
    // missing first; accessoryView is checked before text1.
    int id;
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      // This is the framework id android.R.id.text1, not an app resource, so the layout's TextView
      // must carry the platform id.
      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      return new ItemOptionsMenuBinding((LinearLayout) rootView, accessoryView, text1);
    }
    // For a missing text1 the resolved name is in the android package, for example
    // "android:id/text1", not the app's package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
