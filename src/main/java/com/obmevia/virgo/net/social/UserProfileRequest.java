/*
 * Volley request for another user's profile. It sends the cached current user's id together with
 * the requested id and parses the reply into a UserProfileResponse with Gson. Unlike the
 * token-based requests, it extends BaseRequest and targets apiBaseUrl.
 */
package com.obmevia.virgo.net.social;

import android.util.Log;

import com.obmevia.virgo.net.BaseRequest;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class UserProfileRequest extends BaseRequest<UserProfileResponse> {

	private static final String RELATIVE_URI = "/fitness/user/get_profile";

	public UserProfileRequest(long uid, Response.Listener<UserProfileResponse> listener,
                              Response.ErrorListener error_listner) {
		super(1, ApiConfig.apiBaseUrl + RELATIVE_URI,
				listener, error_listner);
		// The "uid" parameter carries the logged-in user from the cache, not the constructor's
		// uid.
		mParams.put("uid", "" + UserInfoCache.getInstance().getUserId());
		// The constructor's uid is sent as "userId", the profile being requested.
		mParams.put("userId", "" + uid);
	}

	@Override
	protected Response<UserProfileResponse> parseNetworkResponse(NetworkResponse response) {
		super.parseNetworkResponse(response);
		Response<UserProfileResponse> res = null;
		try {
			String str = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Logs the full raw reply body at error level.
			Log.e("UserProfileRequest", str);
			Gson gson = new Gson();
			UserProfileResponse pr = gson.fromJson(str, UserProfileResponse.class);
			res = Response.success(pr,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return res;
	}
}
