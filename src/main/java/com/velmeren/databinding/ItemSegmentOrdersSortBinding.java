/*
 * Binds the item_segment_orders_sort layout, a FrameLayout with an icon, a divider and a text
 * label. inflate creates the view tree and hands its root to bind. bind searches for the three ids
 * in order and builds the binding only if all three exist. getRoot returns the FrameLayout.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemSegmentOrdersSortBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialGlyphView icon;

  /**
   * Declared as plain View, so the layout may use any view class for this divider without causing
   * a cast failure in bind.
   */
  @NonNull
  public final View tabDividerEnd;

  @NonNull
  public final TextView text;

  private ItemSegmentOrdersSortBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialGlyphView icon, @NonNull View tabDividerEnd, @NonNull TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.tabDividerEnd = tabDividerEnd;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSegmentOrdersSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSegmentOrdersSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because the inflater is told not to attach, root is the inflated FrameLayout itself. With
    // attachToParent true, the parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.item_segment_orders_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSegmentOrdersSortBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the last id tried, so the exception names the first missing view, e.g. "Missing
    // required view with ID: com.velmeren:id/tab_divider_end".
    missingId: {
      id = R.id.icon;
      MaterialGlyphView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tab_divider_end;
      // The variable is typed View, so the implicit cast from findChildViewById cannot fail for
      // this lookup; only a missing id stops the search here.
      View tabDividerEnd = ViewBindings.findChildViewById(rootView, id);
      if (tabDividerEnd == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout.
      return new ItemSegmentOrdersSortBinding((FrameLayout) rootView, icon, tabDividerEnd, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
