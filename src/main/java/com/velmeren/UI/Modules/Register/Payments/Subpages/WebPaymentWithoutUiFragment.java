/*
 * Base for payment pages that send a web request without showing a form. The request starts once
 * the view exists if no tip prompt is shown. After tips it starts unless a charity prompt is
 * needed, and after the charity answer it always starts. Subclasses supply the request through
 * createWebTask.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment;
import com.velmeren.isskit.Webservice.WebTask;

public abstract class WebPaymentWithoutUiFragment extends PaymentMethodPageFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_payment_without_ui, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!promptForTips()) {
            startWebRequest();
        }
    }

    @Override
    protected void onTipsReceived(double tips) {
        super.onTipsReceived(tips);

        if (!DBCompany.isCharityRequestNeeded(getOrder())) {
            startWebRequest();
        }
    }

    @Override
    protected void onCharityReceived(double value) {
        super.onCharityReceived(value);

        startWebRequest();
    }

    /**
     * Called on every startWebRequest, so each start runs a newly built task.
     */
    protected abstract WebTask createWebTask();

    protected void startWebRequest() {
        WebTask webTask = createWebTask();
        webTask.execute();
    }
}
