package com.obmevia.virgo.net.pk;

import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of RejectPKRequest; it carries only errCode and errMsg.
 */
public class RejectPKResponse extends BaseResponse {
}
