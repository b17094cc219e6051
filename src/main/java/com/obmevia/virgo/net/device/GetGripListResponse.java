/*
 * Reply to the grip list request: the base response fields plus a gripList, which Gson fills from
 * the matching JSON key and leaves null when the key is absent.
 */
package com.obmevia.virgo.net.device;

import com.obmevia.virgo.model.db.device.Grip;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

public class GetGripListResponse extends BaseResponse {
    /** 数组List<Grip> **/
    private List<Grip> gripList;

    public List<Grip> getGripList() {
        return gripList;
    }

    public void setGripList(List<Grip> gripList) {
        this.gripList = gripList;
    }
}
