/*
 * Holds typed references to the views of the order type selection layout, whose root is a
 * RelativeLayout. It contains a back button, a TwoWayView of order types, a logo image and a title
 * text. The back button is an included layout, so it is wrapped in its own ViewSoBackBinding
 * instead of being stored as a plain view. The root is exposed twice: through getRoot from the
 * private root field, and through the public rootView field, and both hold the same object.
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

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.TwoWayView;

public final class FragmentSoSelectOrderTypeBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as the public rootView field, which bind fills from
   * the same cast.
   */
  @NonNull
  private final RelativeLayout root;

  /**
   * A nested binding, not a View. The back button's own child views are reached through this
   * object.
   */
  @NonNull
  public final ViewSoBackBinding backButton;

  @NonNull
  public final TwoWayView orderTypesView;

  /**
   * Not a child view: bind sets it to the root itself, cast to RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final NetworkImageView selfOrderingCustomerLogo;

  @NonNull
  public final TextView titleTextView;

  private FragmentSoSelectOrderTypeBinding(@NonNull RelativeLayout root,
      @NonNull ViewSoBackBinding backButton, @NonNull TwoWayView orderTypesView,
      @NonNull RelativeLayout rootView, @NonNull NetworkImageView selfOrderingCustomerLogo,
      @NonNull TextView titleTextView) {
    this.root = root;
    this.backButton = backButton;
    this.orderTypesView = orderTypesView;
    this.rootView = rootView;
    this.selfOrderingCustomerLogo = selfOrderingCustomerLogo;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentSoSelectOrderTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoSelectOrderTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that parent only supplies layout parameters. With
    // attachToParent true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.fragment_so_select_order_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoSelectOrderTypeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Found as a plain View and then handed to ViewSoBackBinding.bind. The back binding is
      // therefore built before the remaining lookups run.
      id = R.id.back_button;
      View backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }
      ViewSoBackBinding binding_backButton = ViewSoBackBinding.bind(backButton);

      id = R.id.orderTypesView;
      TwoWayView orderTypesView = ViewBindings.findChildViewById(rootView, id);
      if (orderTypesView == null) {
        break missingId;
      }

      // The root is cast here without a lookup, so id still holds R.id.orderTypesView. A root that
      // is not a RelativeLayout fails with ClassCastException at this point.
      RelativeLayout rootView2 = (RelativeLayout) rootView;

      id = R.id.selfOrderingCustomerLogo;
      NetworkImageView selfOrderingCustomerLogo = ViewBindings.findChildViewById(rootView, id);
      if (selfOrderingCustomerLogo == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // rootView and rootView2 are one object, so the root and rootView fields end up identical.
      return new FragmentSoSelectOrderTypeBinding((RelativeLayout) rootView, binding_backButton,
          orderTypesView, rootView2, selfOrderingCustomerLogo, titleTextView);
    }
    // The message takes the form "Missing required view with ID: com.velmeren:id/back_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
