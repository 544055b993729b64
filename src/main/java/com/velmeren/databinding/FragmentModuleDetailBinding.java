/*
 * Binds the module detail layout, a FrameLayout root containing one TextView. Either inflate
 * overload builds the tree and passes its root to bind. bind fetches the TextView by id and throws
 * a NullPointerException naming that id when it is missing.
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

public final class FragmentModuleDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView moduleDetail;

  private FragmentModuleDetailBinding(@NonNull FrameLayout rootView,
      @NonNull TextView moduleDetail) {
    this.rootView = rootView;
    this.moduleDetail = moduleDetail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModuleDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModuleDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater returns the new root, not parent, and bind must
    // receive that root; parent only shapes its layout params until addView attaches it.
    View root = inflater.inflate(R.layout.fragment_module_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModuleDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.module_detail;
      TextView moduleDetail = ViewBindings.findChildViewById(rootView, id);
      if (moduleDetail == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException.
      return new FragmentModuleDetailBinding((FrameLayout) rootView, moduleDetail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
