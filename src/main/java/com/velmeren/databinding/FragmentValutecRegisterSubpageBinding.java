/*
 * Binds the fragment_valutec_register_subpage layout, a LinearLayout root that must contain a
 * FrameLayout with id form_container. inflate creates the tree and bind checks that single child
 * before building the binding.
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

public final class FragmentValutecRegisterSubpageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout formContainer;

  private FragmentValutecRegisterSubpageBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout formContainer) {
    this.rootView = rootView;
    this.formContainer = formContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentValutecRegisterSubpageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentValutecRegisterSubpageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. An attachToParent of true adds the root here and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_valutec_register_subpage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentValutecRegisterSubpageBinding bind(@NonNull View rootView) {
    int id = R.id.form_container;
    FrameLayout formContainer = ViewBindings.findChildViewById(rootView, id);
    if (formContainer == null) {
      // With one required child, a missing form_container throws at once with its full resource
      // name instead of breaking out of a labeled block.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // Throws ClassCastException if the layout root is not a LinearLayout.
    return new FragmentValutecRegisterSubpageBinding((LinearLayout) rootView, formContainer);
  }
}
