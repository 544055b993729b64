/*
 * Inflates or wraps the fragment_inventory_items layout and holds typed references to its
 * LinearLayout root and seven required children. These are three MaterialGlyphButton controls, a
 * GridView, a ScannerSearchBar, a RelativeLayout and a SegmentedControlFormItem. The inflate
 * overloads build the view tree and hand it to bind, which checks the children one by one in a
 * fixed order. It builds the binding only when every child is present; any gap stops it with an
 * exception naming the first missing id, so no partly filled instance exists.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.ScannerSearchBar;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;

public final class FragmentInventoryItemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphButton gridModeButton;

  @NonNull
  public final GridView inventoryItemsGrid;

  @NonNull
  public final MaterialGlyphButton listModeButton;

  @NonNull
  public final ScannerSearchBar scannerSearchBar;

  @NonNull
  public final RelativeLayout searchContainer;

  @NonNull
  public final MaterialGlyphButton sortOptionsButton;

  @NonNull
  public final SegmentedControlFormItem sortOptionsItem;

  /**
   * Private so instances come only from bind after every lookup has succeeded; the parameters
   * follow the same order as the lookups.
   */
  private FragmentInventoryItemsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphButton gridModeButton, @NonNull GridView inventoryItemsGrid,
      @NonNull MaterialGlyphButton listModeButton, @NonNull ScannerSearchBar scannerSearchBar,
      @NonNull RelativeLayout searchContainer, @NonNull MaterialGlyphButton sortOptionsButton,
      @NonNull SegmentedControlFormItem sortOptionsItem) {
    this.rootView = rootView;
    this.gridModeButton = gridModeButton;
    this.inventoryItemsGrid = inventoryItemsGrid;
    this.listModeButton = listModeButton;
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
  public static FragmentInventoryItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInventoryItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand after inflating means bind always receives the layout's own root, not the
    // parent that inflate would return when attaching.
    View root = inflater.inflate(R.layout.fragment_inventory_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInventoryItemsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each R.id constant must match the id written in the layout; a mismatch shows up here as a
      // null lookup and the exception below.
      id = R.id.grid_mode_button;
      MaterialGlyphButton gridModeButton = ViewBindings.findChildViewById(rootView, id);
      if (gridModeButton == null) {
        break missingId;
      }

      id = R.id.inventoryItemsGrid;
      GridView inventoryItemsGrid = ViewBindings.findChildViewById(rootView, id);
      if (inventoryItemsGrid == null) {
        break missingId;
      }

      id = R.id.list_mode_button;
      MaterialGlyphButton listModeButton = ViewBindings.findChildViewById(rootView, id);
      if (listModeButton == null) {
        break missingId;
      }

      id = R.id.scannerSearchBar;
      ScannerSearchBar scannerSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (scannerSearchBar == null) {
        break missingId;
      }

      id = R.id.search_container;
      RelativeLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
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

      // The cast ties this binding to a LinearLayout root; a different root type throws
      // ClassCastException even when all seven children were found.
      return new FragmentInventoryItemsBinding((LinearLayout) rootView, gridModeButton,
          inventoryItemsGrid, listModeButton, scannerSearchBar, searchContainer, sortOptionsButton,
          sortOptionsItem);
    }
    // With two children absent, say list_mode_button and sort_options_item, the earlier check wins
    // and the message names list_mode_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
