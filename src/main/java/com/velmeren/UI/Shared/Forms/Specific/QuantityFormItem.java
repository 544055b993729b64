/*
 * Provides a form field for an order item's quantity that switches between counted items and
 * weight, volume or other measurement input, and for weight units fills itself from the default
 * scale. setValue(value, tare, scaleUnits) sets the units and tare, shows the gross value and
 * restarts scale monitoring while the field is still zero. monitorScaleEvents registers a
 * broadcast receiver and starts a timer that requests a weight every 500 ms while the scale is
 * enabled; the receiver writes each reading into the field. Starting a manual edit stops
 * monitoring and clears the scale units, and ending the edit resumes monitoring if the value is
 * still zero. When the field is linked to a price field with a fixed subtotal, each new quantity
 * sets that price to subtotal divided by quantity.
 */
package com.velmeren.UI.Shared.Forms.Specific;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Devices.Scales.Scale;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.lang.ref.WeakReference;

public class QuantityFormItem extends StepperNumberInputFromItem {
    /**
     * Called only while monitoring is on, for a reading above zero that the scale did not flag as
     * in motion.
     */
    public interface WeightUpdatesEventListener {
        void onStableWeightReceived(QuantityFormItem view, double weight);
    }

    protected View mTareContainer;
    private TextView mTareValueTextView;
    private TextView mSplitHintTextView;

    private DBProductService.UnitsOfMeasure mUnits;
    private DBProductService.UnitsOfMeasure mScaleUnits;

    /**
     * Held rounded and only for weight units; the displayed value includes it, and getValue(tare)
     * subtracts it again.
     */
    private Double mTareWeight;

    /**
     * While false, incoming scale broadcasts are only logged and the field is left unchanged.
     */
    private boolean mMonitoringScaleEvents = false;
    /**
     * Recomputed on every broadcast, so a later connect or error broadcast clears it.
     */
    private boolean mStableWeightReceived = false;
    /**
     * Keeps observeBroadcasts from registering or unregistering the receiver twice.
     */
    private boolean mIsObservingBroadcasts = false;

    /**
     * Both this and the subtotal must be set before setValue recomputes the linked price.
     */
    private WeakReference<PriceFormItem> mPriceFormItemReference;
    private Double mPredefinedSubtotal;

    private WeightUpdatesEventListener mWeightUpdatesListener;

    private Handler mScaleRequestHandler = new Handler();
    /**
     * The loop reschedules itself only while the scale is present and enabled, so once the scale
     * is disabled polling stops until monitoring is restarted.
     */
    private Runnable mScaleRequestTimerRunnable = new Runnable() {
        @Override
        public void run() {
            Scale scale = DeviceManager.getDefaultScale();
            if (scale == null || !scale.isEnabled()) {
                LogManager.log("Scale > Weight request failed, scale not enabled: %s", scale);
                return;
            }

            LogManager.log("Scale > Requesting weight from %s...", scale);
            scale.requestWeight();
            // re-schedule the request
            mScaleRequestHandler.postDelayed(mScaleRequestTimerRunnable, 500);
        }
    };

    private BroadcastReceiver mScaleDataReceivedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String statusMessage = intent.getStringExtra("statusMessage");
            // A missing motion extra defaults to true, so a reading counts as stable only when the
            // scale explicitly reports no motion.
            mStableWeightReceived =
                    "SCALE_WEIGHT_RECEIVED".equals(action) &&
                            !intent.getBooleanExtra("motion", true);

            if (statusMessage != null) {
                LogManager.log("Scale > Received status message: %s", statusMessage);
                ICAlertDialog.toastMessage(statusMessage);
            }

            if (!mMonitoringScaleEvents) {
                LogManager.log("Scale > Response received while events monitoring was disabled, ignoring received data: %s", intent.toString());
            } else {
                double weight = intent.getDoubleExtra("weight", 0);
                String units = intent.getStringExtra("units");

                // This can also push a recomputed price into the linked price field.
                QuantityFormItem.this.setValue(weight);

                if (!TextUtils.isEmpty(units)) {
                    setScaleUnits(DBProductService.UnitsOfMeasure.fromString(units));
                }

                if (mStableWeightReceived && weight > 0 && mWeightUpdatesListener != null) {
                    mWeightUpdatesListener.onStableWeightReceived(QuantityFormItem.this, weight);
                }
            }

            // After a connect, monitoring is force-restarted 500 ms later so the polling timer is
            // posted again even if it had stopped.
            if (action != null && action.equals("SCALE_CONNECTED")) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restartScaleMonitoring();
                    }
                }, 500);
            }
        }
    };

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        // Units are reset to EA before the superclass initializer runs, so mUnits is set for the
        // later code that calls it without a null check.
        invalidateSettings();

        super.instanceInitialize(attrs);

        mTareContainer = findViewById(R.id.tareContainer);
        mTareValueTextView = (TextView) findViewById(R.id.tareValueTextView);
        mSplitHintTextView = (TextView) findViewById(R.id.splitHintTextView);
    }

    public QuantityFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View view) {
        // a weight already taken from a connected scale is not edited by hand
        if (mUnits.isWeight() && getValue() > 0) {
            Scale scale = DeviceManager.getDefaultScale();
            if (scale != null && scale.isEnabled() && scale.isConnected() && mScaleUnits != null) {
                return;
            }
        }
        super.onClick(view);
    }

    @Override
    protected int getLayoutResourceId() {
        return ICDevice.isTablet() ? R.layout.form_item_quantity : R.layout.form_item_quantity_compact;
    }

    /**
     * Returns the field to counted units with no tare, no scale units and no price link, and stops
     * both polling and broadcast observation.
     */
    public void invalidateSettings() {
        mUnits = DBProductService.UnitsOfMeasure.EA;
        mScaleUnits = null;
        mStableWeightReceived = false;
        mMonitoringScaleEvents = false;

        observeBroadcasts(false);
        if (mScaleRequestHandler != null) {
            mScaleRequestHandler.removeCallbacks(mScaleRequestTimerRunnable);
        }

        mPriceFormItemReference = null;
        mPredefinedSubtotal = null;

        mTareWeight = null;
    }

    public void setPriceFormItem(WeakReference<PriceFormItem> priceFormItemWeakReference, Double predefinedSubtotal) {
        mPriceFormItemReference = priceFormItemWeakReference;
        mPredefinedSubtotal = predefinedSubtotal;
    }

    /**
     * Weights use the scale formatter's precision; every other unit uses the quantity rounding.
     */
    private double roundValue(double value) {
        if (mUnits != null && mUnits.isWeight()) {
            return Settings.getScaleDecimalFormatter().round(value);
        }
        return Money.roundDecimalQuantity(value);
    }

    private void setTareWeight(Double value) {
        mTareWeight = (mUnits == null || !mUnits.isWeight() || value == null) ? null : roundValue(value);
        invalidateTareView();
    }

    public void setScaleUnits(DBProductService.UnitsOfMeasure scaleUnits) {
        // Skips the redraw when the units are unchanged; null marks a weight as manually entered
        // for isManualEntry.
        if (mScaleUnits == scaleUnits) {
            return;
        }
        mScaleUnits = scaleUnits;
        invalidateUnitsView();
    }

    public Double getTareWeight() {
        return (mUnits != null && mUnits.isWeight()) ? mTareWeight : null;
    }

    public boolean isManualEntry() {
        return mUnits.isWeight() && mScaleUnits == null;
    }

    @Override
    public void setValue(Number value) {
        // Example: with a subtotal of 12.00, a quantity of 3 sets the linked price to 4.00; a
        // quantity that rounds to zero is rejected before the division.
        if (mPriceFormItemReference != null && mPredefinedSubtotal != null) {
            if (value == null || roundValue(value.doubleValue()) == 0.0d) {
                LogManager.log("Invalid entangled price value: %s", value);
                showFailedValidationState();
                return;
            }
            Double rawPriceValue = mPredefinedSubtotal / roundValue(value.doubleValue());
            mPriceFormItemReference.get().invalidateValueAndNotify(Money.roundToCents(rawPriceValue));
        }

        super.setValue(roundValue(value.doubleValue()));
    }

    @Override
    public Double getValue() {
        // Applies the quantity rounding even for weight units.
        return Money.roundDecimalQuantity(super.getValue());
    }

    /**
     * Example: a gross 1.25 with tare 0.05 returns 1.2; a tare above the value clamps the result
     * to 0 instead of going negative.
     */
    public Double getValue(Double tareWeight) {
        Double value = getValue();
        if (mUnits != null && mUnits.isWeight() && tareWeight != null && value > 0) {
            value -= Math.min(tareWeight, value);
        }

        return Money.roundDecimalQuantity(value);
    }

    public void setValue(Double value, Double tareWeight, DBProductService.UnitsOfMeasure scaleUnits) {
        // Units must be set first because setTareWeight rounds and checks against the new units.
        setUnits(scaleUnits);
        setTareWeight(tareWeight);

        // Example: a stored net of 1.2 with tare 0.05 is shown as gross 1.25.
        if (mUnits != null && mUnits.isWeight() && tareWeight != null && value > 0) {
            value += tareWeight;
        }

        setValue(value);

        // A zero value keeps the previous scale units, and the restart below polls the scale for a
        // reading.
        if (value > 0) {
            setScaleUnits(scaleUnits);
        }

        restartScaleMonitoringIfNeeded();
    }

    private void setStepperVisible(boolean stepperVisible) {
        mPlusButton.setVisibility(stepperVisible ? View.VISIBLE : View.GONE);
        mMinusButton.setVisibility(stepperVisible ? View.VISIBLE : View.GONE);

        invalidateView();
    }

    private void setUnits(DBProductService.UnitsOfMeasure units) {
        if (units == null) {
            units = DBProductService.UnitsOfMeasure.EA;
        }
        mUnits = units;

        // Counted units get the stepper and the short quantity title; any measurement unit hides
        // the stepper and gets the volume title for volumes and the weight title for every other
        // measurement unit.
        boolean showStepper = !mUnits.isMeasurement();

        int title = mUnits.isVolume() ? R.string.product_volume : R.string.product_weight;
        setTitle(LocalizationManager.getString(showStepper ? R.string.product_quantity_short : title));
        setStepperVisible(showStepper);
        setNumpadShowPlusMinus(true);

        if (mUnits.isWeight()) {
            setNumpadStyle(NumpadFragment.Style.WEIGHT);
        } else {
            setNumpadStyle(mUnits.isMeasurement() ? NumpadFragment.Style.MEASUREMENT : NumpadFragment.Style.QUANTITY);
        }

        invalidateView();
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();
        resetValidationState();
        invalidateUnitsView();
        invalidateTareView();
    }

    private void invalidateUnitsView() {
        TextView valueTextView = getValueTextView();
        if (valueTextView != null) {
            double value = getValue();
            // The units reported by the scale take precedence over the product's own units.
            valueTextView.setText(DBOrderItem.formatQuantity(value, mScaleUnits == null ? mUnits : mScaleUnits));
        }
    }

    private void invalidateTareView() {
        if (mTareContainer != null) {
            // Shown only for weight units that have a tare.
            boolean tareVisible = (mUnits.isWeight() && mTareWeight != null);

            mTareValueTextView.setText(tareVisible ? DBOrderItem.formatQuantity(mTareWeight, mUnits) : "");
            mTareContainer.setVisibility(tareVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean validateValue() {
        // Weight checks run in order: a zero value restarts monitoring and fails, a reading still
        // in motion fails, a net weight that rounds to zero after tare fails, and scale units that
        // differ from the product's units fail.
        if (mUnits.isWeight()) {
            if (getValue() == 0) {
                restartScaleMonitoring();
                return false;
            }

            if (mMonitoringScaleEvents && !mStableWeightReceived) {
                ICAlertDialog.toastError(R.string.scale_error_motion);
                return false;
            }

            if (mTareWeight != null) {
                if (roundValue(getValue(mTareWeight)) == 0) {
                    ICAlertDialog.toastError(LocalizationManager.getString(R.string.scale_error_weight_too_low,
                            DBOrderItem.formatQuantity(mTareWeight, mUnits)));
                    return false;
                }
            }

            if (mScaleUnits != null && mUnits != mScaleUnits) {
                ICAlertDialog.toastError(LocalizationManager.getString(R.string.scale_error_unit_do_not_match_format,
                        mScaleUnits, mUnits));
                return false;
            }
        }
        return super.validateValue();
    }

    @Override
    protected void notifyListenerOfStartEditing() {
        // Polling stops while the user types but the current listener is kept, and clearing the
        // scale units marks the value as manually entered.
        monitorScaleEvents(false, mWeightUpdatesListener);

        setScaleUnits(null);
        super.notifyListenerOfStartEditing();
    }

    @Override
    protected void notifyListenerOfEndEditing() {
        restartScaleMonitoringIfNeeded();
        super.notifyListenerOfEndEditing();
    }

    private void observeBroadcasts(boolean observe) {
        if (mIsObservingBroadcasts == observe) {
            return;
        }
        mIsObservingBroadcasts = observe;

        BroadcastManager.observeBroadcasts(observe, mScaleDataReceivedListener,
                "SCALE_CONNECTED",
                "SCALE_DISCONNECTED",
                "SCALE_WEIGHT_RECEIVED",
                "SCALE_ERROR");
    }

    public void restartScaleMonitoringIfNeeded() {
        // Resumes only for an empty weight field, so a typed or weighed value is not overwritten.
        if (!mMonitoringScaleEvents && mUnits.isWeight() && getValue() == 0) {
            restartScaleMonitoring();
        }
    }

    private void restartScaleMonitoring() {
        LogManager.log("Scale > Force-restart scale events monitoring...");
        // Clearing the flag first gets past the already-monitoring check in monitorScaleEvents, so
        // the timer and receiver are reset.
        mMonitoringScaleEvents = false;
        monitorScaleEvents(true, mWeightUpdatesListener);
    }

    public void monitorScaleEvents(boolean monitor, WeightUpdatesEventListener listener) {
        // A request to monitor without a listener is ignored once the field has a value; otherwise
        // the listener is replaced, even when stopping.
        if (monitor && listener == null && getValue() != 0) {
            return;
        }

        mWeightUpdatesListener = listener;

        // already monitoring, nothing to restart
        if (monitor && mMonitoringScaleEvents) {
            return;
        }
        mMonitoringScaleEvents = monitor;

        // For non-weight units the flag is set but the receiver stays unregistered and nothing is
        // polled.
        boolean observe = mMonitoringScaleEvents && mUnits.isWeight();

        mScaleRequestHandler.removeCallbacks(mScaleRequestTimerRunnable);
        observeBroadcasts(observe);
        if (observe) {
            // The first request goes out after 100 ms, and the runnable then repeats every 500 ms.
            mScaleRequestHandler.postDelayed(mScaleRequestTimerRunnable, 100);
        }
    }

    public void setupSplitHint(boolean show) {
        if (mSplitHintTextView != null) {
            mSplitHintTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setupOnLongClickListener(OnLongClickListener listener, boolean forMainContainer) {
        // Attaches to the inner main container only when asked and when it exists, otherwise to
        // the whole view.
        if (!forMainContainer || mMainContainer == null) {
            super.setOnLongClickListener(listener);
        } else {
            mMainContainer.setOnLongClickListener(listener);
        }
    }
}
