/*
 * Binds the fragment_customer_list layout, whose root is a LinearLayout, to typed fields for a
 * search layout, a clearable search field, an ICListView and an info button. inflate leads into
 * bind, which needs all four children and otherwise throws naming the first missing id.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentCustomerListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphButton infoButton;

  /**
   * Typed as ICListView, so the view under R.id.listView must be of that class; any other type
   * fails in bind with a ClassCastException.
   */
  @NonNull
  public final ICListView listView;

  @NonNull
  public final ClearableEditText searchEditText;

  @NonNull
  public final LinearLayout searchLayout;

  private FragmentCustomerListBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphButton infoButton, @NonNull ICListView listView,
      @NonNull ClearableEditText searchEditText, @NonNull LinearLayout searchLayout) {
    this.rootView = rootView;
    this.infoButton = infoButton;
    this.listView = listView;
    this.searchEditText = searchEditText;
    this.searchLayout = searchLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout's own root. Attaching happens below and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_customer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // info_button uses an underscore while the other three ids are camelCase, so each constant
      // must match the layout exactly as written.
      id = R.id.info_button;
      MaterialGlyphButton infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.listView;
      ICListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      ClearableEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout root; the four children are already verified
      // non-null.
      return new FragmentCustomerListBinding((LinearLayout) rootView, infoButton, listView,
          searchEditText, searchLayout);
    }
    // For example, if infoButton and listView are found but searchEditText is absent, id stays
    // R.id.searchEditText and the exception message ends with id/searchEditText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
