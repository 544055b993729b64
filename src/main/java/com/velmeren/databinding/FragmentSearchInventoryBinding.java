/*
 * Binds the fragment_search_inventory layout to typed fields. inflate builds the view tree from
 * that layout, can add it to a parent, and hands its root to bind. bind looks up each required
 * child by resource ID and builds one instance whose fields are all final. The root must be a
 * Form, and the form field and getRoot both return that same root object. Lookups run in a fixed
 * order inside a labeled block, and the first ID that cannot be found stops binding with a
 * NullPointerException naming that ID.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.RoundedCornersImageView;
import com.velmeren.UI.Shared.Controls.ScannerSearchBar;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.isskit.UI.Components.ICListView;

@SuppressWarnings("all")
public final class FragmentSearchInventoryBinding implements ViewBinding {
  /**
   * Root of the bound layout, reached only through getRoot. It holds the same Form object as the
   * public form field, because bind passes the cast root for both.
   */
  @NonNull
  private final Form rootView;

  @NonNull
  public final View categoryColorView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TextView durationTextView;

  @NonNull
  public final TextView expandDescriptionTextView;

  /**
   * Not a child lookup: bind assigns the root view itself here, so form and getRoot() are the same
   * object for any instance.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final RelativeLayout imageBorder;

  @NonNull
  public final TextView imageTextOverlay;

  @NonNull
  public final LinearLayout listHeader;

  @NonNull
  public final View listSeparator;

  @NonNull
  public final ICListView listView;

  @NonNull
  public final TextView noProductsTextView;

  @NonNull
  public final TextView phoneTextView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final LinearLayout productBinContainer;

  @NonNull
  public final TextView productBinTextView;

  @NonNull
  public final TextView productCategoryTextView;

  @NonNull
  public final LinearLayout productCodeContainer;

  @NonNull
  public final TextView productCodeTextView;

  @NonNull
  public final RoundedCornersImageView productImageView;

  @NonNull
  public final LinearLayout productInfoContainer;

  @NonNull
  public final TextView productPriceTextView;

  @NonNull
  public final LinearLayout productQohContainer;

  @NonNull
  public final TextView productQohTextView;

  @NonNull
  public final LinearLayout productQooContainer;

  @NonNull
  public final TextView productQooTextView;

  @NonNull
  public final TextView productShortDescriptionTextView;

  @NonNull
  public final TextView productTitleTextView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout progressBarWrapper;

  @NonNull
  public final ScannerSearchBar scannerSearchBar;

  @NonNull
  public final TextView stockTextView;

  @NonNull
  public final TextView storeNameTextView;

  /**
   * Private, so instances come only from bind, which checks each looked-up argument against null
   * first. Many neighbouring parameters share the TextView type, so a swapped argument in bind's
   * call would still compile; the order here must match that call.
   */
  private FragmentSearchInventoryBinding(@NonNull Form rootView, @NonNull View categoryColorView,
      @NonNull TextView descriptionTextView, @NonNull TextView durationTextView,
      @NonNull TextView expandDescriptionTextView, @NonNull Form form,
      @NonNull RelativeLayout imageBorder, @NonNull TextView imageTextOverlay,
      @NonNull LinearLayout listHeader, @NonNull View listSeparator, @NonNull ICListView listView,
      @NonNull TextView noProductsTextView, @NonNull TextView phoneTextView,
      @NonNull TextView priceTextView, @NonNull LinearLayout productBinContainer,
      @NonNull TextView productBinTextView, @NonNull TextView productCategoryTextView,
      @NonNull LinearLayout productCodeContainer, @NonNull TextView productCodeTextView,
      @NonNull RoundedCornersImageView productImageView,
      @NonNull LinearLayout productInfoContainer, @NonNull TextView productPriceTextView,
      @NonNull LinearLayout productQohContainer, @NonNull TextView productQohTextView,
      @NonNull LinearLayout productQooContainer, @NonNull TextView productQooTextView,
      @NonNull TextView productShortDescriptionTextView, @NonNull TextView productTitleTextView,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout progressBarWrapper,
      @NonNull ScannerSearchBar scannerSearchBar, @NonNull TextView stockTextView,
      @NonNull TextView storeNameTextView) {
    this.rootView = rootView;
    this.categoryColorView = categoryColorView;
    this.descriptionTextView = descriptionTextView;
    this.durationTextView = durationTextView;
    this.expandDescriptionTextView = expandDescriptionTextView;
    this.form = form;
    this.imageBorder = imageBorder;
    this.imageTextOverlay = imageTextOverlay;
    this.listHeader = listHeader;
    this.listSeparator = listSeparator;
    this.listView = listView;
    this.noProductsTextView = noProductsTextView;
    this.phoneTextView = phoneTextView;
    this.priceTextView = priceTextView;
    this.productBinContainer = productBinContainer;
    this.productBinTextView = productBinTextView;
    this.productCategoryTextView = productCategoryTextView;
    this.productCodeContainer = productCodeContainer;
    this.productCodeTextView = productCodeTextView;
    this.productImageView = productImageView;
    this.productInfoContainer = productInfoContainer;
    this.productPriceTextView = productPriceTextView;
    this.productQohContainer = productQohContainer;
    this.productQohTextView = productQohTextView;
    this.productQooContainer = productQooContainer;
    this.productQooTextView = productQooTextView;
    this.productShortDescriptionTextView = productShortDescriptionTextView;
    this.productTitleTextView = productTitleTextView;
    this.progressBar = progressBar;
    this.progressBarWrapper = progressBarWrapper;
    this.scannerSearchBar = scannerSearchBar;
    this.stockTextView = stockTextView;
    this.storeNameTextView = storeNameTextView;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the new tree is not attached and gets no layout params
    // derived from a parent.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView below is called on it
   * without a check.
   */
  @NonNull
  public static FragmentSearchInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, whatever the caller asks. That way inflate returns the
    // layout's own top view, which bind must cast to Form; with true it would return the parent
    // instead. parent, when given, still supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_search_inventory, parent, false);
    if (attachToParent) {
      // Appends the root as the parent's last child, keeping the layout params set during
      // inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any existing tree, so it can bind a view inflated elsewhere; the view must be a Form
   * and contain every ID below. Example: a tree that lacks list_view but holds every view looked
   * up before it throws for list_view, even if later IDs are absent too.
   */
  @NonNull
  public static FragmentSearchInventoryBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still names the view that was not found.
    int id;
    // The labeled block gives all failures a single exit. Any break skips the constructor call and
    // falls through to the exception code after the block, while full success returns from inside
    // it.
    missingId: {
      id = R.id.categoryColorView;
      // ViewBindings.findChildViewById searches below rootView and yields null when no view
      // carries the ID. The generic result is narrowed by the assignment, so a view of another
      // class under this ID throws ClassCastException instead of breaking out.
      View categoryColorView = ViewBindings.findChildViewById(rootView, id);
      if (categoryColorView == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.durationTextView;
      TextView durationTextView = ViewBindings.findChildViewById(rootView, id);
      if (durationTextView == null) {
        break missingId;
      }

      id = R.id.expand_description_text_view;
      TextView expandDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (expandDescriptionTextView == null) {
        break missingId;
      }

      // No lookup is made for form: the root itself is cast. A root of another class therefore
      // throws ClassCastException here, but only after the four lookups above have passed.
      Form form = (Form) rootView;

      id = R.id.imageBorder;
      RelativeLayout imageBorder = ViewBindings.findChildViewById(rootView, id);
      if (imageBorder == null) {
        break missingId;
      }

      id = R.id.imageTextOverlay;
      TextView imageTextOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageTextOverlay == null) {
        break missingId;
      }

      id = R.id.list_header;
      LinearLayout listHeader = ViewBindings.findChildViewById(rootView, id);
      if (listHeader == null) {
        break missingId;
      }

      id = R.id.list_separator;
      View listSeparator = ViewBindings.findChildViewById(rootView, id);
      if (listSeparator == null) {
        break missingId;
      }

      id = R.id.list_view;
      ICListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.no_products_text_view;
      TextView noProductsTextView = ViewBindings.findChildViewById(rootView, id);
      if (noProductsTextView == null) {
        break missingId;
      }

      id = R.id.phone_text_view;
      TextView phoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneTextView == null) {
        break missingId;
      }

      id = R.id.price_text_view;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.product_bin_container;
      LinearLayout productBinContainer = ViewBindings.findChildViewById(rootView, id);
      if (productBinContainer == null) {
        break missingId;
      }

      id = R.id.product_bin_text_view;
      TextView productBinTextView = ViewBindings.findChildViewById(rootView, id);
      if (productBinTextView == null) {
        break missingId;
      }

      id = R.id.product_category_text_view;
      TextView productCategoryTextView = ViewBindings.findChildViewById(rootView, id);
      if (productCategoryTextView == null) {
        break missingId;
      }

      id = R.id.product_code_container;
      LinearLayout productCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (productCodeContainer == null) {
        break missingId;
      }

      id = R.id.product_code_text_view;
      TextView productCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (productCodeTextView == null) {
        break missingId;
      }

      id = R.id.product_image_view;
      // The declared type is RoundedCornersImageView, so the view with product_image_view must be
      // that class or a subclass for the assignment to succeed.
      RoundedCornersImageView productImageView = ViewBindings.findChildViewById(rootView, id);
      if (productImageView == null) {
        break missingId;
      }

      id = R.id.product_info_container;
      LinearLayout productInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (productInfoContainer == null) {
        break missingId;
      }

      id = R.id.product_price_text_view;
      TextView productPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (productPriceTextView == null) {
        break missingId;
      }

      id = R.id.product_qoh_container;
      LinearLayout productQohContainer = ViewBindings.findChildViewById(rootView, id);
      if (productQohContainer == null) {
        break missingId;
      }

      id = R.id.product_qoh_text_view;
      TextView productQohTextView = ViewBindings.findChildViewById(rootView, id);
      if (productQohTextView == null) {
        break missingId;
      }

      id = R.id.product_qoo_container;
      LinearLayout productQooContainer = ViewBindings.findChildViewById(rootView, id);
      if (productQooContainer == null) {
        break missingId;
      }

      id = R.id.product_qoo_text_view;
      TextView productQooTextView = ViewBindings.findChildViewById(rootView, id);
      if (productQooTextView == null) {
        break missingId;
      }

      id = R.id.product_short_description_text_view;
      TextView productShortDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (productShortDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.product_title_text_view;
      TextView productTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (productTitleTextView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_wrapper;
      FrameLayout progressBarWrapper = ViewBindings.findChildViewById(rootView, id);
      if (progressBarWrapper == null) {
        break missingId;
      }

      id = R.id.scannerSearchBar;
      ScannerSearchBar scannerSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (scannerSearchBar == null) {
        break missingId;
      }

      id = R.id.stock_text_view;
      TextView stockTextView = ViewBindings.findChildViewById(rootView, id);
      if (stockTextView == null) {
        break missingId;
      }

      // Last of the 31 lookups; reaching the return below means every one of them found its view.
      id = R.id.store_name_text_view;
      TextView storeNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (storeNameTextView == null) {
        break missingId;
      }

      // The root is cast again rather than reusing form. Both casts yield the same object, which
      // becomes both rootView and form.
      return new FragmentSearchInventoryBinding((Form) rootView, categoryColorView,
          descriptionTextView, durationTextView, expandDescriptionTextView, form, imageBorder,
          imageTextOverlay, listHeader, listSeparator, listView, noProductsTextView, phoneTextView,
          priceTextView, productBinContainer, productBinTextView, productCategoryTextView,
          productCodeContainer, productCodeTextView, productImageView, productInfoContainer,
          productPriceTextView, productQohContainer, productQohTextView, productQooContainer,
          productQooTextView, productShortDescriptionTextView, productTitleTextView, progressBar,
          progressBarWrapper, scannerSearchBar, stockTextView, storeNameTextView);
    }
    // Turns the numeric ID into its full resource name for the message, in the package:type/entry
    // form, for example com.velmeren:id/list_view.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown in place of returning a partial binding, so a returned binding has no null field. The
    // message names only the first ID that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
