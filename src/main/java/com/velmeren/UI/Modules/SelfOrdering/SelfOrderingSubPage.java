/*
 * A self-ordering page holds one of these and calls init with its root view. init looks up the
 * back button and the logo by id and wires them. The back button reads mListener when clicked, so
 * a listener set after init is still used.
 */
package com.velmeren.UI.Modules.SelfOrdering;

import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

/**
 * The parts every self-ordering page shares, bound to the page's view: the back button (one page
 * back) and the merchant logo. A page without one of them just lacks that part.
 */
public class SelfOrderingSubPage {

    public interface EventListener extends ICFragment.EventListener {
        void onBackNavigation();
    }

    private EventListener mListener;

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public void init(View view) {
        // With no view yet there is nothing to wire, and the call does nothing.
        if (view == null) {
            return;
        }

        View backButton = view.findViewById(R.id.back_button);
        if (backButton != null) {
            backButton.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onBackNavigation();
                }
            });
        }

        View logoView = view.findViewById(R.id.selfOrderingCustomerLogo);
        // The instanceof check also covers a layout without the logo, where findViewById returns
        // null.
        if (logoView instanceof NetworkImageView) {
            loadLogo((NetworkImageView) logoView);
        }
    }

    private void loadLogo(NetworkImageView logoImageView) {
        DBCompany company = DBCompany.currentCompany();
        // Without a company or image URL the logo becomes INVISIBLE, so the layout keeps its
        // space.
        if (company == null || company.imageUrl == null) {
            logoImageView.setVisibility(View.INVISIBLE);
            return;
        }
        ImageLoader imageLoader = ImageLoadingManager.getImageLoader();
        // The shared image loader fetches the logo asynchronously into the view.
        logoImageView.setImageUrl(company.imageUrl, imageLoader);
    }
}
