/*
 * Builds a receipt-style printable view of a payment error. The current company's name, address,
 * email, phone and optional logo sit above the error details. onCreateView inflates the layout,
 * finds the views and fills them once through invalidateView, so the error details must be set
 * before the view is created. Printing uses the fragment's root view and always runs in print
 * mode.
 */
package com.velmeren.UI.Modules.Register.Payments.PaymentErrorReceipts;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBStateProvince;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PrintableFormFragment;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

public class PaymentErrorFragment extends PrintableFormFragment {

    private TextView mCompanyNameTextView;
    private NetworkImageView mImageView;
    private TextView mCompanyAddress1TextView;
    private TextView mCompanyEmailTextView;
    private TextView mCompanyPhoneTextView;
    private TextView mDescriptionTextView;
    /**
     * Each entry becomes one line of the printed description, and entries are parsed as HTML.
     */
    private List<String> mErrorDetails = new ArrayList<>();

    @Override
    public void setPrinters(List<Printer> printers) {
        this.mPrinters = printers;
    }

    public void setErrorDetails(List<String> errorDetails) {
        this.mErrorDetails = errorDetails;
    }

    @Override
    protected View getPrintableView() {
        // Null until onCreateView has run.
        return getView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_error, container, false);

        mImageView = view.findViewById(R.id.image_view);
        mCompanyNameTextView = view.findViewById(R.id.companyNameTextView);
        mCompanyAddress1TextView = view.findViewById(R.id.companyAddressTextView);
        mCompanyEmailTextView = view.findViewById(R.id.companyEmailTextView);
        mCompanyPhoneTextView = view.findViewById(R.id.companyPhoneTextView);
        mDescriptionTextView = view.findViewById(R.id.descriptionTextView);

        invalidateView();

        return view;
    }

    private void invalidateView() {
        DBCompany company = DBCompany.currentCompany();
        // With no current company nothing is filled in, including the error description.
        if (company == null) {
            return;
        }

        DBStateProvince state = company.getState();

        // A space separates state and zip. For example, city "Town", state "ST" and zip "12345"
        // give "Town, ST 12345".
        String city = company.city != null ? company.city + ", " : "";
        String stateName = state != null && state.abbreviation != null ? state.abbreviation + " " : "";
        String zip = company.zip != null ? company.zip : "";
        String addressLine = TextUtils.isEmpty(company.address) ? String.format("%s%s%s", city, stateName, zip) :
                String.format("%s\n%s%s%s", company.address, city, stateName, zip);
        // A non-empty receiptAddress replaces the composed address entirely.
        addressLine = !TextUtils.isEmpty(company.receiptAddress) ? company.receiptAddress : addressLine;

        mCompanyNameTextView.setText(company.name);
        mCompanyAddress1TextView.setText(addressLine);
        mCompanyEmailTextView.setText(company.adminEmail);
        mCompanyPhoneTextView.setText(LocalizationManager.formatPhoneNumber(company.phone));

        // The logo stays hidden until a bitmap actually arrives, so a missing or failed image
        // leaves no empty space.
        mImageView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(company.getReceiptLogoUrl())) {
            ImageLoader imageLoader = ImageLoadingManager.getImageLoader();

            imageLoader.get(company.getReceiptLogoUrl(), new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley can report an immediate response with no bitmap on a cache miss, so
                    // the view is shown only once a bitmap is present.
                    if (response.getBitmap() != null) {
                        mImageView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            mImageView.setImageUrl(company.getReceiptLogoUrl(), imageLoader);
        }

        // Joining with <br/> before Html.fromHtml puts each detail on its own line, e.g. ["Card
        // declined", "Try again"] renders as two lines.
        Spanned description = Html.fromHtml(ListHelper.join(mErrorDetails, "<br/>"));
        mDescriptionTextView.setText(description);
    }

    @Override
    protected boolean isPrintMode() {
        return true;
    }
}
