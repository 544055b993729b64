/*
 * Hosts a numpad fragment inside a given container and passes each typed amount through a
 * Delegate, which may adjust it before it is kept. setFragmentManager must be called before show,
 * or show returns without doing anything. show resets the amount, attaches a new numpad and
 * reports input as active. Pressing enter confirms a nonzero amount through the delegate and then
 * hides. hide removes the numpad and reports input as inactive.
 */
package com.velmeren.UI.Shared.Charity;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class InlineNumpadHelper implements NumpadFragment.EventListener {

    public interface Delegate {
        void onAmountChanged(double amount);
        /**
         * Returns the amount to keep; when it differs from the typed value, the numpad is
         * rewritten to show it.
         */
        double validateAmount(double amount);
        void onAmountConfirmed(double amount);
        void onInputStateChanged(boolean active);
    }

    private final Delegate mDelegate;
    private double mCurrentAmount = 0.0;

    private NumpadFragment mNumpadFragment;
    private FragmentManager mFragmentManager;
    private final ViewGroup mContainer;

    public InlineNumpadHelper(ViewGroup container, Delegate delegate) {
        mContainer = container;
        mDelegate = delegate;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void show() {
        if (mFragmentManager == null) {
            return;
        }
        // Resetting here means that pressing enter before typing anything closes the numpad
        // without confirming a stale amount.
        mCurrentAmount = 0.0;
        mNumpadFragment = new NumpadFragment(R.layout.fragment_custom_tip_numpad);
        mNumpadFragment.setListener(this);

        mFragmentManager.beginTransaction()
                .replace(mContainer.getId(), mNumpadFragment)
                .commit();

        mContainer.setVisibility(View.VISIBLE);
        mNumpadFragment.setEnterButtonTitle(LocalizationManager.getString(R.string.app_general_close));
        mDelegate.onInputStateChanged(true);
    }

    public void hide() {
        mContainer.setVisibility(View.GONE);
        if (mFragmentManager != null && mNumpadFragment != null) {
            mFragmentManager.beginTransaction()
                    .remove(mNumpadFragment)
                    .commit();
        }
        mDelegate.onInputStateChanged(false);
    }

    @Override
    public void onNumpadValueChanged(NumpadFragment numpadFragment, Number number) {
        double amount = number.doubleValue();
        double validated = mDelegate.validateAmount(amount);
        mCurrentAmount = validated;
        // Example: if the delegate caps amounts at 50 and the user types 75, the numpad is set to
        // 50 and 50 becomes the current amount.
        if (validated != amount) {
            // Detaching the listener keeps any change event raised by setValue from being handled
            // here a second time.
            numpadFragment.setListener(null);
            numpadFragment.setValue(validated);
            numpadFragment.setListener(this);
        }
        // The enter button reads "close" while the amount is zero and "done" otherwise, matching
        // what onNumpadDidPressEnter will do.
        numpadFragment.setEnterButtonTitle(LocalizationManager.getString(validated == 0.0 ? R.string.app_general_close : R.string.app_general_done));
        mDelegate.onAmountChanged(validated);
    }

    @Override
    public void onNumpadDidPressEnter(NumpadFragment numpadFragment) {
        // A zero amount closes the numpad without calling onAmountConfirmed.
        if (mCurrentAmount == 0.0) {
            hide();
        } else {
            mDelegate.onAmountConfirmed(mCurrentAmount);
            hide();
        }
    }
}
