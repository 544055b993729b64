/*
 * Lists the message templates that are not deleted and have the Messages type, sorted by
 * displayOrder, and reports the tapped one to a listener. The overrides give the CursorFragment
 * base its query, its list view, its adapter and the per-row view creation and binding. When a row
 * is tapped, its _id is read from the fragment's cursor and the full template is loaded by that id
 * before onTemplateSelected is called.
 */
package com.velmeren.UI.Modules.Customers.Detail.Messages;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeren.DB.Models.DBMessageTemplates;
import com.velmeren.R;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class MessageTemplatesFragment extends CursorFragment {

    /**
     * The host that wants to know which template was picked implements this interface, which
     * extends the base fragment listener.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onTemplateSelected(DBMessageTemplates templates);
    }

    private ListView listView;

    @Override
    public EventListener getListener() {
        // The cast throws ClassCastException if the registered listener does not implement this
        // EventListener.
        return (EventListener)super.getListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_templates_list, container, false);
        listView = view.findViewById(R.id.listView);
        // listView is assigned here and returned by getAdapterView, so that method gives null if
        // called before the view is created.
        listView.setOnItemClickListener(mOnItemClickListener);
        return view;
    }

    @Override
    protected MessageTemplatesFragment.CursorRequest getCursorRequest() {
        // A row passes only if isDeleted is 0 and typeId equals the Messages type id, which is
        // bound as the one string argument.
        String where = "isDeleted == 0 and typeId = ?";
        String[] whereArgs = new String[1];
        whereArgs[0] = String.valueOf(DBMessageTemplates.Type.Messages.getId());
        return new MessageTemplatesFragment.CursorRequest(DBMessageTemplates.class, where, whereArgs, "displayOrder");
    }

    @Override
    protected AdapterView getAdapterView() {
        return listView;
    }

    @Override
    protected CursorAdapter createCursorAdapter() {
        // The adapter starts with a null cursor, so the list is empty until a cursor is supplied.
        return new MessageTemplatesFragment.CustomCursorAdapter(this, getActivity(), null);
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_message_templates_list, parent, false);
    }

    @Override
    protected void bindView(View itemView, Context context, Cursor cursor) {
        TextView textView = itemView.findViewById(R.id.item_text_view);
        // getColumnIndex returns -1 when the cursor has no templateName column, and getString then
        // fails.
        textView.setText(cursor.getString(cursor.getColumnIndex("templateName")));
    }

    /**
     * The list position is used directly as the cursor position. This holds only while each list
     * row maps to the cursor row at the same index.
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(getListener() == null) {
                return;
            }

            Cursor cursor = getCursor();
            if(cursor == null || cursor.isClosed()) {
                return;
            }

            cursor.moveToPosition(position);
            // The template is loaded again by its _id, so the listener gets a full model rather
            // than the cursor row. A null result, such as a row deleted in the meantime, is
            // dropped without notice.
            DBMessageTemplates templates = DBMessageTemplates.load(DBMessageTemplates.class, cursor.getLong(cursor.getColumnIndex("_id")));
            if(templates == null){
                return;
            }
            if (getListener() != null) {
                getListener().onTemplateSelected(templates);
            }
        }
    };
}
