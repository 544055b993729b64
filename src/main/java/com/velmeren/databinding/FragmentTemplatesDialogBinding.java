/*
 * Binds the templates dialog layout, whose only named child is a FrameLayout container, to a typed
 * field. inflate inflates the layout detached, optionally adds it to the parent, and passes it to
 * bind. bind throws a NullPointerException naming the id when that container is absent.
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

public final class FragmentTemplatesDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout templatesNavigationContainer;

  private FragmentTemplatesDialogBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout templatesNavigationContainer) {
    this.rootView = rootView;
    this.templatesNavigationContainer = templatesNavigationContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplatesDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplatesDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; attaching is done by addView, so a null parent
    // with attachToParent true fails there.
    View root = inflater.inflate(R.layout.fragment_templates_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplatesDialogBinding bind(@NonNull View rootView) {
    int id = R.id.templates_navigation_container;
    // With a single required child no labeled block is needed, and the missing id is reported
    // directly.
    FrameLayout templatesNavigationContainer = ViewBindings.findChildViewById(rootView, id);
    if (templatesNavigationContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new FragmentTemplatesDialogBinding((LinearLayout) rootView,
        templatesNavigationContainer);
  }
}
