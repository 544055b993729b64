/*
 * Gives typed access to the split self-checkout layout: inflate builds the view tree from
 * R.layout.fragment_selfcheckout_split_views and hands its root to bind. bind finds four required
 * child views by ID and keeps them, with the root, in final fields. It either returns a binding
 * with every field set or throws, so callers can read the public fields without null checks.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentSelfcheckoutSplitViewsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout productsSearchContainer;

  @NonNull
  public final LinearLayout productsSearchContainerLayout;

  @NonNull
  public final View separator;

  @NonNull
  public final FrameLayout shoppingcartContainer;

  private FragmentSelfcheckoutSplitViewsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout productsSearchContainer,
      @NonNull LinearLayout productsSearchContainerLayout, @NonNull View separator,
      @NonNull FrameLayout shoppingcartContainer) {
    this.rootView = rootView;
    this.productsSearchContainer = productsSearchContainer;
    this.productsSearchContainerLayout = productsSearchContainerLayout;
    this.separator = separator;
    this.shoppingcartContainer = shoppingcartContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfcheckoutSplitViewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfcheckoutSplitViewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent build the root's layout params
    // while inflate still returns the new root rather than the parent. Attaching happens
    // afterwards only when asked, and then parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_selfcheckout_split_views, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfcheckoutSplitViewsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // id is assigned before each lookup, so after a break it still holds the ID that came back
    // null, and the lookups after it never run.
    missingId: {
      id = R.id.products_search_container;
      FrameLayout productsSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (productsSearchContainer == null) {
        break missingId;
      }

      id = R.id.products_search_container_layout;
      LinearLayout productsSearchContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (productsSearchContainerLayout == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.shoppingcart_container;
      FrameLayout shoppingcartContainer = ViewBindings.findChildViewById(rootView, id);
      if (shoppingcartContainer == null) {
        break missingId;
      }

      return new FragmentSelfcheckoutSplitViewsBinding((FrameLayout) rootView,
          productsSearchContainer, productsSearchContainerLayout, separator, shoppingcartContainer);
    }
    // Example: if only the separator is absent, the first two lookups succeed, id keeps
    // R.id.separator at the break, and the message ends with that ID's name in package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
