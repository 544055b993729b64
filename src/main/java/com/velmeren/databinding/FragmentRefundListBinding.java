/*
 * Binds the refund list layout to typed fields: a LinearLayout root with an ICListView, a text
 * view for the no-items case, a ScannerSearchBar, and a select-all MaterialCheckBox with its own
 * LinearLayout container. Callers either inflate a new tree or bind an existing one. bind checks
 * five IDs in order and returns a binding holding all five views plus the root. Otherwise it
 * throws, naming the first ID that is absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;
import com.velmeren.UI.Shared.Controls.ScannerSearchBar;
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentRefundListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noItemsTextView;

  @NonNull
  public final ICListView refundListView;

  @NonNull
  public final ScannerSearchBar scannerSearchBar;

  @NonNull
  public final MaterialCheckBox selectAllCheckBox;

  @NonNull
  public final LinearLayout selectAllContainer;

  private FragmentRefundListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noItemsTextView, @NonNull ICListView refundListView,
      @NonNull ScannerSearchBar scannerSearchBar,
      @NonNull MaterialCheckBox selectAllCheckBox, @NonNull LinearLayout selectAllContainer) {
    this.rootView = rootView;
    this.noItemsTextView = noItemsTextView;
    this.refundListView = refundListView;
    this.scannerSearchBar = scannerSearchBar;
    this.selectAllCheckBox = selectAllCheckBox;
    this.selectAllContainer = selectAllContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRefundListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params are applied and the root is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefundListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used for layout params during inflation. When attachToParent is true, the
    // root is added afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_refund_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefundListBinding bind(@NonNull View rootView) {
    // After a break, id holds the ID that failed. The IDs are used as the layout declares them,
    // mixing camelCase (noItemsTextView) and snake_case (select_all_check_box), so renaming one in
    // the layout changes the R.id name this code refers to.
    int id;
    missingId: {
      id = R.id.noItemsTextView;
      TextView noItemsTextView = ViewBindings.findChildViewById(rootView, id);
      if (noItemsTextView == null) {
        break missingId;
      }

      id = R.id.refundListView;
      ICListView refundListView = ViewBindings.findChildViewById(rootView, id);
      if (refundListView == null) {
        break missingId;
      }

      id = R.id.scannerSearchBar;
      ScannerSearchBar scannerSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (scannerSearchBar == null) {
        break missingId;
      }

      // The lookup order is noItemsTextView, refundListView, scannerSearchBar, then the select-all
      // views. A layout lacking both refundListView and select_all_container reports only
      // refundListView.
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

      // All five views were found. The cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new FragmentRefundListBinding((LinearLayout) rootView, noItemsTextView, refundListView,
          scannerSearchBar, selectAllCheckBox, selectAllContainer);
    }
    // Resolves the failing numeric ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
