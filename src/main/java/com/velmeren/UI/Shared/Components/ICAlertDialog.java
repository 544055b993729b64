/*
 * Shows user feedback on whichever activity ActivityManagerBase reports as current: toasts, alert,
 * confirm and prompt dialogs, error reports for failed web tasks, warnings for low storage or a
 * wrong clock, an email or phone entry dialog, and anchored tooltips. Most public dialog overloads
 * turn resource ids into strings through LocalizationManager and end in showCustomAlert, which
 * builds and shows the dialog with CustomDialogBuilder. The only shared state is the current
 * activity. When there is none, the dialog paths log, fall back to a toast, or return null instead
 * of showing anything. Tooltips get their side and width from resolveTooltipPlacement before the
 * xtooltip builder runs.
 */
package com.velmeren.UI.Shared.Components;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBNotification;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.Diagnostics;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.CriticalOperation.CriticalOperationDialog;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.JsonTask;
import com.velmeren.isskit.Webservice.WebTask;
import com.toastfix.toastcompatwrapper.ToastHandler;

import it.sephiroth.android.library.xtooltip.ClosePolicy;
import it.sephiroth.android.library.xtooltip.Tooltip;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method declared directly in this class is static. Each one reaches the current activity
 * and the application context through the inherited ActivityManagerBase accessors.
 */
public final class ICAlertDialog extends ActivityManagerBase {
    /**
     * Logs either the exception or, when e is null, the fallback text, and then toasts a message.
     * The localized unknown-error text is used when e is null or when its message is null or
     * empty, so a bare exception still produces a readable toast.
     */
    public static void reportException(Exception e) {
        String message = LocalizationManager.getString(R.string.error_unknown);

        if (e == null) {
            LogManager.log(message);
        } else {
            LogManager.log(e);
            if (!TextUtils.isEmpty(e.getMessage())) {
                message = e.getMessage();
            }
        }

        toastError(message);
    }

    public static void toastError(int messageId) {
        toastError(LocalizationManager.getString(messageId));
    }

    public static void toastError(String message) {
        // The message is logged before the activity check, so it reaches the log even when no
        // toast can be shown.
        LogManager.log("Toast error shown: %s", message);

        // With no current activity nothing is shown. The toast itself is built with the
        // application context, not the activity.
        if (getActivity() == null) {
            return;
        }

        ToastHandler.showToast(getApplicationContext(), message, Toast.LENGTH_LONG);
    }

    public static void toastMessage(int messageId) {
        toastMessage(LocalizationManager.getString(messageId));
    }

    public static void toastMessage(String message) {
        toastMessage(message, Gravity.BOTTOM);
    }

    /**
     * Shows a short toast at the given gravity with zero x and y offsets. It is skipped silently
     * when there is no current activity. The one-argument overload passes Gravity.BOTTOM.
     */
    public static void toastMessage(String message, int gravity) {
        if (getActivity() == null) {
            return;
        }
        
        Toast toast = ToastHandler.getToastInstance(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * The single OK button goes into the neutral slot (the third argument of alert) with no
     * listener, so pressing it only closes the dialog.
     */
    public static AlertDialog notify(String title, String message) {
        return alert(title, message, R.string.app_general_ok, null, null, null, null, null);
    }

    public static AlertDialog success(String message) {
        return success(message, R.string.app_general_ok);
    }

    public static AlertDialog success(int message) {
        return success(LocalizationManager.getString(message));
    }

    /**
     * The localized success title is fixed. dismissButtonTitle fills the neutral slot with no
     * listener, as in notify.
     */
    public static AlertDialog success(String message, int dismissButtonTitle) {
        return alert(LocalizationManager.getString(R.string.app_general_success),
                message,
                dismissButtonTitle,
                null,
                null,
                null,
                null,
                null);
    }

    /**
     * Every error overload fills in the localized error title and the dismiss label as needed.
     * They all end in error(String, String, int), which puts the single button in the neutral
     * slot.
     */
    public static AlertDialog error(int message) {
        return error(LocalizationManager.getString(message));
    }

    public static AlertDialog error(int message, int dismissButtonTitle) {
        return error(LocalizationManager.getString(message), dismissButtonTitle);
    }

    public static AlertDialog error(String message) {
        return error(LocalizationManager.getString(R.string.app_general_error), message);
    }

    public static AlertDialog error(String message, int dismissButtonTitle) {
        return error(LocalizationManager.getString(R.string.app_general_error), message, dismissButtonTitle);
    }

    public static AlertDialog error(String title, String message) {
        return error(title, message, R.string.app_general_dismiss);
    }

    public static AlertDialog error(String title, String message, int dismissButtonTitle) {
        return alert(title,
                message,
                dismissButtonTitle,
                null,
                null,
                null,
                null,
                null);
    }

    /**
     * Uses the localized warning title with one OK button in the neutral slot and no listener.
     */
    public static AlertDialog warning(String message) {
        return alert(LocalizationManager.getString(R.string.app_general_warning),
                message,
                R.string.app_general_ok,
                null,
                null,
                null,
                null,
                null);
    }

    public static AlertDialog warning(int message) {
        return warning(LocalizationManager.getString(message));
    }

    /**
     * onDismissButtonClick is attached to the neutral OK button, so it runs when the user closes
     * the warning with that button.
     */
    public static AlertDialog warning(String message, DialogInterface.OnClickListener onDismissButtonClick) {
        return alert(LocalizationManager.getString(R.string.app_general_warning),
                message,
                R.string.app_general_ok,
                null,
                null,
                onDismissButtonClick,
                null,
                null);
    }

    /**
     * Dismiss is the neutral button with no listener, and proceedButtonTitle is the positive one.
     * The confirm overload called here takes an int for that title, so a null proceedButtonTitle
     * fails on unboxing.
     */
    public static AlertDialog warning(int message, Integer proceedButtonTitle, DialogInterface.OnClickListener onProceedButtonClick) {
        return confirm(R.string.app_general_warning,
                message,
                R.string.app_general_dismiss,
                proceedButtonTitle,
                null,
                onProceedButtonClick);
    }

    public static AlertDialog confirm(int title,
                                        Integer message,
                                        int neutralButtonTitle,
                                        int positiveButtonTitle,
                                        DialogInterface.OnClickListener onNeutralButtonClick,
                                        DialogInterface.OnClickListener onPositiveButtonClick) {

        // The title id is always resolved. A null message id leaves the message string null
        // instead of calling getString.
        String titleString = LocalizationManager.getString(title);
        String messageString = message != null ? LocalizationManager.getString(message) : null;

        return confirm(titleString,
                messageString,
                neutralButtonTitle,
                positiveButtonTitle,
                onNeutralButtonClick,
                onPositiveButtonClick);
    }

    public static AlertDialog confirm(String title,
                                      Spanned message,
                                      int neutralButtonTitle,
                                      int positiveButtonTitle,
                                      DialogInterface.OnClickListener onNeutralButtonClick,
                                      DialogInterface.OnClickListener onPositiveButtonClick) {

        // Passing null as the negative title selects the eight-argument Spanned overload, which
        // keeps the message's formatting on its way to showCustomAlert.
        return confirm(title,
                message,
                neutralButtonTitle,
                positiveButtonTitle,
                null,
                onNeutralButtonClick,
                onPositiveButtonClick,
                null);
    }

    public static AlertDialog confirm(String title,
                                        String message,
                                        int neutralButtonTitle,
                                        int positiveButtonTitle,
                                        DialogInterface.OnClickListener onNeutralButtonClick,
                                        DialogInterface.OnClickListener onPositiveButtonClick) {

        return confirm(title,
                message,
                neutralButtonTitle,
                positiveButtonTitle,
                null,
                onNeutralButtonClick,
                onPositiveButtonClick,
                null);
    }

    public static AlertDialog confirm(String title,
                                        String message,
                                        Integer neutralButtonTitle,
                                        Integer positiveButtonTitle,
                                        Integer negativeButtonTitle,
                                        DialogInterface.OnClickListener onNeutralButtonClick,
                                        DialogInterface.OnClickListener onPositiveButtonClick,
                                        DialogInterface.OnClickListener onNegativeButtonClick) {

        // The two eight-argument confirm overloads pass their arguments straight on to the
        // matching alert overloads, in the same order.
        return alert(title, message, neutralButtonTitle, positiveButtonTitle, negativeButtonTitle, onNeutralButtonClick, onPositiveButtonClick, onNegativeButtonClick);
    }

    public static AlertDialog confirm(String title,
                                      Spanned message,
                                      Integer neutralButtonTitle,
                                      Integer positiveButtonTitle,
                                      Integer negativeButtonTitle,
                                      DialogInterface.OnClickListener onNeutralButtonClick,
                                      DialogInterface.OnClickListener onPositiveButtonClick,
                                      DialogInterface.OnClickListener onNegativeButtonClick) {

        return alert(title, message, neutralButtonTitle, positiveButtonTitle, negativeButtonTitle, onNeutralButtonClick, onPositiveButtonClick, onNegativeButtonClick);
    }

    public static AlertDialog prompt(int title, int inputType, final PromptValueEnteredListener onValueEnteredListener) {
        String titleString = LocalizationManager.getString(title);
        return prompt(titleString, inputType, onValueEnteredListener);
    }

    public static AlertDialog prompt(String title, int inputType, final PromptValueEnteredListener onValueEnteredListener) {
        return prompt(title, null, inputType, onValueEnteredListener);
    }

    /**
     * Builds an edit field pre-filled with previousValue (empty text when that is null) and hands
     * it to prompt(String, View, ...). The listener receives the text and the clicked button id.
     * The view-based prompt wires the click handler to the Done button only.
     */
    public static AlertDialog prompt(String title, String previousValue, int inputType, final PromptValueEnteredListener onValueEnteredListener) {
        final Activity activity = getActivity();
        // Returns null without an activity, and previousValue is logged so the lost input stays
        // visible in the log. Callers must handle the null result.
        if (activity == null) {
            LogManager.log("Failed to show prompt: %s", previousValue);
            return null;
        }
        final EditText editText = new EditText(activity);
        editText.setRawInputType(Configuration.KEYBOARD_12KEY);
        editText.setInputType(inputType);
        editText.setText(previousValue == null ? "" : previousValue);
        // Selecting all the text on focus lets the user replace a pre-filled value by typing,
        // without clearing it first.
        editText.setSelectAllOnFocus(true);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The keyboard request is posted to the field's own queue, so it runs after
                    // the focus change has been handled and the field is part of the window.
                    editText.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager manager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                }
            }
        });
        editText.requestFocus();

        return prompt(title, editText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The listener call is posted to a Handler on the clicking thread's looper. It
                // therefore runs after this click callback returns, and the text is read at that
                // later point.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (onValueEnteredListener != null) {
                            onValueEnteredListener.onPromptValueEntered(editText.getText().toString(), which);
                        }
                    }
                });
            }
        });
    }

    /**
     * customView must not be null, since its context is read first. It is wrapped in a vertical
     * layout with the form padding dimension as margins on all four sides. Cancel is the neutral
     * button with no listener and Done is the positive one, so onValueEnteredListener receives
     * only Done clicks.
     */
    public static AlertDialog prompt(String title, View customView, DialogInterface.OnClickListener onValueEnteredListener) {
        Context context = customView.getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final int paddingMargin = (int) context.getResources().getDimension(R.dimen.ic_forms_form_padding);
        layoutParams.setMargins(paddingMargin, paddingMargin, paddingMargin, paddingMargin);
        customView.setLayoutParams(layoutParams);

        linearLayout.addView(customView);

        return showCustomAlert(
                title,
                null,
                null,
                linearLayout,
                LocalizationManager.getString(R.string.app_general_cancel),
                LocalizationManager.getString(R.string.app_general_done),
                null,
                null,
                onValueEnteredListener,
                null);
    }

    public static AlertDialog alert(int title,
                                    Integer message,
                                    Integer neutralButtonTitle,
                                    Integer positiveButtonTitle,
                                    Integer negativeButtonTitle,
                                    DialogInterface.OnClickListener onNeutralButtonClick,
                                    DialogInterface.OnClickListener onPositiveButtonClick,
                                    DialogInterface.OnClickListener onNegativeButtonClick) {

        // Here too a null message id gives a null message string, while the title id is always
        // resolved.
        String titleString = LocalizationManager.getString(title);
        String messageString = message != null ? LocalizationManager.getString(message) : null;

        return alert(titleString,
                messageString,
                neutralButtonTitle,
                positiveButtonTitle,
                negativeButtonTitle,
                onNeutralButtonClick,
                onPositiveButtonClick,
                onNegativeButtonClick);
    }

    /**
     * A shortcut with one positive button and its listener. The neutral and negative slots stay
     * empty.
     */
    public static AlertDialog alert(int title,
                                    Integer message,
                                    Integer positiveButtonTitle,
                                    DialogInterface.OnClickListener onPositiveButtonClick) {

        String titleString = LocalizationManager.getString(title);
        String messageString = message != null ? LocalizationManager.getString(message) : null;

        return alert(titleString,
                messageString,
                null,
                positiveButtonTitle,
                null,
                null,
                onPositiveButtonClick,
                null);
    }

    public static AlertDialog alert(String title,
                                    String message,
                                    Integer neutralButtonTitle,
                                    Integer positiveButtonTitle,
                                    Integer negativeButtonTitle,
                                    DialogInterface.OnClickListener onNeutralButtonClick,
                                    DialogInterface.OnClickListener onPositiveButtonClick,
                                    DialogInterface.OnClickListener onNegativeButtonClick) {
        // The String and Spanned overloads differ only in which message parameter of
        // showCustomAlert they fill. The other message parameter stays null.
        return alert(title, message, null, neutralButtonTitle, positiveButtonTitle, negativeButtonTitle, onNeutralButtonClick, onPositiveButtonClick, onNegativeButtonClick);
    }

    public static AlertDialog alert(String title,
                                    Spanned message,
                                    Integer neutralButtonTitle,
                                    Integer positiveButtonTitle,
                                    Integer negativeButtonTitle,
                                    DialogInterface.OnClickListener onNeutralButtonClick,
                                    DialogInterface.OnClickListener onPositiveButtonClick,
                                    DialogInterface.OnClickListener onNegativeButtonClick) {
        return alert(title, message, null, neutralButtonTitle, positiveButtonTitle, negativeButtonTitle, onNeutralButtonClick, onPositiveButtonClick, onNegativeButtonClick);
    }

    public static AlertDialog alert(String title,
                                    String message,
                                    View customView,
                                    Integer neutralButtonTitle,
                                    Integer positiveButtonTitle,
                                    Integer negativeButtonTitle,
                                    DialogInterface.OnClickListener onNeutralButtonClick,
                                    DialogInterface.OnClickListener onPositiveButtonClick,
                                    DialogInterface.OnClickListener onNegativeButtonClick) {
        // Button title ids are resolved to strings here. A null id stays null and is passed on as
        // a null title.
        return alert(
                title,
                message,
                customView,
                neutralButtonTitle != null ? LocalizationManager.getString(neutralButtonTitle) : null,
                positiveButtonTitle != null ? LocalizationManager.getString(positiveButtonTitle) : null,
                negativeButtonTitle != null ? LocalizationManager.getString(negativeButtonTitle) : null,
                onNeutralButtonClick,
                onPositiveButtonClick,
                onNegativeButtonClick);
    }

    public static AlertDialog alert(String title,
                                    Spanned message,
                                    View customView,
                                    Integer neutralButtonTitle,
                                    Integer positiveButtonTitle,
                                    Integer negativeButtonTitle,
                                    DialogInterface.OnClickListener onNeutralButtonClick,
                                    DialogInterface.OnClickListener onPositiveButtonClick,
                                    DialogInterface.OnClickListener onNegativeButtonClick) {
        return alert(
                title,
                message,
                customView,
                neutralButtonTitle != null ? LocalizationManager.getString(neutralButtonTitle) : null,
                positiveButtonTitle != null ? LocalizationManager.getString(positiveButtonTitle) : null,
                negativeButtonTitle != null ? LocalizationManager.getString(negativeButtonTitle) : null,
                onNeutralButtonClick,
                onPositiveButtonClick,
                onNegativeButtonClick);
    }

    public static AlertDialog alert(String title,
                                    String message,
                                    View customView,
                                    String neutralButtonTitle,
                                    String positiveButtonTitle,
                                    String negativeButtonTitle,
                                    DialogInterface.OnClickListener onNeutralButtonClick,
                                    DialogInterface.OnClickListener onPositiveButtonClick,
                                    DialogInterface.OnClickListener onNegativeButtonClick) {
        // The plain message goes into the message parameter of showCustomAlert and spannedMessage
        // is null.
        return showCustomAlert(title, message, null, customView, neutralButtonTitle, positiveButtonTitle, negativeButtonTitle, onNeutralButtonClick, onPositiveButtonClick, onNegativeButtonClick);
    }

    public static AlertDialog alert(String title,
                                    Spanned message,
                                    View customView,
                                    String neutralButtonTitle,
                                    String positiveButtonTitle,
                                    String negativeButtonTitle,
                                    DialogInterface.OnClickListener onNeutralButtonClick,
                                    DialogInterface.OnClickListener onPositiveButtonClick,
                                    DialogInterface.OnClickListener onNegativeButtonClick) {
        // The Spanned message goes into spannedMessage of showCustomAlert and the plain message
        // parameter is null.
        return showCustomAlert(title, null, message, customView, neutralButtonTitle, positiveButtonTitle, negativeButtonTitle, onNeutralButtonClick, onPositiveButtonClick, onNegativeButtonClick);
    }

    public static AlertDialog alert(String title,
                                    String message,
                                    View customView) {
        // Passes no button titles or listeners. The result carries only the title, the message and
        // the custom view.
        return showCustomAlert(title, message, null, customView, null, null, null, null, null, null);
    }

    /**
     * The overloads above set at most one of message and spannedMessage. The log line shows the
     * plain message, or the title when that message is empty, which is the case for every Spanned
     * call.
     */
    private static AlertDialog showCustomAlert(
            String title,
            String message,
            Spanned spannedMessage,
            View customView,
            String neutralButtonTitle,
            String positiveButtonTitle,
            String negativeButtonTitle,
            DialogInterface.OnClickListener onNeutralButtonClick,
            DialogInterface.OnClickListener onPositiveButtonClick,
            DialogInterface.OnClickListener onNegativeButtonClick) {

        LogManager.log("Alert dialog is shown: %s", TextUtils.isEmpty(message) ? title : message);

        Activity activity = getActivity();
        // Without an activity the alert becomes a long error toast. With title "Error" and message
        // "Disk full" the toast reads "Error:" and then "Disk full" on the next line. With an
        // empty title only the message is used.
        if (activity == null) {
            toastError(!TextUtils.isEmpty(title) ? String.format("%s:\n%s", title, message) : message);
            return null;
        }

        CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(activity)
                .setTitle(title)
                .setMessage(message)
                .setSpannedMessage(spannedMessage)
                .setView(customView)
                .setCancelable(false)
                .setPositiveButton(positiveButtonTitle, onPositiveButtonClick)
                .setNegativeButton(negativeButtonTitle, onNegativeButtonClick)
                .setNeutralButton(neutralButtonTitle, onNeutralButtonClick);

        // The dialog is already showing when it is returned, so callers attach dismiss listeners
        // or change cancel flags on a visible dialog.
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        return alertDialog;
    }

    /**
     * Shows the builder's dialog first and only then looks up its title and message views. Those
     * views are created when the dialog is shown, so looking them up earlier finds nothing. A null
     * builder gives null.
     */
    private static AlertDialog showAlert(AlertDialog.Builder dialogBuilder) {
        if (dialogBuilder == null) return null;

        AlertDialog alertDialog = dialogBuilder.show();
        // The framework title view has no public id constant, so it is looked up by its resource
        // name.
        TextView titleTextView = alertDialog.findViewById(alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
        boolean needBigFont = Settings.isAppConfig("kitchenDisplay");

        if (titleTextView != null && titleTextView.getText() != null) {
            String lowerCaseTitleText = titleTextView.getText().toString().toLowerCase();
            String lowerCaseErrorTitleText = LocalizationManager.getString(R.string.app_general_error).toLowerCase();
            String lowerCaseWarningTitleText = LocalizationManager.getString(R.string.app_general_warning).toLowerCase();
            String lowerCaseValidationString = LocalizationManager.getString(R.string.app_general_validation_failed).toLowerCase();
            String lowerCaseActionRequiredString = LocalizationManager.getString(R.string.app_general_action_required).toLowerCase();
            // The match is a case-insensitive substring test against the localized strings. If the
            // error string were "Error", a title such as "Sync error" would count as an error.
            boolean isError = lowerCaseTitleText.contains(lowerCaseErrorTitleText) || lowerCaseTitleText.contains(lowerCaseValidationString);
            boolean isWarning = lowerCaseTitleText.contains(lowerCaseWarningTitleText) || lowerCaseTitleText.contains(lowerCaseActionRequiredString);

            // Large message text needs both the kitchenDisplay app config and an error or warning
            // title. When the title view is missing, only the config decides.
            needBigFont &= isError || isWarning;

            if (isError) {
                titleTextView.setTextColor(Color.RED);
            }
            // This runs after the error check, so a title that matches both gets the theme
            // attention color instead of red.
            if (isWarning) {
                titleTextView.setTextColor(ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_secondary_attention_color));
            }
        }

        TextView messageTextView = alertDialog.findViewById(android.R.id.message);
        if (messageTextView != null) {
            if (needBigFont) {
                // With one argument setTextSize uses scaled pixels, so this is 25sp.
                messageTextView.setTextSize(25);
            }
            messageTextView.setFocusable(true);
            messageTextView.setFocusableInTouchMode(true);
            messageTextView.requestFocus();
        }

        Window window = alertDialog.getWindow();
        // The device bars call is applied to this dialog's own window decor view, not to the
        // activity's.
        if (window != null) ICDevice.showDeviceBars(window.getDecorView());

        return alertDialog;
    }

    private static AlertDialog.Builder getAlertBuilder(String title,
                                                       String message,
                                                       View customView,
                                                       Integer neutralButtonTitle,
                                                       Integer positiveButtonTitle,
                                                       Integer negativeButtonTitle,
                                                       DialogInterface.OnClickListener onNeutralButtonClick,
                                                       DialogInterface.OnClickListener onPositiveButtonClick,
                                                       DialogInterface.OnClickListener onNegativeButtonClick) {
        return getAlertBuilder(
                title,
                message,
                customView,
                neutralButtonTitle != null ? LocalizationManager.getString(neutralButtonTitle) : null,
                positiveButtonTitle != null ? LocalizationManager.getString(positiveButtonTitle) : null,
                negativeButtonTitle != null ? LocalizationManager.getString(negativeButtonTitle) : null,
                onNeutralButtonClick,
                onPositiveButtonClick,
                onNegativeButtonClick);
    }

    private static AlertDialog.Builder getAlertBuilder(String title,
                                                       String message,
                                                       View customView,
                                                       String neutralButtonTitle,
                                                       String positiveButtonTitle,
                                                       String negativeButtonTitle,
                                                       DialogInterface.OnClickListener onNeutralButtonClick,
                                                       DialogInterface.OnClickListener onPositiveButtonClick,
                                                       DialogInterface.OnClickListener onNegativeButtonClick) {

        LogManager.log("Alert dialog is shown: %s", TextUtils.isEmpty(message) ? title : message);

        Activity activity = ICAlertDialog.getActivity();
        if (activity == null) {
            toastError(!TextUtils.isEmpty(title) ? String.format("%s:\n%s", title, message) : message);
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setCancelable(false);
        if (message != null)
            builder = builder.setMessage(message);

        if (customView != null)
            builder = builder.setView(customView);

        if (neutralButtonTitle != null)
            builder = builder.setNeutralButton(neutralButtonTitle, onNeutralButtonClick);
        if (positiveButtonTitle != null)
            builder = builder.setPositiveButton(positiveButtonTitle, onPositiveButtonClick);
        if (negativeButtonTitle != null)
            builder = builder.setNegativeButton(negativeButtonTitle, onNegativeButtonClick);
        return builder;
    }

    public static void showSaveFormWarning(Runnable try_again_action) {
        // Attached to the OK button. It only closes the dialog and does not run the action.
        final DialogInterface.OnClickListener cancelAction = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        // Attached to the proceed-anyway button. It runs the supplied action first and then closes
        // the dialog.
        final DialogInterface.OnClickListener dismissAction = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (try_again_action != null) {
                    try_again_action.run();
                }
                dialog.dismiss();
            }
        };


        // The arguments fill the slots as follows: no custom view, no neutral button, OK as the
        // positive button, and proceed-anyway as the negative button. The negative button and its
        // listener are both dropped when try_again_action is null, leaving OK alone.
        alert(LocalizationManager.getString(R.string.app_general_error),
                LocalizationManager.getString(R.string.save_form_dialog_message),
                null,
                null,
                R.string.app_general_ok,
                try_again_action != null ? R.string.proceed_action_anyway : null,
                null,
                cancelAction,
                try_again_action != null ? dismissAction : null);
    }

    public static AlertDialog showSendErrorDialog(String title,
                                                  WebTask failedTask,
                                                  Exception error) {
        // This variant shows a single button: the dismiss label fills the retry (positive) slot
        // with no listener. Skip and stop are left out because their titles are null.
        return showSendErrorDialog(
                error,
                failedTask,
                title,
                null,
                R.string.app_general_dismiss,
                null,
                null,
                null,
                null);
    }

    public static AlertDialog showSendErrorDialog(String title, WebTask failedTask) {
        // failedTask must not be null here, because its stored error is read before anything is
        // shown.
        return showSendErrorDialog(title, failedTask, failedTask.getError());
    }

    public static AlertDialog showSyncErrorDialog(Exception error,
                                                  WebTask failedTask,
                                                  DialogInterface.OnClickListener onSkipButtonClick,
                                                  DialogInterface.OnClickListener onRetryButtonClick,
                                                  DialogInterface.OnClickListener onStopButtonClick) {
        // A null title selects the default sync-error title, which includes the app version. The
        // button titles are skip, retry and stop-sync, each paired with its listener.
        return showSendErrorDialog(
                error,
                failedTask,
                null,
                R.string.app_general_skip,
                R.string.app_general_retry,
                R.string.root_stop_sync,
                onSkipButtonClick,
                onRetryButtonClick,
                onStopButtonClick);
    }

    /**
     * Builds the error dialog from the dialog_sync_error layout, with a short message line and a
     * full diagnostic text. The buttons and the send-error action are added according to the
     * arguments. Without an activity it only reports the exception as a toast and returns null.
     */
    public static AlertDialog showSendErrorDialog(
            Exception error,
            WebTask failedTask,
            String title,
            Integer skipButtonTitle,
            Integer retryButtonTitle,
            Integer stopButtonTitle,
            DialogInterface.OnClickListener onSkipButtonClick,
            DialogInterface.OnClickListener onRetryButtonClick,
            DialogInterface.OnClickListener onStopButtonClick) {

        Activity activity = getActivity();
        if (activity == null) {
            reportException(error);
            return null;
        }
        final CustomDialogBuilder builder = new CustomDialogBuilder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View errorView = inflater.inflate(R.layout.dialog_sync_error, (ViewGroup) activity
                .findViewById(android.R.id.content), false);
        TextView shortMessageTextView = errorView.findViewById(R.id.short_message_text_view);
        TextView fullMessageTextView = errorView.findViewById(R.id.full_message_text_view);
        // %S upper-cases its argument, so any letters in the app version appear upper-cased in the
        // default title.
        builder.setTitle(title != null ? title :
                String.format("%s (%S)", LocalizationManager.getString(R.string.root_sync_error), LocalizationManager.getAppVersion()));

        String stackTrace = "N/A";
        String formattedParams = "N/A";
        String logs;
        String formattedResponse = "";
        String shortMessage;

        // The stack trace is printed into a string buffer. When error is null nothing is printed
        // and the buffer stays empty.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        if (error != null) {
            error.printStackTrace(pw);
        }
        stackTrace = sw.toString();

        if (failedTask != null && failedTask.getParams() != null) {
            try {
                // Params that parse as a JSON object are pretty-printed with an indent of 4. Any
                // parse failure falls back to their toString form.
                JSONObject json = new JSONObject(failedTask.getParams());
                formattedParams = json.toString(4);
            } catch (Exception ex) {
                formattedParams = failedTask.getParams().toString();
            }
        }

        if (failedTask != null) {
            logs = getLogs(failedTask);
        } else {
            logs = "N/A";
        }

        // Only a JsonTask contributes a response body. Other task types leave the response part of
        // the report empty.
        boolean isJsonTask = failedTask instanceof JsonTask;
        if (isJsonTask) {
            formattedResponse = ((JsonTask)failedTask).getResponseJsonString();
        }

        if (error == null) {
            shortMessage = LocalizationManager.getString(R.string.error_unknown);
        } else {
            // The short message uses the localized message of the exception, or the unknown-error
            // text when error is null.
            shortMessage = error.getLocalizedMessage();
        }

        // The full report is both shown in the dialog and sent by the send-error button. It
        // includes the short message, the app version, the company and user ids and session key
        // from UserSession, the task method and resource, the params, the response, the logs and
        // the stack trace.
        final String fullMessage = String.format("Error: %s\nVersion: %s\nCID: %s\nEmployee ID: %s\nUrl: %s %s\nParams: %s\nResponse: %s\nLogs: %s\nStack trace: %s\nSession key: %s",
                shortMessage,
                LocalizationManager.getAppVersion(),
                UserSession.getInstance().getCurrentCompanyId(),
                UserSession.getInstance().getCurrentUserId(),
                failedTask != null ? failedTask.getMethodName() : "N/A",
                failedTask != null ? failedTask.getResource() : "N/A",
                formattedParams,
                formattedResponse,
                logs,
                stackTrace,
                UserSession.getInstance().getSessionKey());

        shortMessageTextView.setText(shortMessage);
        fullMessageTextView.setText(fullMessage);

        builder.setView(errorView);

        // The skip button needs a title, a listener, a task, and the task's allowToSkip consent.
        // Retry needs only a title, and stop needs a title and a listener.
        if (skipButtonTitle != null && onSkipButtonClick != null && failedTask != null && failedTask.allowToSkip()) {
            builder.setNeutralButton(skipButtonTitle, onSkipButtonClick);
        }

        if (retryButtonTitle != null) {
            builder.setPositiveButton(retryButtonTitle, onRetryButtonClick);
        }

        if (stopButtonTitle != null && onStopButtonClick != null) {
            builder.setNegativeButton(stopButtonTitle, onStopButtonClick);
        }

        // The send-error button is always added. It sends the full report through Diagnostics with
        // a listener that reacts only to completion or error.
        builder.setAdaptiveButton(Integer.valueOf(R.string.send_error), (dialog, which) -> {
            Diagnostics.sendErrorReport(fullMessage, new CriticalOperationDialog.CriticalOperation.Listener() {
                @Override
                public void onStart(CriticalOperationDialog.CriticalOperation operation) {
                }

                @Override
                public void onProgressChanged(CriticalOperationDialog.CriticalOperation operation, int newProgressPercentage) {
                }

                @Override
                public void onComplete(CriticalOperationDialog.CriticalOperation operation) {
                    // Both completion and error close the progress dialog, so it does not stay
                    // open whatever the outcome.
                    ICProgressDialog.dismiss();
                    toastMessage(LocalizationManager.getString(R.string.sending_report_successful));
                    // Hiding the button after a successful send stops the same report from being
                    // sent again from this dialog. On error it stays visible, so the user can try
                    // again.
                    Button button = builder.getAdaptiveButton();
                    if (button != null) button.setVisibility(View.GONE);
                }

                @Override
                public void onError(WebTask task, Exception error) {
                    ICProgressDialog.dismiss();
                }
            });
        });

        AlertDialog dialog = builder.create();
        // The dialog also ignores touches outside its window, so it closes only through its
        // buttons or a direct dismiss.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        return dialog;
    }

    /**
     * Reads the "logs" entry from a JsonTask response. Tasks of other types, and responses without
     * that key, get a fixed explanatory sentence instead.
     */
    private static String getLogs(WebTask failedTask) {
        String logs;

        if (failedTask instanceof JsonTask) {
            JsonTask jsonTask = (JsonTask) failedTask;
            JSONObject responseJson = jsonTask.getResponse();

            if (responseJson != null && responseJson.has("logs")) {
                try {
                    // optJSONArray gives null when "logs" holds something other than an array.
                    // That null is returned and appears as "null" in the formatted report.
                    JSONArray logsArray = responseJson.optJSONArray("logs");
                    if (logsArray != null) {
                        logs = logsArray.toString(4); // Pretty print the logs
                    } else {
                        logs = null;
                    }
                } catch (JSONException e) {
                    logs = "Error extracting logs: " + e.getLocalizedMessage();
                }
            } else {
                logs = "No logs available in response.";
            }
        } else {
            logs = "Logs extraction not supported for this task.";
        }
        return logs;
    }

    public static void showFranposNotification(DBNotification franposNotification) {
        Activity activity = getActivity();

        if (activity == null) {
            // Without an activity only the notification message is toasted. The subject and date
            // are dropped.
            toastError(franposNotification.message);
            return;
        }

        final CustomDialogBuilder builder = new CustomDialogBuilder(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against the content view supplies layout params from that parent, while false
        // keeps the view detached so the dialog can host it.
        View notificationView = inflater.inflate(R.layout.dialog_franpos_notification, (ViewGroup) activity.findViewById(android.R.id.content), false);
        TextView dateTextView = (TextView) notificationView.findViewById(R.id.start_date_text_view);
        TextView subjectTextView = (TextView) notificationView.findViewById(R.id.subject_text_view);
        TextView messageTextView = (TextView) notificationView.findViewById(R.id.message_text_view);

        // The scrolling movement method lets a long message scroll inside its own text view.
        messageTextView.setMovementMethod(new ScrollingMovementMethod());

        builder.setTitle(String.format(LocalizationManager.getString(R.string.franpos_notifications)));
        dateTextView.setText(franposNotification.getFormattedStartDate());

        // The subject and message go through the double HTML decoding of setHtmlTextView, so
        // entity-escaped markup in them is rendered.
        setHtmlTextView(subjectTextView, franposNotification.subject);
        setHtmlTextView(messageTextView, franposNotification.message);

        builder.setView(notificationView);

        // The OK button has no listener, and the result of create is not returned to the caller.
        builder.setPositiveButton(Integer.valueOf(R.string.app_general_ok), null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void setHtmlTextView(TextView textView, String html) {
        // A null view or null html leaves the view's current text untouched.
        if (textView == null) return;
        if (html == null) return;

        // Html.fromHtml runs twice. The first pass yields plain characters, decoding entities and
        // dropping real tags; the second renders what is left as HTML. So "&lt;b&gt;Hi&lt;/b&gt;"
        // becomes "<b>Hi</b>" and then a bold "Hi", while an unescaped "<b>Hi</b>" ends up as a
        // plain "Hi".
        html = Html.fromHtml(html).toString();

        textView.setText(Html.fromHtml(html));
    }

    public static AlertDialog showLowStorageWarning(DialogInterface.OnDismissListener onDismiss) {
        // Returns null before showing anything when there is no activity. Past this check, alert
        // returns a shown dialog, which the code below uses without a null test.
        if (getActivity() == null) {
            return null;
        }

        // The progress dialog opens together with the warning. Only the cleanup callbacks below
        // close it.
        ICProgressDialog.show(R.string.processing, R.string.performance_optimization);
        DialogInterface.OnClickListener onPositiveButtonClick = (dialog, which) -> {
            toastMessage(R.string.db_maintenance_is_performing_in_the_background);
            // The cleanup runs on a background thread so the UI thread stays free. A toast tells
            // the user that maintenance continues in the background.
            ThreadsHelper.runOnBackground(() -> {
                LogManager.log("Low Storage dialog DB maintenance > cleanUpOldData started");

                DBManager.cleanUpOldData(new Callback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        LogManager.log("Low Storage dialog DB maintenance > cleanUpOldData finished");
                        // Success and error both close the progress dialog, and that close is sent
                        // back to the UI thread.
                        ThreadsHelper.runOnUiThread(ICProgressDialog::dismiss);
                    }

                    @Override
                    public void onError(Exception e) {
                        LogManager.log("App StartUp DB maintenance > cleanUpOldData error: %s", (e == null ? "Exception is not defined" : e.getMessage()));
                        ThreadsHelper.runOnUiThread(ICProgressDialog::dismiss);
                    }
                });
            });
        };

        AlertDialog dialog = alert(LocalizationManager.getString(R.string.device_out_of_space),
                LocalizationManager.getString(R.string.device_out_of_space_message),
                null,
                R.string.device_run_db_maintenance,
                null,
                null,
                onPositiveButtonClick,
                null);

        // The dialog is made non-cancelable and ignores outside touches, so the maintenance button
        // is the only way to close it. The caller's dismiss listener is attached after the dialog
        // is shown.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(onDismiss);

        return dialog;
    }

    public static AlertDialog showWrongTimeWarning(Date localDeviceDate, Date backOfficeDate, DialogInterface.OnDismissListener onDismiss) {
        if (getActivity() == null) {
            return null;
        }

        DialogInterface.OnClickListener onPositiveButtonClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The click does nothing at all when the activity is gone. Otherwise it closes the
                // dialog before trying to change the clock.
                if (ActivityManagerBase.getActivity() == null) return;
                if (dialog != null) dialog.dismiss();

                // Below Android 11 (API level R) the code first tries to set the clock directly.
                // From R on it goes straight to the system date and time settings.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    setSystemTime(backOfficeDate);
                } else {
                    redirectToDateTimeSettings();
                }
            }

            private void setSystemTime(Date backOfficeDate) {
                Activity activity = ActivityManagerBase.getActivity();
                if (activity == null) return;

                AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                // When no alarm service is returned, the click changes nothing. A
                // SecurityException from setTime sends the user to the system settings instead.
                if (manager != null) {
                    try {
                        manager.setTime(backOfficeDate.getTime());
                    } catch (SecurityException ex) {
                        redirectToDateTimeSettings();
                    }
                }
            }

            private void redirectToDateTimeSettings() {
                LocalizationManager.showSystemTimeSettings();
            }
        };

        // The message shows both dates formatted by LocalizationManager. When the ICDevice
        // terminal check is true, the button reads OK and has no listener, so it only closes the
        // dialog.
        AlertDialog dialog = alert(LocalizationManager.getString(R.string.wrong_time_warning_title),
                LocalizationManager.getString(R.string.wrong_time_warning_message_back_office, LocalizationManager.getFormattedDate(localDeviceDate), LocalizationManager.getFormattedDate(backOfficeDate)),
                null,
                ICDevice.isAdyenPosTerminal() ? R.string.app_general_ok : R.string.update_time_now,
                null,
                null,
                ICDevice.isAdyenPosTerminal() ? null : onPositiveButtonClick,
                null);

        // The caller's dismiss listener is attached after the dialog is shown. The dialog returned
        // by alert is not null here, because the activity check above passed.
        dialog.setOnDismissListener(onDismiss);

        return dialog;
    }

    public static Tooltip showTooltip(View view, String message) {
        return showTooltip(view, message, R.style.ICToolTipStyle);
    }

    /**
     * Side of the anchor and maximum width chosen for a tooltip.
     */
    private static final class TooltipPlacement {
        final Tooltip.Gravity gravity;
        final int maxWidth;
        TooltipPlacement(Tooltip.Gravity gravity, int maxWidth) {
            this.gravity = gravity;
            this.maxWidth = maxWidth;
        }
    }

    /**
     * A side counts as wide enough for a tooltip when it has at least a quarter of the display
     * width.
     */
    private static final float MIN_FITTING_WIDTH_RATIO = 0.25f;
    /**
     * A side counts as tall enough above or below the anchor when it has at least 12% of the
     * display height.
     */
    private static final float MIN_FITTING_HEIGHT_RATIO = 0.12f;
    /**
     * A tooltip is never given a max width above 60% of the display width.
     */
    private static final float MAX_WIDTH_RATIO = 0.6f;

    /**
     * Tries below, right, left and above the anchor in that order, taking the first side with
     * enough room in the visible display frame; if none fits, picks the side with the most room.
     */
    private static TooltipPlacement resolveTooltipPlacement(View view) {
        // The thresholds come from the full display metrics. The free space is measured against
        // the window's visible frame, which can be smaller, for example when system bars take part
        // of the screen.
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        Rect visibleFrame = new Rect();
        view.getWindowVisibleDisplayFrame(visibleFrame);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int anchorCenterX = location[0] + view.getWidth() / 2;
        int anchorTop = location[1];
        int anchorBottom = anchorTop + view.getHeight();

        // Horizontal space is measured from the anchor's center, not its edges. If the center lies
        // outside the visible frame, a space value can be negative.
        int spaceLeft = anchorCenterX - visibleFrame.left;
        int spaceRight = visibleFrame.right - anchorCenterX;
        int spaceBelow = visibleFrame.bottom - anchorBottom;
        int spaceAbove = anchorTop - visibleFrame.top;

        int minFittingWidth = (int) (screenWidth * MIN_FITTING_WIDTH_RATIO);
        int minFittingHeight = (int) (screenHeight * MIN_FITTING_HEIGHT_RATIO);
        int maxTooltipWidth = (int) (screenWidth * MAX_WIDTH_RATIO);
        // A tooltip placed below or above is centered on the anchor, so its usable width is twice
        // the smaller side. With 540 px on the left and 180 px on the right this gives 360 px.
        int symmetricWidth = 2 * Math.min(spaceLeft, spaceRight);

        // On a 1080x1920 display with a full-screen frame, the minimum width is 270, the minimum
        // height 230 and the cap 648. An anchor centered at x=900 with top 1700 and bottom 1800
        // has 120 px below, 180 px on the right and 900 px on the left. Below and right fail, left
        // passes, and the result is LEFT with width min(648, 900) = 648.
        if (spaceBelow >= minFittingHeight && symmetricWidth >= minFittingWidth) {
            return new TooltipPlacement(Tooltip.Gravity.BOTTOM, Math.min(maxTooltipWidth, symmetricWidth));
        }
        if (spaceRight >= minFittingWidth) {
            return new TooltipPlacement(Tooltip.Gravity.RIGHT, Math.min(maxTooltipWidth, spaceRight));
        }
        if (spaceLeft >= minFittingWidth) {
            return new TooltipPlacement(Tooltip.Gravity.LEFT, Math.min(maxTooltipWidth, spaceLeft));
        }
        if (spaceAbove >= minFittingHeight && symmetricWidth >= minFittingWidth) {
            return new TooltipPlacement(Tooltip.Gravity.TOP, Math.min(maxTooltipWidth, symmetricWidth));
        }

        // When no side meets the minimums, the wider horizontal side wins, with ties going to the
        // right. Its width is still capped at 60% of the display width.
        if (spaceRight >= spaceLeft) {
            return new TooltipPlacement(Tooltip.Gravity.RIGHT, Math.min(maxTooltipWidth, Math.max(spaceLeft, spaceRight)));
        }
        return new TooltipPlacement(Tooltip.Gravity.LEFT, Math.min(maxTooltipWidth, Math.max(spaceLeft, spaceRight)));
    }

    /**
     * message must not be null, because its line breaks are rewritten before the builder sees it.
     * The placement is computed once, before building, and its side is passed again to show.
     */
    public static Tooltip showTooltip(View view, String message, int styleId) {
        TooltipPlacement placement = resolveTooltipPlacement(view);

        // The tooltip follows the anchor, closes on any touch and consumes that touch, shows an
        // arrow, has no overlay, and uses 6000 for the show duration and 300 for the fade.
        Tooltip tooltip = new Tooltip.Builder(view.getContext())
                .anchor(view, 0, 0, true)
                .text(message.replace("\n", "<br/>")) // xToolTip will render new lines with HTML formatting
                .styleId(styleId)
                .maxWidth(placement.maxWidth)
                .arrow(true)
                .closePolicy(ClosePolicy.Companion.getTOUCH_ANYWHERE_CONSUME())
                .showDuration(6000)
                .fadeDuration(300)
                .overlay(false)
                .create();

        tooltip.show(view, placement.gravity, true);
        return tooltip;
    }

    /**
     * Opens a dialog to confirm the customer's email or cell phone on the order. order must not be
     * null. The callback receives a value only when OK is pressed. Cancel closes the dialog
     * without calling it.
     */
    public static void requestEmailOrPhone(Context context, DBOrder order, boolean isEmail, Callback<String> callback) {
        String previousInput = null;
        boolean isValidCustomer = false;
        boolean hasEmail = false;
        boolean hasCellPhone = false;
        DBCustomer customer = order.getCustomer();
        // If the customer is not valid, the field starts empty, nothing counts as stored, and the
        // field stays editable.
        if (DBCustomer.isValidCustomer(customer)) {
            isValidCustomer = true;
            if (!TextUtils.isEmpty(customer.email)) {
                hasEmail = true;
            }
            if (!TextUtils.isEmpty(customer.cellPhone)) {
                hasCellPhone = true;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final EditText input = new EditText(context);
        final boolean isInputPrivate = !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);
        // The field is locked only for users without VIEW_CUSTOMER, and only when the customer
        // already has the requested value. Without a stored value, such a user can still type one.
        final boolean isInputReadonly =
                isInputPrivate
                && ((isEmail && hasEmail)
                || (!isEmail && hasCellPhone));
        if (isValidCustomer) {
            previousInput = isEmail ? customer.email : customer.cellPhone;
            // The field shows the value returned by getEmail or getCellPhone with the privacy
            // flag. previousInput keeps the stored value as it is, and that is what a read-only
            // field reports on OK.
            final String allowedInput = isEmail ? customer.getEmail(isInputPrivate) : customer.getCellPhone(isInputPrivate);
            input.setText(allowedInput);
        }
        // The email input type is set first. For phone entry it is then replaced by a 12-key phone
        // type, set as both the raw and the regular input type.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setGravity(Gravity.CENTER);
        if (!isEmail) {
            final int inputTypeNumber = Configuration.KEYBOARD_12KEY | InputType.TYPE_CLASS_PHONE;
            input.setRawInputType(inputTypeNumber);
            input.setInputType(inputTypeNumber);
        }
        if (isInputReadonly) {
            input.setEnabled(false);
        }
        builder.setTitle(isEmail ? R.string.confirm_email : R.string.confirm_phone_number);
        builder.setView(input);
        final String finalInput = previousInput;
        builder.setPositiveButton(R.string.app_general_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A read-only field returns the stored value instead of the displayed text. An
                // editable field returns whatever the user typed.
                String inputValue = isInputReadonly ? finalInput : input.getText().toString();
                callback.onSuccess(inputValue);
            }
        });
        builder.setNegativeButton(R.string.app_general_cancel, null);
        // showAlert shows the dialog and styles its title and message like the other alerts.
        // Moving the cursor afterwards places it at the end of the prefilled text.
        showAlert(builder);
        input.setSelection(input.getText().length());
    }

    /**
     * Paints the text of the positive, negative and neutral buttons red on a transparent
     * background. Input that is not an AlertDialog is ignored, and so are buttons that do not
     * exist yet. Call it once the dialog is shown, because buttons are created then.
     */
    public static void styleDialogButtons(DialogInterface dialog) {
        if (!(dialog instanceof AlertDialog)) return;

        AlertDialog alertDialog = (AlertDialog) dialog;
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button neutralButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        styleDialogButton(positiveButton);
        styleDialogButton(negativeButton);
        styleDialogButton(neutralButton);
    }

    private static void styleDialogButton(Button button) {
        if (button != null) {
            button.setTextColor(Color.RED);
            button.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public interface PromptValueEnteredListener {
        /**
         * value is the text of the field when the button was clicked, and which is the id of the
         * clicked dialog button.
         */
        public void onPromptValueEntered(String value, int which);
    }
}
