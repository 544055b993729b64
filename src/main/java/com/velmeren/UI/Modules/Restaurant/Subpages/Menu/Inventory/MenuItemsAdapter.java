/*
 * Grid adapter for menu product items, with a small or a regular layout chosen by the item size.
 * Binding fills the name and either a remote image or overlay text. When no image is shown, a
 * translucent product or category colour is painted behind the tile. Availability icons and a
 * dimmed background appear only when the settings ask to always display disabled items. The
 * subclassed ViewHolder adds the colour view.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Menu.Inventory;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.SmartShelves;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;

import java.util.List;

public class MenuItemsAdapter extends BaseMenuItemsAdapter<MenuItemsAdapter.ViewHolder, DBMenuProduct.MenuProductItem> {

    private final SmartShelves.GridItemSize mItemsSize;
    private final boolean mShowImages;

    public MenuItemsAdapter(Context context, List<DBMenuProduct.MenuProductItem> products, SmartShelves.GridItemSize itemsSize, boolean showImages) {
        super(context, products);
        mItemsSize = itemsSize;
        mShowImages = showImages;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only Small gets the compact layout; every other size uses the regular one.
        int layoutId = mItemsSize == SmartShelves.GridItemSize.Small
                ? R.layout.item_inventory_product_grid_restaurant_small
                : R.layout.item_inventory_product_grid_restaurant;

        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DBMenuProduct.MenuProductItem menuProductItem = mItems.get(position);
        // Cancels the recycled row's image before anything else is bound.
        holder.imageView.setImageUrl(null, null);
        holder.titleTextView.setText(menuProductItem.name.trim());

        // The size is read in pixels from resources, so it is applied with COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        int fontSizeId = mItemsSize == SmartShelves.GridItemSize.Small ? R.dimen.fixed_medium_font_size : R.dimen.fixed_large_font_size;
        float size = mContext.getResources().getDimension(fontSizeId);
        holder.imageOverlayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        // With images on, the overlay holds a placeholder and the title view shows the name; with
        // images off, the overlay shows the full name and the title is hidden.
        holder.imageOverlayText.setText(mShowImages ? DBProductService.placeholderFromName(menuProductItem.name) : menuProductItem.name);
        if (mShowImages && menuProductItem.imageUrl != null) {
            holder.imageView.setImageUrl(menuProductItem.imageUrl, ImageLoadingManager.getImageLoader());
            holder.imageOverlayText.setText(null);
        }

        holder.titleTextView.setVisibility(mShowImages ? View.VISIBLE : View.GONE);

        DBProductService productService = menuProductItem.getProductService();

        // A colour is chosen only when no image is displayed. The product's own buttonColor wins
        // unless it is null or -1, in which case the category's colour is used.
        Integer categoryColor = null;
        if (!mShowImages || menuProductItem.imageUrl == null) {
            if(productService != null) {
                if(productService.buttonColor != null && productService.buttonColor != -1)
                    categoryColor = productService.buttonColor;
                else if(productService.getCategory() != null)
                    categoryColor = productService.getCategory().buttonColor;
            }
        }

        if (categoryColor != null && categoryColor != -1) {
            // Example: 0xFF336699 masks to 0x336699, formats to "#336699" and becomes "#B3336699",
            // so parseColor reads it as ARGB with alpha 0xB3 (about 70% opaque).
            int color = (0x00FFFFFF & categoryColor);
            String colorHex = String.format("#%06X", color);
            colorHex = colorHex.replace("#", "#B3");
            holder.categoryColorView.setBackgroundColor(Color.parseColor(colorHex));
        } else {
            // Clears a colour a recycled row may still carry.
            holder.categoryColorView.setBackground(null);
        }

        invalidateItemAvailabilityStateIfNeeded(holder, productService);
    }

    /**
     * Resets the row to "available", then for a single product (not a group) marks it as
     * unavailable in store or online, but only when the settings say disabled items are always
     * displayed.
     */
    private void invalidateItemAvailabilityStateIfNeeded(MenuItemsAdapter.ViewHolder holder, DBProductService product) {
        if (holder == null) {
            return;
        }

        // A recycled row may still show the state of a previous item, so reset it first.
        ICAppearanceManager.setBackgroundAppearanceEnabled(holder.imageOverlayText, true);
        if (holder.unavailableInStoreIcon != null) {
            holder.unavailableInStoreIcon.setVisibility(View.GONE);
        }
        if (holder.unavailableOnlineIcon != null) {
            holder.unavailableOnlineIcon.setVisibility(View.GONE);
        }

        // A row with no product service stays in the reset state.
        if (product == null) {
            return;
        }

        // Product groups, and the setting being off, both leave the row looking available.
        if (product.isProductGroup() || !Settings.isAlwaysDisplayDisabledItems()) {
            return;
        }

        boolean isNotForSale = !product.isProductGroup() && product.isNotForSale;
        boolean isNotAvailableOnline = !product.isProductGroup() && !product.sellOnline;

        // A product not for sale gets a disabled overlay background and the in-store icon;
        // sellOnline = false shows the online icon.
        ICAppearanceManager.setBackgroundAppearanceEnabled(holder.imageOverlayText, !isNotForSale);
        if (holder.unavailableInStoreIcon != null) {
            holder.unavailableInStoreIcon.setVisibility(isNotForSale ? View.VISIBLE : View.GONE);
        }

        if (holder.unavailableOnlineIcon != null) {
            holder.unavailableOnlineIcon.setVisibility(isNotAvailableOnline ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adds the view that shows the tile's product or category colour.
     */
    public static class ViewHolder extends BaseMenuItemsAdapter.ViewHolder {
        public final View categoryColorView;

        public ViewHolder(View view) {
            super(view);
            categoryColorView = view.findViewById(R.id.categoryColorView);
        }
    }
}
