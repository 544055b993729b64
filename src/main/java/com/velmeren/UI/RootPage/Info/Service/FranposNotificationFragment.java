/*
 * Lists recent notifications in a vertical RecyclerView and opens one in an alert when its row is
 * tapped. The list is read once from DBNotification when the view is created. Tapping a row shows
 * the notification and marks it read; only if the marking succeeds does it broadcast
 * FRANPOS_NOTIFICATION_UPDATED and redraw the rows. Each row's unread marker is looked up from
 * DBNotification on every bind rather than kept in the list, which is why a plain redraw is enough
 * to clear it.
 */
package com.velmeren.UI.RootPage.Info.Service;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBNotification;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.List;

public class FranposNotificationFragment extends ICFragment {
    private NotificationAdapter mNotificationAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.franpos_notification_fragment, container, false);
        RecyclerView recyclerView = fragmentView.findViewById(R.id.notificationsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        // The adapter keeps this list as given and never reloads it, so the rows stay the same
        // after a notification is read; only their bound state changes.
        mNotificationAdapter = new NotificationAdapter(DBNotification.getLastNotifications(), this::showNotification);
        recyclerView.setAdapter(mNotificationAdapter);

        return fragmentView;
    }

    private void showNotification(DBNotification notification) {
        ICAlertDialog.showFranposNotification(notification);
        // The broadcast and redraw run only when markAsRead returns true; when it returns false,
        // the alert has still been shown but nothing is refreshed.
        if (DBNotification.markAsRead(notification.serverId)) {
            BroadcastManager.sendBroadcast(new Intent("FRANPOS_NOTIFICATION_UPDATED"));
            mNotificationAdapter.notifyDataSetChanged();
        }
    }

    private class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationVH> {
        private final List<DBNotification> mNotificationList;
        private final OnNotificationClickListener mListener;

        private NotificationAdapter(List<DBNotification> notificationList, OnNotificationClickListener listener) {
            mNotificationList = notificationList;
            mListener = listener;
        }

        @NonNull
        @Override
        public NotificationVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.franpos_notification_item, parent, false);
            return new NotificationVH(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull NotificationVH holder, int position) {
            final DBNotification notification = mNotificationList.get(position);
            // The stroke is shown while DBNotification reports the id as unread and hidden
            // otherwise, so it is recomputed on every bind.
            holder.warningView.setVisibility(DBNotification.isUnread(notification.serverId) ? View.VISIBLE : View.GONE);
            holder.subjectTextView.setText(notification.subject);
            holder.dateTextView.setText(SyncableEntity.getReceiveDateFormatter().format(notification.startDate));

            // A new listener is set on every bind and captures this row's notification, so a
            // recycled holder always reports the item it currently shows.
            holder.itemView.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onNotificationClick(notification);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mNotificationList.size();
        }

        /**
         * Holds the three views, found once per inflated row, so binding does not search the
         * layout again.
         */
        class NotificationVH extends RecyclerView.ViewHolder {
            public final View warningView;
            public final TextView subjectTextView;
            public final TextView dateTextView;

            public NotificationVH(@NonNull View itemView, int viewType) {
                super(itemView);
                warningView = itemView.findViewById(R.id.warning_stroke_view);
                subjectTextView = itemView.findViewById(R.id.subject_text_view);
                dateTextView = itemView.findViewById(R.id.date_text_view);
            }
        }
    }

    public interface OnNotificationClickListener {
        void onNotificationClick(DBNotification notification);
    }
}
