/*
 * Connects the item_boarding_actions layout to a typed holder for its one button. Either inflate
 * overload builds the view tree and passes its root to bind. bind looks the button up by id and
 * wraps it with the root, or throws naming the id it could not find.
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

public final class ItemBoardingActionsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton actionButton;

  private ItemBoardingActionsBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton actionButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBoardingActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBoardingActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns this layout's own root rather than parent, so bind gets
    // the right view; parent only supplies layout params here. If attachToParent is true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_boarding_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBoardingActionsBinding bind(@NonNull View rootView) {
    // On a break, id holds the id of the first missing view.
    int id;
    missingId: {
      id = R.id.action_button;
      AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout, for example when bind
      // is handed a child view instead of the layout root.
      return new ItemBoardingActionsBinding((FrameLayout) rootView, actionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
