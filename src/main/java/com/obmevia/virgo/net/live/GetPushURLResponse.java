package com.obmevia.virgo.net.live;

import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of GetPushURLRequest; it carries only errCode and errMsg.
 */
public class GetPushURLResponse extends BaseResponse {
}
