/*
 * Binds the company info layout, with a name, address, email and phone text, an image view and two
 * separators, into one object with a field for each. The inflate methods inflate
 * R.layout.view_company_info and pass the root to bind. bind requires all seven child views and
 * fails on the first one it cannot find. The root must be a RelativeLayout, which getRoot then
 * returns.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;

public final class ViewCompanyInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addressTextView;

  @NonNull
  public final TextView emailTextView;

  /**
   * Typed as plain View, so any kind of view carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View horizontalSeparator;

  /**
   * Typed as ImageTextPlaceholderView. If the view with this ID is some other class, the
   * assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final ImageTextPlaceholderView image;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView phoneTextView;

  @NonNull
  public final View verticalSeparator;

  /**
   * Only bind calls this, and only after every argument has been checked to be non-null.
   */
  private ViewCompanyInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addressTextView, @NonNull TextView emailTextView,
      @NonNull View horizontalSeparator, @NonNull ImageTextPlaceholderView image,
      @NonNull TextView nameTextView, @NonNull TextView phoneTextView,
      @NonNull View verticalSeparator) {
    this.rootView = rootView;
    this.addressTextView = addressTextView;
    this.emailTextView = emailTextView;
    this.horizontalSeparator = horizontalSeparator;
    this.image = image;
    this.nameTextView = nameTextView;
    this.phoneTextView = phoneTextView;
    this.verticalSeparator = verticalSeparator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCompanyInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout params come only from the layout itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCompanyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens in the next step, and only
    // when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_company_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCompanyInfoBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported by its ID.
    int id;
    // Unlike some sibling layouts, this one has no optional views: every lookup below is
    // null-checked and can end the block.
    missingId: {
      id = R.id.address_text_view;
      TextView addressTextView = ViewBindings.findChildViewById(rootView, id);
      if (addressTextView == null) {
        break missingId;
      }

      id = R.id.email_text_view;
      TextView emailTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailTextView == null) {
        break missingId;
      }

      id = R.id.horizontal_separator;
      // Because the declared type is View, this lookup cannot fail on type, only on absence.
      View horizontalSeparator = ViewBindings.findChildViewById(rootView, id);
      if (horizontalSeparator == null) {
        break missingId;
      }

      id = R.id.image;
      ImageTextPlaceholderView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name_text_view;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.phone_text_view;
      TextView phoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneTextView == null) {
        break missingId;
      }

      id = R.id.vertical_separator;
      View verticalSeparator = ViewBindings.findChildViewById(rootView, id);
      if (verticalSeparator == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws a ClassCastException here.
      return new ViewCompanyInfoBinding((RelativeLayout) rootView, addressTextView, emailTextView,
          horizontalSeparator, image, nameTextView, phoneTextView, verticalSeparator);
    }
    // The thrown message names the first missing view in lookup order. If both email_text_view and
    // image are absent, only email_text_view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
