/*
 * Binds the selfcheckout_item_of_order layout, a RelativeLayout row with a delete button, a
 * product name, an extended description, a total and a camera operation view. inflate builds the
 * view tree and passes it to bind. bind looks up each child by id in a fixed order. It either
 * returns a binding holding all of them or throws with the name of the first id it could not find.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class SelfcheckoutItemOfOrderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialGlyphButton deleteButton;

  @NonNull
  public final TextView extendedDescriptionTextView;

  /**
   * Typed as plain View, so any kind of view with the itemCameraOperationView id passes the
   * lookup.
   */
  @NonNull
  public final View itemCameraOperationView;

  /**
   * This is the same object as the root, exposed under its own field as well as through getRoot.
   */
  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final TextView productNameTextView;

  @NonNull
  public final TextView totalTextView;

  private SelfcheckoutItemOfOrderBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialGlyphButton deleteButton, @NonNull TextView extendedDescriptionTextView,
      @NonNull View itemCameraOperationView, @NonNull RelativeLayout itemLayout,
      @NonNull TextView productNameTextView, @NonNull TextView totalTextView) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.extendedDescriptionTextView = extendedDescriptionTextView;
    this.itemCameraOperationView = itemCameraOperationView;
    this.itemLayout = itemLayout;
    this.productNameTextView = productNameTextView;
    this.totalTextView = totalTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelfcheckoutItemOfOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelfcheckoutItemOfOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, and the binding decides whether to attach it. With
    // attachToParent true, the view is added before bind runs, so it stays in parent even if bind
    // then throws.
    View root = inflater.inflate(R.layout.selfcheckout_item_of_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelfcheckoutItemOfOrderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the last id tried, so after a break it names the view that was absent. For
    // example, a layout without totalTextView passes the first four lookups and leaves the block
    // with id set to R.id.totalTextView.
    missingId: {
      id = R.id.deleteButton;
      MaterialGlyphButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.extendedDescriptionTextView;
      TextView extendedDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (extendedDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.itemCameraOperationView;
      View itemCameraOperationView = ViewBindings.findChildViewById(rootView, id);
      if (itemCameraOperationView == null) {
        break missingId;
      }

      // The item layout is the root itself, and the child search does not match the root, so the
      // root is cast here instead of looked up. A root that is not a RelativeLayout throws
      // ClassCastException at this point.
      RelativeLayout itemLayout = (RelativeLayout) rootView;

      id = R.id.productNameTextView;
      TextView productNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (productNameTextView == null) {
        break missingId;
      }

      id = R.id.totalTextView;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      return new SelfcheckoutItemOfOrderBinding((RelativeLayout) rootView, deleteButton,
          extendedDescriptionTextView, itemCameraOperationView, itemLayout, productNameTextView,
          totalTextView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // reads as a layout id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
