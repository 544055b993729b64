/*
 * Builds an AlertDialog from a custom layout, using texts, listeners and an optional embedded view
 * gathered through chained setters. create() inflates the layout, fills the title and message,
 * places the embedded view, and wires up each button. A button is shown only if its text is
 * non-null; otherwise it is hidden. create() also stores the four bottom buttons in fields, so
 * their getters return null until create() has run. show() is create() followed by showing the
 * dialog.
 */
package com.velmeren.UI.Shared.Components;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class CustomDialogBuilder {
    /**
     * Used for the AlertDialog.Builder, the layout inflater and the background drawable lookup in
     * create().
     */
    private final Context mContext;

    /**
     * Defaults to true and is passed unchanged to AlertDialog.Builder.setCancelable in create().
     */
    private boolean mCancelable = true;

    private String mTitle;
    private String mMessage;
    /**
     * When non-null, create() shows this instead of mMessage, whatever order the two setters were
     * called in.
     */
    private Spanned mSpannableMessage;

    /**
     * Each text field switches its button on: create() hides a button whose text is null, and
     * shows it even when its listener is null.
     */
    private String mPositiveButtonText;
    private String mNegativeButtonText;
    private String mNeutralButtonText;
    private String mLeftTopButtonText;
    private String mRightTopButtonText;
    private String mAdaptiveButtonText;

    private View mView;

    private OnDismissListener mDismissListener;
    private OnClickListener mPositiveButtonListener;
    private OnClickListener mNegativeButtonListener;
    private OnClickListener mNeutralButtonListener;
    private OnClickListener mAdaptiveButtonListener;
    private OnClickListener mLeftTopButtonListener;
    private OnClickListener mRightTopButtonListener;

    /**
     * Passed as the `which` argument to listeners of the three extra buttons. They follow
     * DialogInterface's BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2) and BUTTON_NEUTRAL (-3), so the
     * six values do not collide.
     */
    public static final int LEFT_TOP_BUTTON = -4;
    public static final int RIGHT_TOP_BUTTON = -5;
    public static final int ADAPTIVE_BUTTON = -6;

    /**
     * Assigned only inside create(). Each call points it at the button of the newly inflated
     * layout, so the getter reflects the most recent dialog.
     */
    private Button mPositiveButton;

    public Button getPositiveButton() {
        return mPositiveButton;
    }

    private Button mNegativeButton;

    public Button getNegativeButton() {
        return mNegativeButton;
    }

    private Button mNeutralButton;

    public Button getNeutralButton() {
        return mNeutralButton;
    }

    private Button mAdaptiveButton;

    public Button getAdaptiveButton() {
        return mAdaptiveButton;
    }

    public CustomDialogBuilder(Context context) {
        mContext = context;
    }

    // region Builder methods

    public CustomDialogBuilder setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CustomDialogBuilder setTitle(Integer title) {
        // A null id clears the title. Otherwise the string is resolved through LocalizationManager
        // right away, so the stored text is fixed at call time. The other Integer overloads behave
        // the same way.
        mTitle = title == null ? null : LocalizationManager.getString(title);
        return this;
    }

    public CustomDialogBuilder setMessage(String message) {
        mMessage = message;
        return this;
    }

    public CustomDialogBuilder setSpannedMessage(Spanned spanned) {
        mSpannableMessage = spanned;
        return this;
    }

    public CustomDialogBuilder setMessage(Integer message) {
        mMessage = message == null ? null : LocalizationManager.getString(message);
        return this;
    }

    /**
     * The view is added to the input container during create(). It must have no parent at that
     * point, because ViewGroup.addView throws for a child that already has one, so a builder
     * holding a view supports only one create().
     */
    public CustomDialogBuilder setView(View view) {
        mView = view;
        return this;
    }

    public CustomDialogBuilder setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }


    public CustomDialogBuilder setPositiveButton(String text, OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
        return this;
    }

    public CustomDialogBuilder setPositiveButton(Integer text, OnClickListener listener) {
        mPositiveButtonText = text == null ? null : LocalizationManager.getString(text);
        mPositiveButtonListener = listener;
        return this;
    }

    public CustomDialogBuilder setNegativeButton(String text, OnClickListener listener) {
        mNegativeButtonText = text;
        mNegativeButtonListener = listener;
        return this;
    }

    public CustomDialogBuilder setNegativeButton(Integer text, OnClickListener listener) {
        mNegativeButtonText = text == null ? null : LocalizationManager.getString(text);
        mNegativeButtonListener = listener;
        return this;
    }

    public CustomDialogBuilder setNeutralButton(String text, OnClickListener listener) {
        mNeutralButtonText = text;
        mNeutralButtonListener = listener;
        return this;
    }

    public CustomDialogBuilder setNeutralButton(Integer text, OnClickListener listener) {
        mNeutralButtonText = text == null ? null : LocalizationManager.getString(text);
        mNeutralButtonListener = listener;
        return this;
    }

    public CustomDialogBuilder setLeftTopButton(String text, OnClickListener listener) {
        mLeftTopButtonText = text;
        mLeftTopButtonListener = listener;
        return this;
    }

    public CustomDialogBuilder setLeftTopButton(Integer text, OnClickListener listener) {
        mLeftTopButtonText = text == null ? null : LocalizationManager.getString(text);
        mLeftTopButtonListener = listener;
        return this;
    }

    /**
     * Sets the text and listener of the right top button; a null text hides it.
     */
    public CustomDialogBuilder seRightTopButton(String text, OnClickListener listener) {
        mRightTopButtonText = text;
        mRightTopButtonListener = listener;
        return this;
    }

    public CustomDialogBuilder seRightTopButton(Integer text, OnClickListener listener) {
        mRightTopButtonText = text == null ? null : LocalizationManager.getString(text);
        mRightTopButtonListener = listener;
        return this;
    }

    /**
     * Attached to the dialog itself, so it fires on every dismissal, including the dismiss() that
     * follows each closing button click.
     */
    public CustomDialogBuilder setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
        return this;
    }

    /**
     * Unlike the other buttons, a click on this one does not dismiss the dialog; the listener has
     * to close it if needed.
     */
    public CustomDialogBuilder setAdaptiveButton(Integer text, OnClickListener listener) {
        mAdaptiveButtonText = text == null ? null : LocalizationManager.getString(text);
        mAdaptiveButtonListener = listener;
        return this;
    }

    public CustomDialogBuilder setAdaptiveButton(String text, OnClickListener listener) {
        mAdaptiveButtonText = text;
        mAdaptiveButtonListener = listener;
        return this;
    }

    // endregion

    public AlertDialog create() {
        // Each create() uses a fresh builder and a freshly inflated layout, so repeated calls
        // produce independent dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a root; the dialog becomes its parent through builder.setView below.
        @SuppressLint("InflateParams")
        View dialogCustomView = inflater.inflate(R.layout.fragment_custom_dialog_builder, null);

        // The title, message and button lookups are null-checked below, so the layout may leave
        // those views out.
        final TextView titleLabel = dialogCustomView.findViewById(R.id.title);
        final TextView messageLabel = dialogCustomView.findViewById(R.id.message);
        mPositiveButton = dialogCustomView.findViewById(R.id.button1);
        mNegativeButton = dialogCustomView.findViewById(R.id.button2);
        mNeutralButton = dialogCustomView.findViewById(R.id.button3);
        mAdaptiveButton = dialogCustomView.findViewById(R.id.button4);
        final Button leftTopButton = dialogCustomView.findViewById(R.id.left_top_button);
        final Button rightTopButton = dialogCustomView.findViewById(R.id.right_top_button);
        final FrameLayout inputLayout = dialogCustomView.findViewById(R.id.input_view_container);
        final RelativeLayout contentLayout = dialogCustomView.findViewById(R.id.content_layout);

        if (titleLabel != null) {
            titleLabel.setText(mTitle);
        }

        if (messageLabel != null) {
            // If both messages are null, the TextView receives null, which it displays as empty
            // text.
            messageLabel.setText(mSpannableMessage == null ? mMessage : mSpannableMessage);
        }

        if (mView != null) {
            inputLayout.addView(mView);
        }

        builder.setCancelable(mCancelable);
        builder.setView(dialogCustomView);

        final AlertDialog dialog = builder.create();

        // Set on the created dialog rather than the builder, so it also covers the dismiss() calls
        // made by the button handlers.
        dialog.setOnDismissListener(mDismissListener);

        if (mPositiveButton != null && mPositiveButtonText != null) {
            mPositiveButton.setText(mPositiveButtonText);
            // The listener runs before dismiss(), so it still sees the dialog as showing. `which`
            // is BUTTON_POSITIVE, and with no listener the click only dismisses.
            mPositiveButton.setOnClickListener(v -> {
                if (mPositiveButtonListener != null) {
                    mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
            });
        } else if (mPositiveButton != null) {
            // GONE rather than INVISIBLE, so the button takes no space; the margin check below
            // reads this visibility.
            mPositiveButton.setVisibility(View.GONE);
        }

        if (mNegativeButton != null && mNegativeButtonText != null) {
            mNegativeButton.setText(mNegativeButtonText);
            mNegativeButton.setOnClickListener(v -> {
                if (mNegativeButtonListener != null) {
                    mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
            });
        } else if (mNegativeButton != null) {
            mNegativeButton.setVisibility(View.GONE);
        }

        if (mNeutralButton != null && mNeutralButtonText != null) {
            mNeutralButton.setText(mNeutralButtonText);
            mNeutralButton.setOnClickListener(v -> {
                if (mNeutralButtonListener != null) {
                    mNeutralButtonListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                }
                dialog.dismiss();
            });
        } else if (mNeutralButton != null) {
            mNeutralButton.setVisibility(View.GONE);
        }

        if (leftTopButton != null && mLeftTopButtonText != null) {
            leftTopButton.setText(mLeftTopButtonText);
            // Same pattern as the bottom buttons, but reports LEFT_TOP_BUTTON (-4) as `which`.
            leftTopButton.setOnClickListener(v -> {
                if (mLeftTopButtonListener != null) {
                    mLeftTopButtonListener.onClick(dialog, LEFT_TOP_BUTTON);
                }
                dialog.dismiss();
            });
        } else if (leftTopButton != null) {
            leftTopButton.setVisibility(View.GONE);
        }

        if (rightTopButton != null && mRightTopButtonText != null) {
            rightTopButton.setText(mRightTopButtonText);
            rightTopButton.setOnClickListener(v -> {
                if (mRightTopButtonListener != null) {
                    mRightTopButtonListener.onClick(dialog, RIGHT_TOP_BUTTON);
                }
                dialog.dismiss();
            });
        } else if (rightTopButton != null) {
            rightTopButton.setVisibility(View.GONE);
        }

        if (mAdaptiveButton != null && mAdaptiveButtonText != null) {
            mAdaptiveButton.setText(mAdaptiveButtonText);
            // Has no dismiss() call, unlike every other button handler here.
            mAdaptiveButton.setOnClickListener(v -> {
                if (mAdaptiveButtonListener != null) {
                    mAdaptiveButtonListener.onClick(dialog, ADAPTIVE_BUTTON);
                }
            });
        } else if (mAdaptiveButton != null) {
            mAdaptiveButton.setVisibility(View.GONE);
        }

        // Set margin

        final boolean mainButtonsVisible = mPositiveButton != null && mPositiveButton.getVisibility() == View.VISIBLE;
        final boolean secondButtonVisible = mNegativeButton != null && mNegativeButton.getVisibility() == View.VISIBLE;
        final boolean neutralButtonVisible = mNeutralButton != null && mNeutralButton.getVisibility() == View.VISIBLE;
        final boolean adaptiveButtonVisible = mAdaptiveButton != null && mAdaptiveButton.getVisibility() == View.VISIBLE;

        final boolean shouldHaveMargin = mainButtonsVisible || secondButtonVisible || neutralButtonVisible || adaptiveButtonVisible;

        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        // Reserves 82dp below the content when any bottom button is shown. For example, setting
        // only a neutral text gives an 82dp margin, and setting no bottom texts gives 0.
        lp.setMargins(0, 0, 0, shouldHaveMargin ? ViewHelper.dpToPx(82) : 0);
        contentLayout.setLayoutParams(lp);

        final Window window = dialog.getWindow();
        // getWindow() can return null, so the rounded background is applied only when a window
        // exists.
        if(window != null) {
            window.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_rounded_dialog_background));
        }

        return dialog;
    }

    @SuppressWarnings("UnusedReturnValue")
    public AlertDialog show() {
        // Returns the same dialog that create() built, now showing; the button getters refer to
        // its buttons.
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
