/*
 * Inflates or binds the fragment_restaurant layout and keeps final references to its pager, the
 * optional separator and the tickets container, so callers reach these views without repeated
 * lookups. Both inflate overloads build the view tree and then hand the root to bind. Bind fails
 * fast with a NullPointerException that names the first required view it cannot find.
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
import com.velmeren.UI.Shared.Controls.ICViewPager;

public final class FragmentRestaurantBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ICViewPager pager;

  @Nullable
  public final View separator;

  @NonNull
  public final FrameLayout ticketsContainer;

  private FragmentRestaurantBinding(@NonNull View rootView, @NonNull ICViewPager pager,
      @Nullable View separator, @NonNull FrameLayout ticketsContainer) {
    this.rootView = rootView;
    this.pager = pager;
    this.separator = separator;
    this.ticketsContainer = ticketsContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRestaurantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRestaurantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflated root gets layout params that suit it, and
    // attaching happens separately below. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_restaurant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRestaurantBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each required lookup, so after a break it still holds the ID that was not
    // found. For example, if pager is found but tickets_container is not, the message names
    // tickets_container. The separator lookup never sets id because a null separator is accepted.
    missingId: {
      id = R.id.pager;
      ICViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The separator is optional in some layout variants.
      View separator = ViewBindings.findChildViewById(rootView, R.id.separator);

      id = R.id.tickets_container;
      FrameLayout ticketsContainer = ViewBindings.findChildViewById(rootView, id);
      if (ticketsContainer == null) {
        break missingId;
      }

      return new FragmentRestaurantBinding((View) rootView, pager, separator, ticketsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
