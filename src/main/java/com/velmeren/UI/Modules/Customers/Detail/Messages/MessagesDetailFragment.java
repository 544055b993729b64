/*
 * Shows one customer conversation as a message thread with a composer for text and up to three
 * photos. setConversation loads the conversation and starts a ConversationMessageGetTask; its
 * callback rebuilds the header in invalidateView and the thread from the local database in
 * renderMessagesList. sendMessage adds a local bubble right away, resets the photo slots and
 * input, then hands the captured text and Base64 photos to a SendMessageTask. Photo slots live in
 * mPhotoPickerMap keyed by PickerId, whose id is also the activity request code and the wrapper
 * view id. mIsLoadingOlderMessages is shared between loadOlderMessages and the fetch callback, so
 * the same fetch path can either append an older page or redraw the whole thread. Three broadcast
 * receivers connect the screen to conversation sync, camera permission results and the customer's
 * online status.
 */
package com.velmeren.UI.Modules.Customers.Detail.Messages;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.common.collect.ImmutableList;
import com.velmeren.DB.Models.DBBookingStatusAttributes;
import com.velmeren.DB.Models.DBConversation;
import com.velmeren.DB.Models.DBConversationMessage;
import com.velmeren.DB.Models.DBConversationMessageMedia;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBCustomerNoteType;
import com.velmeren.DB.Models.DBMessageTemplates;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Input.InputFilterHelper;
import com.velmeren.Helpers.Input.MessageInputHelper;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.TextWatcher.BaseTextWatcher;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Managers.CustomerSyncManager;
import com.velmeren.Syncronization.Specific.ConversationMessageGetTask;
import com.velmeren.Syncronization.Specific.SendMessageTask;
import com.velmeren.UI.Modules.Customers.CustomerDetailPopup;
import com.velmeren.UI.Modules.Customers.CustomerNotesPopup;
import com.velmeren.UI.Modules.Messages.MessagesFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphView;
import com.velmeren.UI.Shared.Controls.FranposCamera;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.PhotoPicker;
import com.velmeren.UI.Shared.Controls.RoundedCornersImageView;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Images.ViewImagesDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Implements the template dialog listener so a chosen template fills the input, and the form item
 * listener so switching the message type shows or hides the SMS info views.
 */
public class MessagesDetailFragment extends ICFragment implements MessageTemplatesDialog.EventListener, FormItem.EventListener {
    /**
     * Conversation currently shown. Null hides the whole root view in invalidateView and makes
     * sending, rendering, pinning and note creation return early. The fetch callback replaces it
     * with the record reloaded from the database by the id the task returns.
     */
    private DBConversation mConversation;

    private ViewGroup mPickersLayout;
    private ViewGroup mMessagesLayout;
    private Button mCustomerNameButton;
    private TextView mUnsubscribedTextView;
    private TextView mChatStatusTextView;
    private OptionFormItem mMessageType;
    private MaterialGlyphButton mTemplateButton;
    private TextInputEditText mInputText;
    private TextInputLayout mInputTextLayout;

    private TextView mMessageInfoTextView;
    private TextView mMessageHelperTextView;
    private TextView mMessageCounterTextView;
    private FontAwesomeGlyphView mPinButton;
    /**
     * At most one fetch and one send task run at a time: starting a new one stops the previous
     * task, and each completion callback clears its own field before acting.
     */
    private ConversationMessageGetTask mConversationMessageGetTask = null;
    private SendMessageTask mConversationMessageSendTask = null;

    /**
     * Camera launch held back while a permission request is open. permissionGrantedReceiver runs
     * it, and the runnable clears this field itself before starting the activity, so a repeated
     * grant broadcast cannot launch twice.
     */
    private Runnable mPendingRequestAction = null;
    /**
     * Conversation that was showing when setConversation received a null id. When invalidateView
     * later sees a conversation with the same serverId, it clears this and returns before clearing
     * the layout, resetting the photo slots or rebinding the header.
     */
    private DBConversation mSuspendConversation;

    // Track if we're currently loading older messages
    private boolean mIsLoadingOlderMessages = false;
    // Button shown at the top of the messages list for loading older messages
    private View mLoadMoreButton;
    // Tracks the oldest message createdTime that was loaded before fetching older messages
    // (used as the toDate boundary for local DB queries when rendering older messages)
    private Date mOldestLoadedMessageTimeBeforeFetch;
    // Set to true when no older messages are found after a fetch,
    // indicating we've reached the beginning of conversation history
    private boolean mReachedBeginningOfHistory = false;

    /**
     * Identifies the three photo slots. The id is the request code passed to
     * startActivityForResult, is mapped back in onActivityResult, and is the view id of the
     * wrapper layout that deletePhotoPicker looks up.
     */
    public enum PickerId {
        Picker1(0),
        Picker2(1),
        Picker3(2);

        private final int id;

        PickerId(int id) {
            this.id = id;
        }

        /**
         * Linear search over the three values. Any other code, such as the request code of an
         * unrelated activity result, yields null, which onActivityResult uses to ignore the
         * result.
         */
        public static PickerId getById(int id) {
            for(PickerId e : values()) {
                if(e.id == id) return e;
            }
            return null;
        }
    }
    /**
     * Photo pickers map (PickerId,PhotoPicker)
     */
    Map<PickerId, PhotoPicker> mPhotoPickerMap = new HashMap<>();

    /**
     * Non-null while a viewer dialog is open. showMediaViewerDialog returns early in that case and
     * the dismiss listener resets it, so quick repeated taps cannot stack viewers.
     */
    private ViewImagesDialog mMediaViewerDialog;

    /**
     * Registers or unregisters all three receivers together, depending on observe. The permission
     * result is observed as a sticky broadcast, which permissionGrantedReceiver clears itself once
     * it has matched the camera request.
     */
    @Override
    protected void observeBroadcasts(boolean observe) {
        BroadcastManager.observeBroadcasts(observe, this.newMessageReceiver, "CONVERSATION_DID_SYNC");
        BroadcastManager.observeStickyBroadcast(observe, "RUNTIME_PERMISSION_GRANTED", this.permissionGrantedReceiver);
        BroadcastManager.observeBroadcasts(observe, this.mCustomerChatStatusReceiver, "CUSTOMER_CHAT_STATUS_RECEIVED");
    }

    public DBConversation getConversation() { return mConversation; }

    /**
     * Returns the fetch start boundary: the given date, or one year before now when null,
     * formatted with the entity send-date formatter. Example: a null argument on any given day
     * yields the same day one year earlier.
     */
    public String getStartDate(Date lastModifiedDate) {
        Date startDate = DateUtil.addYearsToDate(DateUtil.now(), -1);
        if(lastModifiedDate != null) startDate = lastModifiedDate;

        return SyncableEntity.getSendDateFormatter().format(startDate);
    }

    /**
     * Switches the shown conversation. A null id hides the view; passing the same conversation
     * again with force also clears mConversation and hides the view. Otherwise a fetch of up to 10
     * messages starts from the latest stored modified time, under a loading dialog that the fetch
     * callback dismisses.
     */
    public void setConversation(Integer conversationId, boolean force) {
        final DBConversation conversation = (conversationId == null) ? null : SyncableEntity.findById(DBConversation.class, conversationId);

        // Compared by mobileId. The result is false whenever either the old or the new record is
        // missing, so force only takes effect when both exist.
        boolean conversationHasNotChanged = mConversation != null && conversation != null && mConversation.mobileId.equals(conversation.mobileId);

        // Remembers the outgoing conversation before mConversation is overwritten, so
        // invalidateView can skip the rebuild when the same conversation comes back.
        if(conversationId == null && mConversation != null) {
            mSuspendConversation = mConversation;
        }

        mConversation = conversation;

        // Reset history-loading state when switching to a new conversation
        mReachedBeginningOfHistory = false;
        // Cleared so the next fetch callback redraws the thread instead of routing into
        // onOlderMessagesLoaded for a page that belonged to the previous conversation.
        mIsLoadingOlderMessages = false;
        if (mLoadMoreButton != null) {
            mLoadMoreButton.setVisibility(View.VISIBLE);
            mLoadMoreButton.setEnabled(true);
        }

        if (conversationId == null || (conversationHasNotChanged && force)) {
            mConversation = null;
            invalidateView();
        } else {
            // With no stored messages the last modified time is null and getStartDate falls back
            // to one year before now.
            Date latestTime = DBConversationMessage.getLastModifiedTime(conversationId);
            String startDate = (latestTime == null) ? getStartDate(null) : getStartDate(latestTime);
            ICProgressDialog.loading();
            requestConversationMessage(conversationId, startDate, null , 10);
        }
    }

    /**
     * Colors the pin glyph with the accent color when pinned and the primary color otherwise. The
     * click listener is rebound each time so a toggle edits the record currently shown, not one
     * captured earlier.
     */
    public void invalidateConversationPinning() {
        final DBConversation conversation = getConversation();

        if (conversation == null) return;

        int colorId = conversation.pinned ? com.velmeren.isskit.R.color.ic_theme_accent_color : com.velmeren.isskit.R.color.ic_theme_primary_color;
        int color = ContextCompat.getColor(mPinButton.getContext(), colorId);
        mPinButton.setTextColor(color);
        mPinButton.setOnClickListener(v -> changeConversationPinning(conversation));
    }

    /**
     * Reapplies the input filter for the UNICODE_MESSAGE_FORMAT setting, then refreshes the SMS
     * info and counter so they reflect the text under the new filter. Does nothing before the view
     * exists.
     */
    public void updateInputFilter() {
        if (mInputText == null) return;

        InputFilterHelper.updateInputFilter(mInputText, Settings.getBool("UNICODE_MESSAGE_FORMAT"));
        updateSmsMessageInfo(mInputText.getText());
    }

    /*
     * Lifecycle
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Binds views and listeners only. Values that depend on the message type, the settings or
        // the conversation are applied in onViewCreated.
        View rootView = inflater.inflate(R.layout.fragment_detail_messages, container, false);

        mMessagesLayout = rootView.findViewById(R.id.messages_layout);
        mPickersLayout = rootView.findViewById(R.id.pickers_layout);
        mCustomerNameButton = rootView.findViewById(R.id.customer_name_button);
        mUnsubscribedTextView = rootView.findViewById(R.id.unsubscribe_textView);
        mChatStatusTextView = rootView.findViewById(R.id.chat_status_textView);
        mMessageType = rootView.findViewById(R.id.message_type_item);
        mTemplateButton = rootView.findViewById(R.id.materialGlyphSmsTemplateButton);
        mInputText = rootView.findViewById(R.id.message_Input_Text);
        mInputTextLayout = rootView.findViewById(R.id.text_input_layout);
        MaterialGlyphButton sendButton = rootView.findViewById(R.id.materialGlyphSendButton);
        mMessageInfoTextView = rootView.findViewById(R.id.message_info_text_view);
        mMessageHelperTextView = rootView.findViewById(R.id.message_helper_text);
        mMessageCounterTextView = rootView.findViewById(R.id.message_character_counter);
        mPinButton = rootView.findViewById(R.id.pin_button);

        // Recomputes the SMS info and the character counter on every change of the input text.
        mInputText.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSmsMessageInfo(s);
            }
        });

        // Losing focus hides the soft keyboard.
        mInputText.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            if(!hasFocus) {
                MessagesDetailFragment.this.hideKeyboard();
            }
        });

        // Opens the template picker only when at least one message template exists; the choice
        // returns through onMessageTemplateSelected.
        mTemplateButton.setOnClickListener(v -> {
            if (DBMessageTemplates.getAll(DBMessageTemplates.Type.Messages).isEmpty()) {
                ICAlertDialog.warning(R.string.message_templates_empty);
                return;
            }

            MessageTemplatesDialog messageTemplatesDialog = new MessageTemplatesDialog();
            messageTemplatesDialog.setListener(this);
            messageTemplatesDialog.show(getChildFragmentManager(), messageTemplatesDialog.getTag());
        });

        // Tapping the unsubscribed notice downloads the customer again, and on success the header
        // is rebuilt with the downloaded subscription flag.
        mUnsubscribedTextView.setOnClickListener(v -> reloadCustomer());

        // getText on an EditText can return null; in that case nothing is sent.
        sendButton.setOnClickListener(v -> {
            if(mInputText.getText() != null ) {
                sendMessage(mInputText.getText().toString());
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both calls need the views bound in onCreateView. invalidateView also creates the first
        // empty photo slot, because a freshly inflated pickers layout carries no tag.
        updateInputFilter();
        invalidateView();

        mMessageType.setListener(this);
        // Offers every MessageType value and selects Sms by default. setupVisibilityMessageInfo
        // runs afterwards so the info views match that initial selection.
        mMessageType.setOptionsModels(List.of(DBConversationMessage.MessageType.values()));
        mMessageType.setValue(DBConversationMessage.MessageType.Sms, true, true, false);
        // Hides the keyboard when a touch starts on the type selector. Every event other than
        // ACTION_UP is consumed; ACTION_UP is passed to performClick, and the touch counts as
        // handled only if that click is handled.
        mMessageType.setOnTouchListener((View v, MotionEvent event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                hideKeyboard();
            }
            return !(event.getAction() == MotionEvent.ACTION_UP) || v.performClick();
        });

        setupVisibilityMessageInfo();
    }

    /**
     * SMS info is shown only for the Sms type. Tablets use the helper text and phones the info
     * text, never both. For other types the counter becomes INVISIBLE rather than GONE, so it
     * keeps its space in the layout.
     */
    private void setupVisibilityMessageInfo() {
        boolean isVisible = (DBConversationMessage.MessageType)mMessageType.getValue() == DBConversationMessage.MessageType.Sms;
        if (!isVisible) {
            mMessageInfoTextView.setVisibility(View.GONE);
            mMessageHelperTextView.setVisibility(View.GONE);
            mMessageCounterTextView.setVisibility(View.INVISIBLE);
            return;
        }

        boolean isTablet = ICDevice.isTablet();
        mMessageInfoTextView.setVisibility(isTablet ? View.GONE : View.VISIBLE);
        mMessageHelperTextView.setVisibility(isTablet ? View.VISIBLE : View.GONE);
        mMessageCounterTextView.setVisibility(View.VISIBLE);
    }

    private void updateSmsMessageInfo() {
        updateSmsMessageInfo(mInputText.getText());
    }

    /**
     * Counts the slots that hold an image path, which excludes the empty slot waiting for a photo,
     * and passes that count with the text to the info helper. Example: two attached photos plus
     * the empty slot gives a count of 2.
     */
    private void updateSmsMessageInfo(CharSequence s) {
        int numberOfImages = 0;
        for (PhotoPicker picker : mPhotoPickerMap.values()) {
            if (picker.getImagePath() != null) numberOfImages++;
        }
        MessageInputHelper.setSmsMessageInfo(s, numberOfImages,
                new TextView[]{mMessageInfoTextView, mMessageHelperTextView});
        MessageInputHelper.setCounterValue(s, mMessageCounterTextView, MessageInputHelper.CounterType.Counter);
    }

    /**
     * Rebuilds the header for the current conversation and makes sure the photo slots belong to
     * it. Returns before the view exists; with no conversation it only hides the root view.
     */
    private void invalidateView() {
        View view = getView();
        if (view == null) return;

        DBConversation conversation = getConversation();
        view.setVisibility(conversation == null ? View.GONE : View.VISIBLE);

        if (conversation == null) {
            return;
        }

        // A conversation coming back from suspension keeps its existing header and attached
        // photos; the match is by serverId.
        if (mSuspendConversation != null && mSuspendConversation.serverId.equals(conversation.serverId)) {
            mSuspendConversation = null;
            return;
        }

        // Rebuilding clears the message views. The attached photos are cleared, leaving one empty
        // picker, only when the pickers were last set up for another conversation or view.
        mMessagesLayout.removeAllViews();
        // The pickers layout tag holds the serverId of the conversation the slots were built for,
        // so photos attached for one conversation survive a refresh of that same conversation.
        if (!conversation.serverId.equals(mPickersLayout.getTag())) {
            mPickersLayout.setTag(conversation.serverId);
            refreshPhotoPickers();
        }

        // The click listener captures this customer object; a later invalidateView binds whatever
        // customer the conversation then returns.
        DBCustomer customer = conversation.getCustomer();
        View.OnClickListener customerNameClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerDetailPopup.show(getChildFragmentManager(), customer);
            }
        };
        mCustomerNameButton.setOnClickListener(customerNameClickListener);
        mCustomerNameButton.setText(conversation.contactName);
        mUnsubscribedTextView.setVisibility(customer.automatedMarketingSmsUnsubscribed ? View.VISIBLE : View.GONE);

        invalidateConversationPinning();
    }

    /**
     * Downloads the shown customer again. Refuses with an error toast while
     * anyChangedFamilyMembers(false) reports local changes. On success a DBCustomer data change is
     * broadcast and the header is rebuilt, which updates the unsubscribed notice.
     */
    private void reloadCustomer() {
        DBConversation conversation = getConversation();
        if (conversation == null) return;

        DBCustomer customer = conversation.getCustomer();
        if (customer == null) return;

        if (customer.anyChangedFamilyMembers(false)) {
            ICAlertDialog.toastError(LocalizationManager.getString(R.string.error_customer_is_updated));
            return;
        }

        final Callback<Void> callback = new Callback<>() {
            @Override
            public void onSuccess(Void model) {
                // The data change broadcast is sent even if the view is already gone; only the
                // dialog and header work is skipped.
                IntentBuilder.dataDidChange(DBCustomer.class).broadcast();
                if (getView() == null) return;

                ICProgressDialog.dismiss();
                invalidateView();
            }

            @Override
            public void onError(Exception error) {
                if (getView() == null) return;

                ICProgressDialog.dismiss();
                ICAlertDialog.reportException(error);
            }
        };

        ICProgressDialog.loading();
        // Only this customer is requested, identified by serverId.
        CustomerSyncManager.downloadCustomers(ImmutableList.of(customer.serverId), callback);
    }

    /**
     * Flips the pinned flag and saves it without relations, announces CONVERSATION_PIN_CHANGED so
     * other screens can refresh their lists, then recolors the pin glyph.
     */
    private void changeConversationPinning(DBConversation conversation) {
        conversation.pinned = !conversation.pinned;
        conversation.saveWithoutRelations();
        BroadcastManager.sendBroadcast(new Intent("CONVERSATION_PIN_CHANGED"));
        invalidateConversationPinning();
    }

    /**
     * Adds a slot for the given id, or for the first free id in PickerId order when null, and does
     * nothing once three slots exist. Example: with Picker1 and Picker3 in the map, a null id
     * picks Picker2.
     */
    private void addPhotoPicker(PickerId pickerId) {
        if (mPhotoPickerMap.size() == 3) return;

        if (pickerId == null) {
            for (PickerId id: PickerId.values()) {
                if (!mPhotoPickerMap.containsKey(id)) {
                    pickerId = id;
                    break;
                }
            }
            if (pickerId == null) return;
        }

        // Restyles the picker for a compact 50dp slot: rounded 5dp corners, 10dp top and end
        // padding and a 20dp clear button.
        PhotoPicker photoPicker = new PhotoPicker(getActivity(), null);
        Drawable backgroundShape = MessagesDetailFragment.this.getResources()
                .getDrawable(com.velmeren.isskit.R.drawable.shape_rect_background_rounded_r5);

        photoPicker.getStartPhotoPickerButton().setTextSize(28);
        photoPicker.getStartPhotoPickerButton().setBackground(backgroundShape);
        photoPicker.getRoundedCornersImageView().setCornerRadius(
                AssetManager.dpToPx(5));
        photoPicker.getPaddingLayout().setPaddingRelative(
                0, AssetManager.dpToPx(10), AssetManager.dpToPx(10), 0);
        photoPicker.getClearPhotoPickerButton().setWidth(
                AssetManager.dpToPx(20));
        photoPicker.getClearPhotoPickerButton().setHeight(
                AssetManager.dpToPx(20));
        photoPicker.getClearPhotoPickerButton().setTextSize(20);
        // Final copy for the three listeners, so each one acts on its own slot.
        final PickerId finalPickerId = pickerId;

        photoPicker.getStartPhotoPickerButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPhotoPicker(finalPickerId);
            }
        });

        photoPicker.getRoundedCornersImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageDialog(getParamFromPickerId(finalPickerId));
            }
        });
        photoPicker.getClearPhotoPickerButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletePhotoPicker(finalPickerId);
            }
        });
        // The map entry and the wrapper view are added together; deletePhotoPicker removes both,
        // finding the view by the slot id.
        mPhotoPickerMap.put(pickerId, photoPicker);

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setGravity(4);
        linearLayout.setId(pickerId.id);
        linearLayout.setLayoutParams(new
                ViewGroup.LayoutParams(AssetManager.dpToPx(50),AssetManager.dpToPx(50)));
        // Index 0 places the newest slot first in the pickers layout.
        mPickersLayout.addView(linearLayout, 0);
        linearLayout.addView(photoPicker);
    }

    /**
     * Builds the viewer arguments from every slot in the map's iteration order, which for a
     * HashMap does not follow the order slots were added, and returns the position of the tapped
     * slot in that list. Example: if iteration yields Picker2 then Picker1 and Picker1 was tapped,
     * the result is index 1 with both paths.
     */
    private Pair<Integer, List<String>> getParamFromPickerId(PickerId pickerId) {
        List<String> urls = new ArrayList<>();
        int index = 0;
        for (Map.Entry<PickerId, PhotoPicker> entry : mPhotoPickerMap.entrySet()) {
            urls.add(entry.getValue().getImagePath());
            if (entry.getKey() == pickerId) index = urls.size() - 1;
        }
        return new Pair<>(index, urls);
    }

    /**
     * Pair.first is the selected index and Pair.second the list of image paths.
     */
    private void showImageDialog(Pair<Integer, List<String>> param) {
        showMediaViewerDialog(
                LocalizationManager.getString(R.string.app_name_imaages),
                param.second, param.first, null);
    }

    private void showPdfDialog(String url, String fileName) {
        showMediaViewerDialog(fileName, null, 0, url);
    }

    /**
     * A non-null pdfUrl selects the PDF viewer, and the image list and index are then ignored.
     */
    private void showMediaViewerDialog(String title, List<String> images, int selectedImageIndex, String pdfUrl) {
        if (mMediaViewerDialog != null)
            return;

        mMediaViewerDialog = new ViewImagesDialog();
        mMediaViewerDialog.setTitle(title);

        // PDF files use a different viewer dialog
        if (pdfUrl != null) {
            mMediaViewerDialog.setPdfUrl(pdfUrl);
        } else {
            mMediaViewerDialog.setImages(images);
            mMediaViewerDialog.setImageIndex(selectedImageIndex);
        }
        mMediaViewerDialog.setDismissListener(dialog -> mMediaViewerDialog = null);
        mMediaViewerDialog.show(getChildFragmentManager(), "MEDIA_VIEW_DIALOG");
    }

    /**
     * Removes the slot's map entry and its wrapper view, then decides whether an empty slot must
     * be restored so another photo can still be attached.
     */
    private void deletePhotoPicker(PickerId id) {
        Iterator<Map.Entry<PickerId, PhotoPicker>> iterator = mPhotoPickerMap.entrySet().iterator();

        // Iterate through the photo picker map
        while (iterator.hasNext()) {
            Map.Entry<PickerId, PhotoPicker> entry = iterator.next();

            // If the photo picker is found, remove it from the map
            if (entry.getKey().equals(id)) {
                iterator.remove();
            }
        }

        // Find the LinearLayout with the specified id in mPickersLayout
        LinearLayout linearLayout = mPickersLayout.findViewById(id.id);

        // Remove it from mPickersLayout
        mPickersLayout.removeView(linearLayout);

        boolean areEmptyPickers = false;

        // Check if there are any empty photo pickers in the map
        for (Map.Entry<PickerId, PhotoPicker> entry : mPhotoPickerMap.entrySet()) {
            if (entry.getValue().getImage() == null) {
                areEmptyPickers = true;
            }
        }

        // If all photo pickers are filled, add a new empty one
        if (mPhotoPickerMap.size() == 2 && !areEmptyPickers) {
            addPhotoPicker(id);
        }

        updateSmsMessageInfo();
    }

    /**
     * Sends the typed text and attached photos to the shown conversation, first showing them in a
     * local bubble.
     */
    private void sendMessage(String text) {
        if(mConversation == null) {
            ICAlertDialog.warning(R.string.error_missing_conversation);
            return;
        }
        // A map with a single slot means no photo is attached, because attaching a photo always
        // adds a new empty slot; an empty text with no photo is ignored silently.
        if(TextUtils.isEmpty(text) && mPhotoPickerMap.size() == 1) {
            return;
        }

        // The 400 character limit is checked before any bubble is added or the input is cleared.
        if (text.length() > 400) {
            ICAlertDialog.error(LocalizationManager.getString(R.string.message_limit_error, 400));
            return;
        }

        // The bubble is built locally with status Undelivered and the current date before the
        // server answers; its real status only appears once the thread is rebuilt from the
        // database.
        String messageDate = LocalizationManager.getFormattedDate();
        DBConversationMessage.MessageType messageType = (DBConversationMessage.MessageType)mMessageType.getValue();

        MessageItem messageItem = new MessageItem(getActivity(), false);
        messageItem.setMessageText(text);
        messageItem.setMessageStatus("Undelivered");
        messageItem.setMessageDate(messageDate);
        messageItem.setMessageType(messageType.toString());

        List<String> stringUrls = new ArrayList<>();
        JSONObject mediaObject = new JSONObject();
        int index = 0;

        // Each slot with a path fills the next thumbnail in the bubble, in map iteration order,
        // and adds a mediaObject entry whose key is the text after the last slash. Example: a path
        // ending in /IMG_1.jpg gives the key IMG_1.jpg. A photo that fails to encode is logged and
        // left out of the payload but still shown.
        for (Map.Entry<PickerId, PhotoPicker> entry : mPhotoPickerMap.entrySet()) {
            String imagePath = entry.getValue().getImagePath();
            if (imagePath != null) {
                RoundedCornersImageView rounded = messageItem.getImageList().get(index);
                rounded.setImageUrl(imagePath,
                        ImageLoadingManager.getImageLoader());
                rounded.setVisibility(View.VISIBLE);
                rounded.setCornerRadius(5.0F);

                stringUrls.add(imagePath);
                try {
                    mediaObject.put(imagePath.substring(imagePath.lastIndexOf('/') + 1),
                            AssetManager.toBase64(entry.getValue().getImage()));
                } catch (Exception e) {
                    LogManager.log("Failed put mediaObject: %s", e.getMessage());
                }
                index++;
            }
        }
        messageItem.setMediaLayoutVisible(!stringUrls.isEmpty());

        // The listeners share stringUrls, so each thumbnail opens the viewer at its own index
        // within all the attached photos.
        for (int i = 0; i < stringUrls.size(); i++) {
            final int finalI = i;
            RoundedCornersImageView rounded = messageItem.getImageList().get(i);
            rounded.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImageDialog(new Pair<>(finalI, stringUrls));
                }
            });
        }

        // The input and photo slots are reset before the task starts; text and mediaObject were
        // captured already, so the send uses the values from this moment.
        mInputText.setText("");
        // A long press starts a customer note from this message's text and photo paths.
        messageItem.setOnLongClickListener(view -> {
            addNewNote(text, stringUrls);
            return true;
        });
        mMessagesLayout.addView(messageItem);

        refreshPhotoPickers();
        scrollToLastMessage();
        hideKeyboard();

        startSendMessageTask(mConversation, text, messageType, mediaObject);
    }

    /**
     * Prepares a new customer note from a message, not saved here. Without images the note popup
     * opens immediately; with images it opens only after they have loaded, since
     * loadImagesAndPopulateNote needs at least one URL to ever finish.
     */
    private void addNewNote(String message, List<String> stringUrls) {
        DBConversation conversation = getConversation();
        if (conversation == null) return;

        DBCustomer customer = conversation.getCustomer();
        if (customer == null) return;

        DBCustomerNote newNote = createCustomerNote(customer, message);

        if (stringUrls.isEmpty()) {
            showCustomerNotePopup(newNote);
        } else {
            loadImagesAndPopulateNote(newNote, stringUrls);
        }
    }

    /**
     * Uses the default note type when one exists; otherwise the type is left unset.
     */
    private DBCustomerNote createCustomerNote(DBCustomer customer, String message) {
        DBCustomerNote note = new DBCustomerNote();
        DBCustomerNoteType defaultNoteType = DBCustomerNoteType.getDefaultNoteType();
        if (defaultNoteType != null) {
            note.setType(defaultNoteType);
        }
        note.note = message;
        note.setCustomer(customer);
        return note;
    }

    /**
     * Loads each URL through the shared image loader and opens the note popup once every URL has
     * answered, as tracked by countDownLatch. Errors count too, so with three URLs of which one
     * fails, the popup opens after the third callback holding two images. The captured index fixes
     * each image's note slot regardless of arrival order.
     */
    private void loadImagesAndPopulateNote(DBCustomerNote note, List<String> stringUrls) {
        List<Bitmap> imageList = Collections.synchronizedList(new ArrayList<>());
        AtomicInteger countDownLatch = new AtomicInteger(0);
        int size = stringUrls.size();

        Object imageSyncLock = new Object();
        for (int i = 0; i < size; i++) {
            final int index = i;
            final String imageUrl = stringUrls.get(i);
            ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap image = response.getBitmap();
                    // Volley's ImageLoader can call onResponse with no bitmap while the request is
                    // still in flight and call it again when it arrives, so an empty response is
                    // neither stored nor counted.
                    if (image == null) return;

                    // The lock keeps the note field writes and the final count check together, so
                    // the popup opens exactly once after the last answer.
                    synchronized (imageSyncLock) {
                        assignImageToNote(note, index, imageUrl, image);
                        imageList.add(image);

                        if (countDownLatch.incrementAndGet() == size) {
                            showCustomerNotePopup(note);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    synchronized (imageSyncLock) {
                        if (countDownLatch.incrementAndGet() == size) {
                            showCustomerNotePopup(note);
                        }
                    }
                }
            };

            ImageLoadingManager.getImageLoader().get(imageUrl, listener);
        }
    }

    /**
     * Maps list positions 0, 1 and 2 to the note's image fields 1, 2 and 3 as a URL and Base64
     * pair; other positions are ignored.
     */
    private void assignImageToNote(DBCustomerNote note, int index, String imageUrl, Bitmap image) {
        String base64Image = AssetManager.toBase64(image);
        switch (index) {
            case 0:
                note.imageUrl1 = imageUrl;
                note.imageData1 = base64Image;
                break;
            case 1:
                note.imageUrl2 = imageUrl;
                note.imageData2 = base64Image;
                break;
            case 2:
                note.imageUrl3 = imageUrl;
                note.imageData3 = base64Image;
        }
    }

    private void showCustomerNotePopup(DBCustomerNote note) {
        CustomerNotesPopup.show(getChildFragmentManager(), note, R.string.new_note);
    }

    /**
     * Brings the last child of the messages layout into view by asking its parent to focus it,
     * then returns focus to whatever view held it, such as the text input. Does nothing once the
     * view is gone.
     */
    private void scrollToLastMessage() {
        View rootView = getView();
        if (rootView == null) return;

        View focused = rootView.findFocus();

        int lastChildIndex = mMessagesLayout.getChildCount() - 1;
        View lastChild = mMessagesLayout.getChildAt(lastChildIndex);
        mMessagesLayout.getParent().requestChildFocus(lastChild, lastChild);

        if(focused != null) {
            focused.requestFocus();
        }
    }

    /**
     * Drops every slot and attached photo, adds one empty slot, which is Picker1 because the map
     * is empty, and recounts the SMS info.
     */
    private void refreshPhotoPickers() {
        mPickersLayout.removeAllViews();
        mPhotoPickerMap.clear();
        addPhotoPicker(null);
        updateSmsMessageInfo();
    }

    /**
     * Launches the photo intent with the slot id as request code, after checking a camera is
     * available. Without camera permission the launch is stored in mPendingRequestAction and
     * permission is requested; permissionGrantedReceiver runs it later. A missing activity is only
     * printed.
     */
    private void startPhotoPicker(PickerId id) {
        if(!FranposCamera.isAvailable(getActivity())) {
            ICAlertDialog.toastMessage(R.string.camera_not_available);
            return;
        }

        final Intent intent = PhotoPicker.getIntentPhotoPicker();
        if(FranposCamera.hasCameraPermission(getActivity())) {
            try {
                startActivityForResult(intent, id.id);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            mPendingRequestAction = new Runnable() {
                @Override
                public void run() {
                    mPendingRequestAction = null;
                    startActivityForResult(intent, id.id);
                }
            };

            FranposCamera.requestCameraPermission(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results whose request code is not a slot id are ignored, and only RESULT_OK is handled.
        PickerId pickerId = PickerId.getById(requestCode);
        if (pickerId == null) return;

        if (resultCode == Activity.RESULT_OK) {
            Bitmap image = null;

            try {
                image = PhotoPicker.getResizeBitmapWithDate();
            } catch (IOException e) {
                LogManager.log(e);
            }

            String imagePath = "file://" + PhotoPicker.getPhotoPath();

            setImagePicker(Objects.requireNonNull(mPhotoPickerMap.get(pickerId)), imagePath);
            Objects.requireNonNull(mPhotoPickerMap.get(pickerId)).setImage(image);
            Objects.requireNonNull(mPhotoPickerMap.get(pickerId)).setImagePath(imagePath);

            // Adds the next empty slot; once three slots exist addPhotoPicker does nothing, so at
            // most three photos can be attached.
            addPhotoPicker(null);
        }
    }

    /**
     * Shows the thumbnail in place of the start button and reveals the clear button. The info
     * refresh is posted 500 ms later on the main looper because onActivityResult sets the image
     * path only after this returns, and updateSmsMessageInfo counts slots by path.
     */
    private void setImagePicker(PhotoPicker photoPicker, String imagePath) {
        photoPicker.getRoundedCornersImageView().setImageUrl(imagePath, ImageLoadingManager.getImageLoader());
        photoPicker.getRoundedCornersImageView().setVisibility(View.VISIBLE);
        photoPicker.getStartPhotoPickerButton().setVisibility(View.GONE);
        photoPicker.getClearPhotoPickerButton().setVisibility(View.VISIBLE);
        new Handler(Looper.getMainLooper()).postDelayed(this::updateSmsMessageInfo, 500);
    }

    /**
     * Reads CUSTOMER_CHAT_STATUS, treating a missing extra as false, and shows online in the
     * positive green or offline in the warning color. Ignored before the view is created.
     */
    private final BroadcastReceiver mCustomerChatStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mChatStatusTextView == null) return;
            String textStatus;
            boolean status = intent.getBooleanExtra("CUSTOMER_CHAT_STATUS", false);
            int textColor;
            if(status) {
                textStatus = LocalizationManager.getString(R.string.online);
                textColor = com.velmeren.isskit.R.color.ic_theme_positive_green_color;
            } else {
                textStatus = LocalizationManager.getString(R.string.offline);
                textColor = com.velmeren.isskit.R.color.ic_theme_default_warning_color;
            }
            mChatStatusTextView.setText(textStatus);
            mChatStatusTextView.setTextColor(ContextCompat.getColor(mChatStatusTextView.getContext(), textColor));
        }
    };

    private final BroadcastReceiver permissionGrantedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            View rootView = getView();
            // Acts only while the fragment is visible and a camera launch is waiting; otherwise
            // the sticky result is left in place.
            if(rootView == null || !isVisible() || mPendingRequestAction == null) return;

            int requestId = 0;

            if(intent != null) {
                requestId = intent.getIntExtra("EXTRA_RUNTIME_PERMISSION_REQUEST_ID", 0);
            }

            // Only handle the camera permission request
            if(requestId != FranposCamera.REQUEST_CAMERA_PERMISSION_ID) return;

            // The sticky broadcast is cleared only after it has been matched to the camera
            // request, so results for other permission requests stay available to their own
            // receivers.
            BroadcastManager.clearStickyBroadcast("RUNTIME_PERMISSION_GRANTED");

            int[] grantResults = intent.getIntArrayExtra("EXTRA_RUNTIME_PERMISSIONS_GRANT_RESULTS");
            if (grantResults == null) return;

            // The pending launch runs as soon as one entry equals PERMISSION_GRANTED; an empty
            // results array shows the not-granted toast.
            boolean allPermissionsGranted = false;
            for(int grantResult : grantResults) {
                if(grantResult == PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = true;
                    break;
                }
            }

            if(allPermissionsGranted) {
                mPendingRequestAction.run();
            } else {
                ICAlertDialog.toastMessage(R.string.camera_permission_not_granted);
            }
        }
    };


    /*
	 * Messages Publisher / Subscriber
	 */

    private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        // On a conversation sync, fetches from the latest stored modified time and redraws from
        // the local database right away, then again when the fetch completes. An older-message
        // page in progress is abandoned, because starting this fetch stops the running task, which
        // is why the loading flag is reset first.
        @Override
        public void onReceive(Context context, Intent intent) {
            if(mConversation == null) return;

            // Request missing messages from the backend since the latest message
            mIsLoadingOlderMessages = false;
            if (mLoadMoreButton != null) mLoadMoreButton.setEnabled(true);
            Date latestTime = DBConversationMessage.getLastModifiedTime(mConversation.serverId);
            String startDate = (latestTime == null) ? getStartDate(null) : getStartDate(latestTime);
            requestConversationMessage(mConversation.serverId, startDate, null , 10);

            invalidateView();
            renderMessagesList();
        }
    };

    /**
     * Stops any running fetch first so only the newest request's callback acts. On success the
     * conversation is reloaded by the id the task returns, then either the older page is inserted
     * or the header and thread are rebuilt, and finally CONVERSATION_UPDATED is broadcast and the
     * module badge refreshed.
     */
    public void requestConversationMessage(Integer id, String startDate, String endDate, int limit) {
        if (mConversationMessageGetTask != null) {
            mConversationMessageGetTask.stop();
            mConversationMessageGetTask = null;
        }

        mConversationMessageGetTask = new ConversationMessageGetTask(id, startDate, endDate, limit, (ICJsonTask task, boolean success, String errorMessage, String conversationId) -> {
            // Results that arrive after the view is destroyed or while the fragment is not resumed
            // are dropped without any UI work.
            if(getView() == null || !isResumed()) return;

            mConversationMessageGetTask = null;
            ICProgressDialog.dismiss();
            if(!success) {
                ICAlertDialog.error(errorMessage == null ? LocaleHelper.ERROR : errorMessage);
                ICProgressDialog.dismiss();
                // Reset loading state on error so the user can retry
                if (mIsLoadingOlderMessages) {
                    mIsLoadingOlderMessages = false;
                    if (mLoadMoreButton != null) {
                        mLoadMoreButton.setEnabled(true);
                    }
                }
                return;
            }

            // A null conversationId from the task sets mConversation to null, so the following
            // invalidateView hides the view.
            mConversation = (conversationId != null) ? SyncableEntity.findById(DBConversation.class, Integer.parseInt(conversationId)) : null;

            if (mIsLoadingOlderMessages) {
                onOlderMessagesLoaded();
            } else {
                invalidateView();
                renderMessagesList();
            }
            updateConversation(conversationId);
        });
        mConversationMessageGetTask.execute();
    }

    /**
     * The CONVERSATION_ID_EXTRAS extra is added only for a non-empty id; the broadcast itself is
     * always sent.
     */
    private void updateConversation(String conversationId) {
        Intent intent = new Intent("CONVERSATION_UPDATED");
        if (!TextUtils.isEmpty(conversationId))
            intent.putExtra("CONVERSATION_ID_EXTRAS", conversationId);
        BroadcastManager.sendBroadcast(intent);
        MessagesFragment.invalidateModuleBadge();
    }

    /**
     * Replaces any running send task, shows a loading dialog and sends. On success nothing is
     * redrawn here, so the local bubble keeps its Undelivered status until the thread is rebuilt.
     * When the server allows it, a failure offers to send anyway.
     */
    public void startSendMessageTask(DBConversation conversation, String text, DBConversationMessage.MessageType messageType, JSONObject mediaObject) {
        if (mConversationMessageSendTask != null) {
            mConversationMessageSendTask.stop();
            mConversationMessageSendTask = null;
        }
        ICProgressDialog.loading();

        mConversationMessageSendTask = new SendMessageTask(conversation, text, messageType, mediaObject, new TaskWithResultCompletionListener<SendMessageTask.MessageSendResult>() {
            @Override
            public void onCompleted(final ICJsonTask task, boolean success, String errorMessage, SendMessageTask.MessageSendResult result) {
                if (getView() == null || !isResumed()) return;

                mConversationMessageSendTask = null;
                ICProgressDialog.dismiss();

                if (!success) {
                    if (result != null && result.canForceSend) {
                        // Let the user confirm sending the message anyway
                        ICAlertDialog.confirm(
                                LocalizationManager.getString(R.string.app_general_please_confirm),
                                LocalizationManager.getString(R.string.server_response, result.errorMessage),
                                R.string.send_anyway, R.string.app_general_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // forceSend returns a new task, which is stored so a later
                                        // send can stop it.
                                        mConversationMessageSendTask = ((SendMessageTask)task).forceSend();
                                        mConversationMessageSendTask.execute();
                                    }
                                }, null);
                    } else {
                        if (errorMessage != null && errorMessage.contains("unsubscribed")) {
                            // Strip the server error prefix
                            errorMessage = errorMessage.replace("Server error: ", "");
                        }
                        // Other failures are shown as a warning, or the generic error text when
                        // the task gave no message.
                        ICAlertDialog.warning(errorMessage == null ? LocaleHelper.ERROR : errorMessage);
                    }
                }
            }
        });
        mConversationMessageSendTask.execute();
    }

    /*
	 * Real time stuff
	 */
    public void renderMessagesList()
    {
        // Rebuilds the whole thread from the local database for the conversation's customer: a
        // Load More header, then one item per message, then a scroll to the end. An empty or
        // missing result leaves the existing views untouched.
        DBConversation conversation = getConversation();
        if (conversation == null) return;

        List<DBConversationMessage> messages = DBConversationMessage.getMessagesByCustomerId(conversation.customerId);
        if(messages == null || mMessagesLayout == null || messages.isEmpty()) return;

        // Each render inflates a new Load More button and replaces the field, so its enabled state
        // starts fresh; its visibility follows mReachedBeginningOfHistory.
        mMessagesLayout.removeAllViews();

        // Add "Load More" button at the top of the messages list
        mLoadMoreButton = LayoutInflater.from(getContext())
                .inflate(R.layout.item_load_more_messages, mMessagesLayout, false);
        mLoadMoreButton.setOnClickListener(v -> loadOlderMessages());
        // Show the button only if there may be older messages
        mLoadMoreButton.setVisibility(mReachedBeginningOfHistory ? View.GONE : View.VISIBLE);
        mMessagesLayout.addView(mLoadMoreButton);

        for(DBConversationMessage message: messages) {
            mMessagesLayout.addView(buildMessageItem(message));
        }

        scrollToLastMessage();
    }

    /**
     * Builds one bubble from a stored message and its media. Images fill up to three thumbnails
     * while the viewer gets every image URL; only the first non-image attachment is shown, as a
     * file link opening the PDF viewer. Example: one PDF and four images give three thumbnails, a
     * viewer list of four and one file link.
     */
    private MessageItem buildMessageItem(DBConversationMessage message) {
        List<String> stringUrls = new ArrayList<>();
        MessageItem messageItem = new MessageItem(getActivity(), message.isReceived);
        messageItem.setMessageText(message.text);
        messageItem.setMessageStatus(message.statusText);
        messageItem.setMessageDate(LocalizationManager.getFormattedDate(message.createdTime));
        messageItem.setMessageType(message.messageType);

        List<DBConversationMessageMedia> mediaList = DBConversationMessageMedia.getMediaByMessageId(message.messageId);
        DBConversationMessageMedia pdfMedia = null;
        if (mediaList != null) {
            // Separate images from PDF files
            for (DBConversationMessageMedia model : mediaList) {
                if (model.isImage) {
                    stringUrls.add(model.url);
                } else if (pdfMedia == null) {
                    pdfMedia = model;
                }
            }

            // Display image thumbnails
            for (int i = 0; i < stringUrls.size() && i < 3; i++) {
                RoundedCornersImageView rounded = messageItem.getImageList().get(i);
                rounded.setImageUrl(stringUrls.get(i), ImageLoadingManager.getImageLoader());
                rounded.setVisibility(View.VISIBLE);
                rounded.setCornerRadius(5.0F);

                final int fi = i;
                rounded.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showImageDialog(new Pair<>(fi, stringUrls));
                    }
                });
            }
        }

        // Display PDF attachment info
        TextView fileTextView = messageItem.getFileTextView();
        if (pdfMedia != null) {
            fileTextView.setText(LocalizationManager.getString(R.string.message_file_attachment, pdfMedia.name));
            fileTextView.setVisibility(View.VISIBLE);
            final DBConversationMessageMedia pdf = pdfMedia;
            fileTextView.setOnClickListener(v -> showPdfDialog(pdf.url, pdf.name));
        } else {
            fileTextView.setVisibility(View.GONE);
        }

        // The media area is shown when there is at least one image or a file attachment.
        messageItem.setMediaLayoutVisible(!stringUrls.isEmpty() || pdfMedia != null);
        // A long press starts a customer note from this message's text and image URLs.
        messageItem.setOnLongClickListener(view -> {
            addNewNote(message.text, stringUrls);
            return true;
        });

        return messageItem;
    }

    /*
     * Backwards pagination: load older messages when user clicks "Load More" button.
     * Requests older messages from the API, then renders the loaded messages
     * from the local database.
     */
    private void loadOlderMessages() {
        // Ignored while a page is already loading, and when no messages are stored, since there is
        // then no boundary to page back from.
        DBConversation conversation = getConversation();
        if (conversation == null || mIsLoadingOlderMessages) return;

        // Find the oldest message in the local DB as the boundary for fetching older ones
        Date oldestCreatedTime = DBConversationMessage.getOldestCreatedTime(conversation.customerId);
        if (oldestCreatedTime == null) return;

        // Track this time so onOlderMessagesLoaded() can query only messages before it
        mOldestLoadedMessageTimeBeforeFetch = oldestCreatedTime;
        // Set before the request so the fetch callback routes into onOlderMessagesLoaded;
        // disabling the button blocks a second tap until the page arrives.
        mIsLoadingOlderMessages = true;
        if (mLoadMoreButton != null) {
            mLoadMoreButton.setEnabled(false);
        }

        // Request older messages from the API. Use oldestCreatedTime as toDate to get
        // only messages before it, and go back one year from there as the date range.
        String toDate = SyncableEntity.getSendDateFormatter().format(oldestCreatedTime);
        Date olderDate = DateUtil.addYearsToDate(oldestCreatedTime, -1);
        String startDate = getStartDate(olderDate);

        requestConversationMessage(conversation.customerId, startDate, toDate, 10);
    }

    /*
     * Called after older messages have been fetched from the API.
     * Renders the older messages by querying the local DB for messages before the previously
     * loaded oldest time.
     */
    private void onOlderMessagesLoaded() {
        // Cleared first so later fetches redraw normally even when this returns early.
        mIsLoadingOlderMessages = false;

        DBConversation conversation = getConversation();
        if (conversation == null || mMessagesLayout == null || mOldestLoadedMessageTimeBeforeFetch == null) return;

        // Query messages from the local DB that are older than the boundary time
        List<DBConversationMessage> olderMessages = DBConversationMessage.getMessagesByCustomerId(
                conversation.customerId, mOldestLoadedMessageTimeBeforeFetch);

        if (olderMessages == null || olderMessages.isEmpty()) {
            // No more messages to load - we've reached the beginning of history
            mReachedBeginningOfHistory = true;
            if (mLoadMoreButton != null) {
                mLoadMoreButton.setVisibility(View.GONE);
            }
            return;
        }

        // Re-enabled only when messages were found; after an empty page the button stays hidden
        // until setConversation resets the history flag.
        if (mLoadMoreButton != null) {
            mLoadMoreButton.setEnabled(true);
        }

        // Capture scroll position before adding new messages so we can
        // preserve the user's current view after insertion
        ScrollView scrollView = (ScrollView) mMessagesLayout.getParent();
        int oldScrollY = scrollView.getScrollY();
        int newCount = olderMessages.size();

        // Insert older messages right after the "Load More" button (at index 1)
        int insertIndex = 1;
        for (DBConversationMessage message : olderMessages) {
            mMessagesLayout.addView(buildMessageItem(message), insertIndex++);
        }

        // After layout, compensate scroll so the user stays at the relative position
        mMessagesLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed on the first pass so the compensation runs once. The heights of
                        // the inserted items from index 1 are added to the old offset so the
                        // message that was visible stays in place. Example: at scrollY 120 with
                        // two new items of 80 and 100 px, the view scrolls to 300.
                        mMessagesLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        int addedHeight = 0;
                        for (int i = 0; i < newCount; i++) {
                            addedHeight += mMessagesLayout.getChildAt(1 + i).getHeight();
                        }
                        scrollView.scrollTo(0, oldScrollY + addedHeight);
                        return true;
                    }
                });
    }

    /**
     * Renders the template content for the shown customer with parseNotificationText, passes it
     * through the input's validation, and replaces the current input text rather than appending to
     * it.
     */
    @Override
    public void onMessageTemplateSelected(DBMessageTemplates messageTemplate) {
        if (messageTemplate == null) return;

        DBConversation conversation = getConversation();
        if (conversation == null) return;

        DBCustomer customer = conversation.getCustomer();
        if (customer == null) return;
        String text = DBBookingStatusAttributes.parseNotificationText(customer, messageTemplate.content);
        text = InputFilterHelper.validateValue(mInputText, text);
        mInputText.setText(text);
    }

    /**
     * Only the message type selector affects anything; the remaining form callbacks are left
     * empty.
     */
    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        if (item == mMessageType)
            setupVisibilityMessageInfo();
    }

    @Override
    public void onFormItemStartEditing(FormItem item) {

    }

    @Override
    public void onFormItemEndEditing(FormItem item) {

    }

    @Override
    public void onFormItemVisibilityChanged(FormItem item, boolean visible) {

    }

}
