/*
 * Builds a customer-notes filter header with a note-type picker and an alerts-only switch, both
 * restored from Settings when the view is created. The list given to setAvailableNoteTypes is read
 * only in onCreateView, so it has to be set before the view is built. Each change is saved to
 * Settings and then passed through notifyFilterChanged to the host listener, which gets the chosen
 * server ids and the switch state. onViewCreated also sends one report straight away.
 */
package com.velmeren.UI.Modules.Customers.Notes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velmeren.DB.Models.DBCustomerNoteType
import com.velmeren.Helpers.Settings
import com.velmeren.R
import com.velmeren.UI.Shared.Forms.FormFragment
import com.velmeren.UI.Shared.Forms.FormItem
import com.velmeren.UI.Shared.Forms.OptionFormItem
import com.velmeren.UI.Shared.Forms.SwitchFormItem
import com.velmeren.isskit.Helpers.LocalizationManager
import com.velmeren.isskit.UI.Components.Navigation.ICFragment

class CustomerNotesHeaderFragment : FormFragment() {
    private lateinit var mNoteTypeItem: OptionFormItem
    private lateinit var mAlertsOnlyItem: SwitchFormItem

    /**
     * Setting this after onCreateView does not rebuild the options already shown.
     */
    private var mAvailableNoteTypes: List<DBCustomerNoteType> = emptyList()

    fun setAvailableNoteTypes(noteTypes: List<DBCustomerNoteType>) {
        mAvailableNoteTypes = noteTypes
    }

    override fun getListener(): EventListener? = super.getListener() as EventListener?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_notes_header, container, false)

        mNoteTypeItem = root.findViewById(R.id.note_type_filter_item)
        mAlertsOnlyItem = root.findViewById(R.id.alerts_only_switch)

        val allTypesOption = NoteTypeOption(LocalizationManager.getString(R.string.customer_note_type_all), emptyList())
        // Note types sharing the same trimmed name are merged into one option; blank names are skipped
        val distinctByName = mAvailableNoteTypes
            .groupBy { it.name?.trim().orEmpty() }
            .filterKeys { it.isNotEmpty() }
        // The "all" option has no ids, and an empty id list means no type filter. For example,
        // types "Call " (id 3) and "Call" (id 7) become one option "Call" with ids [3, 7]. Types
        // with a null serverId add no id.
        val options = listOf(allTypesOption) + distinctByName.map { (name, types) ->
            NoteTypeOption(name, types.mapNotNull { it.serverId })
        }
        mNoteTypeItem.setOptionsModels(options)

        val savedName = Settings.getString("CUSTOMER_NOTES_FILTER_TYPE_NAME")
        // Requiring ids stops the "all" option from matching on its name. A saved name that no
        // longer exists falls back to all types.
        val savedOption = options.firstOrNull { it.typeIds.isNotEmpty() && it.name == savedName }
        mNoteTypeItem.value = savedOption ?: allTypesOption
        mAlertsOnlyItem.value = Settings.getBool("CUSTOMER_NOTES_FILTER_ALERTS_ONLY")

        mNoteTypeItem.setListener(object : FormItem.SimpleListener() {
            override fun onFormItemValueChanged(item: FormItem<*>?, newValue: Any?) {
                val selected = newValue as? NoteTypeOption
                // An empty name is saved for "all", or for an option with no ids, so the restore
                // step falls back to all types.
                Settings.putString(
                    "CUSTOMER_NOTES_FILTER_TYPE_NAME",
                    if (selected != null && selected.typeIds.isNotEmpty()) selected.name else "",
                )
                notifyFilterChanged()
            }
        })

        mAlertsOnlyItem.setListener(object : FormItem.SimpleListener() {
            override fun onFormItemValueChanged(item: FormItem<*>?, newValue: Any?) {
                // A value that is not a Boolean counts as off.
                val enabled = newValue as? Boolean ?: false
                Settings.putBool("CUSTOMER_NOTES_FILTER_ALERTS_ONLY", enabled)
                notifyFilterChanged()
            }
        })

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sends the restored filter once, so the host can apply it before any user change.
        notifyFilterChanged()
    }

    private fun notifyFilterChanged() {
        val selectedType = mNoteTypeItem.value as? NoteTypeOption
        val typeIdsFilter = selectedType?.typeIds ?: emptyList()
        // Comparing with true makes a null value count as off.
        val alertsOnly = mAlertsOnlyItem.value == true
        getListener()?.onNotesFilterChanged(typeIdsFilter, alertsOnly)
    }

    interface EventListener : ICFragment.EventListener {
        fun onNotesFilterChanged(noteTypeIds: List<Int>, alertsOnly: Boolean)
    }

    private class NoteTypeOption(val name: String, val typeIds: List<Int>) {
        override fun toString(): String = name
    }
}
