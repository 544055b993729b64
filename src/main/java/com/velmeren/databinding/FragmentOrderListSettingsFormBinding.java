/*
 * Inflates the order list settings form layout, or wraps one already inflated, and exposes its
 * ScrollView root and four child views as final fields. Both inflate overloads end in bind. bind
 * looks each child up by id, stops at the first one not found and throws, so every field of a
 * returned binding is non-null. Each call builds a new binding over the given view tree.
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
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;

public final class FragmentOrderListSettingsFormBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final DateFormItem endDateItem;

  @NonNull
  public final Form form;

  @NonNull
  public final OptionFormItem quickDatesItem;

  @NonNull
  public final DateFormItem startDateItem;

  private FragmentOrderListSettingsFormBinding(@NonNull ScrollView rootView,
      @NonNull DateFormItem endDateItem, @NonNull Form form,
      @NonNull OptionFormItem quickDatesItem, @NonNull DateFormItem startDateItem) {
    this.rootView = rootView;
    this.endDateItem = endDateItem;
    this.form = form;
    this.quickDatesItem = quickDatesItem;
    this.startDateItem = startDateItem;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderListSettingsFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderListSettingsFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so inflate returns the layout's own root and
    // not the parent. addView below does the attaching, so a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_order_list_settings_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderListSettingsFormBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.end_date_item;
      DateFormItem endDateItem = ViewBindings.findChildViewById(rootView, id);
      if (endDateItem == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.quick_dates_item;
      OptionFormItem quickDatesItem = ViewBindings.findChildViewById(rootView, id);
      if (quickDatesItem == null) {
        break missingId;
      }

      id = R.id.start_date_item;
      DateFormItem startDateItem = ViewBindings.findChildViewById(rootView, id);
      if (startDateItem == null) {
        break missingId;
      }

      // This cast throws ClassCastException if bind is handed a view that is not a ScrollView, for
      // example a child view instead of the layout root.
      return new FragmentOrderListSettingsFormBinding((ScrollView) rootView, endDateItem, form,
          quickDatesItem, startDateItem);
    }
    // id still holds the first id whose lookup failed, and getResourceName turns it into
    // package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
