/*
 * Variant of the company info view that inflates its own layout and also exposes a progress bar
 * from that layout.
 */
package com.velmeren.UI.Modules.Settings.Master;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.velmeren.R;

public class CompanyInfoHolder extends CompanyInfoView {
    private ProgressBar mProgressBar;

    public CompanyInfoHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.holder_company_info;
    }

    @Override
    protected void instanceInitialize() {
        super.instanceInitialize();
        // Runs from the CompanyInfoView constructor before this class's constructor body;
        // mProgressBar has no field initializer, so the value set here survives.
        mProgressBar = findViewById(R.id.progress_bar);
    }
}
