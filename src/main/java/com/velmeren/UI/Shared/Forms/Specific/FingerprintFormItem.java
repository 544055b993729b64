/*
 * Form item whose string value holds a fingerprint template captured through an enrollment popup.
 * Tapping the empty item opens the popup, and a successful scan stores the template. The delete
 * button clears the value, and the view then shows the delete button or the accessory depending on
 * whether a template is set.
 */
package com.velmeren.UI.Shared.Forms.Specific;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velmeren.R;
import com.velmeren.UI.Modules.TimeClock.Fingerpint.EnrollFingerprintPopupFragment;
import com.velmeren.UI.Modules.TimeClock.Fingerpint.FingerprintManager;
import com.velmeren.UI.Shared.Forms.TitleValueFormItem;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class FingerprintFormItem extends TitleValueFormItem<String> implements
        View.OnClickListener {

    private TextView mStateTextView;
    private Button mDeleteButton;
    private View mAccessoryView;
    /**
     * Blocks a second popup while one is open; the popup's dismiss callback clears it.
     */
    private boolean mEnrollPopupVisible;
    private boolean mIsEnrollment;
    /**
     * Must be set before the item is tapped, because the popup is shown through this manager.
     */
    private FragmentManager mFragmentManager;

    public FingerprintFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnrollment(boolean enrollment) {
        mIsEnrollment = enrollment;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);
        mStateTextView = findViewById(R.id.stateTextView);
        mDeleteButton = findViewById(R.id.deleteButton);
        mAccessoryView = findViewById(R.id.accessoryView);

        mDeleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the value makes the next tap open enrollment again.
                setValue(null);
            }
        });

        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String value = getValue();
        // Taps do nothing once a template is stored; it has to be deleted first.
        if (value == null && !mEnrollPopupVisible) {
            mEnrollPopupVisible = true;
            EnrollFingerprintPopupFragment.EventListener popupClickListener = new EnrollFingerprintPopupFragment.EventListener() {
                @Override
                public void onSuccess(String template) {
                    setValue(template);
                }
                @Override
                public void onDismiss() {
                    mEnrollPopupVisible = false;
                }
            };

            // mIsEnrollment is passed through unchanged; the other two arguments are fixed for
            // this item.
            FingerprintManager.showEnrollPopup(mFragmentManager, null, false, mIsEnrollment, popupClickListener);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.form_item_fingerprint;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();
        // Fields are bound in instanceInitialize, which may run after the first invalidation.
        if (mStateTextView == null)
            return;

        String value = getValue();
        boolean valueIsSet = value != null;

        int messageRes = valueIsSet ? R.string.fingerprint_is_accepted : R.string.click_to_set_fingerprint;
        mStateTextView.setText(LocalizationManager.getString(messageRes));
        mDeleteButton.setVisibility(valueIsSet ? View.VISIBLE : View.GONE);
        mAccessoryView.setVisibility(valueIsSet ? View.GONE : View.VISIBLE);
    }
}
