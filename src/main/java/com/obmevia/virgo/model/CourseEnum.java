/*
 * Maps each course type to its int course id, with rollouts in the 0x3000 range, skips in 0x2000
 * and push-ups in 0x1000, plus a reverse lookup by id.
 */
package com.obmevia.virgo.model;

public enum CourseEnum {


    StandardRollout(0x3001), RightSideRollout(0x3002), LeftSideRollout(0x3003),
    FrontSkip(0x2001), BackSkip(0x2002),
    UnknownPushup(0x1000), NarrowPushup(0x1001), StandardPushup(0x1002), WidePushup(0x1003);

    // MoveIt CourseId 是 int
    public final int courseId;

    CourseEnum(int courseId) {
        this.courseId = courseId;
    }

    /**
     * Linear scan over the constants; an id that matches none, such as 0x1004, returns null, so
     * callers must check for it.
     */
    public static CourseEnum getCourseEnumById(int id) {
        for (CourseEnum courseEnum : values()) {
            if (courseEnum.courseId == id) return courseEnum;
        }
        return null;
    }
}
