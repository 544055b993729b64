/*
 * Keeps a list of Astro reward programs and shows one row per program in a ListView. setPrograms
 * may arrive before or after the view exists, and bindData attaches a fresh adapter whenever both
 * the list and the view are ready. Each row's apply button calls the listener given with
 * setListener.
 */
package com.velmeren.UI.Modules.Register.Subpages.Astro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Astro.GetAstroRewardsTask;
import com.velmeren.databinding.ItemAstroRewardBinding;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the customer's Astro reward programs (name and progress "current / target"). The apply
 * button of a row reports the program to the listener; programs the server marks as not valid
 * have the button disabled.
 */
public class AstroRewardsFragment extends ICFragment {

    public interface EventListener {
        void onAstroRewardSelected(GetAstroRewardsTask.AstroReward astroReward);
    }

    /**
     * Starts empty so the adapter has a list to count even if setPrograms is never called.
     */
    private List<GetAstroRewardsTask.AstroReward> mPrograms = new ArrayList<>();
    private EventListener mListener;
    private ListView mListView;

    /** May be called before the view exists; the list is bound in onViewCreated then. */
    public void setPrograms(List<GetAstroRewardsTask.AstroReward> programs) {
        // Null is stored as an empty list, so the adapter never sees null.
        mPrograms = programs != null ? programs : new ArrayList<GetAstroRewardsTask.AstroReward>();
        bindData();
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_list, container, false);
        mListView = view.findViewById(R.id.listView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindData();
    }

    private void bindData() {
        // Before onCreateView the list view is missing, so binding waits for onViewCreated.
        if (mListView == null || getView() == null) {
            return;
        }
        // A new adapter over mPrograms replaces any earlier one, so the rows follow the latest
        // list.
        mListView.setAdapter(new AstroRewardsAdapter());
    }

    private class AstroRewardsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPrograms.size();
        }

        @Override
        public GetAstroRewardsTask.AstroReward getItem(int position) {
            return mPrograms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemAstroRewardBinding binding;
            if (convertView == null) {
                binding = ItemAstroRewardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                convertView = binding.getRoot();
                // The binding is kept on the row's tag, so a recycled row reuses it without
                // looking up its views again.
                convertView.setTag(binding);
            } else {
                binding = (ItemAstroRewardBinding) convertView.getTag();
            }

            final GetAstroRewardsTask.AstroReward reward = getItem(position);
            binding.nameTextView.setText(reward.programName);
            // Progress is shown as current over target; for example 3 and 10 show as "3 / 10".
            binding.quantityTextView.setText(String.format("%d / %d", reward.currentQuantity, reward.targetQuantity));
            binding.applyButton.setEnabled(reward.isValid);
            // The click handler is set again on each bind, so a recycled row reports the program
            // it now shows, not the one it showed before.
            binding.applyButton.setOnClickListener(v -> {
                // With no listener set, a click does nothing.
                if (mListener != null) {
                    mListener.onAstroRewardSelected(reward);
                }
            });
            return convertView;
        }
    }
}
