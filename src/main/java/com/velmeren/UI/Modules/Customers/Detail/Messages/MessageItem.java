/*
 * Shows one chat message as a row. It inflates the received or the sent layout, finds its text
 * fields, its media area and three rounded image slots, and gives setters so a caller can fill
 * them in. The image slots go out as a list in a fixed order for the caller to load images into.
 * The message text can be selected so the user can copy it.
 */
package com.velmeren.UI.Modules.Customers.Detail.Messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.RoundedCornersImageView;

import java.util.ArrayList;
import java.util.List;

public class MessageItem extends LinearLayout {
    /**
     * Filled once in the constructor with exactly three slots, in layout order 1, 2, 3, so a
     * caller indexing it has slots 0 to 2 only.
     */
    private final List<RoundedCornersImageView> mImageList = new ArrayList<>();
    private final TextView mMessageTextView;
    private final TextView mStatusTextView;
    private final TextView mDateTextView;
    private final TextView mMessageTypeTextView;
    private final TextView mFileTextView;
    private final View mMediaLayout;

    public MessageItem(Context context, boolean received) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated layout becomes a child of this LinearLayout and
        // the findViewById calls below search it. Both layouts must define every id looked up
        // here, or the field is null and its setter throws.
        layoutInflater.inflate(received ? R.layout.item_message_recive : R.layout.item_message_send, this, true);
        mMessageTextView = findViewById(R.id.message_text_view);
        mStatusTextView = findViewById(R.id.status_text_view);
        mDateTextView = findViewById(R.id.date_text_view);
        mMessageTypeTextView = findViewById(R.id.message_type_text_view);
        mFileTextView = findViewById(R.id.file_text_view);
        mMediaLayout = findViewById(R.id.media_layout);

        RoundedCornersImageView networkImageView1 = findViewById(R.id.networkImageView1);
        RoundedCornersImageView networkImageView2 = findViewById(R.id.networkImageView2);
        RoundedCornersImageView networkImageView3 = findViewById(R.id.networkImageView3);

        mImageList.add(networkImageView1);
        mImageList.add(networkImageView2);
        mImageList.add(networkImageView3);
        // These flags together let the user long-press the message text to select and copy it.
        mMessageTextView.setFocusable(true);
        mMessageTextView.setFocusableInTouchMode(true);
        mMessageTextView.setLongClickable(true);
        mMessageTextView.setTextIsSelectable(true);
    }

    /**
     * Returns the internal list itself rather than a copy, so changes made by the caller change
     * this row's list.
     */
    public List<RoundedCornersImageView> getImageList() {
        return mImageList;
    }

    public void setMessageText(String s) {
        mMessageTextView.setText(s);
    }

    public TextView getFileTextView() {
        return mFileTextView;
    }

    public void setMediaLayoutVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a message without media takes up no space in the row.
        mMediaLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMessageStatus(String status) {
        mStatusTextView.setText(status);
    }

    public void setMessageDate(String date) {
        mDateTextView.setText(date);
    }

    public void setMessageType(String type) {
        mMessageTypeTextView.setText(type);
    }
}
