/*
 * Shows a dialog that is sized to its content, does not dim the screen and cannot be cancelled,
 * and that edits a restaurant object. It hosts the edit fragment inside a navigation stack, with
 * Cancel and Done buttons in that fragment's navigation bar. The host calls setRestaurantObject,
 * and optionally setTitle, before the view is built, because the title is read only in
 * onCreateView. Done validates the form and, on success, reports the name and capacity; a delete
 * tap in the edit fragment is forwarded. Both paths then dismiss. The mDismissOnSave flag decides
 * whether onDismiss also reports a cancel, and only the Cancel button clears it.
 */
package com.velmeren.UI.Modules.HostView.EditTable;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.velmeren.DB.Models.Restaurant.DBRestaurantObject;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class EditRestaurantObjectDialog extends ICDialogFragment implements EditRestaurantObjectFragment.EventListener {
    private EventListener mListener;

    private final NavigationFragment mNavigationFragment = new NavigationFragment();
    private final EditRestaurantObjectFragment mEditFragment = new EditRestaurantObjectFragment();

    /**
     * Defaults to the table title; setRestaurantObject replaces it for text and area objects and
     * leaves it unchanged for tables.
     */
    private int mTitleId = R.string.restaurant_edit_table;

    /**
     * True means the dismissal comes from saving or deleting, so onDismiss stays silent; Cancel
     * sets it false so the same dismissal is reported as onCanceled.
     */
    private boolean mDismissOnSave = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title is shown by the navigation item rather than a dialog title bar, and a dim
        // amount of zero leaves the screen behind undarkened.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setDimAmount(0.0f);
        return dialog;
    }

    public interface EventListener extends ICFragment.EventListener {
        void onCanceled();
        void onDone(String name, int partySize);
        void onDeleteTable();
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public void setTitle(int title) {
        mTitleId = title;
    }

    /**
     * Must be called before the view is created for the title change to show, since mTitleId is
     * applied only in onCreateView.
     */
    public void setRestaurantObject(DBRestaurantObject object) {
        mEditFragment.setRestaurantObject(object);

        if (object.getType() == DBRestaurantObject.Type.Text) {
            setTitle(R.string.restaurant_edit_text);
        } else if (object.getType() == DBRestaurantObject.Type.Area) {
            setTitle(R.string.restaurant_edit_area);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_party_size_dialog, container, false);
        final FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        Button doneButton = new Button(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag before dismiss makes onDismiss report onCanceled.
                mDismissOnSave = false;
                dismiss();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDonePressed();
            }
        });
        mEditFragment.setListener(this);
        mEditFragment.getNavigationItem().setTitle(mTitleId);
        mEditFragment.getNavigationItem().setLeftButton(cancelButton);
        mEditFragment.getNavigationItem().setRightButton(doneButton);
        mEditFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        mNavigationFragment.pushFragmentAnimated(mEditFragment, false);
        getChildFragmentManager().beginTransaction().replace(R.id.containerView, mNavigationFragment).commit();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Back presses and outside touches cannot close the dialog, which leaves that to its
            // own buttons.
            dialog.setCancelable(false);
            final Window window = dialog.getWindow();

            final WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            final Point outSize = new Point();
            display.getSize(outSize);

            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mDismissOnSave) {
            return;
        }

        if (mListener != null) {
            mListener.onCanceled();
        }
    }

    private void onDonePressed() {
        // An invalid form keeps the dialog open; validateForm has already marked the failing
        // field.
        if (!mEditFragment.validateForm()) {
            return;
        }

        if (mListener != null) {
            mListener.onDone(mEditFragment.getName(), mEditFragment.getCapacity());
        }

        // The flag keeps its default true here, so onDismiss returns early and no cancel follows
        // onDone.
        dismiss();
    }

    @Override
    public void onDeleteTable() {
        if (mListener != null) {
            mListener.onDeleteTable();
        }
        // Set true before dismiss so this dismissal is not reported as a cancel.
        mDismissOnSave = true;

        dismiss();
    }
}
