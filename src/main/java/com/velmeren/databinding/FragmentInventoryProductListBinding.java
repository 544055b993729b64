/*
 * Inflates or wraps the fragment_inventory_product_list layout and exposes its LinearLayout root
 * with five children. These are a ListView, a ScannerSearchBar, a LinearLayout search container, a
 * MaterialGlyphButton and a SegmentedControlFormItem. The inflate overloads build the tree and
 * pass it to bind, which requires all five children and checks them in a fixed order before
 * calling the private constructor. A missing child produces an exception naming its id instead of
 * a binding.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.ScannerSearchBar;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;

public final class FragmentInventoryProductListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final ScannerSearchBar scannerSearchBar;

  /**
   * Found below the root, so it is a different view from rootView despite sharing the LinearLayout
   * type.
   */
  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final MaterialGlyphButton sortOptionsButton;

  @NonNull
  public final SegmentedControlFormItem sortOptionsItem;

  private FragmentInventoryProductListBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listView, @NonNull ScannerSearchBar scannerSearchBar,
      @NonNull LinearLayout searchContainer, @NonNull MaterialGlyphButton sortOptionsButton,
      @NonNull SegmentedControlFormItem sortOptionsItem) {
    this.rootView = rootView;
    this.listView = listView;
    this.scannerSearchBar = scannerSearchBar;
    this.searchContainer = searchContainer;
    this.sortOptionsButton = sortOptionsButton;
    this.sortOptionsItem = sortOptionsItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInventoryProductListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInventoryProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the root itself here because attachment is off; addView then attaches that
    // same view when asked.
    View root = inflater.inflate(R.layout.fragment_inventory_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInventoryProductListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked first, so a layout with no listView reports it even if later children are missing
      // too.
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.scannerSearchBar;
      ScannerSearchBar scannerSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (scannerSearchBar == null) {
        break missingId;
      }

      id = R.id.search_container;
      LinearLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.sort_options_button;
      MaterialGlyphButton sortOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (sortOptionsButton == null) {
        break missingId;
      }

      id = R.id.sort_options_item;
      SegmentedControlFormItem sortOptionsItem = ViewBindings.findChildViewById(rootView, id);
      if (sortOptionsItem == null) {
        break missingId;
      }

      // All five lookups succeeded; the cast requires the inflated root to be a LinearLayout,
      // otherwise a ClassCastException is thrown.
      return new FragmentInventoryProductListBinding((LinearLayout) rootView, listView,
          scannerSearchBar, searchContainer, sortOptionsButton, sortOptionsItem);
    }
    // Only the id of the failing lookup is reported. For instance, a layout lacking
    // sort_options_button yields a message ending with that resource name, and sort_options_item
    // is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
