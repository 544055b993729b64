/*
 * Ties the views of the fragment_settings_peripheral_devices_kitchen_device_settings layout to
 * typed public fields, so callers reach each form control without looking it up themselves.
 * Callers start with one of the two inflate methods, or with bind on a view they already have.
 * Inflate creates the hierarchy and hands its root to bind. Bind looks up every required child by
 * id in a fixed order, stops at the first one that is absent and throws. Otherwise it passes all
 * the views, with the root cast to ScrollView, to the private constructor, and the resulting
 * object holds only final references.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

/**
 * The Kitchen Device Fragment Binding class
 */
public final class FragmentSettingsPeripheralDevicesKitchenDeviceSettingsBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy, kept private and exposed only through getRoot. Bind casts the
   * passed view to ScrollView, so a layout whose root is another type fails there with
   * ClassCastException, and only after every child lookup has succeeded.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field below refers to a view found by bind. None can be null, because bind throws
   * instead of building an object when any lookup returns null. The references are final, so a
   * view replaced in the hierarchy later is not reflected here.
   */
  @NonNull
  public final TextView appearanceLabel;

  @NonNull
  public final SwitchFormItem autoBumpVoidedOrdersItem;

  @NonNull
  public final TextView behaviorLabel;

  @NonNull
  public final SwitchFormItem breakLongOrdersItem;

  @NonNull
  public final SwitchFormItem bumpOnSelectionItem;

  @NonNull
  public final NumberInputFormItem bumpOrdersAfterItem;

  @NonNull
  public final SwitchFormItem bumpbarFormItem;

  @NonNull
  public final OptionFormItem categoriesItem;

  @NonNull
  public final SwitchFormItem colorCodingItem;

  @NonNull
  public final SwitchFormItem compareItemsByDescription;

  @NonNull
  public final NumberInputFormItem completionThresholdItem;

  @NonNull
  public final TextViewFormItem deviceIpAddress;

  @NonNull
  public final TextInputFormItem deviceLocationFormItem;

  @NonNull
  public final TextInputFormItem deviceNameFormItem;

  @NonNull
  public final SwitchFormItem enableDeviceFormItem;

  @NonNull
  public final SwitchFormItem expeditorModeItem;

  @NonNull
  public final Form form;

  /**
   * gridColumns and gridRows share one type and are told apart only by their ids,
   * R.id.grid_columns and R.id.grid_rows. Swapping those ids in the layout would swap the two
   * fields without any error.
   */
  @NonNull
  public final StepperNumberInputFromItem gridColumns;

  @NonNull
  public final StepperNumberInputFromItem gridRows;

  @NonNull
  public final NumberInputFormItem itemsFontSizeItem;

  @NonNull
  public final OptionFormItem layoutModeItem;

  @NonNull
  public final NumberInputFormItem modifiersFontSizeItem;

  @NonNull
  public final OptionFormItem orderSoundTypeItem;

  @NonNull
  public final OptionFormItem orderSoundVolumeItem;

  @NonNull
  public final OptionFormItem orderSourcesItem;

  @NonNull
  public final OptionFormItem orderTypesItem;

  @NonNull
  public final OptionFormItem orientationItem;

  @NonNull
  public final SwitchFormItem processOrderByTouchItem;

  @NonNull
  public final OptionFormItem queuePositionItem;

  @NonNull
  public final OptionFormItem selectRoleItem;

  @NonNull
  public final SwitchFormItem showCheckboxPerItem;

  @NonNull
  public final SwitchFormItem showCompleteButton;

  @NonNull
  public final SwitchFormItem showSummaryItem;

  @NonNull
  public final OptionFormItem sortOptionsItem;

  @NonNull
  public final NumberInputFormItem summaryCountFontSizeItem;

  @NonNull
  public final SwitchFormItem summarySectionEnabledItem;

  @NonNull
  public final TextView summarySectionLabel;

  @NonNull
  public final OptionFormItem summarySectionTagsItem;

  @NonNull
  public final OptionFormItem themeItem;

  @NonNull
  public final SwitchFormItem useProductionItemsForSummaryItem;

  /**
   * Private, so instances come only from bind, which makes sure every argument is non-null. The
   * parameter order must match the argument list in bind exactly, since many neighbouring
   * parameters share a type and a swap would still compile.
   */
  private FragmentSettingsPeripheralDevicesKitchenDeviceSettingsBinding(@NonNull ScrollView rootView,
      @NonNull TextView appearanceLabel, @NonNull SwitchFormItem autoBumpVoidedOrdersItem,
      @NonNull TextView behaviorLabel, @NonNull SwitchFormItem breakLongOrdersItem,
      @NonNull SwitchFormItem bumpOnSelectionItem, @NonNull NumberInputFormItem bumpOrdersAfterItem,
      @NonNull SwitchFormItem bumpbarFormItem, @NonNull OptionFormItem categoriesItem,
      @NonNull SwitchFormItem colorCodingItem, @NonNull SwitchFormItem compareItemsByDescription,
      @NonNull NumberInputFormItem completionThresholdItem,
      @NonNull TextViewFormItem deviceIpAddress, @NonNull TextInputFormItem deviceLocationFormItem,
      @NonNull TextInputFormItem deviceNameFormItem, @NonNull SwitchFormItem enableDeviceFormItem,
      @NonNull SwitchFormItem expeditorModeItem, @NonNull Form form,
      @NonNull StepperNumberInputFromItem gridColumns, @NonNull StepperNumberInputFromItem gridRows,
      @NonNull NumberInputFormItem itemsFontSizeItem, @NonNull OptionFormItem layoutModeItem,
      @NonNull NumberInputFormItem modifiersFontSizeItem,
      @NonNull OptionFormItem orderSoundTypeItem, @NonNull OptionFormItem orderSoundVolumeItem,
      @NonNull OptionFormItem orderSourcesItem, @NonNull OptionFormItem orderTypesItem,
      @NonNull OptionFormItem orientationItem, @NonNull SwitchFormItem processOrderByTouchItem,
      @NonNull OptionFormItem queuePositionItem, @NonNull OptionFormItem selectRoleItem,
      @NonNull SwitchFormItem showCheckboxPerItem, @NonNull SwitchFormItem showCompleteButton,
      @NonNull SwitchFormItem showSummaryItem, @NonNull OptionFormItem sortOptionsItem,
      @NonNull NumberInputFormItem summaryCountFontSizeItem,
      @NonNull SwitchFormItem summarySectionEnabledItem, @NonNull TextView summarySectionLabel,
      @NonNull OptionFormItem summarySectionTagsItem, @NonNull OptionFormItem themeItem,
      @NonNull SwitchFormItem useProductionItemsForSummaryItem) {
    // Plain assignment of each reference: nothing is checked or wired to listeners here, and the
    // views stay part of the hierarchy they came from.
    this.rootView = rootView;
    this.appearanceLabel = appearanceLabel;
    this.autoBumpVoidedOrdersItem = autoBumpVoidedOrdersItem;
    this.behaviorLabel = behaviorLabel;
    this.breakLongOrdersItem = breakLongOrdersItem;
    this.bumpOnSelectionItem = bumpOnSelectionItem;
    this.bumpOrdersAfterItem = bumpOrdersAfterItem;
    this.bumpbarFormItem = bumpbarFormItem;
    this.categoriesItem = categoriesItem;
    this.colorCodingItem = colorCodingItem;
    this.compareItemsByDescription = compareItemsByDescription;
    this.completionThresholdItem = completionThresholdItem;
    this.deviceIpAddress = deviceIpAddress;
    this.deviceLocationFormItem = deviceLocationFormItem;
    this.deviceNameFormItem = deviceNameFormItem;
    this.enableDeviceFormItem = enableDeviceFormItem;
    this.expeditorModeItem = expeditorModeItem;
    this.form = form;
    this.gridColumns = gridColumns;
    this.gridRows = gridRows;
    this.itemsFontSizeItem = itemsFontSizeItem;
    this.layoutModeItem = layoutModeItem;
    this.modifiersFontSizeItem = modifiersFontSizeItem;
    this.orderSoundTypeItem = orderSoundTypeItem;
    this.orderSoundVolumeItem = orderSoundVolumeItem;
    this.orderSourcesItem = orderSourcesItem;
    this.orderTypesItem = orderTypesItem;
    this.orientationItem = orientationItem;
    this.processOrderByTouchItem = processOrderByTouchItem;
    this.queuePositionItem = queuePositionItem;
    this.selectRoleItem = selectRoleItem;
    this.showCheckboxPerItem = showCheckboxPerItem;
    this.showCompleteButton = showCompleteButton;
    this.showSummaryItem = showSummaryItem;
    this.sortOptionsItem = sortOptionsItem;
    this.summaryCountFontSizeItem = summaryCountFontSizeItem;
    this.summarySectionEnabledItem = summarySectionEnabledItem;
    this.summarySectionLabel = summarySectionLabel;
    this.summarySectionTagsItem = summarySectionTagsItem;
    this.themeItem = themeItem;
    this.useProductionItemsForSummaryItem = useProductionItemsForSummaryItem;
  }

  /**
   * Returns the same ScrollView on every call; it is the view a caller places on screen or in a
   * container.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater ignores the root's layout_ attributes and the caller
   * must attach the returned root somewhere itself.
   */
  @NonNull
  public static FragmentSettingsPeripheralDevicesKitchenDeviceSettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because parent.addView is
   * called on it directly. When a parent is passed with attachToParent false, the inflater uses it
   * only to build the root's layout parameters.
   */
  @NonNull
  public static FragmentSettingsPeripheralDevicesKitchenDeviceSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so the inflater returns the layout's own root
    // rather than parent. Attaching is done separately below, which keeps root pointing at the
    // ScrollView that bind expects.
    View root = inflater.inflate(R.layout.fragment_settings_peripheral_devices_kitchen_device_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Bind runs after any addView. So when a lookup fails, the root has already been added to
    // parent before the exception propagates.
    return bind(root);
  }

  /**
   * Works on any root of this layout, whether it came from inflate or was inflated elsewhere. Each
   * required id must be found or a NullPointerException is thrown, and the view itself must be a
   * ScrollView.
   */
  @NonNull
  public static FragmentSettingsPeripheralDevicesKitchenDeviceSettingsBinding bind(
      @NonNull View rootView) {
    // Holds the id being looked up. It is declared outside the labeled block so that after a break
    // it still names the view that was not found.
    int id;
    // Labeled block used as a single exit for all failures: each null check breaks out here
    // instead of throwing on its own, so the error message is built in one place after the block.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. For example, if both
      // appearance_label and theme_item were absent, only appearance_label would be reported.
      id = R.id.appearance_label;
      // findChildViewById returns null rather than throwing when no view with this id is found,
      // and the check below relies on that. Assigning the result to a TextView variable also casts
      // it, so a view of another type under this id throws ClassCastException instead of being
      // reported as missing.
      TextView appearanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (appearanceLabel == null) {
        break missingId;
      }

      id = R.id.auto_bump_voided_orders_item;
      SwitchFormItem autoBumpVoidedOrdersItem = ViewBindings.findChildViewById(rootView, id);
      if (autoBumpVoidedOrdersItem == null) {
        break missingId;
      }

      id = R.id.behavior_label;
      TextView behaviorLabel = ViewBindings.findChildViewById(rootView, id);
      if (behaviorLabel == null) {
        break missingId;
      }

      id = R.id.break_long_orders_item;
      SwitchFormItem breakLongOrdersItem = ViewBindings.findChildViewById(rootView, id);
      if (breakLongOrdersItem == null) {
        break missingId;
      }

      id = R.id.bump_on_selection_item;
      SwitchFormItem bumpOnSelectionItem = ViewBindings.findChildViewById(rootView, id);
      if (bumpOnSelectionItem == null) {
        break missingId;
      }

      // The id resource is bump_orders_after_Item, with a capital I. The lookup uses it exactly as
      // written, so the layout must declare the same spelling or this view counts as missing.
      id = R.id.bump_orders_after_Item;
      NumberInputFormItem bumpOrdersAfterItem = ViewBindings.findChildViewById(rootView, id);
      if (bumpOrdersAfterItem == null) {
        break missingId;
      }

      id = R.id.bumpbar_form_item;
      SwitchFormItem bumpbarFormItem = ViewBindings.findChildViewById(rootView, id);
      if (bumpbarFormItem == null) {
        break missingId;
      }

      id = R.id.categories_item;
      OptionFormItem categoriesItem = ViewBindings.findChildViewById(rootView, id);
      if (categoriesItem == null) {
        break missingId;
      }

      id = R.id.color_coding_item;
      SwitchFormItem colorCodingItem = ViewBindings.findChildViewById(rootView, id);
      if (colorCodingItem == null) {
        break missingId;
      }

      id = R.id.compare_items_by_description;
      SwitchFormItem compareItemsByDescription = ViewBindings.findChildViewById(rootView, id);
      if (compareItemsByDescription == null) {
        break missingId;
      }

      id = R.id.completion_threshold_item;
      NumberInputFormItem completionThresholdItem = ViewBindings.findChildViewById(rootView, id);
      if (completionThresholdItem == null) {
        break missingId;
      }

      id = R.id.device_ip_address;
      TextViewFormItem deviceIpAddress = ViewBindings.findChildViewById(rootView, id);
      if (deviceIpAddress == null) {
        break missingId;
      }

      id = R.id.device_location_form_item;
      TextInputFormItem deviceLocationFormItem = ViewBindings.findChildViewById(rootView, id);
      if (deviceLocationFormItem == null) {
        break missingId;
      }

      id = R.id.device_name_form_item;
      TextInputFormItem deviceNameFormItem = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameFormItem == null) {
        break missingId;
      }

      id = R.id.enable_device_form_item;
      SwitchFormItem enableDeviceFormItem = ViewBindings.findChildViewById(rootView, id);
      if (enableDeviceFormItem == null) {
        break missingId;
      }

      id = R.id.expeditor_mode_item;
      SwitchFormItem expeditorModeItem = ViewBindings.findChildViewById(rootView, id);
      if (expeditorModeItem == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.grid_columns;
      StepperNumberInputFromItem gridColumns = ViewBindings.findChildViewById(rootView, id);
      if (gridColumns == null) {
        break missingId;
      }

      id = R.id.grid_rows;
      StepperNumberInputFromItem gridRows = ViewBindings.findChildViewById(rootView, id);
      if (gridRows == null) {
        break missingId;
      }

      id = R.id.items_font_size_item;
      NumberInputFormItem itemsFontSizeItem = ViewBindings.findChildViewById(rootView, id);
      if (itemsFontSizeItem == null) {
        break missingId;
      }

      id = R.id.layout_mode_item;
      OptionFormItem layoutModeItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutModeItem == null) {
        break missingId;
      }

      id = R.id.modifiers_font_size_item;
      NumberInputFormItem modifiersFontSizeItem = ViewBindings.findChildViewById(rootView, id);
      if (modifiersFontSizeItem == null) {
        break missingId;
      }

      id = R.id.order_sound_type_item;
      OptionFormItem orderSoundTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (orderSoundTypeItem == null) {
        break missingId;
      }

      id = R.id.order_sound_volume_item;
      OptionFormItem orderSoundVolumeItem = ViewBindings.findChildViewById(rootView, id);
      if (orderSoundVolumeItem == null) {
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

      id = R.id.orientation_item;
      OptionFormItem orientationItem = ViewBindings.findChildViewById(rootView, id);
      if (orientationItem == null) {
        break missingId;
      }

      id = R.id.process_order_by_touch_item;
      SwitchFormItem processOrderByTouchItem = ViewBindings.findChildViewById(rootView, id);
      if (processOrderByTouchItem == null) {
        break missingId;
      }

      id = R.id.queue_position_item;
      OptionFormItem queuePositionItem = ViewBindings.findChildViewById(rootView, id);
      if (queuePositionItem == null) {
        break missingId;
      }

      id = R.id.select_role_item;
      OptionFormItem selectRoleItem = ViewBindings.findChildViewById(rootView, id);
      if (selectRoleItem == null) {
        break missingId;
      }

      id = R.id.show_checkbox_per_item;
      SwitchFormItem showCheckboxPerItem = ViewBindings.findChildViewById(rootView, id);
      if (showCheckboxPerItem == null) {
        break missingId;
      }

      id = R.id.show_complete_button;
      SwitchFormItem showCompleteButton = ViewBindings.findChildViewById(rootView, id);
      if (showCompleteButton == null) {
        break missingId;
      }

      id = R.id.show_summary_item;
      SwitchFormItem showSummaryItem = ViewBindings.findChildViewById(rootView, id);
      if (showSummaryItem == null) {
        break missingId;
      }

      id = R.id.sort_options_item;
      OptionFormItem sortOptionsItem = ViewBindings.findChildViewById(rootView, id);
      if (sortOptionsItem == null) {
        break missingId;
      }

      id = R.id.summary_count_font_size_item;
      NumberInputFormItem summaryCountFontSizeItem = ViewBindings.findChildViewById(rootView, id);
      if (summaryCountFontSizeItem == null) {
        break missingId;
      }

      id = R.id.summary_section_enabled_item;
      SwitchFormItem summarySectionEnabledItem = ViewBindings.findChildViewById(rootView, id);
      if (summarySectionEnabledItem == null) {
        break missingId;
      }

      id = R.id.summary_section_label;
      TextView summarySectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (summarySectionLabel == null) {
        break missingId;
      }

      id = R.id.summary_section_tags_item;
      OptionFormItem summarySectionTagsItem = ViewBindings.findChildViewById(rootView, id);
      if (summarySectionTagsItem == null) {
        break missingId;
      }

      id = R.id.theme_item;
      OptionFormItem themeItem = ViewBindings.findChildViewById(rootView, id);
      if (themeItem == null) {
        break missingId;
      }

      // Last lookup: reaching the return below means every required id resolved to a non-null
      // view.
      id = R.id.use_production_items_for_summary_item;
      SwitchFormItem useProductionItemsForSummaryItem = ViewBindings.findChildViewById(rootView, id);
      if (useProductionItemsForSummaryItem == null) {
        break missingId;
      }

      // The cast of rootView happens only here, after all lookups, so a missing child is reported
      // before a wrong root type. Arguments follow the constructor's parameter order one for one.
      return new FragmentSettingsPeripheralDevicesKitchenDeviceSettingsBinding((ScrollView) rootView,
          appearanceLabel, autoBumpVoidedOrdersItem, behaviorLabel, breakLongOrdersItem,
          bumpOnSelectionItem, bumpOrdersAfterItem, bumpbarFormItem, categoriesItem, colorCodingItem,
          compareItemsByDescription, completionThresholdItem, deviceIpAddress,
          deviceLocationFormItem, deviceNameFormItem, enableDeviceFormItem, expeditorModeItem,
          form, gridColumns, gridRows, itemsFontSizeItem, layoutModeItem, modifiersFontSizeItem,
          orderSoundTypeItem, orderSoundVolumeItem, orderSourcesItem, orderTypesItem,
          orientationItem, processOrderByTouchItem, queuePositionItem, selectRoleItem,
          showCheckboxPerItem, showCompleteButton, showSummaryItem, sortOptionsItem,
          summaryCountFontSizeItem, summarySectionEnabledItem, summarySectionLabel,
          summarySectionTagsItem, themeItem, useProductionItemsForSummaryItem);
    }
    // Reached only through a break, with id still set to the failing lookup. getResourceName turns
    // it into a package:type/entry name, for example com.velmeren:id/form when the form lookup
    // failed, which is easier to read in the message than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends in an exception rather than a null return, so callers never receive a
    // partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
