/*
 * Runs the idle screen of the customer display. It shows a static background image, a slide show
 * of display and promo images, or a default layout when neither exists. The screen is redrawn when
 * its view is created and whenever a data-change broadcast arrives for company, customer display
 * or advertisement data. invalidateView sets the background first and the slide show second, and
 * the slide show has the final say over the default layout.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Subpages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.DB.Models.DBAdvertisements;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ImageAutoSlider;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Image.ICImageLoader;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.List;

public class DisplayStartFragment extends ICFragment {
    private ImageAutoSlider mImageSlider;
    private NetworkImageView mBackgroundNetworkImageView;
    private ViewGroup mDefaultBackgroundLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_display_start_page, container, false);
        mBackgroundNetworkImageView = view.findViewById(R.id.background_image_view);
        mImageSlider = view.findViewById(R.id.imageSlider);
        mDefaultBackgroundLayout = view.findViewById(R.id.default_background_layout);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ICAppearanceManager.updateTextSizes(view);
        invalidateView();
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        BroadcastManager.observeBroadcasts(
                observe, mDataDidChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBCompany.class),
                SyncableEntity.getDataDidChangeEventName(DBCustomerDisplay.class),
                SyncableEntity.getDataDidChangeEventName(DBAdvertisements.class));
    }

    private UiThreadBroadcastReceiver mDataDidChangeReceiver = new UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            invalidateView();
        }
    };

    /**
     * The order matters: setupSlideShow runs last, so its decision on the default layout wins over
     * setupBackgroundImage.
     */
    private void invalidateView() {
        setupBackgroundImage();
        setupSlideShow();
    }

    private void setupBackgroundImage() {
        DBCustomerDisplay customerDisplay = DBCustomerDisplay.currentDisplay();
        if (customerDisplay == null) {
            return;
        }

        // With no background URL, the default layout is shown. This is decided again in
        // setupSlideShow.
        boolean hasBackgroundImage = !TextUtils.isEmpty(customerDisplay.backgroundImageUrl);

        if (hasBackgroundImage) {
            ICImageLoader imageLoader = ImageLoadingManager.getImageLoader();
            mBackgroundNetworkImageView.setImageUrl(customerDisplay.backgroundImageUrl, imageLoader);
        }

        mDefaultBackgroundLayout.setVisibility(hasBackgroundImage ? View.GONE : View.VISIBLE);
    }

    private void setupSlideShow() {
        DBCustomerDisplay customerDisplay = DBCustomerDisplay.currentDisplay();
        if (customerDisplay == null) {
            return;
        }

        // SlideManager includes the background URL as a slide. So whenever a background image
        // exists, the list is non-empty and the slider takes over. With no slides at all, the
        // background is empty too, so showing the default layout agrees with setupBackgroundImage.
        final List<ImageAutoSlider.Slide> slides = SlideManager.getSlides(customerDisplay);
        mImageSlider.setSlides(slides);

        boolean hasSlides = !slides.isEmpty();
        mDefaultBackgroundLayout.setVisibility(hasSlides ? View.GONE : View.VISIBLE);
        mImageSlider.setVisibility(hasSlides ? View.VISIBLE : View.GONE);
        if (hasSlides) {
            mImageSlider.resume();
            // The static background is cleared so only the slider shows the images.
            mBackgroundNetworkImageView.setImageBitmap(null);
        }
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view that was never fully set up. Slides are cleared before the
        // base class tears the view down.
        if (mImageSlider != null) {
            mImageSlider.clearSlides();
        }

        super.onDestroyView();
    }
}
