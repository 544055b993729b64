/*
 * Binds the four FrameLayout containers of the fragment_pickup_module layout to typed fields under
 * a LinearLayout root. Either inflate overload builds the view tree and gives its root to bind.
 * bind looks the containers up in a fixed order. It returns a binding only when all four exist,
 * and otherwise throws NullPointerException naming the first missing id.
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

/**
 * All four containers share the type FrameLayout, so they are told apart only by field name and by
 * the matching constructor position.
 */
public final class FragmentPickupModuleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout pickedUpContainer;

  @NonNull
  public final FrameLayout pickupContainer;

  @NonNull
  public final FrameLayout preparedContainer;

  @NonNull
  public final FrameLayout readyToPickupContainer;

  private FragmentPickupModuleBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout pickedUpContainer, @NonNull FrameLayout pickupContainer,
      @NonNull FrameLayout preparedContainer, @NonNull FrameLayout readyToPickupContainer) {
    this.rootView = rootView;
    this.pickedUpContainer = pickedUpContainer;
    this.pickupContainer = pickupContainer;
    this.preparedContainer = preparedContainer;
    this.readyToPickupContainer = readyToPickupContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPickupModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPickupModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at inflate time; attaching is done below only on request, and a null
    // parent then makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_pickup_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPickupModuleBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // If ready_to_pickup_container is the only one absent, the first three lookups succeed, id
      // is left at ready_to_pickup_container, and the thrown message names it.
      id = R.id.picked_up_container;
      FrameLayout pickedUpContainer = ViewBindings.findChildViewById(rootView, id);
      if (pickedUpContainer == null) {
        break missingId;
      }

      id = R.id.pickup_container;
      FrameLayout pickupContainer = ViewBindings.findChildViewById(rootView, id);
      if (pickupContainer == null) {
        break missingId;
      }

      id = R.id.prepared_container;
      FrameLayout preparedContainer = ViewBindings.findChildViewById(rootView, id);
      if (preparedContainer == null) {
        break missingId;
      }

      id = R.id.ready_to_pickup_container;
      FrameLayout readyToPickupContainer = ViewBindings.findChildViewById(rootView, id);
      if (readyToPickupContainer == null) {
        break missingId;
      }

      // Arguments go by position, and all four share a type, so a swapped pair would still compile
      // yet bind the wrong containers. The root cast throws ClassCastException if the root is not
      // a LinearLayout.
      return new FragmentPickupModuleBinding((LinearLayout) rootView, pickedUpContainer,
          pickupContainer, preparedContainer, readyToPickupContainer);
    }
    // The resource name of the failed id makes the message readable instead of showing a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
