/*
 * Edits a special order's customer, delivery method, delivery frequency, due date, line items and
 * notes on one form-based screen. The host hands in the order and customer through the setters
 * before the view exists. onViewCreated wires the listeners and then calls modelToForm, which
 * fills the form and creates a blank order when none was given. It then calls invalidateView,
 * which sets which actions are visible and binds both lists. Item and note edits stay in memory in
 * mItems and mNotes until formToModel writes the form back and saves or deletes items in one
 * transaction. processAndSaveOrder first pushes an unsynced customer to the server, then runs
 * formToModel.
 */
package com.velmeren.UI.Modules.SpecialOrders;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.Model;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBSpecialOrder;
import com.velmeren.DB.Models.DBSpecialOrderItem;
import com.velmeren.Helpers.Extensions.SpannableKt;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.CustomersPutTask;
import com.velmeren.UI.Modules.Customers.CustomerDetailPopup;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.CustomerPickerItem;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonZeroValidator;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Implements the item dialog's listener, so a new or edited line item comes back through
 * onEditItemDone. FormFragment delivers field changes through onFormItemValueChanged.
 */
public class SpecialOrderEditFragment extends FormFragment implements SpecialOrderItemEditDialog.EventListener {

    /**
     * Allowed delivery frequency range. NumberValidator uses it, and onFormItemValueChanged uses
     * the lower bound to clamp Double values below 1.
     */
    protected static final double MIN_DELIVERY_FREQUENCY = 1.0;
    protected static final double MAX_DELIVERY_FREQUENCY = 999.0;

    /**
     * Last customer accepted from the picker. onFormItemValueChanged restores it when an archived
     * customer is chosen, and setupCustomerItem reloads it from the order.
     */
    private DBCustomer mCustomer;
    /**
     * Null until set by the host or created in modelToForm. In this class modelToForm runs only
     * from onViewCreated, so an order set after that does not refill the form.
     */
    private DBSpecialOrder mSpecialOrder;

    private CustomerPickerItem mCustomerPickerItem;
    private OptionFormItem mDeliveryMethodItem;
    private OptionFormItem mDeliveryFrequencyTypeItem;
    private QuantityFormItem mDeliveryFrequencyItem;
    private DateFormItem mDueDateFormItem;
    private ViewGroup mNoteInputLayout;
    private EditText mNoteEditText;
    private Button mSaveNoteButton;
    private Button mCancelNoteButton;
    private Button mCustomerDetailsButton;
    private FloatingActionButton mAddItemButton;
    private FloatingActionButton mAddNoteButton;
    private RecyclerView mItemsRecyclerView;
    private RecyclerView mNotesRecyclerView;
    private View mChargeCustomerButton;
    private View mNotifyCustomerButton;
    private ViewGroup mAlertLayout;
    private View mCancelSpecialOrderButton;
    private ViewGroup mBottomActionContainer;

    private EventListener mListener;

    /**
     * Working list of line items, shared by reference with ItemsAdapter. Adds, edits and removals
     * change only this list until formToModel persists them.
     */
    private List<DBSpecialOrderItem> mItems;
    /**
     * Notes shown by NotesAdapter, which holds the same list reference, so a note appended in
     * onNoteSave appears after an insert notification.
     */
    private List<DBSpecialOrder.Note> mNotes;
    /**
     * Cached root view, so a repeated onCreateView returns the same hierarchy and the bound view
     * fields stay valid.
     */
    private View mView;
    /**
     * Taken from the order in modelToForm. It decides whether the form fields, the add button,
     * item row clicks and delete buttons are active.
     */
    private boolean mIsEditableState;

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public DBCustomer getCustomer() {
        return mCustomer;
    }

    public void setCustomer(DBCustomer customer) {
        mCustomer = customer;
    }

    public void setSpecialOrder(DBSpecialOrder specialOrder) {
        mSpecialOrder = specialOrder;
    }

    /**
     * Any special-order data change recomputes the action buttons and alert row and rebinds both
     * lists.
     */
    private final BroadcastReceiver mSpecialOrderDataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateView();
        }
    };

    /**
     * Rebinds the lists from the in-memory mItems and mNotes rather than reloading from the
     * database, so unsaved local edits survive the refresh.
     */
    private final BroadcastReceiver mSpecialOrderItemsDataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setupItems();
            setupNotes();
        }
    };

    /**
     * Registers or unregisters both receivers together with the superclass's receivers, depending
     * on the observe flag.
     */
    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        BroadcastManager.observeBroadcasts(observe, mSpecialOrderDataChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBSpecialOrder.class));

        BroadcastManager.observeBroadcasts(observe, mSpecialOrderItemsDataChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBSpecialOrderItem.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the cached view so the fields bound below are not replaced by a fresh inflation.
        if (mView != null) {
            return mView;
        }

        View view = inflater.inflate(R.layout.fragment_edit_special_order, container, false);

        mCustomerPickerItem = view.findViewById(R.id.customer_picker_item);
        mCustomerDetailsButton = view.findViewById(R.id.customer_details_button);
        mDeliveryMethodItem = view.findViewById(R.id.delivery_method_item);
        mDeliveryFrequencyTypeItem = view.findViewById(R.id.delivery_frequency_type_item);
        mDeliveryFrequencyItem = view.findViewById(R.id.delivery_frequency_item);
        mNoteInputLayout = view.findViewById(R.id.note_input_layout);
        mDueDateFormItem = view.findViewById(R.id.due_date_item);
        mAddItemButton = view.findViewById(R.id.add_item_button);
        mAddNoteButton = view.findViewById(R.id.add_note_button);
        mNoteEditText = view.findViewById(R.id.note_edit_text);
        mSaveNoteButton = view.findViewById(R.id.save_note_button);
        mCancelNoteButton = view.findViewById(R.id.cancel_note_button);
        mItemsRecyclerView = view.findViewById(R.id.special_order_items_recycler_view);
        mNotesRecyclerView = view.findViewById(R.id.notes_recycler_view);
        mBottomActionContainer = view.findViewById(R.id.bottom_action_container);
        mAlertLayout = view.findViewById(R.id.alert_layout);
        mCancelSpecialOrderButton = view.findViewById(R.id.cancel_special_order_button);
        mChargeCustomerButton = view.findViewById(R.id.charge_customer_button);
        mNotifyCustomerButton = view.findViewById(R.id.notify_customer_button);
        return (mView = view);
    }

    /**
     * Wires the listeners before modelToForm fills the form. invalidateView must run after
     * modelToForm, because it reads mSpecialOrder and mIsEditableState, which modelToForm
     * guarantees are set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentManager fragmentManager = getChildFragmentManager();

        // The date and quantity pickers are hosted in this fragment's child fragment manager.
        mDeliveryFrequencyItem.setFragmentManager(fragmentManager);
        mDeliveryMethodItem.addValidator(new NonEmptyObjectValidator());

        mCustomerPickerItem.addValidator(new NonEmptyObjectValidator());
        mCustomerPickerItem.setNavigationFragment(getNavigationFragment());

        mDueDateFormItem.setFragmentManager(fragmentManager);
        // A null item opens the dialog for a new line item. The result comes back through
        // onEditItemDone.
        mAddItemButton.setOnClickListener(v -> SpecialOrderItemEditDialog.show(fragmentManager, null, this));

        // Cancelling hides the input and discards any typed text, so the next add starts empty.
        mCancelNoteButton.setOnClickListener(v -> {
            mNoteInputLayout.setVisibility(View.GONE);
            mNoteEditText.setText("");
        });

        // Shows the note input and focuses it. The keyboard request is posted so it runs after the
        // visibility and focus changes take effect.
        mAddNoteButton.setOnClickListener(v -> {
            mNoteInputLayout.setVisibility(View.VISIBLE);
            mNoteEditText.requestFocus();
            Context context = getContext();
            if (context == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_IMPLICIT asks for the keyboard without forcing it.
                mNoteEditText.post(() -> imm.showSoftInput(mNoteEditText, InputMethodManager.SHOW_IMPLICIT));
            }
        });

        mSaveNoteButton.setOnClickListener(v -> onNoteSave());

        mCancelSpecialOrderButton.setOnClickListener(v -> onCancel());
        mChargeCustomerButton.setOnClickListener(v -> onChargeCustomer());
        mNotifyCustomerButton.setOnClickListener(v -> onNotifyCustomer());

        modelToForm();
        invalidateView();
    }

    /**
     * Fills the form from mSpecialOrder, first creating a new order with an initial "created" note
     * when none was set. The form listener is detached while customer and shipping values are set,
     * so these programmatic updates do not reach onFormItemValueChanged. If getForm returns null,
     * the method returns before the customer and shipping fields are filled.
     */
    protected void modelToForm() {
        if (mSpecialOrder == null) {
            mSpecialOrder = new DBSpecialOrder();
            mSpecialOrder.addNote(new DBSpecialOrder.Note(LocalizationManager.getString(R.string.special_order_created), true));
        }

        mIsEditableState = mSpecialOrder.isEditableState();

        // An order that is not editable gets a border-colored, disabled add button instead of the
        // accent color.
        int color = mIsEditableState
                ? com.velmeren.isskit.R.color.ic_theme_accent_color
                : com.velmeren.isskit.R.color.ic_theme_border_color;
        mAddItemButton.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), color));
        mAddItemButton.setEnabled(mIsEditableState);

        // Dates before today cannot be picked, though an existing earlier due date is still shown
        // as the value.
        mDueDateFormItem.setMinDate(MaterialDatePicker.todayInUtcMilliseconds());
        mDueDateFormItem.setValue(mSpecialOrder.dueDate);
        mDueDateFormItem.setInEditableState(mIsEditableState);

        // A copy, so edits do not touch the order's own item list. formToModel compares that list
        // with this one to find removed items.
        mItems = new ArrayList<>(mSpecialOrder.getItems());
        mNotes = mSpecialOrder.getNotes();

        Form form = getForm();
        if (form == null) { return; }
        form.setListener(null);

        setupCustomerItem();
        setupShippingOption();
        form.setListener(this);
    }

    /**
     * Recomputes the bottom action area from the order state. For example, an order that is ready
     * for charge but short of stock shows the container and the alert row and hides the charge
     * button. A received order with enough stock shows the notify button. An editable order that
     * was never saved shows the container without the cancel button.
     */
    private void invalidateView() {
        // Clears any earlier validation error on the delivery method before the view is refreshed.
        mDeliveryMethodItem.resetValidationState();

        boolean isStockSufficient = mSpecialOrder.hasSufficientStock();
        boolean isReadyForCharge = mSpecialOrder.isReadyForCharge();
        boolean showChargeButton = isReadyForCharge && isStockSufficient;
        boolean showNotifyButton = mSpecialOrder.isReceived() && isStockSufficient;
        boolean showAlertRow = isReadyForCharge && !isStockSufficient;

        mBottomActionContainer.setVisibility(mIsEditableState || isReadyForCharge
                ? View.VISIBLE : View.GONE);
        mCancelSpecialOrderButton.setVisibility(mIsEditableState && mSpecialOrder.isSaved()
                ? View.VISIBLE : View.GONE);
        mChargeCustomerButton.setVisibility(showChargeButton ? View.VISIBLE : View.GONE);
        mNotifyCustomerButton.setVisibility(showNotifyButton ? View.VISIBLE : View.GONE);
        mAlertLayout.setVisibility(showAlertRow ? View.VISIBLE : View.GONE);

        invalidateCustomerInfo();
        setupItems();
        setupNotes();
    }

    /**
     * Refreshes the customer subtitle, description and details button from the picker's current
     * value, not from mCustomer. It does nothing while the fragment has no view.
     */
    protected void invalidateCustomerInfo() {
        View view = getView();
        if (view == null) {
            return;
        }

        DBCustomer customer = mCustomerPickerItem.getValue();
        boolean valid = customer != null;
        // The details button is hidden when no customer is selected.
        mCustomerDetailsButton.setVisibility(valid ? View.VISIBLE : View.GONE);

        if (!valid) {
            return;
        }

        mCustomerPickerItem.setSubTitle(customer.getChildCustomerDescription());
        DBCustomer parentCustomer = customer.getParentOrSelf();
        // Membership status and the SMS flag are read through the parent (or the customer itself),
        // while the SMS text is passed with the parent's unsubscribe flag. When none of the three
        // conditions holds, the description is cleared to an empty string.
        if (parentCustomer.automatedMarketingSmsUnsubscribed ||
                customer.hasActiveMembership() ||
                customer.hasFailedMembership()) {
            SpannableStringBuilder description = new SpannableStringBuilder();
            SpannableKt.appendColoredText(description, LocalizationManager.getString(R.string.sms_unsubscribed),
                    Color.RED, parentCustomer.automatedMarketingSmsUnsubscribed);
            mCustomerPickerItem.setDescription(description);
        } else {
            mCustomerPickerItem.setDescription("");
        }
        // Rebound on each call so the popup shows the customer selected at that moment.
        mCustomerDetailsButton.setOnClickListener(v -> CustomerDetailPopup.show(getChildFragmentManager(), customer));
    }

    /**
     * Loads the order's customer into mCustomer and the picker. An invalid customer leaves the
     * picker unchanged and its editable state unset.
     */
    private void setupCustomerItem() {
        if (mSpecialOrder == null) {
            return;
        }

        mCustomer = mSpecialOrder.getCustomer();

        if (!DBCustomer.isValidCustomer(mCustomer)) {
            return;
        }

        mCustomerPickerItem.setValue(mCustomer);
        mCustomerPickerItem.setInEditableState(mIsEditableState);
    }

    /**
     * Fills the delivery method and frequency fields from the order. Each option field is first
     * cleared to null, so an order option missing from the applicable list leaves the field empty,
     * and the required validator then flags it.
     */
    private void setupShippingOption() {
        if (mSpecialOrder == null) {
            return;
        }

        List<Shipping.Type> shippingTypes = Shipping.getApplicableSubscriptionShippingTypes();
        Shipping.Type shippingOption = mSpecialOrder.getShippingOption();
        mDeliveryMethodItem.setOptionsModels(shippingTypes);
        mDeliveryMethodItem.setValue(null);
        if (shippingTypes.contains(shippingOption)) {
            mDeliveryMethodItem.setValue(shippingOption);
        }

        List<DBProductService.MembershipFrequencyType> frequencyTypes =
                DBProductService.MembershipFrequencyType.getDeliveryFrequencyTypes();
        DBProductService.MembershipFrequencyType frequencyType = mSpecialOrder.getFrequencyType();
        boolean isOneTime = frequencyType == DBProductService.MembershipFrequencyType.OneTime;
        mDeliveryFrequencyTypeItem.setOptionsModels(frequencyTypes);
        mDeliveryFrequencyTypeItem.setValue(null);
        if (frequencyTypes.contains(frequencyType)) {
            mDeliveryFrequencyTypeItem.setValue(frequencyType);
        }

        // Validators are reset before being added again, so repeated calls do not stack duplicate
        // range and non-zero checks.
        mDeliveryFrequencyItem.resetValidators();
        mDeliveryFrequencyItem.addValidator(new NumberValidator(MIN_DELIVERY_FREQUENCY, MAX_DELIVERY_FREQUENCY));
        mDeliveryFrequencyItem.addValidator(new NonZeroValidator());
        mDeliveryFrequencyItem.invalidateSettings();

        int frequencyValue = mSpecialOrder.getFrequencyValue();
        mDeliveryFrequencyItem.setValue(Integer.valueOf(frequencyValue));
        // One-time orders hide the frequency field, because the count does not apply.
        mDeliveryFrequencyItem.setVisibility(isOneTime ? View.GONE : View.VISIBLE);

        mDeliveryMethodItem.setInEditableState(mIsEditableState);
        mDeliveryFrequencyTypeItem.setInEditableState(mIsEditableState);
        mDeliveryFrequencyItem.setInEditableState(mIsEditableState);
    }

    /**
     * The first call creates the adapter. Later calls point it at the current mItems, which
     * modelToForm may have replaced with a new list, and then redraw all rows.
     */
    private void setupItems() {
        if (mItemsRecyclerView.getAdapter() == null) {
            mItemsRecyclerView.setNestedScrollingEnabled(false);
            mItemsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mItemsRecyclerView.setAdapter(new ItemsAdapter(mItems));
        } else {
            ((ItemsAdapter) mItemsRecyclerView.getAdapter()).updateData(mItems);
        }
    }

    /**
     * Same pattern as setupItems: the adapter is created once and later calls hand it the current
     * notes list.
     */
    private void setupNotes() {
        if (mNotesRecyclerView.getAdapter() == null) {
            mNotesRecyclerView.setNestedScrollingEnabled(false);
            mNotesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mNotesRecyclerView.setAdapter(new NotesAdapter(mNotes));
        } else {
            ((NotesAdapter) mNotesRecyclerView.getAdapter()).updateData(mNotes);
        }
    }

    /**
     * Removes the item from the working list only. Its database deletion happens in formToModel.
     * For example, deleting index 1 of three items leaves two, notifies removal at 1 and rebinds
     * the range (1, 2).
     */
    private void onItemDelete(DBSpecialOrderItem item) {
        if (item == null) { return; }

        int position = mItems.indexOf(item);
        if (position == -1) { return; }

        mItems.remove(position);

        if (mItemsRecyclerView.getAdapter() != null) {
            mItemsRecyclerView.getAdapter().notifyItemRemoved(position);
            mItemsRecyclerView.getAdapter().notifyItemRangeChanged(position, mItems.size());
        }
    }

    /**
     * Writes the form back into mSpecialOrder and saves item changes. It returns null and shows an
     * error when the customer is invalid or the shipping or frequency type is missing. Notes JSON
     * and the creation date are written before that check, so they change even when the call
     * fails.
     */
    public DBSpecialOrder formToModel() {
        if (mSpecialOrder == null) {
            return null;
        }

        mSpecialOrder.notesJson = DBSpecialOrder.Note.toJson(mSpecialOrder.getNotes());
        if (mSpecialOrder.createdDate == null) {
            mSpecialOrder.createdDate = DateUtil.sqlNow();
        }

        DBCustomer customer = mCustomerPickerItem.getValue();
        Shipping.Type shippingType = (Shipping.Type) mDeliveryMethodItem.getValue();
        DBProductService.MembershipFrequencyType frequencyType =
                (DBProductService.MembershipFrequencyType) mDeliveryFrequencyTypeItem.getValue();

        if (!DBCustomer.isValidCustomer(customer) || shippingType == null || frequencyType == null) {
            ICAlertDialog.error(R.string.not_all_required_fields_have_values_selected);
            return null;
        }

        java.util.Date dueDate = mDueDateFormItem.getValue();
        // Sums getTotal over the working items. The total is rounded to cents only after the items
        // are saved.
        double total = ListHelper.sumDouble(mItems, DBSpecialOrderItem::getTotal);

        mSpecialOrder.customerId = customer.serverId;
        mSpecialOrder.deliveryMethodId = shippingType.id;
        mSpecialOrder.frequencyType = frequencyType.getId();
        // intValue drops any fraction of the picker value. For example, 2.0 becomes 2.
        mSpecialOrder.frequencyValue = mDeliveryFrequencyItem.getValue().intValue();
        mSpecialOrder.dueDate = (dueDate != null) ? DateUtil.toSqlDate(dueDate) : null;

        // Snapshot of the items as they were before editing. For example, a previous list of A, B,
        // C and a working list of A, C, D saves A, C and D as updated, leaves B in the snapshot
        // and marks it deleted. Matching uses equals, through List.remove.
        List<DBSpecialOrderItem> previousItems = new ArrayList<>(mSpecialOrder.getItems());

        // Items still in the list are saved; items no longer present are deleted
        DBManager.runInTransaction(() -> {
            for (DBSpecialOrderItem item : mItems) {
                item.markAsUpdated();
                item.saveWithRelations();
                previousItems.remove(item);
            }
            for (DBSpecialOrderItem item : previousItems) {
                item.markAsDeleted();
                item.saveWithRelations();
            }
        });

        mSpecialOrder.total = Money.roundToCents(total);

        return mSpecialOrder;
    }

    /**
     * Calls onSuccess straight away when the picker's customer is already synced. Otherwise it
     * shows a progress dialog and runs CustomersPutTask. onSuccess also receives null when
     * formToModel rejects the form, so callers must handle a null order.
     */
    public void processAndSaveOrder(Consumer<DBSpecialOrder> onSuccess, Consumer<String> onError) {
        DBCustomer customer = mCustomerPickerItem.getValue();
        if (customer.isSynced()) {
            DBSpecialOrder specialOrder = formToModel();
            onSuccess.accept(specialOrder);
            return;
        }

        ICProgressDialog.loading();
        new CustomersPutTask() {
            @Override
            protected void notifyListenerOfFinish() {
                super.notifyListenerOfFinish();
                ICProgressDialog.dismiss();

                // Reloads the customer by local id after the task finishes. A missing row or a
                // still-unsynced customer is reported through onError instead of saving.
                DBCustomer savedCustomer = Model.load(DBCustomer.class, customer.getId());
                if (savedCustomer == null || !savedCustomer.isSynced()) {
                    onError.accept(LocalizationManager.getString(R.string.failed_sync_new_customer));
                    return;
                }

                // The reloaded customer replaces the picker value, so formToModel reads its
                // updated server id.
                mCustomerPickerItem.setValue(savedCustomer, false, true, false);
                DBSpecialOrder specialOrder = formToModel();
                onSuccess.accept(specialOrder);
            }
        }.execute();
    }

    private void onCancel() {
        if (mListener != null) {
            mListener.onSpecialOrderCancel(mSpecialOrder);
        }
    }

    /**
     * Serializes the in-memory notes first, so the host receives the current notes with the order.
     */
    private void onChargeCustomer() {
        if (mListener != null && mSpecialOrder != null) {
            mSpecialOrder.notesJson = DBSpecialOrder.Note.toJson(mSpecialOrder.getNotes());
            mListener.onChargeCustomer(mSpecialOrder);
        }
    }

    private void onNotifyCustomer() {
        if (mListener != null && mSpecialOrder != null) {
            mListener.onNotifyCustomer(mSpecialOrder);
        }
    }

    /**
     * Reacts to user edits. An archived customer is refused and the picker goes back to the last
     * accepted customer. Any other valid customer is replaced by its parent or itself. Choosing
     * OneTime forces the frequency to 1 and hides it. A Double frequency below 1, such as 0.5, is
     * raised to 1.0.
     */
    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        super.onFormItemValueChanged(item, value);

        if (item == mCustomerPickerItem) {
            DBCustomer customer = (DBCustomer) value;
            if (!DBCustomer.isValidCustomer(customer)) { return; }
            if (customer.isArchived) {
                mCustomerPickerItem.setValue(getCustomer(), false, true, false);
                ICAlertDialog.toastError(LocalizationManager.getString(R.string.customer_marked_as,
                        DBFormFieldSettings.getInactiveFieldLabel()));
            } else {
                customer = customer.getParentOrSelf();
                mCustomerPickerItem.setValue(customer, false, true, false);
                setCustomer(customer);

                invalidateCustomerInfo();
            }
        }

        if (item == mDeliveryFrequencyTypeItem && value instanceof DBProductService.MembershipFrequencyType) {
            boolean isOneTime = ((DBProductService.MembershipFrequencyType) value) == DBProductService.MembershipFrequencyType.OneTime;
            if (isOneTime) {
                // The forced value is written before the field is hidden, so a one-time order
                // still saves a frequency of 1.
                mDeliveryFrequencyItem.setValue(1.0, false, true, false);
            }
            mDeliveryFrequencyItem.setVisibility(isOneTime ? View.GONE : View.VISIBLE);
        }

        if (item == mDeliveryFrequencyItem && value instanceof Double && (Double) value < MIN_DELIVERY_FREQUENCY) {
            mDeliveryFrequencyItem.setValue(MIN_DELIVERY_FREQUENCY, false, true, false);
        }
    }

    /**
     * Attaches the dialog's item to this order. An item equal to one already in the list replaces
     * it at the same position, and any other item is appended and announced at index size-1.
     */
    @Override
    public void onEditItemDone(DBSpecialOrderItem item) {
        if (item == null) {
            return;
        }

        item.setSpecialOrder(mSpecialOrder);
        int position = mItems.indexOf(item);
        RecyclerView.Adapter adapter = mItemsRecyclerView.getAdapter();

        if (position != -1) {
            mItems.set(position, item);
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        } else {
            mItems.add(item);
            if (adapter != null) {
                adapter.notifyItemInserted(mItems.size() - 1);
            }
        }
    }

    /**
     * Hides the input first, so it closes even when the note is blank. Trimmed text that is empty
     * is dropped. A saved note is appended to mNotes, and it is persisted only when formToModel or
     * onChargeCustomer serializes the order's notes.
     */
    private void onNoteSave() {
        mNoteInputLayout.setVisibility(View.GONE);

        if (mNoteEditText == null) {
            return;
        }

        String noteContent = mNoteEditText.getText().toString().trim();
        mNoteEditText.setText("");

        if (TextUtils.isEmpty(noteContent)) {
            return;
        }

        // User notes pass false, while the note created for a new order in modelToForm passes
        // true.
        DBSpecialOrder.Note note = new DBSpecialOrder.Note(noteContent, false);
        mNotes.add(note);

        if (mNotesRecyclerView.getAdapter() != null) {
            mNotesRecyclerView.getAdapter().notifyItemInserted(mNotes.size() - 1);
        }
    }

    /**
     * Host callbacks for the cancel, charge and notify actions. Each callback receives the current
     * order.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onSpecialOrderCancel(DBSpecialOrder specialOrder);
        void onChargeCustomer(DBSpecialOrder specialOrder);
        void onNotifyCustomer(DBSpecialOrder specialOrder);
    }

    /**
     * Binds line items from a list reference shared with the fragment. mIsEditableState is read at
     * bind time, so a change in editability shows only after the rows are rebound.
     */
    private class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ItemVH> {

        private List<DBSpecialOrderItem> mItems;

        private ItemsAdapter(List<DBSpecialOrderItem> items) {
            mItems = items;
        }

        @Override
        public ItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
            Activity activity = getActivity();
            View view = LayoutInflater.from(activity).inflate(R.layout.item_special_order_items_list, parent, false);
            return new ItemVH(view);
        }

        @Override
        public void onBindViewHolder(ItemVH holder, int position) {
            DBSpecialOrderItem item = mItems.get(position);
            if (item == null) { return; }

            holder.skuTextView.setText(item.sku);
            holder.nameTextView.setText(item.productName);
            holder.qohTextView.setText(DBSpecialOrderItem.getFormattedQoH(item.getQoH()));
            holder.qtyTextView.setText(String.valueOf(item.getQuantity()));
            holder.priceTextView.setText(Money.formatCurrency(item.getPrice()));
            holder.totalTextView.setText(Money.formatCurrency(item.getTotal()));

            if (mIsEditableState) {
                // The click opens the dialog with this item, and the dialog's result replaces it
                // through onEditItemDone.
                holder.itemView.setOnClickListener(v -> SpecialOrderItemEditDialog.show(
                        getChildFragmentManager(), item, SpecialOrderEditFragment.this
                ));
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(v -> onItemDelete(item));
            } else {
                // Recycled holders may carry listeners from an earlier editable bind, so they are
                // cleared explicitly.
                holder.itemView.setOnClickListener(null);
                holder.itemView.setClickable(false);
                holder.deleteButton.setVisibility(View.GONE);
                holder.deleteButton.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Replaces the list reference and redraws every row. setupItems uses this after
         * modelToForm creates a new working list.
         */
        public void updateData(List<DBSpecialOrderItem> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        /**
         * Holds the row views looked up once per inflated row.
         */
        static class ItemVH extends RecyclerView.ViewHolder {
            public final TextView skuTextView;
            public final TextView nameTextView;
            public final TextView qohTextView;
            public final TextView qtyTextView;
            public final TextView priceTextView;
            public final TextView totalTextView;
            public final View editButton;
            public final View deleteButton;

            public ItemVH(View itemView) {
                super(itemView);
                skuTextView = itemView.findViewById(R.id.sku_text_view);
                nameTextView = itemView.findViewById(R.id.name_text_view);
                qohTextView = itemView.findViewById(R.id.qoh_text_view);
                qtyTextView = itemView.findViewById(R.id.qty_text_view);
                priceTextView = itemView.findViewById(R.id.price_text_view);
                totalTextView = itemView.findViewById(R.id.total_text_view);
                editButton = itemView.findViewById(R.id.editButton);
                deleteButton = itemView.findViewById(R.id.deleteButton);
            }
        }
    }

    /**
     * Binds notes, showing each note's formatted creation date, author and content.
     */
    private class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.NoteVH> {
        private List<DBSpecialOrder.Note> mNotes;

        private NotesAdapter(List<DBSpecialOrder.Note> notes) {
            mNotes = notes;
        }

        @Override
        public NoteVH onCreateViewHolder(ViewGroup parent, int viewType) {
            Activity activity = getActivity();
            View view = LayoutInflater.from(activity).inflate(R.layout.item_special_order_notes_list, parent, false);
            return new NoteVH(view);
        }

        @Override
        public void onBindViewHolder(NoteVH holder, int position) {
            DBSpecialOrder.Note note = mNotes.get(position);
            if (note == null) { return; }

            holder.dateTextView.setText(LocalizationManager.getFormattedDate(note.createdDate));
            holder.createdByTextView.setText(note.createdBy);
            holder.contentTextView.setText(note.content);
        }

        @Override
        public int getItemCount() {
            return mNotes.size();
        }

        /**
         * Replaces the notes reference and redraws all rows.
         */
        public void updateData(List<DBSpecialOrder.Note> notes) {
            mNotes = notes;
            notifyDataSetChanged();
        }

        /**
         * Holds the note row views looked up once per inflated row.
         */
        static class NoteVH extends RecyclerView.ViewHolder {
            public final TextView dateTextView;
            public final TextView createdByTextView;
            public final TextView contentTextView;

            public NoteVH(View itemView) {
                super(itemView);
                dateTextView = itemView.findViewById(R.id.date_text_view);
                createdByTextView = itemView.findViewById(R.id.created_by_text_view);
                contentTextView = itemView.findViewById(R.id.content_text_view);
            }
        }
    }
}
