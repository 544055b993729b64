/*
 * Checks the remaining balance of a gift card, either through the default payment terminal or
 * through a web request, and shows the result. The route depends on the company's gift card
 * provider and on the source picked in the source list: with no custom payment method selected and
 * a terminal-based provider the terminal is used, otherwise the entered code is sent through
 * GiftCardOperationTask. Input arrives from the code field, the numpad and the key input handler,
 * and mInputBuffer keeps them in step. A check moves the state to Wait and then to Result or an
 * error, and invalidateView redraws the controls from that state and from the current selection.
 */
package com.velmeren.UI.Modules.Register.Subpages.GiftCard;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomPaymentMethod;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.TextWatcher.BaseTextWatcher;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.GiftCardOperationTask;
import com.velmeren.UI.Modules.Register.Payments.BaseProcessingPaymentFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCardBalanceFragment extends BaseProcessingPaymentFragment {
    /**
     * Balance shown in Result state; the terminal path stores it divided by 100, while the web
     * path stores it as received.
     */
    protected double mGiftCardRemainingAmount;

    private KeyInputReadyFrameLayout mCodeEntryContainer;
    private Button mTerminalButton;

    private GiftCardSourceAdapter mGiftCardSourceAdapter;
    protected RecyclerView mGiftCardSourceRecyclerView;

    private GiftCardOperationTask mGiftCardTask;
    /**
     * Text typed into the code field; numpad digits are appended to it instead of replacing it.
     */
    private String mInputBuffer = "";
    private BaseTextWatcher mCodeTextWatcher;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gift_card_balance;
    }

    @Override
    protected int getHintForCodeField() {
        // The terminal prompt is shown only when the terminal route applies, meaning the provider
        // is terminal-based and no custom source is selected.
        return isTerminalBased() && getSelectedCustomPaymentMethodId() == null
                ? R.string.gift_card_terminal_prompt
                : R.string.gift_card_code_prompt;
    }

    @Override
    protected String getIconForCodeField() {
        return "ic_card_giftcard";
    }

    @Override
    protected void updateControlsVisibility() {
    }

    @Override
    protected void onTipsReceived(double tips) {
        // Whatever amount arrives, zero is passed on, so no tip is ever recorded on this screen.
        super.onTipsReceived(0);
    }

    @Override
    protected void clearCodeEditTextFocus() {
        // No need to clear focus here...
    }

    @Override
    protected void setState(State state) {
        // After the base state change, the terminal and card info buttons follow isInputAllowed;
        // invalidateView later sets them again from the Wait state.
        super.setState(state);

        if (mTerminalButton != null) {
            mTerminalButton.setEnabled(isInputAllowed());
        }
        if (mGiftCardInfoButton != null) {
            mGiftCardInfoButton.setEnabled(isInputAllowed());
        }


    }

    /**
     * Returns null when the list was never set up, for example when no gift-card-based custom
     * methods exist, or when nothing is active; null means the company's own provider is used.
     */
    private Integer getSelectedCustomPaymentMethodId() {
        Integer customPaymentMethodId = null;
        if (mGiftCardSourceRecyclerView != null && mGiftCardSourceAdapter != null) {
            GiftCardSource selected = mGiftCardSourceAdapter.getSelectedItem();
            if (selected != null) {
                customPaymentMethodId = selected.getCustomPaymentMethodId();
            }
        }
        return customPaymentMethodId;
    }

    @Override
    public void processPayment() {
        // The buffer is cleared first, so text typed while a request runs starts fresh.
        mInputBuffer = "";
        String code = getPureCode();
        Integer selectedPaymentMethodId = getSelectedCustomPaymentMethodId();

        // Terminal only for a terminal-based provider with no custom source; every other case,
        // including a custom source under a terminal provider, goes to the web with the code and,
        // if set, the method id.
        if (selectedPaymentMethodId == null && isTerminalBased()) {
            processViaTerminal();
        } else {
            Map<String,Object> params = new HashMap<>();
            params.put("code", code);

            if (selectedPaymentMethodId != null) {
                params.put("customPaymentMethodId", selectedPaymentMethodId);
            }
            processViaWeb(params);
        }
    }

    @Override
    public boolean validate() {
        // The terminal route needs no typed code, so it is always valid; every other route needs a
        // non-empty code.
        return (isTerminalBased() && getSelectedCustomPaymentMethodId() == null) || !TextUtils.isEmpty(getPureCode());
    }

    public double getGiftCardRemainingAmount() {
        return mGiftCardRemainingAmount;
    }

    public void setGiftCardRemainingAmount(double giftCardRemainingAmount) {
        mGiftCardRemainingAmount = giftCardRemainingAmount;
    }

    @Override
    public KeyInputReadyFrameLayout getKeyInputHandler() {
        // In terminal mode there is no key input target, so callers such as focusKeyInputHandler
        // must handle null.
        if (isTerminalBased() && getSelectedCustomPaymentMethodId() == null) {
            return null;
        }

        return mCodeEntryContainer;
    }

    @Override
    protected void performAdditionalSetup(View view) {
        super.performAdditionalSetup(view);

        setState(State.Default);
    }

    @Override
    protected void invalidateView() {
        if (mCodeEditText == null) {
            return;
        }

        State state = getState();
        State paidState = State.Default;
        boolean isInWaitState = getState() == State.Wait;
        boolean isInResultState = getState() == State.Result;

        mProgressBar.setVisibility(isInWaitState ? View.VISIBLE : View.GONE);
        mActionButton.setText(LocalizationManager.getString(
                isInWaitState ? R.string.processing_ellipsis : R.string.gift_card_check_balance));

        mAvailableBalanceTitle.setVisibility(isInResultState ? View.VISIBLE : View.INVISIBLE);
        mAvailableBalanceValue.setVisibility(isInResultState ? View.VISIBLE : View.INVISIBLE);
        double balance = getGiftCardRemainingAmount();
        mAvailableBalanceValue.setText(Money.formatCurrency(balance));

        if (mGiftCardSourceRecyclerView != null) {
            // Checks the database on every redraw; the source list is hidden when no
            // gift-card-based custom method exists.
            boolean hasGiftCardSources = !DBCustomPaymentMethod.getAllBasedOnGiftCard().isEmpty();
            mGiftCardSourceRecyclerView.setVisibility(hasGiftCardSources ? View.VISIBLE : View.GONE);
            mGiftCardSourceRecyclerView.setEnabled(!isInWaitState);
        }

        boolean hasCustomPaymentSelected = getSelectedCustomPaymentMethodId() != null;

        if (mTerminalButton != null) {
            mTerminalButton.setEnabled(!isInWaitState);
            // Visible only with no custom source, a provider that is not terminal-based,
            // isWorldGiftCardProvider true and GIFT_CARD_SUPPORT_KEY on, which defaults to false.
            mTerminalButton.setVisibility(!hasCustomPaymentSelected
                    && !isTerminalBased()
                    && DBCompany.isWorldGiftCardProvider()
                    && Settings.getBool("GIFT_CARD_SUPPORT_KEY", false) ? View.VISIBLE : View.GONE);
        }

        if (mGiftCardInfoButton != null) {
            mGiftCardInfoButton.setEnabled(!isInWaitState);
            mGiftCardInfoButton.setVisibility(!hasCustomPaymentSelected
                    && !isTerminalBased()
                    && DBCompany.isWorldGiftCardProvider() ? View.VISIBLE : View.GONE);
        }

        mActionButton.setEnabled(!isInWaitState);
        mNumpadContainer.setEnabled(!isInWaitState);
        mNumpadContainer.setAlpha(isInWaitState ? 0.4f : 1.0f);
        // A custom source takes its code as text only, so the numpad is hidden for it.
        mNumpadContainer.setVisibility(hasCustomPaymentSelected ? View.GONE : View.VISIBLE);

        if (mNumpadFragment != null) {
            mNumpadFragment.setEnabled(!isInWaitState);
        }

        // With TYPE_NULL the field takes no typed input, which fits the terminal route where the
        // card is read by the device.
        mCodeEditText.setInputType(hasCustomPaymentSelected || !isTerminalBased()
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                : InputType.TYPE_NULL
        );

        mCodeEditText.setHint(isInResultState ? R.string.empty : getHintForCodeField());
        mCodeEditText.setImeActionLabel(LocalizationManager.getString(R.string.close_keyboard), EditorInfo.IME_ACTION_DONE);
        mCodeEditText.setShowClearIconWhenNotInFocus(false);
        mCodeEditText.setClearIconDrawable(null);
        mCodeEditText.setEnabled(true);
        // invalidateView runs on every state change, so the old watcher is removed first;
        // otherwise each redraw would add one more listener.
        if (mCodeTextWatcher != null) {
            mCodeEditText.removeTextChangedListener(mCodeTextWatcher);
        }
        mCodeEditText.addTextChangedListener(mCodeTextWatcher = new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The numpad buffer is cleared as the field changes, so numpad digits entered next
                // are appended once to this text and earlier ones are not repeated.
                mInputBuffer = s.toString();
                if (mNumpadFragment != null) {
                    mNumpadFragment.setValueStringBuffer("");
                }
            }
        });
    }

    @Override
    public void onNumpadValueChanged(NumpadFragment numpadFragment, Number newValue) {
        if (mNumpadFragment != null && mNumpadFragment == numpadFragment) {
            // Example: typed "12" plus numpad buffer "34" gives "1234", which is sent to both the
            // code field and the key input handler.
            String newBuffer = mInputBuffer + numpadFragment.getValueStringBuffer();
            onCodeValueChanged(newBuffer);
            resetKeyInputHandlerBuffer(newBuffer);
        }
    }


    public static class GiftCardSource {
        private final Integer customPaymentMethodId;
        private final String name;
        private boolean isActive;

        /**
         * A null method id stands for the company's integrated gift card processing, which routes
         * the check to the terminal or the plain web request.
         */
        public GiftCardSource() {
            this(null, LocalizationManager.getString(R.string.app_general_gift_card));
        }

        public GiftCardSource(Integer customPaymentMethodId, String name) {
            this.customPaymentMethodId = customPaymentMethodId;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public Integer getCustomPaymentMethodId() {
            return customPaymentMethodId;
        }

        public int getIconResId() {
            // Custom payment methods get the wallet glyph, and the integrated entry gets the gift
            // card glyph.
            return getCustomPaymentMethodId() != null
                    ? com.velmeren.isskit.R.string.ic_account_balance_wallet
                    : com.velmeren.isskit.R.string.ic_card_giftcard;
        }

        public boolean isActive() {
            return isActive;
        }

        public void setActive(boolean active) {
            isActive = active;
        }
    }


    public class GiftCardSourceAdapter extends RecyclerView.Adapter<GiftCardSourceAdapter.ViewHolder> {

        private final List<GiftCardSource> list;

        public GiftCardSourceAdapter(List<GiftCardSource> list) {
            this.list = list;
        }

        /**
         * Returns the first active item; the click handler keeps at most one item active.
         */
        public GiftCardSource getSelectedItem() {
            for (GiftCardSource item : list) {
                if (item.isActive()) {
                    return item;
                }
            }
            return null;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout rootView;
            TextView textView;
            MaterialGlyphView iconView;

            public ViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView.findViewById(R.id.backgroundView);
                this.textView = itemView.findViewById(R.id.textView);
                this.iconView = itemView.findViewById(R.id.iconView);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ActivityManagerBase.getApplicationContext()).inflate(
                    R.layout.item_gift_card_source,
                    parent,
                    false
            );

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            GiftCardSource item = list.get(position);
            holder.textView.setText(item.getName());
            holder.iconView.setIcon(item.getIconResId());
            holder.rootView.setSelected(item.isActive());
            // Compares by identity, so exactly the clicked source becomes active; the screen is
            // then reset and every row is rebound to update its selection.
            holder.rootView.setOnClickListener(v -> {
                for (GiftCardSource source : list) {
                    source.setActive(source == item);
                }
                onGiftCardSourceChanged();
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    private void setupGiftCardSourceView() {
        if (mGiftCardSourceRecyclerView == null) {
            return;
        }
        // When there are no gift-card-based methods, no adapter is created and the screen acts as
        // if no custom source were selected.
        List<DBCustomPaymentMethod> giftCardCustomPaymentMethods = DBCustomPaymentMethod.getAllBasedOnGiftCard();
        if (giftCardCustomPaymentMethods.isEmpty()) {
            return;
        }
        List<GiftCardSource> options = new ArrayList<>();
        DBCompany currentCompany = DBCompany.currentCompany();

        // The integrated entry is listed first and only when the company has integrated gift card
        // processing on.
        if (currentCompany != null && currentCompany.isIntegratedGiftCardProcessingEnabled()) {
            options.add(new GiftCardSource());
        }

        options.addAll(ListHelper.map(giftCardCustomPaymentMethods,item -> new GiftCardSource(item.serverId, item.name)));
        // The list has at least one element because of the empty check above, so the first entry,
        // integrated or the first custom method, starts selected.
        options.get(0).setActive(true);

        mGiftCardSourceAdapter = new GiftCardSourceAdapter(options);
        mGiftCardSourceRecyclerView.setAdapter(mGiftCardSourceAdapter);
        // Focus on the list is passed to the key input handler, so keyboard or scanner input keeps
        // reaching the code entry.
        mGiftCardSourceRecyclerView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                focusKeyInputHandler();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            mCodeEntryContainer = view.findViewById(R.id.codeEntryContainer);
            mGiftCardSourceRecyclerView = view.findViewById(R.id.recyclerView);
            mTerminalButton = view.findViewById(R.id.terminalButton);
            mGiftCardInfoButton = view.findViewById(R.id.giftCardInfoButton);

            mTerminalButton.setOnClickListener(v -> processViaTerminal());
            mGiftCardInfoButton.setOnClickListener(v -> readGiftCardInfo());
        }

        // If the view is null, the recycler field is also null, so this returns at once.
        setupGiftCardSourceView();

        return view;
    }

    private void focusKeyInputHandler() {
        KeyInputReadyFrameLayout keyInputReadyFrameLayout = getKeyInputHandler();
        if (keyInputReadyFrameLayout == null) {
            return;
        }
        keyInputReadyFrameLayout.requestFocus();
    }

    /**
     * The redraw comes before the reset so that the input type and numpad match the new source
     * before the entry is cleared.
     */
    private void onGiftCardSourceChanged() {
        hideKeyboard();
        invalidateView();
        resetToInitialState();
    }

    protected void resetToInitialState() {
        // Does nothing before the view exists or while hidden, so resets sent by the container at
        // those times are ignored.
        if (getView() == null || !isVisible()) {
            return;
        }

        mCodeEditText.setText("");
        mInputBuffer = "";
        mGiftCardRemainingAmount = 0d;
        // Any running web task or terminal transaction is stopped before the screen returns to
        // Default.
        requestToCancelPayment();

        KeyInputReadyFrameLayout keyInputHandler = getKeyInputHandler();
        if (keyInputHandler != null) {
            keyInputHandler.clearBuffer();
            keyInputHandler.requestFocus();
        }

        if (mNumpadFragment != null) {
            mNumpadFragment.setValueStringBuffer("");
        }

        setLastError(null);
        setState(State.Default);
    }

    private boolean isTerminalBased() {
        DBCompany currentCompany = DBCompany.currentCompany();
        if (currentCompany != null) {
            DBCompany.GiftCardProvider giftCardProvider = currentCompany.getGiftCardProvider();
            // With no current company the terminal route is never chosen.
            return giftCardProvider.isTerminalBased();
        }
        return false;
    }

    @Override
    public void requestToCancelPayment() {
        // The reference is cleared so that a later cancel does not stop the same task again.
        if (mGiftCardTask != null) {
            mGiftCardTask.stop();
            mGiftCardTask = null;
        }

        PaymentDevice device = DeviceManager.getDefaultPaymentDevice();
        // The device is touched only for terminal-based or World providers; its listener is
        // removed before the transaction is cancelled.
        if (device != null && (isTerminalBased() || DBCompany.isWorldGiftCardProvider())) {
            device.setOperationListener(null);
            device.cancelTransaction();
        }
    }

    private void processViaTerminal() {
        PaymentDevice device = DeviceManager.getDefaultPaymentDevice();
        if (device == null) {
            reportError(R.string.no_default_payment_device);
            return;
        }

        device.setOperationListener(new PaymentDevice.PinPadOperationListener() {
            @Override
            public void onPinPadOperationCompleted(boolean success, String errorMessage, Object response) {
                // Focus goes back to the key input handler on every completion, before success or
                // failure is handled.
                focusKeyInputHandler();

                if (!success) {
                    String error = errorMessage != null
                            ? errorMessage
                            : LocalizationManager.getString(R.string.failed_to_process_giftcard);
                    reportError(error);
                    return;
                }

                try {
                    if (response == null) {
                        throw new Exception(LocalizationManager.getString(R.string.no_response_from_terminal));
                    }
                    JSONObject jsonResponse = new JSONObject(response.toString());
                    // The terminal's RemainingBalance is divided by 100: 2550 becomes 25.5. A
                    // missing key gives NaN from optDouble.
                    double remainingBalance = jsonResponse.optDouble("RemainingBalance") / 100;
                    setGiftCardRemainingAmount(remainingBalance);
                    setState(State.Result);
                } catch (Exception e) {
                    reportError(e.getMessage());
                }
            }
        });

        // The listener is set and the state changed before the operation starts, so a completion
        // cannot arrive before the screen is in Wait.
        setState(State.Wait);

        // For World providers the typed code is cleared and the field is locked while the terminal
        // reads the card.
        if (DBCompany.isWorldGiftCardProvider()) {
            mCodeEditText.setText("");
            mInputBuffer = "";
            mCodeEditText.setInputType(InputType.TYPE_NULL);
            mCodeEditText.setHint(R.string.gift_card_terminal_prompt);

            KeyInputReadyFrameLayout keyInputHandler = getKeyInputHandler();
            if (keyInputHandler != null) {
                keyInputHandler.clearBuffer();
            }

            if (mNumpadFragment != null) {
                mNumpadFragment.setValueStringBuffer("");
            }
        }

        // No arguments are passed; the result comes only through the listener set above.
        device.performOperation(PaymentDeviceController.DeviceOperation.GIFT_CARD_BALANCE, null);
    }

    private void readGiftCardInfo() {
        setState(State.Wait);

        // On success the code is copied into the field, the buffer, the key handler and the
        // numpad, and then processPayment is called, which follows the current source selection.
        DeviceManager.startReadingCardNumberFromPaymentDeviceIfNeeded(new Callback<String>() {
            @Override
            public void onSuccess(String code) {
                setState(State.Default);

                // An empty read returns to Default without sending a request.
                if (TextUtils.isEmpty(code)) {
                    return;
                }

                mCodeEditText.setText(code);
                mInputBuffer = code;

                KeyInputReadyFrameLayout keyInputHandler = getKeyInputHandler();
                if (keyInputHandler != null) {
                    keyInputHandler.setBuffer(code);
                }

                if (mNumpadFragment != null) {
                    mNumpadFragment.setValueStringBuffer(code);
                }

                processPayment();
            }

            @Override
            public void onError(Exception e) {
                // A null exception returns to Default quietly, with no error shown.
                if (e != null) {
                    reportError(e.getMessage());
                } else {
                    setState(State.Default);
                }
            }
        });
    }

    private void processViaWeb(Map<String, Object> parameters) {
        DBCompany currentCompany = DBCompany.currentCompany();
        if (currentCompany == null) {
            return;
        }

        // The PIN prompt is used only for the SVS provider with no custom source; if the prompt
        // returns null, no request starts and the state stays as it was.
        if (getSelectedCustomPaymentMethodId() == null &&
                currentCompany.getGiftCardProvider() == DBCompany.GiftCardProvider.SVS) {
            // the SVS gift card provider needs a PIN for the balance request
            ICAlertDialog.prompt(R.string.enter_pincode_for_gc_balance, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, new ICAlertDialog.PromptValueEnteredListener() {
                @Override
                public void onPromptValueEntered(String value, int requestCode) {
                    if (value != null) {
                        Map<String, String> params = new HashMap<>();
                        params.put("pinCode", value);
                        // The PIN is put into the caller's map as a nested map under "params".
                        parameters.put("params", params);
                        startBalanceRequestViaWeb(parameters);
                    }
                }
            });
        } else {
            startBalanceRequestViaWeb(parameters);
        }
    }

    private void startBalanceRequestViaWeb(Map<String,Object> params) {
        setState(State.Wait);
        // The callbacks clear mGiftCardTask when they finish, so requestToCancelPayment only stops
        // a task that is still running.
        mGiftCardTask = new GiftCardOperationTask(params) {
            @Override
            protected void onReceivedValidJson(JSONObject jsonObject) {
                onSuccessfulBalanceCheck(jsonObject);
                mGiftCardTask = null;
                focusKeyInputHandler();
            }

            @Override
            protected void onError(Exception exception) {
                reportError(exception.getMessage());
                mGiftCardTask = null;
                focusKeyInputHandler();
            }
        };
        mGiftCardTask.execute();
    }

    private void onSuccessfulBalanceCheck(JSONObject jsonObject) {
        try {
            // A missing "data" key throws JSONException, which is reported as an error instead of
            // showing a balance.
            JSONObject itemJson = (JSONObject) jsonObject.get("data");
            double amount = itemJson.optDouble("amount");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            simpleDateFormat.setLenient(false);

            setGiftCardRemainingAmount(amount);
            setState(State.Result);
        } catch (JSONException e) {
            reportError(e.getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        View view = getView();
        if (view != null) {
            // The background is set again on each start from the current theme's background
            // colour.
            view.setBackgroundColor(ICAppearanceManager.colorFromCurrentTheme(getContext(), com.velmeren.isskit.R.attr.ic_theme_background_color));
        }
    }

    public void activated() {
        // For terminal-based providers the inherited onActionButtonClicked is called as soon as
        // the page is activated; otherwise nothing happens.
        if (isTerminalBased()) {
            onActionButtonClicked();
        }
    }
}
