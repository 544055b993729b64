/*
 * Binds the rebook frequency layout to typed fields. Either inflate overload builds the view tree
 * and passes it to bind. bind looks up four RebookFrequencyFormItem children and a Form, then
 * stores them with the LinearLayout root in a new instance whose fields are all final. If any of
 * the five views is absent, bind throws rather than return a partly filled binding, so every
 * public field a caller reads is non-null.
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

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.Specific.RebookFrequencyFormItem;

public final class FragmentRebookFrequencyBinding implements ViewBinding {
  /**
   * Root of the layout. It is private and reached only through getRoot, which returns it typed as
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RebookFrequencyFormItem button1NumberItem;

  @NonNull
  public final RebookFrequencyFormItem button2NumberItem;

  @NonNull
  public final RebookFrequencyFormItem button3NumberItem;

  @NonNull
  public final RebookFrequencyFormItem button4NumberItem;

  @NonNull
  public final Form form;

  private FragmentRebookFrequencyBinding(@NonNull LinearLayout rootView,
      @NonNull RebookFrequencyFormItem button1NumberItem,
      @NonNull RebookFrequencyFormItem button2NumberItem,
      @NonNull RebookFrequencyFormItem button3NumberItem,
      @NonNull RebookFrequencyFormItem button4NumberItem, @NonNull Form form) {
    this.rootView = rootView;
    this.button1NumberItem = button1NumberItem;
    this.button2NumberItem = button2NumberItem;
    this.button3NumberItem = button3NumberItem;
    this.button4NumberItem = button4NumberItem;
    this.form = form;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRebookFrequencyBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params from a container, and it stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRebookFrequencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a given parent only supplies layout params;
    // attaching is done by the next step instead. When attachToParent is true, parent must be
    // non-null or addView fails.
    View root = inflater.inflate(R.layout.fragment_rebook_frequency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRebookFrequencyBinding bind(@NonNull View rootView) {
    // id always holds the lookup in progress, so after a break it names the first view not found.
    // Lookups after that one are never tried.
    int id;
    missingId: {
      id = R.id.button1NumberItem;
      RebookFrequencyFormItem button1NumberItem = ViewBindings.findChildViewById(rootView, id);
      if (button1NumberItem == null) {
        break missingId;
      }

      id = R.id.button2NumberItem;
      RebookFrequencyFormItem button2NumberItem = ViewBindings.findChildViewById(rootView, id);
      if (button2NumberItem == null) {
        break missingId;
      }

      id = R.id.button3NumberItem;
      RebookFrequencyFormItem button3NumberItem = ViewBindings.findChildViewById(rootView, id);
      if (button3NumberItem == null) {
        break missingId;
      }

      id = R.id.button4NumberItem;
      RebookFrequencyFormItem button4NumberItem = ViewBindings.findChildViewById(rootView, id);
      if (button4NumberItem == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The cast throws ClassCastException if rootView
      // is not a LinearLayout.
      return new FragmentRebookFrequencyBinding((LinearLayout) rootView, button1NumberItem,
          button2NumberItem, button3NumberItem, button4NumberItem, form);
    }
    // Example: if button1NumberItem is found but button2NumberItem is absent, id equals
    // R.id.button2NumberItem here, and the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
