/*
 * Wraps the item_time_clock_employee layout: a RelativeLayout root with an icon placeholder and a
 * title TextView. Both inflate overloads hand the inflated root to bind, which must find both
 * children before it builds the object.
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
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;

public final class ItemTimeClockEmployeeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageTextPlaceholderView customerIcon;

  @NonNull
  public final TextView customerTitle;

  private ItemTimeClockEmployeeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageTextPlaceholderView customerIcon, @NonNull TextView customerTitle) {
    this.rootView = rootView;
    this.customerIcon = customerIcon;
    this.customerTitle = customerTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimeClockEmployeeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimeClockEmployeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the root is returned even when parent is given. parent then only
    // shapes layout params until addView attaches the root.
    View root = inflater.inflate(R.layout.item_time_clock_employee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimeClockEmployeeBinding bind(@NonNull View rootView) {
    int id;
    // id is updated just before each lookup, so on break it names the first missing child. With
    // customer_icon present and customer_title absent, the error names customer_title.
    missingId: {
      id = R.id.customer_icon;
      ImageTextPlaceholderView customerIcon = ViewBindings.findChildViewById(rootView, id);
      if (customerIcon == null) {
        break missingId;
      }

      id = R.id.customer_title;
      TextView customerTitle = ViewBindings.findChildViewById(rootView, id);
      if (customerTitle == null) {
        break missingId;
      }

      return new ItemTimeClockEmployeeBinding((RelativeLayout) rootView, customerIcon,
          customerTitle);
    }
    // Converts the int id to its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
