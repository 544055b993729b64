/*
 * Binds the messages layout, whose root may be any View, to a detail container, a list container
 * and an optional separator. The inflate overloads create the tree and pass its root to bind. bind
 * checks the detail container before the list container, so an error names the first of those two
 * that is missing. The separator is looked up last and never fails the bind.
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

public final class FragmentMessagesBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout messagesDetailContainer;

  @NonNull
  public final FrameLayout messagesListContainer;

  /**
   * Null when the inflated layout variant has no view with the separator id, so callers must check
   * it before use.
   */
  @Nullable
  public final View separator;

  private FragmentMessagesBinding(@NonNull View rootView,
      @NonNull FrameLayout messagesDetailContainer, @NonNull FrameLayout messagesListContainer,
      @Nullable View separator) {
    this.rootView = rootView;
    this.messagesDetailContainer = messagesDetailContainer;
    this.messagesListContainer = messagesListContainer;
    this.separator = separator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps the returned view as the inflated root rather than
    // parent; addView attaches it afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.messages_detail_container;
      FrameLayout messagesDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (messagesDetailContainer == null) {
        break missingId;
      }

      id = R.id.messages_list_container;
      FrameLayout messagesListContainer = ViewBindings.findChildViewById(rootView, id);
      if (messagesListContainer == null) {
        break missingId;
      }

      // The separator is optional and may be absent in some layout variants.
      View separator = ViewBindings.findChildViewById(rootView, R.id.separator);

      // The root is kept as a plain View without a cast, so any root type is accepted.
      return new FragmentMessagesBinding(rootView, messagesDetailContainer, messagesListContainer,
          separator);
    }
    // Example: with the detail container present but the list container absent, id still holds
    // R.id.messages_list_container here, and the message ends with a name of the form
    // package:id/messages_list_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
