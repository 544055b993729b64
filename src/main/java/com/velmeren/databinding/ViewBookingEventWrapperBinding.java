/*
 * Binds the view_booking_event_wrapper resource: a FrameLayout root whose child with id
 * card_content_root is itself bound as a ViewBookingEventBinding. bind finds that child and then
 * delegates to the nested bind, so a wrapper exists only when the whole nested layout is complete.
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

public final class ViewBookingEventWrapperBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding rather than a view; its getRoot returns the card_content_root element.
   */
  @NonNull
  public final ViewBookingEventBinding cardContentRoot;

  private ViewBookingEventWrapperBinding(@NonNull FrameLayout rootView,
      @NonNull ViewBookingEventBinding cardContentRoot) {
    this.rootView = rootView;
    this.cardContentRoot = cardContentRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBookingEventWrapperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBookingEventWrapperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_booking_event_wrapper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBookingEventWrapperBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_content_root;
      View cardContentRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardContentRoot == null) {
        break missingId;
      }
      // The nested bind casts this child to RelativeLayout and checks its 24 ids. A failure there
      // throws from inside it, naming the nested id, and is not caught here.
      ViewBookingEventBinding binding_cardContentRoot = ViewBookingEventBinding.bind(cardContentRoot);

      return new ViewBookingEventWrapperBinding((FrameLayout) rootView, binding_cardContentRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
