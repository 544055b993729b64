/*
 * Shows a list of moments one at a time, each with an icon, subject, text and a Lottie animation
 * fetched as JSON from its template's URL. onViewCreated starts the run at index 0, and
 * showMemorableMoment then moves on in one of three ways: after a ten-second timer, on the dismiss
 * button, or at once when a moment has no usable template or its animation fails to load.
 * mCurrentMomentIndex is shared by the button, the loader callbacks and the timer, and it is used
 * to drop stale callbacks. When the index passes the end, the listener receives only the moments
 * that were actually shown.
 */
package com.velmeren.UI.Shared.MemorableMoments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.velmeren.DB.Models.DBMemorableSettings;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.MemorableMomentsGetTask;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.Image.ICImageLoader;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

public class MemorableMomentFragment extends ICFragment {
    /**
     * Delay in milliseconds before a moment whose animation loaded is recorded as shown and the
     * next one starts.
     */
    private static final int MEMORABLE_MOMENT_SHOW_TIME = 10000;

    /**
     * Bound to the main looper so the delayed advance runs on the UI thread; the dismiss button
     * cancels everything queued on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private LottieAnimationView mLottieAnimationView;
    private TextView mEmojiTextView;
    private TextView mTitleTextView;
    private TextView mMessageTextView;
    private Button mDismissButton;

    private int mCurrentMomentIndex;
    private List<MemorableMomentsGetTask.Moment> mMemorableMoments = new ArrayList<>();
    /**
     * Moments counted as shown, in order; cleared each time the view is created, so the list
     * reported to the listener covers a single run.
     */
    private List<MemorableMomentsGetTask.Moment> mAlreadyShownMoments = new ArrayList<>();

    public interface EventListener extends ICFragment.EventListener {
        void memorableMomentsShowed(@NonNull List<MemorableMomentsGetTask.Moment> moments);
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    /**
     * Keeps a reference to the given list; it must be set before the view is created, because the
     * run starts in onViewCreated.
     */
    public void setMemorableMoments(@NonNull List<MemorableMomentsGetTask.Moment> moments) {
        mMemorableMoments = moments;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_memorable_moment, container, false);
        mEmojiTextView = view.findViewById(R.id.emoji_text_view);
        mTitleTextView = view.findViewById(R.id.title_text_view);
        mMessageTextView = view.findViewById(R.id.message_text_view);
        mLottieAnimationView = view.findViewById(R.id.lottie_animation_view);
        mDismissButton = view.findViewById(R.id.dismiss_lottie_button);

        mDismissButton.setOnClickListener(v -> {
            // Cancelling the pending timer first keeps the current moment from being added a
            // second time and the run from skipping an extra index.
            mHandler.removeCallbacksAndMessages(null);
            // Once the run has ended the index equals the list size, so a late tap would otherwise
            // read past the end of the list.
            if (mCurrentMomentIndex >= mMemorableMoments.size()) {
                return;
            }
            mAlreadyShownMoments.add(mMemorableMoments.get(mCurrentMomentIndex));
            showMemorableMoment(mCurrentMomentIndex + 1);
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAlreadyShownMoments.clear();
        showMemorableMoment(0);
    }

    /**
     * Skipped moments are not added to mAlreadyShownMoments: with three moments where the second
     * has no template, the run goes from 0 to 1 and then straight on to 2, and the listener gets
     * the first and third.
     */
    private void showMemorableMoment(final int momentIndex) {
        mCurrentMomentIndex = momentIndex;
        // A destroyed view ends the run early, still reporting what was shown so far.
        if (momentIndex >= mMemorableMoments.size() || getView() == null) {
            MemorableMomentFragment.EventListener listener = getListener();
            if (listener != null) {
                listener.memorableMomentsShowed(mAlreadyShownMoments);
            }
            return;
        }

        final MemorableMomentsGetTask.Moment moment = mMemorableMoments.get(momentIndex);
        final MemorableMomentsGetTask.AdditionalData additionalData = MemorableMomentsGetTask.AdditionalData.fromJson(moment.additionalData);
        final DBMemorableSettings.Template template = DBMemorableSettings.getTemplateBy(additionalData);
        if (template == null || TextUtils.isEmpty(template.animationUrl)) {
            showMemorableMoment(momentIndex + 1);
            return;
        }

        mEmojiTextView.setText(template.icon);
        mTitleTextView.setText(template.subject);
        mMessageTextView.setText(template.text);

        ImageLoadingManager.getImageLoader().loadJson(template.animationUrl, new ICImageLoader.JsonListener() {
            @Override
            public void onResponse(String response, boolean isImmediate) {
                // A tap can advance the run while the JSON is still loading; responses for an
                // older index are ignored so they don't replace the current animation or start a
                // second timer.
                if (momentIndex != mCurrentMomentIndex) {
                    return;
                }
                // Stops and clears any previous animation before loading the new composition from
                // the JSON string.
                mLottieAnimationView.cancelAnimation();
                mLottieAnimationView.clearAnimation();
                mLottieAnimationView.setAnimationFromJson(response, template.animationId);
                mLottieAnimationView.playAnimation();

                mHandler.postDelayed(() -> {
                    mAlreadyShownMoments.add(moment);
                    showMemorableMoment(momentIndex + 1);
                }, MEMORABLE_MOMENT_SHOW_TIME);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (momentIndex != mCurrentMomentIndex) {
                    return;
                }
                LogManager.log("Error loading JSON: " + error.getMessage());
                ICAlertDialog.toastError("Failed to load animation");
                // A failed load shows a toast and moves on without recording the moment as shown.
                showMemorableMoment(momentIndex + 1);
            }
        });
    }
}
