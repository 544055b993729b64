/*
 * Binds the drawer entry layout, whose root is itself a Form holding an amount field, a
 * close-reason text input, a reasons option and a segmented control. inflate builds the tree from
 * fragment_drawer_entry and hands the root to bind. bind looks up the four children in order and
 * stops at the first missing one to throw NullPointerException with its id. Otherwise it returns a
 * binding whose fields are all non-null.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FinancialFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

@SuppressWarnings("unused")
public final class FragmentDrawerEntryBinding implements ViewBinding {
  @NonNull
  private final Form rootView;

  @NonNull
  public final FinancialFormItem amountFormItem;

  @NonNull
  public final TextInputFormItem closeReasonFormItem;

  /**
   * Same object as rootView, since bind takes it from the root rather than finding it by id. It is
   * public, while rootView stays private behind getRoot.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final OptionFormItem reasonsOptionItem;

  @NonNull
  public final SegmentedControlFormItem segmentedControlItem;

  private FragmentDrawerEntryBinding(@NonNull Form rootView,
      @NonNull FinancialFormItem amountFormItem,
      @NonNull TextInputFormItem closeReasonFormItem, @NonNull Form form,
      @NonNull OptionFormItem reasonsOptionItem,
      @NonNull SegmentedControlFormItem segmentedControlItem) {
    this.rootView = rootView;
    this.amountFormItem = amountFormItem;
    this.closeReasonFormItem = closeReasonFormItem;
    this.form = form;
    this.reasonsOptionItem = reasonsOptionItem;
    this.segmentedControlItem = segmentedControlItem;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDrawerEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDrawerEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the Form root, not parent, comes back for bind. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_drawer_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDrawerEntryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // If amount_form_item is missing, id already holds its value at the break, so the message
      // names it and no later lookup runs.
      id = R.id.amount_form_item;
      FinancialFormItem amountFormItem = ViewBindings.findChildViewById(rootView, id);
      if (amountFormItem == null) {
        break missingId;
      }

      id = R.id.close_reason_form_item;
      TextInputFormItem closeReasonFormItem = ViewBindings.findChildViewById(rootView, id);
      if (closeReasonFormItem == null) {
        break missingId;
      }

      // The root is the form, so there is no lookup or null check here and id is left unchanged. A
      // root that is not a Form throws ClassCastException at this line, before the last two
      // lookups run.
      Form form = (Form) rootView;

      id = R.id.reasons_option_item;
      OptionFormItem reasonsOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (reasonsOptionItem == null) {
        break missingId;
      }

      id = R.id.segmented_control_item;
      SegmentedControlFormItem segmentedControlItem = ViewBindings.findChildViewById(rootView, id);
      if (segmentedControlItem == null) {
        break missingId;
      }

      // Root and form are the same Form instance, so the constructor receives it twice.
      return new FragmentDrawerEntryBinding((Form) rootView, amountFormItem, closeReasonFormItem,
          form, reasonsOptionItem, segmentedControlItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
