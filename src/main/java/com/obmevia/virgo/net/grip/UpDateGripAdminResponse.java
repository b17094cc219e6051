/*
 * Holds the reply to a grip admin update. The common fields come from BaseResponse, and data
 * carries a Grip whose adminUid UpDateGripAdminRequest compares with the cached user id.
 */
package com.obmevia.virgo.net.grip;

import com.obmevia.virgo.model.db.device.Grip;
import com.obmevia.virgo.net.BaseResponse;

public class UpDateGripAdminResponse extends BaseResponse {
    private Grip data;

    @Override
    public String toString() {
        return "UpdateGripAdminResponse{" +
                "data=" + data +
                '}';
    }

    public Grip getData() {
        return data;
    }

    public void setData(Grip data) {
        this.data = data;
    }
}
