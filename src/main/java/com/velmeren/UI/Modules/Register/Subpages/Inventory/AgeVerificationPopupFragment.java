/*
 * Shows the age-verification form in a popup inside a navigation fragment and captures
 * keyboard-style input from a scanner. Each key event is recorded in mKeyEvents as it arrives, so
 * the decoder can check the format while input is still coming in. On completion the input is
 * decoded into a driver license for the inner form, from the recorded events when the text
 * contains "ANSI " and from the text otherwise. The inner form's accept or decline reaches the
 * caller's Callback as onSuccess or onError, and the popup dismisses itself in both cases. The
 * close button dismisses without calling the callback.
 */
package com.velmeren.UI.Modules.Register.Subpages.Inventory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.AamvaDocumentDecoder;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;
import com.velmeren.UI.Shared.Components.KeyInputReadyPopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;

public class AgeVerificationPopupFragment extends KeyInputReadyPopupFragment implements AgeVerificationFragment.EventListener, KeyInputReadyFrameLayout.KeyInputListener {
    private Callback<DBOrder.AgeVerificationInfo> mCallback;

    /**
     * Created with the popup so that show can set the restriction and title before any view
     * exists.
     */
    private final AgeVerificationFragment mAgeVerificationFragment = new AgeVerificationFragment();

    /**
     * Key events of the current input, reset whenever the handler reports an empty buffer.
     */
    private ArrayList<KeyEvent> mKeyEvents = new ArrayList<>();

    @Override
    protected float getDisplayHeightPercent() {
        return 0.8f;
    }

    @Override
    protected float getDisplayWidthPercent() {
        // Half the screen width on tablets and nine tenths elsewhere; height is always 80 percent.
        return ICDevice.isTablet() ? 0.5f : 0.9f;
    }

    /**
     * Does nothing when no fragment manager is given; the localized title is used as the fragment
     * tag.
     */
    public static void show(FragmentManager fragmentManager, Integer ageRestriction,
                            Callback<DBOrder.AgeVerificationInfo> callback) {
        if (fragmentManager == null) {
            return;
        }

        AgeVerificationPopupFragment fragment = new AgeVerificationPopupFragment();
        fragment.setAgeRestriction(ageRestriction);
        fragment.setCallback(callback);
        fragment.show(fragmentManager, LocalizationManager.getString(R.string.age_verification));
    }

    /**
     * A null restriction falls back to 21 with the plain title; any given value uses the title
     * that marks verification as required.
     */
    public void setAgeRestriction(Integer ageRestriction) {
        int titleId = R.string.age_verification_required;
        if (ageRestriction == null) {
            ageRestriction = 21;
            titleId = R.string.age_verification;
        }

        mAgeVerificationFragment.setAgeRestriction(ageRestriction);
        mAgeVerificationFragment.getNavigationItem().setTitle(titleId);
    }

    public Callback<DBOrder.AgeVerificationInfo> getCallback() {
        return mCallback;
    }

    public void setCallback(Callback<DBOrder.AgeVerificationInfo> callback) {
        mCallback = callback;
    }

    /**
     * Turns on key capture with no terminating key code and routes both key callbacks to this
     * popup. The close button and the listener are attached to the inner form, which is then
     * pushed without animation into a new navigation fragment that replaces the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        KeyInputReadyFrameLayout keyInputReadyFrameLayout = getKeyInputHandler();
        keyInputReadyFrameLayout.setHandleKeyEvents(true);
        keyInputReadyFrameLayout.setTerminatingKeyCode(null);
        keyInputReadyFrameLayout.setKeyInputListener(this);

        MaterialGlyphButton closeBtn = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgeVerificationPopupFragment.this.dismissAllowingStateLoss();
            }
        });

        mAgeVerificationFragment.getNavigationItem().setLeftButton(closeBtn);
        mAgeVerificationFragment.setListener(this);

        NavigationFragment navFragment = new NavigationFragment();
        navFragment.pushFragmentAnimated(mAgeVerificationFragment, false);

        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction().replace(R.id.container, navFragment).commit();
        return view;
    }

    /**
     * The callback is optional; the popup closes whether or not one is set.
     */
    @Override
    public void onAgeVerificationAccepted(DBOrder.AgeVerificationInfo ageVerificationInfo) {
        if (getCallback() != null) {
            getCallback().onSuccess(ageVerificationInfo);
        }

        dismiss();
    }

    /**
     * Rejection reaches the caller as an error with a fixed message.
     */
    @Override
    public void onAgeVerificationRejected() {
        if (getCallback() != null) {
            getCallback().onError(new Exception("Age verification rejected."));
        }

        dismiss();
    }

    /**
     * Stops progress first, so even an empty read returns the inner form to its status glyph.
     * Production builds log only the buffer length; other builds log the full buffer.
     */
    @Override
    public void onKeyInputCompleted(String data) {
        mAgeVerificationFragment.showProgress(false);

        if (TextUtils.isEmpty(data)) {
            return;
        }

        if (Settings.isProduction()) {
            LogManager.log("Key input completed, events count: %s, buffer length: %s ", mKeyEvents.size(), data.length());
        } else {
            LogManager.log("Key input completed, events count: %s, buffer: %s ", mKeyEvents.size(), data);
        }

        AamvaDocumentDecoder decoder = new AamvaDocumentDecoder();

        AamvaDocumentDecoder.DriverLicense license = data.contains("ANSI ")
                ? decoder.parse(mKeyEvents)
                : decoder.parse(data);

        mAgeVerificationFragment.onDriverLicenseDecoded(license);
    }

    /**
     * Called for each key. An empty buffer marks the start of a new input, so earlier events are
     * dropped; Left Shift and Left Ctrl are not recorded.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event, String data) {
        if (data.isEmpty()) {
            mKeyEvents.clear();
        }

        if (event.getKeyCode() != KeyEvent.KEYCODE_SHIFT_LEFT && event.getKeyCode() != KeyEvent.KEYCODE_CTRL_LEFT) {
            mKeyEvents.add(event);
        }

        AamvaDocumentDecoder decoder = new AamvaDocumentDecoder();

        // Once the recorded events are parsable, the key is consumed with no further checks.
        if (decoder.isParsable(mKeyEvents)) {
            return true;
        }

        // Recognizing the file type starts the inner form's progress. Because showProgress ignores
        // repeated starts, the shown license is cleared only on the first start.
        if (decoder.isAamvaFileType(mKeyEvents)) {
            mAgeVerificationFragment.showProgress(true);
        }

        // An Enter key on non-compliant input is consumed
        return !decoder.isCompliantEncoding(mKeyEvents) && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }
}
