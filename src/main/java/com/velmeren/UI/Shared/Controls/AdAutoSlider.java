/*
 * Adds a "buy now" button to the auto-sliding image view for ads. The constructor builds a themed
 * button pinned to the bottom centre and adds it as a child. setAds shows the first ad's image and
 * wires the button to broadcast that ad, and onSlideAnimationStart hides the button again. The
 * button becomes visible only when setAds gets an ad with a non-empty SKU, and it stays hidden
 * after a slide animation starts until setAds runs again.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velmeren.UI.Modules.CustomerDisplay.Order.AdInfo;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.List;

public class AdAutoSlider extends ImageAutoSlider {

    /**
     * Broadcast action sent when the buy button is tapped; the tapped AdInfo travels in the extra
     * named by AD_SLIDER_AD_INFO_KEY.
     */
    public static final String AD_SLIDER_USER_DID_SELECT_AD = "AD_SLIDER_USER_DID_SELECT_AD";
    public static final String AD_SLIDER_AD_INFO_KEY = "AD_SLIDER_AD_INFO_KEY";

    List<AdInfo> mAds;
    Button mBuyButton;

    public AdAutoSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The theme wrapper gives the button the WhiteBoldButtonText text style while it reuses
        // the slider's own XML attrs.
        Context wrapper = new ContextThemeWrapper(context, com.velmeren.isskit.R.style.WhiteBoldButtonText);
        mBuyButton = new Button(wrapper, attrs, 0);
        mBuyButton.setBackgroundResource(com.velmeren.isskit.R.drawable.button_orange_gradient_selector);
        mBuyButton.setText(LocalizationManager.getString(com.velmeren.R.string.customer_display_ads_buy_now));
        mBuyButton.setVisibility(GONE);

        // Sizes are dp scaled by density, so at density 2.0 the button is at least 400 by 80 px
        // and sits 80 px above the bottom.
        float density = getContext().getResources().getDisplayMetrics().density;
        mBuyButton.setMinHeight((int) (40.0f * density));
        mBuyButton.setMinWidth((int) (200.0f * density));

        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These rules take effect only because the slider lays out its children as a
        // RelativeLayout.
        buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonLayoutParams.bottomMargin = (int) (40.0f * density);
        buttonLayoutParams.topMargin = (int) (20.0f * density);
        mBuyButton.setLayoutParams(buttonLayoutParams);
        mBuyButton.setClickable(true);

        addView(mBuyButton);
    }

    public void setAds(List<AdInfo> ads) {
        mAds = ads;
        if (mAds.isEmpty()) {
            mBuyButton.setVisibility(View.GONE);
            return;
        }

        // Only the first ad is shown; an empty ad URL passes null to toSlides instead of a
        // one-element array.
        AdInfo adInfo = mAds.get(0);
        String sku = adInfo.getAdSku();
        super.setSlides(ImageAutoSlider.toSlides(!TextUtils.isEmpty(adInfo.getAdUrl()) ? new String[]{adInfo.getAdUrl()} : null));

        // Without a SKU the button is hidden.
        if (!TextUtils.isEmpty(sku)) {
            mBuyButton.setVisibility(View.VISIBLE);
            mBuyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the button for 2000 ms stops a fast double tap from broadcasting
                    // the same ad twice; the Handler posts back on the thread that created it.
                    mBuyButton.setEnabled(false);
                    Intent intent = new Intent(AD_SLIDER_USER_DID_SELECT_AD);
                    intent.putExtra(AD_SLIDER_AD_INFO_KEY, adInfo);
                    BroadcastManager.sendBroadcast(intent);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBuyButton.setEnabled(true);
                        }
                    }, 2000);
                }
            });
            // bringToFront keeps the button above slide views that may have been added after it.
            mBuyButton.bringToFront();
            mBuyButton.invalidate();
        } else {
            mBuyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Every slide transition hides the button, so it shows only for the ad set by the last setAds
     * call.
     */
    @Override
    protected void onSlideAnimationStart() {
        mBuyButton.setVisibility(GONE);
    }
}
