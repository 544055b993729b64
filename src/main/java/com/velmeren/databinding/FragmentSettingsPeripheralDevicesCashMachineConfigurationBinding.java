/*
 * Binds the cash machine configuration layout to typed fields so callers reach its views without
 * lookups or casts. Control runs inflate, then bind, then the private constructor: inflate builds
 * the view tree from the layout resource, bind finds each required child by id, and the
 * constructor stores them. bind either returns a binding with every field set or throws, so a
 * binding it returns never holds a null view. The layout root must be a ScrollView, because bind
 * casts it to that type.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

/**
 * Holds one final reference per required child view plus the root; nothing here changes after
 * construction, so a caller may keep the binding as long as it keeps the view tree.
 */
public final class FragmentSettingsPeripheralDevicesCashMachineConfigurationBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which lets the return type be narrowed to
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * This and each other TextViewFormItem field is filled in bind from the child whose id has the
   * same name; the field type drives the unchecked generic result of findChildViewById, so a view
   * of another class under that id fails with ClassCastException in bind.
   */
  @NonNull
  public final TextViewFormItem billAcceptorCashBoxAttached;

  @NonNull
  public final TextViewFormItem billAcceptorCashBoxFull;

  @NonNull
  public final TextViewFormItem billAcceptorCashBoxTotal;

  @NonNull
  public final TextViewFormItem billAcceptorConnected;

  @NonNull
  public final TextViewFormItem billAcceptorDeviceFailure;

  @NonNull
  public final TextViewFormItem billAcceptorDeviceJammed;

  @NonNull
  public final TextViewFormItem billAcceptorEnableAcceptance;

  @NonNull
  public final TextViewFormItem billAcceptorSerialNumber;

  @NonNull
  public final TextViewFormItem billDispenserCassette1Empty;

  @NonNull
  public final TextViewFormItem billDispenserCassette2Empty;

  @NonNull
  public final TextViewFormItem billDispenserConnected;

  @NonNull
  public final TextViewFormItem billDispenserIsCassetteNotReady;

  @NonNull
  public final TextViewFormItem billDispenserIsDeviceNotReady;

  @NonNull
  public final TextViewFormItem billDispenserIsInconsistencyDetected;

  @NonNull
  public final TextViewFormItem billDispenserIsPaperJam;

  @NonNull
  public final TextViewFormItem billDispenserIsSensorAlarm;

  /**
   * The three AppCompatButton fields are looked up the same way as the form items; only their
   * declared type differs.
   */
  @NonNull
  public final AppCompatButton clearCashBoxTotalButton;

  @NonNull
  public final TextViewFormItem coinDispenserConnected;

  @NonNull
  public final TextViewFormItem coinDispenserLowCoinStatus;

  @NonNull
  public final TextViewFormItem coinDispenserMachineError;

  @NonNull
  public final TextViewFormItem coinDispenserSensorActiveStatus;

  /**
   * The Form is found among the root's descendants like the other views, not by position.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final AppCompatButton resetMachineStatusButton;

  @NonNull
  public final AppCompatButton updateLowBinStatusButton;

  /**
   * Private so that only bind can build a binding, and only after all twenty-four lookups have
   * succeeded.
   */
  private FragmentSettingsPeripheralDevicesCashMachineConfigurationBinding(
      @NonNull ScrollView rootView, @NonNull TextViewFormItem billAcceptorCashBoxAttached,
      @NonNull TextViewFormItem billAcceptorCashBoxFull,
      @NonNull TextViewFormItem billAcceptorCashBoxTotal,
      @NonNull TextViewFormItem billAcceptorConnected,
      @NonNull TextViewFormItem billAcceptorDeviceFailure,
      @NonNull TextViewFormItem billAcceptorDeviceJammed,
      @NonNull TextViewFormItem billAcceptorEnableAcceptance,
      @NonNull TextViewFormItem billAcceptorSerialNumber,
      @NonNull TextViewFormItem billDispenserCassette1Empty,
      @NonNull TextViewFormItem billDispenserCassette2Empty,
      @NonNull TextViewFormItem billDispenserConnected,
      @NonNull TextViewFormItem billDispenserIsCassetteNotReady,
      @NonNull TextViewFormItem billDispenserIsDeviceNotReady,
      @NonNull TextViewFormItem billDispenserIsInconsistencyDetected,
      @NonNull TextViewFormItem billDispenserIsPaperJam,
      @NonNull TextViewFormItem billDispenserIsSensorAlarm,
      @NonNull AppCompatButton clearCashBoxTotalButton,
      @NonNull TextViewFormItem coinDispenserConnected,
      @NonNull TextViewFormItem coinDispenserLowCoinStatus,
      @NonNull TextViewFormItem coinDispenserMachineError,
      @NonNull TextViewFormItem coinDispenserSensorActiveStatus, @NonNull Form form,
      @NonNull AppCompatButton resetMachineStatusButton,
      @NonNull AppCompatButton updateLowBinStatusButton) {
    this.rootView = rootView;
    this.billAcceptorCashBoxAttached = billAcceptorCashBoxAttached;
    this.billAcceptorCashBoxFull = billAcceptorCashBoxFull;
    this.billAcceptorCashBoxTotal = billAcceptorCashBoxTotal;
    this.billAcceptorConnected = billAcceptorConnected;
    this.billAcceptorDeviceFailure = billAcceptorDeviceFailure;
    this.billAcceptorDeviceJammed = billAcceptorDeviceJammed;
    this.billAcceptorEnableAcceptance = billAcceptorEnableAcceptance;
    this.billAcceptorSerialNumber = billAcceptorSerialNumber;
    this.billDispenserCassette1Empty = billDispenserCassette1Empty;
    this.billDispenserCassette2Empty = billDispenserCassette2Empty;
    this.billDispenserConnected = billDispenserConnected;
    this.billDispenserIsCassetteNotReady = billDispenserIsCassetteNotReady;
    this.billDispenserIsDeviceNotReady = billDispenserIsDeviceNotReady;
    this.billDispenserIsInconsistencyDetected = billDispenserIsInconsistencyDetected;
    this.billDispenserIsPaperJam = billDispenserIsPaperJam;
    this.billDispenserIsSensorAlarm = billDispenserIsSensorAlarm;
    this.clearCashBoxTotalButton = clearCashBoxTotalButton;
    this.coinDispenserConnected = coinDispenserConnected;
    this.coinDispenserLowCoinStatus = coinDispenserLowCoinStatus;
    this.coinDispenserMachineError = coinDispenserMachineError;
    this.coinDispenserSensorActiveStatus = coinDispenserSensorActiveStatus;
    this.form = form;
    this.resetMachineStatusButton = resetMachineStatusButton;
    this.updateLowBinStatusButton = updateLowBinStatusButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the inflated layout root, the view a caller attaches or returns as its content.
    return rootView;
  }

  @NonNull
  public static FragmentSettingsPeripheralDevicesCashMachineConfigurationBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the layout root is inflated without layout params from a
    // parent and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsPeripheralDevicesCashMachineConfigurationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because inflating with true would return the parent
    // rather than the layout root, and bind needs the layout root.
    View root = inflater.inflate(R.layout.fragment_settings_peripheral_devices_cash_machine_configuration, parent, false);
    // Adding the view by hand keeps the returned root the inflated layout. Passing true for
    // attachToParent therefore requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so an exception thrown by bind leaves the view already added to
    // the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsPeripheralDevicesCashMachineConfigurationBinding bind(
      @NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the exception.
    int id;
    // A break from any failed lookup leaves this labeled block, skipping the return and falling to
    // the exception code with id still holding the failing lookup. For example, if
    // billAcceptorConnected is missing, the three earlier lookups have already succeeded, id
    // equals R.id.billAcceptorConnected, and the message names that resource.
    missingId: {
      // Lookups run in a fixed order and stop at the first miss, so only one missing id is
      // reported even if several are absent.
      id = R.id.billAcceptorCashBoxAttached;
      TextViewFormItem billAcceptorCashBoxAttached = ViewBindings.findChildViewById(rootView, id);
      if (billAcceptorCashBoxAttached == null) {
        break missingId;
      }

      id = R.id.billAcceptorCashBoxFull;
      TextViewFormItem billAcceptorCashBoxFull = ViewBindings.findChildViewById(rootView, id);
      if (billAcceptorCashBoxFull == null) {
        break missingId;
      }

      id = R.id.billAcceptorCashBoxTotal;
      TextViewFormItem billAcceptorCashBoxTotal = ViewBindings.findChildViewById(rootView, id);
      if (billAcceptorCashBoxTotal == null) {
        break missingId;
      }

      id = R.id.billAcceptorConnected;
      TextViewFormItem billAcceptorConnected = ViewBindings.findChildViewById(rootView, id);
      if (billAcceptorConnected == null) {
        break missingId;
      }

      id = R.id.billAcceptorDeviceFailure;
      TextViewFormItem billAcceptorDeviceFailure = ViewBindings.findChildViewById(rootView, id);
      if (billAcceptorDeviceFailure == null) {
        break missingId;
      }

      id = R.id.billAcceptorDeviceJammed;
      TextViewFormItem billAcceptorDeviceJammed = ViewBindings.findChildViewById(rootView, id);
      if (billAcceptorDeviceJammed == null) {
        break missingId;
      }

      id = R.id.billAcceptorEnableAcceptance;
      TextViewFormItem billAcceptorEnableAcceptance = ViewBindings.findChildViewById(rootView, id);
      if (billAcceptorEnableAcceptance == null) {
        break missingId;
      }

      id = R.id.billAcceptorSerialNumber;
      TextViewFormItem billAcceptorSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (billAcceptorSerialNumber == null) {
        break missingId;
      }

      id = R.id.billDispenserCassette1Empty;
      TextViewFormItem billDispenserCassette1Empty = ViewBindings.findChildViewById(rootView, id);
      if (billDispenserCassette1Empty == null) {
        break missingId;
      }

      id = R.id.billDispenserCassette2Empty;
      TextViewFormItem billDispenserCassette2Empty = ViewBindings.findChildViewById(rootView, id);
      if (billDispenserCassette2Empty == null) {
        break missingId;
      }

      id = R.id.billDispenserConnected;
      TextViewFormItem billDispenserConnected = ViewBindings.findChildViewById(rootView, id);
      if (billDispenserConnected == null) {
        break missingId;
      }

      id = R.id.billDispenserIsCassetteNotReady;
      TextViewFormItem billDispenserIsCassetteNotReady = ViewBindings.findChildViewById(rootView, id);
      if (billDispenserIsCassetteNotReady == null) {
        break missingId;
      }

      id = R.id.billDispenserIsDeviceNotReady;
      TextViewFormItem billDispenserIsDeviceNotReady = ViewBindings.findChildViewById(rootView, id);
      if (billDispenserIsDeviceNotReady == null) {
        break missingId;
      }

      id = R.id.billDispenserIsInconsistencyDetected;
      TextViewFormItem billDispenserIsInconsistencyDetected = ViewBindings.findChildViewById(rootView, id);
      if (billDispenserIsInconsistencyDetected == null) {
        break missingId;
      }

      id = R.id.billDispenserIsPaperJam;
      TextViewFormItem billDispenserIsPaperJam = ViewBindings.findChildViewById(rootView, id);
      if (billDispenserIsPaperJam == null) {
        break missingId;
      }

      id = R.id.billDispenserIsSensorAlarm;
      TextViewFormItem billDispenserIsSensorAlarm = ViewBindings.findChildViewById(rootView, id);
      if (billDispenserIsSensorAlarm == null) {
        break missingId;
      }

      // The first non-form-item lookup. A missing button fails the same way as a missing form
      // item, through the shared id variable.
      id = R.id.clearCashBoxTotalButton;
      AppCompatButton clearCashBoxTotalButton = ViewBindings.findChildViewById(rootView, id);
      if (clearCashBoxTotalButton == null) {
        break missingId;
      }

      id = R.id.coinDispenserConnected;
      TextViewFormItem coinDispenserConnected = ViewBindings.findChildViewById(rootView, id);
      if (coinDispenserConnected == null) {
        break missingId;
      }

      id = R.id.coinDispenserLowCoinStatus;
      TextViewFormItem coinDispenserLowCoinStatus = ViewBindings.findChildViewById(rootView, id);
      if (coinDispenserLowCoinStatus == null) {
        break missingId;
      }

      id = R.id.coinDispenserMachineError;
      TextViewFormItem coinDispenserMachineError = ViewBindings.findChildViewById(rootView, id);
      if (coinDispenserMachineError == null) {
        break missingId;
      }

      id = R.id.coinDispenserSensorActiveStatus;
      TextViewFormItem coinDispenserSensorActiveStatus = ViewBindings.findChildViewById(rootView, id);
      if (coinDispenserSensorActiveStatus == null) {
        break missingId;
      }

      // The Form container is required like every other child. A layout without the form id never
      // produces a binding.
      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.resetMachineStatusButton;
      AppCompatButton resetMachineStatusButton = ViewBindings.findChildViewById(rootView, id);
      if (resetMachineStatusButton == null) {
        break missingId;
      }

      id = R.id.updateLowBinStatusButton;
      AppCompatButton updateLowBinStatusButton = ViewBindings.findChildViewById(rootView, id);
      if (updateLowBinStatusButton == null) {
        break missingId;
      }

      // Casts the root to ScrollView. A layout whose root is another class gets past every lookup
      // and then fails here with ClassCastException.
      return new FragmentSettingsPeripheralDevicesCashMachineConfigurationBinding((ScrollView) rootView,
          billAcceptorCashBoxAttached, billAcceptorCashBoxFull, billAcceptorCashBoxTotal,
          billAcceptorConnected, billAcceptorDeviceFailure, billAcceptorDeviceJammed,
          billAcceptorEnableAcceptance, billAcceptorSerialNumber, billDispenserCassette1Empty,
          billDispenserCassette2Empty, billDispenserConnected, billDispenserIsCassetteNotReady,
          billDispenserIsDeviceNotReady, billDispenserIsInconsistencyDetected, billDispenserIsPaperJam,
          billDispenserIsSensorAlarm, clearCashBoxTotalButton, coinDispenserConnected,
          coinDispenserLowCoinStatus, coinDispenserMachineError, coinDispenserSensorActiveStatus,
          form, resetMachineStatusButton, updateLowBinStatusButton);
    }
    // Turns the numeric id into its resource name in package:type/entry form, so the message names
    // the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException carrying that name, thrown before any
    // binding object exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
