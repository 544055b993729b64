/*
 * LinearLayout that inflates its own layout into itself and turns clicks into listener calls. A
 * click on the skip button reports an amount of 0.0, and a click on the back glyph reports a back
 * press. Clicks arriving with no listener set are ignored.
 */
package com.velmeren.UI.Shared.Charity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public class WaitingCharityView extends LinearLayout {

    public interface EventListener {
        void onCharityAmountSelected(double amount);
        void onBackButtonClick();
    }

    private EventListener mEventListener;

    /**
     * Skipping is reported as a selected amount of 0.0 rather than as a separate event.
     */
    private final View.OnClickListener mSkipClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mEventListener != null) {
                mEventListener.onCharityAmountSelected(0.0);
            }
        }
    };

    private final View.OnClickListener mBackClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mEventListener != null) {
                mEventListener.onBackButtonClick();
            }
        }
    };

    /**
     * The only constructor takes an AttributeSet, so the view is built through XML inflation or
     * with explicit attributes.
     */
    public WaitingCharityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        instanceInitialize(context);
    }

    private void instanceInitialize(Context context) {
        // Attaching to this view with true makes the inflated children its own, so the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
        Button skipButton = (Button) findViewById(R.id.skipButton);
        skipButton.setOnClickListener(mSkipClickListener);
        MaterialGlyphView backButtonView = (MaterialGlyphView) findViewById(R.id.back_button);
        backButtonView.setOnClickListener(mBackClickListener);
    }

    /**
     * A subclass may return another layout, but it must still contain skipButton and back_button.
     * This method runs from the constructor, so an override cannot rely on the subclass's own
     * fields.
     */
    @SuppressWarnings("WeakerAccess")
    protected int getLayoutResId() {
        return R.layout.view_waiting_charity;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }
}
