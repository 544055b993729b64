/*
 * Binds the cash-tips popup: two FrameLayout containers, one for an amount and one for a custom
 * tip numpad, plus title and value text views. The inflate overloads build the layout and send its
 * root to bind. bind must find all four views before the private constructor fills the final
 * fields. If any view is absent, it throws naming the first one, so no partly filled binding is
 * returned.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class PopupTimeClockCashTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound only as a FrameLayout; this class puts nothing into it or into the numpad container.
   */
  @NonNull
  public final FrameLayout amountContainer;

  @NonNull
  public final FrameLayout customTipNumpadContainer;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView valueTextView;

  private PopupTimeClockCashTipsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout amountContainer, @NonNull FrameLayout customTipNumpadContainer,
      @NonNull TextView titleTextView, @NonNull TextView valueTextView) {
    this.rootView = rootView;
    this.amountContainer = amountContainer;
    this.customTipNumpadContainer = customTipNumpadContainer;
    this.titleTextView = titleTextView;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupTimeClockCashTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupTimeClockCashTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout parameters. With attachToParent true it must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.popup_time_clock_cash_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupTimeClockCashTipsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order is amount container, numpad container, title, value. With both containers absent, only
    // amount_container appears in the message.
    missingId: {
      id = R.id.amount_container;
      FrameLayout amountContainer = ViewBindings.findChildViewById(rootView, id);
      if (amountContainer == null) {
        break missingId;
      }

      id = R.id.custom_tip_numpad_container;
      FrameLayout customTipNumpadContainer = ViewBindings.findChildViewById(rootView, id);
      if (customTipNumpadContainer == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.value_text_view;
      TextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      return new PopupTimeClockCashTipsBinding((LinearLayout) rootView, amountContainer,
          customTipNumpadContainer, titleTextView, valueTextView);
    }
    // getResourceName gives the full package:id/name form of the failed id, such as one ending in
    // id/value_text_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
