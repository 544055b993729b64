/*
 * Shows retail inventory products in the self-ordering grid, reusing the register's cursor-backed
 * inventory list with the self-ordering tile layout and column setting. Each row is inflated from
 * the same layout as the restaurant menu adapter and bound through that adapter's ViewHolder, so
 * tiles look the same in both modes. Only the title and image are bound here.
 */
package com.velmeren.UI.Modules.SelfOrdering.Menu.Retail

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

import com.velmeren.DB.Models.DBProductService
import com.velmeren.Helpers.ICDevice
import com.velmeren.Helpers.Settings
import com.velmeren.R
import com.velmeren.UI.Modules.Register.Subpages.Inventory.Items.InventoryItemsFragment
import com.velmeren.UI.Modules.SelfOrdering.Menu.Restaurant.SelfOrderingMenuItemsFragment

class SelfOrderingInventoryItemsFragment : InventoryItemsFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setShowSearch(false)
        // This uses the same setting key as the restaurant menu, so both grids share one column
        // count.
        mGridView.numColumns = Settings.getInt("SELF_ORDERING_MENU_COLUMNS", ICDevice.ScreenLayout.getDefaultColumnCountForOrientation())
        // Columns stretch to fill the grid's width.
        mGridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH
        mGridView.invalidate()
    }

    override fun createItemView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.item_so_product, parent, false)
    }

    override fun canRegisterDigitalTags(productService: DBProductService?) = false

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        // The holder is cached in the view's tag; the first bind of a view creates and stores it,
        // and later binds reuse it.
        var viewHolder = view.tag as SelfOrderingMenuItemsFragment.MenuItemsAdapter.ViewHolder?

        if (viewHolder == null) {
            viewHolder = SelfOrderingMenuItemsFragment.MenuItemsAdapter.ViewHolder(view).also { view.tag = it }
        }

        // A new product object is read from the cursor's current row on each bind.
        val item: DBProductService = DBProductService().apply { loadFromCursor(cursor) }
        viewHolder.bindTitleAndImage(item.onlineOrderName ?: item.name, item.ecommerceImageUrl ?: item.imageUrl)
    }
}
