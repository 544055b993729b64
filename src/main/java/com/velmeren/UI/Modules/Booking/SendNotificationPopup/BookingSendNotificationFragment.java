/*
 * Builds the form for composing a booking notification text message: a phone picker, a
 * message-template picker, and a message field with a live info line below it. The owning popup
 * hands in the booking, phone list, preferred phone and an optional preset message through
 * setters. All of these must be set before onCreateView, because that method reads them once to
 * fill the items. Choosing a template replaces whatever was typed: the template content is run
 * through DBBookingStatusAttributes.parseNotificationText with the booking. After validation, the
 * popup reads back getSelectedPhone and getMessage.
 */
package com.velmeren.UI.Modules.Booking.SendNotificationPopup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingStatusAttributes;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBMessageTemplates;
import com.velmeren.Helpers.Input.MessageInputHelper;
import com.velmeren.Helpers.TextWatcher.BaseTextWatcher;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

public class BookingSendNotificationFragment extends FormFragment {

    private OptionFormItem mPhonesOptionItem;
    private OptionFormItem mTemplatesOptionItem;
    private TextInputFormItem mMessageTextItem;
    private TextView mMessageInfoTextView;

    /**
     * Preset text. When it is non-empty it becomes an extra first template; otherwise onCreateView
     * fills it from the default template.
     */
    private String mMessage = "";
    private DBCustomer.PhoneInfo mPreferredPhone;
    private List<DBCustomer.PhoneInfo> mPhoneList = new ArrayList<>();
    private DBBooking mBooking;

    public BookingSendNotificationFragment() {
    }

    public void setBooking(DBBooking booking) {
        mBooking = booking;
    }

    /**
     * Reads the live field rather than mMessage, so user edits are returned. Before the view
     * exists it yields an empty string.
     */
    public String getMessage() {
        return mMessageTextItem == null ? "" : mMessageTextItem.getValue();
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public List<DBCustomer.PhoneInfo> getPhoneList() {
        return mPhoneList;
    }

    public void setPhoneList(List<DBCustomer.PhoneInfo> phoneList) {
        mPhoneList = phoneList;
    }

    /**
     * Returns null both before the view exists and when no phone is chosen. The option value is
     * cast, so the option models must be PhoneInfo objects.
     */
    public String getSelectedPhone() {
        if (mPhonesOptionItem == null) {
            return null;
        }

        DBCustomer.PhoneInfo selectedPhone = (DBCustomer.PhoneInfo) mPhonesOptionItem.getValue();
        return selectedPhone != null ? selectedPhone.phone : null;
    }

    public void setPreferredPhone(DBCustomer.PhoneInfo preferredPhone) {
        mPreferredPhone = preferredPhone;
    }

    public DBCustomer.PhoneInfo getPreferredPhone() {
        return mPreferredPhone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_booking_send_notification, container, false);

        mPhonesOptionItem = contentView.findViewById(R.id.phones_option_item);
        mTemplatesOptionItem = contentView.findViewById(R.id.templates_option_item);
        mMessageTextItem = contentView.findViewById(R.id.message_text_item);
        mMessageInfoTextView = contentView.findViewById(R.id.message_info_text_view);

        List<DBMessageTemplates> templates = DBMessageTemplates.getAll(DBMessageTemplates.Type.Messages);
        DBMessageTemplates defaultTemplate = null;
        // A preset message wins. It is wrapped in an ad hoc template with id 0 under a localized
        // name and put first in the list. That list is the one returned by getAll, modified in
        // place.
        if (!TextUtils.isEmpty(mMessage)) {
            defaultTemplate = new DBMessageTemplates(
                    LocalizationManager.getString(R.string.booking_status_template),
                    mMessage,
                    0,
                    DBMessageTemplates.Type.Messages
            );
            templates.add(0, defaultTemplate);
        } else {
            // With no preset, the first template named rabies in any letter case is preselected
            // and its content is parsed against the booking. If no such template exists, no
            // template is selected and the message stays empty.
            defaultTemplate = ListHelper.firstOrDefault(templates, template -> "rabies".equalsIgnoreCase(template.templateName));
            if (defaultTemplate != null) {
                mMessage = DBBookingStatusAttributes.parseNotificationText(mBooking, defaultTemplate.content);
            }
        }

        mTemplatesOptionItem.setOptionsModels(templates);
        if (defaultTemplate != null) {
            mTemplatesOptionItem.setValue(defaultTemplate);
        }

        // Phones are set up before the message, and the message field is filled last, after its
        // watcher is attached.
        initializePhoneView();
        initializeMessageView();

        return contentView;
    }

    private void initializeMessageView() {
        mMessageTextItem.addValidator(new NonEmptyStringValidator());
        mMessageTextItem.setEnableLengthHint(true);
        mMessageTextItem.setValueFilterPattern("A-Za-z0-9 \\r\\n@£$¥èéùìòÇØøÅåΔ_ΦΓΛΩΠΨΣΘΞÆæßÉ!\"#$%&'()*+,\\-./:;<=>?¡ÄÖÑÜ§¿äöñüà^{}\\\\\\[~\\]|€");
        // Attached before setValue so that, if setting the value changes the edit text, the info
        // line also reflects the initial message.
        mMessageTextItem.getEditText().addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MessageInputHelper.setSmsMessageInfo(s, mMessageInfoTextView);
            }
        });
        mMessageTextItem.setValue(mMessage);
    }

    private void initializePhoneView() {
        mPhonesOptionItem.addValidator(new NonEmptyObjectValidator());
        mPhonesOptionItem.setOptionsModels(getPhoneList());
        // A null preferred phone leaves the item empty, and the NonEmptyObjectValidator then fails
        // validation until a phone is picked.
        mPhonesOptionItem.setValue(getPreferredPhone());
    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        // Only template changes are handled. A null template keeps the current text, while any
        // other template overwrites edits the user made.
        if (item == mTemplatesOptionItem) {
            DBMessageTemplates messageTemplate = (DBMessageTemplates) mTemplatesOptionItem.getValue();
            if (messageTemplate != null) {
                mMessage = DBBookingStatusAttributes.parseNotificationText(mBooking, messageTemplate.content);
                mMessageTextItem.setValue(mMessage);
            }
        }
    }
}
