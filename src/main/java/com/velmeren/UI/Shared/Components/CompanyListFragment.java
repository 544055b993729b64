/*
 * Searchable list of the stores the current user may access. The base cursor fragment runs the
 * query from getCursorRequest, adds the search filter built from the search text, and fills rows
 * through createItemView and bindView. Tapping a row reloads the full company by its _id and hands
 * it to the listener. If that load returns null, an error toast is shown instead.
 */
package com.velmeren.UI.Shared.Components;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.SearchableCursorFragment;

import java.util.Locale;

public class CompanyListFragment extends SearchableCursorFragment {

    public interface EventListener extends ICFragment.EventListener {
        void onCompanySelected(DBCompany company);
    }

    private ListView mListView;
    private EditText mSearchEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must provide listView and searchEditText; the fields below are used by the
        // base class through the getters.
        View view = inflater.inflate(R.layout.fragment_company_list_inverse, container, false);

        mListView = (ListView) view.findViewById(R.id.listView);
        // Keep the parent from intercepting the list's scroll gestures
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        mSearchEditText = (EditText) view.findViewById(R.id.searchEditText);
        // A single-line field with the Done action means the keyboard offers Done rather than
        // inserting new lines.
        mSearchEditText.setSingleLine();
        mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is a cursor row; its _id column is used to load the full
                // DBCompany entity.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                DBCompany company = SyncableEntity.load(DBCompany.class, cursor.getLong(cursor.getColumnIndex("_id")));
                if (company == null) {
                    ICAlertDialog.toastError(R.string.no_current_company);
                } else {
                    if (getListener() != null)
                        getListener().onCompanySelected(company);
                }
            }
        });

        return view;
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    @Override
    protected CursorFragment.CursorRequest getCursorRequest() {
        // The same id fills both placeholders: once for the employee-location lookup and once for
        // the "0" check.
        String currentUserId = String.valueOf(UserSession.getInstance().getCurrentUserId());
        // A user id of "0" has access to every store
        return new CursorFragment.CursorRequest(DBCompany.class,
                new String[]{"_id", "id", "name", "address", "city"},
                "isDeleted = 0 and isLockedOut = 0 and (id in (select storeId from DBEmployeeLocationsMap where employeeId = ? and allowAccess = 1) or ? = \"0\")",
                new String[]{currentUserId, currentUserId}, "displayOrder");
    }

    @Override
    protected AdapterView getAdapterView() {
        return mListView;
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.item_company_inverse, viewGroup, false);
    }

    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        TextView nameTextView = view.findViewById(R.id.nameTextView);
        TextView addressTextView = view.findViewById(R.id.addressTextView);
        TextView idTextView = view.findViewById(R.id.idTextView);

        String id = cursor.getString(cursor.getColumnIndex("id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        // Address and city are joined with a comma, for example "12 Main St, Springfield"; a null
        // column shows as "null".
        String address = String.format("%s, %s", cursor.getString(cursor.getColumnIndex("address")), cursor.getString(cursor.getColumnIndex("city")));

        nameTextView.setText(name);
        addressTextView.setText(address);
        idTextView.setText(id);
    }

    @Override
    public TextView getSearchTextView() {
        return mSearchEditText;
    }

    @Override
    protected String searchSelectionFromSearchString(String searchText) {
        // No search text yields no extra selection.
        if (TextUtils.isEmpty(searchText)) {
            return null;
        }
        // Escape quotes so the text stays inside the SQL string literals
        searchText = searchText.replace("'", "''");
        // Each %% becomes a literal %, so id, name and address match anywhere in the value, while
        // city matches only as a prefix. For "ab" the result is "id LIKE '%ab%' OR name LIKE
        // '%ab%' OR address LIKE '%ab%' OR city LIKE 'ab%'".
        String format = "id LIKE '%%%s%%' OR name LIKE '%%%s%%' OR address LIKE '%%%s%%' OR city LIKE '%s%%'";
        return String.format(Locale.US, format, searchText, searchText, searchText, searchText);
    }
}
