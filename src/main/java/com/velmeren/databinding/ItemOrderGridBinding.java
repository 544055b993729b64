/*
 * Holds typed references to the fifteen child views of the item_order_grid layout, whose root is a
 * LinearLayout, so callers avoid repeated view lookups. inflate builds the layout, optionally adds
 * it to a parent, and hands the root to bind; bind can also be called on its own with a root that
 * is already inflated. bind looks up each view by ID in a fixed order. It either passes all of
 * them to the private constructor or throws on the first one it cannot find, so every public field
 * of a returned instance refers to a view that is present.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialExtendedGlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemOrderGridBinding implements ViewBinding {
  /**
   * The root of the inflated layout, which getRoot returns. bind casts whatever view it receives
   * to LinearLayout to fill this field, so a root of any other type fails with ClassCastException
   * after all lookups have succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deliveryProviderTextView;

  @NonNull
  public final AppCompatButton headerButton;

  @NonNull
  public final LinearLayout headerLayout;

  /**
   * This is a descendant LinearLayout, separate from rootView, because findChildViewById never
   * matches the root view itself.
   */
  @NonNull
  public final LinearLayout layoutItemOrderGrid;

  @NonNull
  public final LinearLayout offlineIndicator;

  @NonNull
  public final MaterialExtendedGlyphView orderActionIcon;

  @NonNull
  public final TextView orderCompany;

  @NonNull
  public final TextView orderDate;

  @NonNull
  public final TextView orderId;

  @NonNull
  public final TextView orderReferenceTextView;

  @NonNull
  public final AppCompatButton orderStatusButton;

  @NonNull
  public final MaterialGlyphView orderStatusIcon;

  @NonNull
  public final TextView orderTime;

  @NonNull
  public final TextView orderTotal;

  @NonNull
  public final MaterialGlyphButton previousStageIcon;

  /**
   * The constructor is private, so bind is the only way in. It stores the views without checking
   * them and relies on bind having already rejected nulls.
   */
  private ItemOrderGridBinding(@NonNull LinearLayout rootView,
      @NonNull TextView deliveryProviderTextView, @NonNull AppCompatButton headerButton,
      @NonNull LinearLayout headerLayout, @NonNull LinearLayout layoutItemOrderGrid,
      @NonNull LinearLayout offlineIndicator, @NonNull MaterialExtendedGlyphView orderActionIcon,
      @NonNull TextView orderCompany, @NonNull TextView orderDate, @NonNull TextView orderId,
      @NonNull TextView orderReferenceTextView, @NonNull AppCompatButton orderStatusButton,
      @NonNull MaterialGlyphView orderStatusIcon, @NonNull TextView orderTime,
      @NonNull TextView orderTotal, @NonNull MaterialGlyphButton previousStageIcon) {
    this.rootView = rootView;
    this.deliveryProviderTextView = deliveryProviderTextView;
    this.headerButton = headerButton;
    this.headerLayout = headerLayout;
    this.layoutItemOrderGrid = layoutItemOrderGrid;
    this.offlineIndicator = offlineIndicator;
    this.orderActionIcon = orderActionIcon;
    this.orderCompany = orderCompany;
    this.orderDate = orderDate;
    this.orderId = orderId;
    this.orderReferenceTextView = orderReferenceTextView;
    this.orderStatusButton = orderStatusButton;
    this.orderStatusIcon = orderStatusIcon;
    this.orderTime = orderTime;
    this.orderTotal = orderTotal;
    this.previousStageIcon = previousStageIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params derived from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params that suit
    // parent while leaving the view detached. Attaching is done explicitly on the next lines
    // instead.
    View root = inflater.inflate(R.layout.item_order_grid, parent, false);
    if (attachToParent) {
      // This runs only when attachToParent is true, which requires a non-null parent; a null
      // parent here throws NullPointerException.
      parent.addView(root);
    }
    // Binding runs after attaching, so if a lookup fails, the view has already been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ItemOrderGridBinding bind(@NonNull View rootView) {
    int id;
    // In this labeled block, each step sets id before its lookup. A break therefore leaves id
    // holding the first ID that was not found, and control jumps past the return to the error
    // path.
    missingId: {
      // The order of these lookups decides which ID is reported when several views are absent.
      // Only the first absent one is named.
      id = R.id.delivery_provider_text_view;
      TextView deliveryProviderTextView = ViewBindings.findChildViewById(rootView, id);
      if (deliveryProviderTextView == null) {
        break missingId;
      }

      id = R.id.header_button;
      AppCompatButton headerButton = ViewBindings.findChildViewById(rootView, id);
      if (headerButton == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layout_item_order_grid;
      LinearLayout layoutItemOrderGrid = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemOrderGrid == null) {
        break missingId;
      }

      id = R.id.offline_indicator;
      LinearLayout offlineIndicator = ViewBindings.findChildViewById(rootView, id);
      if (offlineIndicator == null) {
        break missingId;
      }

      id = R.id.order_action_icon;
      MaterialExtendedGlyphView orderActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (orderActionIcon == null) {
        break missingId;
      }

      id = R.id.order_company;
      TextView orderCompany = ViewBindings.findChildViewById(rootView, id);
      if (orderCompany == null) {
        break missingId;
      }

      id = R.id.order_date;
      TextView orderDate = ViewBindings.findChildViewById(rootView, id);
      if (orderDate == null) {
        break missingId;
      }

      id = R.id.order_id;
      TextView orderId = ViewBindings.findChildViewById(rootView, id);
      if (orderId == null) {
        break missingId;
      }

      id = R.id.order_reference_text_view;
      TextView orderReferenceTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderReferenceTextView == null) {
        break missingId;
      }

      id = R.id.order_status_button;
      AppCompatButton orderStatusButton = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusButton == null) {
        break missingId;
      }

      id = R.id.order_status_icon;
      MaterialGlyphView orderStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusIcon == null) {
        break missingId;
      }

      id = R.id.order_time;
      TextView orderTime = ViewBindings.findChildViewById(rootView, id);
      if (orderTime == null) {
        break missingId;
      }

      id = R.id.order_total;
      TextView orderTotal = ViewBindings.findChildViewById(rootView, id);
      if (orderTotal == null) {
        break missingId;
      }

      id = R.id.previous_stage_icon;
      MaterialGlyphButton previousStageIcon = ViewBindings.findChildViewById(rootView, id);
      if (previousStageIcon == null) {
        break missingId;
      }

      // This is reached only when all fifteen lookups returned non-null views.
      return new ItemOrderGridBinding((LinearLayout) rootView, deliveryProviderTextView,
          headerButton, headerLayout, layoutItemOrderGrid, offlineIndicator, orderActionIcon,
          orderCompany, orderDate, orderId, orderReferenceTextView, orderStatusButton,
          orderStatusIcon, orderTime, orderTotal, previousStageIcon);
    }
    // getResourceName turns the numeric ID into a package:type/name string for the message. An ID
    // that these resources do not know throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
