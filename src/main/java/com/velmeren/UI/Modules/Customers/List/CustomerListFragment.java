/*
 * Shows a searchable list of customers read by a raw SQLite query, with each child contact sorted
 * directly under its parent, and reports taps to an EventListener. Typed text becomes a WHERE
 * fragment in searchSelectionFromSearchString, and getDataCursor wraps a selection into the full
 * query with its grouping and ordering. A footer button runs a remote search through
 * CustomerSearchSyncManager, and its callback reruns the local query so synced rows appear. Two
 * broadcast receivers reload the list when customer or icon data change. A default customer pins
 * the search to one record until the field gains focus or is cleared, and an allowed-id list
 * narrows the rows.
 */
package com.velmeren.UI.Modules.Customers.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCustomIcon;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerCustomIcon;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.Helpers.CustomIconHelper;
import com.velmeren.Helpers.IntentActionsGroup;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.Helpers.NameFormatter;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.CustomerSearchSyncManager;
import com.velmeren.Syncronization.Specific.CustomerSearchTask;
import com.velmeren.UI.Modules.Customers.Edit.CustomerEditDialog;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.RemoteSearch.RemoteSearchCursorFragment;
import com.velmeren.UI.Shared.Components.RemoteSearch.RemoteSearchFooter;
import com.velmeren.UI.Shared.Components.ScannerSearchView;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Forms.Validation.EmailValidator;
import com.velmeren.UI.Shared.Forms.Validation.PhoneNumberValidator;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CustomerListFragment extends RemoteSearchCursorFragment {
    private CustomersWebSearchListener mWebSearchListener;
    private ClearableEditText mSearchEditText;
    /**
     * Read only in onCreateView to hide the search layout, so it must be set before the view is
     * created.
     */
    private boolean mFamilyOnly;
    /**
     * When true, taps on rows without a parent are ignored and the row is unchecked again.
     */
    private boolean mOtherContactOnly;
    private boolean mShowCustomersPhone = true;
    /**
     * The click listener compares this by reference, while bindView compares it by mobileId to
     * decide which row is checked.
     */
    protected DBCustomer mSelectedCustomer;
    /**
     * While set, getSearchText returns this customer's full name, the local selection matches only
     * its id or mobileId, and remote search is disabled.
     */
    private DBCustomer mDefaultCustomer;
    private final PhoneNumberValidator mPhoneNumberValidator = new PhoneNumberValidator();
    private final EmailValidator mEmailValidator = new EmailValidator();
    private Button mInfoButton;
    /**
     * Each pair holds a server id (first) and a mobile id (second); a non-empty list narrows
     * getDataCursor and keeps selection on a repeated tap.
     */
    private List<Pair<Integer, Long>> mAllowedCustomerIds;

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (CustomerListFragment.this.getListener() == null) {
                return;
            }

            // Moves the shared cursor to the tapped position and loads a customer object from the
            // row's _id.
            DBCustomer customer = CustomerListFragment.this.getCurrentCustomer(CustomerListFragment.this.getCursor(), position);
            // A row passes when it has a parent or when other-contact-only mode is off; anything
            // else falls through and is unchecked below.
            if (customer != null && (customer.hasParent() || !CustomerListFragment.this.mOtherContactOnly)) {
                boolean hasAllowedCustomers = CustomerListFragment.this.hasAllowedCustomers();
                boolean isAlreadySelected = customer == CustomerListFragment.this.mSelectedCustomer;
                // A restricted list keeps its selection when the selected item is tapped again
                if (isAlreadySelected && hasAllowedCustomers) {
                    return;
                }

                // A second tap on the selected row clears the selection, so the listener below
                // receives null.
                if (isAlreadySelected) {
                    CustomerListFragment.this.mSelectedCustomer = null;
                    CustomerListFragment.this.listView.setItemChecked(position, false);
                } else {
                    CustomerListFragment.this.mSelectedCustomer = customer;
                }

                CustomerListFragment.this.hideKeyboard();
                CustomerListFragment.this.getListener().onCustomerListCustomerSelected(CustomerListFragment.this, CustomerListFragment.this.mSelectedCustomer);
                return;
            }

            CustomerListFragment.this.listView.setItemChecked(position, false);
        }
    };

    private final Callback<Object> mCustomersSearchCallback = new Callback<Object>() {
        public void onSuccess(Object result) {
            // Reruns the local query with the current text so rows stored by the remote search
            // show up; a result of 0 sets the no-result message, and any other count clears it.
            CustomerListFragment.this.setState(RemoteSearchCursorFragment.State.Default);
            String searchText = CustomerListFragment.this.getSearchText();
            CustomerListFragment.this.runSearch(searchText);
            if (result instanceof Integer) {
                int foundCount = (Integer) result;
                CustomerListFragment.this.setEmptyScreenMessage(foundCount == 0
                        ? LocalizationManager.getString(R.string.no_result_for, searchText) : "");
            }

            if (CustomerListFragment.this.mWebSearchListener != null) {
                CustomerListFragment.this.mWebSearchListener.onWebSearchFinished(result);
            }
        }

        public void onError(Exception e) {
            // The footer returns to its default state before the error text is set; a null
            // exception only resets the state.
            CustomerListFragment.this.setState(RemoteSearchCursorFragment.State.Default);
            if (e != null) {
                CustomerListFragment.this.setErrorMessage(e.getMessage());
            }

            if (CustomerListFragment.this.mWebSearchListener != null) {
                CustomerListFragment.this.mWebSearchListener.onWebSearchFinished(e);
            }
        }
    };

    private final BroadcastReceiver mCustomerDataChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Reloads through reloadSearchResults so the current query stays applied, then drops
            // the cached contact details.
            CustomerListFragment.this.reloadSearchResults();
            DBCustomer.ContactDisplayDetails.resetCache();
        }
    };

    private final BroadcastReceiver mCustomIconDataChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            CustomerListFragment.this.reloadData();
        }
    };

    /**
     * A null list and an empty list both mean no restriction.
     */
    public boolean hasAllowedCustomers() {
        return this.mAllowedCustomerIds != null && !this.mAllowedCustomerIds.isEmpty();
    }

    public void selectCustomer(DBCustomer customer) {
        // An invalid customer clears the selection; resetCustomerSelection then clears all checks
        // and bindView re-checks the row whose mobileId matches.
        this.mSelectedCustomer = DBCustomer.isValidCustomer(customer) ? customer : null;
        this.resetCustomerSelection();
    }

    public void setFamilyOnly(boolean familyOnly) {
        this.mFamilyOnly = familyOnly;
    }

    public void setOtherContactOnly(boolean otherContactOnly) {
        this.mOtherContactOnly = otherContactOnly;
    }

    public void setWebSearchListener(CustomersWebSearchListener listener) {
        this.mWebSearchListener = listener;
    }

    public CustomerListFragment.EventListener getListener() {
        return (CustomerListFragment.EventListener)super.getListener();
    }

    public void setShowCustomersPhone(boolean mShowCustomersPhone) {
        this.mShowCustomersPhone = mShowCustomersPhone;
    }

    private void reloadSearchResults() {
        // Before onCreateView the field is null, so only a plain reload is possible; afterwards
        // the current text is re-run so its filter stays in force.
        if (this.mSearchEditText == null) {
            this.reloadData();
        } else {
            this.onSearchQueryChanged(this.getSearchText());
        }
    }

    /**
     * The same observe flag goes to both registrations, so the customer receiver and the icon
     * receiver are always toggled together.
     */
    protected void observeBroadcasts(boolean observe) {
        IntentActionsGroup customerDataOnChange = new IntentActionsGroup();
        customerDataOnChange.addActions(IntentActionsGroup.USER_ACCESS_PERMISSION_CHANGE_GROUP);
        customerDataOnChange.addActions(SyncableEntity.getDataDidChangeEventName(DBCustomer.class));
        BroadcastManager.observeBroadcasts(observe, this.mCustomerDataChangeReceiver, customerDataOnChange.toArray());
        // The icon receiver listens to custom icon, customer-icon link and a named icon update
        // action, and reloads without rerunning the query.
        BroadcastManager.observeBroadcasts(observe, this.mCustomIconDataChangeReceiver, SyncableEntity.getDataDidChangeEventName(DBCustomIcon.class), SyncableEntity.getDataDidChangeEventName(DBCustomerCustomIcon.class), "CUSTOMER_CUSTOM_ICONS_UPDATED");
    }

    public void onResume() {
        super.onResume();
        // Focus is skipped while a default customer is set, because gaining focus clears that
        // customer in the focus listener below.
        if (this.mDefaultCustomer == null) {
            this.mSearchEditText.requestFocus();
        }

        this.reloadData();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer_list, container, false);
        this.listView = (AbsListView)rootView.findViewById(R.id.listView);
        LinearLayout searchLayout = (LinearLayout)rootView.findViewById(R.id.searchLayout);
        this.mSearchEditText = (ClearableEditText)rootView.findViewById(R.id.searchEditText);
        this.mInfoButton = (Button)rootView.findViewById(R.id.info_button);
        this.listView.setOnItemClickListener(this.mOnItemClickListener);
        // Family-only mode hides the whole search area.
        searchLayout.setVisibility(this.mFamilyOnly ? View.GONE : View.VISIBLE);
        this.mSearchEditText.setHint(this.getSearchHint());
        this.mSearchEditText.setSingleLine();
        this.mSearchEditText.setShowClearIconWhenNotInFocus(true);
        this.mSearchEditText.setListener(new ClearableEditText.Listener() {
            public void didClearText() {
                // Clearing the field also drops the default customer, so the list returns to the
                // typed query.
                CustomerListFragment.this.mDefaultCustomer = null;
                CustomerListFragment.this.reloadSearchResults();
            }
        });
        this.mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the field while a default customer is shown empties the text and drops
                // that customer, so the user starts a fresh search.
                if (hasFocus) {
                    if (CustomerListFragment.this.mDefaultCustomer != null) {
                        CustomerListFragment.this.mDefaultCustomer = null;
                        CustomerListFragment.this.setSearchText("");
                        CustomerListFragment.this.reloadSearchResults();
                    }
                } else {
                    CustomerListFragment.this.hideKeyboard();
                }

            }
        });
        // Fills the field with getSearchText, which is the default customer's full name when one
        // is set.
        this.setSearchText(this.getSearchText());
        if (this.mInfoButton != null) {
            this.mInfoButton.setVisibility(View.VISIBLE);
            this.mInfoButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Line breaks become HTML breaks for the tooltip.
                    String tipMessage = LocalizationManager.getString(R.string.customer_search_tip).replace("\n", "<br/>");
                    ICAlertDialog.showTooltip(CustomerListFragment.this.mInfoButton, tipMessage, R.style.ICToolTipLightStyle);
                }
            });
        }

        return rootView;
    }

    protected String getSearchHint() {
        // The hint follows the filter detected from the current text; for text that validates as a
        // phone number, the Phone hint is wrapped in the filter hint string.
        CustomerSearchTask.SearchFilter searchBy = this.getSelectedSearchFilter();
        String hint;
        if (searchBy == CustomerSearchTask.SearchFilter.All) {
            hint = LocalizationManager.getString(R.string.search_customers);
        } else {
            hint = LocalizationManager.getString(searchBy.searchHint);
            hint = LocalizationManager.getString(R.string.customer_search_filter_hint, hint);
        }

        return hint;
    }

    public void resetCustomerSelection() {
        // Only acts once the view exists and the cursor is valid.
        if (this.listView != null && DBManager.isValidCursor(this.getCursor())) {
            this.listView.setSelection(0);
            this.listView.clearChoices();
            this.listView.requestLayout();
        }

    }

    protected void onDataDidChange() {
        super.onDataDidChange();
        this.invalidateRemoteSearchView();
    }

    protected void onSearchQueryChanged(String text) {
        if (text != null) {
            // Text that parses as a customer QR code empties the field instead of being searched.
            if (ScannerSearchView.parseCustomerQrCode(text)) {
                this.getSearchTextView().setText("");
            } else {
                // Trims the text and clears the empty message and footer state before the base
                // class runs the query.
                text = text.trim();
                this.setEmptyScreenMessage("");
                this.invalidateRemoteSearchView();
                super.onSearchQueryChanged(text);
            }
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.invalidateRemoteSearchView();
    }

    private void deleteCustomer(final DBCustomer customer) {
        String message = null;
        final List<DBCustomer> children = customer.getChildren();
        // With no children the message is the plain "%s %s?" pattern; the children string must
        // accept the same two arguments, the delete word and the customer name.
        if (children.isEmpty()) {
            message = "%s %s?";
        } else {
            message = LocalizationManager.getString(R.string.delete_customer_and_all_children);
        }

        message = String.format(message, new Object[]{LocalizationManager.getString(R.string.app_general_delete), customer.getFullName()});
        (new CustomDialogBuilder(this.getActivity())).setMessage(message).setPositiveButton(R.string.app_general_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Permission is checked when the user confirms, not before the dialog opens.
                if (!DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.DELETE_CUSTOMER)) {
                    ICAlertDialog.toastError(R.string.check_access_delete_customer);
                    return;
                }

                // The parent is saved with its relations, each child without them.
                customer.markAsDeleted();
                customer.saveWithRelations();

                for (DBCustomer child : children) {
                    child.markAsDeleted();
                    child.saveWithoutRelations();
                }

                CustomerListFragment.this.reloadData();
                CustomerListFragment.this.selectInitialCustomer();
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        IntentBuilder.dataDidChange(DBCustomer.class).broadcast();
                    }
                }, 400L);
            }
        }).setNegativeButton(R.string.app_general_cancel, null).show();
    }

    public void selectInitialCustomer() {
        this.selectItem(0);
    }

    public void selectItem(final int position) {
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                if (CustomerListFragment.this.listView != null) {
                    int count = CustomerListFragment.this.listView.getCount();
                    // Runs only when the list has rows; if the cursor cannot move to the position,
                    // the click listener finds no customer and unchecks the row.
                    if (count > 0 && position <= count) {
                        CustomerListFragment.this.listView.setItemChecked(position, true);
                        CustomerListFragment.this.listView.getOnItemClickListener().onItemClick((AdapterView)null, (View)null, position, position);
                    }
                }

            }
        }, 300L);
    }

    protected Cursor getDataCursor(String selection) {
        // The base filter leaves out admins, service providers, deleted customers and guests, with
        // columns prefixed by the outer alias C.
        String searchSelection = String.format("(%1$sisAdmin == 0 AND %1$sisServiceProvider == 0 AND %1$sisDeleted == 0 AND %1$sisGuest == 0)", "C.");
        if (!TextUtils.isEmpty(selection)) {
            // Matching goes through groupKey, so a match on any family member lists the whole
            // family; a child matching "Ann" yields its parent's id, and the parent plus every
            // sibling with that key is shown.
            searchSelection = String.format("%s AND groupKey IN (SELECT %s FROM DBCustomer WHERE %s AND (%s) )", searchSelection, String.format("COALESCE ( %1$sparentCustomerId, %1$sparentCustomerMobileId, %1$sid, %1$smobileId)", ""), String.format("(%1$sisAdmin == 0 AND %1$sisServiceProvider == 0 AND %1$sisDeleted == 0 AND %1$sisGuest == 0)", ""), selection);
        }

        if (this.hasAllowedCustomers()) {
            // Each pair becomes a server-id test, or a mobile-id test when the server id is null;
            // for example (5, null) and (null, 9) join to "C.id = 5 OR C.mobileId = 9".
            String joinedConditions = ListHelper.join(this.mAllowedCustomerIds, " OR ", (pair) -> {
                if (pair.first != null) {
                    return String.format("C.id = %s", pair.first);
                } else {
                    return pair.second != null ? String.format("C.mobileId = %s", pair.second) : null;
                }
            });
            if (!TextUtils.isEmpty(joinedConditions)) {
                searchSelection = searchSelection + " AND (" + joinedConditions + ")";
            }
        }

        // groupKey takes the parent's server or mobile id before the row's own ids, so children
        // share their parent's key; orderColumn is the parent's name and mobileId (empty without a
        // parent) followed by the row's own, so parent "Ann" with id 12 sorts as "Ann12" and its
        // child "Bob" with id 15 as "Ann12Bob15", directly after it.
        String sql = String.format("SELECT C.fullName, C.firstName, C.lastName, C.imageUrl, C.email, C.cellPhone, C.phone, C.companyId, C._id, C.id, C.mobileId, C.parentCustomerMobileId, C.parentCustomerId, C.isArchived, C.phoneCountryId, loc.name as companyName, \n(%s) AS groupKey, \n(IFNULL(P.fullName || P.mobileId, '') || C.fullName || C.mobileId) AS orderColumn, \nP.isDeleted AS parentDeleted \nFROM DBCustomer C LEFT JOIN DBCustomer P ON C.parentCustomerMobileId = P.mobileId OR C.parentCustomerId = P.id \nLEFT JOIN DBCompany loc ON C.companyId = loc.id \nWHERE %s \nORDER BY orderColumn COLLATE NOCASE", String.format("COALESCE ( %1$sparentCustomerId, %1$sparentCustomerMobileId, %1$sid, %1$smobileId)", "C."), searchSelection);
        return ActiveAndroid.rawQuery(sql, null);
    }

    protected AdapterView getAdapterView() {
        return this.listView;
    }

    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        int layoutId = R.layout.item_customer_list;
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The item layout can be swapped through the ITEM_LAYOUT_ID_KEY argument.
            layoutId = bundle.getInt("ITEM_LAYOUT_ID_KEY", layoutId);
        }

        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public TextView getSearchTextView() {
        return this.mSearchEditText;
    }

    private CustomerSearchTask.SearchFilter getSelectedSearchFilter() {
        String searchText = this.getSearchText();
        // Phone is tested before email, so text valid as both counts as a phone; any other text
        // falls back to All.
        return this.mPhoneNumberValidator.validate(searchText) ? CustomerSearchTask.SearchFilter.Phone : (this.mEmailValidator.validate(searchText) ? CustomerSearchTask.SearchFilter.Email : CustomerSearchTask.SearchFilter.All);
    }

    protected String searchSelectionFromSearchString(String searchText) {
        // Empty text gives a null selection, which means no filter.
        if (TextUtils.isEmpty(searchText)) {
            return null;
        } else if (this.mDefaultCustomer != null) {
            // A default customer is matched by its server id or mobile id, whatever the typed text
            // is.
            return String.format("id = %s OR mobileId = %s", this.mDefaultCustomer.serverId, this.mDefaultCustomer.mobileId);
        } else {
            String selection = null;
            // Quotes are doubled so the text can sit inside SQL string literals
            String escapedText = searchText.replace("'", "''");
            String digitsSearchText = LocalizationManager.getNumericString(searchText);
            switch(this.getSelectedSearchFilter()) {
                case All:
                    selection = this.getUniversalFilterClause(escapedText);
                    break;
                case Phone:
                    // The phone filter compares digits-only text as a prefix of both phone
                    // columns.
                    selection = String.format("replace(cellPhone, '\\\\D+', '') LIKE '%s%%' OR replace(phone, '\\\\D+', '') LIKE '%s%%'", digitsSearchText, digitsSearchText);
                    break;
                case Name:
                    selection = String.format("firstName LIKE '%s%%' OR lastName LIKE '%s%%' OR fullName LIKE '%s%%'", escapedText, escapedText, escapedText);
                    break;
                case CustomerCode:
                    selection = String.format("customerCode LIKE '%s%%'", escapedText);
                    break;
                case Email:
                    // The email filter matches the text anywhere in the address, while the name
                    // and code filters match only at the start.
                    selection = String.format("email LIKE '%%%s%%'", escapedText);
            }

            return selection;
        }
    }

    /**
     * Splits the text on whitespace and joins one clause per word with AND, so every word must
     * match the same row; for example, if getNumericString gives nothing for "ann" and text for
     * "555", "ann 555" needs a name, code, email or icon-name match on "ann" and a phone or code
     * match on "555".
     */
    private String getUniversalFilterClause(String searchText) {
        if (searchText == null) {
            return null;
        } else {
            StringBuilder fullSelection = new StringBuilder();
            String[] searchWords = searchText.split("\\s+");

            for (String searchTerm : searchWords) {
                if (fullSelection.length() > 0) {
                    fullSelection.append(" AND ");
                }

                String digitsSearchTerm = LocalizationManager.getNumericString(searchTerm);
                if (TextUtils.isEmpty(digitsSearchTerm)) {
                    // Words without digits test name prefixes, the code prefix, an email substring
                    // and the name of any live custom icon linked by server id or by mobile id.
                    fullSelection.append(String.format("(firstName LIKE '%s%%' OR lastName LIKE '%s%%' OR fullName LIKE '%s%%' OR customerCode LIKE '%s%%' OR email LIKE '%%%s%%' OR id IN (SELECT CCI.customerId FROM DBCustomerCustomIcon CCI INNER JOIN DBCustomIcon CI ON CI.iconCode = CCI.iconCode WHERE CCI.customerId IS NOT NULL AND CCI.isDeleted = 0 AND CI.isDeleted = 0 AND CI.name LIKE '%%%s%%') OR mobileId IN (SELECT CCI.customerMobileId FROM DBCustomerCustomIcon CCI INNER JOIN DBCustomIcon CI ON CI.iconCode = CCI.iconCode WHERE CCI.customerMobileId IS NOT NULL AND CCI.isDeleted = 0 AND CI.isDeleted = 0 AND CI.name LIKE '%%%s%%'))", searchTerm, searchTerm, searchTerm, searchTerm, searchTerm, searchTerm, searchTerm));
                } else {
                    // Words with digits test the raw phones and code as substrings, and the stored
                    // phones against the digits-only form of the word.
                    fullSelection.append(String.format("(cellPhone LIKE '%%%s%%' OR phone LIKE '%%%s%%' OR customerCode LIKE '%%%s%%' OR replace(cellPhone, '\\\\D+', '') LIKE '%%%s%%' OR replace(phone, '\\\\D+', '') LIKE '%%%s%%')", searchTerm, searchTerm, searchTerm, digitsSearchTerm, digitsSearchTerm));
                }
            }

            return fullSelection.toString();
        }
    }

    protected void bindView(View view, Context context, final Cursor cursor) {
        ImageTextPlaceholderView iconView = (ImageTextPlaceholderView)view.findViewById(R.id.customer_icon);
        TextView nameTextView = (TextView)view.findViewById(R.id.customer_title);
        TextView subtitleTextView = (TextView)view.findViewById(R.id.customer_subtitle);
        final View childIndicatorView = view.findViewById(R.id.child_customer_indicator_view);
        TextView companyNameTextView = (TextView)view.findViewById(R.id.shared_company_name);
        final TextView addOtherContactTextView = (TextView)view.findViewById(R.id.add_other_contact_text_view);
        final LinearLayout customIconsLayout = (LinearLayout)view.findViewById(R.id.custom_icons_layout);
        if (addOtherContactTextView != null) {
            // The position is captured at bind time because the shared cursor has moved by the
            // time the add-contact link is clicked.
            final int cursorPosition = cursor.getPosition();
            addOtherContactTextView.setText(DBFormFieldSettings.getSubContactsTitle());
            addOtherContactTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CustomerListFragment.this.onAddSubContact(cursor, cursorPosition);
                }
            });
        }

        String firstName = cursor.getString(cursor.getColumnIndex("firstName"));
        String lastName = cursor.getString(cursor.getColumnIndex("lastName"));
        int companyId = cursor.getInt(cursor.getColumnIndex("companyId"));
        boolean isArchived = cursor.getInt(cursor.getColumnIndex("isArchived")) != 0;
        if (iconView != null) {
            // Clears the previous image of a reused view before setting initials and loading the
            // new URL.
            iconView.getImageView().setImageUrl(null, null);
            iconView.setPlaceholderText(NameFormatter.formatInitials(firstName, lastName));
            String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
            if (imageUrl != null) {
                iconView.getImageView().setImageUrl(imageUrl, ImageLoadingManager.getImageLoader());
            }
        }

        int companyNameColumnIndex = cursor.getColumnIndex("companyName");
        String companyName = companyNameColumnIndex >= 0 ? cursor.getString(companyNameColumnIndex) : "";
        String fullName = NameFormatter.formatMaskedFullName(firstName, lastName);
        long customerMobileId = cursor.getLong(cursor.getColumnIndex("mobileId"));
        // Selection is matched by mobileId, so a freshly loaded object for the same row still
        // shows as checked.
        boolean isSelected = this.mSelectedCustomer != null && this.mSelectedCustomer.mobileId != null && this.mSelectedCustomer.mobileId.equals(customerMobileId);
        this.listView.setItemChecked(cursor.getPosition(), isSelected);
        if (nameTextView != null) {
            // Archived customers are shown with their whole name struck through.
            if (isArchived) {
                fullName = LocalizationManager.getSafeString(fullName);
                final SpannableString spannableString = new SpannableString(fullName);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                spannableString.setSpan(strikethroughSpan, 0, fullName.length(), 0);
                nameTextView.setText(spannableString);
            } else {
                nameTextView.setText(LocalizationManager.getSafeString(fullName));
            }
        }

        int parentDeletedColumn = cursor.getColumnIndex("parentDeleted");
        // A null parentDeleted means no parent row was joined, so top-level customers and children
        // of deleted parents both show any available contact instead of the child description.
        boolean isParentDeleted = cursor.isNull(parentDeletedColumn) || cursor.getInt(parentDeletedColumn) == 1;
        DBCustomer.ContactDisplayDetails contactDisplayDetails = this.getCachedCustomerContactDisplayDetails(cursor);
        if (subtitleTextView != null && this.mShowCustomersPhone) {
            String subtitle = isParentDeleted ? DBCustomer.ContactDisplayDetails.getAnyAvailableContact(contactDisplayDetails) : contactDisplayDetails.childDescription;
            subtitleTextView.setText(LocalizationManager.getSafeString(subtitle));
        }

        if (customIconsLayout != null) {
            int customerId = cursor.getInt(cursor.getColumnIndex("id"));
            // Icons are looked up in the cache by the row's server id; the layout is hidden when
            // there are none.
            List<DBCustomIcon> customIcons = (List)DBCustomIcon.getCacheCustomIcons().get(customerId);
            boolean hasCustomIcons = customIcons != null && !customIcons.isEmpty();
            if (hasCustomIcons) {
                CustomIconHelper.setupCustomIconsLayout(customIconsLayout, customIcons, 14.0F, true);
            }

            customIconsLayout.setVisibility(hasCustomIcons ? View.VISIBLE : View.GONE);
        }

        this.showChildIndicator(cursor, childIndicatorView, addOtherContactTextView);
        if (companyNameTextView != null) {
            companyNameTextView.setText(LocalizationManager.getString(R.string.customer_shared_from_name, companyName));
            // The shared-company label is hidden for customers of the current company.
            companyNameTextView.setVisibility(companyId == UserSession.getInstance().getCurrentCompanyId() ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * Details are cached by server id and mobile id, and built from the current row on a cache
     * miss.
     */
    protected DBCustomer.ContactDisplayDetails getCachedCustomerContactDisplayDetails(Cursor cursor) {
        return DBCustomer.ContactDisplayDetails.getFromCacheOrCreate(cursor.getInt(cursor.getColumnIndex("id")), cursor.getLong(cursor.getColumnIndex("mobileId")), cursor);
    }

    public void onNavigateToCustomer(DBCustomer customer) {
        Cursor cursor = this.getCursor();
        // Scans from the first row and selects the first one whose server id or mobile id matches,
        // through the delayed selectItem.
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                int customerId = cursor.getInt(cursor.getColumnIndex("id"));
                long customerMobileId = cursor.getLong(cursor.getColumnIndex("mobileId"));
                if (Objects.equals(customerId, customer.serverId) || customerMobileId == customer.mobileId) {
                    this.selectItem(cursor.getPosition());
                    return;
                }
            } while(cursor.moveToNext());

        }
    }

    /**
     * Draws the tree connector for child rows by peeking at the next row to see whether it belongs
     * to the same group.
     */
    protected void showChildIndicator(Cursor cursor, View childIndicatorView, View addOtherContactButton) {
        if (childIndicatorView != null) {
            int groupKeyColumn = cursor.getColumnIndex("groupKey");
            int isParentDeletedColumn = cursor.getColumnIndex("parentDeleted");
            // Without the groupKey or parentDeleted columns the indicator is hidden.
            if (groupKeyColumn != -1 && isParentDeletedColumn != -1) {
                boolean isParentDeleted = cursor.isNull(isParentDeletedColumn) || cursor.getInt(isParentDeletedColumn) == 1;
                childIndicatorView.setVisibility(isParentDeleted ? View.GONE : View.VISIBLE);
                int groupKey = cursor.getInt(groupKeyColumn);
                int currentPosition = cursor.getPosition();
                boolean isNextSameGroup = cursor.moveToNext() && cursor.getInt(groupKeyColumn) == groupKey;
                // Restores the cursor position, since the shared cursor is still being read for
                // this row and for later binds.
                cursor.moveToPosition(currentPosition);
                if (addOtherContactButton != null) {
                    // The add-contact link shows only on the last row of a group.
                    addOtherContactButton.setVisibility(isNextSameGroup ? View.GONE : View.VISIBLE);
                }

                if (isParentDeleted) {
                    return;
                }

                View nextChildIndicatorView = childIndicatorView.findViewById(R.id.next_sibling_view);
                // The sibling connector below a child shows only when the next row belongs to the
                // same family.
                nextChildIndicatorView.setVisibility(isNextSameGroup ? View.VISIBLE : View.GONE);
            } else {
                childIndicatorView.setVisibility(View.GONE);
            }
        }
    }

    private DBCustomer getCurrentCustomer(Cursor cursor, int position) {
        if (cursor != null && !cursor.isClosed()) {
            // Moves the shared cursor; a position outside the results gives null.
            if (!cursor.moveToPosition(position)) {
                return null;
            } else {
                int customerIdCol = cursor.getColumnIndex("_id");
                return customerIdCol < 0 ? null : loadCustomer(cursor.getLong(customerIdCol));
            }
        } else {
            return null;
        }
    }

    /**
     * Loads the row of the list's table; lists of another DBCustomer table override it.
     */
    protected DBCustomer loadCustomer(long rowId) {
        return DBCustomer.load(DBCustomer.class, rowId);
    }

    public void onAddSubContact(Cursor cursor, int position) {
        if (cursor != null) {
            DBCustomer customer = this.getCurrentCustomer(cursor, position);
            if (customer != null) {
                // The new contact is attached to the tapped customer's getParentOrSelf().
                DBCustomer parentCustomer = customer.getParentOrSelf();
                DBCustomer newCustomer = DBCustomer.createNew();
                newCustomer.setParentCustomer(parentCustomer);
                CustomerEditDialog.show(newCustomer, this.getChildFragmentManager());
            }
        }
    }

    protected void invalidateRemoteSearchView() {
        // A pinned default customer disables remote search and blanks its title.
        if (this.mDefaultCustomer != null) {
            this.setSearchButtonEnabled(false);
            this.setSearchButtonTitle("");
        } else {
            String searchText = this.getSearchText();
            int textLength = searchText == null ? 0 : searchText.length();
            // Remote search needs at least 3 characters; with "ab" the button is disabled and
            // shows the minimum-length title.
            boolean canSearch = textLength >= 3;
            String strTitle = canSearch ? LocaleHelper.SEARCH_ON_SERVER : LocaleHelper.SEARCH_ON_SERVER_MIN_CHAR;
            String strMessage = "";
            Cursor cursor = this.getCursor();
            if (DBManager.isCursorInvalidOrEmpty(cursor)) {
                // With an empty result, the no-records text is prefixed only when the cursor is
                // valid and the text is 1 or 2 characters long; at 3 or more the title stands
                // alone.
                strMessage = DBManager.isValidCursor(cursor) && textLength > 0 && !canSearch ? LocaleHelper.NO_RECORDS_FOUND : "";
                strTitle = String.format("%s%s", strMessage, strTitle);
            }

            this.setSearchButtonEnabled(canSearch);
            this.setSearchButtonTitle(strTitle);
        }
    }

    public void onSearchButtonPressed(boolean buttonLongPressed) {
        // A long press opens the filter menu, a short press searches with the filter detected from
        // the text.
        if (buttonLongPressed) {
            this.showSearchOptions();
        } else {
            this.startSearch(this.getSelectedSearchFilter());
        }

    }

    private void showSearchOptions() {
        String searchText = this.getSearchText();
        if (!TextUtils.isEmpty(searchText)) {
            PopupMenu popup = new PopupMenu(this.mSearchEditText.getContext(), this.searchFooter.optionsButton);
            Menu menu = popup.getMenu();
            // Starts from the supported filters and removes customer code when that form field is
            // hidden.
            List<CustomerSearchTask.SearchFilter> searchFilters = new ArrayList<>(CustomerSearchTask.SearchFilter.getSupportedSearchOptions());
            DBFormFieldSettings customerCodeField = DBFormFieldSettings.findCustomerFieldByDescriptorId(DBFormFieldSettings.CustomerFormField.CustomerCode, DBFormFieldSettings.CUSTOMER_FORM);
            boolean customerCodeEnabled = customerCodeField != null && customerCodeField.show;
            if (!customerCodeEnabled) {
                searchFilters.remove(CustomerSearchTask.SearchFilter.CustomerCode);
            }

            CustomerSearchTask.SearchFilter item;
            for(int i = 0; i < searchFilters.size(); ++i) {
                item = searchFilters.get(i);
                // Each item's id is the filter value, so fromValue maps the chosen item back to
                // its filter.
                menu.add(1, item.value, i, item.getSearchBy());
            }

            popup.setOnMenuItemClickListener((menuItem) -> {
                CustomerSearchTask.SearchFilter selectedFilter = CustomerSearchTask.SearchFilter.fromValue(menuItem.getItemId());
                this.startSearch(selectedFilter);
                return true;
            });
            popup.show();
        }
    }

    private void startSearch(CustomerSearchTask.SearchFilter searchFilter) {
        String searchText = this.getSearchText();
        if (!TextUtils.isEmpty(searchText)) {
            searchText = searchText.trim();
            String digitsSearchText = LocalizationManager.getNumericString(searchText);
            // A phone search sends only the numeric form of the text, and every other filter sends
            // the trimmed text.
            String query = searchFilter == CustomerSearchTask.SearchFilter.Phone ? digitsSearchText : searchText;
            this.setState(State.Loading);
            Map<String, Object> searchParams = CustomerSearchTask.prepareParams(query, searchFilter);
            // Whether shared customers are included depends on the chosen filter.
            searchParams.put("includeShared", searchFilter.isAllowedCompanyWide());
            CustomerSearchSyncManager.performCustomerSearch(searchParams, this.mCustomersSearchCallback);
        }
    }

    protected boolean allowSearchWithOptions() {
        return true;
    }

    public void setDefaultCustomer(DBCustomer defaultCustomer) {
        this.mDefaultCustomer = defaultCustomer;
    }

    public void setAllowedCustomers(List<Pair<Integer, Long>> allowedCustomerIds) {
        // The list reloads at once with the new restriction.
        this.mAllowedCustomerIds = allowedCustomerIds;
        this.reloadData();
    }

    public void resetAllowedCustomers() {
        this.mAllowedCustomerIds = null;
        this.reloadData();
    }

    protected String getSearchText() {
        // A default customer's full name overrides the typed text for every caller.
        return this.mDefaultCustomer == null ? super.getSearchText() : this.mDefaultCustomer.getFullName();
    }

    private void setSearchText(String text) {
        this.mSearchEditText.setText(text);
        // Puts the caret after the last character, or at 0 for null text.
        this.mSearchEditText.setSelection(text == null ? 0 : this.mSearchEditText.getText().length());
    }

    protected CursorFragment.CursorRequest getCursorRequest() {
        return null;
    }

    public boolean isEmpty() {
        if (this.listView == null) {
            return true;
        } else {
            // Returns false at the first visible child view that is not the remote search footer,
            // so a list showing only the footer counts as empty.
            for(int i = 0; i < this.listView.getCount(); ++i) {
                View item = this.listView.getChildAt(i);
                if (item != null && item.getVisibility() == View.VISIBLE && !(item instanceof RemoteSearchFooter)) {
                    return false;
                }
            }

            return true;
        }
    }

    public String getCellPhone() {
        // Gives a number only when the list is empty and the text is detected as a phone, and then
        // returns its numeric form; otherwise null.
        if (!this.isEmpty()) {
            return null;
        } else {
            CustomerSearchTask.SearchFilter filter = this.getSelectedSearchFilter();
            return filter != CustomerSearchTask.SearchFilter.Phone ? null : LocalizationManager.getNumericString(this.getSearchText());
        }
    }

    protected boolean isThrottleSearchEnabled() {
        return true;
    }

    public interface EventListener extends ICFragment.EventListener {
        /**
         * Receives null when the selected row is tapped again in an unrestricted list.
         */
        void onCustomerListCustomerSelected(CustomerListFragment fragment, DBCustomer customer);
    }

    public interface CustomersWebSearchListener {
        /**
         * Receives the found count or other result on success, and the exception, possibly null,
         * on failure.
         */
        void onWebSearchFinished(Object result);
    }
}
