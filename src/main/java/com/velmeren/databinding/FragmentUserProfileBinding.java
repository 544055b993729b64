/*
 * Binds the fragment_user_profile layout, exposing three AppCompatButton children of a
 * RelativeLayout root. Inflation passes the tree to bind, which requires all three ids and stores
 * them through the private constructor.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentUserProfileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton button14;

  @NonNull
  public final AppCompatButton testButton3;

  @NonNull
  public final AppCompatButton testButton4;

  private FragmentUserProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton button14, @NonNull AppCompatButton testButton3,
      @NonNull AppCompatButton testButton4) {
    this.rootView = rootView;
    this.button14 = button14;
    this.testButton3 = testButton3;
    this.testButton4 = testButton4;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach. When attachToParent is true the root is added here, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserProfileBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run button14, testButton3, testButton4 in that order. The first null breaks out with
    // id still set, so only that one id is reported and later ones are not checked.
    missingId: {
      id = R.id.button14;
      AppCompatButton button14 = ViewBindings.findChildViewById(rootView, id);
      if (button14 == null) {
        break missingId;
      }

      id = R.id.testButton3;
      AppCompatButton testButton3 = ViewBindings.findChildViewById(rootView, id);
      if (testButton3 == null) {
        break missingId;
      }

      id = R.id.testButton4;
      AppCompatButton testButton4 = ViewBindings.findChildViewById(rootView, id);
      if (testButton4 == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a RelativeLayout; it
      // runs only after all three children were found.
      return new FragmentUserProfileBinding((RelativeLayout) rootView, button14, testButton3,
          testButton4);
    }
    // Reached only through a break, so id here always refers to a child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
