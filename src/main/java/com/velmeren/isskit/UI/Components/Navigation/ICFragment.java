/*
 * Base fragment for screens hosted in a NavigationFragment stack. It lazily owns a NavigationItem
 * and keeps a weak back-reference to its host, which is set through setNavigationFragment between
 * the willMoveToParent and didMoveToParent hooks. It calls observeBroadcasts(true) on resume and
 * observeBroadcasts(false) on pause. UiThreadBroadcastReceiver hands received intents to the
 * fragment's view queue.
 */
package com.velmeren.isskit.UI.Components.Navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velmeren.isskit.UI.Components.SafeFragments;

import java.lang.ref.WeakReference;

public class ICFragment extends Fragment {
    private NavigationItem mNavigationItem;

    public interface EventListener {

    }

    private EventListener mListener;
    private boolean mIsNavigationBarVisible = true;

    /**
     * Held weakly, so the child does not keep its host reachable; it is null while the fragment is
     * detached, and get() may return null once the host is collected.
     */
    private WeakReference<NavigationFragment> mWeakNavigationFragment;
    /**
     * The last value passed to observeBroadcasts, used to skip calls that would repeat the same
     * state.
     */
    private boolean mIsObservingBroadcasts;

    public void hideKeyboard() {
        View view = getView();
        // Without a view there is no window token to hide the keyboard from, so the call does
        // nothing.
        if (view == null) return;

        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected boolean withChildTransaction(SafeFragments.TransactionBlock transactionBlock) {
        return SafeFragments.withChildTransaction(this, transactionBlock);
    }

    @Override
    public void onResume() {
        super.onResume();
        setObservingBroadcasts(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        setObservingBroadcasts(false);
    }

    private void setObservingBroadcasts(boolean isObserving) {
        // Only state changes reach the hook, so two onResume calls without an onPause in between
        // subscribe once.
        if (isObserving == mIsObservingBroadcasts) return;

        observeBroadcasts(isObserving);
        mIsObservingBroadcasts = isObserving;
    }

    protected void observeBroadcasts(boolean isObserving) {

    }

    public boolean isNavigationBarVisible() {
        return mIsNavigationBarVisible;
    }

    public void setNavigationBarVisible(boolean visible) {
        mIsNavigationBarVisible = visible;
    }

    /**
     * Created on first access, and the same instance is returned afterwards; NavigationFragment
     * reads the title and bar buttons from it.
     */
    public NavigationItem getNavigationItem() {
        if (mNavigationItem == null)
            mNavigationItem = new NavigationItem();
        return mNavigationItem;
    }

    public NavigationFragment getNavigationFragment() {
        if (mWeakNavigationFragment == null) return null;
        return mWeakNavigationFragment.get();
    }

    protected void willMoveToParent(@Nullable NavigationFragment navigationFragment) {

    }

    protected void didMoveToParent(@Nullable NavigationFragment navigationFragment) {

    }

    /**
     * NavigationFragment calls this with itself on push and with null on pop or stack replacement.
     * During willMoveToParent, getNavigationFragment still returns the old host; during
     * didMoveToParent it returns the new one.
     */
    protected void setNavigationFragment(@Nullable  NavigationFragment navigationFragment) {
        willMoveToParent(navigationFragment);
        mWeakNavigationFragment = navigationFragment != null ? new WeakReference<>(navigationFragment) : null;
        didMoveToParent(navigationFragment);
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        try {
            mListener = listener;
        } catch (ClassCastException e) {
            throw new ClassCastException(listener.toString() + " must implement EventListener");
        }
    }

    protected void enableView(boolean enabled) {
        enableView(getView(), enabled);
    }

    /**
     * Recurses depth-first, so the view and every descendant get the same enabled state.
     */
    protected void enableView(View view, boolean enabled) {
        if (view == null) return;

        view.setEnabled(enabled);

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                enableView(viewGroup.getChildAt(i), enabled);
            }
        }
    }

    public void clearFocus() {

    }

    /**
     * An inner class bound to this fragment; an intent is dropped if the fragment has no view when
     * it arrives.
     */
    public abstract class UiThreadBroadcastReceiver extends BroadcastReceiver {
        protected UiThreadBroadcastReceiver() {

        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (getView() == null) return;

            // Posting to the view queues handleIntent to run later on the UI thread, instead of
            // running it inside onReceive.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    handleIntent(context, intent);
                }
            });
        }

        public abstract void handleIntent(Context context, Intent intent);
    }
}
