/*
 * Binds fragment_walk_in_service_provider_page, whose one required child is the FrameLayout
 * serviceProvidersListLayout under a LinearLayout root. inflate builds the layout and hands the
 * root to bind. bind returns a holder when that child is found and otherwise throws a
 * NullPointerException naming its id.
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

public final class FragmentWalkInServiceProviderPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout serviceProvidersListLayout;

  private FragmentWalkInServiceProviderPageBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout serviceProvidersListLayout) {
    this.rootView = rootView;
    this.serviceProvidersListLayout = serviceProvidersListLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalkInServiceProviderPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, by delegating with null and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalkInServiceProviderPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null here. It is needed only when attachToParent is true, because the next
    // lines call addView on it.
    View root = inflater.inflate(R.layout.fragment_walk_in_service_provider_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalkInServiceProviderPageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // With a single lookup, id can only hold serviceProvidersListLayout when the exception is
      // built.
      id = R.id.serviceProvidersListLayout;
      FrameLayout serviceProvidersListLayout = ViewBindings.findChildViewById(rootView, id);
      if (serviceProvidersListLayout == null) {
        break missingId;
      }

      // Needs a LinearLayout root; another root type throws ClassCastException here.
      return new FragmentWalkInServiceProviderPageBinding((LinearLayout) rootView,
          serviceProvidersListLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
