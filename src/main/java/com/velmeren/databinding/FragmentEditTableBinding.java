/*
 * Binds the table-editing layout, a LinearLayout root holding a delete button, a name field and a
 * capacity field, to typed references. inflate creates the layout, optionally attaches it, and
 * then calls bind, which finds the three children by id in a fixed order and throws, naming the
 * first one missing.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class FragmentEditTableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton deleteButton;

  @NonNull
  public final TextInputFormItem nameFormItem;

  @NonNull
  public final QuantityFormItem tableCapacity;

  /**
   * Private, so every instance comes from bind with all three views already confirmed present.
   */
  private FragmentEditTableBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton deleteButton, @NonNull TextInputFormItem nameFormItem,
      @NonNull QuantityFormItem tableCapacity) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.nameFormItem = nameFormItem;
    this.tableCapacity = tableCapacity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, using the parent only for layout params; when attachToParent is true the
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.fragment_edit_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditTableBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block with id left at the failing view's id; for example, a
    // layout lacking table_capacity reports R.id.table_capacity after the first two lookups
    // succeed.
    missingId: {
      id = R.id.delete_button;
      AppCompatButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.name_form_item;
      TextInputFormItem nameFormItem = ViewBindings.findChildViewById(rootView, id);
      if (nameFormItem == null) {
        break missingId;
      }

      id = R.id.table_capacity;
      QuantityFormItem tableCapacity = ViewBindings.findChildViewById(rootView, id);
      if (tableCapacity == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; any other root type throws a ClassCastException
      // after all the lookups have passed.
      return new FragmentEditTableBinding((LinearLayout) rootView, deleteButton, nameFormItem,
          tableCapacity);
    }
    // Turns the numeric id into its resource name for the exception message, so the missing view
    // can be located in the layout by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
