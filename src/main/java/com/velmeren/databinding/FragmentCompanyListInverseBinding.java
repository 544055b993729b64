/*
 * Binds the fragment_company_list_inverse layout, rooted at a LinearLayout, to an ICListView and a
 * ClearableEditText. inflate builds the tree and calls bind, which finds listView and then
 * searchEditText. It returns a binding when both exist and otherwise throws a NullPointerException
 * naming the first one absent.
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
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.isskit.UI.Components.ICListView;

/**
 * Both public references are final and non-null, set once by bind through the private constructor.
 */
public final class FragmentCompanyListInverseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ICListView listView;

  @NonNull
  public final ClearableEditText searchEditText;

  private FragmentCompanyListInverseBinding(@NonNull LinearLayout rootView,
      @NonNull ICListView listView, @NonNull ClearableEditText searchEditText) {
    this.rootView = rootView;
    this.listView = listView;
    this.searchEditText = searchEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCompanyListInverseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCompanyListInverseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent sizes the root's layout parameters but is not attached to by the inflater; the code
    // below adds the root only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_company_list_inverse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCompanyListInverseBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // R.id.listView is the same id constant used by other layouts; this is harmless because each
      // lookup searches only below the root passed to bind.
      id = R.id.listView;
      ICListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // If listView was found but searchEditText was not, the block exits with id set to
      // R.id.searchEditText, and that id is what the exception names.
      id = R.id.searchEditText;
      ClearableEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      // The cast to LinearLayout happens after both lookups, so a root of another class fails here
      // with a ClassCastException.
      return new FragmentCompanyListInverseBinding((LinearLayout) rootView, listView,
          searchEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
