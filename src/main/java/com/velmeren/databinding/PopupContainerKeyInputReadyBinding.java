/*
 * Binds the popup_container_key_input_ready layout, whose root is a KeyInputReadyFrameLayout
 * holding a FrameLayout child with id container. bind resolves container, then exposes the root
 * twice: through getRoot and through the rootContainer field, which hold the very same object.
 * inflate creates the tree and passes it to bind.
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
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;

public final class PopupContainerKeyInputReadyBinding implements ViewBinding {
  @NonNull
  private final KeyInputReadyFrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  /**
   * Same reference as rootView; it is not looked up by id but taken from the root itself.
   */
  @NonNull
  public final KeyInputReadyFrameLayout rootContainer;

  private PopupContainerKeyInputReadyBinding(@NonNull KeyInputReadyFrameLayout rootView,
      @NonNull FrameLayout container, @NonNull KeyInputReadyFrameLayout rootContainer) {
    this.rootView = rootView;
    this.container = container;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public KeyInputReadyFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupContainerKeyInputReadyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupContainerKeyInputReadyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation so that inflate returns this layout's root and not
    // the parent; when it is true, parent must not be null.
    View root = inflater.inflate(R.layout.popup_container_key_input_ready, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupContainerKeyInputReadyBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its id.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // No lookup is needed because the root itself is this view; the cast throws
      // ClassCastException if the root has another type.
      KeyInputReadyFrameLayout rootContainer = (KeyInputReadyFrameLayout) rootView;

      return new PopupContainerKeyInputReadyBinding((KeyInputReadyFrameLayout) rootView, container,
          rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
