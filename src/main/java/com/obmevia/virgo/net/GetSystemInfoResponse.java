package com.obmevia.virgo.net;

/**
 * Reply of GetSystemInfoRequest; it carries only errCode and errMsg.
 */
public class GetSystemInfoResponse extends BaseResponse {
}
