/*
 * Binds the item_customer_answer row, a LinearLayout root with two required TextViews for a
 * question and its answer. inflate creates the views without attaching them, adds them to the
 * parent only on request, and passes the root to bind.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemCustomerAnswerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemAnswer;

  @NonNull
  public final TextView itemQuestion;

  private ItemCustomerAnswerBinding(@NonNull LinearLayout rootView, @NonNull TextView itemAnswer,
      @NonNull TextView itemQuestion) {
    this.rootView = rootView;
    this.itemAnswer = itemAnswer;
    this.itemQuestion = itemQuestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomerAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Requires a non-null parent when attachToParent is true, because addView is then called on it.
   */
  @NonNull
  public static ItemCustomerAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_customer_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up itemAnswer before itemQuestion, so if both are absent the NullPointerException names
   * itemAnswer. If both exist, the root is cast to LinearLayout, which fails with
   * ClassCastException for any other root class.
   */
  @NonNull
  public static ItemCustomerAnswerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.itemAnswer;
      TextView itemAnswer = ViewBindings.findChildViewById(rootView, id);
      if (itemAnswer == null) {
        break missingId;
      }

      id = R.id.itemQuestion;
      TextView itemQuestion = ViewBindings.findChildViewById(rootView, id);
      if (itemQuestion == null) {
        break missingId;
      }

      return new ItemCustomerAnswerBinding((LinearLayout) rootView, itemAnswer, itemQuestion);
    }
    // id still holds the lookup that failed, and its package:type/entry name is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
