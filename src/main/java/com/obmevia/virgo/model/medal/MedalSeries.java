/*
 * A series is built by setting its type and title and then calling addMedal for each medal in
 * turn. The list starts empty and is never null.
 */
package com.obmevia.virgo.model.medal;

import java.util.ArrayList;
import java.util.List;

/**
 * The medals of one type, grouped for the medal list: the type, the title of the series and its
 * medals in the order they were added.
 */
public class MedalSeries {
    private int type;
    private String titleName;
    private List<UserMedalShowBean> medalShowBeanList = new ArrayList<>();

    public void setType(int type) {
        this.type = type;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void addMedal(UserMedalShowBean medal) {
        medalShowBeanList.add(medal);
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes change the series.
     */
    public List<UserMedalShowBean> getMedalShowBeanList() {
        return medalShowBeanList;
    }
}
