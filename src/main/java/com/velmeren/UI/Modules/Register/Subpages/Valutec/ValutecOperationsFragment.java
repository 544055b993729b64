/*
 * Runs a gift card operation through ValutecOperationTask: the user picks an operation, fills in
 * card fields and taps the button. The chosen operation decides which fields are visible, and
 * onPerformOperation sends only the visible fields as request parameters. The State field drives
 * the progress bar, the button's visibility and the result text colour through invalidateView. The
 * task's callbacks move the state to SUCCESS or ERROR and write a summary of the response's data
 * object into the result text. resetToInitialState clears the card inputs; it runs when the view
 * is created and whenever the owning subpage appears.
 */
package com.velmeren.UI.Modules.Register.Subpages.Valutec;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.ValutecOperationTask;
import com.velmeren.UI.Shared.Forms.FinancialFormItem;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ValutecOperationsFragment extends FormFragment {
    /**
     * Only WAIT and ERROR change the view; DEFAULT and SUCCESS look the same in invalidateView.
     */
    enum State {
        DEFAULT,
        WAIT,
        ERROR,
        SUCCESS
    }

    private State mState = State.DEFAULT;

    private FinancialFormItem mAmountItem;
    private OptionFormItem mOperationItem;
    private TextInputFormItem mCardNumberItem;
    private TextInputFormItem mDestinationCardNumberItem;
    private TextInputFormItem mAuthCodeItem;
    private Button mPerformOperationButton;
    private ProgressBar mProgressBar;
    private TextView mResultTextView;
    private ValutecOperationTask.ValutecOperation mCurrentOperation;

    public State getState() {
        return mState;
    }

    /**
     * The view is redrawn only when the state actually changes.
     */
    public void setState(State state) {
        if (mState != state) {
            mState = state;
            invalidateView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_valutec_functions, container, false);

        mOperationItem = (OptionFormItem) view.findViewById(R.id.operationItem);
        mCardNumberItem = (TextInputFormItem) view.findViewById(R.id.cardNumberItem);
        mDestinationCardNumberItem = (TextInputFormItem) view.findViewById(R.id.destinationCardNumberItem);
        mAuthCodeItem = (TextInputFormItem) view.findViewById(R.id.transactionCodeItem);
        mAmountItem = (FinancialFormItem) view.findViewById(R.id.transactionAmountItem);
        mPerformOperationButton = (Button) view.findViewById(R.id.performOperationButton);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mResultTextView = (TextView) view.findViewById(R.id.resultEditText);
        // Scrolling lets results that run to several lines be read in a fixed-height text view.
        mResultTextView.setMovementMethod(new ScrollingMovementMethod());

        mAmountItem.setFragmentManager(getChildFragmentManager());

        // The picker offers only balance transfer and void.
        List<ValutecOperationTask.ValutecOperation> operations = new ArrayList<>();
        operations.add(ValutecOperationTask.ValutecOperation.BalanceTransfer);
        operations.add(ValutecOperationTask.ValutecOperation.Void);
        mOperationItem.setOptionsModels(operations);

        // getView() is still null inside onCreateView, so the invalidateView call in the reset
        // returns early; onResume draws the fields afterwards.
        resetToInitialState();

        mPerformOperationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPerformOperation();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        invalidateView();
    }

    @Override
    public void onFormItemValueChanged(FormItem formItem, Object value) {
        // A new operation choice updates mCurrentOperation and shows or hides the fields that
        // depend on it.
        if (formItem == mOperationItem) {
            mCurrentOperation = (ValutecOperationTask.ValutecOperation) mOperationItem.getValue();
            invalidateView();
        }

        // The typed card number is passed through DBGiftCard.cleanCode and written back into the
        // field.
        if (formItem == mCardNumberItem) {
            String value_str = (String) value;
            value_str = DBGiftCard.cleanCode(value_str);
            mCardNumberItem.setValue(value_str);
        }
    }

    /**
     * Resets the operation to balance transfer and clears both card numbers and the result text.
     * The amount, the auth code and mState are left as they were.
     */
    public void resetToInitialState() {
        mCurrentOperation = ValutecOperationTask.ValutecOperation.BalanceTransfer;
        mCardNumberItem.setValue(null);
        mDestinationCardNumberItem.setValue(null);
        mOperationItem.setValue(mCurrentOperation);
        mResultTextView.setText("");
        invalidateView();
    }

    /**
     * The amount field is shown for activation, add value and balance transfer; the destination
     * card only for balance transfer; the auth code only for void. The card number is never
     * hidden. For example, void shows the card and auth code, and balance transfer shows the card,
     * destination and amount.
     */
    private void invalidateView() {
        if (getView() == null||mCurrentOperation == null) {
            return;
        }

        boolean isStartingBalance = mCurrentOperation == ValutecOperationTask.ValutecOperation.Activation;
        boolean isBalanceTransfer = mCurrentOperation == ValutecOperationTask.ValutecOperation.BalanceTransfer;
        boolean isAddingValue = mCurrentOperation == ValutecOperationTask.ValutecOperation.AddValue;
        boolean isVoiding = mCurrentOperation == ValutecOperationTask.ValutecOperation.Void;

        boolean isAmountVisible = isStartingBalance || isAddingValue || isBalanceTransfer;
        mAmountItem.setHidden(!isAmountVisible);
        mDestinationCardNumberItem.setHidden(!isBalanceTransfer);
        mAuthCodeItem.setHidden(!isVoiding);

        boolean waitVisible = getState() == State.WAIT;
        boolean errorVisible = getState() == State.ERROR;
        // The form is locked and the button is swapped for the progress bar while a request is in
        // flight, so no second request can be started.
        getForm().setEnabled(!waitVisible);

        mPerformOperationButton.setVisibility(waitVisible ? View.GONE:View.VISIBLE);
        mProgressBar.setVisibility(waitVisible ? View.VISIBLE:View.GONE);

        int errorColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_warning_color);
        // The result text is green in every state except ERROR, where it uses the theme's warning
        // colour.
        mResultTextView.setTextColor(errorVisible ? errorColor : Color.GREEN);
    }

    // region Actions/Events
    void onPerformOperation() {
        // Focus is cleared and the keyboard hidden first, so the values being read are the ones
        // last edited.
        getForm().clearFocus();
        hideKeyboard();

        mResultTextView.setText("");

        // Without an operation, only the result text is cleared; no request is made and the state
        // stays as it was.
        if (mCurrentOperation == null) {
            return;
        }

        setState(State.WAIT);

        // Keys follow field visibility; for example, a void sends Operation, CardNumber and
        // AuthCode.
        Map paramsMap = new HashMap<>();

        paramsMap.put("Operation", mCurrentOperation.getId());

        if (!mCardNumberItem.isHidden()) {
            paramsMap.put("CardNumber", mCardNumberItem.getValue());
        }

        if (!mDestinationCardNumberItem.isHidden()) {
            paramsMap.put("NewCardNumber", mDestinationCardNumberItem.getValue());
        }

        if (!mAmountItem.isHidden()) {
            paramsMap.put("Amount", mAmountItem.getValue());
        }

        if (!mAuthCodeItem.isHidden()) {
            paramsMap.put("AuthCode", mAuthCodeItem.getValue());
        }

        new ValutecOperationTask(paramsMap) {
            private JSONObject mResponse;

            @Override
            protected boolean isReceivedResponseValid(JSONObject response) {
                // Stores the raw response, which is then passed to the base class for the validity
                // check.
                mResponse = response;
                try {
                    // Pretty-prints the response with four-space indentation for the log; a
                    // failure to format is only printed.
                    LogManager.log("ValutecOperationTask response: %s", response.toString(4));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String result;
                StringBuilder sb = new StringBuilder();

                // Each of authorizationCode, balance and errorMsg that is present and non-empty
                // adds one line. If there is no data object, the exception's message becomes the
                // result text instead.
                try {
                    JSONObject data = response.getJSONObject("data");
                    String code;

                    if (data.has("authorizationCode")) {
                        code = data.getString("authorizationCode");
                        if (!TextUtils.isEmpty(code)) {
                            sb.append(String.format("Authorization Code: %s\n", code));
                        }
                    }

                    if (data.has("balance")) {
                        code = data.getString("balance");
                        if (!TextUtils.isEmpty(code)) {
                            sb.append(String.format("Balance: %s\n", code));
                        }
                    }

                    if (data.has("errorMsg")) {
                        code = data.getString("errorMsg");
                        if (!TextUtils.isEmpty(code)) {
                            sb.append(String.format("Error: %s\n", code));
                        }
                    }

                    result = sb.toString();
                } catch (Exception e) {
                    result = e.getMessage();
                }

                mResultTextView.setText(result);
                // The result text is already set whatever the verdict, and the base class alone
                // decides validity.
                return super.isReceivedResponseValid(mResponse);
            }

            @Override
            protected void onReceivedValidJson(JSONObject response) {
                super.onReceivedValidJson(response);
                // The base handling runs before the state switches to SUCCESS, which re-enables
                // the form and shows the button.
                setState(State.SUCCESS);
            }

            @Override
            protected void onError(Exception exception) {
                // Any task error sets ERROR, which restores the button and turns the result text
                // to the warning colour.
                setState(State.ERROR);
            }
        }.execute();
    }
    // endregion
}
