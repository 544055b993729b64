/*
 * Holds typed references to the two required views of the login dialog layout, a back button and a
 * RelativeLayout, plus the private root. Both inflate methods end in bind. bind returns a binding
 * only when both lookups succeed and otherwise throws, naming the first id it could not find.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class FragmentLoginDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialGlyphButton backButton;

  /**
   * Found by a lookup beneath the root, not by casting the root, so it is a descendant view and
   * not the same object as rootView.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  private FragmentLoginDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialGlyphButton backButton, @NonNull RelativeLayout rootContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand if asked, so bind always receives the layout's own
    // root; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginDialogBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress; if backButton is absent the block breaks with that id, the
    // message ends in id/backButton, and rootContainer is never looked up.
    missingId: {
      id = R.id.backButton;
      MaterialGlyphButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.rootContainer;
      RelativeLayout rootContainer = ViewBindings.findChildViewById(rootView, id);
      if (rootContainer == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException once both
      // lookups have passed.
      return new FragmentLoginDialogBinding((RelativeLayout) rootView, backButton, rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
