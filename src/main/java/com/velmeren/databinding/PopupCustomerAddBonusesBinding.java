/*
 * Wraps the popup_customer_add_bonuses layout, a LinearLayout root with a required FrameLayout
 * navigationContainer inside it. inflate builds the view tree and hands it to bind. bind looks up
 * navigationContainer by the id navigation_container and, if it is present, returns a holder that
 * keeps both views.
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

public final class PopupCustomerAddBonusesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by the resource id navigation_container, whose underscored form differs from this field
   * name.
   */
  @NonNull
  public final FrameLayout navigationContainer;

  private PopupCustomerAddBonusesBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout navigationContainer) {
    this.rootView = rootView;
    this.navigationContainer = navigationContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupCustomerAddBonusesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupCustomerAddBonusesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only for layout params, with attach set to false, keeps the returned view
    // equal to the layout root that bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.popup_customer_add_bonuses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupCustomerAddBonusesBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its id.
    int id;
    missingId: {
      id = R.id.navigation_container;
      FrameLayout navigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (navigationContainer == null) {
        break missingId;
      }

      return new PopupCustomerAddBonusesBinding((LinearLayout) rootView, navigationContainer);
    }
    // If navigation_container is absent, the message names it by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
