/*
 * Lists the memberships matched by the current customer's family-memberships clause in a grid, and
 * runs server-side operations on the membership the user picks. Rows come from a raw SQL cursor
 * and are filled in by bindView. A grid tap or a row's more button stores the chosen record in
 * mSelectedMembershipInfo, which the option and dialog callbacks then read. Each action builds a
 * MembershipOperation subclass and collects its required permissions, adding the shared-access
 * permission for shared memberships. It checks each permission through a pincode dialog in turn,
 * collects input through MembershipOperationDialog if the operation needs it, then runs
 * MembershipOperationTask and refreshes the list. The nested operation classes supply each
 * action's endpoint, request body, permissions and form settings.
 */
package com.velmeren.UI.Modules.Customers.Memberships;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activeandroid.ActiveAndroid;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBMembershipActivation;
import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Specific.SpecialMembershipsSyncTask;
import com.velmeren.UI.Modules.Customers.Detail.Subpages.CustomerDataListBaseFragment;
import com.velmeren.UI.Modules.Customers.Memberships.MembershipOperation.MembershipActivationType;
import com.velmeren.UI.Modules.Customers.Memberships.MembershipOperation.RequestDetails;
import com.velmeren.UI.Modules.Customers.Memberships.MembershipOperation.RequiredPermission;
import com.velmeren.UI.RootPage.Info.InfoWebView.ViewMembershipHistoryDialog;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.CursorFragment;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Acts as the listener for three sources: the row options popup, the edit dialog and the header's
 * status filter. Every membership action starts from whichever record was last stored in
 * mSelectedMembershipInfo.
 */
public class CustomerMembershipsFragment extends CustomerDataListBaseFragment implements MoreOptionsPopUp.EventListener,
        MembershipEditDialog.EventListener, CustomerMembershipsHeaderFragment.EventListener {

    /**
     * True when the current employee lacks VIEW_CUSTOMER permission. It is passed to
     * DBCustomer.formatFullName, so customer names on the rows are shown masked.
     */
    private boolean mApplyMask;
    private GridView mGridView;
    /**
     * Read once in onCreateView from the company's Membership payment method setting. bindView
     * uses it to hide or show the balance and its title on every row.
     */
    private boolean isMembershipEnabled;

    /**
     * The membership the next option or dialog callback acts on. It is overwritten by each grid
     * tap and each more-button press. Every callback returns early while it is null.
     */
    private DBMembershipInfo mSelectedMembershipInfo;
    /**
     * Status filter chosen in the header. When null, getDataCursor adds no status condition, so
     * memberships of every status are listed.
     */
    private DBMembershipInfo.Status mSelectedStatus;

    @Override
    protected AdapterView getAdapterView() {
        return mGridView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must supply grid, swipe_refresh_layout, header_view and empty_view. Every
        // findViewById below assumes those ids exist.
        View view = inflater.inflate(R.layout.fragment_memberships, container, false);

        mGridView = view.findViewById(R.id.grid);

        // These two fields belong to the base class, which uses them for the refresh spinner and
        // the list header text.
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mListHeaderTextView = view.findViewById(R.id.header_view);

        // A swipe calls this fragment's onRefresh. The data-change receiver further down takes the
        // same path.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        TextView emptyView = view.findViewById(R.id.empty_view);
        emptyView.setText(getEmptyViewText());

        // The empty view is shown automatically whenever the adapter has no rows, including when
        // getDataCursor returns null.
        mGridView.setEmptyView(emptyView);

        isMembershipEnabled = PaymentMethod.Type.Membership.isEnabled(DBCompany.currentCompany());
        // A tap only opens the editor for Active memberships; any other status shows an error
        // toast instead. The tapped record is still stored in mSelectedMembershipInfo before the
        // status check.
        mGridView.setOnItemClickListener((parent, itemView, position, id) -> {
            // Each grid item is a cursor positioned on that row. The membershipId column is then
            // used to load the full record from the database.
            Cursor cursor = (Cursor) parent.getItemAtPosition(position);
            if (cursor == null) {
                return;
            }

            String membershipId = cursor.getString(cursor.getColumnIndex("membershipId"));

            mSelectedMembershipInfo = DBMembershipInfo.findByMembershipId(membershipId);
            if (mSelectedMembershipInfo == null) {
                return;
            }

            // The status column holds an enum constant name, so it is compared to
            // Status.Active.name() rather than to the enum value itself.
            if (!Objects.equals(mSelectedMembershipInfo.status, DBMembershipInfo.Status.Active.name())) {
                ICAlertDialog.toastError(LocalizationManager.getString(R.string.unable_edit_non_active_membership));
                return;
            }

            // Goes through the permission check first: with an empty permission list and a
            // non-shared membership, the edit dialog opens straight away.
            onEditPressed();
        });

        mApplyMask = !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);

        return view;
    }

    @Override
    protected void observeBroadcasts(boolean subscribe) {
        // The base subscriptions are kept. Two extra receivers are added here and removed together
        // when subscribe is false.
        super.observeBroadcasts(subscribe);
        // A change to any membership activation calls onRefresh, while a change to membership info
        // only re-runs the local query.
        BroadcastManager.observeBroadcasts(subscribe, mDataDidChangeReceiver, SyncableEntity.getDataDidChangeEventName(DBMembershipActivation.class));
        BroadcastManager.observeBroadcasts(subscribe, mMembershipInfoDidChangeReceiver, SyncableEntity.getDataDidChangeEventName(DBMembershipInfo.class));
    }

    @Override
    protected Cursor getDataCursor(String searchText) {

        // The clause picks the memberships of the customer's family group. It is empty when there
        // is nothing to match, and the method then returns null so the empty view is shown.
        final String whereClause = DBMembershipInfo.getFamilyMembershipsClause(getCustomer());

        if (TextUtils.isEmpty(whereClause)) {
            return null;
        }

        StringBuilder sqlStringBuilder = new StringBuilder();

        sqlStringBuilder.append("SELECT DBMembershipInfo.*, ");
        // The display name falls back to the product's name when the membership has no name of its
        // own. The owner's first and last name are pulled in so each row can show whose membership
        // it is.
        sqlStringBuilder.append("IFNULL(DBMembershipInfo.name, DBProductService.name) AS displayName, DBCustomer.firstName AS customerFirstName, DBCustomer.lastName AS customerLastName ");
        sqlStringBuilder.append("FROM DBMembershipInfo ");
        // LEFT JOINs keep memberships whose product or customer row is missing locally; the joined
        // columns are then null.
        sqlStringBuilder.append("LEFT JOIN DBProductService ON DBMembershipInfo.productId = DBProductService.Id ");
        sqlStringBuilder.append("LEFT JOIN DBCustomer ON DBMembershipInfo.customerId = DBCustomer.Id ");
        // The where clause is appended as text, not bound. Only the status filter below goes
        // through a ? placeholder.
        sqlStringBuilder.append("WHERE ").append(whereClause);

        List<String> arguments = new ArrayList<>();

        // Example: with the Active filter the query ends in "AND DBMembershipInfo.status = ?" and
        // the argument array is ["Active"].
        if (mSelectedStatus != null) {
            sqlStringBuilder.append(" AND DBMembershipInfo.status = ?");
            arguments.add(mSelectedStatus.name());
        }
        // Newest memberships come first, because rows are sorted by start date descending.
        sqlStringBuilder.append(" ORDER BY DBMembershipInfo.startDate DESC");

        // Null is passed instead of an empty array when there are no arguments to bind.
        return ActiveAndroid.rawQuery(sqlStringBuilder.toString(), !arguments.isEmpty() ? arguments.toArray(new String[0]) : null);
    }

    @Override
    protected int getEmptyViewTextId() {
        return R.string.empty_customer_memberships;
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_customer_membership_list, parent, false);
    }

    /**
     * The view from createItemView is filled from the current cursor row. The row's more button
     * gets a click listener that opens the options popup for this membership.
     */
    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        TextView membershipIdTextView = view.findViewById(R.id.membership_id_text_view);
        TextView nameTextView = view.findViewById(R.id.name_text_view);
        TextView balanceTextView = view.findViewById(R.id.balance_text_view);
        TextView balanceTitleTextView = view.findViewById(R.id.balance_title_text_view);
        TextView priceFrequencyTextView = view.findViewById(R.id.price_frequency_text_view);
        TextView startDateTextView = view.findViewById(R.id.start_date_text_view);
        TextView finishDateTextView = view.findViewById(R.id.finish_date_text_view);
        TextView statusColorTextView = view.findViewById(R.id.status_color_text_view);
        TextView statusTextView = view.findViewById(R.id.status_text_view);
        TextView productDiscountTextView = view.findViewById(R.id.product_discount_text_view);
        TextView serviceDiscountTextView = view.findViewById(R.id.service_discount_text_view);
        TextView customerTextView = view.findViewById(R.id.customer_text_view);
        View moreButton = view.findViewById(R.id.more_button);

        // Column names must match the aliases and DBMembershipInfo columns in getDataCursor's
        // SELECT; getColumnIndex returns -1 for a missing name.
        String membershipId = cursor.getString(cursor.getColumnIndex("membershipId"));
        String name = cursor.getString(cursor.getColumnIndex("displayName"));
        double balance = cursor.getDouble(cursor.getColumnIndex("balance"));
        String status = cursor.getString(cursor.getColumnIndex("status"));
        // Dates are stored as epoch milliseconds. A null column reads as 0, which formats as the
        // epoch date.
        Date startDate = new Date(cursor.getLong(cursor.getColumnIndex("startDate")));
        Date finishDate = new Date(cursor.getLong(cursor.getColumnIndex("finishDate")));
        double price = cursor.getDouble(cursor.getColumnIndex("price"));
        String frequencyType = cursor.getString(cursor.getColumnIndex("frequencyType"));
        String productDiscountCode = cursor.getString(cursor.getColumnIndex("productDiscountCode"));
        String serviceDiscountCode = cursor.getString(cursor.getColumnIndex("serviceDiscountCode"));
        String customerFirstName = cursor.getString(cursor.getColumnIndex("customerFirstName"));
        String customerLastName = cursor.getString(cursor.getColumnIndex("customerLastName"));
        int autoRenew = cursor.getInt(cursor.getColumnIndex("autoRenew"));

        // The java.sql dates are rewrapped as java.util.Date with the same millisecond value
        // before they are passed to the date formatter.
        String formattedStartDate = LocalizationManager.formatDate(new java.util.Date(startDate.getTime()), 20);
        String formattedFinishDate = LocalizationManager.formatDate(new java.util.Date(finishDate.getTime()), 20);

        membershipIdTextView.setText(membershipId);
        nameTextView.setText(name);
        startDateTextView.setText(formattedStartDate);
        // Auto-renewing memberships (autoRenew == 1) have no meaningful end, so their finish date
        // is left blank.
        finishDateTextView.setText(autoRenew == 1 ? "" : formattedFinishDate);


        balanceTextView.setText(Money.formatCurrency(balance));
        // The status string is mapped to a colour for the row's status marker.
        statusColorTextView.setBackgroundColor(DBMembershipInfo.Status.getColor(getContext(), status));
        statusTextView.setText(status);
        productDiscountTextView.setText(getDiscountName(productDiscountCode));
        serviceDiscountTextView.setText(getDiscountName(serviceDiscountCode));
        // With mApplyMask set, the owner's name is formatted in masked form.
        customerTextView.setText(DBCustomer.formatFullName(customerFirstName, customerLastName, mApplyMask));
        // Example: with price 10 and frequencyType "Month" this shows the formatted price, then "
        // / ", then "Month". With a null frequency only the formatted price is shown.
        priceFrequencyTextView.setText(frequencyType == null ? Money.formatCurrency(price) : String.format("%s / %s", Money.formatCurrency(price), frequencyType));
        // Balance fields are hidden entirely when the Membership payment method is off for the
        // current company.
        balanceTextView.setVisibility(isMembershipEnabled ? View.VISIBLE : View.GONE);
        balanceTitleTextView.setVisibility(isMembershipEnabled ? View.VISIBLE : View.GONE);

        // Only the membershipId string is captured. The full record is looked up again when the
        // button is pressed.
        moreButton.setOnClickListener((v) -> showMoreOptions(membershipId, moreButton));
    }

    /**
     * Returns the discount's name for a coupon code, or an empty string when no discount matches,
     * when the discount has expired, or when it has no name.
     */
    private String getDiscountName(String code) {
        String name = "";
        DBDiscount discount = DBDiscount.findByCouponCode(code);
        if (discount != null && !discount.isExpired()) {
            String discountName = discount.getName();
            if (discountName != null) name = discountName;
        }
        return name;
    }

    /**
     * Opens the options popup just below the anchor button, or just above it when there is not
     * enough room beneath. It also makes this membership the current selection for whichever
     * option is chosen.
     */
    private void showMoreOptions(String membershipId, View anchorView) {
        if (membershipId == null) return;

        mSelectedMembershipInfo = DBMembershipInfo.findByMembershipId(membershipId);
        if (mSelectedMembershipInfo == null) {
            return;
        }

        // The popup gets the full record, and this fragment receives the option the user picks
        // through the EventListener callbacks.
        MoreOptionsPopUp popUp = new MoreOptionsPopUp(getActivity(), mSelectedMembershipInfo);
        popUp.setListener(this);

        int[] location = new int[2];
        // Screen coordinates are used because showAtLocation positions the popup in absolute
        // screen pixels.
        anchorView.getLocationOnScreen(location);

        int xOffset = location[0];
        int yOffset = location[1];

        int anchorViewHeight = anchorView.getHeight();
        View contentView = popUp.getContentView();
        // The popup has not been laid out yet, so it is measured with UNSPECIFIED specs to find
        // the height it wants.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int contentViewHeight = contentView.getMeasuredHeight();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: anchor at y 1700 with height 80, popup height 400 and a screen 1920 high. Since
        // 1700+80+400=2180 exceeds 1920, y becomes 1700-400=1300 and the popup's bottom meets the
        // anchor's top. Otherwise y would be 1780, right under the anchor.
        int screenHeight = displayMetrics.heightPixels;

        // If the content view bottom would be off screen, show popup above the anchor view
        if (yOffset + anchorViewHeight + contentViewHeight > screenHeight)
            yOffset -= contentViewHeight;
        else
            yOffset += anchorViewHeight;

        // NO_GRAVITY makes the x and y offsets act as the popup's top-left corner on screen.
        popUp.showAtLocation(anchorView, Gravity.NO_GRAVITY, xOffset, yOffset);
    }

    @Override
    protected CursorFragment.CursorRequest getCursorRequest() {
        return null;
    }

    /**
     * Asks the server for fresh membership data on the customers this screen shows. A child
     * customer syncs only itself; a customer with no parent syncs every family member returned by
     * getFamilyMembers(false).
     */
    @Override
    public void requestRemoteDataIfNeeded() {
        // The base class decides when a refresh should be skipped; in that case no sync is
        // started.
        if (skipDataRefresh()) {
            return;
        }

        DBCustomer rootCustomer = getCustomer();
        // The raw List type lets this variable hold either the singleton id list or the list
        // mapped from family members.
        List customerIds = Collections.singletonList(rootCustomer.serverId);
        if (!rootCustomer.hasParent()) {
            List<DBCustomer> familyMembers = rootCustomer.getFamilyMembers(false);
            // Each family member is mapped to its serverId, and that id list is handed to the sync
            // task.
            customerIds = ListHelper.select(familyMembers, familyMember -> familyMember.serverId);
        }

        ICSyncScenario syncScenario = new ICSyncScenario();
        syncScenario.addTask(new SpecialMembershipsSyncTask(customerIds));

        // Runs the scenario through the base class, which owns the refresh state shown by the
        // swipe layout.
        startRemoteDataSync(syncScenario);
    }

    /**
     * Stores the header's filter and re-runs the local query. A null status clears the filter.
     */
    @Override
    public void onMembershipStatusSelected(DBMembershipInfo.Status status) {
        mSelectedStatus = status;
        reloadData();
    }

    /**
     * Cancel-and-start-new first requires CANCEL, plus shared-access permission for shared
     * memberships. Only then does the edit dialog open in its CANCEL state.
     */
    @Override
    public void onCancelAndStartNew() {
        // singletonList is immutable. withSharedAccessPermissionIfNeeded copies into a new list
        // instead of adding to it.
        List<RequiredPermission> permissions = Collections.singletonList(RequiredPermission.CANCEL);
        checkMembershipPermissions(withSharedAccessPermissionIfNeeded(permissions), () -> showEditDialog(MembershipEditFragment.State.CANCEL));
    }

    public void onEditPressed() {
        checkMembershipPermissions(withSharedAccessPermissionIfNeeded(Collections.emptyList()), () -> showEditDialog(MembershipEditFragment.State.EDIT));
    }

    /**
     * Does nothing if the fragment is detached or no membership is selected. Either case can arise
     * because this runs only after the asynchronous pincode checks finish.
     */
    public void showEditDialog(MembershipEditFragment.State state) {
        if (isAdded() && mSelectedMembershipInfo != null) {
            MembershipEditDialog.show(getChildFragmentManager(), this, state, mSelectedMembershipInfo);
        }
    }

    /**
     * Runs reactivate, renew-now or reschedule, depending on activationType. For renew-now, if the
     * user picked a different charge date from the calculated one, a second operation then sets
     * that date.
     */
    @Override
    public void onResume(MembershipActivationType activationType) {
        if (mSelectedMembershipInfo == null) {
            return;
        }

        // create() throws IllegalArgumentException for an activation type outside the three it
        // handles.
        ResumeOperation operation = ResumeOperation.create(mSelectedMembershipInfo.serverId, activationType);
        startOperationIfPermitted(operation, () -> {
            // This runs only after the resume request succeeds, so the date change is sent second.
            // wasDateChangedByUser is false when either date is null.
            if (activationType == MembershipActivationType.RenewNow && operation.wasDateChangedByUser()) {
                // The two-argument constructor puts the operation in force mode, so no input
                // dialog appears. It is started directly, without a second permission prompt.
                startOperation(new ChangeNextChargeDateOperation(mSelectedMembershipInfo.serverId, operation.getNextChargeDate()), null);
            }
        });
    }

    /**
     * Opens the history dialog for the selected membership's server id. No permission is checked.
     */
    @Override
    public void onViewHistory() {
        if (mSelectedMembershipInfo == null) {
            return;
        }
        ViewMembershipHistoryDialog.show(getChildFragmentManager(), mSelectedMembershipInfo.serverId);
    }

    @Override
    public void onChangeNextChargeDate() {
        if (mSelectedMembershipInfo == null) {
            return;
        }

        startOperationIfPermitted(new ChangeNextChargeDateOperation(mSelectedMembershipInfo.serverId), null);
    }

    /**
     * Asks for confirmation before checking permissions. Only the Yes button goes on to the
     * CHANGE_BALANCE check and the transfer request.
     */
    @Override
    public void onTransferBalance() {
        if (mSelectedMembershipInfo == null) {
            return;
        }

        ICAlertDialog.confirm(
                LocalizationManager.getString(R.string.transfer_balance_to_store_credit),
                LocalizationManager.getString(R.string.transfer_balance_question),
                R.string.app_general_cancel,
                R.string.app_general_yes,
                null,
                (dialog, which) -> {
                    // Any other button, such as Cancel, closes the dialog with no request sent.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        startOperationIfPermitted(new TransferBalanceOperation(mSelectedMembershipInfo.serverId), null);
                    }
                });
    }

    @Override
    public void onSuspend() {
        if (mSelectedMembershipInfo == null) {
            return;
        }

        startOperationIfPermitted(new SuspendOperation(mSelectedMembershipInfo.serverId), null);
    }

    /**
     * Cancels the selected membership. When a refund is asked for but nothing is refundable, the
     * user is offered a plain cancellation instead. A successful refunded cancellation opens the
     * register module with the membership attached.
     */
    @Override
    public void onCancel(boolean withRefund) {
        if (mSelectedMembershipInfo == null) {
            return;
        }

        // The refundable amount comes from the membership record and decides which of the two
        // paths runs.
        double amountForRefund = DBMembershipInfo.getAmountForRefund(mSelectedMembershipInfo);
        // Example: refundable amount 0 with withRefund true. The user sees a prompt, and Yes
        // starts a CancelOperation with withRefund false, so REFUND permission is never asked for.
        if (withRefund && amountForRefund <= 0) {
            ICAlertDialog.confirm(
                    LocalizationManager.getString(R.string.unable_membership_refund),
                    LocalizationManager.getString(R.string.do_you_want_to_cancel_membership),
                    R.string.app_general_no,
                    R.string.app_general_yes,
                    null,
                    (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            startOperationIfPermitted(new CancelOperation(mSelectedMembershipInfo.serverId, /* withRefund */ false), null);
                        }
                    });
            return;
        }

        // Stays null for a cancellation without refund, so nothing extra happens after success.
        Runnable completionCallback = null;

        if (withRefund && amountForRefund > 0) {
            // Runs after the server confirms the cancellation. It broadcasts an intent that
            // activates the company's register module and carries the membership under the key
            // membershipForRefund.
            completionCallback = () -> IntentBuilder
                    .activateModule(com.velmeren.Configuration.Module.getTypeForCompany(com.velmeren.Configuration.Module.Type.REGISTER))
                    .putUserInfo("membershipForRefund", mSelectedMembershipInfo)
                    .broadcast();
        }

        // For a refunded cancellation the permission chain is CANCEL then REFUND, with
        // MANAGE_SHARED_ACCESS in front of both for shared memberships.
        startOperationIfPermitted(new CancelOperation(mSelectedMembershipInfo.serverId, withRefund), completionCallback);
    }

    /**
     * Changes a membership's balance, or refunds part of it. A refund is refused up front when the
     * current balance is zero or below. A successful refund hands the refunded amount to the
     * register module.
     */
    @Override
    public void onChangeBalance(boolean withRefund) {
        if (mSelectedMembershipInfo == null) {
            return;
        }

        double balance = mSelectedMembershipInfo.getBalance();
        if (withRefund && balance <= 0) {
            ICAlertDialog.warning(R.string.unable_membership_refund);
            return;
        }

        Runnable completionCallback = null;
        // The operation is created before the callback so the callback can read its refund amount.
        ChangeBalanceOperation operation = new ChangeBalanceOperation(mSelectedMembershipInfo.serverId, withRefund);

        if (withRefund) {
            // mRefundAmount is read when the callback runs, after processUserInput has stored the
            // amount typed in the dialog, not when the lambda is created.
            completionCallback = () -> IntentBuilder
                    .activateModule(com.velmeren.Configuration.Module.getTypeForCompany(com.velmeren.Configuration.Module.Type.REGISTER))
                    .putUserInfo("membershipForRefund", mSelectedMembershipInfo)
                    .putUserInfo("balanceForRefund", operation.mRefundAmount)
                    .broadcast();
        }

        startOperationIfPermitted(operation, completionCallback);
    }

    /**
     * Called when the edit dialog closes with saved changes. Null details mean a plain edit;
     * otherwise the membership is cancelled and replaced by the one the details describe.
     */
    @Override
    public void onEditMembershipDone(RequestDetails detailsForCancelAndStartNew) {
        if (mSelectedMembershipInfo == null) {
            return;
        }

        if (detailsForCancelAndStartNew == null) {
            // The edited fields are saved locally before the request is sent. Related records are
            // not saved.
            mSelectedMembershipInfo.saveWithoutRelations();

            // Both branches call startOperation directly, because the permissions were already
            // checked before the edit dialog opened.
            startOperation(new EditOperation(mSelectedMembershipInfo.serverId), null);
        } else {
            startOperation(new CancelAndStartNewOperation(mSelectedMembershipInfo.serverId, detailsForCancelAndStartNew), null);
        }
    }

    // region Permissions
    private void startOperationIfPermitted(MembershipOperation operation, Runnable completionCallback) {
        // The operation's own permissions come first in its list, with shared access in front when
        // the selected membership is shared. The operation starts only after every one of them is
        // granted.
        List<RequiredPermission> requiredPermissions = withSharedAccessPermissionIfNeeded(operation.getRequiredPermissions());

        checkMembershipPermissions(requiredPermissions, () -> startOperation(operation, completionCallback));
    }

    /**
     * Returns a new list with MANAGE_SHARED_ACCESS in front when the selected membership is
     * shared. Otherwise the caller's list is returned unchanged.
     */
    private List<RequiredPermission> withSharedAccessPermissionIfNeeded(List<RequiredPermission> permissions) {
        if (mSelectedMembershipInfo != null && mSelectedMembershipInfo.isSharedMembership()) {
            // A fresh list is built because callers pass immutable lists from singletonList,
            // emptyList and Arrays.asList.
            List<RequiredPermission> extendedPermissions = new ArrayList<>();
            extendedPermissions.add(RequiredPermission.MANAGE_SHARED_ACCESS);
            extendedPermissions.addAll(permissions);
            return extendedPermissions;
        }

        return permissions;
    }

    /**
     * Starts the permission chain with the logged-in employee.
     */
    private void checkMembershipPermissions(List<RequiredPermission> requiredPermissions, Runnable callback) {
        checkMembershipPermissions(requiredPermissions, DBEmployee.getCurrentUser(), callback);
    }

    /**
     * Checks permissions one at a time, in list order, through pincode dialogs. Each step passes
     * the employee who authenticated to the next check, and the callback runs only after every
     * step has succeeded.
     */
    private void checkMembershipPermissions(List<RequiredPermission> requiredPermissions, DBEmployee employee, Runnable callback) {
        // An empty list, or the end of the recursion, runs the callback at once. This is how
        // onEditPressed with no permissions opens the dialog immediately.
        if (requiredPermissions.isEmpty()) {
            callback.run();
            return;
        }

        // Example: [MANAGE_SHARED_ACCESS, CANCEL, REFUND] checks MANAGE_SHARED_ACCESS here and
        // recurses with [CANCEL, REFUND], then [REFUND], then [], which runs the callback.
        RequiredPermission permission = requiredPermissions.get(0);
        // subList is a view of the caller's list. The lists passed in are not changed while the
        // chain runs.
        List<RequiredPermission> remainingPermissions = requiredPermissions.subList(1, requiredPermissions.size());

        // Each RequiredPermission supplies the permission id, the pincode prompt title and the
        // denial message.
        PincodeDialog.runActionWithPermission(
                employee,
                permission.permissionId,
                permission.pincodeTitleRes,
                permission.deniedMessageRes,
                new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee authenticatedEmployee) {
                        // Only success is handled. If a permission is refused, this is never
                        // called and the chain stops without running the callback.
                        checkMembershipPermissions(remainingPermissions, authenticatedEmployee, callback);
                    }
                },
                getChildFragmentManager());
    }
    // endregion

    // region Membership Operation

    public void startOperation(MembershipOperation operation, Runnable completionCallback) {
        // An operation that needs no input is executed at once. Otherwise a dialog built from
        // getArguments() gathers the input first.
        if (!operation.requiresUserInput()) {
            executeTask(operation, completionCallback);
        } else {
            MembershipOperationDialog dialog = MembershipOperationDialog.newInstance(operation.getArguments());
            dialog.setListener(new MembershipOperationDialog.Listener() {
                @Override
                public void onInputConfirmed(RequestDetails requestDetails) {
                    // Input has to be stored in the operation before the task runs, because the
                    // request path and body read it.
                    operation.processUserInput(requestDetails);
                    executeTask(operation, completionCallback);
                }

                // Cancelling the dialog does nothing: no request is sent and the completion
                // callback is dropped.
                @Override
                public void onInputCancelled() {
                }
            });

            dialog.show(getChildFragmentManager(), "generic_operation_dialog");
        }
    }

    /**
     * Shows a progress dialog, runs the operation's request in a background task, and handles its
     * result.
     */
    private void executeTask(MembershipOperation operation, Runnable completionCallback) {
        MembershipOperationTask task = new MembershipOperationTask(operation, (updatedOperation, success, errorMessage) -> {
            // The progress dialog is closed first on both success and failure.
            ICProgressDialog.dismiss();

            if (success) {
                ICAlertDialog.toastMessage(operation.getSuccessMessageRes());

                // The completion callback runs only after the refresh has been started, and never
                // when the request fails.
                onRefresh(); // in order to reflect updated membership information
                if (completionCallback != null) {
                    completionCallback.run();
                }
            } else {
                // On failure the server's error message is shown and no callback runs.
                ICAlertDialog.error(errorMessage);
            }
        });

        // The progress dialog is shown before execute, so it is already up when the task reports
        // back.
        ICProgressDialog.loading(operation.getProgressMessageRes());
        task.execute();
    }

    /**
     * Activation changes call onRefresh, the same path as a swipe refresh.
     */
    private final BroadcastReceiver mDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    };

    /**
     * Membership info changes only re-run the local query, so no new remote sync is requested.
     */
    private final BroadcastReceiver mMembershipInfoDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadData();
        }
    };

    /**
     * Cancels a membership on the server with the date, reason and store-credit choice collected
     * in the operation dialog.
     */
    public static class CancelOperation extends MembershipOperation {
        private String mStopReason;
        private java.util.Date mCancellationDate;
        private boolean mTransferBalanceToStoreCredit;

        /**
         * Decides whether REFUND permission is required and whether the form shows the current
         * balance.
         */
        private final boolean mWithRefund;

        /**
         * The six resources are, in order: title, button, progress message, success message, body
         * message and date hint.
         */
        public CancelOperation(Integer membershipId, boolean withRefund) {
            super(R.string.cancel_membership, R.string.app_general_cancel, R.string.canceling_membership, R.string.membership_cancellation_successful,
                    R.string.membership_cancel_reason, R.string.cancellation_date);

            mMembershipId = membershipId;
            mWithRefund = withRefund;
        }

        /**
         * RequestDetails carries the date, free text and store-credit flag from the dialog. All
         * three must be set here before getRequestBody can format them.
         */
        @Override
        public void processUserInput(RequestDetails requestDetails) {
            mCancellationDate = requestDetails.mDate;
            mStopReason = requestDetails.mText;
            mTransferBalanceToStoreCredit = requestDetails.mTransferBalanceToStoreCredit;
        }

        @Override
        public OperationType getType() {
            return OperationType.CANCEL;
        }

        /**
         * Without a refund only CANCEL is needed; with one, CANCEL and then REFUND are checked in
         * that order.
         */
        @Override
        public List<RequiredPermission> getRequiredPermissions() {
            if (!mWithRefund) {
                return Collections.singletonList(RequiredPermission.CANCEL);
            }

            return Arrays.asList(RequiredPermission.CANCEL, RequiredPermission.REFUND);
        }

        @Override
        public OperationArgs getArguments() {
            // The refund flag is passed to the operation dialog along with the membership id and
            // type.
            return new OperationArgs(getMembershipId(), getType(), mWithRefund);
        }

        @Override
        public String getResourcePath() {
            return getEndpoint();
        }

        /**
         * The cancellation date goes through the shared send-date formatter. The reason and
         * store-credit flag are sent as they came from the dialog.
         */
        @Override
        public String getRequestBody() {
            Map<String, Object> params = new HashMap<>();
            params.put("membershipId", this.mMembershipId);
            params.put("cancellationDate", SyncableEntity.getSendDateFormatter().format(mCancellationDate));
            params.put("stopReason", mStopReason);
            params.put("TransferBalanceToStoreCredit", mTransferBalanceToStoreCredit);

            return new JSONObject(params).toString();
        }

        /**
         * Both forms show a date field and a reason field prefilled with a stopped-by-employee
         * text. Only the form without a refund also shows the current balance.
         */
        @Override
        public FormConfig getFormConfig() {
            if (mWithRefund) {
                return new FormConfig.Builder()
                        .setMessage(getBodyMessage())
                        .setDateHint(getDateHint())
                        .setTextFieldVisible(true)
                        .setInitialTextValue(LocalizationManager.getString(R.string.stopped_by_employee))
                        .setDateFieldVisible(true)
                        .build();
            }

            // If the membership record cannot be found, the default config for this operation's
            // class name is used.
            DBMembershipInfo membershipInfo = getMembershipInfo();
            if (membershipInfo == null) {
                return getDefaultConfig(getClass().getName());
            }

            return new FormConfig.Builder()
                    .setMessage(getBodyMessage())
                    .setDateHint(getDateHint())
                    .setTextFieldVisible(true)
                    .setInitialTextValue(LocalizationManager.getString(R.string.stopped_by_employee))
                    .setInitialBalanceTextValue(LocalizationManager.getString(R.string.current_membership_balance, Money.formatCurrency(membershipInfo.getBalance())))
                    .setDateFieldVisible(true)
                    .setBalanceVisible(true)
                    .build();
        }

        @Override
        public String getEndpoint() {
            return "memberships/cancel";
        }
    }

    /**
     * Cancels one membership and starts a new one in a single request. All its details come from
     * the edit dialog, so no operation dialog is shown.
     */
    public static class CancelAndStartNewOperation extends MembershipOperation {
        private RequestDetails mRequestDetails;

        /**
         * Only the cancel-and-start-new and save strings are given here; the progress, success,
         * body and date-hint resources are left to the base class's shorter constructor.
         */
        public CancelAndStartNewOperation(Integer membershipId, RequestDetails requestDetails) {
            super(R.string.cancel_and_start_new, R.string.save);

            mMembershipId = membershipId;
            mRequestDetails = requestDetails;
        }

        @Override
        public String getResourcePath() {
            return getEndpoint();
        }

        @Override
        public boolean requiresUserInput() {
            return false;
        }

        @Override
        public List<RequiredPermission> getRequiredPermissions() {
            return Collections.singletonList(RequiredPermission.CANCEL);
        }

        /**
         * The new membership goes in as a nested map next to the cancellation date, reason and
         * balance transfer action.
         */
        @Override
        public String getRequestBody() {
            Map<String, Object> params = new HashMap<>();
            params.put("CancellingMembershipId", this.mMembershipId);
            params.put("CancellationDate", SyncableEntity.getSendDateFormatter().format(mRequestDetails.mDate));
            params.put("CancellationReason", mRequestDetails.mText);
            params.put("BalanceTransferAction", mRequestDetails.mBalanceActionId);
            params.put("NewMembershipInfo", mRequestDetails.mInfoAsMap);

            return new JSONObject(params).toString();
        }

        @Override
        public String getEndpoint() {
            return "/memberships/cancelAndStartNew";
        }
    }

    /**
     * Sends the selected membership's saved fields to the edit endpoint. No input is needed, and
     * no permission beyond the one checked before the edit dialog.
     */
    public static class EditOperation extends MembershipOperation {

        public EditOperation(Integer membershipId) {
            super(R.string.app_general_edit, R.string.save);

            mMembershipId = membershipId;
        }

        @Override
        public String getResourcePath() {
            return getEndpoint();
        }

        /**
         * Returns null when the record cannot be found; otherwise the body is the record's map
         * representation serialized as JSON.
         */
        @Override
        public String getRequestBody() {
            DBMembershipInfo membershipInfo = getMembershipInfo();
            if (membershipInfo == null) {
                return null;
            }
            return new JSONObject(membershipInfo.toMapRepresentation()).toString();
        }

        @Override
        public String getEndpoint() {
            return "memberships/edit";
        }

        @Override
        public boolean requiresUserInput() {
            return false;
        }
    }

    /**
     * Either sets a new balance or refunds part of the current one. Which it does depends on
     * mWithRefund, and the same flag picks the required permission.
     */
    public static class ChangeBalanceOperation extends MembershipOperation {
        /**
         * The balance that will be sent. It is computed by processUserInput and returned by
         * getNewBalance.
         */
        private double mNewBalance;
        /**
         * Public so the fragment's refund callback can forward the refunded amount to the register
         * module.
         */
        public double mRefundAmount;

        private final boolean mWithRefund;

        public ChangeBalanceOperation(Integer membershipId, boolean withRefund) {
            super(R.string.change_balance, R.string.save, R.string.changing_balance, R.string.change_balance_successful);

            mMembershipId = membershipId;
            mWithRefund = withRefund;
        }

        /**
         * In refund mode the typed amount is the refund, and the new balance is the current
         * balance minus it. Otherwise the typed amount becomes the new balance directly.
         */
        @Override
        public void processUserInput(RequestDetails requestDetails) {
            if (mWithRefund) {
                mRefundAmount = requestDetails.mAmount;

                DBMembershipInfo membershipInfo = getMembershipInfo();
                if (membershipInfo == null) {
                    return;
                }
                // Example: balance 50 with a refund of 20 gives mRefundAmount 20 and mNewBalance
                // 30. Money.subtract does the subtraction.
                mNewBalance = Money.subtract(membershipInfo.getBalance(), mRefundAmount);
            } else {
                mNewBalance = requestDetails.mAmount;
            }
        }

        @Override
        public OperationType getType() {
            return OperationType.CHANGE_BALANCE;
        }

        @Override
        public List<RequiredPermission> getRequiredPermissions() {
            // Exactly one permission is required: REFUND in refund mode, CHANGE_BALANCE otherwise.
            return Collections.singletonList(mWithRefund ? RequiredPermission.REFUND : RequiredPermission.CHANGE_BALANCE);
        }

        @Override
        public String getResourcePath() {
            return buildChangeBalanceOperationPath(this);
        }

        @Override
        public Double getNewBalance() {
            return mNewBalance;
        }

        @Override
        public Boolean isRefund() {
            return mWithRefund;
        }

        @Override
        public OperationArgs getArguments() {
            return new OperationArgs(getMembershipId(), getType(), mWithRefund);
        }

        /**
         * The form shows the current balance and an amount field that starts at that balance, with
         * no date or text field.
         */
        @Override
        public FormConfig getFormConfig() {
            DBMembershipInfo membershipInfo = getMembershipInfo();
            if (membershipInfo == null) {
                return getDefaultConfig(getClass().getName());
            }
            double balance = membershipInfo.getBalance();

            return new FormConfig.Builder()
                    .setTextFieldVisible(false)
                    .setDateFieldVisible(false)
                    .setMessage("")
                    .setBalanceVisible(true)
                    .setAmountFieldVisible(true)
                    .setInitialBalanceTextValue(LocalizationManager.getString(R.string.current_membership_balance, Money.formatCurrency(balance)))
                    .setInitialAmountValue(balance)
                    .build();
        }

        @Override
        public String getEndpoint() {
            return "memberships/changeBalance";
        }
    }

    /**
     * Moves a membership's next charge date. The date is either picked in a dialog or, in force
     * mode, given to the constructor.
     */
    public static class ChangeNextChargeDateOperation extends MembershipOperation {
        private Date mChargeDate;
        /**
         * Set only by the two-argument constructor. In force mode no dialog is shown and the given
         * date is kept as it is.
         */
        private boolean mIsForceMode = false;

        public ChangeNextChargeDateOperation(Integer membershipId) {
            super(R.string.membership_change_next_charge_date, R.string.app_general_cancel, R.string.changing_next_charge_date,
                    R.string.change_next_charge_date_successful, R.string.current_charge_date_is, R.string.next_charge_date_is);

            mMembershipId = membershipId;
        }

        /**
         * Used after a renew-now whose date the user changed, so the new date is sent without
         * asking again.
         */
        public ChangeNextChargeDateOperation(Integer membershipId, Date chargeDate) {
            this(membershipId);

            mChargeDate = chargeDate;
            mIsForceMode = true;
        }

        @Override
        public boolean requiresUserInput() {
            return !mIsForceMode;
        }

        /**
         * The picked date is converted to java.sql.Date. In force mode the input is ignored.
         */
        @Override
        public void processUserInput(RequestDetails requestDetails) {
            if (!mIsForceMode) {
                mChargeDate = new Date(requestDetails.mDate.getTime());
            }
        }

        @Override
        public OperationType getType() {
            return OperationType.CHANGE_NEXT_CHARGE_DATE;
        }

        @Override
        public List<RequiredPermission> getRequiredPermissions() {
            return Collections.singletonList(RequiredPermission.CHANGE_NEXT_CHARGE_DATE);
        }

        @Override
        public OperationArgs getArguments() {
            return new OperationArgs(getMembershipId(), getType());
        }

        @Override
        public String getResourcePath() {
            return buildMembershipOperationPath(this);
        }

        @Override
        public Date getNextChargeDate() {
            return mChargeDate;
        }

        /**
         * The message shows the current next charge date. The date picker starts at tomorrow and
         * cannot go earlier.
         */
        @Override
        public FormConfig getFormConfig() {
            DBMembershipInfo membershipInfo = getMembershipInfo();
            if (membershipInfo == null) {
                return getDefaultConfig(getClass().getName());
            }

            // Tomorrow is computed as the start of today plus one day. utcStartOfDayMillis then
            // turns it into the picker's minimum.
            java.util.Date tomorrow = DateUtil.beginningOfDay();
            tomorrow = DateUtil.addDaysToDate(tomorrow, 1);

            return new FormConfig.Builder()
                    .setMessage(LocalizationManager.getString(getBodyMessageRes(), getFormattedDate(membershipInfo.nextChargeDate)))
                    .setDateHint(LocalizationManager.getString(getDateHintRes(), ""))
                    .setInitialDateValue(tomorrow)
                    .setMinDateValue(DateUtil.utcStartOfDayMillis(tomorrow))
                    .setTextFieldVisible(false)
                    .setDateFieldVisible(true)
                    .build();
        }

        @Override
        public String getEndpoint() {
            return "memberships/changeNextChargeDate";
        }
    }

    /**
     * Suspends a membership. The user picks a date, starting from tomorrow at the earliest, and it
     * is returned as getNextChargeDate.
     */
    public static class SuspendOperation extends MembershipOperation {
        private Date mChargeDate;

        public SuspendOperation(Integer membershipId) {
            super(R.string.membership_suspend, R.string.app_general_cancel, R.string.membership_suspending,
                    R.string.membership_suspend_successful, R.string.current_charge_date_is, R.string.next_charge_date_is);

            mMembershipId = membershipId;
        }

        /**
         * This overwrites any earlier date with the one just picked and stores it as
         * java.sql.Date.
         */
        @Override
        public void processUserInput(RequestDetails requestDetails) {
            mChargeDate = new Date(requestDetails.mDate.getTime());
        }

        @Override
        public OperationType getType() {
            return OperationType.SUSPEND;
        }

        @Override
        public List<RequiredPermission> getRequiredPermissions() {
            return Collections.singletonList(RequiredPermission.SUSPEND_REACTIVATE);
        }

        @Override
        public OperationArgs getArguments() {
            return new OperationArgs(getMembershipId(), getType());
        }

        @Override
        public String getResourcePath() {
            return buildMembershipOperationPath(this);
        }

        @Override
        public Date getNextChargeDate() {
            return mChargeDate;
        }

        /**
         * Same form as the next-charge-date change: the current charge date in the message, and
         * tomorrow as both the initial and the minimum date.
         */
        @Override
        public FormConfig getFormConfig() {
            DBMembershipInfo membershipInfo = getMembershipInfo();
            if (membershipInfo == null) {
                return getDefaultConfig(getClass().getName());
            }

            java.util.Date tomorrow = DateUtil.beginningOfDay();
            tomorrow = DateUtil.addDaysToDate(tomorrow, 1);

            return new FormConfig.Builder()
                    .setMessage(LocalizationManager.getString(getBodyMessageRes(), getFormattedDate(membershipInfo.nextChargeDate)))
                    .setDateHint(LocalizationManager.getString(getDateHintRes(), ""))
                    .setInitialDateValue(tomorrow)
                    .setMinDateValue(DateUtil.utcStartOfDayMillis(tomorrow))
                    .setTextFieldVisible(false)
                    .setDateFieldVisible(true)
                    .build();
        }

        @Override
        public String getEndpoint() {
            return "memberships/suspend";
        }
    }

    /**
     * Resumes a membership by reactivating it, renewing it now or rescheduling its renewal. The
     * activation type picks the strings, the permission and the form layout.
     */
    public static class ResumeOperation extends MembershipOperation {
        private final MembershipActivationType mActivationType;
        private Date mChargeDate;
        /**
         * Fixed at construction, so wasDateChangedByUser can compare it with the date the user
         * later picks.
         */
        private final Date mCalculatedNextChargeDate;

        /**
         * Maps each supported activation type to its title, button, progress, success, body and
         * date-hint strings. Any other type throws.
         */
        public static ResumeOperation create(int membershipId, MembershipActivationType activationType) {
            switch (activationType) {
                case Reactivate:
                    return new ResumeOperation(membershipId, activationType, R.string.membership_reactivate, R.string.membership_reactivate,
                            R.string.membership_reactivating, R.string.membership_reactivate_successful,
                            R.string.expire_cancel_date, R.string.next_charge_date_is);
                case RenewNow:
                    return new ResumeOperation(membershipId, activationType, R.string.membership_renew, R.string.membership_renew,
                            R.string.renewing_membership, R.string.membership_renewal_successful,
                            R.string.customer_charged_membership, R.string.next_charge_date_is);
                case RescheduleRenewal:
                    return new ResumeOperation(membershipId, activationType, R.string.reschedule_membership, R.string.reschedule,
                            R.string.rescheduling_membership, R.string.reschedule_membership_successful,
                            R.string.current_charge_date_is, R.string.next_charge_date_is);
            }

            throw new IllegalArgumentException("Unsupported activation type: " + activationType);
        }

        private ResumeOperation(int membershipId, MembershipActivationType activationType, int titleResId, int buttonTitleResId,
                                int progressMessageResId, int successMessageResId, int bodyMessageResId,
                                int dateHintResId) {
            super(titleResId, buttonTitleResId, progressMessageResId, successMessageResId, bodyMessageResId, dateHintResId);

            mMembershipId = membershipId;
            mActivationType = activationType;

            // The charge date is calculated once, when the operation is built, and the form later
            // offers it as the initial date.
            java.util.Date nextChargeDate = calculateNextChargeDate(true);
            // Stays null if no date could be calculated. In that case wasDateChangedByUser is
            // always false.
            mCalculatedNextChargeDate = nextChargeDate != null ? new Date(nextChargeDate.getTime()) : null;
        }

        @Override
        public void processUserInput(RequestDetails requestDetails) {
            mChargeDate = new Date(requestDetails.mDate.getTime());
        }

        @Override
        public MembershipActivationType getActivationType() {
            return mActivationType;
        }

        @Override
        public OperationType getType() {
            return OperationType.RESUME;
        }

        /**
         * The permission comes from the activation type, so reactivate, renew and reschedule can
         * each require a different one.
         */
        @Override
        public List<RequiredPermission> getRequiredPermissions() {
            return Collections.singletonList(mActivationType.getRequiredPermission());
        }

        @Override
        public OperationArgs getArguments() {
            return new OperationArgs(getMembershipId(), getType(), getActivationType());
        }

        @Override
        public String getResourcePath() {
            return buildResumeOperationPath(this);
        }

        @Override
        public Date getNextChargeDate() {
            return mChargeDate;
        }

        /**
         * True only when both dates exist and fall on different days. isSameDate ignores
         * differences within the same day.
         */
        public boolean wasDateChangedByUser() {
            return mCalculatedNextChargeDate != null
                    && mChargeDate != null
                    && !DateUtil.isSameDate(mCalculatedNextChargeDate, mChargeDate);
        }

        /**
         * Every variant shows only a date field, starting at the calculated charge date.
         * Reactivate shows the finish date and sets no minimum; the other two set tomorrow as the
         * minimum.
         */
        @Override
        public FormConfig getFormConfig() {
            DBMembershipInfo membershipInfo = getMembershipInfo();
            if (membershipInfo == null) {
                return getDefaultConfig(getClass().getName());
            }

            FormConfig.Builder builder = new FormConfig.Builder().setTextFieldVisible(false);

            java.util.Date tomorrow = DateUtil.beginningOfDay();
            tomorrow = DateUtil.addDaysToDate(tomorrow, 1);

            switch (this.getActivationType()) {
                // Reactivate's message formats the membership's finish date, and the date picker
                // is left without a lower bound.
                case Reactivate:
                    builder.setMessage(LocalizationManager.getString(getBodyMessageRes(), getFormattedDate(membershipInfo.finishDate)))
                            .setDateHint(LocalizationManager.getString(getDateHintRes(), ""))
                            .setInitialDateValue(mCalculatedNextChargeDate)
                            .setDateFieldVisible(true);
                    break;
                // Reschedule's message formats the current next charge date.
                case RescheduleRenewal:
                    builder.setMessage(LocalizationManager.getString(getBodyMessageRes(), getFormattedDate(membershipInfo.nextChargeDate)))
                            .setDateHint(LocalizationManager.getString(getDateHintRes(), ""))
                            .setInitialDateValue(mCalculatedNextChargeDate)
                            .setMinDateValue(DateUtil.utcStartOfDayMillis(tomorrow))
                            .setDateFieldVisible(true);
                    break;
                // Renew-now is the only type handled here. Its message is the plain body message,
                // without a formatted date.
                default:
                    builder.setMessage(getBodyMessage())
                            .setDateHint(LocalizationManager.getString(getDateHintRes(), ""))
                            .setInitialDateValue(mCalculatedNextChargeDate)
                            .setMinDateValue(DateUtil.utcStartOfDayMillis(tomorrow))
                            .setDateFieldVisible(true);
                    break;
            }

            return builder.build();
        }

        @Override
        public String getEndpoint() {
            return "memberships/resume";
        }
    }

    /**
     * Moves a membership's balance to store credit. The fragment asks for confirmation before this
     * runs, so no input dialog is needed.
     */
    public static class TransferBalanceOperation extends MembershipOperation {

        public TransferBalanceOperation(Integer membershipId) {
            super(R.string.transfer_balance_to_store_credit, R.string.app_general_cancel, R.string.transfer_balance_to_store_credit, R.string.transfer_balance_successful);

            mMembershipId = membershipId;
        }

        @Override
        public boolean requiresUserInput() {
            return false;
        }

        @Override
        public OperationType getType() {
            return OperationType.TRANSFER_BALANCE;
        }

        /**
         * CHANGE_BALANCE is the only permission this operation requires.
         */
        @Override
        public List<RequiredPermission> getRequiredPermissions() {
            return Collections.singletonList(RequiredPermission.CHANGE_BALANCE);
        }

        @Override
        public OperationArgs getArguments() {
            return new OperationArgs(getMembershipId(), getType());
        }

        @Override
        public String getResourcePath() {
            return buildMembershipOperationPath(this);
        }

        @Override
        public String getEndpoint() {
            return "memberships/transferBalance";
        }
    }

    // endregion
}
