/*
 * Binds the register layout to typed fields. The root is held as a plain View, alongside master
 * and detail FrameLayout containers and two views that may be absent. bind requires only the two
 * containers. The other two lookups store whatever ViewBindings returns, so disabledBackground and
 * separator can be null and callers must check them before use.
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

public final class FragmentRegisterBinding implements ViewBinding {
  /**
   * Typed as View rather than a layout class, so bind accepts a root of any type without a cast.
   */
  @NonNull
  private final View rootView;

  @Nullable
  public final FrameLayout disabledBackground;

  @NonNull
  public final FrameLayout registerDetailContainer;

  @NonNull
  public final FrameLayout registerMasterContainer;

  @Nullable
  public final View separator;

  private FragmentRegisterBinding(@NonNull View rootView,
      @Nullable FrameLayout disabledBackground,
      @NonNull FrameLayout registerDetailContainer,
      @NonNull FrameLayout registerMasterContainer, @Nullable View separator) {
    this.rootView = rootView;
    this.disabledBackground = disabledBackground;
    this.registerDetailContainer = registerDetailContainer;
    this.registerMasterContainer = registerMasterContainer;
    this.separator = separator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // disabled_background and separator are optional in this layout
      FrameLayout disabledBackground = ViewBindings.findChildViewById(rootView, R.id.disabled_background);
      // The optional lookup above never sets id, so it can never appear in the error message. id
      // is first assigned here, for the required containers.
      id = R.id.register_detail_container;
      FrameLayout registerDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (registerDetailContainer == null) {
        break missingId;
      }

      id = R.id.register_master_container;
      // If registerDetailContainer was missing, the break skips this lookup and the separator
      // lookup too, and the error names register_detail_container.
      FrameLayout registerMasterContainer = ViewBindings.findChildViewById(rootView, id);
      if (registerMasterContainer == null) {
        break missingId;
      }

      // This lookup happens only after both containers were found. No null check follows, so a
      // missing separator yields a binding with a null field rather than an exception.
      View separator = ViewBindings.findChildViewById(rootView, R.id.separator);

      // No cast is needed because the root is kept as View. Null results for the optional views
      // pass straight into the @Nullable fields.
      return new FragmentRegisterBinding(rootView, disabledBackground, registerDetailContainer,
          registerMasterContainer, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
