/*
 * Connects the print properties layout to typed fields. inflate builds the view tree and passes
 * its root to bind. bind finds thirteen required descendants: number inputs, two text form items,
 * two seek bars, a title, an option item and the form itself. It passes them with the root to the
 * private constructor, whose final fields callers then read directly. bind fails fast: the first
 * id it cannot find ends the lookups and raises a NullPointerException carrying that id's resource
 * name. Every returned binding therefore has non-null fields.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

public final class FragmentSettingsPrintPropertiesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextViewFormItem darknessCoefficientItem;

  @NonNull
  public final SeekBar darknessCoefficientSeekBar;

  @NonNull
  public final NumberInputFormItem errorJobDelayFormItem;

  @NonNull
  public final Form form;

  @NonNull
  public final TextViewFormItem imageBufferSizeItem;

  @NonNull
  public final SeekBar imageBufferSizeSeekBar;

  @NonNull
  public final NumberInputFormItem initPrintingTimeFormItem;

  @NonNull
  public final TextView lengthDivisorTitle;

  @NonNull
  public final NumberInputFormItem printerRetryDelayFormItem;

  @NonNull
  public final NumberInputFormItem receiptLengthDivisorFormItem;

  @NonNull
  public final NumberInputFormItem receiptPrintingTimeFormItem;

  @NonNull
  public final NumberInputFormItem successJobDelayFormItem;

  @NonNull
  public final OptionFormItem typeFaceOptionItem;

  private FragmentSettingsPrintPropertiesBinding(@NonNull ScrollView rootView,
      @NonNull TextViewFormItem darknessCoefficientItem,
      @NonNull SeekBar darknessCoefficientSeekBar,
      @NonNull NumberInputFormItem errorJobDelayFormItem, @NonNull Form form,
      @NonNull TextViewFormItem imageBufferSizeItem, @NonNull SeekBar imageBufferSizeSeekBar,
      @NonNull NumberInputFormItem initPrintingTimeFormItem, @NonNull TextView lengthDivisorTitle,
      @NonNull NumberInputFormItem printerRetryDelayFormItem,
      @NonNull NumberInputFormItem receiptLengthDivisorFormItem,
      @NonNull NumberInputFormItem receiptPrintingTimeFormItem,
      @NonNull NumberInputFormItem successJobDelayFormItem,
      @NonNull OptionFormItem typeFaceOptionItem) {
    this.rootView = rootView;
    this.darknessCoefficientItem = darknessCoefficientItem;
    this.darknessCoefficientSeekBar = darknessCoefficientSeekBar;
    this.errorJobDelayFormItem = errorJobDelayFormItem;
    this.form = form;
    this.imageBufferSizeItem = imageBufferSizeItem;
    this.imageBufferSizeSeekBar = imageBufferSizeSeekBar;
    this.initPrintingTimeFormItem = initPrintingTimeFormItem;
    this.lengthDivisorTitle = lengthDivisorTitle;
    this.printerRetryDelayFormItem = printerRetryDelayFormItem;
    this.receiptLengthDivisorFormItem = receiptLengthDivisorFormItem;
    this.receiptPrintingTimeFormItem = receiptPrintingTimeFormItem;
    this.successJobDelayFormItem = successJobDelayFormItem;
    this.typeFaceOptionItem = typeFaceOptionItem;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsPrintPropertiesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root has no container layout params
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsPrintPropertiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the returned View is always the layout root
    // itself. It is not the parent, which is what bind needs to receive.
    View root = inflater.inflate(R.layout.fragment_settings_print_properties, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent makes this call throw NullPointerException,
      // because parent is dereferenced without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsPrintPropertiesBinding bind(@NonNull View rootView) {
    // Updated before each lookup. When the block is left early, this value is the id whose
    // resource name goes into the error.
    int id;
    // The labelled block acts as a single exit for every failed lookup. A break from any check
    // skips the constructor call and goes straight to the throw below.
    missingId: {
      id = R.id.darkness_coefficient_item;
      // findChildViewById returns a generic View type, so the assignment casts it. An id present
      // but bound to some other widget class raises ClassCastException here, not the missing-view
      // error.
      TextViewFormItem darknessCoefficientItem = ViewBindings.findChildViewById(rootView, id);
      if (darknessCoefficientItem == null) {
        break missingId;
      }

      // The seek bars are looked up separately from the text form items, and each needs its own id
      // in the layout. Removing either one from the layout makes bind fail.
      id = R.id.darkness_coefficient_seek_bar;
      SeekBar darknessCoefficientSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (darknessCoefficientSeekBar == null) {
        break missingId;
      }

      id = R.id.error_job_delay_form_item;
      NumberInputFormItem errorJobDelayFormItem = ViewBindings.findChildViewById(rootView, id);
      if (errorJobDelayFormItem == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.image_buffer_size_item;
      TextViewFormItem imageBufferSizeItem = ViewBindings.findChildViewById(rootView, id);
      if (imageBufferSizeItem == null) {
        break missingId;
      }

      id = R.id.image_buffer_size_seek_bar;
      SeekBar imageBufferSizeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (imageBufferSizeSeekBar == null) {
        break missingId;
      }

      id = R.id.init_printing_time_form_item;
      NumberInputFormItem initPrintingTimeFormItem = ViewBindings.findChildViewById(rootView, id);
      if (initPrintingTimeFormItem == null) {
        break missingId;
      }

      id = R.id.length_divisor_title;
      TextView lengthDivisorTitle = ViewBindings.findChildViewById(rootView, id);
      if (lengthDivisorTitle == null) {
        break missingId;
      }

      id = R.id.printer_retry_delay_form_item;
      NumberInputFormItem printerRetryDelayFormItem = ViewBindings.findChildViewById(rootView, id);
      if (printerRetryDelayFormItem == null) {
        break missingId;
      }

      id = R.id.receipt_length_divisor_form_item;
      NumberInputFormItem receiptLengthDivisorFormItem = ViewBindings.findChildViewById(rootView, id);
      if (receiptLengthDivisorFormItem == null) {
        break missingId;
      }

      id = R.id.receipt_printing_time_form_item;
      NumberInputFormItem receiptPrintingTimeFormItem = ViewBindings.findChildViewById(rootView, id);
      if (receiptPrintingTimeFormItem == null) {
        break missingId;
      }

      id = R.id.success_job_delay_form_item;
      NumberInputFormItem successJobDelayFormItem = ViewBindings.findChildViewById(rootView, id);
      if (successJobDelayFormItem == null) {
        break missingId;
      }

      id = R.id.type_face_option_item;
      OptionFormItem typeFaceOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (typeFaceOptionItem == null) {
        break missingId;
      }

      // The ScrollView cast happens only once all thirteen lookups succeed. A root of another type
      // surfaces here as ClassCastException.
      return new FragmentSettingsPrintPropertiesBinding((ScrollView) rootView,
          darknessCoefficientItem, darknessCoefficientSeekBar, errorJobDelayFormItem, form,
          imageBufferSizeItem, imageBufferSizeSeekBar, initPrintingTimeFormItem,
          lengthDivisorTitle, printerRetryDelayFormItem, receiptLengthDivisorFormItem,
          receiptPrintingTimeFormItem, successJobDelayFormItem, typeFaceOptionItem);
    }
    // Only reached after a break, when id holds a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown message joins a fixed prefix with the resource name. For example, if the type
    // face option were missing, the message would end with that entry's name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
