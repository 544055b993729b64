/*
 * Gives typed, final references to the views of the item_of_order layout so callers reach them
 * without repeated id searches. Either inflate overload builds the view tree from
 * R.layout.item_of_order and passes it to bind. bind finds each required child by id and calls the
 * private constructor only when every one is present. When any lookup fails, bind throws a
 * NullPointerException naming the first missing id, so a bound instance never holds a null view.
 * Nothing changes the fields after construction.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemOfOrderBinding implements ViewBinding {
  /**
   * Outer LinearLayout of the layout, returned by getRoot(). It is a different view from the
   * public rootView field, which holds the RelativeLayout child whose id is root_view.
   */
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final View aboveView;

  @NonNull
  public final FrameLayout aboveViewContainer;

  @NonNull
  public final ImageView astroProductImageView;

  @NonNull
  public final View belowView;

  @NonNull
  public final TextView canceledItemIdicatorTextView;

  @NonNull
  public final View centerView;

  @NonNull
  public final FrameLayout centerViewContainer;

  @NonNull
  public final TextView dispositionTextView;

  @NonNull
  public final TextView extendedDescriptionTextView;

  @NonNull
  public final FrameLayout holderImageView;

  @NonNull
  public final TextView modifierRequiredTextView;

  @NonNull
  public final TextView multiplyTextView;

  @NonNull
  public final TextView offerAvailableTextView;

  @NonNull
  public final LinearLayout priceQuantityContainer;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView productNameTextView;

  @NonNull
  public final TextView quantityTextView;

  /**
   * Child RelativeLayout found by R.id.root_view inside the root, not the view that getRoot()
   * returns.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView stockQuantityAlertTextView;

  @NonNull
  public final TextView totalTextView;

  @NonNull
  public final TextView waiverTextView;

  /**
   * Private, so instances come only from bind, which supplies a found view for every argument.
   * Many parameters share a type, such as the many TextViews, so reordering them here or at the
   * call in bind would still compile but put views in the wrong fields.
   */
  private ItemOfOrderBinding(@NonNull LinearLayout rootView_, @NonNull View aboveView,
      @NonNull FrameLayout aboveViewContainer, @NonNull ImageView astroProductImageView,
      @NonNull View belowView, @NonNull TextView canceledItemIdicatorTextView,
      @NonNull View centerView, @NonNull FrameLayout centerViewContainer,
      @NonNull TextView dispositionTextView, @NonNull TextView extendedDescriptionTextView,
      @NonNull FrameLayout holderImageView, @NonNull TextView modifierRequiredTextView,
      @NonNull TextView multiplyTextView, @NonNull TextView offerAvailableTextView,
      @NonNull LinearLayout priceQuantityContainer, @NonNull TextView priceTextView,
      @NonNull TextView productNameTextView, @NonNull TextView quantityTextView,
      @NonNull RelativeLayout rootView,
      @NonNull TextView stockQuantityAlertTextView, @NonNull TextView totalTextView,
      @NonNull TextView waiverTextView) {
    this.rootView_ = rootView_;
    this.aboveView = aboveView;
    this.aboveViewContainer = aboveViewContainer;
    this.astroProductImageView = astroProductImageView;
    this.belowView = belowView;
    this.canceledItemIdicatorTextView = canceledItemIdicatorTextView;
    this.centerView = centerView;
    this.centerViewContainer = centerViewContainer;
    this.dispositionTextView = dispositionTextView;
    this.extendedDescriptionTextView = extendedDescriptionTextView;
    this.holderImageView = holderImageView;
    this.modifierRequiredTextView = modifierRequiredTextView;
    this.multiplyTextView = multiplyTextView;
    this.offerAvailableTextView = offerAvailableTextView;
    this.priceQuantityContainer = priceQuantityContainer;
    this.priceTextView = priceTextView;
    this.productNameTextView = productNameTextView;
    this.quantityTextView = quantityTextView;
    this.rootView = rootView;
    this.stockQuantityAlertTextView = stockQuantityAlertTextView;
    this.totalTextView = totalTextView;
    this.waiverTextView = waiverTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Gives back the view that was handed to bind; for inflate callers that is the freshly
    // inflated layout root.
    return rootView_;
  }

  /**
   * Inflates with no parent and no attach. With a null parent, LayoutInflater does not apply the
   * layout_ attributes of the layout's root element, so the returned root carries no layout params
   * until it is added to a parent.
   */
  @NonNull
  public static ItemOfOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because a true flag leads to
   * parent.addView, which throws NullPointerException on a null parent. The view is added before
   * bind runs, so if bind then throws, parent already holds the inflated view.
   */
  @NonNull
  public static ItemOfOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, even when the caller asks for attaching. Passing parent still
    // lets the inflater build layout params suited to that parent, and the explicit addView below
    // does the attaching.
    View root = inflater.inflate(R.layout.item_of_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the required ids in a fixed order, each through ViewBindings.findChildViewById under
   * rootView. The first null breaks out of the labeled block with id still holding that id,
   * skipping the constructor, and only that one is reported. Example: if above_view,
   * above_view_container and astroProductImageView are found but below_view is not, id stays
   * R.id.below_view, later ids are never checked, and the message names below_view.
   */
  @NonNull
  public static ItemOfOrderBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the value set before a failed lookup is still readable
    // after the break.
    int id;
    missingId: {
      id = R.id.above_view;
      View aboveView = ViewBindings.findChildViewById(rootView, id);
      if (aboveView == null) {
        break missingId;
      }

      id = R.id.above_view_container;
      FrameLayout aboveViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (aboveViewContainer == null) {
        break missingId;
      }

      id = R.id.astroProductImageView;
      ImageView astroProductImageView = ViewBindings.findChildViewById(rootView, id);
      if (astroProductImageView == null) {
        break missingId;
      }

      id = R.id.below_view;
      View belowView = ViewBindings.findChildViewById(rootView, id);
      if (belowView == null) {
        break missingId;
      }

      id = R.id.canceledItemIdicatorTextView;
      TextView canceledItemIdicatorTextView = ViewBindings.findChildViewById(rootView, id);
      if (canceledItemIdicatorTextView == null) {
        break missingId;
      }

      id = R.id.center_view;
      View centerView = ViewBindings.findChildViewById(rootView, id);
      if (centerView == null) {
        break missingId;
      }

      id = R.id.center_view_container;
      FrameLayout centerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (centerViewContainer == null) {
        break missingId;
      }

      id = R.id.dispositionTextView;
      TextView dispositionTextView = ViewBindings.findChildViewById(rootView, id);
      if (dispositionTextView == null) {
        break missingId;
      }

      id = R.id.extendedDescriptionTextView;
      TextView extendedDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (extendedDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.holderImageView;
      FrameLayout holderImageView = ViewBindings.findChildViewById(rootView, id);
      if (holderImageView == null) {
        break missingId;
      }

      id = R.id.modifierRequiredTextView;
      TextView modifierRequiredTextView = ViewBindings.findChildViewById(rootView, id);
      if (modifierRequiredTextView == null) {
        break missingId;
      }

      id = R.id.multiplyTextView;
      TextView multiplyTextView = ViewBindings.findChildViewById(rootView, id);
      if (multiplyTextView == null) {
        break missingId;
      }

      id = R.id.offerAvailableTextView;
      TextView offerAvailableTextView = ViewBindings.findChildViewById(rootView, id);
      if (offerAvailableTextView == null) {
        break missingId;
      }

      id = R.id.price_quantity_container;
      LinearLayout priceQuantityContainer = ViewBindings.findChildViewById(rootView, id);
      if (priceQuantityContainer == null) {
        break missingId;
      }

      id = R.id.priceTextView;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.productNameTextView;
      TextView productNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (productNameTextView == null) {
        break missingId;
      }

      id = R.id.quantityTextView;
      TextView quantityTextView = ViewBindings.findChildViewById(rootView, id);
      if (quantityTextView == null) {
        break missingId;
      }

      // This local rootView_ is the RelativeLayout child and goes to the constructor's rootView
      // parameter. The constructor's own rootView_ parameter gets the cast outer view, so the two
      // names trade places between here and the field list.
      id = R.id.root_view;
      RelativeLayout rootView_ = ViewBindings.findChildViewById(rootView, id);
      if (rootView_ == null) {
        break missingId;
      }

      id = R.id.stockQuantityAlertTextView;
      TextView stockQuantityAlertTextView = ViewBindings.findChildViewById(rootView, id);
      if (stockQuantityAlertTextView == null) {
        break missingId;
      }

      id = R.id.totalTextView;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      id = R.id.waiverTextView;
      TextView waiverTextView = ViewBindings.findChildViewById(rootView, id);
      if (waiverTextView == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds, so a bound view that is not a LinearLayout
      // fails here with ClassCastException rather than with the missing-view message.
      return new ItemOfOrderBinding((LinearLayout) rootView, aboveView, aboveViewContainer,
          astroProductImageView, belowView, canceledItemIdicatorTextView, centerView,
          centerViewContainer, dispositionTextView, extendedDescriptionTextView, holderImageView,
          modifierRequiredTextView, multiplyTextView, offerAvailableTextView, priceQuantityContainer,
          priceTextView, productNameTextView, quantityTextView, rootView_, stockQuantityAlertTextView,
          totalTextView, waiverTextView);
    }
    // Turns the numeric id into its resource name, such as "com.velmeren:id/above_view", so the
    // message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking a required view surfaces as this NullPointerException, with the resolved
    // resource name appended to the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
