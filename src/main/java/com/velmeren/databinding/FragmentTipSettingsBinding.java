/*
 * Inflates or wraps the tip settings layout and returns typed references to its LinearLayout root,
 * a Form and four TipLevelFormItems, one per numbered level. bind finds all five by id under the
 * root in a fixed order and throws an exception naming the first one it cannot find. Unlike the
 * time-slot binding, the Form here is a child view found by id, not the root.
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
import com.velmeren.UI.Shared.Forms.Specific.TipLevelFormItem;

public final class FragmentTipSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike the root in FragmentTimeSlotBinding, this Form is a separate child of the LinearLayout
   * root, looked up by its own id.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final TipLevelFormItem level1NumberItem;

  @NonNull
  public final TipLevelFormItem level2NumberItem;

  @NonNull
  public final TipLevelFormItem level3NumberItem;

  @NonNull
  public final TipLevelFormItem level4NumberItem;

  private FragmentTipSettingsBinding(@NonNull LinearLayout rootView, @NonNull Form form,
      @NonNull TipLevelFormItem level1NumberItem, @NonNull TipLevelFormItem level2NumberItem,
      @NonNull TipLevelFormItem level3NumberItem, @NonNull TipLevelFormItem level4NumberItem) {
    this.rootView = rootView;
    this.form = form;
    this.level1NumberItem = level1NumberItem;
    this.level2NumberItem = level2NumberItem;
    this.level3NumberItem = level3NumberItem;
    this.level4NumberItem = level4NumberItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTipSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTipSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params, and addView runs only when attachToParent
    // is true, which also requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_tip_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTipSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order is form, then levels 1 to 4. The first null result breaks out with id naming that
    // view, so if level 3 and level 4 were both missing, the message would name level3NumberItem.
    missingId: {
      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.level1NumberItem;
      TipLevelFormItem level1NumberItem = ViewBindings.findChildViewById(rootView, id);
      if (level1NumberItem == null) {
        break missingId;
      }

      id = R.id.level2NumberItem;
      TipLevelFormItem level2NumberItem = ViewBindings.findChildViewById(rootView, id);
      if (level2NumberItem == null) {
        break missingId;
      }

      id = R.id.level3NumberItem;
      TipLevelFormItem level3NumberItem = ViewBindings.findChildViewById(rootView, id);
      if (level3NumberItem == null) {
        break missingId;
      }

      id = R.id.level4NumberItem;
      TipLevelFormItem level4NumberItem = ViewBindings.findChildViewById(rootView, id);
      if (level4NumberItem == null) {
        break missingId;
      }

      // Runs only after all five lookups succeed, and it assumes a LinearLayout root, otherwise it
      // throws ClassCastException.
      return new FragmentTipSettingsBinding((LinearLayout) rootView, form, level1NumberItem,
          level2NumberItem, level3NumberItem, level4NumberItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
