/*
 * Carries only the fields inherited from BaseResponse, as the reply to a grip delete request.
 */
package com.obmevia.virgo.net.device;

import com.obmevia.virgo.net.BaseResponse;

public class DeleteGripResponse extends BaseResponse {
}
