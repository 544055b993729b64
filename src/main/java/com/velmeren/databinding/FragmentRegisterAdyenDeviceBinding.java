/*
 * Binds the device registration layout to typed fields. The LinearLayout root holds a QR-code
 * guide ConstraintLayout, barcode and QR-code image views with title text views, two description
 * text views, a connection-type SegmentedControlFormItem inside its own LinearLayout container,
 * and a ScannerSearchBar. Either inflate overload produces the tree and passes it to bind. bind
 * resolves the ten child views in a fixed order and constructs the binding only when all are
 * found. The result holds nothing beyond these final references, captured once from the tree that
 * bind received.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ScannerSearchBar;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;

public final class FragmentRegisterAdyenDeviceBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout adyenQrCodeGuideContainer;

  @NonNull
  public final ImageView barcodeImageView;

  @NonNull
  public final TextView barcodeTitleTextView;

  @NonNull
  public final LinearLayout connectionTypeContainer;

  @NonNull
  public final SegmentedControlFormItem connectionTypeItem;

  /**
   * The field is typed as ScannerSearchBar, which is the class bind expects to find under
   * R.id.edit_text.
   */
  @NonNull
  public final ScannerSearchBar editText;

  @NonNull
  public final TextView qrCodeDescrTextView;

  @NonNull
  public final ImageView qrCodeImageView;

  @NonNull
  public final TextView qrCodeTitleTextView;

  @NonNull
  public final TextView scannerDescrTextView;

  /**
   * Private, so a binding exists only after bind has found all ten views and the root.
   */
  private FragmentRegisterAdyenDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout adyenQrCodeGuideContainer, @NonNull ImageView barcodeImageView,
      @NonNull TextView barcodeTitleTextView, @NonNull LinearLayout connectionTypeContainer,
      @NonNull SegmentedControlFormItem connectionTypeItem, @NonNull ScannerSearchBar editText,
      @NonNull TextView qrCodeDescrTextView, @NonNull ImageView qrCodeImageView,
      @NonNull TextView qrCodeTitleTextView, @NonNull TextView scannerDescrTextView) {
    this.rootView = rootView;
    this.adyenQrCodeGuideContainer = adyenQrCodeGuideContainer;
    this.barcodeImageView = barcodeImageView;
    this.barcodeTitleTextView = barcodeTitleTextView;
    this.connectionTypeContainer = connectionTypeContainer;
    this.connectionTypeItem = connectionTypeItem;
    this.editText = editText;
    this.qrCodeDescrTextView = qrCodeDescrTextView;
    this.qrCodeImageView = qrCodeImageView;
    this.qrCodeTitleTextView = qrCodeTitleTextView;
    this.scannerDescrTextView = scannerDescrTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterAdyenDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterAdyenDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. The parent only provides layout params, and adding
    // happens below when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_register_adyen_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterAdyenDeviceBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so that a break leaves the missing one in id.
    int id;
    missingId: {
      // Lookups follow the field order, from the guide container through to
      // scanner_descr_text_view. Example: a layout with the first five views but no edit_text
      // breaks at that lookup, and the last four are never searched.
      id = R.id.adyen_qr_code_guide_container;
      ConstraintLayout adyenQrCodeGuideContainer = ViewBindings.findChildViewById(rootView, id);
      if (adyenQrCodeGuideContainer == null) {
        break missingId;
      }

      id = R.id.barcode_image_view;
      ImageView barcodeImageView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeImageView == null) {
        break missingId;
      }

      id = R.id.barcode_title_text_view;
      TextView barcodeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTitleTextView == null) {
        break missingId;
      }

      id = R.id.connection_type_container;
      LinearLayout connectionTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectionTypeContainer == null) {
        break missingId;
      }

      id = R.id.connection_type_item;
      SegmentedControlFormItem connectionTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (connectionTypeItem == null) {
        break missingId;
      }

      id = R.id.edit_text;
      ScannerSearchBar editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.qr_code_descr_text_view;
      TextView qrCodeDescrTextView = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeDescrTextView == null) {
        break missingId;
      }

      id = R.id.qr_code_image_view;
      ImageView qrCodeImageView = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImageView == null) {
        break missingId;
      }

      id = R.id.qr_code_title_text_view;
      TextView qrCodeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeTitleTextView == null) {
        break missingId;
      }

      id = R.id.scanner_descr_text_view;
      TextView scannerDescrTextView = ViewBindings.findChildViewById(rootView, id);
      if (scannerDescrTextView == null) {
        break missingId;
      }

      // Every lookup succeeded. The cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new FragmentRegisterAdyenDeviceBinding((LinearLayout) rootView,
          adyenQrCodeGuideContainer, barcodeImageView, barcodeTitleTextView, connectionTypeContainer,
          connectionTypeItem, editText, qrCodeDescrTextView, qrCodeImageView, qrCodeTitleTextView,
          scannerDescrTextView);
    }
    // The message names the first absent view, resolved from its numeric ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
