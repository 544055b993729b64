/*
 * Holds typed references to the views of the fragment_matrix_combinations layout: a FrameLayout
 * root with an ICListView and a message TextView. Callers either inflate the layout through one of
 * the inflate overloads or pass an existing view tree to bind, and both paths end in bind. bind
 * looks up each child by id and builds the instance only when every one is found. The fields are
 * final and set once in the private constructor, so a returned binding never changes.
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
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentMatrixCombinationsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ICListView listView;

  @NonNull
  public final TextView messageTextView;

  private FragmentMatrixCombinationsBinding(@NonNull FrameLayout rootView,
      @NonNull ICListView listView, @NonNull TextView messageTextView) {
    this.rootView = rootView;
    this.listView = listView;
    this.messageTextView = messageTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMatrixCombinationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent is always passed to the inflater as false, so the inflater only uses parent to
   * build layout params for the root. The root is then added by hand when asked. parent must be
   * non-null when attachToParent is true, or addView throws.
   */
  @NonNull
  public static FragmentMatrixCombinationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_matrix_combinations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMatrixCombinationsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.listView;
      ICListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.message_text_view;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      return new FragmentMatrixCombinationsBinding((FrameLayout) rootView, listView,
          messageTextView);
    }
    // getResourceName gives the full name, so the message reads like "Missing required view with
    // ID: com.velmeren:id/listView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
