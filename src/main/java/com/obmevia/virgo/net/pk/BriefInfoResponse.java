/*
 * Gson target for the PK brief-info reply, holding three counters next to the inherited errCode
 * and errMsg. Each counter is read from the JSON key of the same name and stays 0 when that key is
 * absent.
 */
package com.obmevia.virgo.net.pk;

import com.obmevia.virgo.net.BaseResponse;

public class BriefInfoResponse extends BaseResponse {
    private int total_pk;
    private int win_pk;
    private int player_num;

    public int getTotal_pk() {
        return total_pk;
    }

    public void setTotal_pk(int total_pk) {
        this.total_pk = total_pk;
    }

    public int getWin_pk() {
        return win_pk;
    }

    public void setWin_pk(int win_pk) {
        this.win_pk = win_pk;
    }

    public int getPlayer_num() {
        return player_num;
    }

    public void setPlayer_num(int player_num) {
        this.player_num = player_num;
    }

    /**
     * Puts the inherited error fields before the counters.
     */
    @Override
    public String toString() {
        return "BriefInfoResponse{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                ", total_pk=" + total_pk +
                ", win_pk=" + win_pk +
                ", player_num=" + player_num +
                '}';
    }
}
