/*
 * Empty subclass of BaseResponse, used as the decoded type of the update reply.
 */
package com.obmevia.virgo.net.kol;

import com.obmevia.virgo.net.BaseResponse;

public class UpdateKolResponse extends BaseResponse  {
}
