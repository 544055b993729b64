/*
 * Drives the sign-in screen: it checks the email and password, posts them to a login endpoint, and
 * turns the returned locations into either a direct company activation or a company list to choose
 * from. A chosen company goes through activateCompanyId, which can first ask a reseller for a
 * store id, and then through performSessionSwitch into SessionSwitchTask. That task switches the
 * session to the company, saves the employee and company records and registers a locations sync
 * whose success reports onCompanyActivated. Each screen change goes through setState and
 * invalidateView, which decide what is visible from mState and mInitialState. mCurrentUserJSON
 * carries the employee object from the login response into the later switch step.
 */
package com.velmeren.UI.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.activeandroid.query.Delete;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBPartner;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Extensions.ViewsKt;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.TextWatcher.BaseTextWatcher;
import com.velmeren.Helpers.Update.Migration.MigrationCoordinator;
import com.velmeren.Helpers.Update.Migration.MigrationRules;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Managers.ICSyncManager;
import com.velmeren.Syncronization.Specific.SwitchUserSessionTask;
import com.velmeren.UI.RootPage.Info.InfoWebView.InfoWebViewDialog;
import com.velmeren.UI.Shared.Components.CompanyListFragment;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.LongPressDetector;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UserSession;
import com.velmeren.Webservice.Webservice;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.CryptographyManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;
import com.velmeren.isskit.Webservice.JsonTask;
import com.velmeren.isskit.Webservice.WebTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends ICFragment implements CompanyListFragment.EventListener{
    /**
     * Settings key under which the last email that got a valid login response is kept;
     * setupControls reads it back to prefill the email field.
     */
    public static final String LAST_LOGGED_EMAIL = "LAST_LOGGED_EMAIL";

    /**
     * Screen modes: the login form, a progress indicator while a request runs, or the company
     * picker.
     */
    public enum State {
        DEFAULT,
        WAIT,
        COMPANY_LIST
    }

    public interface EventListener extends ICFragment.EventListener {
        /**
         * Called when current company has been changed *and* synced
         */
        void onCompanyActivated(Integer companyId);
        /**
         * Invoked when the picker is left without switching, either through a cancel button or by
         * choosing the company that is already current.
         */
        void onCompanyListCancel();
        /**
         * Invoked with the picked company's server id before the session switch for it starts.
         */
        void onCompanySelected(Integer companyId);
        void onSignUpButtonPressed();
    }

    /**
     * Created lazily by invalidateView on entering COMPANY_LIST, and removed with its listener
     * cleared on leaving it.
     */
    private CompanyListFragment mCompanyListFragment;

    private AppCompatEditText mEmailEditText;
    private AppCompatEditText mPasswordEditText;
    private NetworkImageView mLogoImageView;
    private TextView mLogoPlaceHolderTextView;
    private TextView mVersionTextView;
    private TextView mTermsAndPrivacyWarningTextView;
    private Button mLoginButton;
    private Button mSignUpButton;
    private Button mExitButton;

    private ViewGroup mFormContainer;
    private ProgressBar mProgressBar;
    private View mCompanyListContainer;
    private Button mCompanyListCancelButton;

    /**
     * The state that a request for DEFAULT resolves to, so a fragment opened as a company switcher
     * returns to its list instead of the login form.
     */
    private State mInitialState = State.DEFAULT;
    private State mState = State.DEFAULT;

    /**
     * Employee object from the latest login response; performSessionSwitch falls back to its id
     * and SessionSwitchTask saves it as the current user.
     */
    private JSONObject mCurrentUserJSON;

    private LongPressDetector mLongPressDetector;

    /**
     * Call this before onCreate, which reads mInitialState to decide whether to add the navigation
     * cancel button; if the view does not exist yet, invalidateView returns at once and
     * onViewCreated applies the state later.
     */
    public void setInitialState(State state) {
        mInitialState = state;
        setState(mInitialState);
    }

    private void setState(State state) {
        // The early exit compares the requested state, not the resolved one, so with initial state
        // COMPANY_LIST and current state COMPANY_LIST, a DEFAULT request still resolves to
        // COMPANY_LIST and redraws the same view.
        if(mState == state) {
            return;
        }

        mState = state == State.DEFAULT ? mInitialState : state;
        invalidateView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NavigationFragment navigationFragment = getNavigationFragment();
        if(navigationFragment != null) {
            // The bar is hidden whenever isNavigationBarVisible is false, with no animation
            // because the fragment is only now being created.
            navigationFragment.setNavigationBarHiddenAnimated(!isNavigationBarVisible(), false);
        }

        // A cancel button on the navigation bar is only needed when the fragment opens as a
        // location switcher inside a visible bar; in that mode invalidateView hides the in-layout
        // cancel button.
        if (mInitialState == State.COMPANY_LIST && isNavigationBarVisible()) {
            FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(
                    getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // DEFAULT resolves to mInitialState here, COMPANY_LIST, so the screen stays on
                    // the list while the listener handles leaving it.
                    setState(State.DEFAULT);
                    if (getListener() != null) {
                        getListener().onCompanyListCancel();
                    }
                }
            });

            getNavigationItem().setTitle(R.string.location_switch_title);
            getNavigationItem().setLeftButton(cancelButton);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVersionTextView = (TextView)view.findViewById(R.id.verTextView);
        mLoginButton = (Button)view.findViewById(R.id.submitButton);
        mSignUpButton = (Button)view.findViewById(R.id.signUpButton);
        mExitButton = (Button)view.findViewById(R.id.exitButton);
        mEmailEditText = (AppCompatEditText)view.findViewById(R.id.emailEditText);
        mPasswordEditText = (AppCompatEditText)view.findViewById(R.id.passwordEditText);
        mLogoImageView = (NetworkImageView)view.findViewById(R.id.logoImageView);
        mLogoPlaceHolderTextView = (TextView)view.findViewById(R.id.logoPlaceHolderTextView);
        mProgressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        mFormContainer = (ViewGroup)view.findViewById(R.id.formContainer);
        mCompanyListContainer = view.findViewById(R.id.companyListContainer);
        mCompanyListCancelButton = (Button)view.findViewById(R.id.companyListCancelButton);
        mTermsAndPrivacyWarningTextView = (TextView)view.findViewById(R.id.termsAndPrivacyWarningTextView);

        mVersionTextView.setText(LocalizationManager.getAppVersion());
        mExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity closes this activity and the ones below it in the same task
                // before the process itself is ended.
                getActivity().finishAffinity();
                System.exit(0);
            }
        });
        view.findViewById(R.id.rootContainer).requestFocus(); //set focus somewhere to avoid stealing focus from input fields
        Spannable spanTxt = getTermAndPrivacySpan();
        mTermsAndPrivacyWarningTextView.setText(spanTxt);
        mTermsAndPrivacyWarningTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // Listeners and the logo are set up before invalidateView so that the first draw already
        // reflects mState.
        setupControls();

        invalidateView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the overlay permission check is repeated each time the user
        // comes back to this screen.
        DeviceManager.checkOverlaysPermission(true);
    }

    @NonNull
    private Spannable getTermAndPrivacySpan() {
        String text = getString(R.string.terms_and_privacy_warning);

        Spannable wordToSpan = Spannable.Factory.getInstance().newSpannable(text);

        ClickableSpan termsOfUseClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                InfoWebViewDialog.Type type = InfoWebViewDialog.Type.TermsOfUse;
                new InfoWebViewDialog().setType(type).show(getChildFragmentManager(), type.name());
            }
        };

        ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                InfoWebViewDialog.Type type = InfoWebViewDialog.Type.PrivacyPolicy;
                new InfoWebViewDialog().setType(type).show(getChildFragmentManager(), type.name());
            }
        };

        // Fixed character ranges of the two links within the warning text
        wordToSpan.setSpan(termsOfUseClickableSpan, 31, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text is built from a localized string resource; if a translation is shorter than 64
        // characters, setSpan throws, and a different wording shifts which words become clickable.
        wordToSpan.setSpan(privacyPolicyClickableSpan, 50, 64, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return wordToSpan;
    }

    @Override
    public LoginFragment.EventListener getListener() {
        // Narrows the base listener to this fragment's EventListener; the cast fails at runtime if
        // the host registered a listener of another type.
        return (LoginFragment.EventListener)super.getListener();
    }

    /**
     * Opened by a five-second long press on the version label; lets the user pick or type the API
     * endpoint, plus a second endpoint that is shown only when the first value has an HTTP scheme.
     */
    private void requestDomainFromUser() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        final AutoCompleteTextView input = new AutoCompleteTextView(getActivity());
        input.setDropDownBackgroundResource(R.drawable.shape_rectangle_shadow);
        input.setInputType(InputType.TYPE_TEXT_VARIATION_URI);

        final TextView officeTitleView = new TextView(getActivity());
        officeTitleView.setText(R.string.backoffice_api_endpoint);

        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 10, 10,0);
        officeTitleView.setLayoutParams(lp);
        // Hidden until the text watcher below sees an HTTP scheme in the main endpoint field.
        officeTitleView.setVisibility(View.GONE);

        final AutoCompleteTextView officeEndpointInput = new AutoCompleteTextView(getActivity());
        officeEndpointInput.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        officeEndpointInput.setVisibility(View.GONE);

        LinearLayout ll = new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(10, 10, 10, 10);
        ll.addView(input);
        ll.addView(officeTitleView);
        ll.addView(officeEndpointInput);

        // Production builds offer only the endpoint currently in use; other builds offer the full
        // list from resources.
        String[] endpointNames = Settings.isProduction() ?
                new String[] { Webservice.getInstance().getEndPointName() } :
                getResources().getStringArray(R.array.endpoint_names);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, endpointNames);
        input.setAdapter(adapter);

        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    input.showDropDown();
                }
            }
        });

        // Touching the field reopens the suggestions even when it already has focus, and returning
        // false lets normal text editing go ahead.
        input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                input.showDropDown();
                return false;
            }
        });

        input.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a plain endpoint name keeps the office fields hidden, while a value with
                // an HTTP scheme reveals them for a separate office endpoint.
                boolean isValid = s != null && Webservice.hasHttpScheme(s.toString());

                int visibility = isValid ? View.VISIBLE : View.GONE;

                officeTitleView.setVisibility(visibility);
                officeEndpointInput.setVisibility(visibility);
            }
        });

        alert.setTitle(R.string.global_api_endpoint);
        alert.setView(ll);

        alert.setPositiveButton(R.string.app_general_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // The endpoint change is posted to run after the click handler returns, and reads
                // both fields at that moment; the third argument is true outside production.
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    public void run() {
                        String endPointName = input.getText().toString();
                        String officeEndPointName = officeEndpointInput.getText().toString();
                        Webservice.getInstance().setEndPointName(endPointName, officeEndPointName, !Settings.isProduction());
                    }
                });
            }
        });

        alert.setNegativeButton(R.string.app_general_cancel, null);
        alert.show();
    }

    /**
     * Derives every visibility from mState and mInitialState. For example, WAIT with initial
     * DEFAULT shows only the progress bar, hides the exit button while keeping its space, and
     * keeps the version label. COMPANY_LIST with initial COMPANY_LIST shows the list without its
     * in-layout cancel button, version or exit.
     */
    private void invalidateView() {
        // setState can run before onCreateView or after the view is destroyed, and the view fields
        // are only valid in between.
        if (getView() == null) {
            return;
        }

        final boolean isCompanyListInitial = mInitialState == State.COMPANY_LIST;
        int formVisibility = (mState == State.DEFAULT) ? View.VISIBLE : View.GONE;
        int progressVisibility = (mState == State.WAIT) ? View.VISIBLE : View.GONE;
        int companyListVisibility = (mState == State.COMPANY_LIST) ? View.VISIBLE : View.GONE;
        int cancelListVisibility = (mState == State.COMPANY_LIST && !isCompanyListInitial) ? View.VISIBLE : View.GONE;
        int exitVisibility = (mState == State.WAIT || isCompanyListInitial) ? View.INVISIBLE : View.VISIBLE;
        int versionVisibility = isCompanyListInitial ? View.GONE : View.VISIBLE;

        mFormContainer.setVisibility(formVisibility);
        mProgressBar.setVisibility(progressVisibility);
        mCompanyListContainer.setVisibility(companyListVisibility);
        mCompanyListCancelButton.setVisibility(cancelListVisibility);
        mExitButton.setVisibility(exitVisibility);
        mVersionTextView.setVisibility(versionVisibility);

        // The sign-up button is hidden in every state by this method, so its click listener is
        // reached only if something else makes it visible.
        mSignUpButton.setVisibility(View.GONE);

        if (mState == State.COMPANY_LIST) {
            if (mCompanyListFragment == null) {
                mCompanyListFragment = new CompanyListFragment();
                mCompanyListFragment.setListener(this);
            }

            // The list fragment is re-committed on each redraw in COMPANY_LIST; replace swaps in
            // the same instance rather than adding a second one.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.companyListFragmentContainer, mCompanyListFragment)
                    .commit();
        } else if (mCompanyListFragment != null) {
            getChildFragmentManager().beginTransaction().remove(mCompanyListFragment).commit();
            mCompanyListFragment.setListener(null);
            mCompanyListFragment = null;
        }

        switch (mState) {
            case WAIT:
                mLogoPlaceHolderTextView.setText(R.string.please_wait);
                break;
            case COMPANY_LIST:
                mLogoPlaceHolderTextView.setText(R.string.please_select_location);
                break;
            default:
                mLogoPlaceHolderTextView.setText(R.string.welcome_please_login);
                break;
        }

        // The navigation cancel button is disabled during WAIT so the user cannot leave while a
        // login or switch request is running.
        Button navigationCancelButton = getNavigationItem().getLeftButton();
        if (navigationCancelButton != null) {
            navigationCancelButton.setEnabled(mState != State.WAIT);
        }
    }

    private void setupControls() {
        String savedEmail = Settings.getString(LAST_LOGGED_EMAIL);
        if (savedEmail != null) {
            mEmailEditText.setText(savedEmail);
        }

        // Enter is consumed on both key down and key up so the field never handles it itself, but
        // login starts only on key up, so one press sends one request.
        mPasswordEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        proceedLogin();
                    }
                    return true;
                }
                return false;
            }
        });

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is started only when a host listener is attached, since later steps report
                // to it.
                if(getListener() != null) {
                    proceedLogin();
                }
            }
        });

        mSignUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getListener() != null) {
                    getListener().onSignUpButtonPressed();
                }
            }
        });

        mCompanyListCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setState(State.DEFAULT);
                if(getListener() != null) {
                    getListener().onCompanyListCancel();
                }
            }
        });

        // Five seconds of continuous touch on the version label opens the endpoint dialog;
        // shouldResetOnScroll(false) keeps the timer running if the finger drifts.
        mLongPressDetector = new LongPressDetector(5000, new LongPressDetector.LongPressListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                requestDomainFromUser();
            }
        });
        mLongPressDetector.shouldResetOnScroll(false);

        mVersionTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mLongPressDetector.onTouchEvent(event);
            }
        });

        setupLogo();
    }

    /**
     * Shows the welcome placeholder when no partner info is stored. White-label partners with a
     * logo URL get that image through the shared Volley loader, and everyone else gets the bundled
     * default logo.
     */
    private void setupLogo() {
        showWelcomePlaceholderInsteadOfLogo(!DBPartner.isInfoAvailable());
        boolean isWhiteLabel = Settings.getBool("PARTNER_IS_WHITE_LABEL_KEY");
        String logoUrl = Settings.getString("PARTNER_LOGO_URL_SETTINGS_KEY");

        if(isWhiteLabel && !TextUtils.isEmpty(logoUrl)) {
            mLogoImageView.setErrorImageResId(R.drawable.warning_icon);
            // Clearing the URL first drops any image request left from an earlier setup before the
            // new one starts.
            mLogoImageView.setImageUrl(null, null);
            ImageLoader imageLoader =  ImageLoadingManager.getImageLoader();
            // The placeholder stays up until the listener receives an actual bitmap, because
            // Volley can call onResponse right away with an empty container before the download
            // finishes.
            showWelcomePlaceholderInsteadOfLogo(true);
            imageLoader.get(logoUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mLogoImageView.setImageResource(R.drawable.warning_icon);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer containter, boolean isImmediate) {
                    if (containter.getBitmap() != null) {
                        showWelcomePlaceholderInsteadOfLogo(false);
                    }
                }
            });
            mLogoImageView.setImageUrl(logoUrl, imageLoader);
        } else {
            mLogoImageView.setDefaultImageResId(R.drawable.franpos_logo);
        }
    }

    private void showWelcomePlaceholderInsteadOfLogo(boolean show) {
        mLogoPlaceHolderTextView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mLogoImageView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }


    /**
     * Empty fields only raise a toast, while a malformed email also shakes and marks the field;
     * only input that passes both checks moves to WAIT and sends the request.
     */
    public void proceedLogin() {
        hideKeyboard();

        String email = mEmailEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();

        if (email.isEmpty() || password.isEmpty()) {
            ICAlertDialog.toastError(R.string.login_empty_credentials);
            return;
        }

        if (!LocalizationManager.validateEmail(email)) {
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.default_shake);
            mEmailEditText.startAnimation(shake);

            mEmailEditText.setError(getString(R.string.email_format_incorrect));
            ICAlertDialog.toastError(R.string.email_format_incorrect);
            return;
        }

        setState(State.WAIT);

        // The password is cleared as soon as the request is built, so after an error the user has
        // to type it again.
        mPasswordEditText.setText("");

        // Any open session is closed before the new login, and the login response then opens a
        // fresh one from its session key.
        if (UserSession.getInstance().isOpened()) {
            UserSession.getInstance().close();
        }

        Map<String, Object> params = new HashMap<>();

        // The password is passed through CryptographyManager.aes256EncryptToBase64 and only that
        // result goes into the request parameters.
        String encriptedPassword = CryptographyManager.aes256EncryptToBase64(password, "AES256_KEY_PLACEHOLDER_32_BYTES!");

        params.put(LoginICRJsonTask.EMAIL_KEY, email);
        params.put(LoginICRJsonTask.PASSWORD_KEY, encriptedPassword);
        params.put(LoginICRJsonTask.VERSION_KEY, "Android " + LocalizationManager.getAppVersion());

        // The delivery app configuration signs in through a different server method; the
        // parameters are the same for both.
        String loginMethodName = Settings.isAppConfig("delivery") ? "delivery/login" : "employee/login";

        JsonTask logInTask = new LoginICRJsonTask(loginMethodName, params);
        logInTask.execute();
    }

    /**
     * The parameters start with the company's server id as StoreId. Non-reseller companies go
     * straight to performSessionSwitch, while resellers may first enter a store id to log in to
     * that merchant.
     */
    private void activateCompanyId(final DBCompany company) {
        ICDevice.setLastLoginTime(DateUtil.timeInMillis());

        final Map<String, Object> params = new HashMap<>();
        params.put(SessionSwitchTask.STORE_ID_KEY, company.serverId);

        if (company.isReseller) {
            // The reseller flag is set before the user decides, and the store login path later
            // sets it again from its own session.
            UserSession.getInstance().setIsResellerLogin(true);

            // Leaves WAIT so the dialog is shown over the normal screen; with initial state
            // COMPANY_LIST this resolves back to the list.
            setState(State.DEFAULT);
            Activity activity = getActivity();
            CustomDialogBuilder builder = new CustomDialogBuilder(activity);

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogLayout = inflater.inflate(R.layout.dialog_login_reseller,
                                     (ViewGroup)activity.findViewById(android.R.id.content), false);

            final TextView messageView = (TextView) dialogLayout.findViewById(R.id.message_text_view);
            final TextInputFormItem shortNumberInputFromItem = (TextInputFormItem) dialogLayout.findViewById(R.id.company_id_number_input);

            messageView.setText(LocalizationManager.getString(R.string.partner_can_enter_store_id));

            ViewsKt.focusAndShowKeyboard(shortNumberInputFromItem);

            builder.setTitle(LocalizationManager.getString(R.string.partner_login));
            builder.setView(dialogLayout);

            builder.setNegativeButton(Integer.valueOf(R.string.reseller_login_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    performSessionSwitch(params);
                }
            });
            builder.setPositiveButton(Integer.valueOf(R.string.reseller_login_to_this_merchant), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A non-numeric store id shows a toast and returns, leaving the parameters as
                    // they were.
                    int storeId;
                    try {
                        storeId = Integer.parseInt(shortNumberInputFromItem.getValueTextView().getText().toString());
                    } catch (NumberFormatException e) {
                        ICAlertDialog.toastError(R.string.could_not_recognize_store_id);
                        return;
                    }

                    // StoreId is overwritten with the typed merchant id and the reseller's own
                    // company id goes in as PartnerId. The request uses the reseller-session
                    // constructor, so its response runs through the same location handling as a
                    // normal login.
                    params.put(SessionSwitchTask.STORE_ID_KEY, storeId);
                    params.put("PartnerId", company.serverId);
                    JsonTask task = new LoginICRJsonTask(true, "store/login", params);
                    setState(State.WAIT);
                    task.execute();
                }
            });

            builder.setNegativeButton(Integer.valueOf(R.string.reseller_login_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    performSessionSwitch(params);
                }
            });
            // Whichever button is pressed, the flow continues with a request that shows WAIT
            // again.
            builder.create().show();
        } else {
            performSessionSwitch(params);
        }
    }

    /**
     * Resolves the employee id from the open session, falling back to the id inside
     * mCurrentUserJSON, and then starts SessionSwitchTask with the given parameters.
     */
    private void performSessionSwitch(Map<String, Object> params) {
        int employeeId = UserSession.getInstance().getCurrentUserId();

        // An id of 0 is treated as no current user in the session. Without the login JSON the
        // method returns quietly and the screen stays in its current state.
        if (employeeId == 0) {
            if (mCurrentUserJSON == null) {
                return;
            }

            try {
                employeeId = mCurrentUserJSON.getInt("id");
            } catch (JSONException e) {
                // If the JSON has no usable id, the error is only logged and the request is sent
                // with employeeId 0.
                LogManager.log(e);
            }
        }

        params.put("employeeId", employeeId);
        JsonTask switchToPartnerTask = new SessionSwitchTask(params);
        setState(State.WAIT);
        switchToPartnerTask.execute();
    }

    /**
     * Called by CompanyListFragment when the user picks a row; hides the keyboard first because
     * the picker may appear right after typing the password.
     */
    @Override
    public void onCompanySelected(DBCompany company) {
        hideKeyboard();

        DBCompany currentCompany = DBCompany.currentCompany();
        if(currentCompany != null && Objects.equals(company.serverId, currentCompany.serverId)) {
            //There is no need to change location to the same, so handle it as cancel
            if (getListener() != null) {
                getListener().onCompanyListCancel();
            }
            return;
        }

        // The host is told about the pick before the switch request starts; onCompanyActivated
        // follows only after the later sync succeeds.
        if (getListener() != null) {
            getListener().onCompanySelected(company.serverId);
        }

        activateCompanyId(company);
    }

    /**
     * Posts the login parameters and, on a valid response, opens the session, stores the employee
     * JSON and replaces all stored companies with the returned locations. mIsResellerSession is
     * copied onto the new session so a merchant login made by a reseller stays marked as one.
     */
    private class LoginICRJsonTask extends AuthenticatedJsonTask {
        static final String EMAIL_KEY = "email";
        static final String PASSWORD_KEY = "password";
        static final String VERSION_KEY = "version";

        private boolean mIsResellerSession;

        LoginICRJsonTask(String methodName, Map<String, Object> params) {
            this(false, methodName, params);
        }

        LoginICRJsonTask(boolean isResellerSession, String methodName, Map<String, Object> params) {
            super(Request.Method.POST, methodName, params);
            mIsResellerSession = isResellerSession;
        }

        @Override
        protected void onReceivedValidJson(JSONObject response) {

            // The email is remembered for any parsable response, even when the data checks below
            // then fail.
            Object emailObj = getParams().get(EMAIL_KEY);
            if (emailObj != null) {
                Settings.putString(LAST_LOGGED_EMAIL, emailObj.toString());
            }

            JSONObject data = (JSONObject) response.opt("data");
            if (data == null) {
                notifyListenerOfError(new Exception("No 'data' node in response"));
                return;
            }

            // A response without a session key keeps whatever session is already open.
            String sessionKey = data.optString("sessionKey", null);
            if (sessionKey != null) {
                UserSession us = UserSession.getInstance();
                if (us.isOpened()) {
                    us.close();
                }
                us.open(sessionKey);
                us.setIsResellerLogin(mIsResellerSession);
            }

            mCurrentUserJSON = data.optJSONObject("employee");
            if (mCurrentUserJSON == null) {
                notifyListenerOfError(new Exception("Failed to process the current used data"));
                return;
            }

            // Any company failure was already reported, so the method just returns without calling
            // the base handler. One location is activated directly, with no list shown; for
            // example, a response with three locations switches to COMPANY_LIST.
            List<? extends SyncableEntity> newCompanies = updateCompaniesFromJSON(data);
            if(newCompanies == null) {
                return;
            } else if(newCompanies.size() == 1) {
                DBCompany company = (DBCompany)newCompanies.get(0);
                activateCompanyId(company);
            } else {
                LoginFragment.this.setState(State.COMPANY_LIST);
            }

            super.onReceivedValidJson(response);
        }

        /**
         * Rejects a missing or empty locations array before the existing company rows are deleted
         * and the table version is reset. The delete runs before the new rows are parsed, so a
         * parse failure leaves the table empty.
         */
        private List<? extends SyncableEntity>  updateCompaniesFromJSON(JSONObject data) {
            JSONArray locations = data.optJSONArray("locations");
            if (locations == null) {
                notifyListenerOfError(new Exception("No locations in response"));
                return null;
            }

            if (locations.length() == 0) {
                notifyListenerOfError(new Exception("Location list is empty"));
                return null;
            }

            new Delete().from(DBCompany.class).execute();
            DBTableVersion.resetVersionForEntity(DBCompany.class);

            List<? extends SyncableEntity> companies = new ArrayList<>();
            try {
                companies = processEntitiesFromArray(DBCompany.class, locations);
            } catch (final Exception ex) {
                notifyListenerOfError(new Exception("Failed to save companies", ex));
                return null;
            }

            return companies;
        }

        @Override
        protected void onError(Exception ex) {
            // Returning to DEFAULT shows the login form again, or the company list when the
            // fragment was opened as a switcher.
            LoginFragment.this.setState(State.DEFAULT);
            ICAlertDialog.toastError(ex.getLocalizedMessage());
        }

        @Override
        protected Exception validateRestrictions() {
            return null;
        }
    }

    /**
     * Switches the session to the chosen company. The company id is read once from the StoreId
     * parameter, which must hold an Integer or the cast fails when the task is built.
     */
    private class SessionSwitchTask extends SwitchUserSessionTask {
        static final String STORE_ID_KEY = "StoreId";

        private final Integer mCompanyId;

        SessionSwitchTask(Map<String, Object> params) {
            super(0);
            mCompanyId = (Integer) params.get(STORE_ID_KEY);
            setParams(params);
        }

        @Override
        protected void onReceivedValidJson(JSONObject response) {
            JSONObject data = (JSONObject) response.opt("data");
            if (data == null) {
                notifyListenerOfError(new Exception("No 'data' node in response"));
                return;
            }

            // The company table is cleared and its version reset both before and after the
            // database switch call, so it is empty whatever that call leaves behind.
            new Delete().from(DBCompany.class).execute();
            DBTableVersion.resetVersionForEntity(DBCompany.class);

            try {
                UserSession.getInstance().setCurrentCompanyIdAndSwitchDatabase(mCompanyId);
            } catch (Exception e) {
                notifyListenerOfError(new Exception("Failed to switch the company: " + e.getMessage()));
                // The error is reported to the task listener and the screen returns to the form or
                // list at once.
                LoginFragment.this.setState(State.DEFAULT);
                return;
            }

            new Delete().from(DBCompany.class).execute();
            DBTableVersion.resetVersionForEntity(DBCompany.class);

            // The employee from the login response is saved and becomes the current user. When no
            // login JSON is held, the user id already in the session is kept.
            if (mCurrentUserJSON != null) {
                try {
                    DBEmployee emp = SyncableEntity.replaceFromJSON(DBEmployee.class, mCurrentUserJSON);
                    UserSession.getInstance().setCurrentUserId(emp.serverId);
                } catch (Exception ex) {
                    notifyListenerOfError(new Exception("Failed to save current user: " + ex.getMessage()));
                    return;
                }
            }

            try {
                // The response data is saved as the current company and a data-change broadcast
                // for DBCompany lets open screens reload it.
                DBCompany.replaceFromJSON(DBCompany.class, data);
                IntentBuilder.dataDidChange(DBCompany.class).broadcast();
            } catch (Exception ex) {
                notifyListenerOfError(new Exception("Failed to save current company: " + ex.getMessage()));
                return;
            }

            ICSyncManager syncManager = new ICSyncManager();
            // Completion is reported only from this callback, after the location list has been
            // fetched, which matches the onCompanyActivated contract. A failed fetch is reported
            // as a task error instead.
            syncManager.addSyncScenario(ICSyncScenario.locationsGetScenario(new Callback<WebTask>() {
                @Override
                public void onSuccess(WebTask result) {
                    if(LoginFragment.this.getListener() != null) {
                        LoginFragment.this.getListener().onCompanyActivated(mCompanyId);
                    }

                    notifyListenerOfFinish();
                }

                @Override
                public void onError(Exception ex) {
                    notifyListenerOfError(new Exception("Failed to get the location list: " + ex.getMessage()));
                }
            }));
        }

        @Override
        protected void onError(Exception ex) {
            LoginFragment.this.setState(State.DEFAULT);

            // The localized message is both logged and checked against the store-moved rule. When
            // MigrationCoordinator accepts the move, it handles the case and no toast is shown.
            String userMessage = ex.getLocalizedMessage();

            LogManager.log(userMessage);

            if(MigrationRules.isStoreMovedMessage(userMessage) && MigrationCoordinator.getInstance().onStoreMoved()) {
                return;
            }

            ICAlertDialog.toastError(userMessage);
        }
    }
}
