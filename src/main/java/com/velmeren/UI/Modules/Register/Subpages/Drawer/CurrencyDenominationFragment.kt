/*
 * Shows the current company's currency denominations as a reorderable list of count inputs and
 * reports the resulting cash total to its listener. After the view is created, denominations are
 * read off the UI thread and submitted to a DenominationAdapter. Each count edit calls back into
 * updateTotalCash, which sums the list and forwards the total through setTotalCash. Dragging rows
 * up or down reorders a working copy inside the adapter. When the drag ends, the final order is
 * committed to the adapter and written back as displayOrder values on the IO dispatcher.
 */
package com.velmeren.UI.Modules.Register.Subpages.Drawer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.activeandroid.query.Select
import com.activeandroid.query.Update
import com.velmeren.DB.Models.DBCompany
import com.velmeren.DB.Models.DBCurrencyDenomination
import com.velmeren.Helpers.Money
import com.velmeren.Helpers.ThreadsHelper
import com.velmeren.R
import com.velmeren.UI.Shared.Forms.FormFragment
import com.velmeren.isskit.Helpers.LogManager
import com.velmeren.isskit.UI.Components.Navigation.ICFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CurrencyDenominationFragment : FormFragment() {

    // Denominations

    private var totalCash = 0.0

    /**
     * Total changes go through here so each new value is pushed to the listener.
     */
    private fun setTotalCash(cash: Double) {
        totalCash = cash
        notifyListenerTotalChanged()
    }

    /**
     * Only a listener that implements this fragment's EventListener receives the total; the safe
     * cast ignores any other listener held by FormFragment.
     */
    private fun notifyListenerTotalChanged() {
        (listener as? EventListener)?.onDenominationFormDidUpdateTotalAmount(totalCash)
    }

    /**
     * EventListener extends ICFragment.EventListener, so this cast always succeeds and
     * FormFragment stores the listener.
     */
    fun setListener(listener: EventListener) {
        super.setListener(listener as? ICFragment.EventListener)
    }

    // UI

    private val adapter: DenominationAdapter by lazy {
        // Created lazily on first use; every count edit in any row triggers a full recomputation
        // of the total.
        DenominationAdapter(childFragmentManager, onAmountChanged = { updateTotalCash() })
    }

    // UI Lifecycle

    private val uiScope = CoroutineScope(Dispatchers.Main)

    override fun shouldSetFocusOnForm(): Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_currency_denomination, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.denomination_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(view.context).apply {
            initialPrefetchItemCount = DENOMINATION_ROW_PREFETCH_COUNT
        }
        recyclerView.setHasFixedSize(true)
        // Keeps up to DENOMINATION_ROW_CACHE_SIZE off-screen rows cached and sizes the pool for
        // view type 0, the only type because the adapter never overrides getItemViewType, so a
        // short denomination list rarely re-inflates rows.
        recyclerView.setItemViewCacheSize(DENOMINATION_ROW_CACHE_SIZE)
        recyclerView.recycledViewPool.setMaxRecycledViews(0, DENOMINATION_ROW_CACHE_SIZE)
        // With no item animator, drag swaps and list submissions show immediately.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        getItemTouchHelper(adapter).attachToRecyclerView(recyclerView)

        // Loading is posted to run on the UI thread after onViewCreated returns.
        view.post { loadDenominations() }
    }

    private fun loadDenominations() {
        // Without a current company nothing is loaded and the list stays empty.
        val company = DBCompany.currentCompany() ?: return
        ThreadsHelper.runOnBackground {
            // Rows come back sorted by displayOrder ascending, the same order the drag handler
            // writes, and every count starts at 0.
            val denominations = Select()
                .from(DBCurrencyDenomination::class.java)
                .where("currencyId = ?", company.currencyId)
                .orderBy("displayOrder ASC")
                .execute<DBCurrencyDenomination>()
                .map { denomination ->
                    DenominationItem(denomination.serverId, denomination.name.toString(), denomination.value, 0)
                }

            // Results are posted back to the UI thread; if the view is already gone or the
            // fragment is no longer added, the list is dropped.
            view?.post {
                if (isAdded && !isDetached) {
                    adapter.submitList(denominations)
                }
            }
        }
    }

    // Interaction

    private fun getItemTouchHelper(adapter: DenominationAdapter): ItemTouchHelper {
        // Only vertical drags are enabled; the swipe flags are 0, so onSwiped is never triggered.
        return ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
        ) {
            private var displayOrderChanged = false
            private var newDenominationsOrder: List<DenominationItem> = emptyList()

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder,
            ): Boolean {
                // onMove is called step by step as the row crosses its neighbours, e.g. dragging C
                // from position 2 to 0 in [A,B,C] calls (2,1) giving [A,C,B], then (1,0) giving
                // [C,A,B].
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                // NO_POSITION means a holder has no current adapter position; a move onto the same
                // position is rejected as a no-op.
                if (fromPosition == RecyclerView.NO_POSITION || toPosition == RecyclerView.NO_POSITION || fromPosition == toPosition) {
                    return false
                }
                if (!adapter.moveItem(fromPosition, toPosition)) {
                    return false
                }
                // Snapshot of the working order; clearView replaces it with the committed list.
                newDenominationsOrder = adapter.getDisplayedItems()
                displayOrderChanged = true
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Do nothing
            }

            // Runs when the drag gesture ends, including drags that never moved a row.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)

                if (!displayOrderChanged) {
                    // Still called so the adapter leaves drag mode and drops its working copy.
                    adapter.finishDrag()
                } else {
                    newDenominationsOrder = adapter.finishDrag()
                    displayOrderChanged = false
                    // Positions are written 1-based from the committed order and matched by
                    // serverId: for [C,A,B], C gets displayOrder 1, A gets 2 and B gets 3. An
                    // exception is logged and ends the loop, so later rows keep their old values.
                    uiScope.launch(Dispatchers.IO) {
                        try {
                            newDenominationsOrder.forEachIndexed { index, denomination ->
                                Update(DBCurrencyDenomination::class.java)
                                    .set("displayOrder = ?", index + 1)
                                    .where("serverId = ?", denomination.id)
                                    .execute()
                            }
                        } catch (e: Exception) {
                            LogManager.log(e)
                        }
                    }
                }
            }
        })
    }

    private fun updateTotalCash() {
        var totalCash = 0.0
        // Each row's count times face value is rounded with Money.roundToCents before adding, e.g.
        // 3 × 0.25 gives 0.75 and 2 × 5.0 gives 10.0, for a total of 10.75. The row editors mutate
        // these same item objects, so the sum reflects the latest counts.
        adapter.currentList.forEach { totalCash += Money.roundToCents(it.amount * it.value) }
        setTotalCash(totalCash)
    }

    /**
     * Serializes the committed list, so a new order only shows up here once the drag has finished.
     */
    fun getDenominationDetailsJson(): String {
        return SHARED_GSON.toJson(adapter.currentList)
    }

    /**
     * notifyListenerTotalChanged always passes a non-null Double, even though the parameter allows
     * null.
     */
    interface EventListener : ICFragment.EventListener {
        fun onDenominationFormDidUpdateTotalAmount(total: Double?)
    }
}
