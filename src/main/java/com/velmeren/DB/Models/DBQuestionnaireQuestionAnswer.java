package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * One of the choices of a multiple-choice customer question (DBQuestionnaireQuestion).
 */
@Table(name = "DBQuestionnaireQuestionAnswer", id = "_id")
public class DBQuestionnaireQuestionAnswer extends SyncableEntity {
    @Column(index = true)
    public Integer questionId;

    @Column
    public String answerValue;

    @Column
    public Integer displayOrder;
}
