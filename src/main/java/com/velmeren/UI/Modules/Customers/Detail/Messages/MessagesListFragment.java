package com.velmeren.UI.Modules.Customers.Detail.Messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import com.activeandroid.ActiveAndroid;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBConversation;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.Helpers.NameFormatter;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.CustomerSearchSyncManager;
import com.velmeren.Syncronization.Specific.CustomerSearchTask;
import com.velmeren.UI.Shared.Components.RemoteSearch.RemoteSearchCursorFragment;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphView;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class MessagesListFragment extends RemoteSearchCursorFragment {

    public interface EventListener extends ICFragment.EventListener {
        void onConversationListConversationSelected(MessagesListFragment sender, Integer conversationId);
        void onConversationPinningUpdated();
    }

    protected DBConversation selectedConversation;
    protected DBCustomer customer;
    private boolean isInSearchMode = false;
    private OptionFormItem conversationsFilterItem;
    private String filter;

    private ClearableEditText searchEditText;
    private static final String CONVERSATIONS_FILTER = "CONVERSATIONS_FILTER";

    private final TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (getSelectedSearchFilter() != CustomerSearchTask.SearchFilter.Phone) {
                return;
            }

            setSearchText(LocalizationManager.formatPhoneNumber(s.toString()));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (getListener() == null) {
                return;
            }

            Cursor cursor = getCursor();
            if (cursor == null) {
                return;
            }

            if (!cursor.moveToPosition(position)) {
                return;
            }

            Integer serverId;

            if (isInSearchMode) {
                int idFieldIndex = cursor.getColumnIndex(BaseColumns._ID);
                if (idFieldIndex < 0) {
                    return;
                }

                DBCustomer customer = DBCustomer.load(DBCustomer.class, cursor.getLong(idFieldIndex));
                if (customer == null) {
                    return;
                }

                selectedConversation = null;

                setSearchText("");

                serverId = customer.serverId;
            } else {
                int idFieldIndex = cursor.getColumnIndex(BaseColumns._ID);
                if (idFieldIndex < 0) {
                    return;
                }

                DBConversation conversation = DBConversation.load(DBConversation.class, cursor.getLong(idFieldIndex));

                if (conversation == null) {
                    return;
                }

                if (conversation == selectedConversation) {
                    selectedConversation = null;
                    listView.setItemChecked(position, false);
                } else {
                    selectedConversation = conversation;
                }

                serverId = conversation.serverId;
            }

            hideKeyboard();

            if (getListener() != null) {
                getListener().onConversationListConversationSelected(MessagesListFragment.this, serverId);
            }
        }
    };

    private final AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Cursor cursor = getCursor();
            if (cursor == null) return false;

            if (!cursor.moveToPosition(position)) return false;

            int idFieldIndex = cursor.getColumnIndex(BaseColumns._ID);
            if (idFieldIndex < 0) return false;

            long id2 = cursor.getLong(idFieldIndex);

            DBConversation conversation = null;
            if (isInSearchMode) {
                DBCustomer customer = DBCustomer.load(DBCustomer.class, id2);
                if (customer == null || customer.serverId == null) return false;

                selectedConversation = null;

                setSearchText("");

                conversation = DBConversation.findById(DBConversation.class, customer.serverId);
            } else {
                conversation = DBConversation.load(DBConversation.class, id2);
            }

            if (conversation == null) return false;

            hideKeyboard();

            showConversationContextMenu(view, conversation);
            return true;
        }
    };

    private final Callback customersSearchCallback = new Callback() {
        @Override
        public void onSuccess(Object objectToReturn) {
            setState(State.Default);
            runSearch(getSearchText());
        }

        @Override
        public void onError(Exception e) {
            setState(State.Default);

            if (e != null) {
                setErrorMessage(e.getMessage());
            }
        }
    };

    private final BroadcastReceiver customerDataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadSearchResults();
        }
    };

    private final BroadcastReceiver conversationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadData();

            if (!intent.hasExtra("CONVERSATION_ID_EXTRAS")) {
                return;
            }

            String conversationId = intent.getStringExtra("CONVERSATION_ID_EXTRAS");
            selectItemAtPosition(findPositionById(conversationId));
        }
    };

    private final BroadcastReceiver conversationPinningReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadData();
        }
    };

    private void showConversationContextMenu(View view, DBConversation conversation) {
        if(conversation == null) return;

        PopupMenu popupMenu = new PopupMenu(view.getContext(), view, Gravity.END);
        popupMenu.inflate(R.menu.menu_conversation);

        int menuItemId = conversation.pinned ? R.id.item_unpin : R.id.item_pin;
        MenuItem menuItem = popupMenu.getMenu().findItem(menuItemId);

        if (menuItem == null) return;
        menuItem.setVisible(true);

        popupMenu.setOnMenuItemClickListener(item -> {
            onContextMenuItemClick(item, conversation);
            return false;
        });

        popupMenu.show();
    }

    private void onContextMenuItemClick(MenuItem item, DBConversation conversation) {
        if (conversation == null) return;

        switch (item.getItemId()) {
            case R.id.item_pin:
            case R.id.item_unpin:
                conversation.pinned = item.getItemId() == R.id.item_pin;
                conversation.saveWithoutRelations();
                reloadData();

                if (getListener() != null) {
                    getListener().onConversationPinningUpdated();
                }

                break;
        }
    }

    public void selectConversation(DBConversation conversation) {
        selectedConversation = conversation;
        resetConversationSelection();
    }

    private void selectItemAtPosition(int position) {
        if (getActivity() == null || listView == null || position >= listView.getCount()) {
            return;
        }

        listView.post(() -> {
            if (DBManager.isCursorInvalidOrEmpty(getCursor())) {
                return;
            }

            listView.setSelection(position);
            listView.setItemChecked(position, true);
        });
    }

    private int findPositionById(String conversationId) {
        Cursor cursor = getCursor();
        if (conversationId == null || cursor == null || DBManager.isCursorInvalidOrEmpty(getCursor())) {
            return 0;
        }

        Integer position = null;
        while (position == null && cursor.moveToNext()) {
            if (Objects.equals(cursor.getString(cursor.getColumnIndex("id")), conversationId)) {
                position = cursor.getPosition();
            }
        }

        return position != null ? position : 0;
    }

    private void reloadSearchResults() {
        if (searchEditText != null && !TextUtils.isEmpty(getSearchText())) {
            onSearchQueryChanged(getSearchText());
        } else {
            reloadData();
        }
    }

    @Override
    protected void observeBroadcasts(boolean isListening) {
        BroadcastManager.observeBroadcasts(
                isListening,
                conversationReceiver,
                "CONVERSATION_UPDATED",
                "CONVERSATION_DID_SYNC");

        BroadcastManager.observeBroadcasts(
                isListening,
                conversationPinningReceiver,
                "CONVERSATION_PIN_CHANGED");

        BroadcastManager.observeBroadcasts(
                isListening,
                customerDataChangeReceiver,
                DBConversation.getDataDidChangeEventName(DBConversation.class),
                DBConversation.getDataDidChangeEventName(DBCustomer.class));
    }

    @Override
    public void onResume() {
        super.onResume();

        searchEditText.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();

        getCursorAdapter().changeCursor(null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_conversations_list, container, false);

        listView = layoutView.findViewById(R.id.listView);
        searchEditText = layoutView.findViewById(R.id.searchEditText);
        conversationsFilterItem = layoutView.findViewById(R.id.conversationsFilterOptionItem);

        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnItemLongClickListener(onItemLongClickListener);

        searchEditText.setHint(getSearchHint());
        searchEditText.setSingleLine();
        searchEditText.setShowClearIconWhenNotInFocus(true);
        searchEditText.setListener(this::reloadSearchResults);
        searchEditText.setOnFocusChangeListener((view, focused) -> {
            if(focused) {
                hideKeyboard();
            }
        });

        setSearchText(getSearchText());

        invalidateConversationsFilter();

        return layoutView;
    }

    protected String getSearchHint() {
        CustomerSearchTask.SearchFilter searchFilter = getSelectedSearchFilter();

        if(searchFilter == CustomerSearchTask.SearchFilter.All) {
            return LocalizationManager.getString(R.string.search_customers);
        }

        return LocalizationManager.getString(R.string.customer_search_filter_hint, LocalizationManager.getString(searchFilter.searchHint));
    }

    public void resetConversationSelection() {
        Cursor cursor = getCursor();

        if (listView == null || !DBManager.isValidCursor(cursor)) {
            return;
        }

        listView.setSelection(0);
        listView.clearChoices();
        listView.requestLayout();
    }

    @Override
    protected void onDataDidChange() {
        super.onDataDidChange();

        invalidateRemoteSearchView();
    }

    @Override
    protected void onSearchQueryChanged(@Nullable String query) {
        invalidateRemoteSearchView();
        if(TextUtils.isEmpty(query)){
            reloadData();
        } else {
            super.onSearchQueryChanged(query);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateRemoteSearchView();
    }

    @Override
    protected Cursor getDataCursor(String searchCriteria) {
        isInSearchMode = false;

        String selection = "(C.isDeleted == 0 AND C.isGuest == 0)";

        if (!TextUtils.isEmpty(searchCriteria)) {
            selection = String.format("%s AND (%s) ", selection, searchCriteria);
        }

        String rawQuery = String.format("" +
                        "SELECT O.sharedCompanyName, O.lastActivityDt, O._id, O.id, O.mobileId, O.unreadMessages, O.pinned, C.firstName, C.lastName, C.fullName, C.imageUrl, C.email, C.cellPhone, C.phone, C.companyId \n" +
                        "FROM DBConversation O LEFT JOIN DBCustomer C ON O.customerId = C.id \n" +
                        "WHERE %s \n" +
                        "ORDER BY O.pinned DESC, O.version DESC",
                selection);

        return ActiveAndroid.rawQuery(rawQuery, null);
    }

    @Override
    protected void loadDataFromCursor() {
        CursorAdapter adapter = getCursorAdapter();
        if (adapter == null) return;

        String searchCriteria = getSearchText();
        Cursor cursor;

        if (TextUtils.isEmpty(searchCriteria)) {
            cursor = getDataCursor(filter);
        } else {
            cursor = searchCursorFromRequest(null, searchCriteria);
        }

        adapter.changeCursor(null);
        if (cursor != null) {
            adapter.changeCursor(cursor);
        }
    }

    @Override
    protected Cursor searchCursorFromRequest(CursorFragment.CursorRequest cursorRequest, String searchCriteria) {
        isInSearchMode = true;

        searchCriteria = getSafeSearchString(searchCriteria);

        String selection = "(C.isAdmin == 0 AND C.isServiceProvider == 0 AND C.isDeleted == 0 AND C.isGuest == 0 AND C.parentCustomerId IS NULL)";
        if (!TextUtils.isEmpty(searchCriteria)) {
            selection = String.format("%s AND (%s) ", selection, getSearchSelectionFromSearchString(searchCriteria));
        }

        String rawQuery = String.format(
                "SELECT O.sharedCompanyName, O.lastActivityDt, O.unreadMessages, O.pinned, C.firstName, C.lastName, C.fullName, C.imageUrl, C.email, C.cellPhone, C.phone, C.companyId, C._id, C.id, C.mobileId \n" +
                        "FROM DBCustomer C LEFT JOIN DBConversation O ON O.customerId = C.id \n" +
                        "WHERE %s \n" +
                        "ORDER BY O.pinned DESC, C.fullName COLLATE NOCASE",
                !TextUtils.isEmpty(filter) ? String.format("%s AND (%s) ", selection, filter) : selection
        );

        return ActiveAndroid.rawQuery(rawQuery, null);
    }

    @Override
    protected AdapterView getAdapterView() {
        return listView;
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        int layoutID = R.layout.item_conversation_list;
        Bundle arguments = getArguments();
        if (arguments != null) {
            layoutID = arguments.getInt("ITEM_LAYOUT_ID_KEY", layoutID);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(layoutID, parent, false);
    }

    @Override
    public TextView getSearchTextView() {
        return searchEditText;
    }

    private CustomerSearchTask.SearchFilter getSelectedSearchFilter() {
        return CustomerSearchTask.SearchFilter.All;
    }

    protected String getSearchSelectionFromSearchString(String searchString) {
        String searchSelection = null;

        String cleanValue = LocalizationManager.getNumericString(searchString);
        CustomerSearchTask.SearchFilter searchFilter = getSelectedSearchFilter();

        switch (searchFilter) {
            case All:
                searchSelection = String.format("firstName LIKE '%s%%' OR lastName LIKE '%s%%' OR fullName LIKE '%s%%' OR customerCode LIKE '%s%%' OR email LIKE '%%%s%%'",
                        searchString, searchString, searchString, searchString, searchString);

                if (!TextUtils.isEmpty(cleanValue)) {
                    searchSelection += String.format(" OR cellPhone LIKE '%s%%' OR phone LIKE '%s%%' OR replace(cellPhone, '\\\\D+', '') LIKE '%s%%' OR replace(phone, '\\\\D+', '') LIKE '%s%%'",
                            searchString, searchString, cleanValue, cleanValue);
                }

                break;

            case Phone:
                searchSelection = String.format("replace(cellPhone, '\\\\D+', '') LIKE '%s%%' OR replace(phone, '\\\\D+', '') LIKE '%s%%'", cleanValue, cleanValue);
                break;

            case Name:
                searchSelection = String.format("firstName LIKE '%s%%' OR lastName LIKE '%s%%' OR fullName LIKE '%s%%'", searchString, searchString, searchString);
                break;

            case CustomerCode:
                searchSelection = String.format("customerCode LIKE '%s%%'", searchString);
                break;

            case Email:
                searchSelection = String.format("email LIKE '%%%s%%'", searchString);
                break;
        }
        return searchSelection;
    }

    @Override
    protected void bindView(View bindableView, Context context, Cursor cursor) {
        ImageTextPlaceholderView userImage = bindableView.findViewById(R.id.customer_icon);
        TextView contactNameLabel = bindableView.findViewById(R.id.contact_name);
        TextView contactPhoneLabel = bindableView.findViewById(R.id.contact_phone);
        TextView sharedCompanyName = bindableView.findViewById(R.id.shared_company_name);
        TextView lastSendDataLabel = bindableView.findViewById(R.id.last_send_data);
        TextView messageBadge = bindableView.findViewById(R.id.message_badge);
        FontAwesomeGlyphView pinIcon = bindableView.findViewById(R.id.icon_pin);

        userImage.getImageView().setImageUrl(null, null);
        String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
        if (imageUrl != null) {
            userImage.getImageView().setImageUrl(imageUrl, ImageLoadingManager.getImageLoader());
        }

        String firstName = cursor.getString(cursor.getColumnIndex("firstName"));
        String lastName = cursor.getString(cursor.getColumnIndex("lastName"));
        final String formattedName = NameFormatter.formatMaskedFullName(firstName, lastName);
        String cellPhone = cursor.getString(cursor.getColumnIndex("cellPhone"));
        String lastActivityDtStr = cursor.getString(cursor.getColumnIndex("lastActivityDt"));
        String sharedCompanyNameStr = cursor.getString(cursor.getColumnIndex("sharedCompanyName"));

        Integer messageCount = cursor.getInt(cursor.getColumnIndex("unreadMessages"));

        int pinnedField = cursor.getInt(cursor.getColumnIndex("pinned"));

        if (!TextUtils.isEmpty(sharedCompanyNameStr)) {
            sharedCompanyName.setVisibility(View.VISIBLE);
            String companyText = String.format("Shared from: %s [%s]", sharedCompanyNameStr,
                    cursor.getString(cursor.getColumnIndex("companyId")));
            sharedCompanyName.setText(LocalizationManager.getSafeString(companyText));
        } else {
            sharedCompanyName.setVisibility(View.GONE);
        }

        String safeLastActivityDtStr = LocalizationManager.getSafeString(lastActivityDtStr);
        Date lastActivityDate = null;

        if (!TextUtils.isEmpty(safeLastActivityDtStr)) {
            try {
                lastActivityDate = SyncableEntity.getReceiveDateFormatter().parse(safeLastActivityDtStr);
            } catch (ParseException e) {
                LogManager.log(e, "Failed parse lastActivityDt.");
            }
        }

        boolean hasPermission = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);

        contactNameLabel.setText(LocalizationManager.getSafeString(formattedName));
        contactPhoneLabel.setText(LocalizationManager.formatPhoneNumber(LocalizationManager.getSafeString(cellPhone), !hasPermission));
        lastSendDataLabel.setText(lastActivityDate != null ? LocalizationManager.getFormattedDate(lastActivityDate) : safeLastActivityDtStr);
        messageBadge.setVisibility(messageCount == 0 ? View.GONE : View.VISIBLE);
        pinIcon.setVisibility(pinnedField == 0 ? View.GONE : View.VISIBLE);

        if (messageCount > 0) {
            messageBadge.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.default_shake));
            messageBadge.setText(String.valueOf(Math.min(messageCount, 99)));
        }

        userImage.setPlaceholderText(NameFormatter.formatInitials(firstName, lastName));
    }

    protected void invalidateRemoteSearchView() {
        int searchTextLength = getSearchText() == null ? 0 : getSearchText().length();
        boolean isValidSearchTextLength = searchTextLength >= 3;

        String newSearchButtonTitle = isValidSearchTextLength ? LocaleHelper.SEARCH_ON_SERVER : LocaleHelper.SEARCH_ON_SERVER_MIN_CHAR;
        Cursor cursor = getCursor();

        if (DBManager.isCursorInvalidOrEmpty(cursor)) {
            boolean showNoRecords = DBManager.isValidCursor(cursor) && searchTextLength > 0 && !isValidSearchTextLength;

            newSearchButtonTitle = String.format("%s%s", (showNoRecords ? LocaleHelper.NO_RECORDS_FOUND : ""), newSearchButtonTitle);
        }

        setSearchButtonEnabled(isValidSearchTextLength);
        setSearchButtonTitle(newSearchButtonTitle);
    }

    private void invalidateConversationsFilter() {
        if (conversationsFilterItem == null) {
            return;
        }

        List<ConversationsFilter> conversationsFilters = new ArrayList<>(Arrays.asList(ConversationsFilter.values()));
        conversationsFilterItem.setDropDownItemDrawListener(new OptionFormItem.DropDownItemDrawListener() {
            @Override
            public void onDropDownItemDraw(View itemView, int position) {
                TextView title = itemView.findViewById(R.id.title_text_view);
                if(title == null) {
                    return;
                }

                title.setText(LocalizationManager.getString(conversationsFilters.get(position - 1).hint));
            }
        });
        conversationsFilterItem.setOptionsModels(conversationsFilters);
        conversationsFilterItem.setAccessoryViewHidden(true);
        conversationsFilterItem.setListener(conversationsFilterItemListener);

        int value = Settings.getInt(CONVERSATIONS_FILTER, ConversationsFilter.All.value);

        for (ConversationsFilter c : conversationsFilters) {
            if (c.value == value) {
                conversationsFilterItem.setValue(c);
            }
        }
    }

    private final FormItem.EventListener conversationsFilterItemListener = new FormItem.EventListener() {
        @Override
        public void onFormItemStartEditing(FormItem formItem) {

        }

        @Override
        public void onFormItemEndEditing(FormItem formItem) {

        }

        @Override
        public void onFormItemVisibilityChanged(FormItem formItem, boolean visible) {

        }

        @Override
        public void onFormItemValueChanged(FormItem formItem, Object value) {
            ConversationsFilter conversationsFilter = (ConversationsFilter) value;
            filter = conversationsFilter.filter;

            reloadData();

            Settings.putInt(CONVERSATIONS_FILTER, conversationsFilter.value);
        }
    };

    public enum ConversationsFilter {
        All(-1,
                com.velmeren.isskit.R.string.icon_filter,
                R.string.booking_categories_all,
                ""),
        Unread(0,
                com.velmeren.isskit.R.string.icon_eye_slash,
                R.string.unread_only,
                "O.unreadMessages > 0");

        public final int value;
        public final int titleResId;
        public final int hint;
        public final String filter;

        ConversationsFilter(int value, int titleResId, int hint, String filter) {
            this.value = value;
            this.titleResId = titleResId;
            this.hint = hint;
            this.filter = filter;
        }

        @NonNull
        @Override
        public String toString() {
            return LocalizationManager.getString(titleResId);
        }
    }

    @Override
    public void onSearchButtonPressed(boolean searchButtonViewPressed) {
        String value = getSearchText();
        boolean isValueEmpty = TextUtils.isEmpty(value);
        if (isValueEmpty || value == null) {
            return;
        }

        CustomerSearchTask.SearchFilter searchFilter = getSelectedSearchFilter();

        if (searchFilter == CustomerSearchTask.SearchFilter.Phone) {
            value = LocalizationManager.getNumericString(value);
        }

        setState(State.Loading);
        CustomerSearchSyncManager.performCustomerSearch(CustomerSearchTask.prepareParams(value, searchFilter), customersSearchCallback);
    }

    @Override
    protected String searchSelectionFromSearchString(String str) {
        return null;
    }

    @Override
    protected CursorFragment.CursorRequest getCursorRequest() {
        return null;
    }

    @Override
    protected String getSearchText() {
        return super.getSearchText();
    }

    private void setSearchText(String text) {
        searchEditText.removeTextChangedListener(phoneTextWatcher);
        searchEditText.setText(text);

        if (searchEditText.getText() != null) {
            int selectIndex = text == null ? 0 : searchEditText.getText().length();
            searchEditText.setSelection(selectIndex);
        }

        searchEditText.addTextChangedListener(phoneTextWatcher);
    }
}
