/*
 * Binds the views of the fragment_inventory_product_detail layout to typed final fields, so
 * callers reach each view without repeated lookups. The inflate overloads build the view tree and
 * pass its root to bind. bind searches under that root for each view id in turn and, once every
 * required view is found, hands them all to the private constructor. The Items, LeftColumn and
 * RightColumn layouts of the accounting, general, priceCost, productDetails and stock sections are
 * stored as possibly null. A missing required view stops bind at the first absent id and ends in a
 * NullPointerException that names it. Every field is set once in the constructor and never changed
 * afterwards, and the layout root must be a FrameLayout.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.ProductDetailTextViewFormItem;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;

public final class FragmentInventoryProductDetailBinding implements ViewBinding {
  /**
   * The inflated layout's root, returned by getRoot; bind casts the view it is given to
   * FrameLayout before it is stored here.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView accountingCard;

  /**
   * Possibly null, like accountingLeftColumn and accountingRightColumn: bind looks these up
   * without a check, so code that fills or hides the accounting columns must test each for null
   * first.
   */
  @Nullable
  public final LinearLayout accountingItems;

  @Nullable
  public final LinearLayout accountingLeftColumn;

  /**
   * Required together with accountingSection, so both exist in any layout bind accepts; bind
   * itself sets no visibility on either.
   */
  @NonNull
  public final TextView accountingPlaceholderText;

  @Nullable
  public final LinearLayout accountingRightColumn;

  @NonNull
  public final LinearLayout accountingSection;

  @NonNull
  public final TextView accountingTitle;

  /**
   * One of the ProductDetailTextViewFormItem fields; bind treats each of them as required and
   * looks each up by an id spelled the same as the field.
   */
  @NonNull
  public final ProductDetailTextViewFormItem ageRestrictionItem;

  @NonNull
  public final ProductDetailTextViewFormItem aisleBinNumberItem;

  @NonNull
  public final ProductDetailTextViewFormItem allowPriceOverrideItem;

  @NonNull
  public final ProductDetailTextViewFormItem brandItem;

  @NonNull
  public final ProductDetailTextViewFormItem categoryItem;

  @NonNull
  public final ProductDetailTextViewFormItem cogsAccountCodeItem;

  @NonNull
  public final ProductDetailTextViewFormItem costItem;

  @NonNull
  public final ProductDetailTextViewFormItem customerFavoriteItem;

  @NonNull
  public final ProductDetailTextViewFormItem discontinuedItem;

  @NonNull
  public final ProductDetailTextViewFormItem downloadUrlItem;

  @NonNull
  public final ProductDetailTextViewFormItem ebtQualifiedItem;

  /**
   * Typed as FloatingActionButton; findChildViewById is generic, so if the layout put another view
   * type under editProductButton the lookup would still match by id and the assignment in bind
   * would fail with ClassCastException.
   */
  @NonNull
  public final FloatingActionButton editProductButton;

  @NonNull
  public final ProductDetailTextViewFormItem eligibleAutoDiscountItem;

  @NonNull
  public final ProductDetailTextViewFormItem eligibleManualDiscountItem;

  @NonNull
  public final ProductDetailTextViewFormItem enableSerialNumberItem;

  @NonNull
  public final ProductDetailTextViewFormItem enableSubscriptionItem;

  @NonNull
  public final CardView generalCard;

  /**
   * Null when the layout in use lacks the view, the same as generalLeftColumn and
   * generalRightColumn; bind never rejects a layout for missing any of the three.
   */
  @Nullable
  public final LinearLayout generalItems;

  @Nullable
  public final LinearLayout generalLeftColumn;

  @Nullable
  public final LinearLayout generalRightColumn;

  @NonNull
  public final TextView generalTitle;

  @NonNull
  public final ProductDetailTextViewFormItem inventoryAccountCodeItem;

  @NonNull
  public final CardView inventoryCard;

  @NonNull
  public final TextView inventoryTitle;

  @NonNull
  public final ProductDetailTextViewFormItem keywordsItem;

  @NonNull
  public final ProductDetailTextViewFormItem maxReorderPointItem;

  @NonNull
  public final ProductDetailTextViewFormItem memberPriceItem;

  @NonNull
  public final ProductDetailTextViewFormItem minReorderPointItem;

  @NonNull
  public final ProductDetailTextViewFormItem nameItem;

  /**
   * Required alongside productContentView, so both are present in every layout this binding
   * accepts; which one is shown is left to the code using the binding.
   */
  @NonNull
  public final LinearLayout noProductSelectedView;

  @NonNull
  public final ProductDetailTextViewFormItem notForSaleItem;

  @NonNull
  public final ProductDetailTextViewFormItem payByMembershipItem;

  @NonNull
  public final CardView priceCostCard;

  /**
   * Possibly null, together with priceCostLeftColumn and priceCostRightColumn; priceCostCard and
   * priceCostTitle around them are required.
   */
  @Nullable
  public final LinearLayout priceCostItems;

  @Nullable
  public final LinearLayout priceCostLeftColumn;

  @Nullable
  public final LinearLayout priceCostRightColumn;

  @NonNull
  public final TextView priceCostTitle;

  @NonNull
  public final ProductDetailTextViewFormItem priceItem;

  @NonNull
  public final ProductDetailTextViewFormItem priceUnitItem;

  /**
   * A required TextView, like productNameTextView, productPriceTextView and productSkuTextView,
   * and separate from the form item categoryItem, which has its own id.
   */
  @NonNull
  public final TextView productCategoryTextView;

  @NonNull
  public final ProductDetailTextViewFormItem productCodeItem;

  @NonNull
  public final ScrollView productContentView;

  @NonNull
  public final CardView productDetailsCard;

  /**
   * Possibly null, as are productDetailsLeftColumn and productDetailsRightColumn; a caller that
   * lays out the product details section must handle each being absent.
   */
  @Nullable
  public final LinearLayout productDetailsItems;

  @Nullable
  public final LinearLayout productDetailsLeftColumn;

  @Nullable
  public final LinearLayout productDetailsRightColumn;

  @NonNull
  public final TextView productDetailsTitle;

  /**
   * Looked up under the id product_icon_shadow, the only id in bind whose spelling differs from
   * its field name.
   */
  @NonNull
  public final LinearLayout productIconShadow;

  /**
   * Typed as ImageTextPlaceholderView, so the layout must declare that view type under
   * productImageView or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageTextPlaceholderView productImageView;

  @NonNull
  public final TextView productNameTextView;

  @NonNull
  public final TextView productPriceTextView;

  @NonNull
  public final TextView productSkuTextView;

  @NonNull
  public final ProductDetailTextViewFormItem revenueAccountCodeItem;

  @NonNull
  public final ProductDetailTextViewFormItem saleEndDateItem;

  @NonNull
  public final ProductDetailTextViewFormItem salePriceItem;

  @NonNull
  public final ProductDetailTextViewFormItem saleStartDateItem;

  @NonNull
  public final LinearLayout sectionsContainer;

  @NonNull
  public final ProductDetailTextViewFormItem shortDescriptionItem;

  @NonNull
  public final ProductDetailTextViewFormItem showSmartShelfItem;

  @NonNull
  public final ProductDetailTextViewFormItem skuItem;

  @NonNull
  public final ProductDetailTextViewFormItem specialReceiptTextItem;

  /**
   * Possibly null like stockLeftColumn and stockRightColumn, while stockQuantityItem, which bind
   * looks up between them, is required.
   */
  @Nullable
  public final LinearLayout stockItems;

  @Nullable
  public final LinearLayout stockLeftColumn;

  @NonNull
  public final ProductDetailTextViewFormItem stockQuantityItem;

  @Nullable
  public final LinearLayout stockRightColumn;

  @NonNull
  public final ProductDetailTextViewFormItem tagsItem;

  @NonNull
  public final ProductDetailTextViewFormItem tareWeightItem;

  @NonNull
  public final ProductDetailTextViewFormItem taxCategoryItem;

  @NonNull
  public final ProductDetailTextViewFormItem trackInventoryItem;

  @NonNull
  public final ProductDetailTextViewFormItem useMaterialPriceItem;

  @NonNull
  public final ProductDetailTextViewFormItem useVendorSkuItem;

  @NonNull
  public final CardView vendorsCard;

  /**
   * Required together with vendorsRecyclerView and vendorsSection; bind only finds these views and
   * decides nothing about which of them is visible.
   */
  @NonNull
  public final TextView vendorsPlaceholderText;

  /**
   * Required RecyclerView; bind finds it but sets no adapter, so the code using this binding has
   * to supply one before any vendor rows appear.
   */
  @NonNull
  public final RecyclerView vendorsRecyclerView;

  @NonNull
  public final LinearLayout vendorsSection;

  @NonNull
  public final TextView vendorsTitle;

  /**
   * Last field and last lookup in bind; the fields, the constructor parameters and the lookups in
   * bind all follow the same alphabetical order of names.
   */
  @NonNull
  public final ProductDetailTextViewFormItem waiverItem;

  /**
   * Private, so bind is the only way to get an instance. It stores each argument as given without
   * any checks of its own, and relies on bind having already rejected missing required views.
   */
  private FragmentInventoryProductDetailBinding(@NonNull FrameLayout rootView,
      @NonNull CardView accountingCard, @Nullable LinearLayout accountingItems,
      @Nullable LinearLayout accountingLeftColumn, @NonNull TextView accountingPlaceholderText,
      @Nullable LinearLayout accountingRightColumn, @NonNull LinearLayout accountingSection,
      @NonNull TextView accountingTitle, @NonNull ProductDetailTextViewFormItem ageRestrictionItem,
      @NonNull ProductDetailTextViewFormItem aisleBinNumberItem,
      @NonNull ProductDetailTextViewFormItem allowPriceOverrideItem,
      @NonNull ProductDetailTextViewFormItem brandItem,
      @NonNull ProductDetailTextViewFormItem categoryItem,
      @NonNull ProductDetailTextViewFormItem cogsAccountCodeItem,
      @NonNull ProductDetailTextViewFormItem costItem,
      @NonNull ProductDetailTextViewFormItem customerFavoriteItem,
      @NonNull ProductDetailTextViewFormItem discontinuedItem,
      @NonNull ProductDetailTextViewFormItem downloadUrlItem,
      @NonNull ProductDetailTextViewFormItem ebtQualifiedItem,
      @NonNull FloatingActionButton editProductButton,
      @NonNull ProductDetailTextViewFormItem eligibleAutoDiscountItem,
      @NonNull ProductDetailTextViewFormItem eligibleManualDiscountItem,
      @NonNull ProductDetailTextViewFormItem enableSerialNumberItem,
      @NonNull ProductDetailTextViewFormItem enableSubscriptionItem, @NonNull CardView generalCard,
      @Nullable LinearLayout generalItems, @Nullable LinearLayout generalLeftColumn,
      @Nullable LinearLayout generalRightColumn, @NonNull TextView generalTitle,
      @NonNull ProductDetailTextViewFormItem inventoryAccountCodeItem,
      @NonNull CardView inventoryCard, @NonNull TextView inventoryTitle,
      @NonNull ProductDetailTextViewFormItem keywordsItem,
      @NonNull ProductDetailTextViewFormItem maxReorderPointItem,
      @NonNull ProductDetailTextViewFormItem memberPriceItem,
      @NonNull ProductDetailTextViewFormItem minReorderPointItem,
      @NonNull ProductDetailTextViewFormItem nameItem, @NonNull LinearLayout noProductSelectedView,
      @NonNull ProductDetailTextViewFormItem notForSaleItem,
      @NonNull ProductDetailTextViewFormItem payByMembershipItem,
      @NonNull CardView priceCostCard, @Nullable LinearLayout priceCostItems,
      @Nullable LinearLayout priceCostLeftColumn, @Nullable LinearLayout priceCostRightColumn,
      @NonNull TextView priceCostTitle, @NonNull ProductDetailTextViewFormItem priceItem,
      @NonNull ProductDetailTextViewFormItem priceUnitItem,
      @NonNull TextView productCategoryTextView,
      @NonNull ProductDetailTextViewFormItem productCodeItem,
      @NonNull ScrollView productContentView, @NonNull CardView productDetailsCard,
      @Nullable LinearLayout productDetailsItems, @Nullable LinearLayout productDetailsLeftColumn,
      @Nullable LinearLayout productDetailsRightColumn, @NonNull TextView productDetailsTitle,
      @NonNull LinearLayout productIconShadow, @NonNull ImageTextPlaceholderView productImageView,
      @NonNull TextView productNameTextView, @NonNull TextView productPriceTextView,
      @NonNull TextView productSkuTextView,
      @NonNull ProductDetailTextViewFormItem revenueAccountCodeItem,
      @NonNull ProductDetailTextViewFormItem saleEndDateItem,
      @NonNull ProductDetailTextViewFormItem salePriceItem,
      @NonNull ProductDetailTextViewFormItem saleStartDateItem,
      @NonNull LinearLayout sectionsContainer,
      @NonNull ProductDetailTextViewFormItem shortDescriptionItem,
      @NonNull ProductDetailTextViewFormItem showSmartShelfItem,
      @NonNull ProductDetailTextViewFormItem skuItem,
      @NonNull ProductDetailTextViewFormItem specialReceiptTextItem,
      @Nullable LinearLayout stockItems, @Nullable LinearLayout stockLeftColumn,
      @NonNull ProductDetailTextViewFormItem stockQuantityItem,
      @Nullable LinearLayout stockRightColumn, @NonNull ProductDetailTextViewFormItem tagsItem,
      @NonNull ProductDetailTextViewFormItem tareWeightItem,
      @NonNull ProductDetailTextViewFormItem taxCategoryItem,
      @NonNull ProductDetailTextViewFormItem trackInventoryItem,
      @NonNull ProductDetailTextViewFormItem useMaterialPriceItem,
      @NonNull ProductDetailTextViewFormItem useVendorSkuItem, @NonNull CardView vendorsCard,
      @NonNull TextView vendorsPlaceholderText, @NonNull RecyclerView vendorsRecyclerView,
      @NonNull LinearLayout vendorsSection, @NonNull TextView vendorsTitle,
      @NonNull ProductDetailTextViewFormItem waiverItem) {
    this.rootView = rootView;
    this.accountingCard = accountingCard;
    this.accountingItems = accountingItems;
    this.accountingLeftColumn = accountingLeftColumn;
    this.accountingPlaceholderText = accountingPlaceholderText;
    this.accountingRightColumn = accountingRightColumn;
    this.accountingSection = accountingSection;
    this.accountingTitle = accountingTitle;
    this.ageRestrictionItem = ageRestrictionItem;
    this.aisleBinNumberItem = aisleBinNumberItem;
    this.allowPriceOverrideItem = allowPriceOverrideItem;
    this.brandItem = brandItem;
    this.categoryItem = categoryItem;
    this.cogsAccountCodeItem = cogsAccountCodeItem;
    this.costItem = costItem;
    this.customerFavoriteItem = customerFavoriteItem;
    this.discontinuedItem = discontinuedItem;
    this.downloadUrlItem = downloadUrlItem;
    this.ebtQualifiedItem = ebtQualifiedItem;
    this.editProductButton = editProductButton;
    this.eligibleAutoDiscountItem = eligibleAutoDiscountItem;
    this.eligibleManualDiscountItem = eligibleManualDiscountItem;
    this.enableSerialNumberItem = enableSerialNumberItem;
    this.enableSubscriptionItem = enableSubscriptionItem;
    this.generalCard = generalCard;
    this.generalItems = generalItems;
    this.generalLeftColumn = generalLeftColumn;
    this.generalRightColumn = generalRightColumn;
    this.generalTitle = generalTitle;
    this.inventoryAccountCodeItem = inventoryAccountCodeItem;
    this.inventoryCard = inventoryCard;
    this.inventoryTitle = inventoryTitle;
    this.keywordsItem = keywordsItem;
    this.maxReorderPointItem = maxReorderPointItem;
    this.memberPriceItem = memberPriceItem;
    this.minReorderPointItem = minReorderPointItem;
    this.nameItem = nameItem;
    this.noProductSelectedView = noProductSelectedView;
    this.notForSaleItem = notForSaleItem;
    this.payByMembershipItem = payByMembershipItem;
    this.priceCostCard = priceCostCard;
    this.priceCostItems = priceCostItems;
    this.priceCostLeftColumn = priceCostLeftColumn;
    this.priceCostRightColumn = priceCostRightColumn;
    this.priceCostTitle = priceCostTitle;
    this.priceItem = priceItem;
    this.priceUnitItem = priceUnitItem;
    this.productCategoryTextView = productCategoryTextView;
    this.productCodeItem = productCodeItem;
    this.productContentView = productContentView;
    this.productDetailsCard = productDetailsCard;
    this.productDetailsItems = productDetailsItems;
    this.productDetailsLeftColumn = productDetailsLeftColumn;
    this.productDetailsRightColumn = productDetailsRightColumn;
    this.productDetailsTitle = productDetailsTitle;
    this.productIconShadow = productIconShadow;
    this.productImageView = productImageView;
    this.productNameTextView = productNameTextView;
    this.productPriceTextView = productPriceTextView;
    this.productSkuTextView = productSkuTextView;
    this.revenueAccountCodeItem = revenueAccountCodeItem;
    this.saleEndDateItem = saleEndDateItem;
    this.salePriceItem = salePriceItem;
    this.saleStartDateItem = saleStartDateItem;
    this.sectionsContainer = sectionsContainer;
    this.shortDescriptionItem = shortDescriptionItem;
    this.showSmartShelfItem = showSmartShelfItem;
    this.skuItem = skuItem;
    this.specialReceiptTextItem = specialReceiptTextItem;
    this.stockItems = stockItems;
    this.stockLeftColumn = stockLeftColumn;
    this.stockQuantityItem = stockQuantityItem;
    this.stockRightColumn = stockRightColumn;
    this.tagsItem = tagsItem;
    this.tareWeightItem = tareWeightItem;
    this.taxCategoryItem = taxCategoryItem;
    this.trackInventoryItem = trackInventoryItem;
    this.useMaterialPriceItem = useMaterialPriceItem;
    this.useVendorSkuItem = useVendorSkuItem;
    this.vendorsCard = vendorsCard;
    this.vendorsPlaceholderText = vendorsPlaceholderText;
    this.vendorsRecyclerView = vendorsRecyclerView;
    this.vendorsSection = vendorsSection;
    this.vendorsTitle = vendorsTitle;
    this.waiverItem = waiverItem;
  }

  /**
   * Returns the FrameLayout given to bind, typed narrower than ViewBinding's View, so callers can
   * use it as a FrameLayout without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container and the caller must add the returned root to a view tree itself.
   */
  @NonNull
  public static FragmentInventoryProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent without attaching, then attaches by hand when asked. Passing false
   * makes inflate return the layout's own root rather than parent, which is what bind needs, while
   * a non-null parent still supplies layout params for that root. With attachToParent true the
   * parent must be non-null, since addView is called on it directly.
   */
  @NonNull
  public static FragmentInventoryProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_inventory_product_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds the binding from an already inflated tree. Each required view is looked up in field
   * order and, if absent, leaves the labeled block early, while optional column layouts are looked
   * up without a check. The constructor runs only after every lookup succeeds; otherwise control
   * falls to the code after the block, which throws.
   */
  @NonNull
  public static FragmentInventoryProductDetailBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; each required lookup sets it first so that, after a
    // break, it still names the view that was missing.
    int id;
    // Labeled block used as an early exit: break missingId skips the return and lands on the throw
    // below, so the first absent required view stops all later lookups.
    missingId: {
      id = R.id.accountingCard;
      // findChildViewById searches among the views under rootView, and the cast to the field type
      // happens at this assignment, not inside the lookup.
      CardView accountingCard = ViewBindings.findChildViewById(rootView, id);
      if (accountingCard == null) {
        break missingId;
      }

      // Column layouts exist only in some layout variants, so they may be null.
      LinearLayout accountingItems = ViewBindings.findChildViewById(rootView, R.id.accountingItems);

      // Optional lookups pass the id directly instead of setting id, so they never change which
      // view an error names, and a null result is simply kept.
      LinearLayout accountingLeftColumn = ViewBindings.findChildViewById(rootView, R.id.accountingLeftColumn);

      id = R.id.accountingPlaceholderText;
      TextView accountingPlaceholderText = ViewBindings.findChildViewById(rootView, id);
      if (accountingPlaceholderText == null) {
        break missingId;
      }

      // Looked up after accountingPlaceholderText because the lookups follow field order, not the
      // nesting of the layout.
      LinearLayout accountingRightColumn = ViewBindings.findChildViewById(rootView, R.id.accountingRightColumn);

      id = R.id.accountingSection;
      LinearLayout accountingSection = ViewBindings.findChildViewById(rootView, id);
      if (accountingSection == null) {
        break missingId;
      }

      id = R.id.accountingTitle;
      TextView accountingTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountingTitle == null) {
        break missingId;
      }

      id = R.id.ageRestrictionItem;
      ProductDetailTextViewFormItem ageRestrictionItem = ViewBindings.findChildViewById(rootView, id);
      if (ageRestrictionItem == null) {
        break missingId;
      }

      id = R.id.aisleBinNumberItem;
      ProductDetailTextViewFormItem aisleBinNumberItem = ViewBindings.findChildViewById(rootView, id);
      if (aisleBinNumberItem == null) {
        break missingId;
      }

      id = R.id.allowPriceOverrideItem;
      ProductDetailTextViewFormItem allowPriceOverrideItem = ViewBindings.findChildViewById(rootView, id);
      if (allowPriceOverrideItem == null) {
        break missingId;
      }

      id = R.id.brandItem;
      ProductDetailTextViewFormItem brandItem = ViewBindings.findChildViewById(rootView, id);
      if (brandItem == null) {
        break missingId;
      }

      id = R.id.categoryItem;
      ProductDetailTextViewFormItem categoryItem = ViewBindings.findChildViewById(rootView, id);
      if (categoryItem == null) {
        break missingId;
      }

      id = R.id.cogsAccountCodeItem;
      ProductDetailTextViewFormItem cogsAccountCodeItem = ViewBindings.findChildViewById(rootView, id);
      if (cogsAccountCodeItem == null) {
        break missingId;
      }

      id = R.id.costItem;
      ProductDetailTextViewFormItem costItem = ViewBindings.findChildViewById(rootView, id);
      if (costItem == null) {
        break missingId;
      }

      id = R.id.customerFavoriteItem;
      ProductDetailTextViewFormItem customerFavoriteItem = ViewBindings.findChildViewById(rootView, id);
      if (customerFavoriteItem == null) {
        break missingId;
      }

      id = R.id.discontinuedItem;
      ProductDetailTextViewFormItem discontinuedItem = ViewBindings.findChildViewById(rootView, id);
      if (discontinuedItem == null) {
        break missingId;
      }

      id = R.id.downloadUrlItem;
      ProductDetailTextViewFormItem downloadUrlItem = ViewBindings.findChildViewById(rootView, id);
      if (downloadUrlItem == null) {
        break missingId;
      }

      id = R.id.ebtQualifiedItem;
      ProductDetailTextViewFormItem ebtQualifiedItem = ViewBindings.findChildViewById(rootView, id);
      if (ebtQualifiedItem == null) {
        break missingId;
      }

      id = R.id.editProductButton;
      FloatingActionButton editProductButton = ViewBindings.findChildViewById(rootView, id);
      if (editProductButton == null) {
        break missingId;
      }

      id = R.id.eligibleAutoDiscountItem;
      ProductDetailTextViewFormItem eligibleAutoDiscountItem = ViewBindings.findChildViewById(rootView, id);
      if (eligibleAutoDiscountItem == null) {
        break missingId;
      }

      id = R.id.eligibleManualDiscountItem;
      ProductDetailTextViewFormItem eligibleManualDiscountItem = ViewBindings.findChildViewById(rootView, id);
      if (eligibleManualDiscountItem == null) {
        break missingId;
      }

      id = R.id.enableSerialNumberItem;
      ProductDetailTextViewFormItem enableSerialNumberItem = ViewBindings.findChildViewById(rootView, id);
      if (enableSerialNumberItem == null) {
        break missingId;
      }

      id = R.id.enableSubscriptionItem;
      ProductDetailTextViewFormItem enableSubscriptionItem = ViewBindings.findChildViewById(rootView, id);
      if (enableSubscriptionItem == null) {
        break missingId;
      }

      id = R.id.generalCard;
      CardView generalCard = ViewBindings.findChildViewById(rootView, id);
      if (generalCard == null) {
        break missingId;
      }

      // The same optional trio as in the accounting section; a layout may hold all, some or none
      // of the general column layouts and bind still succeeds.
      LinearLayout generalItems = ViewBindings.findChildViewById(rootView, R.id.generalItems);

      LinearLayout generalLeftColumn = ViewBindings.findChildViewById(rootView, R.id.generalLeftColumn);

      LinearLayout generalRightColumn = ViewBindings.findChildViewById(rootView, R.id.generalRightColumn);

      id = R.id.generalTitle;
      TextView generalTitle = ViewBindings.findChildViewById(rootView, id);
      if (generalTitle == null) {
        break missingId;
      }

      id = R.id.inventoryAccountCodeItem;
      ProductDetailTextViewFormItem inventoryAccountCodeItem = ViewBindings.findChildViewById(rootView, id);
      if (inventoryAccountCodeItem == null) {
        break missingId;
      }

      id = R.id.inventoryCard;
      CardView inventoryCard = ViewBindings.findChildViewById(rootView, id);
      if (inventoryCard == null) {
        break missingId;
      }

      id = R.id.inventoryTitle;
      TextView inventoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (inventoryTitle == null) {
        break missingId;
      }

      id = R.id.keywordsItem;
      ProductDetailTextViewFormItem keywordsItem = ViewBindings.findChildViewById(rootView, id);
      if (keywordsItem == null) {
        break missingId;
      }

      id = R.id.maxReorderPointItem;
      ProductDetailTextViewFormItem maxReorderPointItem = ViewBindings.findChildViewById(rootView, id);
      if (maxReorderPointItem == null) {
        break missingId;
      }

      id = R.id.memberPriceItem;
      ProductDetailTextViewFormItem memberPriceItem = ViewBindings.findChildViewById(rootView, id);
      if (memberPriceItem == null) {
        break missingId;
      }

      id = R.id.minReorderPointItem;
      ProductDetailTextViewFormItem minReorderPointItem = ViewBindings.findChildViewById(rootView, id);
      if (minReorderPointItem == null) {
        break missingId;
      }

      id = R.id.nameItem;
      ProductDetailTextViewFormItem nameItem = ViewBindings.findChildViewById(rootView, id);
      if (nameItem == null) {
        break missingId;
      }

      id = R.id.noProductSelectedView;
      LinearLayout noProductSelectedView = ViewBindings.findChildViewById(rootView, id);
      if (noProductSelectedView == null) {
        break missingId;
      }

      id = R.id.notForSaleItem;
      ProductDetailTextViewFormItem notForSaleItem = ViewBindings.findChildViewById(rootView, id);
      if (notForSaleItem == null) {
        break missingId;
      }

      id = R.id.payByMembershipItem;
      ProductDetailTextViewFormItem payByMembershipItem = ViewBindings.findChildViewById(rootView, id);
      if (payByMembershipItem == null) {
        break missingId;
      }

      id = R.id.priceCostCard;
      CardView priceCostCard = ViewBindings.findChildViewById(rootView, id);
      if (priceCostCard == null) {
        break missingId;
      }

      // Optional like the other column layouts; a null here does not stop the priceCostTitle
      // lookup that follows.
      LinearLayout priceCostItems = ViewBindings.findChildViewById(rootView, R.id.priceCostItems);

      LinearLayout priceCostLeftColumn = ViewBindings.findChildViewById(rootView, R.id.priceCostLeftColumn);

      LinearLayout priceCostRightColumn = ViewBindings.findChildViewById(rootView, R.id.priceCostRightColumn);

      id = R.id.priceCostTitle;
      TextView priceCostTitle = ViewBindings.findChildViewById(rootView, id);
      if (priceCostTitle == null) {
        break missingId;
      }

      id = R.id.priceItem;
      ProductDetailTextViewFormItem priceItem = ViewBindings.findChildViewById(rootView, id);
      if (priceItem == null) {
        break missingId;
      }

      id = R.id.priceUnitItem;
      ProductDetailTextViewFormItem priceUnitItem = ViewBindings.findChildViewById(rootView, id);
      if (priceUnitItem == null) {
        break missingId;
      }

      id = R.id.productCategoryTextView;
      TextView productCategoryTextView = ViewBindings.findChildViewById(rootView, id);
      if (productCategoryTextView == null) {
        break missingId;
      }

      id = R.id.productCodeItem;
      ProductDetailTextViewFormItem productCodeItem = ViewBindings.findChildViewById(rootView, id);
      if (productCodeItem == null) {
        break missingId;
      }

      id = R.id.productContentView;
      ScrollView productContentView = ViewBindings.findChildViewById(rootView, id);
      if (productContentView == null) {
        break missingId;
      }

      id = R.id.productDetailsCard;
      CardView productDetailsCard = ViewBindings.findChildViewById(rootView, id);
      if (productDetailsCard == null) {
        break missingId;
      }

      // The product details column layouts are optional as well; only productDetailsCard and
      // productDetailsTitle around them are checked.
      LinearLayout productDetailsItems = ViewBindings.findChildViewById(rootView, R.id.productDetailsItems);

      LinearLayout productDetailsLeftColumn = ViewBindings.findChildViewById(rootView, R.id.productDetailsLeftColumn);

      LinearLayout productDetailsRightColumn = ViewBindings.findChildViewById(rootView, R.id.productDetailsRightColumn);

      id = R.id.productDetailsTitle;
      TextView productDetailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (productDetailsTitle == null) {
        break missingId;
      }

      // The id is spelled product_icon_shadow, so if this view is missing the error message names
      // that spelling rather than productIconShadow.
      id = R.id.product_icon_shadow;
      LinearLayout productIconShadow = ViewBindings.findChildViewById(rootView, id);
      if (productIconShadow == null) {
        break missingId;
      }

      id = R.id.productImageView;
      ImageTextPlaceholderView productImageView = ViewBindings.findChildViewById(rootView, id);
      if (productImageView == null) {
        break missingId;
      }

      id = R.id.productNameTextView;
      TextView productNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (productNameTextView == null) {
        break missingId;
      }

      id = R.id.productPriceTextView;
      TextView productPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (productPriceTextView == null) {
        break missingId;
      }

      id = R.id.productSkuTextView;
      TextView productSkuTextView = ViewBindings.findChildViewById(rootView, id);
      if (productSkuTextView == null) {
        break missingId;
      }

      id = R.id.revenueAccountCodeItem;
      ProductDetailTextViewFormItem revenueAccountCodeItem = ViewBindings.findChildViewById(rootView, id);
      if (revenueAccountCodeItem == null) {
        break missingId;
      }

      id = R.id.saleEndDateItem;
      ProductDetailTextViewFormItem saleEndDateItem = ViewBindings.findChildViewById(rootView, id);
      if (saleEndDateItem == null) {
        break missingId;
      }

      id = R.id.salePriceItem;
      ProductDetailTextViewFormItem salePriceItem = ViewBindings.findChildViewById(rootView, id);
      if (salePriceItem == null) {
        break missingId;
      }

      id = R.id.saleStartDateItem;
      ProductDetailTextViewFormItem saleStartDateItem = ViewBindings.findChildViewById(rootView, id);
      if (saleStartDateItem == null) {
        break missingId;
      }

      id = R.id.sectionsContainer;
      LinearLayout sectionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (sectionsContainer == null) {
        break missingId;
      }

      id = R.id.shortDescriptionItem;
      ProductDetailTextViewFormItem shortDescriptionItem = ViewBindings.findChildViewById(rootView, id);
      if (shortDescriptionItem == null) {
        break missingId;
      }

      id = R.id.showSmartShelfItem;
      ProductDetailTextViewFormItem showSmartShelfItem = ViewBindings.findChildViewById(rootView, id);
      if (showSmartShelfItem == null) {
        break missingId;
      }

      id = R.id.skuItem;
      ProductDetailTextViewFormItem skuItem = ViewBindings.findChildViewById(rootView, id);
      if (skuItem == null) {
        break missingId;
      }

      id = R.id.specialReceiptTextItem;
      ProductDetailTextViewFormItem specialReceiptTextItem = ViewBindings.findChildViewById(rootView, id);
      if (specialReceiptTextItem == null) {
        break missingId;
      }

      // stockItems and stockLeftColumn come before stockQuantityItem and stockRightColumn after
      // it, keeping field order; a missing stockQuantityItem is still reported even when the
      // optional stock columns were found.
      LinearLayout stockItems = ViewBindings.findChildViewById(rootView, R.id.stockItems);

      LinearLayout stockLeftColumn = ViewBindings.findChildViewById(rootView, R.id.stockLeftColumn);

      id = R.id.stockQuantityItem;
      ProductDetailTextViewFormItem stockQuantityItem = ViewBindings.findChildViewById(rootView, id);
      if (stockQuantityItem == null) {
        break missingId;
      }

      LinearLayout stockRightColumn = ViewBindings.findChildViewById(rootView, R.id.stockRightColumn);

      id = R.id.tagsItem;
      ProductDetailTextViewFormItem tagsItem = ViewBindings.findChildViewById(rootView, id);
      if (tagsItem == null) {
        break missingId;
      }

      id = R.id.tareWeightItem;
      ProductDetailTextViewFormItem tareWeightItem = ViewBindings.findChildViewById(rootView, id);
      if (tareWeightItem == null) {
        break missingId;
      }

      id = R.id.taxCategoryItem;
      ProductDetailTextViewFormItem taxCategoryItem = ViewBindings.findChildViewById(rootView, id);
      if (taxCategoryItem == null) {
        break missingId;
      }

      id = R.id.trackInventoryItem;
      ProductDetailTextViewFormItem trackInventoryItem = ViewBindings.findChildViewById(rootView, id);
      if (trackInventoryItem == null) {
        break missingId;
      }

      id = R.id.useMaterialPriceItem;
      ProductDetailTextViewFormItem useMaterialPriceItem = ViewBindings.findChildViewById(rootView, id);
      if (useMaterialPriceItem == null) {
        break missingId;
      }

      id = R.id.useVendorSkuItem;
      ProductDetailTextViewFormItem useVendorSkuItem = ViewBindings.findChildViewById(rootView, id);
      if (useVendorSkuItem == null) {
        break missingId;
      }

      id = R.id.vendorsCard;
      CardView vendorsCard = ViewBindings.findChildViewById(rootView, id);
      if (vendorsCard == null) {
        break missingId;
      }

      id = R.id.vendorsPlaceholderText;
      TextView vendorsPlaceholderText = ViewBindings.findChildViewById(rootView, id);
      if (vendorsPlaceholderText == null) {
        break missingId;
      }

      id = R.id.vendorsRecyclerView;
      RecyclerView vendorsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (vendorsRecyclerView == null) {
        break missingId;
      }

      id = R.id.vendorsSection;
      LinearLayout vendorsSection = ViewBindings.findChildViewById(rootView, id);
      if (vendorsSection == null) {
        break missingId;
      }

      id = R.id.vendorsTitle;
      TextView vendorsTitle = ViewBindings.findChildViewById(rootView, id);
      if (vendorsTitle == null) {
        break missingId;
      }

      id = R.id.waiverItem;
      ProductDetailTextViewFormItem waiverItem = ViewBindings.findChildViewById(rootView, id);
      if (waiverItem == null) {
        break missingId;
      }

      // Arguments are matched by position and many share a type, so this list must follow the
      // constructor's parameter order exactly. Swapping two ProductDetailTextViewFormItem values
      // would still compile and silently bind a view to the wrong field. The cast throws
      // ClassCastException if the layout root is not a FrameLayout.
      return new FragmentInventoryProductDetailBinding((FrameLayout) rootView, accountingCard,
          accountingItems, accountingLeftColumn, accountingPlaceholderText, accountingRightColumn,
          accountingSection, accountingTitle, ageRestrictionItem, aisleBinNumberItem,
          allowPriceOverrideItem, brandItem, categoryItem, cogsAccountCodeItem, costItem,
          customerFavoriteItem, discontinuedItem, downloadUrlItem, ebtQualifiedItem,
          editProductButton, eligibleAutoDiscountItem, eligibleManualDiscountItem,
          enableSerialNumberItem, enableSubscriptionItem, generalCard, generalItems,
          generalLeftColumn, generalRightColumn, generalTitle, inventoryAccountCodeItem,
          inventoryCard, inventoryTitle, keywordsItem, maxReorderPointItem, memberPriceItem,
          minReorderPointItem, nameItem, noProductSelectedView, notForSaleItem,
          payByMembershipItem, priceCostCard, priceCostItems, priceCostLeftColumn,
          priceCostRightColumn, priceCostTitle, priceItem, priceUnitItem, productCategoryTextView,
          productCodeItem, productContentView, productDetailsCard, productDetailsItems,
          productDetailsLeftColumn, productDetailsRightColumn, productDetailsTitle,
          productIconShadow, productImageView, productNameTextView, productPriceTextView,
          productSkuTextView, revenueAccountCodeItem, saleEndDateItem, salePriceItem,
          saleStartDateItem, sectionsContainer, shortDescriptionItem, showSmartShelfItem, skuItem,
          specialReceiptTextItem, stockItems, stockLeftColumn, stockQuantityItem, stockRightColumn,
          tagsItem, tareWeightItem, taxCategoryItem, trackInventoryItem, useMaterialPriceItem,
          useVendorSkuItem, vendorsCard, vendorsPlaceholderText, vendorsRecyclerView, vendorsSection,
          vendorsTitle, waiverItem);
    }
    // Reached only through a break. getResourceName turns the last id set into its full resource
    // name; for example, if generalCard is found but generalTitle is not, id holds
    // R.id.generalTitle and the name takes the form package:id/generalTitle.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so inflate and bind never hand back a partial binding; the
    // message carries only the first missing id, even if later required views are missing too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
