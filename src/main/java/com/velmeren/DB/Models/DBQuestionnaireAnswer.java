/*
 * Stores a customer's answers to questionnaire questions and turns them into question and answer
 * text for display. getAnswersQuery builds one query that joins answers to questions and filters
 * by group and groupId. getAnswers runs that query, and answersExist only checks it.
 * getCustomerAnswers goes through the answers from getAnswers, looks up each answer's question
 * again, and uses getAnswer to render the stored value by question type. The receipt variant
 * filters questions and may swap in the receipt wording.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

@Table(name = "DBQuestionnaireAnswer", id = "_id")
public class DBQuestionnaireAnswer extends SyncableEntity {

    @Column
    public Integer customerId;

    @Column
    public Long customerMobileId;

    @Column
    public String groupId;

    /**
     * Stored in the questionGroup column and holds a DBQuestionnaireQuestion.Group id, so raw
     * queries must filter on questionGroup.
     */
    @Column(name = "questionGroup")
    public Integer group;

    @Column
    public Integer questionId;

    @Column
    public Integer questionAnswerId;

    @Column
    public String questionText;

    @Column
    public String questionAnswerValue;

    @Column
    public Long orderMobileId;

    /**
     * Set when the object is constructed, not when it is saved.
     */
    @Column
    public Date createdOn = DateUtil.sqlNow();

    /**
     * Built by getCustomerAnswers: id is the answer row's serverId, and question and answer are
     * already rendered text.
     */
    public static class CustomerAnswer {
        public Integer id;
        public String question;
        public String answer;
    }

    public static List<DBQuestionnaireAnswer> getAnswers(DBQuestionnaireQuestion.Group group, String groupId) {
        return getAnswersQuery(group, groupId).execute();
    }

    public static boolean answersExist(DBQuestionnaireQuestion.Group group, String groupId) {
        return getAnswersQuery(group, groupId).exists();
    }

    /**
     * Returned without running it, so one builder serves both execute and exists. Ordering by
     * questionText and then q.id gives a fixed order when displayOrder values tie.
     */
    private static From getAnswersQuery(DBQuestionnaireQuestion.Group group, String groupId) {
        return new Select()
                .from(DBQuestionnaireAnswer.class).as("a")
                .join(DBQuestionnaireQuestion.class).as("q").on("a.questionId = q.id")
                .where("a.questionGroup = ?", group.id)
                .and("a.groupId = ?", groupId)
                .orderBy("q.displayOrder, q.questionText, q.id");
    }

    public static List<CustomerAnswer> getCustomerAnswers(DBQuestionnaireQuestion.Group group, String groupId, boolean forReceipt) {
        List<CustomerAnswer> customerAnswers = new ArrayList<>();
        for (DBQuestionnaireAnswer answer : DBQuestionnaireAnswer.getAnswers(group, groupId)) {
            // An answer whose question row is not found is dropped from the result.
            DBQuestionnaireQuestion question = findById(DBQuestionnaireQuestion.class, answer.questionId);
            // With forReceipt false every found question is kept; with true only those flagged
            // showOnReceipt are kept.
            if (question != null && (!forReceipt || question.showOnReceipt)) {
                CustomerAnswer customerAnswer = new CustomerAnswer();
                customerAnswer.id = answer.serverId;
                customerAnswer.question = question.questionText;
                // The receipt wording replaces the normal question text only when it is non-empty.
                if (forReceipt && !TextUtils.isEmpty(question.textOnReceipt)) {
                    customerAnswer.question = question.textOnReceipt;
                }
                customerAnswer.answer = answer.getAnswer(question);
                customerAnswers.add(customerAnswer);
            }
        }
        return customerAnswers;
    }

    /**
     * A null value is treated as "". Boolean questions give the localized yes for "true" in any
     * case, or for the exact string "yes". Anything else, including "Yes" or "", gives the
     * localized no. Multichoice questions show the chosen option's answerValue, but keep the raw
     * value if questionAnswerId is null or the option is not found. Other types return the raw
     * value.
     */
    public String getAnswer(DBQuestionnaireQuestion question) {
        String questionValue = questionAnswerValue == null ? "" : questionAnswerValue;
        if (question.questionType == DBQuestionnaireQuestion.Type.Boolean.id) {
            if (Boolean.parseBoolean(questionValue) || "yes".equals(questionValue)) {
                questionValue = LocalizationManager.getString(R.string.questionnaire_yes);
            } else {
                questionValue = LocalizationManager.getString(R.string.questionnaire_no);
            }
        } else if (question.questionType == DBQuestionnaireQuestion.Type.Multichoice.id) {
            if (questionAnswerId != null) {
                DBQuestionnaireQuestionAnswer answerDetails = DBQuestionnaireQuestionAnswer.findById(DBQuestionnaireQuestionAnswer.class, questionAnswerId);
                if (answerDetails != null) {
                    questionValue = answerDetails.answerValue;
                }
            }
        }
        return questionValue;
    }
}
