/*
 * Builds and saves one boarding-log entry for a booking, showing only the form fields that the
 * chosen log type uses. The host sets the booking, the type and optionally an existing log, and
 * each setter redraws the form. Redrawing does nothing until a view, a booking and a type all
 * exist. Schedule choices load on a background thread and are applied on the UI thread. A photo
 * can be attached through a camera-permission broadcast and an activity result. onSave validates
 * the visible fields, writes them into a new or existing log, persists it with relations and
 * broadcasts that the booking's data changed.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Log;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBStockUnit;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Managers.WalkInAndBookingSyncManager;
import com.velmeren.UI.Modules.Booking.Boarding.Schedule.BoardingSchedulePopup;
import com.velmeren.UI.Modules.Booking.Boarding.Schedule.ScheduleDictionary;
import com.velmeren.UI.Modules.Booking.Boarding.StockUnit.AddStockUnitPopup;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Controls.FranposCamera;
import com.velmeren.UI.Shared.Controls.PhotoPicker;
import com.velmeren.UI.Shared.Forms.AutocompleteTextFormItem;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonZeroValidator;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.UI.Shared.Forms.Validation.StringLengthValidator;
import com.velmeren.UI.Shared.Images.ViewImagesDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.io.IOException;
import java.sql.Date;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * The setters may run before or after the view exists. The redraw methods guard on getView(),
 * mBooking and mType, and onViewCreated repeats the schedule load and the redraw, so either call
 * order ends with the same form state.
 */
public class AddBoardingLogFragment extends ICFragment {
    private OptionFormItem mSubtypeItem;
    private OptionFormItem mStatusItem;
    private DateFormItem mDateItem;
    private DateFormItem mTimeItem;
    private TextInputFormItem mUnitNameItem;
    private AutocompleteTextFormItem mMedicineNameItem;
    private TextInputFormItem mNotesItem;
    private OptionFormItem mScheduleItem;
    private SwitchFormItem mCheckedInItem;
    private SwitchFormItem mCheckedOutItem;
    private NumberInputFormItem mUnitQuantity;
    private SegmentedControlFormItem mProviderItem;
    private Button mScheduleButton;
    private TextView mNoteTextView;
    private PhotoPicker mPhotoPicker;
    private Button mAddMoreButton;
    private ProgressBar mScheduleProgressBar;
    private TextView mScheduleEmptyTextView;
    private View mScheduleSelectionContainer;

    /**
     * The log type decides which fields are visible, which validators run in validateViews, and
     * whether the subtype list holds stock units or fixed subtypes.
     */
    private DBBookingLog.Type mType;
    private DBBooking mBooking;
    /**
     * Null means onSave creates a new log. Otherwise onSave overwrites this instance and
     * modelToForm fills the form from it.
     */
    private DBBookingLog mBookingLog;
    /**
     * Request code of the pending photo capture, or null when no capture is pending. The
     * permission receiver and onActivityResult act only while it is non-null, and each resets it
     * once it is used.
     */
    private Integer mRequestPermissionCode;
    /**
     * mImageUrl decides whether a photo is shown and whether onSave keeps or clears the log's
     * image. mImageData holds the Base64 form of a newly taken photo and is passed with the URL
     * when saving.
     */
    private String mImageUrl;
    private String mImageData;
    /**
     * Last schedule chosen in the schedule picker. setupScheduleOptions reads it as the selection
     * to keep when the options are rebuilt.
     */
    private DBBookingSchedule mSelectedSchedule;

    public void setBooking(DBBooking booking) {
        mBooking = booking;
        invalidateView();
    }

    public DBBooking getBooking() {
        return mBooking;
    }

    public void setType(DBBookingLog.Type type) {
        mType = type;
        invalidateView();
    }

    public DBBookingLog.Type getType() {
        return mType;
    }

    /**
     * Copies the log's image fields so the photo picker shows them. It then reloads schedules with
     * callControlSet set to true, so the log's own schedule becomes the selection instead of any
     * earlier pick. Passing null therefore also clears the image and the schedule selection.
     */
    public void setBoardingLog(DBBookingLog boardingLog) {
        mBookingLog = boardingLog;
        mImageUrl = mBookingLog != null ? mBookingLog.imageUrl : null;
        mImageData = mBookingLog != null ? mBookingLog.imageData : null;

        setupScheduleOptions(true);

        invalidateView();
    }

    @Override
    protected void observeBroadcasts(boolean subscribe) {
        super.observeBroadcasts(subscribe);
        // The sticky broadcast carries the result of the runtime camera permission request started
        // in onTakePhoto. It is handled by mPermissionGrantedReceiver.
        BroadcastManager.observeStickyBroadcast(subscribe, "RUNTIME_PERMISSION_GRANTED", mPermissionGrantedReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_boarding_log, container, false);

        mDateItem = view.findViewById(R.id.date_item);
        mTimeItem = view.findViewById(R.id.time_item);
        mUnitNameItem = view.findViewById(R.id.unit_name_item);
        mMedicineNameItem = view.findViewById(R.id.medicine_name_item);
        mSubtypeItem = view.findViewById(R.id.subtype_item);
        mStatusItem = view.findViewById(R.id.status_item);
        mCheckedInItem = view.findViewById(R.id.checked_in_item);
        mCheckedOutItem = view.findViewById(R.id.checked_out_item);
        mNotesItem = view.findViewById(R.id.notes_item);
        mPhotoPicker = view.findViewById(R.id.photo_picker);
        mUnitQuantity = view.findViewById(R.id.unit_value_item);
        mProviderItem = view.findViewById(R.id.provider_item);
        mScheduleButton = view.findViewById(R.id.schedule_button);
        mNoteTextView = view.findViewById(R.id.note_text_view);
        mScheduleItem = view.findViewById(R.id.schedule_item);
        mScheduleProgressBar = view.findViewById(R.id.schedule_progress_bar);
        mScheduleEmptyTextView = view.findViewById(R.id.schedule_empty_text_view);
        mScheduleSelectionContainer = view.findViewById(R.id.schedule_selection_container);
        mAddMoreButton = view.findViewById(R.id.add_more_button);

        // Date and time are two separate pickers. onSave merges them, taking the calendar day from
        // the date item and the clock time from the time item.
        mDateItem.setFragmentManager(getChildFragmentManager());
        mDateItem.setValue(DateUtil.now());
        mTimeItem.setValue(DateUtil.now());
        // The time picker steps in 5-minute increments.
        mTimeItem.setMinutesInterval(5);
        mUnitQuantity.setFragmentManager(getChildFragmentManager());
        // Quantity uses a decimal numpad with two fractional digits. Together, the two validators
        // accept values up to 1000 and reject exactly zero, so 0.25 passes and 0 fails.
        mUnitQuantity.setNumpadStyle(NumpadFragment.Style.DECIMAL);
        mUnitQuantity.setFractionalPartLength(2);
        mUnitQuantity.addValidator(new NumberValidator(0.0, 1000.0));
        mUnitQuantity.addValidator(new NonZeroValidator());
        // This flag is read once, while the view is built, from whatever type is set at that
        // moment. It decides whether the subtype picker shows an add button that opens the
        // stock-unit popup.
        boolean isCustomSubtypeSupported = getType() != null && getType().isCustomUnitSupported();

        mUnitNameItem.addValidator(new NonEmptyStringValidator());
        mUnitNameItem.addValidator(new StringLengthValidator(true, 0, 250));
        mMedicineNameItem.addValidator(new NonEmptyStringValidator());
        mMedicineNameItem.addValidator(new StringLengthValidator(true, 0, 250));
        mStatusItem.addValidator(new NonEmptyObjectValidator());
        mSubtypeItem.addValidator(new NonEmptyObjectValidator());

        mSubtypeItem.setAccessoryViewHidden(isCustomSubtypeSupported);
        mSubtypeItem.setAddButtonVisible(isCustomSubtypeSupported);
        mSubtypeItem.setOnActionListener(this::showAddStockUnitDialog);
        // The medicine field autocompletes from the schedule module's medicine dictionary.
        mMedicineNameItem.setData(ScheduleDictionary.getMedicineDictionary());
        // The subtype picker can hold either fixed subtypes or stock units, depending on the type,
        // so the converter handles both. Any other value, including null, gets no text.
        mSubtypeItem.setItemTextConverter(value -> {
            if (value instanceof DBBookingLog.Subtype) {
                return ((DBBookingLog.Subtype) value).getTitle();
            } else if (value instanceof DBStockUnit) {
                return ((DBStockUnit) value).getFullName();
            }

            return null;
        });
        mProviderItem.setItemTextConverter(value -> {
            if (value instanceof DBBookingSchedule.ProviderType) {
                return ((DBBookingSchedule.ProviderType) value).getTitle();
            }

            return null;
        });
        mStatusItem.setItemTextConverter(value -> {
            if (value instanceof DBBookingLog.Status) {
                return ((DBBookingLog.Status) value).getTitle();
            }

            return null;
        });

        // The button works only for types that allow custom schedules. After a save in the popup,
        // the schedule picker and the summary text reload without forcing the log's schedule. When
        // the popup closes, the subtype options are refreshed and the current selection is kept.
        mScheduleButton.setOnClickListener(v -> {
            DBBookingLog.Type type = getType();

            if (type == null || !type.isCustomScheduleSupported()) {
                return;
            }

            BoardingSchedulePopup.show(
                    getChildFragmentManager(),
                    getBooking(),
                    type,
                    new BoardingSchedulePopup.EventListener() {
                        @Override
                        public void onSaved() {
                            setupScheduleOptions(false);
                            invalidateScheduleInfoView();
                        }

                        @Override
                        public void onClosed() {
                            invalidateSubtypeView(null);
                        }
                    });
        });
        // Picker rows pass true to getDescription. The summary on the schedule button uses the
        // no-argument form.
        mScheduleItem.setItemTextConverter(value -> {
            if (value instanceof DBBookingSchedule) {
                return ((DBBookingSchedule) value).getDescription(true);
            }

            return null;
        });

        mAddMoreButton.setOnClickListener(v -> onSaveAndAddMore());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Repeats the work the setters skip while getView() is still null, so setters called
        // before the view existed take effect here.
        setupScheduleOptions(true);

        invalidateView();
    }

    private void invalidateView() {
        // All three are required. The method returns silently until the view, the booking and the
        // type are all present.
        if (getView() == null || mBooking == null || mType == null) {
            return;
        }

        boolean isItem = mType == DBBookingLog.Type.Item;
        boolean isPlaytime = mType == DBBookingLog.Type.Playtime;
        boolean isCleaning = mType == DBBookingLog.Type.Cleaning;
        boolean isFeeding = mType == DBBookingLog.Type.Feeding;
        boolean isMedical = mType == DBBookingLog.Type.Medical;
        boolean isExercise = mType == DBBookingLog.Type.Exercise;
        // Cleaning and Item logs have neither a subtype nor a status. Both pickers are hidden for
        // them, and validateViews skips both checks.
        boolean isStatusSupported = !isCleaning && !isItem;

        mPhotoPicker.getStartPhotoPickerButton().setTextSize(80);
        setImage();

        // The unit-name field is shared by Item and Feeding logs, so its hint depends on which one
        // is showing.
        int unitNameHintRes = isItem ? R.string.boarding_name_item_hint : R.string.boarding_name_feeding_hint;
        mUnitNameItem.setHint(LocalizationManager.getString(unitNameHintRes));

        mPhotoPicker.getStartPhotoPickerButton().setOnClickListener(v -> onTakePhoto());
        mPhotoPicker.getClearPhotoPickerButton().setOnClickListener(v -> clearPhotoPicker());
        mPhotoPicker.getRoundedCornersImageView().setOnClickListener(v -> showImageDialog());

        mSubtypeItem.setVisibility(isStatusSupported ? View.VISIBLE : View.GONE);
        mStatusItem.setVisibility(isStatusSupported ? View.VISIBLE : View.GONE);
        mUnitNameItem.setVisibility(isItem || isFeeding ? View.VISIBLE : View.GONE);
        mMedicineNameItem.setVisibility(isMedical ? View.VISIBLE : View.GONE);
        mCheckedInItem.setVisibility(isItem ? View.VISIBLE : View.GONE);
        mCheckedOutItem.setVisibility(isItem ? View.VISIBLE : View.GONE);
        mUnitQuantity.setVisibility(isFeeding || isMedical ? View.VISIBLE : View.GONE);
        mProviderItem.setVisibility(isFeeding ? View.VISIBLE : View.GONE);

        // Refreshes the customer note and the schedule button after visibility is set. It must
        // come after the null checks above because it reads mBooking.
        invalidateScheduleInfoView();

        Date bookingStartDate = mBooking.getStartDate();
        java.util.Date bookingEndDate = mBooking.getEndDate();

        // The earliest selectable date is one day before the booking start. For a booking starting
        // on the 10th, the 9th is the first day offered. The latest date is the booking end, when
        // one is set.
        if (bookingStartDate != null) {
            mDateItem.setDefaultDate(DateUtil.now());
            mDateItem.setMinDate(DateUtil.addDaysToDate(bookingStartDate, -1).getTime());
        }

        if (bookingEndDate != null) {
            mDateItem.setMaxDate(bookingEndDate.getTime());
        }

        // Cleaning and Item have no status or subtype to prepare, so they go straight to filling
        // the form from an existing log.
        if (isCleaning || isItem) {
            modelToForm();
            return;
        }

        mStatusItem.setOptionsModels(DBBookingLog.Status.getAllByType(mType));
        // Playtime and Exercise start with no status and always offer an empty choice, so the user
        // must pick one to pass validation. Every other type starts at NA.
        mStatusItem.setAlwaysShowEmptyValue(isPlaytime || isExercise);
        mStatusItem.setValue(isPlaytime || isExercise ? null : DBBookingLog.Status.NA);
        // Passing null keeps whatever subtype is selected while the option list is rebuilt.
        invalidateSubtypeView(null);

        if (isFeeding) {
            mProviderItem.setOptionsModels(Arrays.asList(DBBookingSchedule.ProviderType.values()));
        }

        // Runs last so that an existing log's values overwrite the defaults set above.
        modelToForm();
    }

    /**
     * Rebuilds the subtype options for the current type: stock units for that log type when custom
     * units are supported, otherwise the fixed subtypes. When a unit is passed, for example one
     * just created in the add-stock-unit popup, it becomes the selection. Otherwise the previous
     * value is kept.
     */
    private void invalidateSubtypeView(DBStockUnit onlySelectedItem) {
        DBBookingLog.Type type = getType();

        if (type == null) {
            return;
        }

        List options = type.isCustomUnitSupported() ? DBStockUnit.getAllByLogType(type) : DBBookingLog.Subtype.getAll(type);
        Object selectedValue = onlySelectedItem != null ? onlySelectedItem : mSubtypeItem.getValue();

        mSubtypeItem.setOptionsModels(options);
        mSubtypeItem.setValue(selectedValue);
    }

    private void invalidateNoteView() {
        // The customer note for this log type is shown only when it exists and its text is not
        // empty.
        DBCustomerNote customerNote = mBooking.getNote(mType);
        boolean isNoteVisible = customerNote != null && !TextUtils.isEmpty(customerNote.note);

        mNoteTextView.setVisibility(isNoteVisible ? View.VISIBLE : View.GONE);

        if (isNoteVisible) {
            mNoteTextView.setText(customerNote.note);
        }
    }

    /**
     * Updates the schedule button for the current booking and type. With schedules, the button
     * lists each description on its own line and aligns them to the start. Without any, it shows a
     * centered create-schedule label. For Cleaning the button is hidden when there is no schedule
     * text.
     */
    private void invalidateScheduleInfoView() {
        invalidateNoteView();

        boolean isScheduleSupported = isScheduleAvailable();

        mScheduleButton.setVisibility(isScheduleSupported ? View.VISIBLE : View.GONE);

        if (!isScheduleSupported) {
            return;
        }

        List<DBBookingSchedule> allSchedules = DBBookingSchedule.getAll(mBooking, mType, false);
        String scheduleText = ListHelper.join(ListHelper.map(allSchedules, schedule -> String.format("%s", schedule.getDescription())), "\n");

        // Whether schedules exist is judged from the joined text, not from the list size.
        boolean hasSchedules = !TextUtils.isEmpty(scheduleText);

        mScheduleButton.setText(hasSchedules ? scheduleText : LocalizationManager.getString(R.string.create_schedule));
        mScheduleButton.setGravity(hasSchedules ? Gravity.START : Gravity.CENTER);
        mScheduleButton.setVisibility(hasSchedules || mType != DBBookingLog.Type.Cleaning ? View.VISIBLE : View.GONE);
    }

    /**
     * Reloads the schedule picker from the schedules available now. When callControlSet is true,
     * the existing log's schedule is the selection, or none when no log is set. When it is false,
     * the previously chosen schedule is kept if it still exists and is active. A spinner shows
     * while loading.
     */
    private void setupScheduleOptions(boolean callControlSet) {
        if (getView() == null || mBooking == null || mType == null) {
            return;
        }

        if (!isScheduleAvailable()) {
            mScheduleSelectionContainer.setVisibility(View.GONE);
            return;
        }


        mScheduleSelectionContainer.setVisibility(View.VISIBLE);
        mScheduleProgressBar.setVisibility(View.VISIBLE);
        mScheduleEmptyTextView.setVisibility(View.GONE);
        mScheduleItem.setVisibility(View.GONE);

        // The selection is captured on the UI thread before the background work starts. That work
        // reads only this copy, not the field.
        DBBookingSchedule previousSchedule = mSelectedSchedule;
        ThreadsHelper.runOnBackground(() -> {
            List<DBBookingSchedule> availableSchedules = DBBookingSchedule.getAllAvailable(mBooking, mType, DateUtil.now());
            DBBookingSchedule foundSchedule = previousSchedule;

            if (foundSchedule != null) {
                // Re-reads the schedule by mobileId so that a schedule deleted or deactivated
                // since it was chosen is dropped from the selection.
                foundSchedule = SyncableEntity.findByMobileId(DBBookingSchedule.class, foundSchedule.mobileId);

                if (foundSchedule != null && !foundSchedule.isActive()) {
                    foundSchedule = null;
                }
            }

            if (callControlSet) {
                foundSchedule = mBookingLog != null ? mBookingLog.getSchedule() : null;
            }

            if (foundSchedule != null) {
                DBBookingSchedule matchSchedule = foundSchedule;
                // If the chosen schedule is among the available ones, that list instance is used
                // so the picker value matches one of its options. If it is not, for example a
                // log's schedule that is no longer available, it is added to the list so it can
                // still be shown as selected.
                DBBookingSchedule existedItem = ListHelper.firstOrDefault(availableSchedules, schedule -> Objects.equals(schedule.mobileId, matchSchedule.mobileId));

                if (existedItem == null) {
                    availableSchedules.add(foundSchedule);
                } else {
                    foundSchedule = existedItem;
                }
            }

            DBBookingSchedule resolvedSchedule = foundSchedule;
            // Read here, before posting, so the UI-thread step uses the list size as it was when
            // the options were built.
            boolean isEmpty = availableSchedules.isEmpty();

            ThreadsHelper.runOnUiThread(() -> {
            mSelectedSchedule = resolvedSchedule;
            mScheduleItem.setOptionsModels(availableSchedules);
            mScheduleItem.setValue(mSelectedSchedule);

            // Except for Cleaning, choosing a schedule copies its unit type, unit name, unit value
            // and provider into the form. The unit name fills both the unit-name and medicine
            // fields, since only one of them is visible. Clearing the picker clears only
            // mSelectedSchedule and leaves the copied values in place.
            if (mType != DBBookingLog.Type.Cleaning) {
                mScheduleItem.setListener(new FormItem.EventListener() {
                    @Override
                    public void onFormItemValueChanged(FormItem formItem, Object value) {
                        if (value instanceof DBBookingSchedule) {
                            DBBookingSchedule selectedSchedule = (DBBookingSchedule) value;

                            mSelectedSchedule = selectedSchedule;
                            mSubtypeItem.setValue(selectedSchedule.getUnitType());
                            mUnitNameItem.setValue(selectedSchedule.getUnitName());
                            mMedicineNameItem.setValue(selectedSchedule.getUnitName());
                            mUnitQuantity.setValue(Double.valueOf(selectedSchedule.getUnitValue()));
                            mProviderItem.setValue(selectedSchedule.getProviderType());
                        } else {
                            mSelectedSchedule = null;
                        }
                    }

                    @Override
                    public void onFormItemVisibilityChanged(FormItem formItem, boolean visible) {

                    }

                    @Override
                    public void onFormItemStartEditing(FormItem formItem) {

                    }

                    @Override
                    public void onFormItemEndEditing(FormItem formItem) {

                    }
                });
            }

                mScheduleProgressBar.setVisibility(View.GONE);

                // The spinner always hides. Then either the empty-state text or the picker is
                // shown.
                if (isEmpty) {
                    mScheduleEmptyTextView.setVisibility(View.VISIBLE);
                } else {
                    mScheduleItem.setVisibility(View.VISIBLE);
                }
            });
        });
    }

    private boolean isScheduleAvailable() {
        DBCompany company = DBCompany.currentCompany();
        DBCompany.BoardingSettings settings = company != null ? company.getBoardingSettings() : null;

        // True only when the type supports schedules and the current company's boarding settings
        // enable them for this type id and for the booking's daycare flag. It dereferences
        // mBooking, so callers need a booking to be set.
        return DBBookingLog.Type.getScheduleSupported().contains(mType) && settings != null && settings.isScheduleEnabled(mType.getId(), mBooking.isDaycareType());
    }

    private void modelToForm() {
        // Does nothing for a new entry, so the defaults set by invalidateView stay.
        if (getType() == null || mBookingLog == null) {
            return;
        }

        // The log's single timestamp fills both pickers, and each shows its own part.
        mDateItem.setValue(mBookingLog.getDate());
        mTimeItem.setValue(mBookingLog.getDate());
        // The subtype picker's value comes from the field that matches the option list built in
        // invalidateSubtypeView: the stock unit or the fixed subtype.
        mSubtypeItem.setValue(getType().isCustomUnitSupported() ? mBookingLog.getUnitType() : mBookingLog.getSubtype());
        mUnitNameItem.setValue(mBookingLog.getUnitName());
        mMedicineNameItem.setValue(mBookingLog.getUnitName());
        mStatusItem.setValue(mBookingLog.getStatus());
        mCheckedInItem.setValue(mBookingLog.isCheckedIn());
        mCheckedOutItem.setValue(mBookingLog.isCheckedOut());
        mNotesItem.setValue(mBookingLog.note);
        // A missing unit value shows as 0.0. That fails NonZeroValidator, so Feeding and Medical
        // logs need a quantity before they can be saved again.
        mUnitQuantity.setValue(Double.valueOf(mBookingLog.getUnitValue() != null ? mBookingLog.getUnitValue().doubleValue() : 0.0));
        mProviderItem.setValue(mBookingLog.getProviderType());
    }

    /**
     * Shows either the thumbnail with a clear button or the take-photo button, depending on
     * whether an image URL exists. An empty string counts as no image.
     */
    private void setImage() {
        boolean haveImage = !TextUtils.isEmpty(mImageUrl);

        if (haveImage) {
            mPhotoPicker.getRoundedCornersImageView().setImageUrl(mImageUrl, ImageLoadingManager.getImageLoader());
        }

        mPhotoPicker.getRoundedCornersImageView().setVisibility(haveImage ? View.VISIBLE : View.GONE);
        mPhotoPicker.getStartPhotoPickerButton().setVisibility(haveImage ? View.GONE : View.VISIBLE);
        mPhotoPicker.getClearPhotoPickerButton().setVisibility(haveImage ? View.VISIBLE : View.GONE);
    }

    private void clearPhotoPicker() {
        // Clearing both fields makes onSave call clearImage on the log instead of keeping the old
        // photo.
        mImageUrl = mImageData = null;

        mPhotoPicker.getRoundedCornersImageView().setVisibility(View.GONE);
        mPhotoPicker.getStartPhotoPickerButton().setVisibility(View.VISIBLE);
        mPhotoPicker.getClearPhotoPickerButton().setVisibility(View.GONE);
    }

    /**
     * Checks only the fields the type shows, in a fixed order: quantity, unit name, medicine name,
     * subtype, status. It stops at the first failure and marks that field, so only one error shows
     * at a time. Subtype and status are checked for Feeding, Medical, Bathroom, Playtime and
     * Exercise.
     */
    private boolean validateViews() {
        boolean isItem = mType == DBBookingLog.Type.Item;
        boolean isMedical = mType == DBBookingLog.Type.Medical;
        boolean isFeeding = mType == DBBookingLog.Type.Feeding;
        boolean isBathroom = mType == DBBookingLog.Type.Bathroom;
        boolean isPlaytime = mType == DBBookingLog.Type.Playtime;
        boolean isExercise = mType == DBBookingLog.Type.Exercise;

        boolean validateSubtypes = isFeeding || isMedical || isBathroom || isPlaytime || isExercise;
        boolean validateQuantity = isFeeding || isMedical;
        boolean validateUnitName = isFeeding || isItem;

        if (validateQuantity && !mUnitQuantity.validateValue()) {
            mUnitQuantity.showFailedValidationState();
            return false;
        }

        if (validateUnitName && !mUnitNameItem.validateValue()) {
            mUnitNameItem.showFailedValidationState();
            return false;
        }

        if (isMedical && !mMedicineNameItem.validateValue()) {
            mMedicineNameItem.showFailedValidationState();
            return false;
        }

        if (validateSubtypes && !mSubtypeItem.validateValue()) {
            mSubtypeItem.showFailedValidationState();
            return false;
        }

        if (validateSubtypes && !mStatusItem.validateValue()) {
            mStatusItem.showFailedValidationState();
            return false;
        }

        return true;
    }

    /**
     * After a successful save it uploads booking changes at once and then resets the form for
     * another entry. setBoardingLog(null) detaches the saved log, so the next save creates a new
     * one. Date, time, subtype and medicine name are not reset here. Status goes back to its
     * per-type default through invalidateView.
     */
    private void onSaveAndAddMore() {
        if (!onSave()) {
            return;
        }

        WalkInAndBookingSyncManager.uploadBookingChanges();

        mUnitQuantity.setValue(0);
        mUnitNameItem.setValue("");
        mNotesItem.setValue("");
        mCheckedInItem.setValue(false);
        mCheckedOutItem.setValue(false);

        clearPhotoPicker();
        setBoardingLog(null);
    }

    /**
     * Returns false without saving when the booking or type is missing or validation fails. It
     * returns true after the log is saved and the change broadcast is sent.
     */
    public boolean onSave() {
        DBBookingLog.Type type = getType();

        if (mBooking == null || type == null) {
            return false;
        }

        // Focus is cleared first so that any pending text edit is committed before the values are
        // validated and read.
        mUnitNameItem.clearFocus();
        mMedicineNameItem.clearFocus();

        if (!validateViews()) {
            return false;
        }

        boolean isMedical = type == DBBookingLog.Type.Medical;
        boolean isFeeding = type == DBBookingLog.Type.Feeding;

        DBBookingLog bookingLog = mBookingLog;
        if (bookingLog == null) {
            bookingLog = new DBBookingLog(mType);
            bookingLog.setBooking(mBooking);
        }

        java.util.Date date = mDateItem.getValue();
        java.util.Date time = mTimeItem.getValue();
        Date sqlDate = DateUtil.sqlNow();

        // Merges the day from the date picker with the time from the time picker. If either is
        // empty, the current time is used.
        bookingLog.date = date != null && time != null ? DateUtil.toSqlDate(DateUtil.setSameTime(date, time)) : sqlDate;
        // Any non-schedule value in the picker, including null, detaches the log from a schedule.
        bookingLog.setSchedule(mScheduleItem.getValue() instanceof DBBookingSchedule ? (DBBookingSchedule) mScheduleItem.getValue() : null);
        bookingLog.setNote(mNotesItem.getEditText().getText());

        // A null URL clears the stored image. An existing log's URL with no new capture keeps
        // mImageData from the log, so the image is written back unchanged.
        if (mImageUrl == null) {
            bookingLog.clearImage();
        } else {
            bookingLog.setImage(mImageData, mImageUrl);
        }

        // Medical logs take the unit name from the medicine field. All other types use the plain
        // unit-name field.
        bookingLog.setUnitName(isMedical ? mMedicineNameItem.getValue() : mUnitNameItem.getValue());
        bookingLog.setCheckedIn(mCheckedInItem.getValue());
        bookingLog.setCheckedOut(mCheckedOutItem.getValue());
        bookingLog.setStatus(mStatusItem.getValue());
        bookingLog.setProvider((DBBookingSchedule.ProviderType) mProviderItem.getValue());

        // Only Feeding and Medical validate the quantity, so only they store it. Other types keep
        // whatever unit value the log already had.
        if (isMedical || isFeeding) {
            bookingLog.setUnitValue(mUnitQuantity.getValue().doubleValue());
        }

        // The cast must match the option list built in invalidateSubtypeView: stock units when
        // custom units are supported, fixed subtypes otherwise.
        if (type.isCustomUnitSupported()) {
            bookingLog.setUnit((DBStockUnit) mSubtypeItem.getValue());
        } else {
            bookingLog.setSubtype((DBBookingLog.Subtype) mSubtypeItem.getValue());
        }

        bookingLog.setModifiedBy(DBEmployee.getCurrentUser());
        bookingLog.markAsUpdated();
        bookingLog.saveWithRelations();

        // Broadcasts a data-change event for the booking class with this booking's mobileId, so
        // listeners for that booking can refresh.
        IntentBuilder
            .dataDidChange(SyncableEntity.getDataDidChangeEventName(DBBooking.class), mBooking.mobileId.longValue())
            .broadcast();

        return true;
    }

    private void onTakePhoto() {
        // A new random code marks this capture attempt. The permission receiver and
        // onActivityResult act only while it is set, and it is reset to null when the camera is
        // unavailable.
        mRequestPermissionCode = new Random().nextInt(Integer.MAX_VALUE);

        if (!FranposCamera.isAvailable(getActivity())) {
            mRequestPermissionCode = null;
            ICAlertDialog.toastMessage(R.string.camera_not_available);
            return;
        }

        // With permission already granted the camera opens at once. Otherwise the permission
        // request is answered later through the sticky broadcast handled by
        // mPermissionGrantedReceiver.
        if (FranposCamera.hasCameraPermission(getActivity())) {
            startTakePhoto();
        } else {
            FranposCamera.requestCameraPermission(getActivity());
        }
    }

    private void startTakePhoto() {
        try {
            // The random code doubles as the activity request code, and onActivityResult matches
            // the result against it.
            startActivityForResult(PhotoPicker.getIntentPhotoPicker(), mRequestPermissionCode);
        } catch (ActivityNotFoundException e) {
            mRequestPermissionCode = null;
            LogManager.log(e);
        }
    }

    private final BroadcastReceiver mPermissionGrantedReceiver = new UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            // Ignores the broadcast unless this fragment is showing and has a capture pending. The
            // request-id check below also skips permission results meant for other requests.
            if (getView() == null || !isVisible() || mRequestPermissionCode == null || intent == null) {
                return;
            }

            if (intent.getIntExtra("EXTRA_RUNTIME_PERMISSION_REQUEST_ID", 0) != FranposCamera.REQUEST_CAMERA_PERMISSION_ID) {
                return;
            }

            // Clears the sticky broadcast once it is matched to the camera request, so it is not
            // delivered again to a later subscriber.
            BroadcastManager.clearStickyBroadcast("RUNTIME_PERMISSION_GRANTED");

            int[] grantResults = intent.getIntArrayExtra("EXTRA_RUNTIME_PERMISSIONS_GRANT_RESULTS");

            if (grantResults == null || grantResults.length == 0) {
                ICAlertDialog.toastMessage(R.string.camera_permission_not_granted);
                return;
            }

            // Any granted entry in the results starts the capture. An empty array or all-denied
            // results show the not-granted toast.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    startTakePhoto();
                    return;
                }
            }

            ICAlertDialog.toastMessage(R.string.camera_permission_not_granted);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on a successful result whose code matches the pending capture. The code is
        // then cleared so a repeated result is ignored.
        if (resultCode == Activity.RESULT_OK && mRequestPermissionCode != null && mRequestPermissionCode == requestCode) {
            mRequestPermissionCode = null;
            try {
                // The resized bitmap is stored as Base64 for saving, and the photo file path, as a
                // file URL, is used for display. On IOException the error is logged and the
                // previous image is kept.
                Bitmap bitmap = PhotoPicker.getResizeBitmapWithDate();
                mImageUrl = "file://" + PhotoPicker.getPhotoPath();
                mImageData = AssetManager.toBase64(bitmap);
                setImage();
            } catch (IOException e) {
                LogManager.log(e);
            }
        }
    }

    /**
     * Opens a single-image viewer on the current photo. It does nothing when no image URL is set.
     */
    private void showImageDialog() {
        if (TextUtils.isEmpty(mImageUrl)) {
            return;
        }

        ViewImagesDialog imageViewerDialog = new ViewImagesDialog();
        imageViewerDialog.setTitle(LocalizationManager.getString(R.string.boarding_log_image));
        imageViewerDialog.setImages(Collections.singletonList(mImageUrl));
        imageViewerDialog.setImageIndex(0);
        imageViewerDialog.show(getChildFragmentManager(), "IMAGE_VIEW_DIALOG");
    }

    private void showAddStockUnitDialog() {
        // The popup is given this::invalidateSubtypeView as its callback, which reloads the
        // stock-unit options and selects the unit that is passed back.
        AddStockUnitPopup.show(getChildFragmentManager(), getType(), this::invalidateSubtypeView);
    }
}
