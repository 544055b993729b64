/*
 * Last page of the walk-in flow. Once the view exists, invalidateView gives the finish button a
 * rounded background tinted with the walk-in's button color. It also loads the thank-you image and
 * sets the thank-you text, falling back to a localized default. Pressing finish only notifies the
 * listener. The inactivity timeout is fixed at five seconds.
 */
package com.velmeren.UI.Modules.Walkin.Subpages;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.DB.Models.DBWalkIn;
import com.velmeren.R;
import com.velmeren.UI.Modules.Walkin.WalkInBasePageFragment;
import com.velmeren.UI.Shared.Components.Listeners.OnSingleClickListener;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class WalkInFinalPage extends WalkInBasePageFragment {
    private NetworkImageView mThankYouImageView;
    private TextView mThankYouTextView;
    private Button mFinishButton;

    /**
     * Every corner radius of the finish button's background uses this value.
     */
    public static final int radius = 50;

    /**
     * The host listener must implement this interface, because getListener casts to it.
     */
    public interface EventListener extends WalkInBasePageFragment.EventListener {
        void onFinishButtonPressed(WalkInFinalPage fragment);
    }

    // Life Cycle
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walk_in_final_page, container, false);
        mThankYouImageView = (NetworkImageView) view.findViewById(R.id.thankYouImageView);
        mThankYouTextView = (TextView) view.findViewById(R.id.thankYouTextView);
        mFinishButton = (Button) view.findViewById(R.id.finishButton);
        mFinishButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (getListener() != null) {
                    getListener().onFinishButtonPressed(WalkInFinalPage.this);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    private void invalidateView() {
        // Without a view, nothing can be styled, so the method returns at once.
        if (getView() == null) return;

        // RoundRectShape takes an x and a y radius for each of the four corners, so eight values
        // of 50 give evenly rounded corners.
        float[] outerRadius = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
        RoundRectShape rr = new RoundRectShape(outerRadius, null, null);

        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(rr);
        // The rounded background is set before the walk-in check, so the button keeps its shape
        // even without a walk-in. In that case the paint keeps its default color.
        mFinishButton.setBackground(shapeDrawable);

        DBWalkIn walkIn = getWalkIn();
        if (walkIn == null) return;

        shapeDrawable.getPaint().setColor(walkIn.getSafeButtonColor());

        String thankYouImageUrl = walkIn.thankYouImageUrl;
        // With no URL, the image view is left as it is.
        if (thankYouImageUrl != null) {
            ImageLoader imageLoader = ImageLoadingManager.getImageLoader();
            mThankYouImageView.setImageUrl(thankYouImageUrl, imageLoader);
        }

        String thankYouPageContent = walkIn.getThankYouPageContent();

        String noSpecifiedContentString = LocalizationManager.getString(R.string.walkin_no_final_page_content_specified);

        // The default text is used when the content is null or empty, or when it equals the
        // localized "not specified" string. Because isEmpty is checked first, equals is never
        // called on null.
        String thankYouText = TextUtils.isEmpty(walkIn.getThankYouPageContent()) || thankYouPageContent.equals(noSpecifiedContentString)
            ? LocalizationManager.getString(R.string.walkin_final_page_default_content)
            : thankYouPageContent;
        mThankYouTextView.setText(thankYouText);
    }

    @Override
    protected Long getScreenTimeOut() {
        // A fixed 5000 ms replaces the walk-in's own setting, so the base class fires onTimeOut
        // five seconds after resume or after the last user action.
        return 5000L;
    }

    @Override
    public EventListener getListener() {
        // If the listener does not implement WalkInFinalPage.EventListener, this cast throws
        // ClassCastException.
        return (EventListener) super.getListener();
    }
}
