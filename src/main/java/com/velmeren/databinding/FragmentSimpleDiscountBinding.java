/*
 * Binds the simple discount layout. inflate builds the tree and passes its root to bind, which
 * resolves the discount form item, the two frame containers and the reason input by id. bind
 * stores them with the LinearLayout root in final public fields, which callers read directly.
 * getRoot returns the same root view that bind received, and a binding exists only when every
 * looked-up view was found.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Specific.DiscountFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class FragmentSimpleDiscountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DiscountFormItem discountItem;

  @NonNull
  public final FrameLayout numpadContainer;

  @NonNull
  public final FrameLayout reasonContainer;

  @NonNull
  public final TextInputFormItem reasonItem;

  private FragmentSimpleDiscountBinding(@NonNull LinearLayout rootView,
      @NonNull DiscountFormItem discountItem, @NonNull FrameLayout numpadContainer,
      @NonNull FrameLayout reasonContainer, @NonNull TextInputFormItem reasonItem) {
    this.rootView = rootView;
    this.discountItem = discountItem;
    this.numpadContainer = numpadContainer;
    this.reasonContainer = reasonContainer;
    this.reasonItem = reasonItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSimpleDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSimpleDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach false keeps the parent's layout params on the root;
    // the optional addView then attaches it, so parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_simple_discount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSimpleDiscountBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id for the error message.
    int id;
    // Lookups run in field order, and id always holds the last id tried. When numpadContainer is
    // absent, for example, the break leaves id at R.id.numpadContainer and the message names that
    // view, even if reasonItem is missing too.
    missingId: {
      id = R.id.discountItem;
      DiscountFormItem discountItem = ViewBindings.findChildViewById(rootView, id);
      if (discountItem == null) {
        break missingId;
      }

      id = R.id.numpadContainer;
      FrameLayout numpadContainer = ViewBindings.findChildViewById(rootView, id);
      if (numpadContainer == null) {
        break missingId;
      }

      id = R.id.reasonContainer;
      FrameLayout reasonContainer = ViewBindings.findChildViewById(rootView, id);
      if (reasonContainer == null) {
        break missingId;
      }

      id = R.id.reasonItem;
      TextInputFormItem reasonItem = ViewBindings.findChildViewById(rootView, id);
      if (reasonItem == null) {
        break missingId;
      }

      return new FragmentSimpleDiscountBinding((LinearLayout) rootView, discountItem,
          numpadContainer, reasonContainer, reasonItem);
    }
    // Turns the numeric id into its resource name, in the package:type/entry form, so the error is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
