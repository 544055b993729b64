/*
 * Gives typed access to the views of the fragment_attributes_popup layout, whose root is itself a
 * Form. It covers the same buttons and form items as the embedded attributes binding, but without
 * modifiersLayout, ntepCertTextView or a scrollView field, and its mealMenusHolder is a
 * ScrollView. inflate creates the tree and passes it to bind, which checks each required child in
 * turn. bind then either builds the binding or throws a NullPointerException naming the first
 * missing id. Every field is non-null once constructed.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ICButton;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.DiscountFormItem;
import com.velmeren.UI.Shared.Forms.Specific.PriceFormItem;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.MenuProductModifiersTabSectionsFormItem;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;
import com.velmeren.UI.Shared.Forms.Specific.RelatedProductsItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class FragmentAttributesPopupBinding implements ViewBinding {
  /**
   * The Form at the top of the layout; form refers to the same object.
   */
  @NonNull
  private final Form rootView;

  @NonNull
  public final ICButton deleteButton;

  @NonNull
  public final ICButton discountButton;

  @NonNull
  public final DiscountFormItem discountItem;

  @NonNull
  public final ICButton duplicateButton;

  /**
   * Set from the root by a cast in bind, not by an id lookup, so it is always rootView.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final LinearLayout mealMenusContainer;

  /**
   * A ScrollView here, unlike the LinearLayout field of the same name in the embedded binding.
   */
  @NonNull
  public final ScrollView mealMenusHolder;

  @NonNull
  public final TabLayout modifiersTabLayout;

  @NonNull
  public final TextView modifiersTitleTextView;

  @NonNull
  public final TextInputFormItem notesFormItem;

  @NonNull
  public final ICButton optionsButton;

  @NonNull
  public final MenuProductModifiersTabSectionsFormItem productModifiersItem;

  @NonNull
  public final PriceFormItem productPrice;

  @NonNull
  public final PriceFormItem productPriceCash;

  @NonNull
  public final QuantityFormItem productQuantity;

  @NonNull
  public final LinearLayout relatedProductsContainer;

  @NonNull
  public final TextView relatedProductsDescriptionTextView;

  @NonNull
  public final RelatedProductsItem relatedProductsItem;

  @NonNull
  public final OptionFormItem salespersonItem;

  @NonNull
  public final ICButton voidButton;

  /**
   * Private, so instances come only from bind, which passes each child only after checking it for
   * null.
   */
  private FragmentAttributesPopupBinding(@NonNull Form rootView, @NonNull ICButton deleteButton,
      @NonNull ICButton discountButton, @NonNull DiscountFormItem discountItem,
      @NonNull ICButton duplicateButton, @NonNull Form form,
      @NonNull LinearLayout mealMenusContainer, @NonNull ScrollView mealMenusHolder,
      @NonNull TabLayout modifiersTabLayout, @NonNull TextView modifiersTitleTextView,
      @NonNull TextInputFormItem notesFormItem, @NonNull ICButton optionsButton,
      @NonNull MenuProductModifiersTabSectionsFormItem productModifiersItem,
      @NonNull PriceFormItem productPrice, @NonNull PriceFormItem productPriceCash,
      @NonNull QuantityFormItem productQuantity, @NonNull LinearLayout relatedProductsContainer,
      @NonNull TextView relatedProductsDescriptionTextView,
      @NonNull RelatedProductsItem relatedProductsItem, @NonNull OptionFormItem salespersonItem,
      @NonNull ICButton voidButton) {
    // Only stores references; rootView and form receive the same Form.
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.discountButton = discountButton;
    this.discountItem = discountItem;
    this.duplicateButton = duplicateButton;
    this.form = form;
    this.mealMenusContainer = mealMenusContainer;
    this.mealMenusHolder = mealMenusHolder;
    this.modifiersTabLayout = modifiersTabLayout;
    this.modifiersTitleTextView = modifiersTitleTextView;
    this.notesFormItem = notesFormItem;
    this.optionsButton = optionsButton;
    this.productModifiersItem = productModifiersItem;
    this.productPrice = productPrice;
    this.productPriceCash = productPriceCash;
    this.productQuantity = productQuantity;
    this.relatedProductsContainer = relatedProductsContainer;
    this.relatedProductsDescriptionTextView = relatedProductsDescriptionTextView;
    this.relatedProductsItem = relatedProductsItem;
    this.salespersonItem = salespersonItem;
    this.voidButton = voidButton;
  }

  /**
   * Returns the Form root, the same object as form.
   */
  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAttributesPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so the root's layout_ attributes yield no
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAttributesPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false: a given parent only supplies layout parameters. addView attaches
    // the root only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_attributes_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAttributesPopupBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block to the error code after it; id is
    // assigned before each lookup so that code can name the failed view.
    missingId: {
      id = R.id.delete_button;
      // findChildViewById searches the views under rootView, so null means no descendant has this
      // id. The order of checks decides which missing view gets reported first.
      ICButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.discount_button;
      ICButton discountButton = ViewBindings.findChildViewById(rootView, id);
      if (discountButton == null) {
        break missingId;
      }

      id = R.id.discount_item;
      DiscountFormItem discountItem = ViewBindings.findChildViewById(rootView, id);
      if (discountItem == null) {
        break missingId;
      }

      id = R.id.duplicate_button;
      ICButton duplicateButton = ViewBindings.findChildViewById(rootView, id);
      if (duplicateButton == null) {
        break missingId;
      }

      // The root is taken as form by a cast, since the descendant search would not return rootView
      // itself. A root that is not a Form throws ClassCastException here, after the four button
      // and discount checks have passed.
      Form form = (Form) rootView;

      id = R.id.meal_menus_container;
      LinearLayout mealMenusContainer = ViewBindings.findChildViewById(rootView, id);
      if (mealMenusContainer == null) {
        break missingId;
      }

      id = R.id.meal_menus_holder;
      // Requested as a ScrollView. The call's generic return type lets the assignment compile, so
      // a layout that declares another view type here fails with ClassCastException rather than a
      // null.
      ScrollView mealMenusHolder = ViewBindings.findChildViewById(rootView, id);
      if (mealMenusHolder == null) {
        break missingId;
      }

      id = R.id.modifiers_tab_layout;
      TabLayout modifiersTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (modifiersTabLayout == null) {
        break missingId;
      }

      id = R.id.modifiers_title_text_view;
      TextView modifiersTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (modifiersTitleTextView == null) {
        break missingId;
      }

      id = R.id.notes_form_item;
      TextInputFormItem notesFormItem = ViewBindings.findChildViewById(rootView, id);
      if (notesFormItem == null) {
        break missingId;
      }

      id = R.id.options_button;
      ICButton optionsButton = ViewBindings.findChildViewById(rootView, id);
      if (optionsButton == null) {
        break missingId;
      }

      id = R.id.product_modifiers_item;
      MenuProductModifiersTabSectionsFormItem productModifiersItem = ViewBindings.findChildViewById(rootView, id);
      if (productModifiersItem == null) {
        break missingId;
      }

      id = R.id.product_price;
      PriceFormItem productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.product_price_cash;
      PriceFormItem productPriceCash = ViewBindings.findChildViewById(rootView, id);
      if (productPriceCash == null) {
        break missingId;
      }

      id = R.id.product_quantity;
      QuantityFormItem productQuantity = ViewBindings.findChildViewById(rootView, id);
      if (productQuantity == null) {
        break missingId;
      }

      id = R.id.related_products_container;
      LinearLayout relatedProductsContainer = ViewBindings.findChildViewById(rootView, id);
      if (relatedProductsContainer == null) {
        break missingId;
      }

      id = R.id.related_products_description_text_view;
      TextView relatedProductsDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (relatedProductsDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.related_products_item;
      RelatedProductsItem relatedProductsItem = ViewBindings.findChildViewById(rootView, id);
      if (relatedProductsItem == null) {
        break missingId;
      }

      id = R.id.salesperson_item;
      OptionFormItem salespersonItem = ViewBindings.findChildViewById(rootView, id);
      if (salespersonItem == null) {
        break missingId;
      }

      // void_button is the last check, so it is reported missing only when all earlier views were
      // found.
      id = R.id.void_button;
      ICButton voidButton = ViewBindings.findChildViewById(rootView, id);
      if (voidButton == null) {
        break missingId;
      }

      // Reached only if all required lookups succeeded. The argument order must follow the
      // constructor's; swapping two same-typed arguments, such as the ICButtons or the two
      // PriceFormItems, would compile and bind the wrong views.
      return new FragmentAttributesPopupBinding((Form) rootView, deleteButton, discountButton,
          discountItem, duplicateButton, form, mealMenusContainer, mealMenusHolder,
          modifiersTabLayout, modifiersTitleTextView, notesFormItem, optionsButton,
          productModifiersItem, productPrice, productPriceCash, productQuantity,
          relatedProductsContainer, relatedProductsDescriptionTextView, relatedProductsItem,
          salespersonItem, voidButton);
    }
    // getResourceName maps the numeric id to its package:type/entry name, so the message shows,
    // for instance, the salesperson_item id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
