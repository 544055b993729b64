/*
 * Shows a customer's non-deleted notes as a cursor-backed list, grouped by customer, with a header
 * above the first row of each group. getDataCursor builds one raw SQL query from the base customer
 * selection plus the note-type and alert filters set by applyFilter. bindView reads each row by
 * column alias to fill the alert markers and up to three image thumbnails. A tap passes a pincode
 * permission check before the loaded note goes to the host's EventListener, and a long press opens
 * an edit/delete popup whose handler depends on the row position and note id stored at long-press
 * time. Notes whose companyId differs from the session's current company get a warning instead of
 * being edited or deleted.
 */
package com.velmeren.UI.Modules.Customers.Notes

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.PopupMenu
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.activeandroid.ActiveAndroid
import com.activeandroid.Model
import com.velmeren.DB.Models.DBCustomer
import com.velmeren.DB.Models.DBCustomerNote
import com.velmeren.DB.Models.DBEmployee
import com.velmeren.Helpers.getBool
import com.velmeren.Helpers.getInt
import com.velmeren.Helpers.getLong
import com.velmeren.Helpers.getString
import com.velmeren.Helpers.NameFormatter
import com.velmeren.R
import com.velmeren.Syncronization.ICSyncScenario
import com.velmeren.UI.Modules.Customers.Detail.Subpages.CustomerDataListBaseFragment
import com.velmeren.UI.Shared.Components.ICAlertDialog
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog
import com.velmeren.UI.Shared.Controls.RoundedCornersImageView
import com.velmeren.UI.Shared.Images.ViewImagesDialog
import com.velmeren.UserSession
import com.velmeren.isskit.DB.SyncableEntity
import com.velmeren.isskit.Helpers.BroadcastManager
import com.velmeren.isskit.Helpers.Callback
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager
import com.velmeren.isskit.Helpers.LocalizationManager
import com.velmeren.isskit.UI.Components.CursorFragment
import com.velmeren.isskit.UI.Components.Navigation.ICFragment

import java.util.Date

/**
 * List page of customer notes; the base fragment supplies the customer, its query selection, the
 * cursor and refresh handling, and this class adds filtering, row binding and note actions.
 */
class CustomerNotesListFragment : CustomerDataListBaseFragment(), PopupMenu.OnMenuItemClickListener {

    /**
     * Callbacks the hosting listener must implement; getListener casts with as?, so a listener
     * that does not implement this interface turns every note action into a no-op.
     */
    interface EventListener : ICFragment.EventListener {
        fun onNoteSelected(note: DBCustomerNote)
        /**
         * The note can be null here and in onNoteDeleteSelected because onMenuItemClick passes the
         * Model.load result on without checking it.
         */
        fun onNoteEditSelected(note: DBCustomerNote?)
        fun onNoteDeleteSelected(note: DBCustomerNote?)
    }

    /**
     * An empty list means no note-type restriction; the ids are joined straight into an SQL IN
     * clause.
     */
    private var noteTypeFilterIds: List<Int> = emptyList()
    private var alertsOnlyFilter: Boolean = false
    /**
     * Both stay at -1 until the first long press; keeping the id beside the position lets
     * onMenuItemClick notice that a reload moved another note into that row.
     */
    private var longClickPosition: Int = -1
    private var longClickNoteId: Long = -1L

    /**
     * Replaces both filters at once and reloads; for example, ids [2, 5] with alertsOnly true add
     * " AND ... IN (2,5) AND (isAlert = 1 OR isPosAlert = 1)" to the query.
     */
    fun applyFilter(noteTypeIds: List<Int>, alertsOnly: Boolean) {
        this.noteTypeFilterIds = noteTypeIds
        this.alertsOnlyFilter = alertsOnly
        reloadData()
    }

    override fun getDataCursor(filter: String?): Cursor? {
        // With no customer set there is no cursor to show.
        if (customer == null) {
            return null
        }

        val noteTypeIdsSelection = if (noteTypeFilterIds.isNotEmpty()) {
            " AND DBCustomerNote.customerNoteTypeId IN (${noteTypeFilterIds.joinToString(",")})"
        } else ""
        val alertSelection = if (alertsOnlyFilter) {
            " AND (DBCustomerNote.isAlert = 1 OR DBCustomerNote.isPosAlert = 1)"
        } else ""
        val filterSelection = customerQuerySelection + noteTypeIdsSelection + alertSelection
        // The customer join matches on either the server id or the mobile id. The employee and
        // company joins are LEFT, so notes keep their row and the employee name falls back to '?'.
        // The note-type join is INNER, so a note whose type row is missing is dropped. Sorting by
        // customer id first keeps each customer's notes together, which isSectionHeaderNeeded
        // depends on; within a customer, notes with isAlert come first, then the newest.
        return ActiveAndroid.rawQuery("SELECT " +
                "   DBCustomerNote._id, " +
                "   DBCustomerNote.createdDate, " +
                "   DBCustomerNote.note, " +
                "   DBCustomerNote.isAlert, " +
                "   DBCustomerNote.isPosAlert, " +
                "   DBCustomerNote.imageUrl1, " +
                "   DBCustomerNote.imageUrl2, " +
                "   DBCustomerNote.imageUrl3, " +
                "   DBCustomerNote.companyId, " +
                "   DBCustomer.id AS sectionId, " +
                "   DBCustomer.parentCustomerId, " +
                "   DBCustomer.parentCustomerMobileId, " +
                "   DBCustomer.firstName, " +
                "   DBCustomer.lastName, " +
                "   IFNULL(DBEmployee.fullName, '?') AS employeeFullName, " +
                "   DBCustomerNoteType.name AS typeName, " +
                "   loc.name as companyName " +
                "FROM " +
                "   DBCustomerNote " +
                "   INNER JOIN DBCustomer ON (DBCustomerNote.customerId = DBCustomer.id OR DBCustomerNote.customerMobileId = DBCustomer.mobileId) " +
                "   LEFT JOIN DBEmployee ON (DBCustomerNote.employeeId = DBEmployee.id) " +
                "   INNER JOIN DBCustomerNoteType ON (DBCustomerNote.customerNoteTypeId = DBCustomerNoteType.id) " +
                "   LEFT JOIN DBCompany loc ON DBCustomerNote.companyId = loc.id " +
                "WHERE " +
                "   DBCustomerNote.isDeleted = 0 AND DBCustomer.isDeleted = 0 $filterSelection " +
                "ORDER BY " +
                "   DBCustomer.id ASC, " +
                "   DBCustomerNote.isAlert DESC, " +
                "   DBCustomerNote.createdDate DESC", null)
    }

    override fun getEmptyViewTextId(): Int =
        R.string.empty_notes

    override fun observeBroadcasts(isObserving: Boolean) {
        super.observeBroadcasts(isObserving)

        // The list refreshes on the DBCustomer data-change event, as well as on whatever the base
        // class observes.
        BroadcastManager.observeBroadcasts(isObserving, mNotesChangesReceiver,
                SyncableEntity.getDataDidChangeEventName(DBCustomer::class.java))
    }

    private val mNotesChangesReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onRefresh()
        }
    }

    override fun createItemView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.item_customer_note, parent, false)
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        // A new holder is built from the view whenever its tag holds none.
        val viewHolder = (view.tag as ViewHolder?) ?: ViewHolder(view)

        val unknown = LocalizationManager.getString(R.string.app_general_unknown)
        val note = cursor.getString("note")
        val customerName = NameFormatter.formatMaskedFullName(cursor.getString("firstName"), cursor.getString("lastName"))
        val employeeName = cursor.getString("employeeFullName")
        val date = cursor.getLong("createdDate")
        val isAlert = cursor.getBool("isAlert")
        val isPosAlert = cursor.getBool("isPosAlert")
        val noteTypeName = cursor.getString("typeName")
        // The column is looked up by index so that a missing companyName column gives an empty
        // string rather than an error.
        val companyName = cursor.getColumnIndex("companyName").let { if (it >= 0) cursor.getString(it) else "" }

        val imagePaths = arrayOfNulls<String>(3)
        imagePaths[0] = cursor.getString("imageUrl1")
        imagePaths[1] = cursor.getString("imageUrl2")
        imagePaths[2] = cursor.getString("imageUrl3")

        // A createdDate of 0 is shown as the localized "unknown" text instead of a date.
        val notesDate = if (date != 0L) LocalizationManager.getFormattedDate(Date(date)) else unknown

        // This is checked after every column has been read, because isSectionHeaderNeeded moves
        // the shared cursor.
        if (isSectionHeaderNeeded(cursor.position)) {
            viewHolder.sectionHeaderTextView.isVisible = true
            viewHolder.sectionHeaderTextView.text = customerName
        } else {
            viewHolder.sectionHeaderTextView.isVisible = false
        }
        viewHolder.dateTextView.text = notesDate
        viewHolder.customerTextView.text = LocalizationManager.getString(R.string.app_general_for_format, noteTypeName, customerName)
        viewHolder.employeeTextView.text = if (employeeName != null) LocalizationManager.getString(R.string.notes_by_format, employeeName, companyName) else unknown
        viewHolder.notesTextView.text = note

        // The stroke, the icon and the alert label are all shown when either alert flag is set,
        // and all hidden otherwise.
        viewHolder.warningStroke.isGone = !isAlert && !isPosAlert
        viewHolder.warningIcon.isGone = !isAlert && !isPosAlert

        val alertTypesString = if (isAlert && isPosAlert) {
            LocalizationManager.getString(R.string.note_alert_type_booking_pos)
        } else if (isAlert) {
            LocalizationManager.getString(R.string.note_alert_type_booking)
        } else if (isPosAlert) {
            LocalizationManager.getString(R.string.note_alert_type_pos)
        } else ""
        viewHolder.alertsTextView.text = alertTypesString
        viewHolder.alertsTextView.isGone = !isAlert && !isPosAlert

        // All three thumbnails are hidden first, so a reused view never keeps old images;
        // setImagePicker then shows only the slots with a URL. If only imageUrl2 is set, only the
        // second thumbnail appears.
        viewHolder.roundedCornersImageView1.isGone = true
        viewHolder.roundedCornersImageView2.isGone = true
        viewHolder.roundedCornersImageView3.isGone = true

        setImagePicker(viewHolder.roundedCornersImageView1, imagePaths[0])
        setImagePicker(viewHolder.roundedCornersImageView2, imagePaths[1])
        setImagePicker(viewHolder.roundedCornersImageView3, imagePaths[2])

        // Each thumbnail passes the full three-slot array, nulls included, with its own slot
        // index, so the dialog opens on that image.
        viewHolder.roundedCornersImageView1.setOnClickListener { showImageDialog(imagePaths, 0, customerName) }
        viewHolder.roundedCornersImageView2.setOnClickListener { showImageDialog(imagePaths, 1, customerName) }
        viewHolder.roundedCornersImageView3.setOnClickListener { showImageDialog(imagePaths, 2, customerName) }
    }

    /**
     * Compares the row's sectionId (customer id) with the one before it. For sectionIds 10, 10, 12
     * the headers appear at rows 0 and 2. This leaves the cursor at position - 1 and returns false
     * when the position can't be reached.
     */
    private fun isSectionHeaderNeeded(position: Int): Boolean {
        val cursor = cursor
        return if (cursor != null && cursor.moveToPosition(position)) {
            if (position == 0) {
                true
            } else {
                val groupValue = cursor.getLong(cursor.getColumnIndex("sectionId"))
                cursor.moveToPosition(position - 1)
                groupValue != cursor.getLong(cursor.getColumnIndex("sectionId"))
            }
        } else {
            false
        }
    }

    /**
     * A null or empty URL leaves the picker as it is, which bindView has already hidden.
     */
    private fun setImagePicker(picker: RoundedCornersImageView, stringUrl: String?) {
        if (stringUrl.isNullOrEmpty()) return
        picker.setImageUrl(stringUrl, ImageLoadingManager.getImageLoader())
        picker.isVisible = true
        picker.cornerRadius = 5f
    }

    private fun showImageDialog(imagePathList: Array<String?>, idx: Int, title: String) {
        val fragment = ViewImagesDialog()
        with(fragment) {
            setTitle(title)
            setImages(imagePathList)
            imageIndex = idx
            show(childFragmentManager, "IMAGE_VIEW_DIALOG")
        }
    }

    private fun noteFromAnotherStore(cursor: Cursor): Boolean {
        // Rows are compared by companyId against the session's current company; callers must have
        // moved the cursor to the row first.
        return UserSession.getInstance().currentCompanyId != cursor.getInt("companyId")
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // 75 is the permission needed to edit notes
        PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(), 75,
                R.string.enter_managers_pincode_to_edit_notes, R.string.user_has_no_permissions_for_edit_notes,
                object : Callback<DBEmployee>() {
                    override fun onSuccess(data: DBEmployee) {
                        // The cursor is read again inside the callback, because by the time the
                        // pincode check succeeds it may have been replaced or closed.
                        val cursor = cursor
                        if (cursor != null && !cursor.isClosed) {
                            cursor.moveToPosition(position)
                            if (noteFromAnotherStore(cursor)) {
                                ICAlertDialog.warning(LocalizationManager.getString(R.string.note_edit_from_another_store))
                            } else {
                                // If the note can no longer be loaded by its _id, nothing is
                                // selected.
                                val note = Model.load(DBCustomerNote::class.java, cursor.getLong(cursor.getColumnIndex("_id"))) ?: return
                                getListener()?.onNoteSelected(note)
                            }
                        }
                    }
                }, childFragmentManager)
    }

    /**
     * Returning true consumes the long press so no item click follows; false is returned when
     * there is no open cursor.
     */
    override fun onItemLongClick(parent: AdapterView<*>?, view: View, position: Int, id: Long): Boolean {
        val cursor = cursor
        if (cursor != null && !cursor.isClosed) {
            cursor.moveToPosition(position)
            longClickPosition = position
            // The popup's handler gets no position, so the row and its note id are kept here for
            // onMenuItemClick.
            longClickNoteId = cursor.getLong(cursor.getColumnIndex("_id"))
            val popupMenu = PopupMenu(activity, view)
            activity?.menuInflater?.inflate(R.menu.standard_actions, popupMenu.menu)
            popupMenu.setOnMenuItemClickListener(this)
            popupMenu.show()

            return true
        }
        return false
    }

    /**
     * No position is passed here. The cursor is moved back to the row recorded by onItemLongClick,
     * and nothing is done if that row no longer holds the long-clicked note.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val cursor = cursor
        if (cursor != null && !cursor.isClosed) {
            if (!cursor.moveToPosition(longClickPosition) ||
                    cursor.getLong(cursor.getColumnIndex("_id")) != longClickNoteId) {
                return false
            }
            // Loaded before the menu item is known, so edit and delete both use the same note,
            // even when it is null.
            val note = Model.load(DBCustomerNote::class.java, cursor.getLong(cursor.getColumnIndex("_id")))

            return when (item.itemId) {
                R.id.edit -> {
                    if (noteFromAnotherStore(cursor)) {
                        ICAlertDialog.warning(LocalizationManager.getString(R.string.note_edit_from_another_store))
                    } else {
                        getListener()?.onNoteEditSelected(note)
                    }
                    true
                }
                R.id.delete -> {
                    if (noteFromAnotherStore(cursor)) {
                        ICAlertDialog.warning(LocalizationManager.getString(R.string.note_delete_from_another_store))
                    } else {
                        getListener()?.onNoteDeleteSelected(note)
                        // The list refreshes right after the delete callback returns; whether the
                        // row is gone by then depends on what the listener did.
                        onRefresh()
                    }
                    true
                }
                else -> false
            }
        }
        return false
    }

    override fun requestRemoteDataIfNeeded() {
        // When skipDataRefresh says so, no sync starts; otherwise a notes-specific sync scenario
        // runs for the current customer.
        if (skipDataRefresh()) return

        startRemoteDataSync(ICSyncScenario.notesSpecialSyncScenario(customer))
    }

    override fun getListener(): EventListener? = super.getListener() as? EventListener

    override fun getCursorRequest(): CursorFragment.CursorRequest? = null

    /**
     * Holds the row's view lookups so that bindView looks each subview up only once per holder.
     */
    private class ViewHolder(itemView: View) {
        val sectionHeaderTextView: TextView = itemView.findViewById(R.id.section_header_text_view)
        val dateTextView: TextView = itemView.findViewById(R.id.date_text_view)
        val customerTextView: TextView = itemView.findViewById(R.id.customer_text_view)
        val employeeTextView: TextView = itemView.findViewById(R.id.employee_text_view)
        val notesTextView: TextView = itemView.findViewById(R.id.notes_text_view)
        val warningStroke: View = itemView.findViewById(R.id.warning_stroke_view)
        val warningIcon: View = itemView.findViewById(R.id.warning_icon_view)
        val alertsTextView: TextView = itemView.findViewById(R.id.alerts_text_view)
        val roundedCornersImageView1: RoundedCornersImageView = itemView.findViewById(R.id.networkImageView1)
        val roundedCornersImageView2: RoundedCornersImageView = itemView.findViewById(R.id.networkImageView2)
        val roundedCornersImageView3: RoundedCornersImageView = itemView.findViewById(R.id.networkImageView3)
    }
}
