/*
 * Binds the fragment_gift_card_balance_container layout: a FrameLayout root with one required
 * FrameLayout child, gift_card_container. inflate() builds and optionally attaches the layout,
 * then defers to bind(). bind() returns a binding only when that child exists; otherwise it throws
 * a NullPointerException that names the ID.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentGiftCardBalanceContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout giftCardContainer;

  private FragmentGiftCardBalanceContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout giftCardContainer) {
    this.rootView = rootView;
    this.giftCardContainer = giftCardContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiftCardBalanceContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftCardBalanceContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches on its own here; the parent is used only for layout params, and
    // the addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.fragment_gift_card_balance_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiftCardBalanceContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A view under this ID that is not a FrameLayout fails with ClassCastException on
      // assignment, not with the missing-ID error.
      id = R.id.gift_card_container;
      FrameLayout giftCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (giftCardContainer == null) {
        break missingId;
      }

      // A root of any type other than FrameLayout throws ClassCastException here.
      return new FragmentGiftCardBalanceContainerBinding((FrameLayout) rootView, giftCardContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
