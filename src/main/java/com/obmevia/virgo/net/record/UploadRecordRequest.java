/*
 * Uploads one workout Record and applies the rewards the server returns. The constructor turns the
 * record's fields into mParams, and parseNetworkResponse decodes the reply into
 * UploadRecordResponse. When errCode is OK and a dayScore is present, it stores each newly earned
 * medal, raises new-medal flags in UserInfoCache and updates the coin count from the returned chip
 * info. The decoded model is passed on as a success whatever its errCode. Null is returned only
 * when the body's charset cannot be decoded.
 */
package com.obmevia.virgo.net.record;

import android.util.Log;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.record.Record;
import com.obmevia.virgo.model.medal.ActivityActionUrlAndGroupId;
import com.obmevia.virgo.model.medal.ActivityMedalBean;
import com.obmevia.virgo.model.medal.ActivityMedalBeanDao;
import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.obmevia.virgo.model.medal.UserMedalShowBeanDao;
import com.obmevia.virgo.model.wallet.UserChipInfo;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class UploadRecordRequest extends BaseWithTokenRequest<UploadRecordResponse> {

    private static final String RELATIVE_URI = "/fitness/score/add";
    /**
     * Per-instance log tag, used by the raw JSON trace in parseNetworkResponse.
     */
    private String TAG = "UploadRecordRequest";

    /**
     * Fields of r are sent as text. detail and gripName go in as given, so a null there is left out
     * rather than sent as the text "null".
     */
    public UploadRecordRequest(Record r, final Response.Listener<UploadRecordResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("startTime", "" + r.getStartTime());
        mParams.put("durationTime", "" + r.getDurationTime());
        mParams.put("fromType", "" + r.getFromType());
        mParams.put("detail", r.getDetail());
        mParams.put("calories", "" + r.getCalories());
        mParams.put("timezone", "" + TimeZone.getDefault().getID());
        mParams.put("gripName", r.getGripName());
        mParams.values().removeAll(Collections.singleton(null));
    }

    @Override
    protected Response<UploadRecordResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<UploadRecordResponse> rt = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Logs the full raw reply body at error level on every response.
            Log.e(TAG, "---json:" + jsonString);
            UploadRecordResponse responseModel = new Gson().fromJson(jsonString,
                    UploadRecordResponse.class);
            // Both checks guard the getDayScore() calls below. With no dayScore, nothing is stored
            // and no flags change.
            if (responseModel.getErrCode() == ErrCode.OK.Code() && responseModel.getDayScore() != null) {
                UserChipInfo chipInfo = responseModel.getDayScore().getUserChipInfo();
                List<UserMedalShowBean> newUserMedals = responseModel.getDayScore().getUserMedalShowBeans();
                if (newUserMedals != null && newUserMedals.size() > 0) {
                    UserMedalShowBeanDao userMedalShowBeanDao = new UserMedalShowBeanDao(VirgoApp.getInstance());
                    // Created lazily on the first activity medal, so a reply with only ordinary
                    // medals never builds this DAO.
                    ActivityMedalBeanDao activityMedalBeanDao = null;
                    Map<Integer, ActivityActionUrlAndGroupId> medalId2GroupId = responseModel.getDayScore().getMedalId2GroupId();
                    for(UserMedalShowBean userMedalShowBean : newUserMedals) {
                        // A medal whose id is a key in medalId2GroupId is an activity medal. It is
                        // saved as an ActivityMedalBean paired with its mapped
                        // ActivityActionUrlAndGroupId, and it sets the activity flag. Every other
                        // medal is created or updated in UserMedalShowBeanDao and sets the general
                        // new-medal flag. For ids 5 and 9 with only 9 in the map, 9 goes to the
                        // activity table and 5 to the user medal table.
                        if(medalId2GroupId.containsKey(userMedalShowBean.getId())) {
                            if(null == activityMedalBeanDao) {
                                activityMedalBeanDao = new ActivityMedalBeanDao(VirgoApp.getInstance());
                            }
                            activityMedalBeanDao.add(new ActivityMedalBean(userMedalShowBean, medalId2GroupId.get(userMedalShowBean.getId())));
                            UserInfoCache.getInstance().setHasNewActivityMedal(true);
                        } else {
                            userMedalShowBeanDao.createOrUpdate(userMedalShowBean);
                            UserInfoCache.getInstance().setUserHasNewMedal(true);
                        }
                    }
                }
                // The coin count is updated only when chip info came back. It is read before the
                // medal loop but applied after it.
                if (null != chipInfo) {
                    UserInfoCache.getInstance().setMCoinsNum(chipInfo.getChip_num());
                }
            }
            rt = Response.success(responseModel,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return rt;
    }

}
