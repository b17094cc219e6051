/*
 * Adds one string, qiniuToken, to the reply envelope; it is null when the reply omits it.
 */
package com.obmevia.virgo.net.login;

import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of QiniuTokenRequest: the upload token for QiniuUploader.
 */
public class QiniuTokenResponse extends BaseResponse {
    private String qiniuToken;

    public String getQiniuToken() {
        return qiniuToken;
    }
}
