/*
 * Binds the close button, product list and title of the fragment_pet_health_offer layout to typed
 * fields. The inflate overloads create the view tree and hand its root to bind. bind checks the
 * three ids in a fixed order, stopping at the first one absent. When all are found it returns a
 * binding holding them with the LinearLayout root.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentPetHealthOfferBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button offerCloseButton;

  @NonNull
  public final RecyclerView offerProducts;

  @NonNull
  public final TextView offerTitle;

  private FragmentPetHealthOfferBinding(@NonNull LinearLayout rootView,
      @NonNull Button offerCloseButton, @NonNull RecyclerView offerProducts,
      @NonNull TextView offerTitle) {
    this.rootView = rootView;
    this.offerCloseButton = offerCloseButton;
    this.offerProducts = offerProducts;
    this.offerTitle = offerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPetHealthOfferBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the inflated root gets no parent layout parameters and
    // the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPetHealthOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only for layout parameters here. A true attachToParent needs
    // a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_pet_health_offer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPetHealthOfferBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // Each step overwrites id before searching, so at the break id holds the lookup that failed.
      // For example, if both offer_close_button and offer_title are missing, only
      // offer_close_button is reported.
      id = R.id.offer_close_button;
      Button offerCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (offerCloseButton == null) {
        break missingId;
      }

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

      // The root must be a LinearLayout; another root type throws ClassCastException here instead
      // of the NullPointerException used for missing children.
      return new FragmentPetHealthOfferBinding((LinearLayout) rootView, offerCloseButton,
          offerProducts, offerTitle);
    }
    // getResourceName returns the full package:type/entry form, so the message ends with something
    // like ...:id/offer_products rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
