/*
 * Shows a waiting screen during the tip step, with the payment method's picture, a skip button and
 * a back button. Skip reports a tip of 0 through onTipAmountSelected and back calls
 * onBackButtonClick, in both cases only when a listener is set. setPaymentMethod refreshes the
 * picture area, which stays untouched while no method is set.
 */
package com.velmeren.UI.Shared.Components.Tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBTipSettings;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public class WaitingTipsView extends LinearLayout {
    private MaterialGlyphView mPaymentIconView;
    private ImageView mPaymentImageView;
    private FrameLayout mImageContainer;

    private PaymentMethod mPaymentMethod;

    private EventListener mEventListener;

    private final View.OnClickListener mSkipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mEventListener != null) {
                mEventListener.onTipAmountSelected(0);
            }
        }
    };

    private final View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mEventListener != null) {
                mEventListener.onBackButtonClick();
            }
        }
    };

    public WaitingTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        instanceInitialize(context);
    }

    private void instanceInitialize(Context context) {

        final LayoutInflater inflater = LayoutInflater.from(context);

        // Load the layout
        inflater.inflate(getLayoutResId(), this, true);

        mPaymentIconView = findViewById(R.id.paymentIconView);
        mPaymentImageView = findViewById(R.id.paymentImageView);
        mImageContainer = findViewById(R.id.image_container);
        Button skipButton = findViewById(R.id.skipButton);
        skipButton.setOnClickListener(mSkipClickListener);
        // Skip is shown only when the tip settings allow skipping on the employee side; it is read
        // once, at construction.
        skipButton.setVisibility(DBTipSettings.currentTipSettings().allowToSkipTipOnEmployeeSide ? VISIBLE : GONE);
        MaterialGlyphView back = findViewById(R.id.back_button);
        back.setOnClickListener(mBackClickListener);

        // No payment method is set yet, so this returns early; the picture area is filled by
        // setPaymentMethod.
        invalidateView();
    }

    protected int getLayoutResId() {
        return R.layout.view_waiting_tips;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        mPaymentMethod = paymentMethod;
        invalidateView();
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public EventListener getmEventListener() {
        return mEventListener;
    }

    private void invalidateView() {
        if (mPaymentMethod == null) {
            return;
        }

        // An image takes priority: a method with both an image and an icon shows only the image,
        // and the whole container is hidden when it has neither.
        boolean hasImage = mPaymentMethod.imageResourceId != null;
        boolean hasIcon = mPaymentMethod.iconType != null && !hasImage;

        if (hasIcon) {
            mPaymentIconView.setIcon(mPaymentMethod.getIconResId(), mPaymentMethod.getIconFontName());
        }
        if (hasImage) {
            mPaymentImageView.setImageResource(mPaymentMethod.imageResourceId);
        }

        mPaymentImageView.setVisibility(hasImage ? VISIBLE : GONE);
        mPaymentIconView.setVisibility(hasIcon ? VISIBLE : GONE);
        mImageContainer.setVisibility((hasImage || hasIcon) ? VISIBLE : GONE);
    }

    public interface EventListener {
        void onTipAmountSelected(double tipAmount);
        void onBackButtonClick();
    }
}
