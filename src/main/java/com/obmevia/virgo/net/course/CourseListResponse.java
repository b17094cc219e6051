/*
 * Carries the courses in data as an ArrayList rather than a List, so callers receive an ArrayList
 * directly. data is null when the reply omits it.
 */
package com.obmevia.virgo.net.course;

import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.net.BaseResponse;

import java.util.ArrayList;

/**
 * Reply of CourseListRequest: the courses of a category or plan.
 */
public class CourseListResponse extends BaseResponse {
    private ArrayList<Course> data;

    public ArrayList<Course> getData() {
        return data;
    }
}
