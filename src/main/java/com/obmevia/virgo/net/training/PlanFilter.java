/*
 * Holds the four criteria a plan list can be filtered by: plan, device, body and difficulty. Each
 * criterion is an enum whose constants carry a numeric id and a display name read from string
 * resources. Each static lookup turns an id back into a constant and falls back to NOT_LIMIT for
 * unknown ids. DEFAULT_PLAN_FILTER combines the four NOT_LIMIT values.
 */
package com.obmevia.virgo.net.training;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;

public class PlanFilter {

    /**
     * The enum constructors call this during class initialization, so VirgoApp.getInstance() must
     * already return a usable instance the first time any of these enums is touched.
     */
    private static String getString(int resId) {
        return VirgoApp.getInstance().getResources().getString(resId);
    }

    public enum Plan {

        NOT_LIMIT(0, R.string.filter_plan_all),
        TRAINING(1, R.string.filter_plan_training),
        SINGLE_TIME(2, R.string.filter_single_time);

        public String name;
        public int id;

        Plan(int id, int r) {
            this.id = id;
            // The name is read once, when the enum class initializes; if the resources change
            // later, for example to a new language, this field keeps the old text.
            name = getString(r);
        }

        /**
         * A linear scan over the constants; for example, getPlan(2) gives SINGLE_TIME and
         * getPlan(7) gives NOT_LIMIT.
         */
        public static Plan getPlan(int id) {
            for (Plan item : Plan.values()) {
                if (id == item.id) {
                    return item;
                }
            }
            return NOT_LIMIT;
        }

    }

    public enum Device {

        NOT_LIMIT(0, R.string.filter_device_not_limited),
        DEVICE_SMART(1, R.string.filter_device_smart),
        DEVICE_NON(2, R.string.filter_device_no);

        public String name;
        public int id;

        Device(int id, int r) {
            this.id = id;
            this.name = getString(r);
        }

        public static Device getDevice(int id) {
            for (Device item : Device.values()) {
                if (id == item.id) {
                    return item;
                }
            }
            return NOT_LIMIT;
        }
    }

    public enum Body {

        NOT_LIMIT(0, R.string.filter_body_not_limited),
        BODY_ALL(1, R.string.filter_body_hole),
        BODY_UP(2, R.string.filter_body_up),
        BODY_DOWN(3, R.string.filter_body_down);
        public String name;
        public int id;

        Body(int id, int r) {
            this.id = id;
            this.name = getString(r);
        }

        /**
         * Same pattern as the other lookups: getBody(3) gives BODY_DOWN, and any id outside 0 to 3
         * gives NOT_LIMIT.
         */
        public static Body getBody(int id) {
            for (Body item : Body.values()) {
                if (item.id == id) {
                    return item;
                }
            }
            return NOT_LIMIT;
        }
    }

    public enum Difficulty {

        NOT_LIMIT(0, R.string.filter_difficulty_no_limited),
        DIFFICULTY_BEGINNER(1, R.string.filter_difficulty_beginner),
        DIFFICULTY_INTERMEDIATE(2, R.string.filter_difficulty_intermediate),
        DIFFICULTY_ADVANCE(3, R.string.filter_difficulty_advance);

        public String name;
        public int id;

        Difficulty(int id, int r) {
            this.id = id;
            this.name = getString(r);
        }

        public static Difficulty getDifficulty(int id) {
            for (Difficulty item : Difficulty.values()) {
                if (id == item.id) {
                    return item;
                }
            }
            return NOT_LIMIT;
        }
    }

    public Plan plan;
    public Device device;
    public Body body;
    public Difficulty difficulty;

    /**
     * The field and the instance's fields are public and not final, so assigning to any of them
     * changes the default everywhere it is read.
     */
    public static PlanFilter DEFAULT_PLAN_FILTER =
            new PlanFilter(Plan.NOT_LIMIT, Device.NOT_LIMIT, Body.NOT_LIMIT, Difficulty.NOT_LIMIT);

    public PlanFilter(Plan plan, Device device, Body body, Difficulty difficulty) {
        this.plan = plan;
        this.device = device;
        this.body = body;
        this.difficulty = difficulty;
    }
}
