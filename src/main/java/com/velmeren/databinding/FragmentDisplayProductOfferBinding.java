/*
 * Binds R.layout.fragment_display_product_offer: a LinearLayout root with a RecyclerView of offer
 * products and a title TextView. inflate produces the tree and calls bind. bind looks up the list
 * first and the title second, and throws naming the first one missing.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentDisplayProductOfferBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds only the RecyclerView reference; this class sets no adapter on it.
   */
  @NonNull
  public final RecyclerView offerProducts;

  @NonNull
  public final TextView offerTitle;

  private FragmentDisplayProductOfferBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView offerProducts, @NonNull TextView offerTitle) {
    this.rootView = rootView;
    this.offerProducts = offerProducts;
    this.offerTitle = offerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDisplayProductOfferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null. Inflation itself never attaches, so the
   * returned binding always wraps the inflated root.
   */
  @NonNull
  public static FragmentDisplayProductOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_display_product_offer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDisplayProductOfferBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its ID for the error below.
    int id;
    missingId: {
      // Lookup order decides which ID is reported: if both views are missing, the error names
      // offer_products, since the block is left at the first miss.
      id = R.id.offer_products;
      RecyclerView offerProducts = ViewBindings.findChildViewById(rootView, id);
      if (offerProducts == null) {
        break missingId;
      }

      id = R.id.offer_title;
      TextView offerTitle = ViewBindings.findChildViewById(rootView, id);
      if (offerTitle == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout throws ClassCastException for any other root type.
      return new FragmentDisplayProductOfferBinding((LinearLayout) rootView, offerProducts,
          offerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
