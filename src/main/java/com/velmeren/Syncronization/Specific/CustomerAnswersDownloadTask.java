package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBQuestionnaireAnswer;
import com.velmeren.DB.Models.DBQuestionnaireQuestion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads the questionnaire answers that customers gave for the given bookings (group ids are
 * their oneServiceUId) or walk-ins (their server ids). Without group ids nothing is requested;
 * the ids may be set once an earlier task of the scenario has imported the bookings.
 */
public class CustomerAnswersDownloadTask extends SpecialGetTask {
    private List<String> mGroupIds;

    public CustomerAnswersDownloadTask(DBQuestionnaireQuestion.Group group, List<String> groupIds) {
        super(Request.Method.POST, "customers/answers", new HashMap<String, Object>(), DBQuestionnaireAnswer.class);
        getParams().put("group", group.id);
        setGroupIds(groupIds);
    }

    public void setGroupIds(List<String> groupIds) {
        mGroupIds = groupIds;
        getParams().put("groupIds", groupIds);
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && mGroupIds != null && !mGroupIds.isEmpty();
    }
}
