/*
 * A RelativeLayout that rotates through a list of image URLs, crossfading from the shown image to
 * the next on a timer. setSlides stores the list and rebuilds only when the count or any URL
 * changes. buildSlides drops the old views, shows the first active slide and starts the timer.
 * nextSlide picks the next active slide and creates its view on first use. The private
 * nextSlide(int) then shows it directly or crossfades it in while Glide loads the image.
 * mSlideViews, mSlides and mCurrentSlideIndex are shared by all these steps, and the index is -1
 * when nothing is shown.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.R;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ImageAutoSlider extends RelativeLayout {
    /**
     * Applied to each slide view as nextSlide(int) shows it, so slides shown later take the last
     * value given to setBlurred.
     */
    private boolean mBlurred = false;

    private ImageView.ScaleType mScaleType;
    private float mSlideTime;
    private List<Slide> mSlides;
    private int mCurrentSlideIndex;
    /**
     * Sized to mSlides by buildSlides with every entry null; an entry is filled only when
     * nextSlide first shows that slide and is set back to null when the view is removed.
     */
    private ImageView[] mSlideViews;

    Handler mSlideChangeHandler = new Handler();
    /**
     * Re-posts itself after each advance, so one startTimer call keeps the slides changing every
     * mSlideTime seconds until stopTimer removes it.
     */
    Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            nextSlide();
            // Seconds are turned into milliseconds, e.g. a slideTime of 2.5 gives a 2500 ms delay.
            mSlideChangeHandler.postDelayed(this, (int)(mSlideTime * 1000));
        }
    };

    public ImageAutoSlider(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ImageAutoSlider);

        // CENTER_CROP is the default; the XML integer is used as an index into ScaleType.values(),
        // so it must follow that enum's order.
        int index = ImageView.ScaleType.CENTER_CROP.ordinal();
        mSlideTime = a.getFloat(R.styleable.ImageAutoSlider_slideTime, 5f);
        mScaleType = ImageView.ScaleType.values()[a.getInteger(R.styleable.ImageAutoSlider_imageScaleType, index)];
        // Starts empty rather than null so setBlurred, recycleSlides and startTimer can read its
        // length before any slides are set.
        mSlideViews = new ImageView[0];

        a.recycle();
    }

    /**
     * Only the current slide's view is updated now, and the bounds check keeps this a no-op while
     * no slide is shown.
     */
    public void setBlurred(boolean blurred) {
        mBlurred = blurred;

        if (mCurrentSlideIndex >= 0 && mCurrentSlideIndex < mSlideViews.length
                && mSlideViews[mCurrentSlideIndex] != null) {
            ((BlurredGlideImageView) mSlideViews[mCurrentSlideIndex]).setBlurred(blurred);
        }
    }

    /**
     * Wraps each URL in a Slide in the same order; a null array gives null, which setSlides treats
     * as a request to clear.
     */
    public static List<Slide> toSlides(String[] imageUrls) {
        if (imageUrls == null) {
            return null;
        }

        List<Slide> result = new ArrayList<>();
        for (String url : imageUrls) {
            result.add(new Slide(url));
        }

        return result;
    }

    public void setSlides(List<Slide> slides) {
        if (slides == null) {
            clearSlides();
            return;
        }

        // Views are kept when the URLs match pairwise. Given ["a","b"] then a new ["a","b"], only
        // the stored list changes and the timer runs on. Given ["a","c"], everything is rebuilt.
        boolean buildSlides = mSlides == null || mSlides.size() != slides.size();
        if (!buildSlides) {
            for (int i = 0; i < mSlides.size(); i++) {
                Slide current = mSlides.get(i);
                Slide newSlide = slides.get(i);
                if (!Objects.equals(current.imageUrl, newSlide.imageUrl)) {
                    buildSlides = true;
                    break;
                }
            }
        }

        // The caller's list is kept by reference, so a later clearSlides empties that same list.
        mSlides = slides;
        if (buildSlides) {
            buildSlides();
        }
    }

    public void clearSlides() {
        // The timer is stopped before the views go, because a pending tick would call nextSlide
        // and throw once the array is empty.
        pause();
        recycleSlides();
        mSlideViews = new ImageView[0];
        mCurrentSlideIndex = -1;
        if (mSlides != null) {
            mSlides.clear();
        }
    }

    private void removeSlideView(int index) {
        BlurredGlideImageView slideView = (BlurredGlideImageView) mSlideViews[index];
        // Null entries are skipped, so recycleSlides can call this for every index.
        if (slideView == null) {
            return;
        }

        removeView(slideView);
        slideView.dispose();
        mSlideViews[index] = null;
    }

    private void createSlideView(final int index) {
        BlurredGlideImageView slideView = new BlurredGlideImageView(getContext(), 25f);
        slideView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        slideView.setScaleType(mScaleType);
        // A new view starts invisible, which sends nextSlide(int) down the crossfade path unless
        // it is the only slide.
        slideView.setVisibility(ImageView.INVISIBLE);
        addView(slideView);
        mSlideViews[index] = slideView;
    }

    private void recycleSlides() {
        for (int i = 0; i < mSlideViews.length; i++) {
            removeSlideView(i);
        }
    }

    private void buildSlides() {
        // Old views are removed while mSlideViews still refers to the old array, before it is
        // replaced.
        recycleSlides();

        mSlideViews = new ImageView[mSlides == null ? 0 : mSlides.size()];
        // With the index at -1, the following nextSlide starts from slide 0 and fades nothing out.
        mCurrentSlideIndex = -1;
        // Stopping before startTimer leaves at most one pending tick.
        stopTimer();
        if (mSlideViews.length > 0) {
            nextSlide();
            startTimer();
        }
    }

    /**
     * Throws when there are no slides, so callers must not advance an empty slider.
     */
    public void nextSlide() {
        if (mSlideViews.length == 0 || mSlides == null) {
            throw new InvalidParameterException("Slider has not images");
        }

        // Wraps around, e.g. with 3 slides the current index 2 moves to 0, and -1 moves to 0.
        int nextSlideIndex = (mCurrentSlideIndex + 1) % mSlideViews.length;
        int index = nextSlideIndex;
        // skip inactive slides, releasing their views; stop after a full round
        while (!mSlides.get(index).isActive()) {
            // An inactive slide's view is released; if it was the current one, the index is reset
            // so nextSlide(int) won't fade out a removed view.
            if (mSlideViews[index] != null) {
                removeSlideView(index);
                if (mCurrentSlideIndex == index) {
                    mCurrentSlideIndex = -1;
                }
            }
            index = (index + 1) % mSlideViews.length;

            // Back at the starting slot means every slide is inactive, so the display is left as
            // it is.
            if (index == nextSlideIndex) {
                return;
            }
        }

        // The search returned to the current slide. With 3 slides where only slide 1 is active and
        // current, it checks 2, then 0, then lands on 1 and stops.
        if (mCurrentSlideIndex == index) {
            return;
        }

        if (mSlideViews[index] == null) {
            createSlideView(index);
        }

        nextSlide(index);
    }

    public void pause() {
        stopTimer();
    }

    public void resume() {
        // Stopping first keeps repeated resume calls from queuing extra ticks that would speed up
        // the rotation.
        stopTimer();
        startTimer();
    }

    private void stopTimer() {
        mSlideChangeHandler.removeCallbacks(mTimerRunnable);
    }

    private void startTimer() {
        // With one slide or none no tick is posted, so a single image never changes.
        if (mSlideViews.length > 1) {
            mSlideChangeHandler.postDelayed(mTimerRunnable, (int)(mSlideTime * 1000));
        }
    }

    /**
     * Hooks for subclasses. In a crossfade each of the two animations fires them, so they run
     * twice; direct shows fire neither.
     */
    protected void onSlideAnimationStart() {
    }

    protected void onSlideAnimationEnd() {
    }

    /**
     * New slide views are invisible, so this listener shows the view once its fade-in begins.
     */
    private class FadeInAnimationListener implements Animation.AnimationListener {

        private final ImageView mImageView;

        FadeInAnimationListener(ImageView imageView) {
            mImageView = imageView;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            onSlideAnimationEnd();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            onSlideAnimationStart();
            mImageView.setVisibility(View.VISIBLE);
        }
    }

    private class FadeOutAnimationListener implements Animation.AnimationListener {

        private final ImageView mImageView;

        FadeOutAnimationListener(ImageView imageView) {
            mImageView = imageView;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hiding the view sends its next appearance through the crossfade path again, not the
            // direct path for already visible views.
            mImageView.setVisibility(View.INVISIBLE);
            onSlideAnimationEnd();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            onSlideAnimationStart();
        }
    }

    private void loadIntoImageView(final ImageView imageView, String imageUrl) {

        // Starts the view transparent; on success it fades to full over 300 ms. On failure the
        // error is only logged and the view stays transparent.
        imageView.setAlpha(0f);
        // String.valueOf makes a null URL log as "null".
        final String urlForLog = String.valueOf(imageUrl);
        final RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                LogManager.log("ImageAutoSlider: load failed url=%s, error=%s", urlForLog, e == null ? "unknown" : e.getMessage());
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Animated GIFs loop forever instead of using their encoded count.
                if (resource instanceof GifDrawable) {
                    ((GifDrawable) resource).setLoopCount(GifDrawable.LOOP_FOREVER);
                }

                imageView.animate()
                        .alpha(1f)
                        .setDuration(300);

                // Returning false lets Glide put the drawable into the view itself.
                return false;
            }
        };

        Glide.with(getContext())
                .load(imageUrl)
                .listener(requestListener)
                .into(imageView);
    }

    private void nextSlide(int index) {
        if (mSlideViews.length == 0 || mSlides == null) {
            throw new InvalidParameterException("Slider has not images");
        }

        if (index < 0 || index >= mSlideViews.length) {
            throw new InvalidParameterException("Invalid slide index");
        }

        // show the slide directly if it is the only one or already visible
        if (mSlideViews.length == 1 || mSlideViews[index].getVisibility() == View.VISIBLE) {
            // Direct show: no fade animation runs; the view is made visible at alpha 0 and
            // loadIntoImageView fades it in.
            String imageUrl = mSlides.get(index).imageUrl;

            ImageView imageView = mSlideViews[index];
            ((BlurredGlideImageView) imageView).setBlurred(mBlurred);
            imageView.setAlpha(0f);
            imageView.setVisibility(View.VISIBLE);
            loadIntoImageView(imageView, imageUrl);
            mCurrentSlideIndex = index;
            return;
        }

        // fade in next slide and fade out current slide
        for (int i = 0; i < mSlideViews.length; i++) {
            // When mCurrentSlideIndex is -1, no view fades out. Otherwise, going from 0 to 1 fades
            // view 0 out over 1000 ms while view 1 fades in.
            if (i == mCurrentSlideIndex) {
                ImageView imageView = mSlideViews[i];
                Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                fadeOut.setDuration(1000);
                fadeOut.setAnimationListener(new FadeOutAnimationListener(imageView));
                imageView.startAnimation(fadeOut);
            }

            if (i == index) {
                BlurredGlideImageView imageView = (BlurredGlideImageView) mSlideViews[i];
                imageView.setBlurred(mBlurred);
                Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(1000);
                fadeIn.setAnimationListener(new FadeInAnimationListener(imageView));
                imageView.startAnimation(fadeIn);
                // Loading starts along with the fade-in, and the load resets the view's alpha to 0
                // until the image is ready.
                loadIntoImageView(imageView, mSlides.get(index).imageUrl);
            }
        }

        mCurrentSlideIndex = index;
    }

    public static class Slide {
        public final String imageUrl;

        public Slide(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        /**
         * Always true here; a subclass can override it so that nextSlide skips that slide and
         * releases its view.
         */
        public boolean isActive() {
            return true;
        }
    }
}
