/*
 * Dialog for splitting a salesperson's commission among employees and choosing whether tips are
 * split too. show stores the salesperson, employee list, split map, tips flag and listener, then
 * displays itself. onCreateView passes those values to an embedded SplitCommissionFragment, pushed
 * onto a navigation stack with Cancel and Done buttons. Done copies the fragment's form into its
 * model and reports the map and tips flag to the listener. Cancel dismisses without reporting
 * anything.
 */
package com.velmeren.UI.Modules.Register.Subpages.ProductAttibutes;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.HashMap;
import java.util.List;

public class SplitCommissionDialog extends ICDialogFragment implements ICFragment.EventListener {

    /**
     * Receives the edited split map and tips flag; it is called only from Done.
     */
    public interface CustomAttributesListener {
        void setCustomAttributes(HashMap<Integer, Integer> splitCommissionMap, boolean splitTips);
    }

    /**
     * One fragment per dialog instance, so the values read on Done come from the same fragment
     * that was shown.
     */
    private final SplitCommissionFragment mSplitCommissionFragment = new SplitCommissionFragment();
    private List<DBEmployee> salesPersonList;
    private CustomAttributesListener mListener;
    private HashMap<Integer, Integer> mSplitCommissionMap;
    private boolean mSplitTips;
    private DBEmployee mSalesPerson;

    public CustomAttributesListener getListener() {
        return this.mListener;
    }

    public void setListener(CustomAttributesListener listener) {
        this.mListener = listener;
    }

    public HashMap<Integer, Integer> getSplitCommissionMap() {
        return mSplitCommissionMap;
    }

    public void setSplitCommissionMap(HashMap<Integer, Integer> splitCommissionMap) {
        this.mSplitCommissionMap = splitCommissionMap;
    }

    public void setSplitTips(boolean splitTips) {
        mSplitTips = splitTips;
    }

    public boolean isSplitTips() {
        return mSplitTips;
    }

    public List<DBEmployee> getSalesPersonList() {
        return salesPersonList;
    }

    public void setSalesPersonList(List<DBEmployee> salesPersonList) {
        this.salesPersonList = salesPersonList;
    }

    public DBEmployee getSalesPerson() {
        return mSalesPerson;
    }

    public void setSalesPerson(DBEmployee salesPerson) {
        this.mSalesPerson = salesPerson;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // requestFeature must come before the window's content is set, so the title bar is removed
        // right after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sized in onStart, once the dialog window exists. Width is 40% of the screen, so a 1280
        // px wide display gives 512 px, and height wraps the content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = (int) (displayMetrics.widthPixels * 0.4);

        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Stores every value before show, because onCreateView runs later and reads them from these
     * fields. Passes the fragment's current tag.
     */
    public void show(FragmentManager fragmentManager, DBEmployee salesPerson, List<DBEmployee> salesPersonList, HashMap<Integer, Integer> map, boolean splitTips, CustomAttributesListener listener) {
        setSalesPerson(salesPerson);
        setSalesPersonList(salesPersonList);
        setSplitCommissionMap(map);
        setSplitTips(splitTips);
        setListener(listener);
        show(fragmentManager, this.getTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_split_commission_dialog, container, false);
        NavigationFragment embeddedNavigation = new NavigationFragment();

        // The buttons are built in code from theme style attributes and placed in the fragment's
        // navigation item.
        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        FontRobotoMediumGlyphButton doneButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // formToModel must run before the map and tips flag are read, or the listener
                // would get values without the latest edits.
                mSplitCommissionFragment.formToModel();
                if (getListener() != null) {
                    getListener().setCustomAttributes(mSplitCommissionFragment.getSplitCommissionMap(), mSplitCommissionFragment.isSplitTips());
                }
                dismiss();
            }
        });

        this.mSplitCommissionFragment.getNavigationItem().setLeftButton(cancelButton);
        this.mSplitCommissionFragment.getNavigationItem().setRightButton(doneButton);
        this.mSplitCommissionFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        this.mSplitCommissionFragment.getNavigationItem().setTitle(R.string.split_commission);
        // The stored values are handed over each time the view is created, so a recreated view
        // starts again from them.
        this.mSplitCommissionFragment.setSalesPerson(this.getSalesPerson());
        this.mSplitCommissionFragment.setSalesPersonList(this.getSalesPersonList());
        this.mSplitCommissionFragment.setSplitCommissionMap(this.getSplitCommissionMap());
        this.mSplitCommissionFragment.setSplitTips(this.isSplitTips());
        // The dialog also acts as the fragment's event listener.
        this.mSplitCommissionFragment.setListener(this);

        // The fragment is pushed right after the transaction is scheduled, while the commit itself
        // runs later.
        getChildFragmentManager().beginTransaction().replace(R.id.split_commission_container, embeddedNavigation).commit();
        embeddedNavigation.pushFragmentAnimated(this.mSplitCommissionFragment, false);

        return view;
    }
}
