/*
 * Caches the eleven child views of the item_order_list layout, whose root is a FrameLayout, in
 * public final fields. Callers either inflate, which creates the view tree, optionally adds it to
 * a parent and then binds it, or call bind directly on a root they already have. bind checks the
 * IDs in a fixed sequence and stops at the first that has no matching descendant, throwing a
 * NullPointerException with that ID's resource name. Otherwise it constructs the binding, so a
 * returned instance has every field set to a real view.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialExtendedGlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemOrderListBinding implements ViewBinding {
  /**
   * Typed as FrameLayout, both here and in the cast inside bind, so binding a tree whose root is
   * some other ViewGroup throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton headerButton;

  @NonNull
  public final LinearLayout headerLayout;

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
  public final MaterialGlyphView orderStatusIcon;

  @NonNull
  public final TextView orderTime;

  @NonNull
  public final TextView orderTotal;

  /**
   * Private and unchecked; bind guarantees that none of these arguments is null before calling it.
   */
  private ItemOrderListBinding(@NonNull FrameLayout rootView, @NonNull AppCompatButton headerButton,
      @NonNull LinearLayout headerLayout, @NonNull LinearLayout offlineIndicator,
      @NonNull MaterialExtendedGlyphView orderActionIcon, @NonNull TextView orderCompany,
      @NonNull TextView orderDate, @NonNull TextView orderId,
      @NonNull TextView orderReferenceTextView, @NonNull MaterialGlyphView orderStatusIcon,
      @NonNull TextView orderTime, @NonNull TextView orderTotal) {
    this.rootView = rootView;
    this.headerButton = headerButton;
    this.headerLayout = headerLayout;
    this.offlineIndicator = offlineIndicator;
    this.orderActionIcon = orderActionIcon;
    this.orderCompany = orderCompany;
    this.orderDate = orderDate;
    this.orderId = orderId;
    this.orderReferenceTextView = orderReferenceTextView;
    this.orderStatusIcon = orderStatusIcon;
    this.orderTime = orderTime;
    this.orderTotal = orderTotal;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching. parent, when given, only supplies matching
    // layout params for the root.
    View root = inflater.inflate(R.layout.item_order_list, parent, false);
    if (attachToParent) {
      // This requires parent to be non-null; calling it with attachToParent true and a null parent
      // throws NullPointerException here.
      parent.addView(root);
    }
    // bind runs after addView, so a missing view throws while the root stays attached to parent.
    return bind(root);
  }

  @NonNull
  public static ItemOrderListBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before searching, so breaking out of this block carries the failing ID
    // to the code after it.
    missingId: {
      // findChildViewById searches the descendants of rootView but never rootView itself, and
      // these searches stop at the first miss.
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

      // Reached only once all eleven lookups have returned non-null views.
      return new ItemOrderListBinding((FrameLayout) rootView, headerButton, headerLayout,
          offlineIndicator, orderActionIcon, orderCompany, orderDate, orderId,
          orderReferenceTextView, orderStatusIcon, orderTime, orderTotal);
    }
    // The message uses the resource name rather than the raw integer. An ID unknown to these
    // resources would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
