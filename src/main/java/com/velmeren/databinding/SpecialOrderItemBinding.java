/*
 * Binds the special_order_item layout, a CardView holding a header container and header layout, an
 * alert area with two messages, four product lines, and the customer, dates, order id and total
 * text views. inflate creates the tree and passes it to bind. bind resolves thirteen children by
 * id in a fixed order and either returns a binding in which every field is non-null or throws on
 * the first id it cannot find. Callers fill the views through the public final fields, and the
 * binding holds no other state.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class SpecialOrderItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout alertLayout;

  @NonNull
  public final TextView alertMessageTextView;

  @NonNull
  public final TextView alertMessageTextView2;

  @NonNull
  public final FrameLayout headerContainer;

  @NonNull
  public final LinearLayout headerLayout;

  /**
   * The four product text views, product1 to product4, are each bound to their own id, product_1
   * through product_4. They are separate fields, not a list.
   */
  @NonNull
  public final TextView product1;

  @NonNull
  public final TextView product2;

  @NonNull
  public final TextView product3;

  @NonNull
  public final TextView product4;

  @NonNull
  public final TextView specialOrderCustomerInfoTextView;

  @NonNull
  public final TextView specialOrderDatesTextView;

  @NonNull
  public final TextView specialOrderIdTextView;

  @NonNull
  public final TextView totalTextView;

  private SpecialOrderItemBinding(@NonNull CardView rootView, @NonNull LinearLayout alertLayout,
      @NonNull TextView alertMessageTextView, @NonNull TextView alertMessageTextView2,
      @NonNull FrameLayout headerContainer, @NonNull LinearLayout headerLayout,
      @NonNull TextView product1, @NonNull TextView product2, @NonNull TextView product3,
      @NonNull TextView product4, @NonNull TextView specialOrderCustomerInfoTextView,
      @NonNull TextView specialOrderDatesTextView, @NonNull TextView specialOrderIdTextView,
      @NonNull TextView totalTextView) {
    this.rootView = rootView;
    this.alertLayout = alertLayout;
    this.alertMessageTextView = alertMessageTextView;
    this.alertMessageTextView2 = alertMessageTextView2;
    this.headerContainer = headerContainer;
    this.headerLayout = headerLayout;
    this.product1 = product1;
    this.product2 = product2;
    this.product3 = product3;
    this.product4 = product4;
    this.specialOrderCustomerInfoTextView = specialOrderCustomerInfoTextView;
    this.specialOrderDatesTextView = specialOrderDatesTextView;
    this.specialOrderIdTextView = specialOrderIdTextView;
    this.totalTextView = totalTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpecialOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpecialOrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching it, so parent only shapes its layout params. When
    // attachToParent is true, parent must be non-null, because addView is called on it before bind
    // checks the children.
    View root = inflater.inflate(R.layout.special_order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpecialOrderItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If product_3 is absent, the lookups from alert_layout through product_2 succeed, id then
    // becomes R.id.product_3, and the null check breaks out. The message names product_3 even if
    // later ids such as total_text_view are also missing.
    missingId: {
      // The layout ids are snake_case, and each field carries the same name in camel case, for
      // example alert_message_text_view2 becomes alertMessageTextView2. Renaming an id in the
      // layout therefore renames the field callers use.
      id = R.id.alert_layout;
      LinearLayout alertLayout = ViewBindings.findChildViewById(rootView, id);
      if (alertLayout == null) {
        break missingId;
      }

      id = R.id.alert_message_text_view;
      TextView alertMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (alertMessageTextView == null) {
        break missingId;
      }

      id = R.id.alert_message_text_view2;
      TextView alertMessageTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (alertMessageTextView2 == null) {
        break missingId;
      }

      id = R.id.header_container;
      FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.product_1;
      TextView product1 = ViewBindings.findChildViewById(rootView, id);
      if (product1 == null) {
        break missingId;
      }

      id = R.id.product_2;
      TextView product2 = ViewBindings.findChildViewById(rootView, id);
      if (product2 == null) {
        break missingId;
      }

      id = R.id.product_3;
      TextView product3 = ViewBindings.findChildViewById(rootView, id);
      if (product3 == null) {
        break missingId;
      }

      id = R.id.product_4;
      TextView product4 = ViewBindings.findChildViewById(rootView, id);
      if (product4 == null) {
        break missingId;
      }

      id = R.id.special_order_customer_info_text_view;
      TextView specialOrderCustomerInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (specialOrderCustomerInfoTextView == null) {
        break missingId;
      }

      id = R.id.special_order_dates_text_view;
      TextView specialOrderDatesTextView = ViewBindings.findChildViewById(rootView, id);
      if (specialOrderDatesTextView == null) {
        break missingId;
      }

      id = R.id.special_order_id_text_view;
      TextView specialOrderIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (specialOrderIdTextView == null) {
        break missingId;
      }

      id = R.id.total_text_view;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      // The cast requires the root to be a CardView. A different root type throws
      // ClassCastException, but only after all thirteen lookups have succeeded.
      return new SpecialOrderItemBinding((CardView) rootView, alertLayout, alertMessageTextView,
          alertMessageTextView2, headerContainer, headerLayout, product1, product2, product3,
          product4, specialOrderCustomerInfoTextView, specialOrderDatesTextView,
          specialOrderIdTextView, totalTextView);
    }
    // Resources.getResourceName maps the id that failed back to its package:type/entry name. It
    // throws Resources.NotFoundException for an id those resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
