/*
 * Binds the additional-options dialog layout, a LinearLayout root containing a FrameLayout at
 * navigation_container, to final fields. inflate creates the view tree, and bind checks that the
 * container exists before building the binding, throwing a NullPointerException naming the ID
 * otherwise.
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

public final class EmplyeeAdditionalOptionsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the container is exposed as a field; any other children of the layout are reached through
   * getRoot.
   */
  @NonNull
  public final FrameLayout navigationContainer;

  private EmplyeeAdditionalOptionsDialogBinding(@NonNull LinearLayout rootView,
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
  public static EmplyeeAdditionalOptionsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmplyeeAdditionalOptionsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and then added by addView when attachToParent is true, so
    // the result of bind is always rooted at the inflated view. A null parent with true throws.
    View root = inflater.inflate(R.layout.emplyee_additional_options_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmplyeeAdditionalOptionsDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.navigation_container;
      FrameLayout navigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (navigationContainer == null) {
        break missingId;
      }

      // The LinearLayout cast throws if the layout's root has another type.
      return new EmplyeeAdditionalOptionsDialogBinding((LinearLayout) rootView,
          navigationContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
