/*
 * Binds the popup_age_verification layout, a RelativeLayout root, to fifteen typed fields. They
 * cover three AppCompatButtons, a buttons container, three text-input items, two date items, a
 * Form, a prompt TextView, a scan progress bar, a scroll container and a status area. Both inflate
 * overloads build the tree and hand it to bind. bind looks up every child by id, in the same order
 * as the constructor parameters, and stops at the first absent one, throwing with that id's
 * resource name. Only when all fifteen are found does it build the binding over the root.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class PopupAgeVerificationBinding implements ViewBinding {
    /**
     * The root passed to bind, cast to RelativeLayout; getRoot returns it.
     */
    private final RelativeLayout rootView;

    public final AppCompatButton acceptButton;

    public final AppCompatButton alreadyButton;

    public final LinearLayout buttonsContainer;

    public final TextInputFormItem customerAge;

    public final AppCompatButton declineButton;

    public final DateFormItem dobItem;

    public final DateFormItem expDateItem;

    /**
     * Looked up separately from the form items. bind does not check whether the date or text-input
     * items sit inside this Form.
     */
    public final Form form;

    public final TextInputFormItem holderName;

    public final TextInputFormItem licenceNumber;

    public final TextView promptTextView;

    public final ProgressBar scanProgressBar;

    public final ScrollView scrollContainer;

    public final RelativeLayout statusContainer;

    public final MaterialGlyphView statusView;

    /**
     * Parameter order must match the argument order in bind. Several neighbouring parameters share
     * a type (three AppCompatButton, three TextInputFormItem, two DateFormItem), so swapping two
     * of them would still compile but bind the wrong views.
     */
    private PopupAgeVerificationBinding(RelativeLayout rootView, AppCompatButton acceptButton,
            AppCompatButton alreadyButton, LinearLayout buttonsContainer,
            TextInputFormItem customerAge, AppCompatButton declineButton, DateFormItem dobItem,
            DateFormItem expDateItem, Form form, TextInputFormItem holderName,
            TextInputFormItem licenceNumber, TextView promptTextView, ProgressBar scanProgressBar,
            ScrollView scrollContainer, RelativeLayout statusContainer, MaterialGlyphView statusView) {
        this.rootView = rootView;
        this.acceptButton = acceptButton;
        this.alreadyButton = alreadyButton;
        this.buttonsContainer = buttonsContainer;
        this.customerAge = customerAge;
        this.declineButton = declineButton;
        this.dobItem = dobItem;
        this.expDateItem = expDateItem;
        this.form = form;
        this.holderName = holderName;
        this.licenceNumber = licenceNumber;
        this.promptTextView = promptTextView;
        this.scanProgressBar = scanProgressBar;
        this.scrollContainer = scrollContainer;
        this.statusContainer = statusContainer;
        this.statusView = statusView;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static PopupAgeVerificationBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the popup root is neither attached nor given parent-derived
        // layout params.
        return inflate(inflater, null, false);
    }

    public static PopupAgeVerificationBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only to build layout params; attaching is left to the next step.
        View root = inflater.inflate(R.layout.popup_age_verification, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, and then parent must not be null.
            parent.addView(root);
        }
        return bind(root);
    }

    public static PopupAgeVerificationBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Example: for a layout missing only scan_progress_bar, the first eleven lookups succeed
        // and the twelfth breaks with id at R.id.scan_progress_bar. The exception names that id,
        // and the eleven views already found are discarded.
        missingId: {
            id = R.id.accept_button;
            AppCompatButton acceptButton = ViewBindings.findChildViewById(rootView, id);
            if (acceptButton == null) {
                break missingId;
            }

            id = R.id.already_button;
            AppCompatButton alreadyButton = ViewBindings.findChildViewById(rootView, id);
            if (alreadyButton == null) {
                break missingId;
            }

            id = R.id.buttons_container;
            LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
            if (buttonsContainer == null) {
                break missingId;
            }

            id = R.id.customer_age;
            TextInputFormItem customerAge = ViewBindings.findChildViewById(rootView, id);
            if (customerAge == null) {
                break missingId;
            }

            id = R.id.decline_button;
            AppCompatButton declineButton = ViewBindings.findChildViewById(rootView, id);
            if (declineButton == null) {
                break missingId;
            }

            id = R.id.dob_item;
            DateFormItem dobItem = ViewBindings.findChildViewById(rootView, id);
            if (dobItem == null) {
                break missingId;
            }

            id = R.id.exp_date_item;
            DateFormItem expDateItem = ViewBindings.findChildViewById(rootView, id);
            if (expDateItem == null) {
                break missingId;
            }

            id = R.id.form;
            Form form = ViewBindings.findChildViewById(rootView, id);
            if (form == null) {
                break missingId;
            }

            id = R.id.holder_name;
            TextInputFormItem holderName = ViewBindings.findChildViewById(rootView, id);
            if (holderName == null) {
                break missingId;
            }

            id = R.id.licence_number;
            TextInputFormItem licenceNumber = ViewBindings.findChildViewById(rootView, id);
            if (licenceNumber == null) {
                break missingId;
            }

            id = R.id.prompt_text_view;
            TextView promptTextView = ViewBindings.findChildViewById(rootView, id);
            if (promptTextView == null) {
                break missingId;
            }

            id = R.id.scan_progress_bar;
            ProgressBar scanProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (scanProgressBar == null) {
                break missingId;
            }

            id = R.id.scroll_container;
            ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
            if (scrollContainer == null) {
                break missingId;
            }

            id = R.id.status_container;
            RelativeLayout statusContainer = ViewBindings.findChildViewById(rootView, id);
            if (statusContainer == null) {
                break missingId;
            }

            id = R.id.status_view;
            MaterialGlyphView statusView = ViewBindings.findChildViewById(rootView, id);
            if (statusView == null) {
                break missingId;
            }

            // Every child was found. The cast throws ClassCastException if the root is not a
            // RelativeLayout.
            return new PopupAgeVerificationBinding((RelativeLayout) rootView, acceptButton,
                    alreadyButton, buttonsContainer, customerAge, declineButton, dobItem, expDateItem,
                    form, holderName, licenceNumber, promptTextView, scanProgressBar, scrollContainer,
                    statusContainer, statusView);
        }
        // Turns the id into its full resource name so the exception says which layout entry is
        // missing rather than printing a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
