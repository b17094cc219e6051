/*
 * Gson target for the profile reply: BaseResponse plus a userProfile field filled from the JSON
 * key of the same name.
 */
package com.obmevia.virgo.net.social;

import com.obmevia.virgo.model.db.social.UserProfile;
import com.obmevia.virgo.net.BaseResponse;

public class UserProfileResponse extends BaseResponse {
	public UserProfile userProfile;

	public UserProfile getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(UserProfile userProfile) {
		this.userProfile = userProfile;
	}
}
