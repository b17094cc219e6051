package com.obmevia.virgo.net.gym;

import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of the GYM room requests; it carries only errCode and errMsg.
 */
public class GYMUserResponse extends BaseResponse {
}
