/*
 * Binds the user_action_popup_container resource: a FrameLayout root holding a
 * UserInterceptFrameLayout with id container. Inflating and binding an existing view both end in
 * bind. It returns a binding only when that child is found and otherwise throws a
 * NullPointerException naming the id.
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
import com.velmeren.UI.Shared.Components.UserInterceptFrameLayout;

public final class UserActionPopupContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up among the root's child views, so it is never the root itself.
   */
  @NonNull
  public final UserInterceptFrameLayout container;

  private UserActionPopupContainerBinding(@NonNull FrameLayout rootView,
      @NonNull UserInterceptFrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserActionPopupContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no parent layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserActionPopupContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_action_popup_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserActionPopupContainerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.container;
      // The generic result is cast to the declared type on assignment, so an element of another
      // class with this id throws ClassCastException here.
      UserInterceptFrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      return new UserActionPopupContainerBinding((FrameLayout) rootView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
