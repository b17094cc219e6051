/*
 * Maps one PK project to the pk_project table through ORMLite, with proj_id as the primary key,
 * and PkProjectDao stores and lists these objects. Unlike the other models in this package, it
 * does not implement Parcelable. equals and hashCode use all six fields, so a change to any field
 * changes equality and the hash.
 */
package com.obmevia.virgo.model.db.pk;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = PkProject.TABLE_NAME)
public class PkProject {
    public static final String TABLE_NAME = "pk_project";
    public static final String ID_COLUMN = "pk_id";

    /**
     * With no columnName given, ORMLite names the key column after the field, proj_id;
     * createOrUpdate in PkProjectDao matches rows on it.
     */
    @DatabaseField(id = true)
    private int proj_id;

    /**
     * NOT NULL in the created schema, so a project with a null name can't be written.
     */
    @DatabaseField(canBeNull = false)
    private String proj_name;

    @DatabaseField
    private String description;

    @DatabaseField
    private int proj_type;

    @DatabaseField
    private int param;

    @DatabaseField
    private int course_id;

    /**
     * Needed by ORMLite to instantiate objects before filling them from rows.
     */
    public PkProject() {
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public PkProject(int proj_id, String proj_name, String description, int proj_type, int param, int course_id) {
        this.proj_id = proj_id;
        this.proj_name = proj_name;
        this.description = description;
        this.proj_type = proj_type;
        this.param = param;
        this.course_id = course_id;
    }

    public int getProj_id() {
        return proj_id;
    }

    public void setProj_id(int proj_id) {
        this.proj_id = proj_id;
    }

    public String getProj_name() {
        return proj_name;
    }

    public void setProj_name(String proj_name) {
        this.proj_name = proj_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getProj_type() {
        return proj_type;
    }

    public void setProj_type(int proj_type) {
        this.proj_type = proj_type;
    }

    public int getParam() {
        return param;
    }

    public void setParam(int param) {
        this.param = param;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so subclasses are never equal.
        if (o == null || getClass() != o.getClass()) return false;

        PkProject project = (PkProject) o;

        if (proj_id != project.proj_id) return false;
        if (proj_type != project.proj_type) return false;
        if (param != project.param) return false;
        if (proj_name != null ? !proj_name.equals(project.proj_name) : project.proj_name != null) return false;
        if (course_id != project.course_id) return false;
        // A negated form of the usual null-safe check: the result is true when both descriptions
        // are null or both are equal strings.
        return !(description != null ? !description.equals(project.description) : project.description != null);

    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, with a null string adding 0.
        int result = proj_id;
        result = 31 * result + (proj_name != null ? proj_name.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + proj_type;
        result = 31 * result + param;
        result = 31 * result + course_id;
        return result;
    }

    @Override
    public String toString() {
        return "PkProject{" +
                "proj_id=" + proj_id +
                ", proj_name='" + proj_name + '\'' +
                ", description='" + description + '\'' +
                ", proj_type=" + proj_type +
                ", param=" + param +
                ", course_id=" + course_id +
                '}';
    }
}
