/*
 * Reply to a like request, holding only the shared BaseResponse fields.
 */
package com.obmevia.virgo.net.social;

import com.obmevia.virgo.net.BaseResponse;

public class FeedPraiseResponse extends BaseResponse {
}
