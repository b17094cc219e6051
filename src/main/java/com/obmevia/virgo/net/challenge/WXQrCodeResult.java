/*
 * Two strings with getters. scene_id is held as text, not a number, so compare it as a string when
 * matching it later.
 */
package com.obmevia.virgo.net.challenge;

/**
 * A WeChat QR code for claiming a challenge score: its URL and the scene id it stands for.
 */
public class WXQrCodeResult {
    private String qrCodeUrl;
    private String scene_id;

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public String getScene_id() {
        return scene_id;
    }
}
