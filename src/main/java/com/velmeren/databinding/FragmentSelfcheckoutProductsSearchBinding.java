/*
 * Binds the products search layout, a LinearLayout root holding a label TextView and a
 * ScannerEditText. The inflate overloads inflate the layout and call bind. bind looks up labelText
 * and then searchEditText, and builds the binding only when both exist. If either lookup returns
 * null, it throws NullPointerException naming that id, so when both are missing the message names
 * labelText.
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
import com.velmeren.UI.Shared.Controls.ScannerEditText;

public final class FragmentSelfcheckoutProductsSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ScannerEditText searchEditText;

  private FragmentSelfcheckoutProductsSearchBinding(@NonNull LinearLayout rootView,
      @NonNull TextView labelText, @NonNull ScannerEditText searchEditText) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.searchEditText = searchEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfcheckoutProductsSearchBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfcheckoutProductsSearchBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Passing false makes the inflater return the root,
    // and addView attaches it when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_selfcheckout_products_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfcheckoutProductsSearchBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      // The lookup result is cast to ScannerEditText, so a different view class under this id
      // throws ClassCastException rather than yielding null.
      ScannerEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      // The LinearLayout cast holds only when the layout's root is a LinearLayout.
      return new FragmentSelfcheckoutProductsSearchBinding((LinearLayout) rootView, labelText,
          searchEditText);
    }
    // The message carries the full resource name, e.g. com.velmeren:id/searchEditText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
