/*
 * Drives a customer-facing panel that shows one of three things: the order's related products as a
 * slideshow, its ads as a slideshow, or the company logo when the order has neither. setOrderInfo
 * fills both lists, invalidateState picks the mode, and invalidateView draws it once a view
 * exists. While the fragment is resumed and the current list has two or more entries, a Handler
 * timer moves the shared slide position forward every advertisement interval. Tapping add-to-cart
 * sends the shown item through CustomerDisplayClient, removes it from its list and picks the mode
 * again. The interval is read from DBCustomerDisplay and re-read whenever that entity's
 * data-change broadcast arrives.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Subpages.Register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayClient;
import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.AdInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.OrderInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.RelatedProductInfo;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.GraphicsHelper;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DisplayRelatedProductsFragment extends ICFragment {

    /**
     * Display modes; invalidateState takes the first one that has content, checking related
     * products, then ads, then falling back to the logo.
     */
    public static final int STATE_LOGO = 0;
    public static final int STATE_RELATED_PRODUCTS = 1;
    public static final int STATE_ADS = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_LOGO, STATE_RELATED_PRODUCTS, STATE_ADS})
    public @interface State {}

    private static final int sMaxSlideSize = GraphicsHelper.dpToPx(ICDevice.getDisplayMetrics(), R.dimen.customer_display_ad_slide_max_size);

    /*--------------------UI---------------*/
    private NetworkImageView mProductImageView;
    private TextView mProductNameTextView;
    private TextView mProductPriceTextView;
    private View mProductInfoLayout;
    private View mAddToCartButton;
    /*--------------------Data---------------*/
    private int mState;

    /**
     * Needed so purchases go against the order that supplied the slides; it is null until
     * setOrderInfo runs, and in that case only the logo state applies, which buys nothing.
     */
    private OrderInfo mOrderInfo;
    private List<RelatedProductInfo> mRelatedProducts = new ArrayList<>();
    private List<AdInfo> mAds = new ArrayList<>();
    /**
     * Index into whichever list getSlidesModel returns for the current state;
     * setVisibleSlidePosition wraps it to 0 past the end and clamps negatives to 0.
     */
    private int mVisibleSlidePosition = 0;

    /**
     * Delay in milliseconds between slides, as handed to Handler.postDelayed; it stays 0 until
     * onCreateView reads the stored value.
     */
    private int mAdvertisementInterval = 0;

    private Handler mSlidingHandler = new Handler();
    /**
     * Advances one slide and then reposts itself, so once started it keeps firing until stopSlides
     * removes it; callers stop it before starting it so that a single post stays queued.
     */
    private Runnable mSlidingTimer = new Runnable() {
        @Override
        public void run() {
            nextSlide();
            mSlidingHandler.postDelayed(mSlidingTimer, mAdvertisementInterval);
        }
    };

    /*--------------------Broadcasts---------------*/
    private BroadcastReceiver mCustomerDisplayDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes effect at the next repost of mSlidingTimer; a post already queued keeps the
            // old delay.
            mAdvertisementInterval = DBCustomerDisplay.getAdvertisementInterval();
        }
    };

    private View.OnClickListener mAddToCartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stopping first keeps the timer from moving the position while the list is edited,
            // and lets startSlides below queue one fresh timer.
            stopSlides();

            // Read before the switch because the removal below shifts the later items down by one
            // index.
            int currentPosition = getVisibleSlidePosition();
            boolean itemPurchased = false;

            switch (mState) {
                case STATE_RELATED_PRODUCTS:
                    RelatedProductInfo relatedProductInfo = mRelatedProducts.get(currentPosition);
                    mRelatedProducts.remove(currentPosition);
                    // Related products are sent by product id, while ads are sent by SKU plus ad
                    // id.
                    CustomerDisplayClient.getInstance().sendItemToBuy(mOrderInfo, null, relatedProductInfo.getProductId(), null);
                    itemPurchased = true;
                    break;
                case STATE_ADS:
                    AdInfo adInfo = mAds.get(currentPosition);
                    String adId = adInfo.getAdId();
                    String adSku = adInfo.getAdSku();
                    // Ads without a SKU cannot be bought, and showCurrentAd hides the button for
                    // them, so the list is left unchanged.
                    if (!TextUtils.isEmpty(adSku)) {
                        mAds.remove(currentPosition);
                        CustomerDisplayClient.getInstance().sendItemToBuy(mOrderInfo, adSku, null, adId);
                        itemPurchased = true;
                    }
                    break;
            }

            if (itemPurchased) {
                ICAlertDialog.toastMessage(LocalizationManager.getString(R.string.customer_display_product_buy_confirmed));
                // Example: with three products and index 1 showing, removal leaves two, the
                // position becomes 0, and the next tick shows the item that used to be at index 2;
                // buying index 0 gives -1, which is clamped to 0.
                setVisibleSlidePosition(currentPosition - 1); // reset slide position to handle current slide removing
                // Picks the mode again, so buying the last related product falls through to ads or
                // the logo, then redraws.
                invalidateState();
            }

            // startSlides decides on its own whether the remaining list is long enough to cycle.
            startSlides();
        }
    };

    /*--------------------Init---------------*/
    private void setState(@State int state) {
        mState = state;
        // Drawing is skipped until a view exists; onViewCreated then draws whatever state was set
        // earlier.
        invalidateView();
    }

    /**
     * Replaces both lists with the order's contents, treating null lists as empty, and restarts at
     * the first slide, with the timer restarted while resumed. orderInfo must be non-null.
     */
    public void setOrderInfo(OrderInfo orderInfo) {
        mOrderInfo = orderInfo;
        mVisibleSlidePosition = 0;

        mRelatedProducts.clear();
        mAds.clear();

        if (orderInfo.getAdsInfo() != null) {
            mAds.addAll(orderInfo.getAdsInfo());
        }

        mRelatedProducts.clear();
        if (orderInfo.getRelatedProductsInfo() != null) {
            mRelatedProducts.addAll(orderInfo.getRelatedProductsInfo());
        }

        // Draws at once if a view exists; the timer is restarted only while resumed, and otherwise
        // onResume starts it.
        invalidateState();
        if (isResumed()) {
            stopSlides();
            startSlides();
        }
    }

    /**
     * With both lists empty, the logo is shown and no timer runs, because getSlidesModel returns
     * an empty list for that state.
     */
    private void invalidateState() {
        int state = STATE_LOGO;
        if (!mRelatedProducts.isEmpty()) {
            state = STATE_RELATED_PRODUCTS;
        } else if (!mAds.isEmpty()) {
            state = STATE_ADS;
        }
        setState(state);
    }

    /*--------------------Life Cycle---------------*/
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_display_related_products, container, false);
        mProductInfoLayout = view.findViewById(R.id.product_info_layout);
        mProductNameTextView = view.findViewById(R.id.product_name_text_view);
        mProductPriceTextView = view.findViewById(R.id.product_price_text_view);
        mProductImageView = view.findViewById(R.id.product_image_view);
        mAddToCartButton = view.findViewById(R.id.product_add_to_cart_layout);
        mAddToCartButton.setOnClickListener(mAddToCartClickListener);

        // Initial interval; later changes arrive through mCustomerDisplayDataDidChangeReceiver.
        mAdvertisementInterval = DBCustomerDisplay.getAdvertisementInterval();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ICAppearanceManager.updateTextSizes(view);
        // Draws any state that setOrderInfo set before the view existed.
        invalidateView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer runs only between onResume and onPause, so a hidden fragment never advances
        // slides.
        stopSlides();
    }

    @Override
    public void onResume() {
        super.onResume();
        startSlides();
    }

    /*--------------------Broadcast Listeners---------------*/
    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);
        // Subscribes or unsubscribes, according to observe, to DBCustomerDisplay changes, so the
        // slide interval follows updates to that data.
        BroadcastManager.observeBroadcast(observe,
                SyncableEntity.getDataDidChangeEventName(DBCustomerDisplay.class),
                mCustomerDisplayDataDidChangeReceiver);
    }

    /*--------------------UI---------------*/
    private void invalidateView() {
        if (getView() == null) {
            return;
        }
        switch (mState) {
            case STATE_LOGO:
                showCompanyLogo();
                break;
            case STATE_RELATED_PRODUCTS:
                showCurrentRelatedProduct();
                break;
            case STATE_ADS:
                showCurrentAd();
                break;
        }
    }

    private void showCompanyLogo() {
        // INVISIBLE keeps the space of these views in the layout while hiding them.
        mProductInfoLayout.setVisibility(View.INVISIBLE);
        mAddToCartButton.setVisibility(View.INVISIBLE);

        DBCompany company = DBCompany.currentCompany();
        // With no current company, the image view keeps whatever it last loaded.
        if(company != null) {
            String largeImageUrl = LocalizationManager.convertToLargeImageUrl(company.imageUrl);
            loadImage(largeImageUrl);
        }
    }

    private void showCurrentRelatedProduct() {
        mProductInfoLayout.setVisibility(View.VISIBLE);
        mAddToCartButton.setVisibility(View.VISIBLE);

        // Uses the shared slide position, which setOrderInfo resets to 0.
        RelatedProductInfo currentProduct = mRelatedProducts.get(getVisibleSlidePosition());

        mProductNameTextView.setText(currentProduct.getProductTitle());
        mProductPriceTextView.setText(currentProduct.getProductPrice());

        loadImage(currentProduct.getImageUrl());
    }

    private void showCurrentAd() {
        mProductInfoLayout.setVisibility(View.VISIBLE);

        AdInfo currentAd = mAds.get(getVisibleSlidePosition());

        // The button follows the SKU, so it appears only for ads the click handler can buy.
        mAddToCartButton.setVisibility(TextUtils.isEmpty(currentAd.getAdSku()) ? View.INVISIBLE : View.VISIBLE);

        mProductNameTextView.setText(currentAd.getAdTitle());
        // Ads have no price, so any price left over from a product slide is cleared.
        mProductPriceTextView.setText(null);

        loadImage(currentAd.getAdUrl());
    }

    private void loadImage(String url) {
        // The tag holds the last requested URL, so redrawing the same slide neither reloads the
        // image nor fades it in again.
        if (!TextUtils.isEmpty(url) && !Objects.equals(url, mProductImageView.getTag())) {
            final ViewTreeObserver imageProductViewTreeObserver = mProductImageView.getViewTreeObserver();
            if (imageProductViewTreeObserver.isAlive()) {
                imageProductViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        imageProductViewTreeObserver.removeOnGlobalLayoutListener(this);
                    }
                });
            }

            // The image stays hidden until a bitmap arrives and then fades in over 300 ms; on
            // error it stays transparent.
            mProductImageView.setAlpha(0f);
            ImageLoader imageLoader = ImageLoadingManager.getImageLoader();
            imageLoader.get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley's ImageLoader may call back immediately with no bitmap when the image
                    // is not cached, so the fade waits for the call that carries one.
                    if (response.getBitmap() != null) {
                        mProductImageView.animate().alpha(1f).setDuration(300);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            // The NetworkImageView makes its own request through the same loader; the listener
            // above only drives the fade.
            mProductImageView.setImageUrl(url, imageLoader);
            mProductImageView.setTag(url);
        }
    }


    /*--------------------Slideshow---------------*/
    private List<?> getSlidesModel() {
        // The logo state gets a fresh empty list, which keeps the timer stopped and pins the
        // position to 0.
        switch (mState) {
            case STATE_RELATED_PRODUCTS:
                return mRelatedProducts;
            case STATE_ADS:
                return mAds;
            default:
                return new ArrayList<>();
        }
    }

    private int getVisibleSlidePosition() {
        return mVisibleSlidePosition;
    }

    private void setVisibleSlidePosition(int position) {
        // Example: with size 3, position 3 wraps to 0; with size 0, position -1 fails the first
        // test and is then clamped to 0.
        int itemPosition =  position > getSlidesModel().size() - 1 ? 0 : position;
        mVisibleSlidePosition = Math.max(0, itemPosition);
    }

    private void startSlides() {
        // A single slide needs no cycling. Posting here does not remove an earlier post, which is
        // why callers stop the timer first.
        if (getSlidesModel().size() > 1) {
            mSlidingHandler.postDelayed(mSlidingTimer, mAdvertisementInterval);
        } else {
            stopSlides();
        }
    }

    private void stopSlides() {
        mSlidingHandler.removeCallbacks(mSlidingTimer);
    }

    /**
     * Called by the timer; the wrap in setVisibleSlidePosition makes the slideshow loop back to
     * the first slide.
     */
    private void nextSlide() {
        setVisibleSlidePosition(getVisibleSlidePosition() + 1); // + 1 -> next slide
        invalidateView();
    }
}
