/*
 * Binds the view tree inflated from R.layout.fragment_restaurant_assign_guest to typed fields: an
 * AppCompatEditText, a RecyclerView, five TextViews and three LinearLayouts. inflate creates the
 * tree and hands its root to bind. bind looks up the ten required children by id and constructs
 * the binding only when all of them exist. The root is held twice, privately as rootLayout for
 * getRoot and publicly as rootView, and both point to the same LinearLayout.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentRestaurantAssignGuestBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as the public rootView field, because bind passes
   * the one root for both.
   */
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout bottomLayout;

  /**
   * The button fields are plain TextViews and this class sets no listeners on them, so any click
   * handling is attached by the caller through these fields.
   */
  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final RecyclerView coversRecyclerView;

  @NonNull
  public final TextView customCoversView;

  /**
   * Typed as AppCompatEditText, so the view with id guest_name_edit_text must be that class or a
   * subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final AppCompatEditText guestNameEditText;

  @NonNull
  public final LinearLayout imageLayout;

  @NonNull
  public final TextView openTableButton;

  /**
   * Not looked up by id: bind fills it with the root itself, so it gives public access to the same
   * view that getRoot returns.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView searchCustomerView;

  @NonNull
  public final TextView tableName;

  @NonNull
  public final LinearLayout topLayout;

  private FragmentRestaurantAssignGuestBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout bottomLayout, @NonNull TextView cancelButton,
      @NonNull RecyclerView coversRecyclerView, @NonNull TextView customCoversView,
      @NonNull AppCompatEditText guestNameEditText, @NonNull LinearLayout imageLayout,
      @NonNull TextView openTableButton, @NonNull LinearLayout rootView,
      @NonNull TextView searchCustomerView, @NonNull TextView tableName,
      @NonNull LinearLayout topLayout) {
    this.rootLayout = rootLayout;
    this.bottomLayout = bottomLayout;
    this.cancelButton = cancelButton;
    this.coversRecyclerView = coversRecyclerView;
    this.customCoversView = customCoversView;
    this.guestNameEditText = guestNameEditText;
    this.imageLayout = imageLayout;
    this.openTableButton = openTableButton;
    this.rootView = rootView;
    this.searchCustomerView = searchCustomerView;
    this.tableName = tableName;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentRestaurantAssignGuestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRestaurantAssignGuestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the new root rather than the parent; when
    // attachToParent is true the parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.fragment_restaurant_assign_guest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRestaurantAssignGuestBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.covers_recycler_view;
      RecyclerView coversRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (coversRecyclerView == null) {
        break missingId;
      }

      id = R.id.custom_covers_view;
      TextView customCoversView = ViewBindings.findChildViewById(rootView, id);
      if (customCoversView == null) {
        break missingId;
      }

      id = R.id.guest_name_edit_text;
      AppCompatEditText guestNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (guestNameEditText == null) {
        break missingId;
      }

      id = R.id.image_layout;
      LinearLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.open_table_button;
      TextView openTableButton = ViewBindings.findChildViewById(rootView, id);
      if (openTableButton == null) {
        break missingId;
      }

      // The root cast happens midway through the lookups, so a root that is not a LinearLayout
      // throws ClassCastException before search_customer_view, table_name and top_layout are
      // checked. The cast does not change id, so the root can never be reported as a missing view.
      LinearLayout rootView2 = (LinearLayout) rootView;

      id = R.id.search_customer_view;
      TextView searchCustomerView = ViewBindings.findChildViewById(rootView, id);
      if (searchCustomerView == null) {
        break missingId;
      }

      id = R.id.table_name;
      TextView tableName = ViewBindings.findChildViewById(rootView, id);
      if (tableName == null) {
        break missingId;
      }

      id = R.id.top_layout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout again for the first argument, and rootView2 fills the
      // public rootView field, so both fields hold the same root.
      return new FragmentRestaurantAssignGuestBinding((LinearLayout) rootView, bottomLayout,
          cancelButton, coversRecyclerView, customCoversView, guestNameEditText, imageLayout,
          openTableButton, rootView2, searchCustomerView, tableName, topLayout);
    }
    // For example, if only table_name is missing, id holds R.id.table_name at the break and the
    // message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
