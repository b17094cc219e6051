/*
 * Wraps the ORMLite DAO for PkProject, taken from the DatabaseHelper singleton, to upsert, list
 * and delete projects.
 */
package com.obmevia.virgo.model.db.pk;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class PkProjectDao {
    private DatabaseHelper mHelper;
    private Dao<PkProject, Integer> mPkProjectDaoOpe;
    private Context mContext;

    /**
     * An SQLException from getDao is only printed, which leaves the DAO field null.
     */
    public PkProjectDao(Context context) {
        mContext = context;
        try {
            mHelper = DatabaseHelper.getInstance();
            mPkProjectDaoOpe = mHelper.getDao(PkProject.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts by proj_id and returns false only when an SQLException is thrown.
     */
    public boolean add(PkProject project) {
        try {
            mPkProjectDaoOpe.createOrUpdate(project);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns null on query failure, otherwise the list from queryForAll.
     */
    public List<PkProject> getAllPkProjects() {
        List<PkProject> allprojects = null;
        try {
            allprojects = mPkProjectDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return allprojects;
    }

    /**
     * Deletes by loading every row and passing the list to delete. A failed load (null) or an
     * empty table skips the delete, and SQL errors are printed, not thrown.
     */
    public void clearDB() {
        try {
            List<PkProject> allprojects = getAllPkProjects();
            if (allprojects != null && !allprojects.isEmpty()) {
                mPkProjectDaoOpe.delete(allprojects);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
