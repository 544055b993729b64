/*
 * Custom view that collects a handwritten signature on a DrawingView and hands it to a listener as
 * a base64 string. Construction reads the styled attributes, inflates either a compact or a full
 * layout, wires the clear and accept buttons, and registers the view for the drawing view's change
 * notifications. The Wait state disables drawing and both buttons and shows the progress overlay
 * when the layout has one; Default re-enables them. In compact mode the clear button stays hidden
 * while the drawing is empty.
 */
package com.velmeren.UI.Shared.Signature;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.DrawingView;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class SignatureView extends FrameLayout implements DrawingView.ChangeStateListener {

    public enum State {
        Default,
        Wait
    }

    private DrawingView mDrawingView;
    private Button mClearButton;
    private Button mAcceptButton;
    private TextView mSignatureTextView;
    /**
     * Changed through setState, which re-applies the enabled and visibility states at once.
     */
    protected State mState = State.Default;
    private boolean mIsCompactMode;
    private FrameLayout mProgressBar;
    private EventListener mListener;

    public interface EventListener {
        void onSignatureSubmitted(String base64String);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        instanceInitialize(context, attrs);
    }

    public void setState(State state) {
        mState = state;
        invalidateView();
    }

    protected State getState() {
        return mState;
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public boolean isEmpty() {
        // Also reports empty when the layout provided no drawing view, so callers treat a missing
        // view like a blank signature.
        return mDrawingView == null || mDrawingView.isEmpty();
    }

    public String getSignature() {
        return mDrawingView == null ? "" : mDrawingView.base64Representation();
    }

    /**
     * Depends on mIsCompactMode, so it picks the right layout only after instanceInitialize has
     * read the compact attribute.
     */
    protected int getLayoutResource() {
        return mIsCompactMode ? R.layout.view_signature_compact : R.layout.view_signature;
    }

    @Override
    public void onChangeStateNotification() {
        // Runs on each drawing-state notification, keeping the clear button's compact-mode
        // visibility in step with the drawing between invalidateView calls.
        mClearButton.setVisibility(mIsCompactMode && mDrawingView.isEmpty() ? View.GONE : View.VISIBLE);
    }

    protected void invalidateView() {
        boolean isWaitState = getState() == State.Wait;

        // The progress overlay is optional in the layout, so a layout without it is handled.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(isWaitState ? View.VISIBLE : View.INVISIBLE);
        }
        mClearButton.setEnabled(!isWaitState);
        mAcceptButton.setEnabled(!isWaitState);
        mDrawingView.setEnabled(!isWaitState);
        mClearButton.setVisibility(mIsCompactMode && mDrawingView.isEmpty() ? View.GONE : View.VISIBLE);
    }

    protected void instanceInitialize(Context context, AttributeSet attrs) {
        // The compact flag must be read before getLayoutResource supplies the default layout id; a
        // layoutFileId attribute replaces that default entirely.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SignatureView, 0, 0);
        mIsCompactMode = typedArray.getBoolean(R.styleable.SignatureView_isCompactMode, false);
        int layoutResId = typedArray.getResourceId(R.styleable.SignatureView_layoutFileId, getLayoutResource());
        typedArray.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutResId, this, true);

        mDrawingView = findViewById(R.id.drawing_view);
        mClearButton = findViewById(R.id.clear_button);
        mAcceptButton = findViewById(R.id.accept_button);
        mSignatureTextView = findViewById(R.id.agreement_text_view);
        mProgressBar = findViewById(R.id.signatureProgressBar);

        DBCompany currentCompany = DBCompany.currentCompany();
        String signatureText;

        if (mIsCompactMode) {
            signatureText = LocalizationManager.getString(R.string.sign_here);
        } else {
            // Full mode shows the company's own agreement text when one is set, and otherwise the
            // default agreement tip.
            signatureText = (currentCompany == null || TextUtils.isEmpty(currentCompany.signatureText))
                    ? LocalizationManager.getString(R.string.tips_signature_agreement)
                    : currentCompany.signatureText;
        }

        mSignatureTextView.setText(signatureText);
        // Lets long agreement text scroll inside its text view.
        mSignatureTextView.setMovementMethod(new ScrollingMovementMethod());

        if (mIsCompactMode) {
            mDrawingView.getPaint().setStrokeWidth(6);
        }

        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawingView.clear();
            }
        });

        mAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				SignatureView.this.onAcceptButtonPressed();
            }
        });

        mDrawingView.setChangeStateListener(this);
        // Applies the initial Default state once all views and click handlers are in place.
        invalidateView();
    }

    protected void onAcceptButtonPressed() {
        // An empty drawing never reaches the listener; the accept button shakes and an error toast
        // is shown instead.
        if (mDrawingView.isEmpty()) {
            mAcceptButton.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.default_shake));
            ICAlertDialog.toastError(R.string.tips_signature_empty_warning);
        } else {
            notifyListenerWithSignature(getSignature());
        }
    }

    private void notifyListenerWithSignature(String base64String) {
        // With no listener set, the encoded signature is simply discarded.
        if (getListener() != null) {
            getListener().onSignatureSubmitted(base64String);
        }
    }
}
