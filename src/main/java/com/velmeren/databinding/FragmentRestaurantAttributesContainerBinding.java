/*
 * Binds the attributes container layout to a holder with its FrameLayout root and one FrameLayout
 * child, which bind finds by id after inflate builds the tree.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentRestaurantAttributesContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by a search below the root, so it is a different view from the one getRoot returns, even
   * though both are FrameLayouts.
   */
  @NonNull
  public final FrameLayout attributesContainer;

  private FragmentRestaurantAttributesContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout attributesContainer) {
    this.rootView = rootView;
    this.attributesContainer = attributesContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRestaurantAttributesContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRestaurantAttributesContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the new root; when attachToParent is true the
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.fragment_restaurant_attributes_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRestaurantAttributesContainerBinding bind(@NonNull View rootView) {
    // With a single child there is one lookup. id is set to attributes_container, and a missing
    // view breaks out to the throw, while a view of another class fails the FrameLayout cast
    // instead.
    int id;
    missingId: {
      id = R.id.attributes_container;
      FrameLayout attributesContainer = ViewBindings.findChildViewById(rootView, id);
      if (attributesContainer == null) {
        break missingId;
      }

      return new FragmentRestaurantAttributesContainerBinding((FrameLayout) rootView,
          attributesContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
