/*
 * View shown while waiting for a customer signature: it displays the payment method's image or
 * icon and offers a way out. Back reports a cancel straight away, while skip asks for confirmation
 * before reporting onSkipSignature to the listener. setPaymentMethod drives invalidateView, which
 * picks the visuals and decides whether the back or the skip button is shown.
 */
package com.velmeren.UI.Shared.Signature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public class WaitingSignatureView extends LinearLayout {

    public interface EventListener {
        void onSkipSignature();
        void onCancel();
    }

    private PaymentMethod mPaymentMethod;
    private FrameLayout mImageContainer;
    private ImageView mPaymentImageView;
    private MaterialGlyphView mPaymentIconView;
    private Button mSkipButton;
    private View mBackButton;
    private EventListener mListener;

    public WaitingSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);

        instanceInitialize(context);
    }

    private void instanceInitialize(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // getLayoutResId is protected and is called during construction, so a subclass can supply
        // its own layout, which must contain the same view ids.
        inflater.inflate(getLayoutResId(), this, true);

        mPaymentIconView = (MaterialGlyphView) findViewById(R.id.payment_icon_view);
        mPaymentImageView = (ImageView) findViewById(R.id.payment_image_view);
        mImageContainer = (FrameLayout) findViewById(R.id.image_container);
        mSkipButton = (Button) findViewById(R.id.skip_button);
        mBackButton = findViewById(R.id.back_button);

        mBackButton.setOnClickListener(v -> onBack());
        mSkipButton.setOnClickListener(v -> onSkip());

        // Does nothing here because no payment method is set yet; the visuals first appear on the
        // first setPaymentMethod call.
        invalidateView();
    }

    protected int getLayoutResId() {
        return R.layout.view_waiting_signature;
    }

    private void onBack() {
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    private void onSkip() {
        // Without a listener the skip button does nothing, and no confirmation dialog opens.
        if (mListener == null) {
            return;
        }

        ICAlertDialog.confirm(R.string.signature_required_title, R.string.signature_required_message,
                R.string.app_general_no, R.string.app_general_yes,
                null, (dialog, which) -> {
                    // The listener is read again when the answer arrives, so a listener that was
                    // replaced or cleared in the meantime is respected; only this second callback
                    // passed to confirm forwards the skip, the first being null.
                    if (mListener != null) {
                        mListener.onSkipSignature();
                    }
                });
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        mPaymentMethod = paymentMethod;
        invalidateView();
    }

    private void invalidateView() {
        if (mPaymentMethod == null) {
            return;
        }

        Integer imageResourceId = mPaymentMethod.imageResourceId;
        // An image resource takes priority: the icon is used only when an icon type is set and
        // there is no image, and the container is hidden when neither applies.
        boolean useCustomImage = imageResourceId != null;
        boolean useCustomIcon = mPaymentMethod.iconType != null && !useCustomImage;

        if (useCustomIcon) {
            mPaymentIconView.setIcon(mPaymentMethod.getIconResId(), mPaymentMethod.getIconFontName());
        }

        if (useCustomImage) {
            mPaymentImageView.setImageResource(mPaymentMethod.imageResourceId);
        }

        boolean isCustomMethod = mPaymentMethod.type == PaymentMethod.Type.Custom;

        mPaymentImageView.setVisibility(useCustomImage ? VISIBLE : GONE);
        mPaymentIconView.setVisibility(useCustomIcon ? VISIBLE : GONE);
        mImageContainer.setVisibility(useCustomImage || useCustomIcon ? VISIBLE : GONE);

        // Custom payment methods show only the back button and every other type shows only the
        // skip button, so once a payment method is set, exactly one of the two is visible.
        mBackButton.setVisibility(isCustomMethod ? VISIBLE : GONE);
        mSkipButton.setVisibility(isCustomMethod ? GONE : VISIBLE);
    }
}
