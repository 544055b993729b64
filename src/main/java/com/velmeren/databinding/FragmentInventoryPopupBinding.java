/*
 * Inflates or wraps the fragment_inventory_popup layout and holds typed references to its
 * LinearLayout root and six required children. These are a MaterialGlyphButton, a FrameLayout, an
 * OptionFormItem, a ScannerSearchView, a TextView and a nested LinearLayout. Both inflate
 * overloads route the new tree to bind, which finds each child by id in the order the fields are
 * declared and throws on the first one that is absent. Instances exist only through bind, since
 * the constructor is private.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ScannerSearchView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.OptionFormItem;

public final class FragmentInventoryPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphButton closeButton;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final OptionFormItem productFilterOptionItem;

  @NonNull
  public final ScannerSearchView searchView;

  @NonNull
  public final TextView titleTextView;

  /**
   * A second LinearLayout found below the root, separate from rootView, which is never searched
   * for its own id.
   */
  @NonNull
  public final LinearLayout topLayout;

  private FragmentInventoryPopupBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphButton closeButton, @NonNull FrameLayout container,
      @NonNull OptionFormItem productFilterOptionItem, @NonNull ScannerSearchView searchView,
      @NonNull TextView titleTextView, @NonNull LinearLayout topLayout) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.container = container;
    this.productFilterOptionItem = productFilterOptionItem;
    this.searchView = searchView;
    this.titleTextView = titleTextView;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInventoryPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller decides where the returned
    // root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInventoryPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by inflate itself; when attachToParent is true, a null parent makes
    // addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_inventory_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInventoryPopupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.close_button;
      MaterialGlyphButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The id constant is spelled container; if the layout uses another name, this lookup returns
      // null and binding fails at this step.
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.product_filter_option_item;
      OptionFormItem productFilterOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (productFilterOptionItem == null) {
        break missingId;
      }

      id = R.id.search_view;
      ScannerSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.top_layout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // Reaching here means all six lookups returned views, so every @NonNull field is filled; a
      // root that is not a LinearLayout fails the cast.
      return new FragmentInventoryPopupBinding((LinearLayout) rootView, closeButton, container,
          productFilterOptionItem, searchView, titleTextView, topLayout);
    }
    // If title_text_view is the only missing child, id equals R.id.title_text_view and the message
    // ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
