/*
 * Gson target that extends BaseResponse with a myBestList of PersonalBest records. It has no
 * logic, and the list stays null when its key is absent.
 */
package com.obmevia.virgo.net.common;

import com.obmevia.virgo.model.db.common.PersonalBest;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

public class PersonalBestResponse extends BaseResponse {

    private List<PersonalBest> myBestList;

    public List<PersonalBest> getMyBestList() {
        return myBestList;
    }

    public void setMyBestList(List<PersonalBest> myBestList) {
        this.myBestList = myBestList;
    }
}
