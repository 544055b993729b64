/*
 * Edits a customer note in a form: modelToForm copies the assigned note into the option, text and
 * switch items and three photo pickers, and formToModel writes the edited values back onto that
 * same note object and returns it. The three pickers share index-aligned arrays of new bitmaps,
 * shown paths and delete flags, which the picker buttons and onActivityResult update and
 * formToModel later turns into image data and URLs. startPhotoPicker either launches the picker
 * intent at once or parks it in pendingRequestAction until a sticky permission broadcast arrives.
 * Resume and pause broadcast the fragment's active state, and a background-press broadcast asks
 * the listener for the save dialog.
 */
package com.velmeren.UI.Modules.Customers.Notes

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.volley.toolbox.ImageLoader
import com.velmeren.DB.Models.DBCustomer
import com.velmeren.DB.Models.DBCustomerNote
import com.velmeren.DB.Models.DBCustomerNoteType
import com.velmeren.DB.Models.DBEmployee
import com.velmeren.R
import com.velmeren.UI.Shared.Components.ICAlertDialog
import com.velmeren.UI.Shared.Controls.FranposCamera
import com.velmeren.UI.Shared.Controls.PhotoPicker
import com.velmeren.UI.Shared.Forms.FormFragment
import com.velmeren.UI.Shared.Forms.FormItem
import com.velmeren.UI.Shared.Forms.OptionFormItem
import com.velmeren.UI.Shared.Forms.SwitchFormItem
import com.velmeren.UI.Shared.Forms.TextInputFormItem
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator
import com.velmeren.UI.Shared.Images.ViewImagesDialog
import com.velmeren.isskit.Helpers.AssetManager
import com.velmeren.isskit.Helpers.BroadcastManager
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager
import com.velmeren.isskit.Helpers.LogManager
import com.velmeren.isskit.UI.Components.Navigation.ICFragment
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment
import java.io.IOException

/**
 * The lateinit items exist only after onCreateView, so setting note earlier just stores it and
 * onViewCreated fills the form.
 */
class CustomerNoteEditFragment : FormFragment() {
    private lateinit var mCustomerItem: OptionFormItem
    private lateinit var mNotesItem: TextInputFormItem
    private lateinit var mNoteTypeItem: OptionFormItem
    private lateinit var mEmployeeItem: OptionFormItem
    private lateinit var mIsAlertItem: SwitchFormItem
    private lateinit var mIsPosAlertItem: SwitchFormItem
    private lateinit var photoPicker1: PhotoPicker
    private lateinit var photoPicker2: PhotoPicker
    private lateinit var photoPicker3: PhotoPicker
    /**
     * Set by modelToForm; formToModel resolves the chosen option back to one of these customers by
     * mobileId, so it returns null if modelToForm never got this far.
     */
    private var mCustomerFamily: List<DBCustomer>? = null
    /**
     * Slots 0 to 2 match Picker1 to Picker3 and hold photos taken in this session, null when
     * untouched or cleared; only non-null slots are Base64-encoded in formToModel.
     */
    private val mImagesList = arrayOfNulls<Bitmap>(3)
    private val mImagesPath = arrayOfNulls<String>(3)
    /**
     * Per slot: null means untouched, true means cleared, false means a photo was taken after any
     * clear.
     */
    private val isImagesDelete = arrayOfNulls<Boolean>(3)

    /**
     * Each id doubles as the startActivityForResult request code, so onActivityResult maps the
     * code back to a picker.
     */
    enum class PickerId(val id: Int) {
        Picker1(1), Picker2(2), Picker3(3);

        companion object {
            fun getById(itemId: Int): PickerId? {
                for (pickerId in values()) {
                    if (pickerId.id == itemId) {
                        return pickerId
                    }
                }
                // Codes outside 1 to 3 give null, and onActivityResult then ignores the result.
                return null
            }
        }
    }

    /** Camera action to run once the camera permission has been granted. */
    var pendingRequestAction: (() -> Unit)? = null

    var note: DBCustomerNote? = null
        set(value) {
            // Storing before modelToForm matters because modelToForm reads note; without a view it
            // returns early.
            field = value
            modelToForm()
        }

    override fun getListener(): EventListener? =
        super.getListener() as EventListener?

    override fun observeBroadcasts(isObserving: Boolean) {
        // Both receivers follow the same flag; the sticky observation lets a grant broadcast sent
        // before registration still be delivered.
        BroadcastManager.observeStickyBroadcast(isObserving, "RUNTIME_PERMISSION_GRANTED", permissionGrantedReceiver)
        BroadcastManager.observeBroadcasts(isObserving, mDisabledBackgroundPressedReceiver, "DISABLED_BACKGROUND_PRESSED")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_note_edit, container, false)
        mCustomerItem = view.findViewById(R.id.customer_item)
        mNotesItem = view.findViewById(R.id.notes_form_item)
        mNoteTypeItem = view.findViewById(R.id.note_type_item)
        mEmployeeItem = view.findViewById(R.id.employee_item)
        mIsAlertItem = view.findViewById(R.id.alert_switch)
        mIsPosAlertItem = view.findViewById(R.id.pos_alert_switch)

        photoPicker1 = view.findViewById(R.id.photoPicker1)
        photoPicker2 = view.findViewById(R.id.photoPicker2)
        photoPicker3 = view.findViewById(R.id.photoPicker3)

        photoPicker1.startPhotoPickerButton.textSize = 80f
        photoPicker2.startPhotoPickerButton.textSize = 80f
        photoPicker3.startPhotoPickerButton.textSize = 80f

        mNotesItem.addValidator(NonEmptyStringValidator())
        mNoteTypeItem.addValidator(NonEmptyObjectValidator())
        mEmployeeItem.addValidator(NonEmptyObjectValidator())

        photoPicker1.startPhotoPickerButton.setOnClickListener { startPhotoPicker(PickerId.Picker1) }
        photoPicker2.startPhotoPickerButton.setOnClickListener { startPhotoPicker(PickerId.Picker2) }
        photoPicker3.startPhotoPickerButton.setOnClickListener { startPhotoPicker(PickerId.Picker3) }
        photoPicker1.clearPhotoPickerButton.setOnClickListener { onPressDeleteButton(PickerId.Picker1) }
        photoPicker2.clearPhotoPickerButton.setOnClickListener { onPressDeleteButton(PickerId.Picker2) }
        photoPicker3.clearPhotoPickerButton.setOnClickListener { onPressDeleteButton(PickerId.Picker3) }
        photoPicker1.roundedCornersImageView.setOnClickListener { showImageDialog(mImagesPath, 0) }
        photoPicker2.roundedCornersImageView.setOnClickListener { showImageDialog(mImagesPath, 1) }
        photoPicker3.roundedCornersImageView.setOnClickListener { showImageDialog(mImagesPath, 2) }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        modelToForm()
    }

    override fun onPause() {
        // onPause reports false and onResume reports true under the same extra, so the receiver
        // can tell whether this fragment is in front.
        val intent = Intent("MODAL_BACKGROUND_STATE_CHANGE_REQUESTED")
        intent.putExtra("CUSTOMER_EDIT_FRAGMENT_ACTIVE", false)
        BroadcastManager.sendBroadcast(intent)
        super.onPause()
    }

    override fun onResume() {
        val intent = Intent("MODAL_BACKGROUND_STATE_CHANGE_REQUESTED")
        intent.putExtra("CUSTOMER_EDIT_FRAGMENT_ACTIVE", true)
        BroadcastManager.sendBroadcast(intent)
        super.onResume()
    }

    override fun onFormItemValueChanged(item: FormItem<*>, newValue: Any?) {
        super.onFormItemValueChanged(item, newValue)
        // Any user edit marks the form dirty; modelToForm clears the flag after its own
        // assignments.
        form?.isDirty = true
    }

    private fun modelToForm() {
        // Without a note, a view or a customer nothing is filled and mCustomerFamily stays null.
        val model = note ?: return
        if (view == null) return
        val customer = model.customer ?: return

        mCustomerFamily = customer.getFamilyMembers(false)
        // Options list every customer returned by getFamilyMembers(false), wrapped so equality is
        // by mobileId.
        val familyModels = mCustomerFamily!!.map { CustomerOptionModel(it) }

        mCustomerItem.setOptionsModels(familyModels)
        mNoteTypeItem.setOptionsModels(DBCustomerNoteType.getNoteTypes())
        mEmployeeItem.setOptionsModels(DBEmployee.getEmployeesByRole(DBEmployee.EmployeeRole.All.bitMask))

        // A fresh wrapper still matches the entry in the options list because equals compares
        // mobileId.
        mCustomerItem.value = CustomerOptionModel(customer)
        // The customer can be changed only while the note is not yet saved.
        mCustomerItem.isInEditableState = !model.isSaved

        mNotesItem.value = model.note
        mNoteTypeItem.value = model.type
        mEmployeeItem.value = model.employee
        mIsAlertItem.value = model.isAlert
        mIsPosAlertItem.value = model.isPosAlert
        // The POS alert switch is hidden for customers that have a parent.
        mIsPosAlertItem.visibility = if (customer.hasParent()) View.GONE else View.VISIBLE
        // Locked when the note's employee is a service provider; without an employee it stays
        // editable.
        mEmployeeItem.isReadOnly = model.employee?.isServiceProvider ?: false
        mImagesPath[0] = model.imageUrl1
        mImagesPath[1] = model.imageUrl2
        mImagesPath[2] = model.imageUrl3
        // Only non-null URLs update a picker; a null URL leaves that picker as it was.
        model.imageUrl1?.let { setImagePicker(photoPicker1, it) }
        model.imageUrl2?.let { setImagePicker(photoPicker2, it) }
        model.imageUrl3?.let { setImagePicker(photoPicker3, it) }

        // Reset last so the values assigned above don't leave the form counted as edited.
        form?.isDirty = false
    }

    /**
     * Mutates and returns the same note; returns null with no note, no customer, or when the
     * selected customer is not in mCustomerFamily. The casts need an employee, a note type and
     * both switch values, which the validators check for the first two.
     */
    fun formToModel(): DBCustomerNote? {
        val model = note ?: return null
        if (model.customer == null) return null

        val selectedFamilyModel = mCustomerItem.value as CustomerOptionModel

        val customer = mCustomerFamily?.firstOrNull { it.mobileId == selectedFamilyModel.mobileId } ?: return null
        model.customer = customer

        val employee = mEmployeeItem.value as DBEmployee
        // The employee is stored as its serverId, and its email goes into by.
        model.employeeId = employee.serverId
        model.by = employee.email

        model.note = mNotesItem.value
        model.type = mNoteTypeItem.value as DBCustomerNoteType
        model.setIsAlert(mIsAlertItem.value as Boolean)
        model.setIsPosAlert(mIsPosAlertItem.value as Boolean)
        // Per slot, a cleared picker writes the literal "delete"; otherwise a new bitmap is
        // encoded; with neither, imageData is left as it was. Example: slot 0 cleared then retaken
        // has flag false and a bitmap, so it is encoded.
        if (isImagesDelete[0] == true){
            model.imageData1 = "delete"
        }else{
            mImagesList[0]?.let { model.imageData1 = AssetManager.toBase64(it) }
        }
        if (isImagesDelete[1] == true){
            model.imageData2 = "delete"
        }else{
            mImagesList[1]?.let { model.imageData2 = AssetManager.toBase64(it) }
        }
        if (isImagesDelete[2] == true){
            model.imageData3 = "delete"
        }else{
            mImagesList[2]?.let { model.imageData3 = AssetManager.toBase64(it) }
        }
        // URLs are copied even when null, so a cleared slot also nulls its URL.
        model.imageUrl1 = mImagesPath[0]
        model.imageUrl2 = mImagesPath[1]
        model.imageUrl3 = mImagesPath[2]

        model.markAsUpdated()

        return model
    }

    fun photoPickersIsChanged(): Boolean {
        for (item in isImagesDelete){
            if (item == true) return true
        }
        if (note?.imageUrl1 == mImagesPath[0] && note?.imageUrl2 == mImagesPath[1] && note?.imageUrl3 == mImagesPath[2]){
            return false
        }else{
            return true
        }
    }

    override fun willMoveToParent(parent: NavigationFragment?) {
        super.willMoveToParent(parent)

        // A null parent means the fragment is being removed, so the keyboard is hidden.
        if (parent == null) {
            hideKeyboard()
        }
    }

    /**
     * toString gives the shown option text, blank without a full name, and is also the image
     * dialog title; a customer with a null mobileId throws here.
     */
    private class CustomerOptionModel(customer: DBCustomer) {
        val fullName: String
        val mobileId: Long

        init {
            fullName = customer.fullName ?: ""
            mobileId = customer.mobileId!!
        }

        override fun toString(): String {
            return fullName
        }

        override fun equals(other: Any?): Boolean {
            if (other is CustomerOptionModel) {
                return mobileId == other.mobileId
            }
            return super.equals(other)
        }

        override fun hashCode(): Int {
            return mobileId.hashCode()
        }
    }

    /**
     * Maps each picker to its slot index in the shared arrays.
     */
    private fun onPressDeleteButton(idPhoto: PickerId){
        when(idPhoto){
            PickerId.Picker1 -> clearImagePicker(photoPicker1, 0)
            PickerId.Picker2 -> clearImagePicker(photoPicker2, 1)
            PickerId.Picker3 -> clearImagePicker(photoPicker3, 2)
        }
    }

    private fun startPhotoPicker(pickerId: PickerId) {
        // Without a camera only a toast is shown.
        if (!FranposCamera.isAvailable(activity)){
            ICAlertDialog.toastMessage(R.string.camera_not_available)
            return
        }

        val photoPickerIntent = PhotoPicker.getIntentPhotoPicker()

        if (FranposCamera.hasCameraPermission(activity)) {
            try {
                startActivityForResult(photoPickerIntent, pickerId.id)
            } catch (e: ActivityNotFoundException) {
                // A missing handler is only printed; no other feedback is given.
                e.printStackTrace()
            }
        } else {
            // The closure nulls itself before launching so it runs at most once;
            // permissionGrantedReceiver invokes it after a grant.
            pendingRequestAction = {
                pendingRequestAction = null
                startActivityForResult(photoPickerIntent, pickerId.id)
            }

            FranposCamera.requestCameraPermission(activity)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes or not RESULT_OK are ignored.
        val photoResult = PickerId.getById(requestCode) ?: return
        if(resultCode!= Activity.RESULT_OK) { return }

        var bitmap: Bitmap? = null
        val path : String?

        try {
            // If reading fails the bitmap stays null while the path is still recorded, so the slot
            // shows the photo but formToModel writes no imageData for it.
            bitmap = PhotoPicker.getResizeBitmapWithDate()
        } catch (e: IOException) {
            LogManager.log(e)
        }

        path = "file://" + PhotoPicker.getPhotoPath()

        when(photoResult){
            PickerId.Picker1 -> {
                setImagePicker(photoPicker1, path)
                mImagesList[0] = bitmap
                mImagesPath[0] = path
                // False here undoes an earlier clear of this slot.
                isImagesDelete[0] = false
            }
            PickerId.Picker2 -> {
                setImagePicker(photoPicker2, path)
                mImagesList[1] = bitmap
                mImagesPath[1] = path
                isImagesDelete[1] = false
            }
            PickerId.Picker3 -> {
                setImagePicker(photoPicker3, path)
                mImagesList[2] = bitmap
                mImagesPath[2] = path
                isImagesDelete[2] = false
            }
        }
    }

    /**
     * Loads the URL through the shared image loader and swaps the picker into its photo-shown
     * state; clearImagePicker is the inverse.
     */
    private fun setImagePicker(picker: PhotoPicker, stringUrl: String){
        picker.roundedCornersImageView.setImageUrl(stringUrl, ImageLoadingManager.getImageLoader() as ImageLoader)
        picker.roundedCornersImageView.visibility = View.VISIBLE
        picker.startPhotoPickerButton.visibility = View.GONE
        picker.clearPhotoPickerButton.visibility = View.VISIBLE
    }

    /**
     * The dialog receives every slot's path plus the tapped index and uses the selected customer's
     * name as title.
     */
    private fun showImageDialog(imagePathList: Array<String?>, idx: Int){
        val imageFragment = ViewImagesDialog()
        imageFragment.setTitle(mCustomerItem.value.toString())
        imageFragment.setImages(imagePathList)
        imageFragment.setImageIndex(idx)
        imageFragment.show(childFragmentManager, "IMAGE_VIEW_DIALOG")
    }

    /**
     * Drops the slot's bitmap and path and flags it for deletion, then restores the empty picker
     * look.
     */
    private fun clearImagePicker(picker: PhotoPicker, idx: Int){
        mImagesList[idx] = null
        mImagesPath[idx] = null
        isImagesDelete[idx] = true
        picker.roundedCornersImageView.visibility = View.GONE
        picker.startPhotoPickerButton.visibility = View.VISIBLE
        picker.clearPhotoPickerButton.visibility = View.GONE
    }

    interface EventListener : ICFragment.EventListener {
        /**
         * Called when the disabled background is pressed, with this fragment passed in.
         */
        fun showSaveFormDialog(noteEditFragment: CustomerNoteEditFragment?)
    }

    private val mDisabledBackgroundPressedReceiver: UiThreadBroadcastReceiver = object : UiThreadBroadcastReceiver() {
        override fun handleIntent(context: Context, intent: Intent) {
            // With no listener the press is ignored.
            val listener = listener ?: return
            listener.showSaveFormDialog(this@CustomerNoteEditFragment)
        }
    }

    private val permissionGrantedReceiver: UiThreadBroadcastReceiver = object : UiThreadBroadcastReceiver() {
        override fun handleIntent(context: Context?, intent: Intent?) {
            // Acts only while shown with a pending camera action, and only for the camera request
            // id.
            if (view == null || !isVisible || pendingRequestAction == null) return
            if (intent?.getIntExtra("EXTRA_RUNTIME_PERMISSION_REQUEST_ID", 0) != FranposCamera.REQUEST_CAMERA_PERMISSION_ID) return

            // Cleared only after those checks, so a broadcast for another request stays sticky.
            BroadcastManager.clearStickyBroadcast("RUNTIME_PERMISSION_GRANTED")

            val grantResults = intent.getIntArrayExtra("EXTRA_RUNTIME_PERMISSIONS_GRANT_RESULTS")
            // A missing results array counts as empty and gives the denial toast; on denial
            // pendingRequestAction stays set.
            if (!(grantResults ?: IntArray(0)).contains(PackageManager.PERMISSION_GRANTED)) {
                ICAlertDialog.toastMessage(R.string.camera_permission_not_granted)
                return
            }

            pendingRequestAction?.invoke()
        }
    }
}
