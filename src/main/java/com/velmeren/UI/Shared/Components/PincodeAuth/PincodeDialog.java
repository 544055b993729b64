package com.velmeren.UI.Shared.Components.PincodeAuth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.databinding.FragmentPincodeDialogBinding;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.CryptographyManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.ICJsonTask;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * PIN sign-in popup around a PincodeFragment: the lock screen, manager overrides of a permission
 * and an employee proving who they are. Each entered PIN is matched locally
 * (DBEmployee.findEmployeeByPin) and handed to the response callback, or else to the listener.
 */
public class PincodeDialog extends PopupFragment implements PincodeFragment.EventListener {
    public static final String TAG = "PIN_CODE_DIALOG_TAG";
    /**
     * Key of the stored PINs; DBEmployee.findEmployeeByPin encrypts with the same one.
     */
    private static final String PINCODE_KEY = "YOUR_AES_256_KEY";
    /**
     * Key of the login password, as the login screen sends it.
     */
    private static final String PASSWORD_KEY = "AES256_KEY_PLACEHOLDER_32_BYTES!";
    /**
     * Permission to unlock the locked register with the current user's password.
     */
    private static final int UNLOCK_WITH_PASSWORD_PERMISSION = 1117;

    public interface EventListener {
        void onPincodeEntered(PincodeDialog dialog, String pincode, DBEmployee employee);
        void onLogOut();
    }

    /**
     * Gets every entered PIN, with a null employee when it matches nobody, and the closing of the
     * dialog with its close button.
     */
    public static abstract class PincodeDialogResponseCallback {
        public void onPincodeEntered(String pincode, DBEmployee employee) {

        }

        public void onDialogClosed() {

        }
    }

    private static WeakReference<FragmentActivity> sWeakActivity;

    private final PincodeFragment mPincodeFragment = new PincodeFragment();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FragmentPincodeDialogBinding mBinding;
    private String mTitle;
    private boolean mLogoutButtonVisible;
    private boolean mBruteForceProtectionEnabled = true;
    private Integer mPlace;
    private EventListener mListener;
    private PincodeDialogResponseCallback mResponseCallback;
    private Runnable mPasswordAction;

    /**
     * Remembers the activity whose fragment manager shows dialogs opened without one.
     */
    public static void setup(FragmentActivity activity) {
        sWeakActivity = new WeakReference<>(activity);
    }

    private static FragmentManager getDefaultFragmentManager() {
        FragmentActivity activity = sWeakActivity != null ? sWeakActivity.get() : null;
        return activity != null ? activity.getSupportFragmentManager() : ActivityManagerBase.getFragmentManager();
    }

    // region Static flows

    public static void runActionWithPermission(DBEmployee employee, int permission, int titleResId,
                                               Callback<DBEmployee> callback, FragmentManager fragmentManager) {
        runActionWithPermission(employee, permission, titleResId, null, callback, fragmentManager);
    }

    /**
     * Runs the callback for the employee when they hold the permission. Otherwise, with PIN codes
     * on, a PIN of an employee who holds it is asked for; with them off the action is refused.
     * A null employee always needs the PIN.
     */
    public static void runActionWithPermission(DBEmployee employee, int permission, int titleResId, Integer deniedMessageResId,
                                               Callback<DBEmployee> callback, FragmentManager fragmentManager) {
        if (employee != null && employee.hasPermission(permission)) {
            callback.onSuccess(employee);
            return;
        }

        DBCompany company = DBCompany.currentCompany();
        if (company != null && !company.enablePinCode) {
            String message = getDeniedMessage(deniedMessageResId);
            ICAlertDialog.error(message);
            callback.onError(new Exception(message));
            return;
        }

        requestPermission(permission, titleResId, deniedMessageResId, callback, fragmentManager);
    }

    /**
     * Asks for the PIN of an employee holding the permission. A PIN of someone without it shows the
     * denial and the dialog stays; closing the dialog reports the denial as an error.
     */
    public static void requestPermission(int permission, int titleResId, Integer deniedMessageResId,
                                         Callback<DBEmployee> callback, FragmentManager fragmentManager) {
        final String deniedMessage = getDeniedMessage(deniedMessageResId);
        final PincodeDialog dialog = new PincodeDialog();
        dialog.show(fragmentManager, LocalizationManager.getString(titleResId), permission, new PincodeDialogResponseCallback() {
            @Override
            public void onPincodeEntered(String pincode, DBEmployee employee) {
                if (employee == null) {
                    dialog.resetPincode();
                    return;
                }
                if (!employee.hasPermission(permission)) {
                    dialog.resetPincode();
                    ICAlertDialog.error(deniedMessage);
                    return;
                }
                dialog.setPincodeDialogResponseCallback(null);
                dialog.dismiss();
                callback.onSuccess(employee);
            }

            @Override
            public void onDialogClosed() {
                callback.onError(new Exception(deniedMessage));
            }
        });
    }

    public static void authorizeAsEmployee(DBEmployee employee, int titleResId, Runnable onSuccess) {
        authorizeAsEmployee(employee, titleResId, onSuccess, null, null);
    }

    /**
     * The employee proves who they are: with PIN codes on and a PIN set, by their own PIN, else by
     * their password, checked by the back office. A PIN of another employee runs onFailure when
     * given (else the dialog waits for the right one); closing runs onCancel.
     */
    public static void authorizeAsEmployee(final DBEmployee employee, int titleResId, final Runnable onSuccess,
                                           final Runnable onFailure, final Runnable onCancel) {
        if (employee == null) {
            runIfSet(onCancel);
            return;
        }

        DBCompany company = DBCompany.currentCompany();
        if (company == null || !company.enablePinCode || TextUtils.isEmpty(employee.pinCode)) {
            authorizeWithPassword(employee, LocalizationManager.getString(titleResId), onSuccess, onCancel);
            return;
        }

        final PincodeDialog dialog = new PincodeDialog();
        dialog.show(getDefaultFragmentManager(), LocalizationManager.getString(titleResId), null, new PincodeDialogResponseCallback() {
            @Override
            public void onPincodeEntered(String pincode, DBEmployee enteredEmployee) {
                boolean isSameEmployee = enteredEmployee != null && Objects.equals(enteredEmployee.serverId, employee.serverId);
                if (!isSameEmployee && (enteredEmployee == null || onFailure == null)) {
                    dialog.resetPincode();
                    return;
                }
                dialog.setPincodeDialogResponseCallback(null);
                dialog.dismiss();
                runIfSet(isSameEmployee ? onSuccess : onFailure);
            }

            @Override
            public void onDialogClosed() {
                runIfSet(onCancel);
            }
        });
    }

    private static void authorizeWithPassword(final DBEmployee employee, String title, final Runnable onSuccess, final Runnable onCancel) {
        ICAlertDialog.prompt(title, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, (value, which) -> {
            if (TextUtils.isEmpty(value)) {
                runIfSet(onCancel);
                return;
            }
            verifyPassword(employee, value, new Callback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    runIfSet(onSuccess);
                }

                @Override
                public void onError(Exception exception) {
                    ICAlertDialog.error(exception.getMessage());
                    runIfSet(onCancel);
                }
            });
        });
    }

    /**
     * Checks the password by logging the employee in (employee/login); a refused login is the
     * error.
     */
    private static void verifyPassword(DBEmployee employee, String password, final Callback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", employee.email);
        params.put("password", CryptographyManager.aes256EncryptToBase64(password, PASSWORD_KEY));
        params.put("version", "Android " + LocalizationManager.getAppVersion());

        ICJsonTask task = new ICJsonTask(Request.Method.POST, "employee/login", params) {
            @Override
            protected void onReceivedValidJson(JSONObject response) {
                super.onReceivedValidJson(response);
                callback.onSuccess(null);
            }

            @Override
            protected void onError(Exception error) {
                super.onError(error);
                callback.onError(error);
            }
        };
        task.execute();
    }

    private static String getDeniedMessage(Integer deniedMessageResId) {
        return LocalizationManager.getString(deniedMessageResId != null ? deniedMessageResId : R.string.user_has_no_permissions);
    }

    private static void runIfSet(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    // endregion

    public void setTitle(String title) {
        mTitle = title;
        mPincodeFragment.setTitle(title);
    }

    public void setLogoutButtonVisible(boolean visible) {
        mLogoutButtonVisible = visible;
        invalidateView();
    }

    public void setBruteForceProtectionEnabled(boolean enabled) {
        mBruteForceProtectionEnabled = enabled;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public void setPincodeDialogResponseCallback(PincodeDialogResponseCallback callback) {
        mResponseCallback = callback;
    }

    /**
     * Shows the lock screen. passwordAction, when given, is what the password button runs.
     */
    public void show(FragmentManager fragmentManager, Runnable passwordAction) {
        mPasswordAction = passwordAction;
        showWithTag(fragmentManager);
    }

    public void show(String title, Integer place, PincodeDialogResponseCallback callback) {
        show(getDefaultFragmentManager(), title, place, callback);
    }

    /**
     * @param place keeps the failed attempts of this kind of request apart from the others (null
     *              for the lock screen and plain sign-ins)
     */
    public void show(FragmentManager fragmentManager, String title, Integer place, PincodeDialogResponseCallback callback) {
        setTitle(title);
        mPlace = place;
        mResponseCallback = callback;
        showWithTag(fragmentManager);
    }

    private void showWithTag(FragmentManager fragmentManager) {
        if (fragmentManager == null || fragmentManager.isDestroyed() || fragmentManager.isStateSaved()) {
            return;
        }
        show(fragmentManager, TAG);
    }

    /**
     * Lets the current user unlock with their password; onUnlocked runs once it is accepted.
     */
    public void showUnlockDialog(Runnable onUnlocked) {
        authorizeWithPassword(DBEmployee.getCurrentUser(), LocalizationManager.getString(R.string.authorize_with_password), onUnlocked, null);
    }

    public void resetPincode() {
        if (mPincodeFragment.getView() != null) {
            mPincodeFragment.resetPincode();
        }
    }

    /**
     * The form in which a PIN is stored in DBEmployee.pinCode.
     */
    public String encryptPincode(String pincode) {
        String encrypted = CryptographyManager.aes256EncryptToBase64(pincode, PINCODE_KEY);
        return encrypted == null ? null : encrypted.replace("\n", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentPincodeDialogBinding.inflate(inflater, container, false);

        mPincodeFragment.setTitle(mTitle);
        mPincodeFragment.setListener(this);
        getChildFragmentManager().beginTransaction().replace(R.id.container, mPincodeFragment).commit();

        mBinding.closeButton.setOnClickListener(v -> dismiss());
        mBinding.logOutButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLogOut();
            }
        });
        mBinding.passwordButton.setText(R.string.authorize_with_password);
        mBinding.passwordButton.setOnClickListener(v -> runIfSet(mPasswordAction));
        mBinding.fingerprintButtonContainer.setVisibility(View.GONE);
        mBinding.syncStatusContainer.setVisibility(View.GONE);

        Date lastLogin = ICDevice.getLastLoginDate();
        mBinding.lastLoginTextView.setText(lastLogin == null ? "" :
                DateFormat.getMediumDateFormat(getActivity()).format(lastLogin) + " " + DateFormat.getTimeFormat(getActivity()).format(lastLogin));

        invalidateView();
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        invalidateLockout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);
        mBinding = null;
    }

    private void invalidateView() {
        if (mBinding == null) {
            return;
        }
        mBinding.logoutButtonContainer.setVisibility(mLogoutButtonVisible ? View.VISIBLE : View.GONE);
        mBinding.closeButtonContainer.setVisibility(mLogoutButtonVisible ? View.GONE : View.VISIBLE);
        mBinding.lastLoginTextView.setVisibility(mLogoutButtonVisible ? View.VISIBLE : View.GONE);
        boolean canUsePassword = mPasswordAction != null && DBEmployee.hasPermissionForCurrentUser(UNLOCK_WITH_PASSWORD_PERMISSION);
        mBinding.passwordButton.setVisibility(canUsePassword ? View.VISIBLE : View.GONE);
    }

    /**
     * While failed attempts lock the PIN pad, it is hidden and the remaining time counts down.
     */
    private void invalidateLockout() {
        if (mBinding == null) {
            return;
        }
        long remainingMs = mBruteForceProtectionEnabled ? PincodeAttemptManager.getRemainingLockoutTimeMs(mPlace) : 0;
        boolean isLocked = remainingMs > 0;
        mBinding.container.setVisibility(isLocked ? View.INVISIBLE : View.VISIBLE);
        mBinding.lockoutContainer.setVisibility(isLocked ? View.VISIBLE : View.GONE);
        mHandler.removeCallbacksAndMessages(null);
        if (isLocked) {
            mBinding.lockoutMessageTextView.setText(LocalizationManager.getString(R.string.account_locked) + " "
                    + DateUtils.formatElapsedTime((remainingMs + 999) / 1000));
            mHandler.postDelayed(this::invalidateLockout, 1000);
        }
    }

    @Override
    public void onPincodeEntered(PincodeFragment sender, String pincode, DBEmployee selectedEmployee) {
        deliverPincode(pincode, selectedEmployee);
    }

    @Override
    public void onPincodeFailed(PincodeFragment sender, String pincode) {
        if (mBruteForceProtectionEnabled) {
            PincodeAttemptManager.recordFailedAttempt(mPlace);
            invalidateLockout();
        }
        deliverPincode(pincode, null);
    }

    private void deliverPincode(String pincode, DBEmployee employee) {
        if (mResponseCallback != null) {
            mResponseCallback.onPincodeEntered(pincode, employee);
        } else if (mListener != null) {
            mListener.onPincodeEntered(this, pincode, employee);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mResponseCallback != null) {
            PincodeDialogResponseCallback callback = mResponseCallback;
            mResponseCallback = null;
            callback.onDialogClosed();
        }
    }
}
