package com.velmeren.UI.Modules.Register.Subpages.OrderNotes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.databinding.FragmentOrderNotesBinding;

/**
 * One multi-line field with the order's notes. The container copies the field into the order
 * (formToModel) when Done is pressed; Cancel leaves the order untouched.
 */
public class OrderNotesFragment extends FormFragment {
    private DBOrder mOrder;
    private FragmentOrderNotesBinding mBinding;

    public DBOrder getOrder() {
        return mOrder;
    }

    public void setOrder(DBOrder order) {
        mOrder = order;
        modelToForm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentOrderNotesBinding.inflate(inflater, container, false);
        setForm(mBinding.form);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        modelToForm();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    private void modelToForm() {
        if (mBinding == null) {
            return;
        }
        mBinding.notesFormItem.setValue(mOrder != null ? mOrder.getOrderNotes() : null);
    }

    public void formToModel() {
        if (mBinding == null || mOrder == null) {
            return;
        }
        String notes = mBinding.notesFormItem.getValue();
        // Like the other order subpages, only the order in memory is changed; it is saved with
        // the order (hold, payment).
        mOrder.setOrderNotes(notes != null ? notes.trim() : null);
    }
}
