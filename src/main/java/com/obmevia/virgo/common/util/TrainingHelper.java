/*
 * Static helpers that map courses and category ids to device types, localized names, audio file
 * names and device-state icons. Names are chosen from the category id, while device type and audio
 * file come from DeviceType.getType on the course id. DEVICE_ENUM is a lookup table from category
 * and connection state to a mipmap icon. isCurrentDevice compares a course with the device and
 * action that ActionDataManager currently holds.
 */
package com.obmevia.virgo.common.util;

import android.content.Context;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import app.ui.adapter.ActionDataManager;
import app.ui.adapter.ActionData;

public class TrainingHelper {
    private static final String TAG = TrainingHelper.class.getSimpleName();

    public static String getCourseName(Context context, Course course) {
        String name = null;
        // A null course gives a null name; otherwise the name follows the course's category id.
        if (course != null)
            name = getCategoryName(context, course.getCategoryId());

        return name;
    }

    public static String getCategoryName(Context context, int categoryId) {
        String name = null;
        DeviceType deviceType = DeviceType.getTypeByCategoryId(categoryId);

        // Device types outside these four cases leave the name null.
        switch (deviceType) {
            case PUSH_UP:
                name = context.getResources().getString(R.string.push_up);
                break;
            case JUMP_ROPE:
                name = context.getResources().getString(R.string.jump_rope);
                break;
            case AB_WHEEL:
                name = context.getResources().getString(R.string.ab_wheel);
                break;
            case RESISTANT_BAND:
                name = context.getResources().getString(R.string.resistance_band);
                break;
        }
        return name;
    }

    public static String getCourseAudioFile(Course course) {
        String file = null;
        if (course != null) {
            // Keyed on the course id, unlike getCourseName, which uses the category id; a null
            // course or an unmatched type gives null.
            switch (DeviceType.getType(course.getId())) {
                case PUSH_UP:
                    file = "PushUp.m4a";
                    break;
                case JUMP_ROPE:
                    file = "SkipRope.m4a";
                    break;
                case AB_WHEEL:
                    file = "AbWheel.m4a";
                    break;
                case RESISTANT_BAND:
                    file = "ResistantBand.m4a";
                    break;
            }
        }
        return file;
    }

    /**
     * Returns null for a null course instead of looking up a type.
     */
    public static DeviceType getDeviceType(Course course) {
        return course == null ? null : DeviceType.getType(course.getId());
    }

    public static DeviceType getDeviceTypeByCategory(int categeoryId) {
        return DeviceType.getTypeByCategoryId(categeoryId);
    }

    public static DeviceType getCurrentDeviceType() {
        return ActionDataManager.getInstance().getDeviceType();
    }


    /**
     * Each category number (1 PUSHUP, 2 JUMP, 3 ABS, 4 STRETCH) lists states 0 to 5 in the same
     * order, DISCONNECT to PLUGGED, and each pair maps to one icon.
     */
    public enum DEVICE_ENUM {

        JUMP_DISCONNECT(2, 0, R.mipmap.device_rope),
        JUMP_CONNECTING(2, 1, R.mipmap.device_rope_selected),
        JUMP_CONNECTTED(2, 2, R.mipmap.device_rope_connected),
        JUMP_LINK(2, 3, R.mipmap.device_link_rope),
        JUMP_UNPLUGGED(2, 4, R.mipmap.rope_unplugged),
        JUMP_PLUGGED(2, 5, R.mipmap.rope_plugged),
        ABS_DISCONNECT(3, 0, R.mipmap.device_ab),
        ABS_CONNECTING(3, 1, R.mipmap.device_ab_selected),
        ABS_CONNECTTED(3, 2, R.mipmap.device_ab_connected),
        ABS_LINK(3, 3, R.mipmap.device_link_ab),
        ABS_UNPLUGGED(3, 4, R.mipmap.ab_unplugged),
        ABS_PLUGGED(3, 5, R.mipmap.ab_plugged),
        PUSHUP_DISCONNECT(1, 0, R.mipmap.device_pushup),
        PUSHUP_CONNECTING(1, 1, R.mipmap.device_pushup_selected),
        PUSHUP_CONNECTTED(1, 2, R.mipmap.device_pushup_connected),
        PUSHUP_LINK(1, 3, R.mipmap.device_link_pu),
        PUSHUP_UNPLUGGED(1, 4, R.mipmap.pushup_unplugged),
        PUSHUP_PLUGGED(1, 5, R.mipmap.pushup_plugged),
        STRETCH_DISCONNECT(4, 0, R.mipmap.device_band),
        STRETCH_CONNECTING(4, 1, R.mipmap.device_band_selected),
        STRETCH_CONNECTTED(4, 2, R.mipmap.device),
        STRETCH_LINK(4, 3, R.mipmap.db_band),
        STRETCH_UNPLUGGED(4, 4, R.mipmap.band_unplugged),
        STRETCH_PLUGGED(4, 5, R.mipmap.band_plugged);

        private int categeory;
        private int conectState;
        private int imgId;

        public int getCategeory() {
            return categeory;
        }
        DEVICE_ENUM(int categeory, int conectState, int imgId) {
            this.categeory = categeory;
            this.conectState = conectState;
            this.imgId = imgId;
        }

        public static int getImgId(int categeory,int conectState) {
            // Linear scan for the matching pair; no match returns 0, which no generated resource
            // id uses. For example getImgId(3, 2) finds ABS_CONNECTTED and returns
            // R.mipmap.device_ab_connected, while (5, 0) returns 0.
            int imgId = 0;
            DEVICE_ENUM[] ectTypes = DEVICE_ENUM.values();
            for (DEVICE_ENUM ectType : ectTypes) {
                if (ectType.categeory == categeory && ectType.conectState == conectState) {
                    imgId = ectType.imgId;
                    // Each category and state pair occurs once, so the first match is the only
                    // one.
                    break;
                }
            }
            return imgId;
        }
    }

    /**
     * 获得设备状态对应的图片ID
     *
     */
    public static int getDeviceImgId(int categeory,int conectState) {
        return DEVICE_ENUM.getImgId(categeory, conectState);
    }

    public static boolean isCurrentDevice(Course course) {
        DeviceType courseDeviceType = getDeviceType(course);
        DeviceType currentDeviceType = getCurrentDeviceType();

        // For push-up courses a matching device type is not enough: the current action data must
        // exist and belong to this very course. Other courses match when their device type equals
        // the current one.
        if (courseDeviceType.equals(DeviceType.PUSH_UP)) {
            ActionData current = ActionDataManager.getInstance().getActionData();
            return current != null && current.getCourseId() == course.getId();
        } else
            return courseDeviceType.equals(currentDeviceType);
    }
}
