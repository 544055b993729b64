/*
 * Stores reusable text templates, grouped by a type id for messages or the cash drawer. Lists of
 * one type are queried from non-deleted rows sorted by displayOrder, optionally narrowed to one
 * exact name. An unsaved placeholder with a localized "custom" name can be created for
 * user-written text.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

@Table(name = "DBMessageTemplates", id = "_id")
public class DBMessageTemplates extends SyncableEntity {
    /**
     * The ids are the values stored in typeId.
     */
    public static enum Type {
        Messages(1),
        CashDrawer(2);

        private final int id;

        Type(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    @Column public String templateName;
    @Column public String content;
    @Column public Integer displayOrder;
    /**
     * Not nullable and unset by default, so it reads 0, which matches no Type.
     */
    @Column public int typeId;

    public DBMessageTemplates() {
    }

    public DBMessageTemplates(String templateName, String content, Integer displayOrder, int typeId) {
        this.templateName = templateName;
        this.content = content;
        this.displayOrder = displayOrder;
        this.typeId = typeId;
    }

    public DBMessageTemplates(String templateName, String content, Integer displayOrder, Type type) {
        this(templateName, content, displayOrder, type.getId());
    }

    /**
     * Asks for every name of the type and turns a null result into an empty list.
     */
    public static List<DBMessageTemplates> getAll(Type type) {
        List<DBMessageTemplates> all = getAll(type, null);
        return all != null ? all : new ArrayList<DBMessageTemplates>();
    }

    /**
     * type must not be null. A null templateName leaves out the name filter; otherwise the name
     * must match exactly.
     */
    public static List<DBMessageTemplates> getAll(Type type, String templateName)  {
        From from = new Select()
                .from(DBMessageTemplates.class)
                .where("isDeleted = 0")
                .and("typeId = ?", type.getId())
                .orderBy("displayOrder");

        if (templateName != null) {
            from.and("templateName = ?", templateName);
        }
        return from.execute();
    }

    @Override
    public String toString() {
        // Never returns null, so a template without a name shows as empty text.
        return templateName != null ? templateName : "";
    }

    /**
     * Not saved, with no content, and typeId left at 0.
     */
    public static DBMessageTemplates createEmptyCustomTemplate() {
        DBMessageTemplates template = new DBMessageTemplates();
        template.templateName = LocalizationManager.getString(R.string.custom);
        return template;
    }
}
