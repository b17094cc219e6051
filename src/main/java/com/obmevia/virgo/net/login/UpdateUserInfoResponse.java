package com.obmevia.virgo.net.login;

import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of UpdateUserInfoRequest; it carries only errCode and errMsg.
 */
public class UpdateUserInfoResponse extends BaseResponse {
}
