/*
 * Gives typed access to the product edit layout: its buttons, SKU search bar, image preview, form
 * and the containers around them. Both inflate overloads inflate R.layout.fragment_product_edit,
 * optionally add it to a parent, and pass the root to bind. bind finds thirteen child views by id
 * in a fixed order, throws on the first one missing, and otherwise passes all of them with the
 * root to the private constructor. Callers then read the public final fields or call getRoot.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ScannerSearchBar;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;

public final class FragmentProductEditBinding implements ViewBinding {
  /**
   * Private and typed as LinearLayout because bind casts the root to that class; reachable through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addNewProductButton;

  @NonNull
  public final Button changeImageButton;

  @NonNull
  public final LinearLayout essentialsContainer;

  @NonNull
  public final Form form;

  @NonNull
  public final LinearLayout imageColumn;

  @NonNull
  public final LinearLayout imageSection;

  @NonNull
  public final LinearLayout mainContentLayout;

  @NonNull
  public final ImageTextPlaceholderView productImagePreview;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Button searchMasterCatalogButton;

  @NonNull
  public final Button searchSkuButton;

  @NonNull
  public final ScannerSearchBar skuSearchBar;

  @NonNull
  public final LinearLayout skuSearchContainer;

  /**
   * Only bind calls this, after every argument has passed its null check.
   */
  private FragmentProductEditBinding(@NonNull LinearLayout rootView,
      @NonNull Button addNewProductButton, @NonNull Button changeImageButton,
      @NonNull LinearLayout essentialsContainer, @NonNull Form form,
      @NonNull LinearLayout imageColumn, @NonNull LinearLayout imageSection,
      @NonNull LinearLayout mainContentLayout, @NonNull ImageTextPlaceholderView productImagePreview,
      @NonNull ScrollView scrollView, @NonNull Button searchMasterCatalogButton,
      @NonNull Button searchSkuButton, @NonNull ScannerSearchBar skuSearchBar,
      @NonNull LinearLayout skuSearchContainer) {
    this.rootView = rootView;
    this.addNewProductButton = addNewProductButton;
    this.changeImageButton = changeImageButton;
    this.essentialsContainer = essentialsContainer;
    this.form = form;
    this.imageColumn = imageColumn;
    this.imageSection = imageSection;
    this.mainContentLayout = mainContentLayout;
    this.productImagePreview = productImagePreview;
    this.scrollView = scrollView;
    this.searchMasterCatalogButton = searchMasterCatalogButton;
    this.searchSkuButton = searchSkuButton;
    this.skuSearchBar = skuSearchBar;
    this.skuSearchContainer = skuSearchContainer;
  }

  /**
   * Returns the view handed to bind, which for the inflate overloads is the freshly inflated
   * layout root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root is not attached and its layout parameters are not resolved
   * against a parent.
   */
  @NonNull
  public static FragmentProductEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since parent.addView is then called on
   * it.
   */
  @NonNull
  public static FragmentProductEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value equal to the inflated root instead of the parent;
    // attaching happens in the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_product_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches only the descendants of rootView, so a rootView that is not a ViewGroup
   * fails on the first id, addNewProductButton.
   */
  @NonNull
  public static FragmentProductEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Checks stop at the first miss, so if several ids are absent only the earliest in this
      // order is reported.
      id = R.id.addNewProductButton;
      Button addNewProductButton = ViewBindings.findChildViewById(rootView, id);
      if (addNewProductButton == null) {
        break missingId;
      }

      id = R.id.changeImageButton;
      Button changeImageButton = ViewBindings.findChildViewById(rootView, id);
      if (changeImageButton == null) {
        break missingId;
      }

      id = R.id.essentialsContainer;
      LinearLayout essentialsContainer = ViewBindings.findChildViewById(rootView, id);
      if (essentialsContainer == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.imageColumn;
      LinearLayout imageColumn = ViewBindings.findChildViewById(rootView, id);
      if (imageColumn == null) {
        break missingId;
      }

      id = R.id.imageSection;
      LinearLayout imageSection = ViewBindings.findChildViewById(rootView, id);
      if (imageSection == null) {
        break missingId;
      }

      id = R.id.mainContentLayout;
      LinearLayout mainContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainContentLayout == null) {
        break missingId;
      }

      id = R.id.productImagePreview;
      ImageTextPlaceholderView productImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (productImagePreview == null) {
        break missingId;
      }

      // scroll_view is the one id here written with an underscore, while its field is scrollView;
      // renaming either the id or the field needs this lookup kept in step.
      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.searchMasterCatalogButton;
      Button searchMasterCatalogButton = ViewBindings.findChildViewById(rootView, id);
      if (searchMasterCatalogButton == null) {
        break missingId;
      }

      id = R.id.searchSkuButton;
      Button searchSkuButton = ViewBindings.findChildViewById(rootView, id);
      if (searchSkuButton == null) {
        break missingId;
      }

      id = R.id.skuSearchBar;
      ScannerSearchBar skuSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (skuSearchBar == null) {
        break missingId;
      }

      id = R.id.skuSearchContainer;
      LinearLayout skuSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (skuSearchContainer == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException after all
      // lookups succeeded.
      return new FragmentProductEditBinding((LinearLayout) rootView, addNewProductButton,
          changeImageButton, essentialsContainer, form, imageColumn, imageSection, mainContentLayout,
          productImagePreview, scrollView, searchMasterCatalogButton, searchSkuButton, skuSearchBar,
          skuSearchContainer);
    }
    // A missing skuSearchBar, for example, produces a message ending in :id/skuSearchBar, the
    // package:type/entry name of the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
