/*
 * Inflates the shipping-status edit dialog layout and resolves its form and its date, notes and
 * status items into final fields, so callers reach each child without repeated ID lookups. Both
 * inflate overloads end in bind, which checks every required child in a fixed order and throws a
 * NullPointerException naming the first one absent. The root must be a LinearLayout for the final
 * cast to succeed.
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
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class DialogShippingStatusEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DateFormItem dateItem;

  @NonNull
  public final Form form;

  @NonNull
  public final TextInputFormItem notesItem;

  @NonNull
  public final OptionFormItem statusItem;

  private DialogShippingStatusEditBinding(@NonNull LinearLayout rootView,
      @NonNull DateFormItem dateItem, @NonNull Form form, @NonNull TextInputFormItem notesItem,
      @NonNull OptionFormItem statusItem) {
    this.rootView = rootView;
    this.dateItem = dateItem;
    this.form = form;
    this.notesItem = notesItem;
    this.statusItem = statusItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShippingStatusEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShippingStatusEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching and addView is called separately, so the inflated
    // root, not the parent, is what gets bound. When attachToParent is true, a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.dialog_shipping_status_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShippingStatusEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before the lookup, so breaking out leaves id on the first
    // missing child. For example, if date_item is found but form is not, the exception message
    // names form.
    missingId: {
      id = R.id.date_item;
      DateFormItem dateItem = ViewBindings.findChildViewById(rootView, id);
      if (dateItem == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.notes_item;
      TextInputFormItem notesItem = ViewBindings.findChildViewById(rootView, id);
      if (notesItem == null) {
        break missingId;
      }

      id = R.id.status_item;
      OptionFormItem statusItem = ViewBindings.findChildViewById(rootView, id);
      if (statusItem == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new DialogShippingStatusEditBinding((LinearLayout) rootView, dateItem, form,
          notesItem, statusItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
