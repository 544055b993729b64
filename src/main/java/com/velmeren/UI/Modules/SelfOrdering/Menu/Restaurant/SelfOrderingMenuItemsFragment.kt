/*
 * Shows the self-ordering restaurant menu as a grid of product tiles. It reuses the inventory menu
 * fragment but supplies its own adapter, layout manager and item loader. The column count comes
 * from the shared self-ordering setting. loadMenuItems fetches the parent menu's products filtered
 * by searchQuery, and MenuItemsAdapter binds each one to the item_so_product layout with its
 * price. Assigning searchQuery reloads the grid, so a new query takes effect immediately.
 */
package com.velmeren.UI.Modules.SelfOrdering.Menu.Restaurant

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velmeren.DB.Models.Menu.DBMenu
import com.velmeren.DB.Models.Menu.DBMenuProduct
import com.velmeren.Helpers.ICDevice
import com.velmeren.Helpers.Money
import com.velmeren.Helpers.Settings
import com.velmeren.R
import com.velmeren.UI.Modules.Restaurant.Subpages.Menu.Inventory.BaseMenuItemsAdapter
import com.velmeren.UI.Modules.Restaurant.Subpages.Menu.Inventory.MenuItemsFragment
import com.velmeren.UI.Shared.Components.Adapters.SectionedGridRecyclerViewAdapter

class SelfOrderingMenuItemsFragment : MenuItemsFragment() {
    override fun createAdapter(items: List<DBMenuProduct.MenuProductItem>): MenuItemsAdapter {
        return MenuItemsAdapter(activity, items)
    }

    /**
     * Each column is one product tile plus page padding on both sides; for example, 16px padding
     * and a 200px tile give a 232px column.
     */
    override fun getColumnWidth() = resources.getDimensionPixelOffset(R.dimen.page_content_padding) * 2 + resources.getDimensionPixelSize(R.dimen.self_ordering_product_size)
    override fun updateItemImagesVisibility(): Boolean {
        // Images are forced on whatever the other settings say, and the method returns false on
        // every call.
        mShowImages = true

        return false
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager? {
        // A column count of 0 falls back to the default for the current orientation.
        return GridLayoutManager(activity, if (numberOfColumns == 0) ICDevice.ScreenLayout.getDefaultColumnCountForOrientation() else numberOfColumns)
    }

    override fun getNumberOfColumns(): Int = Settings.getInt("SELF_ORDERING_MENU_COLUMNS", ICDevice.ScreenLayout.getDefaultColumnCountForOrientation())

    /**
     * Long-pressing a tile does nothing in self ordering.
     */
    override fun onHoldItemAtIndexPath(indexPath: SectionedGridRecyclerViewAdapter.IndexPath?) {}

    override fun loadMenuItems(parentMenu: DBMenu?): MutableList<DBMenuProduct.MenuProductItem> {
        // The second filter is passed as null, so only the parent menu's server id and the search
        // text narrow the results; a null parent menu passes a null id.
        return DBMenuProduct.getMenuProductItems(parentMenu?.serverId, null, searchQuery)
    }

    class MenuItemsAdapter(context: Context?, list: List<DBMenuProduct.MenuProductItem>) : BaseMenuItemsAdapter<MenuItemsAdapter.ViewHolder, DBMenuProduct.MenuProductItem>(context, list) {
        class ViewHolder(view: View) : BaseMenuItemsAdapter.ViewHolder(view) {
            val priceTextView: TextView? = view.findViewById(R.id.priceTextView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_so_product, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // A null entry leaves the holder unbound, so it keeps whatever it showed before.
            val item = mItems[position] ?: return
            // The online-order name and e-commerce image are used when present, falling back to
            // the plain name and image.
            holder.bindTitleAndImage(item.onlineOrderName ?: item.name, item.ecommerceImageUrl ?: item.imageUrl)
            val price = item.price
            holder.priceTextView?.apply {
                text = price?.let { Money.formatCurrency(price) }
                // When the product has no price, the price view gets null text and is hidden.
                isVisible = price != null
            }
        }
    }

    var searchQuery: String? = null
        set(value) {
            // Every assignment triggers a reload, even when the value is unchanged.
            field = value
    
            reloadGrid()
        }
}
