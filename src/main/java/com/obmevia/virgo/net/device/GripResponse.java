/*
 * Reply shape shared by the add, set-last-user and rename grip requests: the base response fields
 * plus one Grip, which is null when the JSON has no grip key.
 */
package com.obmevia.virgo.net.device;

import com.obmevia.virgo.model.db.device.Grip;
import com.obmevia.virgo.net.BaseResponse;

public class GripResponse extends BaseResponse {

    private Grip grip;

    public Grip getGrip() {
        return grip;
    }

    public void setGrip(Grip grip) {
        this.grip = grip;
    }
}
