/*
 * Binds the dialog_date_edit layout: a ScrollView root containing a required DateFormItem with id
 * date_item. inflate loads the layout and calls bind, which returns the binding or throws naming
 * date_item if it is absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.DateFormItem;

public final class DialogDateEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final DateFormItem dateItem;

  private DialogDateEditBinding(@NonNull ScrollView rootView, @NonNull DateFormItem dateItem) {
    this.rootView = rootView;
    this.dateItem = dateItem;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Typed as ScrollView so callers get the scroll container without a cast.
    return rootView;
  }

  @NonNull
  public static DialogDateEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDateEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; attaching to the parent, when requested, is done by hand below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_date_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDateEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.date_item;
      DateFormItem dateItem = ViewBindings.findChildViewById(rootView, id);
      if (dateItem == null) {
        break missingId;
      }

      // The cast needs a ScrollView root; any other root type throws ClassCastException here.
      return new DialogDateEditBinding((ScrollView) rootView, dateItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
