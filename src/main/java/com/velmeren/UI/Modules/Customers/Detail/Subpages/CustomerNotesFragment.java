/*
 * Customer detail sub-page that nests a notes header and a notes list and keeps them in step. The
 * header offers the note types available for the current customer and reports filter changes here,
 * where they are applied to the list. The notes listener is handed to the list in onViewCreated,
 * so it must be set before the view is created.
 */
package com.velmeren.UI.Modules.Customers.Detail.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerNoteType;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.Notes.CustomerNotesHeaderFragment;
import com.velmeren.UI.Modules.Customers.Notes.CustomerNotesListFragment;

import java.util.List;

public class CustomerNotesFragment extends CustomerSubPageFragment

 implements CustomerNotesHeaderFragment.EventListener {
    private final CustomerNotesHeaderFragment mNotesHeaderFragment = new CustomerNotesHeaderFragment();
    private final CustomerNotesListFragment mNotesListFragment = new CustomerNotesListFragment();

    private CustomerNotesListFragment.EventListener notesListener;

    public CustomerNotesListFragment.EventListener getNotesListener() {
        return notesListener;
    }

    public void setNotesListener(CustomerNotesListFragment.EventListener notesListener) {
        this.notesListener = notesListener;
    }

    /**
     * Runs whenever the customer changes, even before a view exists, so the list and the header's
     * note types stay current. onViewCreated sets both again from getCustomer.
     */
    @Override
    public void setCustomer(DBCustomer customer) {
        super.setCustomer(customer);
        mNotesListFragment.setCustomer(customer);
        mNotesHeaderFragment.setAvailableNoteTypes(DBCustomerNoteType.getAvailableNoteTypes(customer));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notes_sub_page, container, false);
    }

    @Override
    protected void requestRemoteDataIfNeeded() {
        mNotesListFragment.requestRemoteDataIfNeeded();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNotesListFragment.setCustomer(getCustomer());
        mNotesListFragment.setListener(getNotesListener());

        mNotesHeaderFragment.setListener(this);
        mNotesHeaderFragment.setAvailableNoteTypes(DBCustomerNoteType.getAvailableNoteTypes(getCustomer()));

        mNotesListFragment.getNavigationItem().setVisible(false);
        mNotesHeaderFragment.getNavigationItem().setVisible(false);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.header, mNotesHeaderFragment)
                .replace(R.id.container, mNotesListFragment)
                .commit();
    }

    @Override
    public void onNotesFilterChanged(List<Integer> noteTypeIds, boolean includeNullType) {
        mNotesListFragment.applyFilter(noteTypeIds, includeNullType);
    }
}
