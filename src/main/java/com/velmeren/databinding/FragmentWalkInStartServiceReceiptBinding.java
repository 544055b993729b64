/*
 * Binds fragment_walk_in_start_service_receipt to its one required child, the ICListView listView,
 * under a LinearLayout root. inflate builds the layout and calls bind. bind returns the holder
 * when listView is found and otherwise throws a NullPointerException naming that id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentWalkInStartServiceReceiptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The queue binding reads the same R.id.listView. Each bind searches only under its own root, so
   * the two never pick up each other's view.
   */
  @NonNull
  public final ICListView listView;

  private FragmentWalkInStartServiceReceiptBinding(@NonNull LinearLayout rootView,
      @NonNull ICListView listView) {
    this.rootView = rootView;
    this.listView = listView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalkInStartServiceReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalkInStartServiceReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching with a null parent throws NullPointerException at addView, since the root is only
    // added by hand.
    View root = inflater.inflate(R.layout.fragment_walk_in_start_service_receipt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalkInStartServiceReceiptBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.listView;
      ICListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // Reached only when listView was found; a non-LinearLayout root throws ClassCastException
      // here.
      return new FragmentWalkInStartServiceReceiptBinding((LinearLayout) rootView, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
