/*
 * Gives typed access to the printable container layout: a FrameLayout root with a nested
 * FrameLayout, navigationContainer, and a TextView, pleaseWaitTextView. inflate builds
 * R.layout.fragment_printable_container and hands the root to bind. bind looks up both children in
 * that order and returns a binding, or throws naming the first id that was not found.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentPrintableContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout navigationContainer;

  @NonNull
  public final TextView pleaseWaitTextView;

  private FragmentPrintableContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout navigationContainer, @NonNull TextView pleaseWaitTextView) {
    this.rootView = rootView;
    this.navigationContainer = navigationContainer;
    this.pleaseWaitTextView = pleaseWaitTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrintableContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrintableContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root that bind casts, even when a
    // parent is given.
    View root = inflater.inflate(R.layout.fragment_printable_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrintableContainerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the missing view.
    int id;
    missingId: {
      // Checked first, so if both children are missing the error names navigation_container and
      // never this class's second id.
      id = R.id.navigation_container;
      FrameLayout navigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (navigationContainer == null) {
        break missingId;
      }

      // Reached only after navigationContainer was found. A break here leaves id as
      // R.id.please_wait_text_view.
      id = R.id.please_wait_text_view;
      TextView pleaseWaitTextView = ViewBindings.findChildViewById(rootView, id);
      if (pleaseWaitTextView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException even though both
      // lookups passed.
      return new FragmentPrintableContainerBinding((FrameLayout) rootView, navigationContainer,
          pleaseWaitTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps callers from ever holding a binding with a null view. For example, when
    // only the second lookup fails, the message ends with id/please_wait_text_view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
