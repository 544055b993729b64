/*
 * A register sub-page that hosts the order-notes form inside an embedded navigation stack, with
 * Cancel and Done buttons in its bar. setOrder passes the order down to the notes form, so the
 * form edits the same order the page holds. Done validates the form and writes it into the model
 * before closing, while Cancel closes without saving anything.
 */
package com.velmeren.UI.Modules.Register.Subpages.OrderNotes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class OrderNotesContainerFragment extends RegisterSubPageFragment {
    /**
     * Both fragments are created along with the container, so setOrder can reach the notes form
     * before any view exists.
     */
    private final NavigationFragment mNotesNavigation = new NavigationFragment();
    private final OrderNotesFragment mNotesFragment = new OrderNotesFragment();

    public OrderNotesContainerFragment() {
        super();
        // R here is the kit's resource class, so app resources in this file are written with the
        // full com.velmeren.R prefix.
        setTitleResId(R.string.ic_note_add);
    }

    @Override
    public void setOrder(DBOrder order) {
        super.setOrder(order);
        mNotesFragment.setOrder(order);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.velmeren.R.layout.fragment_order_notes_container, container, false);

        // The bar buttons are built in code from theme style attributes rather than inflated from
        // the layout.
        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        Button doneButton = new Button(getActivity(), null, R.attr.ic_theme_navigationdonebutton_style);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderNotesContainerFragment.this.notifyListenerOnCloseEvent();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid form keeps the page open and nothing is written to the order.
                if (!mNotesFragment.validateItemValues()) {
                    return;
                }

                // The form is written to the model before the close notification, so the listener
                // sees the updated notes when it reacts.
                mNotesFragment.formToModel();
                OrderNotesContainerFragment.this.notifyListenerOnCloseEvent();
            }
        });

        // The navigation item is configured before the form is pushed, so the bar shows the title
        // and buttons as soon as it appears.
        mNotesFragment.getNavigationItem().setRightPaddingDimenRes(com.velmeren.R.dimen.zero);
        mNotesFragment.getNavigationItem().setTitle(com.velmeren.R.string.register_order_notes);
        mNotesFragment.getNavigationItem().setLeftButton(cancelButton);
        mNotesFragment.getNavigationItem().setRightButton(doneButton);

        mNotesNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);
        mNotesNavigation.pushFragmentAnimated(mNotesFragment, false);

        getChildFragmentManager().beginTransaction().replace(com.velmeren.R.id.notes_container, mNotesNavigation).commit();

        return view;
    }
}
