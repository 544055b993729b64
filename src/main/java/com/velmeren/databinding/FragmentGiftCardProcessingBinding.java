/*
 * Binds the gift-card processing layout, a LinearLayout holding a list, a process-all button and a
 * status text. inflate() builds fragment_gift_card_processing, optionally adds it to a parent and
 * hands the root to bind(). bind() looks up listView, processAllButton and statusTextView in that
 * order. It returns a binding only if all three are present; otherwise it throws a
 * NullPointerException naming the first absent ID.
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
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentGiftCardProcessingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ICListView listView;

  @NonNull
  public final AppCompatButton processAllButton;

  @NonNull
  public final TextView statusTextView;

  /**
   * Private, so bind() is the only way in, and it calls this only once all three views are found.
   */
  private FragmentGiftCardProcessingBinding(@NonNull LinearLayout rootView,
      @NonNull ICListView listView, @NonNull AppCompatButton processAllButton,
      @NonNull TextView statusTextView) {
    this.rootView = rootView;
    this.listView = listView;
    this.processAllButton = processAllButton;
    this.statusTextView = statusTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiftCardProcessingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftCardProcessingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; with attachToParent true it must be non-null, since
    // addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_gift_card_processing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiftCardProcessingBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so when both processAllButton and statusTextView are
    // missing, the message names processAllButton, the earlier one.
    missingId: {
      id = R.id.listView;
      ICListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.processAllButton;
      AppCompatButton processAllButton = ViewBindings.findChildViewById(rootView, id);
      if (processAllButton == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      // The root is cast, not searched for; a non-LinearLayout root throws ClassCastException
      // here.
      return new FragmentGiftCardProcessingBinding((LinearLayout) rootView, listView,
          processAllButton, statusTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
