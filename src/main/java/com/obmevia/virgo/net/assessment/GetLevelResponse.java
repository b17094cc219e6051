package com.obmevia.virgo.net.assessment;

import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of GetLevelRequest; it carries only errCode and errMsg.
 */
public class GetLevelResponse extends BaseResponse {
}
