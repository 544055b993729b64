/*
 * Holds typed references to the views of the order summary label layout, whose root is an
 * OrderTagSummaryLabel. Callers get an instance from inflate, which builds the view tree and hands
 * its root to bind, or they call bind directly on a root that is already inflated. bind resolves
 * eleven child views by ID, and the private constructor stores them in final public fields. Once
 * built, a binding always points at the same view tree, and getRoot returns the root that was
 * passed to bind.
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
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderTagSummaryLabel;

/**
 * A view binding class for the `view_order_summary_label.xml` layout.
 */
public final class ViewOrderSummaryLabelBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, where it is typed as the custom label class
   * rather than as a plain View.
   */
  @NonNull
  private final OrderTagSummaryLabel rootView;

  @NonNull
  public final TextView customerName;

  @NonNull
  public final LinearLayout detailsSideLinearLayout;

  @NonNull
  public final LinearLayout itemInfoContainer;

  @NonNull
  public final LinearLayout labelFooter;

  @NonNull
  public final LinearLayout labelHeader;

  /**
   * This is a different view from labelHeader and is resolved from its own ID, label_header_1.
   */
  @NonNull
  public final LinearLayout labelHeader1;

  @NonNull
  public final TextView orderDate;

  @NonNull
  public final TextView orderTag;

  @NonNull
  public final TextView orderType;

  @NonNull
  public final TextView registerName;

  @NonNull
  public final View separator;

  private ViewOrderSummaryLabelBinding(@NonNull OrderTagSummaryLabel rootView,
      @NonNull TextView customerName, @NonNull LinearLayout detailsSideLinearLayout,
      @NonNull LinearLayout itemInfoContainer, @NonNull LinearLayout labelFooter,
      @NonNull LinearLayout labelHeader, @NonNull LinearLayout labelHeader1,
      @NonNull TextView orderDate, @NonNull TextView orderTag, @NonNull TextView orderType,
      @NonNull TextView registerName, @NonNull View separator) {
    this.rootView = rootView;
    this.customerName = customerName;
    this.detailsSideLinearLayout = detailsSideLinearLayout;
    this.itemInfoContainer = itemInfoContainer;
    this.labelFooter = labelFooter;
    this.labelHeader = labelHeader;
    this.labelHeader1 = labelHeader1;
    this.orderDate = orderDate;
    this.orderTag = orderTag;
    this.orderType = orderType;
    this.registerName = registerName;
    this.separator = separator;
  }

  @Override
  @NonNull
  public OrderTagSummaryLabel getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOrderSummaryLabelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params derived from a parent and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOrderSummaryLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout params from it
    // without adding the view yet. inflate then returns the layout's own root rather than the
    // parent, and that root is what bind needs.
    View root = inflater.inflate(R.layout.view_order_summary_label, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOrderSummaryLabelBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. A null result breaks out of this labeled
    // block and skips the return, so the code after the block reports the ID that was not found.
    // Lookups run in a fixed order, so if a root lacks both orderDate and separator, only
    // orderDate is named.
    missingId: {
      id = R.id.customerName;
      TextView customerName = ViewBindings.findChildViewById(rootView, id);
      if (customerName == null) {
        break missingId;
      }

      id = R.id.details_side_linear_layout;
      LinearLayout detailsSideLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsSideLinearLayout == null) {
        break missingId;
      }

      id = R.id.item_info_container;
      LinearLayout itemInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemInfoContainer == null) {
        break missingId;
      }

      id = R.id.label_footer;
      LinearLayout labelFooter = ViewBindings.findChildViewById(rootView, id);
      if (labelFooter == null) {
        break missingId;
      }

      id = R.id.label_header;
      LinearLayout labelHeader = ViewBindings.findChildViewById(rootView, id);
      if (labelHeader == null) {
        break missingId;
      }

      id = R.id.label_header_1;
      LinearLayout labelHeader1 = ViewBindings.findChildViewById(rootView, id);
      if (labelHeader1 == null) {
        break missingId;
      }

      id = R.id.orderDate;
      TextView orderDate = ViewBindings.findChildViewById(rootView, id);
      if (orderDate == null) {
        break missingId;
      }

      id = R.id.orderTag;
      TextView orderTag = ViewBindings.findChildViewById(rootView, id);
      if (orderTag == null) {
        break missingId;
      }

      id = R.id.orderType;
      TextView orderType = ViewBindings.findChildViewById(rootView, id);
      if (orderType == null) {
        break missingId;
      }

      id = R.id.registerName;
      TextView registerName = ViewBindings.findChildViewById(rootView, id);
      if (registerName == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not an OrderTagSummaryLabel, for example
      // when bind is given the root of another layout.
      return new ViewOrderSummaryLabelBinding((OrderTagSummaryLabel) rootView, customerName,
          detailsSideLinearLayout, itemInfoContainer, labelFooter, labelHeader, labelHeader1,
          orderDate, orderTag, orderType, registerName, separator);
    }
    // This point is reached only through a break. The numeric ID in id is turned into its resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
