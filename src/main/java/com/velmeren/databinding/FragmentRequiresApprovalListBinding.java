/*
 * Binds the requires-approval list layout. inflate creates the tree from
 * fragment_requires_approval_list, and bind collects the list view, the select-all check box and
 * its container. The holder is built only when all three are found. On any miss, bind throws
 * NullPointerException naming the first missing id, so callers never receive a partly filled
 * binding.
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
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentRequiresApprovalListBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as a LinearLayout, matching the cast bind applies to the
   * inflated root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ICListView listView;

  @NonNull
  public final MaterialCheckBox selectAllCheckBox;

  @NonNull
  public final LinearLayout selectAllContainer;

  private FragmentRequiresApprovalListBinding(@NonNull LinearLayout rootView,
      @NonNull ICListView listView, @NonNull MaterialCheckBox selectAllCheckBox,
      @NonNull LinearLayout selectAllContainer) {
    this.rootView = rootView;
    this.listView = listView;
    this.selectAllCheckBox = selectAllCheckBox;
    this.selectAllContainer = selectAllContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRequiresApprovalListBinding inflate(@NonNull LayoutInflater inflater) {
    // Parameterless form; inflates detached, with no parent layout parameters, and never attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequiresApprovalListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_requires_approval_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRequiresApprovalListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.listView;
      ICListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The resource names here are snake case while the fields are camelCase, so a failure
      // message reads select_all_check_box or select_all_container, not the field names.
      id = R.id.select_all_check_box;
      MaterialCheckBox selectAllCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (selectAllCheckBox == null) {
        break missingId;
      }

      id = R.id.select_all_container;
      LinearLayout selectAllContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectAllContainer == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; a different root type throws ClassCastException
      // after all three children were found.
      return new FragmentRequiresApprovalListBinding((LinearLayout) rootView, listView,
          selectAllCheckBox, selectAllContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
