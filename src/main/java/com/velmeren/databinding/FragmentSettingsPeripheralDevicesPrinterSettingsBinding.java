/*
 * Binds the views of the printer settings layout to typed fields, so a screen can reach each form
 * item without doing its own lookups. A caller either uses one of the inflate overloads, which
 * create the view tree and hand it to bind, or calls bind directly on a tree inflated elsewhere.
 * bind looks up all thirty-three child views by resource id. It stops and throws at the first one
 * that is absent, and otherwise passes them all to the private constructor, whose final fields
 * then stay fixed for the life of the binding. The root of the layout must be a ScrollView.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

/**
 * Holds no state beyond the view references. Every reference points into one inflated tree, so a
 * binding is tied to that tree and is not meant to be reused for another.
 */
public final class FragmentSettingsPeripheralDevicesPrinterSettingsBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. It is the same view object that bind received, cast
   * to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Every public field is final and non-null once an instance exists, because bind refuses to
   * build the binding when any of its lookups returns null.
   */
  @NonNull
  public final OptionFormItem cashDrawerOptionItem;

  @NonNull
  public final OptionFormItem categoriesItem;

  @NonNull
  public final SwitchFormItem enableKitchenModeFormItem;

  @NonNull
  public final SwitchFormItem enablePosModeFormItem;

  @NonNull
  public final SwitchFormItem enablePrintQueue;

  @NonNull
  public final SwitchFormItem enablePrinterFormItem;

  @NonNull
  public final SwitchFormItem enableQrCodeModeFormItem;

  @NonNull
  public final SwitchFormItem enableSummaryPrintFormItem;

  /**
   * Found by id below the root like the other fields, unlike the printers binding, where the form
   * is the root itself.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final SwitchFormItem itemsGroupingFormItem;

  @NonNull
  public final SwitchFormItem kitNameFormItem;

  @NonNull
  public final OptionFormItem kitchenCompactModifiersModeOptionItem;

  /**
   * Section titles are plain TextViews rather than form item types, but they are still required,
   * so a layout that drops one fails the whole bind.
   */
  @NonNull
  public final TextView kitchenModeSectionTitle;

  @NonNull
  public final OptionFormItem kitchenReceiptLayoutOptionItem;

  @NonNull
  public final SwitchFormItem kitchenTextModeFormItem;

  @NonNull
  public final NumberInputFormItem labelFontSizeItem;

  @NonNull
  public final SwitchFormItem lineItemsGroupingFormItem;

  @NonNull
  public final OptionFormItem orderSourcesItem;

  @NonNull
  public final OptionFormItem orderTypesItem;

  @NonNull
  public final TextView posModeSectionLabel;

  @NonNull
  public final TextViewFormItem printPropertiesSettingsItem;

  /**
   * Typed as AppCompatButton, so the view with this id in the layout must be that class or a
   * subclass.
   */
  @NonNull
  public final AppCompatButton printSampleReceiptButton;

  @NonNull
  public final TextInputFormItem printerLocationFormItem;

  @NonNull
  public final TextInputFormItem printerNameFormItem;

  @NonNull
  public final TextInputFormItem printerPortNameFormItem;

  @NonNull
  public final NumberInputFormItem printingWidthFormItem;

  @NonNull
  public final NumberInputFormItem qrFontSizeItem;

  @NonNull
  public final TextView qrModeSectionTitle;

  @NonNull
  public final OptionFormItem selectedTags;

  @NonNull
  public final SwitchFormItem setAsDefaultFormItem;

  @NonNull
  public final OptionFormItem summaryPrintMode;

  @NonNull
  public final TextView summaryPrintSectionTitle;

  @NonNull
  public final NumberInputFormItem textSizeMultiplierFormItem;

  /**
   * Private, so instances come only from bind after every view has been found. It stores the
   * references as given and checks nothing itself. Many parameters share a type (twelve are
   * SwitchFormItem), so swapping two arguments in the call from bind would still compile and
   * silently wire the wrong views.
   */
  private FragmentSettingsPeripheralDevicesPrinterSettingsBinding(@NonNull ScrollView rootView,
      @NonNull OptionFormItem cashDrawerOptionItem, @NonNull OptionFormItem categoriesItem,
      @NonNull SwitchFormItem enableKitchenModeFormItem,
      @NonNull SwitchFormItem enablePosModeFormItem, @NonNull SwitchFormItem enablePrintQueue,
      @NonNull SwitchFormItem enablePrinterFormItem,
      @NonNull SwitchFormItem enableQrCodeModeFormItem,
      @NonNull SwitchFormItem enableSummaryPrintFormItem, @NonNull Form form,
      @NonNull SwitchFormItem itemsGroupingFormItem, @NonNull SwitchFormItem kitNameFormItem,
      @NonNull OptionFormItem kitchenCompactModifiersModeOptionItem,
      @NonNull TextView kitchenModeSectionTitle,
      @NonNull OptionFormItem kitchenReceiptLayoutOptionItem,
      @NonNull SwitchFormItem kitchenTextModeFormItem, @NonNull NumberInputFormItem labelFontSizeItem,
      @NonNull SwitchFormItem lineItemsGroupingFormItem, @NonNull OptionFormItem orderSourcesItem,
      @NonNull OptionFormItem orderTypesItem, @NonNull TextView posModeSectionLabel,
      @NonNull TextViewFormItem printPropertiesSettingsItem,
      @NonNull AppCompatButton printSampleReceiptButton,
      @NonNull TextInputFormItem printerLocationFormItem,
      @NonNull TextInputFormItem printerNameFormItem,
      @NonNull TextInputFormItem printerPortNameFormItem,
      @NonNull NumberInputFormItem printingWidthFormItem,
      @NonNull NumberInputFormItem qrFontSizeItem, @NonNull TextView qrModeSectionTitle,
      @NonNull OptionFormItem selectedTags, @NonNull SwitchFormItem setAsDefaultFormItem,
      @NonNull OptionFormItem summaryPrintMode, @NonNull TextView summaryPrintSectionTitle,
      @NonNull NumberInputFormItem textSizeMultiplierFormItem) {
    this.rootView = rootView;
    this.cashDrawerOptionItem = cashDrawerOptionItem;
    this.categoriesItem = categoriesItem;
    this.enableKitchenModeFormItem = enableKitchenModeFormItem;
    this.enablePosModeFormItem = enablePosModeFormItem;
    this.enablePrintQueue = enablePrintQueue;
    this.enablePrinterFormItem = enablePrinterFormItem;
    this.enableQrCodeModeFormItem = enableQrCodeModeFormItem;
    this.enableSummaryPrintFormItem = enableSummaryPrintFormItem;
    this.form = form;
    this.itemsGroupingFormItem = itemsGroupingFormItem;
    this.kitNameFormItem = kitNameFormItem;
    this.kitchenCompactModifiersModeOptionItem = kitchenCompactModifiersModeOptionItem;
    this.kitchenModeSectionTitle = kitchenModeSectionTitle;
    this.kitchenReceiptLayoutOptionItem = kitchenReceiptLayoutOptionItem;
    this.kitchenTextModeFormItem = kitchenTextModeFormItem;
    this.labelFontSizeItem = labelFontSizeItem;
    this.lineItemsGroupingFormItem = lineItemsGroupingFormItem;
    this.orderSourcesItem = orderSourcesItem;
    this.orderTypesItem = orderTypesItem;
    this.posModeSectionLabel = posModeSectionLabel;
    this.printPropertiesSettingsItem = printPropertiesSettingsItem;
    this.printSampleReceiptButton = printSampleReceiptButton;
    this.printerLocationFormItem = printerLocationFormItem;
    this.printerNameFormItem = printerNameFormItem;
    this.printerPortNameFormItem = printerPortNameFormItem;
    this.printingWidthFormItem = printingWidthFormItem;
    this.qrFontSizeItem = qrFontSizeItem;
    this.qrModeSectionTitle = qrModeSectionTitle;
    this.selectedTags = selectedTags;
    this.setAsDefaultFormItem = setAsDefaultFormItem;
    this.summaryPrintMode = summaryPrintMode;
    this.summaryPrintSectionTitle = summaryPrintSectionTitle;
    this.textSizeMultiplierFormItem = textSizeMultiplierFormItem;
  }

  /**
   * Returns the ScrollView at the top of the layout, which a caller adds to the screen or returns
   * as the content view.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * For callers that place the root themselves. With no parent given, the inflater has nothing to
   * generate layout params from, so the root starts without a parent's layout params.
   */
  @NonNull
  public static FragmentSettingsPeripheralDevicesPrinterSettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null.
   */
  @NonNull
  public static FragmentSettingsPeripheralDevicesPrinterSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent. parent is still passed so the root gets layout params generated for that
    // parent's type.
    View root = inflater.inflate(R.layout.fragment_settings_peripheral_devices_printer_settings, parent, false);
    // Attaching is done here by hand. With attachToParent true and a null parent, the call on
    // parent throws a NullPointerException before any binding is made.
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups run after attaching, so if bind throws, the root has already been added to
    // parent.
    return bind(root);
  }

  /**
   * Works on any view tree built from this layout, not only one created by the inflate overloads.
   */
  @NonNull
  public static FragmentSettingsPeripheralDevicesPrinterSettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and reassigned before every lookup, so after a break it
    // still holds the id of the view that was not found. The code after the block turns that id
    // into its message.
    int id;
    // The labeled block gives all lookups one failure exit. Each null result breaks out and skips
    // the return, so one throw site serves all 33 lookups.
    missingId: {
      // Lookups run in this fixed order and stop at the first null, so only the first missing view
      // in this order is reported. For example, if both categories_item and form are absent, the
      // message names categories_item.
      id = R.id.cash_drawer_option_item;
      // findChildViewById searches the descendants of rootView, not just its direct children. The
      // result type comes from the assignment target, so a view with this id but an unrelated
      // class fails here with a ClassCastException instead of the missing-view message.
      OptionFormItem cashDrawerOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (cashDrawerOptionItem == null) {
        break missingId;
      }

      id = R.id.categories_item;
      OptionFormItem categoriesItem = ViewBindings.findChildViewById(rootView, id);
      if (categoriesItem == null) {
        break missingId;
      }

      id = R.id.enable_kitchen_mode_form_item;
      SwitchFormItem enableKitchenModeFormItem = ViewBindings.findChildViewById(rootView, id);
      if (enableKitchenModeFormItem == null) {
        break missingId;
      }

      id = R.id.enable_pos_mode_form_item;
      SwitchFormItem enablePosModeFormItem = ViewBindings.findChildViewById(rootView, id);
      if (enablePosModeFormItem == null) {
        break missingId;
      }

      id = R.id.enable_print_queue;
      SwitchFormItem enablePrintQueue = ViewBindings.findChildViewById(rootView, id);
      if (enablePrintQueue == null) {
        break missingId;
      }

      id = R.id.enable_printer_form_item;
      SwitchFormItem enablePrinterFormItem = ViewBindings.findChildViewById(rootView, id);
      if (enablePrinterFormItem == null) {
        break missingId;
      }

      id = R.id.enable_qr_code_mode_form_item;
      SwitchFormItem enableQrCodeModeFormItem = ViewBindings.findChildViewById(rootView, id);
      if (enableQrCodeModeFormItem == null) {
        break missingId;
      }

      id = R.id.enable_summary_print_form_item;
      SwitchFormItem enableSummaryPrintFormItem = ViewBindings.findChildViewById(rootView, id);
      if (enableSummaryPrintFormItem == null) {
        break missingId;
      }

      // The Form is looked up like any child, so its position in the hierarchy does not matter as
      // long as it lies below the root.
      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.items_grouping_form_item;
      SwitchFormItem itemsGroupingFormItem = ViewBindings.findChildViewById(rootView, id);
      if (itemsGroupingFormItem == null) {
        break missingId;
      }

      id = R.id.kit_name_form_item;
      SwitchFormItem kitNameFormItem = ViewBindings.findChildViewById(rootView, id);
      if (kitNameFormItem == null) {
        break missingId;
      }

      id = R.id.kitchen_compact_modifiers_mode_option_item;
      OptionFormItem kitchenCompactModifiersModeOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (kitchenCompactModifiersModeOptionItem == null) {
        break missingId;
      }

      id = R.id.kitchen_mode_section_title;
      TextView kitchenModeSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (kitchenModeSectionTitle == null) {
        break missingId;
      }

      id = R.id.kitchen_receipt_layout_option_item;
      OptionFormItem kitchenReceiptLayoutOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (kitchenReceiptLayoutOptionItem == null) {
        break missingId;
      }

      id = R.id.kitchen_text_mode_form_item;
      SwitchFormItem kitchenTextModeFormItem = ViewBindings.findChildViewById(rootView, id);
      if (kitchenTextModeFormItem == null) {
        break missingId;
      }

      id = R.id.label_font_size_item;
      NumberInputFormItem labelFontSizeItem = ViewBindings.findChildViewById(rootView, id);
      if (labelFontSizeItem == null) {
        break missingId;
      }

      id = R.id.line_items_grouping_form_item;
      SwitchFormItem lineItemsGroupingFormItem = ViewBindings.findChildViewById(rootView, id);
      if (lineItemsGroupingFormItem == null) {
        break missingId;
      }

      id = R.id.order_sources_item;
      OptionFormItem orderSourcesItem = ViewBindings.findChildViewById(rootView, id);
      if (orderSourcesItem == null) {
        break missingId;
      }

      id = R.id.order_types_item;
      OptionFormItem orderTypesItem = ViewBindings.findChildViewById(rootView, id);
      if (orderTypesItem == null) {
        break missingId;
      }

      id = R.id.pos_mode_section_label;
      TextView posModeSectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (posModeSectionLabel == null) {
        break missingId;
      }

      // This is a TextViewFormItem, a different form item type from the text input items found
      // further down.
      id = R.id.print_properties_settings_item;
      TextViewFormItem printPropertiesSettingsItem = ViewBindings.findChildViewById(rootView, id);
      if (printPropertiesSettingsItem == null) {
        break missingId;
      }

      id = R.id.print_sample_receipt_button;
      AppCompatButton printSampleReceiptButton = ViewBindings.findChildViewById(rootView, id);
      if (printSampleReceiptButton == null) {
        break missingId;
      }

      id = R.id.printer_location_form_item;
      TextInputFormItem printerLocationFormItem = ViewBindings.findChildViewById(rootView, id);
      if (printerLocationFormItem == null) {
        break missingId;
      }

      id = R.id.printer_name_form_item;
      TextInputFormItem printerNameFormItem = ViewBindings.findChildViewById(rootView, id);
      if (printerNameFormItem == null) {
        break missingId;
      }

      id = R.id.printer_port_name_form_item;
      TextInputFormItem printerPortNameFormItem = ViewBindings.findChildViewById(rootView, id);
      if (printerPortNameFormItem == null) {
        break missingId;
      }

      id = R.id.printing_width_form_item;
      NumberInputFormItem printingWidthFormItem = ViewBindings.findChildViewById(rootView, id);
      if (printingWidthFormItem == null) {
        break missingId;
      }

      id = R.id.qr_font_size_item;
      NumberInputFormItem qrFontSizeItem = ViewBindings.findChildViewById(rootView, id);
      if (qrFontSizeItem == null) {
        break missingId;
      }

      id = R.id.qr_mode_section_title;
      TextView qrModeSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (qrModeSectionTitle == null) {
        break missingId;
      }

      id = R.id.selected_tags;
      OptionFormItem selectedTags = ViewBindings.findChildViewById(rootView, id);
      if (selectedTags == null) {
        break missingId;
      }

      id = R.id.set_as_default_form_item;
      SwitchFormItem setAsDefaultFormItem = ViewBindings.findChildViewById(rootView, id);
      if (setAsDefaultFormItem == null) {
        break missingId;
      }

      id = R.id.summary_print_mode;
      OptionFormItem summaryPrintMode = ViewBindings.findChildViewById(rootView, id);
      if (summaryPrintMode == null) {
        break missingId;
      }

      id = R.id.summary_print_section_title;
      TextView summaryPrintSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (summaryPrintSectionTitle == null) {
        break missingId;
      }

      // This is the last lookup. Getting past it means every required view was found.
      id = R.id.text_size_multiplier_form_item;
      NumberInputFormItem textSizeMultiplierFormItem = ViewBindings.findChildViewById(rootView, id);
      if (textSizeMultiplierFormItem == null) {
        break missingId;
      }

      // The cast of rootView to ScrollView happens only here, after every lookup has succeeded, so
      // a root of another class throws a ClassCastException at this point. The argument order
      // mirrors the constructor's parameter list exactly.
      return new FragmentSettingsPeripheralDevicesPrinterSettingsBinding((ScrollView) rootView,
          cashDrawerOptionItem, categoriesItem, enableKitchenModeFormItem, enablePosModeFormItem,
          enablePrintQueue, enablePrinterFormItem, enableQrCodeModeFormItem,
          enableSummaryPrintFormItem, form, itemsGroupingFormItem, kitNameFormItem,
          kitchenCompactModifiersModeOptionItem, kitchenModeSectionTitle,
          kitchenReceiptLayoutOptionItem, kitchenTextModeFormItem, labelFontSizeItem,
          lineItemsGroupingFormItem, orderSourcesItem, orderTypesItem, posModeSectionLabel,
          printPropertiesSettingsItem, printSampleReceiptButton, printerLocationFormItem,
          printerNameFormItem, printerPortNameFormItem, printingWidthFormItem, qrFontSizeItem,
          qrModeSectionTitle, selectedTags, setAsDefaultFormItem, summaryPrintMode,
          summaryPrintSectionTitle, textSizeMultiplierFormItem);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name, so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned for a tree that lacks any required view. The caller gets a
    // NullPointerException carrying the resource name instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
