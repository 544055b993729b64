/*
 * Wraps the item_tab_icon_with_badge layout: a RelativeLayout root holding a badge TextView and a
 * MaterialGlyphView. inflate funnels into bind, which requires both children and throws otherwise.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemTabIconWithBadgeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView badge1;

  @NonNull
  public final MaterialGlyphView text1;

  private ItemTabIconWithBadgeBinding(@NonNull RelativeLayout rootView, @NonNull TextView badge1,
      @NonNull MaterialGlyphView text1) {
    this.rootView = rootView;
    this.badge1 = badge1;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTabIconWithBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTabIconWithBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so attaching happens only through the addView below when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_tab_icon_with_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTabIconWithBadgeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.badge1;
      TextView badge1 = ViewBindings.findChildViewById(rootView, id);
      if (badge1 == null) {
        break missingId;
      }

      // This id comes from the platform's android.R, not the app's R, so the layout must give the
      // glyph view the framework text1 id. getResourceName below resolves framework ids as well as
      // app ids for the error message.
      id = android.R.id.text1;
      MaterialGlyphView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // Reached only when badge1 and text1 are both found. The cast throws ClassCastException if
      // rootView is not a RelativeLayout.
      return new ItemTabIconWithBadgeBinding((RelativeLayout) rootView, badge1, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
