/*
 * Binds the gift-card tabs layout, a LinearLayout holding a Material TabLayout and an ICViewPager.
 * inflate() builds fragment_gift_card_tabs and passes its root to bind(). bind() requires both
 * children, checking the tab layout first, and throws a NullPointerException naming the first ID
 * it cannot find.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ICViewPager;

public final class FragmentGiftCardTabsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout giftCardTabLayout;

  @NonNull
  public final ICViewPager pager;

  private FragmentGiftCardTabsBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout giftCardTabLayout, @NonNull ICViewPager pager) {
    this.rootView = rootView;
    this.giftCardTabLayout = giftCardTabLayout;
    this.pager = pager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiftCardTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftCardTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because attaching is done by the explicit
    // addView that follows.
    View root = inflater.inflate(R.layout.fragment_gift_card_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiftCardTabsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The layout IDs are snake_case while the fields are camelCase, so gift_card_tab_layout
      // fills giftCardTabLayout and pager fills pager.
      id = R.id.gift_card_tab_layout;
      TabLayout giftCardTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftCardTabLayout == null) {
        break missingId;
      }

      id = R.id.pager;
      ICViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Both children were found by now; only a root that is not a LinearLayout can still fail,
      // with ClassCastException.
      return new FragmentGiftCardTabsBinding((LinearLayout) rootView, giftCardTabLayout, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
