/*
 * Builds the start screen's slide list: the display's background image and its three slide URLs,
 * then three slides for each current promo campaign. Any slide with an empty URL is then filtered
 * out. Promo slides report themselves active only while their campaign isActualForThisMoment.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Subpages;

import android.text.TextUtils;

import com.velmeren.DB.Models.DBAdvertisements;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.UI.Shared.Controls.ImageAutoSlider;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SlideManager {
    public static List<ImageAutoSlider.Slide> getSlides(DBCustomerDisplay customerDisplay) {
        List<String> slideUrls = new ArrayList<>();
        slideUrls.add(customerDisplay.backgroundImageUrl);
        slideUrls.add(customerDisplay.slideImageUrl1);
        slideUrls.add(customerDisplay.slideImageUrl2);
        slideUrls.add(customerDisplay.slideImageUrl3);

        // A null result from toSlides is replaced with an empty list, so promo slides can still be
        // appended.
        List<ImageAutoSlider.Slide> slides = ImageAutoSlider.toSlides(slideUrls.toArray(new String[0]));
        if (slides == null) {
            slides = new ArrayList<>();
        }

        for (DBAdvertisements campaign : DBAdvertisements.currentPromoCampaigns()) {
            slides.add(new PromoCampaignSlide(campaign, campaign.slideImageUrl1));
            slides.add(new PromoCampaignSlide(campaign, campaign.slideImageUrl2));
            slides.add(new PromoCampaignSlide(campaign, campaign.slideImageUrl3));
        }

        // Example: the background is empty, only the first display slide is set, and one campaign
        // has only its first URL. Of the eight candidates, two survive.
        return ListHelper.filter(slides, new ListHelper.ItemDelegate<ImageAutoSlider.Slide, Boolean>() {
            @Override
            public Boolean getItem(ImageAutoSlider.Slide slide) {
                return !TextUtils.isEmpty(slide.imageUrl);
            }
        });
    }

    private static class PromoCampaignSlide extends ImageAutoSlider.Slide {
        private final DBAdvertisements mPromo;

        private PromoCampaignSlide(DBAdvertisements promo, String url) {
            super(url);
            mPromo = promo;
        }

        @Override
        public boolean isActive() {
            return mPromo.isActualForThisMoment();
        }

        @Override
        public boolean equals(Object o) {
            return super.equals(o)
                    && o instanceof PromoCampaignSlide
                    && Objects.equals(mPromo, ((PromoCampaignSlide) o).mPromo);
        }
    }
}
