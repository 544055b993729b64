/*
 * Defines questionnaire questions and their stored integer codes for question type and group. It
 * also provides queries for the current company's questions and for a question's answer options.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.List;

@Table(name = "DBQuestionnaireQuestion", id = "_id")
public class DBQuestionnaireQuestion extends SyncableEntity {

    /**
     * Each constant's id is the value stored in the questionType column.
     */
    public enum Type {
        Multichoice(0),
        Boolean(1),
        Text(2);

        public int id;

        Type(int id) {
            this.id = id;
        }

        /**
         * An unknown id falls back to Text, so 7 gives Text.
         */
        public static Type fromId(int id) {
            for (Type value : values()) {
                if (id == value.id) {
                    return value;
                }
            }
            return Text;
        }
    }

    public enum Group {
        Questionnaire(0),
        Booking(1),
        Walkin(2);

        public int id;

        Group(int id) {
            this.id = id;
        }

        /**
         * An unknown id falls back to Booking (1), not to Questionnaire (0).
         */
        public static Group fromId(int id) {
            for (Group value : values()) {
                if (id == value.id) {
                    return value;
                }
            }
            return Booking;
        }
    }

    @Column
    public Integer questionType;

    @Column
    public String questionText;

    @Column
    public boolean isRequired;

    @Column
    public Integer displayOrder;

    @Column
    public Integer companyId;

    /**
     * Holds a Group id in the questionGroup column.
     */
    @Column(name = "questionGroup")
    public Integer group;

    @Column
    public boolean showOnReceipt;

    @Column
    public String textOnReceipt;

    /**
     * Limited to the company from UserSession and sorted by displayOrder.
     */
    public static List<DBQuestionnaireQuestion> getQuestions() {
        return new Select()
                .from(DBQuestionnaireQuestion.class)
                .where("companyId = ?", UserSession.getInstance().getCurrentCompanyId())
                .orderBy("displayOrder")
                .execute();
    }

    /**
     * Options are linked through this question's serverId, not its local _id.
     */
    public List<DBQuestionnaireQuestionAnswer> getAnswers() {
        return new Select()
                .from(DBQuestionnaireQuestionAnswer.class)
                .where("questionId = ?", serverId)
                .orderBy("displayOrder")
                .execute();
    }
}
