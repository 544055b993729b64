package com.velmeren.UI.Modules.Register.Subpages.Drawer;

import com.velmeren.UI.Shared.Forms.FormFragment;

/**
 * Form side of a drawer operation. The operation screen pushes in the counted total and the
 * denomination breakdown from its denomination panel.
 */
public abstract class DrawerFormFragment extends FormFragment {
    private Double mTotalInDrawer = 0d;
    private String mDrawerDenominations;

    public Double getTotalInDrawer() {
        return mTotalInDrawer;
    }

    public void setTotalInDrawer(Double totalInDrawer) {
        mTotalInDrawer = totalInDrawer;
    }

    /**
     * The counted denominations as JSON, as stored in DBCashRegister.drawerCountDenominations.
     */
    public String getDrawerDenominations() {
        return mDrawerDenominations;
    }

    public void setDrawerDenominations(String drawerDenominations) {
        mDrawerDenominations = drawerDenominations;
    }

    public abstract void reloadData();
}
