/*
 * Gson target for the poke_peer reply, adding one int seq_id to the inherited fields. It stays 0
 * when the reply has no such key.
 */
package com.obmevia.virgo.net.pk;

import com.obmevia.virgo.net.BaseResponse;

public class PokeResponse extends BaseResponse {
    private int seq_id;

    public int getSeq_id() {
        return seq_id;
    }

    public void setSeq_id(int seq_id) {
        this.seq_id = seq_id;
    }

    @Override
    public String toString() {
        return "PokeResponse{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                ", seq_id=" + seq_id +
                '}';
    }
}
