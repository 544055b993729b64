/*
 * Form screen for a booking's general note plus per-type notes: feeding always, and medical as
 * well for boarding. Callers pass in the listener, initial general note, service type and initial
 * per-type notes through setters. setup copies these into the fields only when the view is first
 * built. Save gathers the non-empty per-type notes and passes them, with the general note, to the
 * listener; the back button calls the listener's cancel.
 */
package com.velmeren.UI.Modules.Booking.New;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.isskit.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoardingNotesFragment extends FormFragment {
    private View mView;
    private EventListener mListener;
    private TextInputFormItem mFeedingNotesItem;
    private TextInputFormItem mMedicalNotesItem;
    private TextInputFormItem mNotesItem;
    /**
     * Defaults to boarding. A null or any other type hides the medical field and limits note types
     * to feeding.
     */
    private DBProductService.ServiceType mServiceType = DBProductService.ServiceType.Boarding;

    private String mNoteValue = "";

    /**
     * Initial per-type notes keyed by log type. setNoteValues may replace this map with null, and
     * setupNoteView allows for that.
     */
    private Map<DBBookingLog.Type, String> mNoteValues = new HashMap<>();

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }


    public void setNoteValue(String value) {
        mNoteValue = value;
    }

    public void setServiceType(@Nullable DBProductService.ServiceType serviceType) {
        mServiceType = serviceType;
    }

    public void setNoteValues(Map<DBBookingLog.Type, String> values) {
        mNoteValues = values;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back cancels through the listener and save collects the fields. The buttons are built
        // here, before any view exists.
        MaterialGlyphButton backButton = new MaterialGlyphButton(getActivity(), null, R.attr.ic_theme_backbutton_style);
        MaterialGlyphButton saveButton = new MaterialGlyphButton(getActivity(), null, R.attr.ic_theme_bottom_bar_save_button_style);
        backButton.setTextColor(getContext().getColor(R.color.button_inverted_selector));
        backButton.setOnClickListener((v) -> onCancel());
        saveButton.setOnClickListener((v) -> onSave());
        getNavigationItem().setRightButton(saveButton);
        getNavigationItem().setLeftButton(backButton);
        getNavigationItem().setTitle(com.velmeren.R.string.boarding_add_edit_notes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached. A second call returns the same hierarchy with its current
        // field contents, without running setup again.
        if (mView != null) {
            return mView;
        }
        mView = inflater.inflate(com.velmeren.R.layout.fragment_boarding_notes, container, false);
        setForm((Form) mView.findViewById(com.velmeren.R.id.form));
        mNotesItem = mView.findViewById(com.velmeren.R.id.notes_form_item);
        mFeedingNotesItem = mView.findViewById(com.velmeren.R.id.feeding_notes_form_item);
        mMedicalNotesItem = mView.findViewById(com.velmeren.R.id.medical_notes_form_item);
        setup();
        return mView;
    }

    protected void setup() {
        if (mView == null) {
            return;
        }
        // A null or empty general note is shown as an empty string.
        mNotesItem.setValue(TextUtils.isEmpty(mNoteValue) ? "" : mNoteValue);
        List<DBBookingLog.Type> noteTypes = getNoteTypes();

        for (DBBookingLog.Type type : noteTypes) {
            setupNoteView(type);
        }

        mMedicalNotesItem.setVisibility(isMedicalEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Only feeding when medical is disabled; otherwise the types from
     * DBBookingLog.Type.getNotesSupported.
     */
    public List<DBBookingLog.Type> getNoteTypes() {
        if (!isMedicalEnabled()) {
            return Collections.singletonList(DBBookingLog.Type.Feeding);
        }

        return DBBookingLog.Type.getNotesSupported();
    }

    /**
     * Sets the field's hint to the type's title, then fills the field from mNoteValues. If the map
     * is null or empty, the field value is left as it is. A type with no entry gets an empty
     * string.
     */
    private void setupNoteView(DBBookingLog.Type type) {
        TextInputFormItem inputItem = getInputByType(type);

        if (inputItem == null) {
            return;
        }

        inputItem.setHint(type.getNotesTitle());

        if (mNoteValues == null || mNoteValues.isEmpty()){
            return;
        }

        String note = mNoteValues.get(type);

        inputItem.setValue(TextUtils.isEmpty(note) ? "" : note);
    }

    /**
     * Only Feeding and Medical map to a field. Any other type yields null, and callers skip it.
     */
    private TextInputFormItem getInputByType(DBBookingLog.Type type) {
        TextInputFormItem inputItem = null;

        switch (type) {
            case Feeding:
                inputItem = mFeedingNotesItem;
                break;
            case Medical:
                inputItem = mMedicalNotesItem;
                break;
        }

        return inputItem;
    }

    private void onCancel() {
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    private boolean isMedicalEnabled() {
        return mServiceType != null && mServiceType == DBProductService.ServiceType.Boarding;
    }

    /**
     * Does nothing without a listener. Empty per-type fields are left out of the map, but the
     * general note is always passed as it stands, even when empty.
     */
    private void onSave() {
        if (mListener == null) {
            return;
        }
        mNotesItem.clearFocus();
        mFeedingNotesItem.clearFocus();
        mMedicalNotesItem.clearFocus();

        Map<DBBookingLog.Type, String>values = new HashMap<>();

        for (DBBookingLog.Type type : getNoteTypes()) {
            TextInputFormItem inputItem = getInputByType(type);
            if (inputItem == null) {
                continue;
            }

            String fieldValue = inputItem.getValue();

            if (TextUtils.isEmpty(fieldValue)) {
                continue;
            }

            values.put(type, fieldValue);
        }

        mListener.onSave(mNotesItem.getValue(), values);
    }

    public interface EventListener {
        void onCancel();
        void onSave(String value, Map<DBBookingLog.Type, String> notes);
    }
}
