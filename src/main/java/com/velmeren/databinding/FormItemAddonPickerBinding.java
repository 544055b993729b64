/*
 * Inflates the addon picker item layout directly into a caller-supplied parent and binds that
 * parent as root. It exposes a title layout and title text, a value text view, an accessory glyph
 * and a delete glyph button. There is no unattached inflate: the parent is required, the layout's
 * views become its children, and bind then finds them by ID within that parent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class FormItemAddonPickerBinding implements ViewBinding {
  /**
   * The field is typed as View because, when built through inflate, it holds the parent passed in
   * rather than a view created by this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final MaterialGlyphButton deleteButton;

  @NonNull
  public final TextView textViewItemValue;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView titleTextView;

  private FormItemAddonPickerBinding(@NonNull View rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull MaterialGlyphButton deleteButton,
      @NonNull TextView textViewItemValue, @NonNull LinearLayout titleLayout,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.deleteButton = deleteButton;
    this.textViewItemValue = textViewItemValue;
    this.titleLayout = titleLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemAddonPickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parameter is annotated NonNull but checked anyway, so a null parent fails immediately
    // with the message parent instead of inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. Its return value is ignored
    // because bind works from parent itself.
    inflater.inflate(R.layout.form_item_addon_picker, parent);
    return bind(parent);
  }

  @NonNull
  public static FormItemAddonPickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      MaterialGlyphButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.textViewItemValue;
      TextView textViewItemValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemValue == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View type is accepted as long as all five
      // children are found beneath it.
      return new FormItemAddonPickerBinding(rootView, accessoryView, deleteButton, textViewItemValue,
          titleLayout, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
