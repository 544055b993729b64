/*
 * Builds a popup menu of membership actions from a layout and shows only the buttons that the
 * membership's active flag and parsed status allow. The popup sizes itself to its content, capped
 * at 80% of the screen height. Every button shares one click handler, which dismisses the popup
 * and maps the tapped button to an EventListener callback, using a flag or an activation type to
 * tell related actions apart.
 */
package com.velmeren.UI.Modules.Customers.Memberships;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.R;

public class MoreOptionsPopUp extends PopupWindow implements View.OnClickListener
{
    /**
     * Cancel and change-balance carry an isRefund flag. Renew, reschedule and reactivate all
     * arrive through onResume with a different activation type.
     */
    public interface EventListener
    {
        void onCancel(boolean isRefund);
        void onChangeBalance(boolean isRefund);
        void onChangeNextChargeDate();
        void onResume(MembershipOperation.MembershipActivationType activationType);
        void onSuspend();
        void onTransferBalance();
        void onViewHistory();
        void onCancelAndStartNew();
    }

    /**
     * Read once during construction to decide which buttons are visible.
     */
    private final DBMembershipInfo mMembershipInfo;

    private Button mRenewButton;
    private Button mRescheduleButton;
    private Button mChangeNextChargeDateButton;
    private Button mSuspendButton;
    private Button mCancelButton;
    private Button mRefundAndCancelButton;
    private Button mRefundBalanceButton;
    private Button mChangeBalanceButton;
    private Button mReactivateButton;
    private Button mTransferBalanceButton;
    private Button mViewHistoryButton;
    private Button mCancelAndStartNewButton;

    private EventListener mListener;

    public MoreOptionsPopUp(Context context, DBMembershipInfo membershipInfo) {
        mMembershipInfo = membershipInfo;
        instanceInitialize(context);
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    private void instanceInitialize(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With no inflater or no membership info, the popup is left without content or sizing.
        if (inflater == null) return;
        if (mMembershipInfo == null) return;

        View contentView = inflater.inflate(R.layout.membership_more_option_popup_menu, null, false);
        mRenewButton = contentView.findViewById(R.id.renew_action);
        mRescheduleButton = contentView.findViewById(R.id.reschedule_action);
        mChangeNextChargeDateButton = contentView.findViewById(R.id.change_next_charge_date_action);
        mSuspendButton = contentView.findViewById(R.id.suspend_action);
        mCancelButton = contentView.findViewById(R.id.cancel_action);
        mRefundAndCancelButton = contentView.findViewById(R.id.refund_and_cancel_action);
        mRefundBalanceButton = contentView.findViewById(R.id.refund_balance_action);
        mChangeBalanceButton = contentView.findViewById(R.id.change_balance_action);
        mReactivateButton = contentView.findViewById(R.id.reactivate_action);
        mTransferBalanceButton = contentView.findViewById(R.id.transfer_balance_to_store_credit_action);
        mViewHistoryButton = contentView.findViewById(R.id.view_history_action);
        mCancelAndStartNewButton = contentView.findViewById(R.id.cancel_and_start_new_action);

        setContentView(contentView);

        // isActive is a separate flag from status, so the rules below combine the two, and an
        // active membership can match a status as well.
        final boolean isActive = mMembershipInfo.isActive;
        final DBMembershipInfo.Status status = DBMembershipInfo.Status.fromString(mMembershipInfo.status);
        final boolean isFailed = status == DBMembershipInfo.Status.Failed;
        final boolean isExpired = status == DBMembershipInfo.Status.Expired;
        final boolean isCanceled = status == DBMembershipInfo.Status.Cancelled;
        final boolean isSuspended = status == DBMembershipInfo.Status.Suspended;
        final boolean isFuture = status == DBMembershipInfo.Status.Future;

        // Renew and Cancel use the same condition: active, failed, suspended or future.
        setupButton(mRenewButton, this, (isActive || isFailed) || isSuspended || isFuture);
        setupButton(mRescheduleButton, this, isSuspended || isFuture);
        setupButton(mChangeNextChargeDateButton, this, isActive);
        setupButton(mSuspendButton, this, isActive);
        setupButton(mCancelButton, this, (isActive || isFailed) || isSuspended || isFuture);
        setupButton(mRefundAndCancelButton, this, isActive);
        setupButton(mRefundBalanceButton, this, isActive);
        // Shown for active memberships and for every parsed status listed above, so it is hidden
        // only for an inactive membership whose status matches none of them.
        setupButton(mChangeBalanceButton, this, (isActive || isFailed) || isSuspended || isFuture || isCanceled || isExpired);
        setupButton(mReactivateButton, this, isCanceled || isExpired);
        setupButton(mTransferBalanceButton, this, isCanceled);
        // View history is shown in every state.
        setupButton(mViewHistoryButton, this, true);
        setupButton(mCancelAndStartNewButton, this, isActive || isFailed);

        // Measuring with UNSPECIFIED gives the content's natural size before the popup's
        // dimensions are set from it.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Caps the height at 80% of the screen: on a 2000px-high display the limit is 1600, so
        // 1800px of content is clipped to 1600 while 1200px keeps 1200.
        int height = (int)(context.getResources().getDisplayMetrics().heightPixels * 0.8);

        setWidth(contentView.getMeasuredWidth());
        setHeight(Math.min(contentView.getMeasuredHeight(), height));
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
    }

    private void setupButton(View button, View.OnClickListener listener, boolean isVisible) {
        // Buttons missing from the layout are skipped.
        if (button == null) return;

        button.setOnClickListener(listener);
        button.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The popup closes on any tap, even when no listener is set.
        dismiss();

        if (getListener() == null) return;

        // Cancel and refund-and-cancel both call onCancel, with false and true. Refund-balance and
        // change-balance both call onChangeBalance, with true and false.
        if (view == mCancelButton) {
            getListener().onCancel(false);
        } else if (view == mRefundAndCancelButton) {
            getListener().onCancel(true);
        } else if (view == mRefundBalanceButton) {
            getListener().onChangeBalance(true);
        } else if (view == mChangeBalanceButton) {
            getListener().onChangeBalance(false);
        } else if (view == mReactivateButton) {
            getListener().onResume(MembershipOperation.MembershipActivationType.Reactivate);
        } else if (view == mRenewButton) {
            getListener().onResume(MembershipOperation.MembershipActivationType.RenewNow);
        } else if (view == mRescheduleButton) {
            getListener().onResume(MembershipOperation.MembershipActivationType.RescheduleRenewal);
        } else if (view == mChangeNextChargeDateButton) {
            getListener().onChangeNextChargeDate();
        } else if (view == mSuspendButton) {
            getListener().onSuspend();
        } else if (view == mTransferBalanceButton) {
            getListener().onTransferBalance();
        } else if (view == mViewHistoryButton) {
            getListener().onViewHistory();
        } else if (view == mCancelAndStartNewButton) {
            getListener().onCancelAndStartNew();
        }
    }
}
