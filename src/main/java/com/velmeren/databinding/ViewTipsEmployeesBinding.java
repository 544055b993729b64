/*
 * Gives typed, final access to six required child views of the view_tips_employees layout, whose
 * root is a RelativeLayout. Both inflate overloads lead into bind. bind resolves every child once
 * by id and passes them all to the private constructor, so a binding exists only when every child
 * was found. After that, getRoot and the public fields only return what bind stored.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ViewTipsEmployeesBinding implements ViewBinding {
  /**
   * Holds the view that was passed to bind, cast to RelativeLayout; it is not looked up
   * separately.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout customTipNumpadContainer;

  @NonNull
  public final TextView detailedTotalTextView;

  @NonNull
  public final LinearLayout tipsLayout;

  @NonNull
  public final HorizontalScrollView tipsScrollView;

  @NonNull
  public final LinearLayout totalContainer;

  @NonNull
  public final TextView totalTextView;

  private ViewTipsEmployeesBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout customTipNumpadContainer, @NonNull TextView detailedTotalTextView,
      @NonNull LinearLayout tipsLayout, @NonNull HorizontalScrollView tipsScrollView,
      @NonNull LinearLayout totalContainer, @NonNull TextView totalTextView) {
    this.rootView = rootView;
    this.customTipNumpadContainer = customTipNumpadContainer;
    this.detailedTotalTextView = detailedTotalTextView;
    this.tipsLayout = tipsLayout;
    this.tipsScrollView = tipsScrollView;
    this.totalContainer = totalContainer;
    this.totalTextView = totalTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTipsEmployeesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTipsEmployeesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because that form returns the layout's own root
    // instead of the parent, which is what bind needs. Layout params are still built from parent
    // when one is supplied.
    View root = inflater.inflate(R.layout.view_tips_employees, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws NullPointerException, since
      // parent is not checked first.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTipsEmployeesBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the id just tried,
    // so the code after the block knows which view was absent. The only other way out is the
    // return at its end.
    missingId: {
      id = R.id.custom_tip_numpad_container;
      FrameLayout customTipNumpadContainer = ViewBindings.findChildViewById(rootView, id);
      if (customTipNumpadContainer == null) {
        break missingId;
      }

      id = R.id.detailed_total_text_view;
      TextView detailedTotalTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailedTotalTextView == null) {
        break missingId;
      }

      id = R.id.tips_layout;
      LinearLayout tipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tipsLayout == null) {
        break missingId;
      }

      id = R.id.tips_scroll_view;
      HorizontalScrollView tipsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (tipsScrollView == null) {
        break missingId;
      }

      id = R.id.total_container;
      LinearLayout totalContainer = ViewBindings.findChildViewById(rootView, id);
      if (totalContainer == null) {
        break missingId;
      }

      id = R.id.total_text_view;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      // This cast requires the layout root to be a RelativeLayout. Any other view fails with
      // ClassCastException, even after all six children were found.
      return new ViewTipsEmployeesBinding((RelativeLayout) rootView, customTipNumpadContainer,
          detailedTotalTextView, tipsLayout, tipsScrollView, totalContainer, totalTextView);
    }
    // getResourceName turns the numeric id into a package:type/entry name, so the message names
    // the absent view rather than giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
