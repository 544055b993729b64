/*
 * Binds the fragment_memberships_header layout, whose root is a Form, to that Form and to a
 * SegmentedControlFormItem for membership status. inflate builds the tree and calls bind. bind
 * casts the root, looks up the one child, and throws with the child's resource name if it is
 * absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;

public final class FragmentMembershipsHeaderBinding implements ViewBinding {
  @NonNull
  private final Form rootView;

  /**
   * This is the same Form instance as the private rootView; bind fills it by a cast.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final SegmentedControlFormItem membershipsStatusItem;

  private FragmentMembershipsHeaderBinding(@NonNull Form rootView, @NonNull Form form,
      @NonNull SegmentedControlFormItem membershipsStatusItem) {
    this.rootView = rootView;
    this.form = form;
    this.membershipsStatusItem = membershipsStatusItem;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMembershipsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMembershipsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is only used for layout params here. Attachment, if requested, happens through
    // addView and needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_memberships_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMembershipsHeaderBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // Casting first means a root that is not a Form throws ClassCastException before the status
      // item is looked up.
      Form form = (Form) rootView;

      id = R.id.memberships_status_item;
      SegmentedControlFormItem membershipsStatusItem = ViewBindings.findChildViewById(rootView, id);
      if (membershipsStatusItem == null) {
        break missingId;
      }

      return new FragmentMembershipsHeaderBinding((Form) rootView, form, membershipsStatusItem);
    }
    // Only one lookup can fail, so id here is always R.id.memberships_status_item.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
