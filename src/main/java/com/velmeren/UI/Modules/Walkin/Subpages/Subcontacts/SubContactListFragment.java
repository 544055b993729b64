/*
 * Lists the sub-contacts of one main customer, with the main customer shown as a fixed header row,
 * and lets the user tick customers to select them. A sub-contact is a non-deleted customer whose
 * parent server id or parent mobile id matches the main customer's ids. Ticking a row adds that
 * customer to a selection list that is shared with the caller. The title-bar buttons and each
 * row's edit button are forwarded to an EventListener. The main customer must be set before the
 * list loads.
 */
package com.velmeren.UI.Modules.Walkin.Subpages.Subcontacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.Model;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.Helpers.NameFormatter;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.GraphicsHelper;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

public class SubContactListFragment extends CursorFragment {

    private ListView mListView;
    private DBCustomer mMainCustomer;
    private View mMainCustomerHeaderView;
    /**
     * Callers get this live list by reference. contains and remove rely on DBCustomer.equals to
     * decide membership.
     */
    private List<DBCustomer> mSelectedCustomers = new ArrayList<>();

    public DBCustomer getMainCustomer() {
        return mMainCustomer;
    }

    /**
     * Before the view exists this only stores the customer. The header is then bound in
     * onViewCreated.
     */
    public void setMainCustomer(DBCustomer mMainCustomer) {
        this.mMainCustomer = mMainCustomer;

        invalidateHeaderView();
    }

    public List<DBCustomer> getSelectedCustomers() {
        return mSelectedCustomers;
    }

    /**
     * Replaces the list reference. Rows keep their old checkbox state until they are rebound.
     */
    public void setSelectedCustomers(List<DBCustomer> mSelectedCustomers) {
        this.mSelectedCustomers = mSelectedCustomers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sub_customer_list, container, false);

        mListView = (ListView) view.findViewById(R.id.listView);

        getNavigationItem().setTitle(R.string.walk_in_sub_contacts_list_title);

        // Both title-bar buttons do nothing when no listener is set.
        final FontRobotoMediumGlyphButton leftButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventListener listener = getListener();
                if (listener != null) {
                    listener.onCancelButtonPressed();
                }
            }
        });
        getNavigationItem().setLeftButton(leftButton);
        getNavigationItem().setLeftPaddingDimenRes(R.dimen.small_content_padding);

        final Button rightButton = new Button(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_textactionbutton_style);
        // The label comes from the form settings and is capped at 150 dp wide.
        rightButton.setText(DBFormFieldSettings.getSubContactsTitle());
        rightButton.setMaxWidth(GraphicsHelper.dpToPx(getActivity(), 150));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventListener listener = getListener();
                if (listener != null) {
                    listener.onAddSubContact();
                }
            }
        });
        getNavigationItem().setRightButton(rightButton);
        getNavigationItem().setRightPaddingDimenRes(R.dimen.page_content_padding);

        // The header uses the same layout as a row. It is bound later, because getView() is still
        // null during onCreateView.
        mMainCustomerHeaderView = inflater.inflate(R.layout.item_sub_customer_list, null, false);
        mListView.addHeaderView(mMainCustomerHeaderView);

        return view;
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);
        // Any change to the customer table reloads the list.
        BroadcastManager.observeBroadcast(observe, SyncableEntity.getDataDidChangeEventName(DBCustomer.class), mCustomersChanged);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the first point where getView() is non-null, so the header can be bound here.
        invalidateHeaderView();
    }

    private BroadcastReceiver mCustomersChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadData();
        }
    };

    @Override
    protected CursorRequest getCursorRequest() {
        DBCustomer mainCustomer = getMainCustomer();
        // Matches children by either the parent's server id or its mobile id, skips deleted rows,
        // and sorts case-insensitively by full name. This throws if the main customer is not set.
        return new CursorRequest(DBCustomer.class,
                new String[] { "_id" },
                "isDeleted == 0 AND (parentCustomerId = ? OR parentCustomerMobileId = ?)",
                new String[] {String.valueOf(mainCustomer.serverId), String.valueOf(mainCustomer.mobileId)},
                "fullName COLLATE NOCASE");
    }

    @Override
    protected AdapterView getAdapterView() {
        return mListView;
    }

    private void invalidateHeaderView() {
        if (getView() != null && mMainCustomerHeaderView != null) {
            bindCustomer(mMainCustomerHeaderView, mMainCustomer);
        }
    }

    @Override
    protected View createItemView(Context context, android.database.Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_sub_customer_list, parent, false);
    }

    @Override
    protected void bindView(View view, Context context, android.database.Cursor cursor) {
        int itemId = cursor.getInt(cursor.getColumnIndex("_id"));
        // The cursor holds only _id, so each row loads its customer record.
        DBCustomer customer = Model.load(DBCustomer.class, itemId);

        bindCustomer(view, customer);
    }

    private void bindCustomer(View view, final DBCustomer customer) {
        if (customer == null) {
            return;
        }

        String fullName = NameFormatter.formatMaskedFullName(customer.firstName, customer.lastName);
        // The row whose customer equals the main customer gets " (main)". This needs
        // getMainCustomer() to be non-null.
        if (getMainCustomer().equals(customer)) {
            fullName += " (main)";
        }

        final TextView customerTitle = (TextView) view.findViewById(R.id.customer_title);
        final MaterialGlyphButton editSubContactButton = (MaterialGlyphButton) view.findViewById(R.id.edit_sub_contact_item);
        final MaterialCheckBox checkBox = (MaterialCheckBox) view.findViewById(R.id.customer_check_box);
        final ImageTextPlaceholderView customerIcon = (ImageTextPlaceholderView) view.findViewById(R.id.customer_icon);

        // Clears the image first so a recycled row never shows the previous customer's picture.
        // Customers without a URL keep the placeholder initials.
        customerIcon.getImageView().setImageUrl(null, null);
        if (customer.imageUrl != null) {
            customerIcon.getImageView().setImageUrl(customer.imageUrl, ImageLoadingManager.getImageLoader());
        }

        customerIcon.setPlaceholderTextSize(21);
        customerIcon.setPlaceholderText(customer.getInitials());

        customerTitle.setText(fullName);

        // The listener is detached so that setChecked during binding does not call toggleCustomers
        // and change the selection.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(getSelectedCustomers().contains(customer));
        checkBox.setOnCheckedChangeListener(new MaterialCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MaterialCheckBox checkboxView, boolean isChecked) {
                toggleCustomers(isChecked, customer);
            }
        });

        editSubContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getListener() != null) {
                    getListener().onEditSubContact(customer);
                }
            }
        });
    }

    /**
     * Rebinds the header afterwards so its checkbox matches the selection list.
     */
    private void toggleCustomers(boolean isChecked, DBCustomer customer) {
        if (isChecked) {
            getSelectedCustomers().add(customer);
        } else {
            getSelectedCustomers().remove(customer);
        }

        invalidateHeaderView();
    }

    public interface EventListener extends ICFragment.EventListener {
        void onCancelButtonPressed();
        void onAddSubContact();
        void onEditSubContact(DBCustomer contact);
    }

    @Override
    public EventListener getListener() {
        // The listener must implement this interface, or the cast throws ClassCastException.
        return (EventListener) super.getListener();
    }
}
