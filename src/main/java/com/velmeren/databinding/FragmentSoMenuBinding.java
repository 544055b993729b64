/*
 * Holds typed references to the views of the fragment_so_menu layout, so callers reach them
 * without their own id lookups. Both inflate overloads inflate that layout without attaching it,
 * add it to the parent only on request, and pass the root to bind. bind can also be called
 * directly on a view tree inflated elsewhere. It resolves twenty required children in a fixed
 * order and either builds the binding through the private constructor or throws on the first id it
 * cannot find. Every field is final and set once in that constructor, so a binding never changes
 * after it is returned.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Controls.ScannerSearchBar;

/**
 * Implementing ViewBinding lets generic code ask any binding for its root view through getRoot.
 */
public final class FragmentSoMenuBinding implements ViewBinding {
  /**
   * Top-level view of the layout, exposed only through getRoot. bind casts the view it is given to
   * RelativeLayout, so a root of any other type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addonOnsLabel;

  @NonNull
  public final View bottomBorder;

  @NonNull
  public final MaterialGlyphView cartIcon;

  @NonNull
  public final FrameLayout categoriesContainer;

  @NonNull
  public final MaterialGlyphButton expandOrderButton;

  @NonNull
  public final NetworkImageView logoImageView;

  @NonNull
  public final RelativeLayout menuContainer;

  @NonNull
  public final TextView menuLabel;

  @NonNull
  public final LinearLayout orderItemsCountContainer;

  @NonNull
  public final TextView orderItemsCountTextView;

  @NonNull
  public final FrameLayout orderItemsCountWrapper;

  @NonNull
  public final FrameLayout productsContainer;

  @NonNull
  public final RelativeLayout relatedProductsContainer;

  @NonNull
  public final RecyclerView relatedProductsRecyclerView;

  @NonNull
  public final ScannerSearchBar scannerSearchView;

  @NonNull
  public final FrameLayout shoppingCartContainer;

  @NonNull
  public final LinearLayout startOverButton;

  @NonNull
  public final RelativeLayout topBarContainer;

  @NonNull
  public final LinearLayout totalAmountContainer;

  @NonNull
  public final TextView totalSumTextView;

  /**
   * Private, so instances come only from bind, which has already checked that each argument was
   * found. The constructor only stores references and does no checks of its own.
   */
  private FragmentSoMenuBinding(@NonNull RelativeLayout rootView, @NonNull TextView addonOnsLabel,
      @NonNull View bottomBorder, @NonNull MaterialGlyphView cartIcon,
      @NonNull FrameLayout categoriesContainer, @NonNull MaterialGlyphButton expandOrderButton,
      @NonNull NetworkImageView logoImageView, @NonNull RelativeLayout menuContainer,
      @NonNull TextView menuLabel, @NonNull LinearLayout orderItemsCountContainer,
      @NonNull TextView orderItemsCountTextView, @NonNull FrameLayout orderItemsCountWrapper,
      @NonNull FrameLayout productsContainer, @NonNull RelativeLayout relatedProductsContainer,
      @NonNull RecyclerView relatedProductsRecyclerView,
      @NonNull ScannerSearchBar scannerSearchView, @NonNull FrameLayout shoppingCartContainer,
      @NonNull LinearLayout startOverButton, @NonNull RelativeLayout topBarContainer,
      @NonNull LinearLayout totalAmountContainer, @NonNull TextView totalSumTextView) {
    this.rootView = rootView;
    this.addonOnsLabel = addonOnsLabel;
    this.bottomBorder = bottomBorder;
    this.cartIcon = cartIcon;
    this.categoriesContainer = categoriesContainer;
    this.expandOrderButton = expandOrderButton;
    this.logoImageView = logoImageView;
    this.menuContainer = menuContainer;
    this.menuLabel = menuLabel;
    this.orderItemsCountContainer = orderItemsCountContainer;
    this.orderItemsCountTextView = orderItemsCountTextView;
    this.orderItemsCountWrapper = orderItemsCountWrapper;
    this.productsContainer = productsContainer;
    this.relatedProductsContainer = relatedProductsContainer;
    this.relatedProductsRecyclerView = relatedProductsRecyclerView;
    this.scannerSearchView = scannerSearchView;
    this.shoppingCartContainer = shoppingCartContainer;
    this.startOverButton = startOverButton;
    this.topBarContainer = topBarContainer;
    this.totalAmountContainer = totalAmountContainer;
    this.totalSumTextView = totalSumTextView;
  }

  /**
   * Returns the same RelativeLayout that was passed to bind, not a copy or a fresh inflation.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the returned root has no parent and the caller
   * decides where to place it.
   */
  @NonNull
  public static FragmentSoMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static FragmentSoMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Any given parent therefore only supplies layout
    // parameters for the root, and attachment happens separately below.
    View root = inflater.inflate(R.layout.fragment_so_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing id throws only after the root has already been added
    // to parent.
    return bind(root);
  }

  /**
   * The local id always holds the id currently being searched. When the labelled block is left
   * early, id therefore names the view that was missing.
   */
  @NonNull
  public static FragmentSoMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this block by break is the only way to reach the throw below; a complete run returns
    // from inside it.
    missingId: {
      id = R.id.addon_ons_label;
      // findChildViewById returns null when no view with this id lies under rootView. The
      // assignment casts the result, so a view of another type carrying this id throws
      // ClassCastException instead of being treated as missing.
      TextView addonOnsLabel = ViewBindings.findChildViewById(rootView, id);
      if (addonOnsLabel == null) {
        break missingId;
      }

      id = R.id.bottom_border;
      View bottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (bottomBorder == null) {
        break missingId;
      }

      // Example: if addon_ons_label and bottom_border are found but cart_icon is not, the break
      // leaves id equal to R.id.cart_icon. The exception message then ends with the full resource
      // name of cart_icon, and the views listed after it are never searched.
      id = R.id.cart_icon;
      MaterialGlyphView cartIcon = ViewBindings.findChildViewById(rootView, id);
      if (cartIcon == null) {
        break missingId;
      }

      id = R.id.categories_container;
      FrameLayout categoriesContainer = ViewBindings.findChildViewById(rootView, id);
      if (categoriesContainer == null) {
        break missingId;
      }

      id = R.id.expand_order_button;
      MaterialGlyphButton expandOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (expandOrderButton == null) {
        break missingId;
      }

      id = R.id.logo_image_view;
      NetworkImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.menu_container;
      RelativeLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.menu_label;
      TextView menuLabel = ViewBindings.findChildViewById(rootView, id);
      if (menuLabel == null) {
        break missingId;
      }

      id = R.id.order_items_count_container;
      LinearLayout orderItemsCountContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderItemsCountContainer == null) {
        break missingId;
      }

      id = R.id.order_items_count_text_view;
      TextView orderItemsCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderItemsCountTextView == null) {
        break missingId;
      }

      id = R.id.order_items_count_wrapper;
      FrameLayout orderItemsCountWrapper = ViewBindings.findChildViewById(rootView, id);
      if (orderItemsCountWrapper == null) {
        break missingId;
      }

      id = R.id.products_container;
      FrameLayout productsContainer = ViewBindings.findChildViewById(rootView, id);
      if (productsContainer == null) {
        break missingId;
      }

      id = R.id.related_products_container;
      RelativeLayout relatedProductsContainer = ViewBindings.findChildViewById(rootView, id);
      if (relatedProductsContainer == null) {
        break missingId;
      }

      id = R.id.related_products_recycler_view;
      // Only the RecyclerView reference is captured; this class sets no adapter or layout manager
      // on it.
      RecyclerView relatedProductsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (relatedProductsRecyclerView == null) {
        break missingId;
      }

      id = R.id.scanner_search_view;
      ScannerSearchBar scannerSearchView = ViewBindings.findChildViewById(rootView, id);
      if (scannerSearchView == null) {
        break missingId;
      }

      id = R.id.shopping_cart_container;
      FrameLayout shoppingCartContainer = ViewBindings.findChildViewById(rootView, id);
      if (shoppingCartContainer == null) {
        break missingId;
      }

      id = R.id.start_over_button;
      LinearLayout startOverButton = ViewBindings.findChildViewById(rootView, id);
      if (startOverButton == null) {
        break missingId;
      }

      id = R.id.top_bar_container;
      RelativeLayout topBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (topBarContainer == null) {
        break missingId;
      }

      id = R.id.total_amount_container;
      LinearLayout totalAmountContainer = ViewBindings.findChildViewById(rootView, id);
      if (totalAmountContainer == null) {
        break missingId;
      }

      id = R.id.total_sum_text_view;
      TextView totalSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalSumTextView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all twenty lookups succeed. A root of
      // another type therefore passes every check and then fails with ClassCastException.
      return new FragmentSoMenuBinding((RelativeLayout) rootView, addonOnsLabel, bottomBorder,
          cartIcon, categoriesContainer, expandOrderButton, logoImageView, menuContainer,
          menuLabel, orderItemsCountContainer, orderItemsCountTextView, orderItemsCountWrapper,
          productsContainer, relatedProductsContainer, relatedProductsRecyclerView,
          scannerSearchView, shoppingCartContainer, startOverButton, topBarContainer,
          totalAmountContainer, totalSumTextView);
    }
    // getResourceName turns the numeric id into its full package:type/name form so the message is
    // readable. It throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view is reported as a NullPointerException. Nothing here
    // catches it, so callers of inflate or bind receive it directly.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
