/*
 * Binds the customer_info_section layout, whose root is the CustomerInfoSection view itself, and
 * keeps its three LinearLayouts and its title TextView in final fields. inflate loads the layout
 * and passes the root to bind. bind finds each child by id in order and throws naming the first
 * one that is absent.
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
import com.velmeren.UI.Shared.Components.CustomerInfoSection;

public final class CustomerInfoSectionBinding implements ViewBinding {
  @NonNull
  private final CustomerInfoSection rootView;

  @NonNull
  public final LinearLayout fullWidthContentLayout;

  @NonNull
  public final LinearLayout leftContentLayout;

  @NonNull
  public final LinearLayout rightContentLayout;

  @NonNull
  public final TextView title;

  private CustomerInfoSectionBinding(@NonNull CustomerInfoSection rootView,
      @NonNull LinearLayout fullWidthContentLayout, @NonNull LinearLayout leftContentLayout,
      @NonNull LinearLayout rightContentLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.fullWidthContentLayout = fullWidthContentLayout;
    this.leftContentLayout = leftContentLayout;
    this.rightContentLayout = rightContentLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public CustomerInfoSection getRoot() {
    // Returns the CustomerInfoSection type rather than a plain View, so callers can use its own
    // members without casting.
    return rootView;
  }

  @NonNull
  public static CustomerInfoSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomerInfoSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the return value is the section root itself; attaching, if asked for,
    // happens on the next lines.
    View root = inflater.inflate(R.layout.customer_info_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomerInfoSectionBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block means one lookup returned null, and id then holds that view's id
    // for the error below.
    missingId: {
      id = R.id.fullWidthContentLayout;
      LinearLayout fullWidthContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (fullWidthContentLayout == null) {
        break missingId;
      }

      id = R.id.leftContentLayout;
      LinearLayout leftContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftContentLayout == null) {
        break missingId;
      }

      id = R.id.rightContentLayout;
      LinearLayout rightContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightContentLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast needs the inflated root to be a CustomerInfoSection; any other root type throws
      // ClassCastException here even though all the children were found.
      return new CustomerInfoSectionBinding((CustomerInfoSection) rootView, fullWidthContentLayout,
          leftContentLayout, rightContentLayout, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
