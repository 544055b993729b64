/*
 * Binds the fragment_customer_info layout to ten typed, non-null fields: a floating add button,
 * two RecyclerViews with their title TextViews, and the layouts around them. inflate leads into
 * bind, which looks up each child by id in a fixed order. bind builds the instance only if all ten
 * are found, and otherwise throws naming the first missing id. The root is kept as a plain View,
 * so bind sets no type requirement on it.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velmeren.R;

public final class FragmentCustomerInfoBinding implements ViewBinding {
  /**
   * Typed as plain View, so getRoot needs no cast and bind accepts a root of any view type, as
   * long as the ten children exist below it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FloatingActionButton addAddressFab;

  @NonNull
  public final RelativeLayout additionalAddressesHeader;

  @NonNull
  public final LinearLayout additionalAddressesLayout;

  /**
   * bind only finds the two RecyclerViews; it sets no adapter or layout manager on them.
   */
  @NonNull
  public final RecyclerView additionalAddressesRecyclerView;

  @NonNull
  public final TextView additionalAddressesTitleTextView;

  /**
   * contentLayout and mainContentLayout are distinct ids, and both must be present. The edit
   * layout's binding uses the same R.id.mainContentLayout constant, which does not clash because
   * each binding searches only below its own root.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout mainContentLayout;

  @NonNull
  public final LinearLayout subContactsInfoLayout;

  @NonNull
  public final RecyclerView subContactsRecyclerView;

  @NonNull
  public final TextView subContactsTitleTextView;

  /**
   * Stores the found views as given, with the root kept uncast.
   */
  private FragmentCustomerInfoBinding(@NonNull View rootView,
      @NonNull FloatingActionButton addAddressFab,
      @NonNull RelativeLayout additionalAddressesHeader,
      @NonNull LinearLayout additionalAddressesLayout,
      @NonNull RecyclerView additionalAddressesRecyclerView,
      @NonNull TextView additionalAddressesTitleTextView, @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout mainContentLayout, @NonNull LinearLayout subContactsInfoLayout,
      @NonNull RecyclerView subContactsRecyclerView,
      @NonNull TextView subContactsTitleTextView) {
    this.rootView = rootView;
    this.addAddressFab = addAddressFab;
    this.additionalAddressesHeader = additionalAddressesHeader;
    this.additionalAddressesLayout = additionalAddressesLayout;
    this.additionalAddressesRecyclerView = additionalAddressesRecyclerView;
    this.additionalAddressesTitleTextView = additionalAddressesTitleTextView;
    this.contentLayout = contentLayout;
    this.mainContentLayout = mainContentLayout;
    this.subContactsInfoLayout = subContactsInfoLayout;
    this.subContactsRecyclerView = subContactsRecyclerView;
    this.subContactsTitleTextView = subContactsTitleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself, which is what bind expects. Attaching
    // is done afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_customer_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the missing view.
    missingId: {
      // The order matters only for error reporting: if both the floating button and the header are
      // absent, only addAddressFab's id is named.
      id = R.id.addAddressFab;
      FloatingActionButton addAddressFab = ViewBindings.findChildViewById(rootView, id);
      if (addAddressFab == null) {
        break missingId;
      }

      id = R.id.additionalAddressesHeader;
      RelativeLayout additionalAddressesHeader = ViewBindings.findChildViewById(rootView, id);
      if (additionalAddressesHeader == null) {
        break missingId;
      }

      id = R.id.additionalAddressesLayout;
      LinearLayout additionalAddressesLayout = ViewBindings.findChildViewById(rootView, id);
      if (additionalAddressesLayout == null) {
        break missingId;
      }

      id = R.id.additionalAddressesRecyclerView;
      RecyclerView additionalAddressesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (additionalAddressesRecyclerView == null) {
        break missingId;
      }

      id = R.id.additionalAddressesTitleTextView;
      TextView additionalAddressesTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (additionalAddressesTitleTextView == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.mainContentLayout;
      LinearLayout mainContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainContentLayout == null) {
        break missingId;
      }

      id = R.id.subContactsInfoLayout;
      LinearLayout subContactsInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (subContactsInfoLayout == null) {
        break missingId;
      }

      id = R.id.subContactsRecyclerView;
      RecyclerView subContactsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (subContactsRecyclerView == null) {
        break missingId;
      }

      id = R.id.subContactsTitleTextView;
      TextView subContactsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subContactsTitleTextView == null) {
        break missingId;
      }

      // rootView is passed as it is, not cast, matching the View type of the field.
      return new FragmentCustomerInfoBinding(rootView, addAddressFab, additionalAddressesHeader,
          additionalAddressesLayout, additionalAddressesRecyclerView, additionalAddressesTitleTextView,
          contentLayout, mainContentLayout, subContactsInfoLayout, subContactsRecyclerView,
          subContactsTitleTextView);
    }
    // For example, if only subContactsTitleTextView is missing, nine lookups succeed, id stays
    // R.id.subContactsTitleTextView, and the message ends with id/subContactsTitleTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
