/*
 * Category rows are keyed by an id the caller sets, so set id before storing; saving the same id
 * again overwrites the row. version is package-private with only a setter, so code in this package
 * reads it as a field.
 */
package com.obmevia.virgo.model.db.training;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for the category table: a device category of quick start (its id matches
 * DeviceType's ordinal), with the background images and the number of courses it should have. The
 * id is the primary key and is set by the caller. CategoryDao reads the literal column names
 * "bg_uri" and "bg_select", and compares version to decide whether a stored row is current.
 */
@DatabaseTable(tableName = Category.TABLE_NAME)
public class Category {
    /**
     * Shared by the annotation and by queries, so the table name is written only once.
     */
    public static final String TABLE_NAME = "category";
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    int version;
    /**
     * ORMLite names each column after its field, which is why these fields keep their underscores.
     * Renaming a field renames the column and breaks the literal names CategoryDao uses.
     */
    @DatabaseField
    private String bg_uri;
    @DatabaseField
    private String bg_select;
    /**
     * Public with a setter and no getter, so code reads it directly as a field.
     */
    @DatabaseField
    public int course_num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getBg_uri() {
        return bg_uri;
    }

    public void setBg_uri(String bg_uri) {
        this.bg_uri = bg_uri;
    }

    public String getBg_select() {
        return bg_select;
    }

    public void setBg_select(String bg_select) {
        this.bg_select = bg_select;
    }

    public void setCourse_num(int course_num) {
        this.course_num = course_num;
    }
}
