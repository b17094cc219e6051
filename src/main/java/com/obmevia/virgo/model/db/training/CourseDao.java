/*
 * Reads and writes Course rows through an ORMLite DAO fetched from DatabaseHelper at construction.
 * Every write goes through createOrUpdate, which stamps refresh_time first. addCourse upserts a
 * whole list, while initCourse inserts only ids not yet stored. Readers return null on a
 * SQLException, and every exception is printed rather than rethrown.
 */
package com.obmevia.virgo.model.db.training;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;

public class CourseDao {
    private Context mContext;
    private DatabaseHelper mHelper;
    private Dao<Course, Integer> mCourseDaoOpe;

    public CourseDao(Context context) {
        mContext = context;
        try {
            mHelper = DatabaseHelper.getInstance();
            mCourseDaoOpe = mHelper.getDao(Course.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no row has this id or when the query fails.
     */
    public Course getCourse(int id){
        Course course=null;
        try {
            course= mCourseDaoOpe.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return course;
    }

    public List<Course> getCourseList(int categoryId) {
        List<Course> courseList = null;
        try {
            QueryBuilder<Course, Integer> queryBuilder = mCourseDaoOpe.queryBuilder();
            // No matching rows yields an empty list, while a SQLException leaves null.
            courseList=queryBuilder.where().eq(Course.CATEGORY_ID_COLUMN,categoryId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return courseList;
    }

    public List<Course> getIdentificationCourseList(int categoryId) {
        List<Course> courseList = null;
        try {
            QueryBuilder<Course, Integer> queryBuilder = mCourseDaoOpe.queryBuilder();
            // The column name course_type is written as a literal; it matches the Course field of
            // that name.
            courseList=queryBuilder.where().
                    eq(Course.CATEGORY_ID_COLUMN,categoryId).
                    and().
                    eq("course_type", 1).
                    query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return courseList;
    }

    public List<Course> getCourseList(List<Integer> courseIds){
        List<Course> courseList = null;
        try {
            QueryBuilder<Course, Integer> queryBuilder = mCourseDaoOpe.queryBuilder();
            // Matches rows whose id is in courseIds; the HashSet overload below builds the same
            // query.
            courseList=queryBuilder.where().in("id",courseIds).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return courseList;
    }

    public List<Course> getCourseList(HashSet<Integer> courseIds){
        List<Course> courseList = null;
        try {
            QueryBuilder<Course, Integer> queryBuilder = mCourseDaoOpe.queryBuilder();
            courseList=queryBuilder.where().in("id",courseIds).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return courseList;
    }

    public void createOrUpdate(Course course){
        try {
            // The timestamp is set on the caller's object before the write, so it stays changed
            // even if the write fails.
            course.setRefresh_time(System.currentTimeMillis());
            mCourseDaoOpe.createOrUpdate(course);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(int categoryId){
        try {
            DeleteBuilder<Course, Integer> deleteBuilder = mCourseDaoOpe.deleteBuilder();
            // Removes every course of this category; the literal equals Course.CATEGORY_ID_COLUMN.
            deleteBuilder.where().eq("categoryId",categoryId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addCourse(List<Course> courseList){
        if(courseList==null||courseList.isEmpty())
            return;
        // createOrUpdate catches its own exceptions, so one failed course does not stop the rest.
        for (Course course:courseList){
            createOrUpdate(course);
        }
    }

    public void initCourse(List<Course> courseList){
        if (courseList==null||courseList.isEmpty()) {
            return;
        }
        // The stored list is read once, before the loop. With stored ids {1,2} and input ids
        // [2,3], only 3 is written and row 2 keeps its stored values. A new id repeated in the
        // input is written each time, so the last copy wins.
        List<Course> coursesFromDb = getAll();
        for (Course course:courseList){
            // If getAll failed and returned null, every input course is written.
            if(coursesFromDb==null||coursesFromDb.isEmpty()||!containCourse(coursesFromDb,course.getId()))
            createOrUpdate(course);
        }
    }

    /**
     * A linear scan by id, so initCourse makes up to stored-rows times input-rows comparisons.
     */
    private boolean containCourse(List<Course> courseList,int courseId){
        for (Course course: courseList){
            if(course.getId()==courseId)
                return true;
        }
        return false;
    }

    public List<Course> getAll(){
        List<Course> courseList = null;
        try {
            courseList= mCourseDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return courseList;
    }
}
