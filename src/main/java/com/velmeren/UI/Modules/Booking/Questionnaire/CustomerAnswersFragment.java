/*
 * Shows a read-only, scrolling list of question and answer pairs for one customer. The answers are
 * handed in through setCustomerAnswers before the view is built, and the inner adapter reads that
 * field directly for its count, items and ids. Each row is inflated once and then reused, with its
 * two text views cached in a ViewHolder kept in the row's tag.
 */
package com.velmeren.UI.Modules.Booking.Questionnaire;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeren.DB.Models.DBQuestionnaireAnswer;
import com.velmeren.R;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.List;

public class CustomerAnswersFragment extends ICFragment {

    /**
     * Must be set before the list draws, because getCount calls size() on it.
     */
    private List<DBQuestionnaireAnswer.CustomerAnswer> mCustomerAnswers;

    public void setCustomerAnswers(List<DBQuestionnaireAnswer.CustomerAnswer> customerAnswers) {
        mCustomerAnswers = customerAnswers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        ListView listView = view.findViewById(R.id.listView);
        listView.setChoiceMode(android.widget.AbsListView.CHOICE_MODE_NONE);
        // No choice mode, no click listener and a transparent selector, so rows show no selection
        // and do nothing when tapped; the list only displays but can still scroll.
        listView.setSelector(android.R.color.transparent);
        listView.setAdapter(new CustomerAnswersAdapter());
        return view;
    }

    private class CustomerAnswersAdapter extends BaseAdapter {

        protected class ViewHolder {
            public TextView itemQuestion;
            public TextView itemAnswer;
        }

        @Override
        public long getItemId(int position) {
            // The answer's id field is narrowed with intValue and then widened to long;
            // hasStableIds returning true depends on each id staying tied to the same answer.
            return getItem(position).id.intValue();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getCount() {
            return mCustomerAnswers.size();
        }

        @Override
        public DBQuestionnaireAnswer.CustomerAnswer getItem(int position) {
            return mCustomerAnswers.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when the list has none to recycle; a recycled row keeps
            // its holder.
            if (convertView == null) {
                convertView = inflateViews(parent);
            }

            // Every row this adapter creates gets its ViewHolder tag in inflateViews, so this cast
            // holds for any convertView the adapter receives.
            ViewHolder holder = (ViewHolder) convertView.getTag();

            DBQuestionnaireAnswer.CustomerAnswer customerAnswer = getItem(position);

            holder.itemQuestion.setText(customerAnswer.question);
            holder.itemAnswer.setText(customerAnswer.answer);

            return convertView;
        }

        private View inflateViews(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because the ListView adds the row itself.
            View v = inflater.inflate(R.layout.item_customer_answer, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.itemQuestion = v.findViewById(R.id.itemQuestion);
            holder.itemAnswer = v.findViewById(R.id.itemAnswer);

            v.setTag(holder);

            return v;
        }
    }
}
