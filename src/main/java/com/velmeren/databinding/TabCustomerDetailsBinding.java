/*
 * Binds the tab_customer_details layout, a FrameLayout tab holding an end divider, a glyph icon
 * and a name label. inflate builds the tree, adds it to parent when asked, and calls bind. bind
 * finds the three children by id or throws with the name of the first one absent.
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

public final class TabCustomerDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so any view carrying the tab_divider_end id satisfies the lookup.
   */
  @NonNull
  public final View tabDividerEnd;

  /**
   * Unlike the feature-setting and gift-card tab bindings, this tab also binds an icon, so its
   * layout must contain tab_icon or bind throws.
   */
  @NonNull
  public final MaterialGlyphView tabIcon;

  @NonNull
  public final TextView tabName;

  private TabCustomerDetailsBinding(@NonNull FrameLayout rootView, @NonNull View tabDividerEnd,
      @NonNull MaterialGlyphView tabIcon, @NonNull TextView tabName) {
    this.rootView = rootView;
    this.tabDividerEnd = tabDividerEnd;
    this.tabIcon = tabIcon;
    this.tabName = tabName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabCustomerDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabCustomerDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params without attaching the view. The explicit
    // addView below requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.tab_customer_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabCustomerDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.tab_divider_end;
      View tabDividerEnd = ViewBindings.findChildViewById(rootView, id);
      if (tabDividerEnd == null) {
        break missingId;
      }

      id = R.id.tab_icon;
      MaterialGlyphView tabIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabIcon == null) {
        break missingId;
      }

      id = R.id.tab_name;
      TextView tabName = ViewBindings.findChildViewById(rootView, id);
      if (tabName == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed; any other type throws
      // ClassCastException.
      return new TabCustomerDetailsBinding((FrameLayout) rootView, tabDividerEnd, tabIcon, tabName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
