/*
 * Edits four tip levels, numbered 1 to 4 in layout order, through TipLevelFormItem views and saves
 * them together. The permission id is left at the base default of zero, so the base class keeps
 * the form editable and observes no permission broadcasts.
 */
package com.velmeren.UI.Modules.Settings.Detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBTip;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Specific.TipLevelFormItem;

public class TipSettingsFragment extends SettingsSubPageFragment {
    private TipLevelFormItem mLevel1NumberItem;
    private TipLevelFormItem mLevel2NumberItem;
    private TipLevelFormItem mLevel3NumberItem;
    private TipLevelFormItem mLevel4NumberItem;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_tip_settings, container, false);

        mLevel1NumberItem = (TipLevelFormItem)fragmentView.findViewById(R.id.level1NumberItem);
        mLevel2NumberItem = (TipLevelFormItem)fragmentView.findViewById(R.id.level2NumberItem);
        mLevel3NumberItem = (TipLevelFormItem)fragmentView.findViewById(R.id.level3NumberItem);
        mLevel4NumberItem = (TipLevelFormItem)fragmentView.findViewById(R.id.level4NumberItem);

        // Levels start at 1, unlike the zero-based indices in RebookFrequencyFragment.
        setUpTipLevelFormItem(mLevel1NumberItem, new DBTip.Level(1));
        setUpTipLevelFormItem(mLevel2NumberItem, new DBTip.Level(2));
        setUpTipLevelFormItem(mLevel3NumberItem, new DBTip.Level(3));
        setUpTipLevelFormItem(mLevel4NumberItem, new DBTip.Level(4));

        return fragmentView;
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }

    private void setUpTipLevelFormItem(TipLevelFormItem formItem, DBTip.Level tipLevel) {
        formItem.setTipLevel(tipLevel);
        // Each item gets this fragment's child fragment manager, which is tied to this fragment's
        // lifecycle.
        formItem.setFragmentManager(getChildFragmentManager());
    }

    @Override
    protected boolean onSave() {
        // All items are validated before any save, so one bad value leaves every level unsaved and
        // reports failure.
        if (!validateItemValues()) {
            return false;
        }

        saveTipLevelOfItem(mLevel1NumberItem);
        saveTipLevelOfItem(mLevel2NumberItem);
        saveTipLevelOfItem(mLevel3NumberItem);
        saveTipLevelOfItem(mLevel4NumberItem);

        return true;
    }
    
    private void saveTipLevelOfItem(TipLevelFormItem formItem) {
        DBTip.Level tipLevel = formItem.getTipLevel();
        // A null level is skipped and the save still reports success.
        if (tipLevel != null) {
            tipLevel.save();
        }
    }
}
