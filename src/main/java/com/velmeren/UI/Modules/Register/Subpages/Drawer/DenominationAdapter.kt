/*
 * Adapts denomination items into rows on top of ListAdapter, matching items by id and comparing
 * them by equality. Each row hosts a NumberInputFormItem whose edits write the count straight into
 * the bound item and then call onAmountChanged. While a drag is in progress, a mutable copy of the
 * list stands in for currentList in counts, lookups and ids. finishDrag submits that copy, and any
 * submitList discards it.
 */
package com.velmeren.UI.Modules.Register.Subpages.Drawer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.velmeren.R
import com.velmeren.UI.Shared.Forms.FormItem
import com.velmeren.UI.Shared.Forms.NumberInputFormItem
import java.util.Collections

class DenominationAdapter(
    private val fragmentManager: FragmentManager,
    private val onAmountChanged: () -> Unit
) : ListAdapter<DenominationItem, DenominationAdapter.ViewHolder>(object : DiffUtil.ItemCallback<DenominationItem>() {
    override fun areItemsTheSame(oldItem: DenominationItem, newItem: DenominationItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: DenominationItem, newItem: DenominationItem): Boolean {
        return oldItem == newItem
    }
}) {
    // Non-null only between the first moveItem of a drag and the next submitList.
    private var dragItems: MutableList<DenominationItem>? = null

    init {
        // Stable ids must be set before the adapter is attached to a RecyclerView, and setting
        // them in init guarantees that.
        setHasStableIds(true)
    }

    override fun submitList(list: List<DenominationItem>?) {
        dragItems = null
        super.submitList(list)
    }

    // Ids come from the item's Int id, so they stay with their items while rows are swapped.
    override fun getItemId(position: Int): Long = getItemAt(position).id.toLong()

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val denominationFormItem = view.findViewById<NumberInputFormItem>(R.id.item_denomination_container)
        // These hold the last values pushed into the form item, so bind can skip setters whose
        // value has not changed.
        private var boundItemId: Int? = null
        private var boundItemName: String? = null
        var boundItem: DenominationItem? = null
        var boundItemAmount: Int? = null

        init {
            denominationFormItem.setListener(object : FormItem.EventListener {
                override fun onFormItemValueChanged(formItem: FormItem<*>, newValue: Any) {
                    val item = boundItem ?: return
                    // Non-numeric values count as 0 and fractions are truncated, e.g. 3.7 becomes
                    // 3.
                    val amount = (newValue as? Number)?.toInt() ?: 0
                    // If the form item reports a value that bind has just set, the amount already
                    // matches and no recount happens.
                    if (item.amount == amount) return

                    // Writes into the shared item object, so currentList and any drag copy see the
                    // new count without a resubmit.
                    item.amount = amount
                    boundItemAmount = amount
                    onAmountChanged()
                }

                override fun onFormItemStartEditing(item: FormItem<*>) {}
                override fun onFormItemEndEditing(item: FormItem<*>) {}
                override fun onFormItemVisibilityChanged(item: FormItem<*>?, visible: Boolean) {}
            })
        }

        fun bind(fragmentManager: FragmentManager, item: DenominationItem) {
            boundItem = item

            if (boundItemName != item.name) {
                denominationFormItem.title = item.name
                boundItemName = item.name
            }
            if (boundItemId != item.id) {
                // The fragment manager is handed over again only when the holder is bound to a
                // different item.
                denominationFormItem.setFragmentManager(fragmentManager)
                boundItemId = item.id
            }
            if (boundItemAmount != item.amount) {
                denominationFormItem.value = item.amount
                boundItemAmount = item.amount
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_denomination, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(fragmentManager, getItemAt(position))
    }

    // Reading the drag copy keeps the count and positions consistent with notifyItemMoved while
    // currentList still holds the old order.
    override fun getItemCount(): Int = (dragItems ?: currentList).size

    fun moveItem(fromPosition: Int, toPosition: Int): Boolean {
        val items = getOrCreateDragItems()
        if (fromPosition !in items.indices || toPosition !in items.indices || fromPosition == toPosition) {
            return false
        }
        Collections.swap(items, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    fun getDisplayedItems(): List<DenominationItem> = (dragItems ?: currentList).toList()

    fun finishDrag(): List<DenominationItem> {
        // With no drag in progress, this resubmits a copy of currentList whose items are
        // unchanged.
        val finalItems = (dragItems ?: currentList).toList()
        submitList(finalItems)
        return finalItems
    }

    private fun getItemAt(position: Int): DenominationItem = (dragItems ?: currentList)[position]

    private fun getOrCreateDragItems(): MutableList<DenominationItem> {
        // The working copy is made lazily from the committed list on the first move of a drag.
        return dragItems ?: currentList.toMutableList().also { dragItems = it }
    }
}
