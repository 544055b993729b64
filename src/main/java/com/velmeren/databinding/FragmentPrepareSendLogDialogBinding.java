/*
 * Gives typed access to the send log dialog layout: a FrameLayout root and a nested FrameLayout,
 * supportContainer. inflate builds R.layout.fragment_prepare_send_log_dialog and hands its root to
 * bind, which finds supportContainer or throws NullPointerException naming the missing id.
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

public final class FragmentPrepareSendLogDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout supportContainer;

  private FragmentPrepareSendLogDialogBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout supportContainer) {
    this.rootView = rootView;
    this.supportContainer = supportContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrepareSendLogDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrepareSendLogDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root for bind. Attaching, when
    // requested, happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_prepare_send_log_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrepareSendLogDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the missing view.
    int id;
    missingId: {
      // The resource id is snake_case while the field is camelCase, so a rename in the layout must
      // be mirrored here by hand.
      id = R.id.support_container;
      FrameLayout supportContainer = ViewBindings.findChildViewById(rootView, id);
      if (supportContainer == null) {
        break missingId;
      }

      // Root and child are both FrameLayouts but distinct views. The lookup searches below the
      // root, so the root's own id never satisfies it.
      return new FragmentPrepareSendLogDialogBinding((FrameLayout) rootView, supportContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
