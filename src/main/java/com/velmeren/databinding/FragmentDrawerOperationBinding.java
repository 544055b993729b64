/*
 * Binds the drawer-operation layout: two required frame containers and an optional denomination
 * button. bind looks each one up by id beneath the root. A missing container ends in a
 * NullPointerException that names it, while a missing button only leaves that field null. The root
 * is kept as a plain View, so the layout's root can be of any type and no cast is made.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentDrawerOperationBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Null when the inflated layout has no view with this id, so callers must check it before use.
   */
  @Nullable
  public final AppCompatButton denominationButton;

  @NonNull
  public final FrameLayout leftContainer;

  @NonNull
  public final FrameLayout rightContainer;

  private FragmentDrawerOperationBinding(@NonNull View rootView,
      @Nullable AppCompatButton denominationButton, @NonNull FrameLayout leftContainer,
      @NonNull FrameLayout rightContainer) {
    this.rootView = rootView;
    this.denominationButton = denominationButton;
    this.leftContainer = leftContainer;
    this.rightContainer = rightContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDrawerOperationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a parent and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDrawerOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens through addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_drawer_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDrawerOperationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Optional view: may be absent in some layout variants.
      AppCompatButton denominationButton = ViewBindings.findChildViewById(rootView,
          R.id.denominationButton);

      // The button lookup never sets id, so only these two containers can reach the throw; if
      // leftContainer is missing, the message names leftContainer even when the button is also
      // absent.
      id = R.id.leftContainer;
      FrameLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftContainer == null) {
        break missingId;
      }

      id = R.id.rightContainer;
      FrameLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      // Passes the root uncast, and a null denominationButton is accepted here.
      return new FragmentDrawerOperationBinding(rootView, denominationButton, leftContainer,
          rightContainer);
    }
    // id holds whichever container failed, and getResourceName gives its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
