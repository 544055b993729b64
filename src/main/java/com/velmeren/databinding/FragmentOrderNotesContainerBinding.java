/*
 * Binds the order notes container layout: a FrameLayout root holding one FrameLayout, found by id
 * as notesContainer. The inflate overloads pass the new root to bind, which throws
 * NullPointerException naming the id when the container is missing. A returned binding therefore
 * never holds a null container.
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

public final class FragmentOrderNotesContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout notesContainer;

  private FragmentOrderNotesContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout notesContainer) {
    this.rootView = rootView;
    this.notesContainer = notesContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderNotesContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderNotesContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_order_notes_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderNotesContainerBinding bind(@NonNull View rootView) {
    int id = R.id.notes_container;
    // The search starts below rootView, so the container must be a descendant. A root that itself
    // carries this id does not count.
    FrameLayout notesContainer = ViewBindings.findChildViewById(rootView, id);
    if (notesContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the bound root is not a FrameLayout.
    return new FragmentOrderNotesContainerBinding((FrameLayout) rootView, notesContainer);
  }
}
