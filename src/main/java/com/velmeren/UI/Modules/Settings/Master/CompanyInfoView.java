/*
 * Compound FrameLayout that shows a company's name with the session's company id, its phone,
 * email, a multi-line address, and a logo or initials. The constructor calls instanceInitialize,
 * which inflates getLayoutResource into this view and binds the child views. Subclasses override
 * both hooks to swap the layout and bind more views. setCompany fills the bound views and ignores
 * null, which leaves whatever was shown before.
 */
package com.velmeren.UI.Modules.Settings.Master;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCountry;
import com.velmeren.DB.Models.DBStateProvince;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;

public class CompanyInfoView extends FrameLayout {
    private ImageTextPlaceholderView mImageView;
    private TextView mNameTextView;
    private TextView mPhoneTextView;
    private TextView mEmailTextView;
    private TextView mAddressTextView;

    public CompanyInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        instanceInitialize();
    }

    /**
     * Called from the constructor through instanceInitialize, so an override runs before the
     * subclass's own fields are initialized.
     */
    protected int getLayoutResource() {
        return R.layout.view_company_info;
    }

    protected void instanceInitialize() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this FrameLayout; the
        // layout must contain every id looked up below.
        layoutInflater.inflate(getLayoutResource(), this, true);

        mImageView = findViewById(R.id.image);
        mNameTextView = findViewById(R.id.name_text_view);
        mPhoneTextView = findViewById(R.id.phone_text_view);
        mEmailTextView = findViewById(R.id.email_text_view);
        mAddressTextView = findViewById(R.id.address_text_view);
        mImageView.setPlaceholderTextSize(60);
    }

    public void setCompany(DBCompany company) {
        fillWithCompany(company);
    }

    private void fillWithCompany(DBCompany company) {
        // A null company leaves the previous values on screen.
        if (company == null) {
            return;
        }
        DBCountry country = company.getCountry();
        DBStateProvince state = company.getState();

        String countryName = country == null ? "" : country.name;
        String stateName = state != null ? state.name : "";
        // String.format prints a null field as "null"; with city Springfield, no state, zip 12345
        // and no country, the second line reads "Springfield  12345" with a double space, and the
        // last line is empty.
        String address = String.format("%s\n%s %s %s\n%s", company.address, company.city, stateName, company.zip, countryName);

        // The id shown comes from UserSession, not from the company passed in.
        mNameTextView.setText(String.format("%s, %s", company.name, UserSession.getInstance().getCurrentCompanyId()));
        mPhoneTextView.setText(LocalizationManager.formatPhoneNumber(company.phone));
        mEmailTextView.setText(company.adminEmail);
        mAddressTextView.setText(address);

        // Clears any earlier image first so a company without an imageUrl does not keep the
        // previous logo.
        mImageView.getImageView().setImageUrl(null, null);
        if (company.imageUrl != null) {
            mImageView.getImageView().setImageUrl(company.imageUrl, ImageLoadingManager.getImageLoader());
        }

        // The initials are set every time, whether or not an image URL exists.
        mImageView.setPlaceholderText(company.getInitials());
    }
}
