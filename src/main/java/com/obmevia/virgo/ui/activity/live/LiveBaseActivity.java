/*
 * Base for live screens: it holds the room id and offers stopLive(), which sends a StopLiveRequest
 * for that room through Volley.
 */
package com.obmevia.virgo.ui.activity.live;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.live.StopLiveRequest;

import com.android.volley.Response;

public class LiveBaseActivity extends AppCompatActivity
{
    private String tag = LiveBaseActivity.class.getSimpleName();
    /**
     * Set by subclasses; stopLive() sends whatever value this holds at the time it is called.
     */
    protected String roomId;

    protected void onPrepareLive()
    {

    }

    protected void onReleaseLive()
    {

    }

    /**
     * Fire and forget: the reply's error code and message are only logged and network errors are
     * ignored, so callers get no result back.
     */
    protected void stopLive()
    {
        VolleyRequestManager.addRequest(new StopLiveRequest(roomId, new Response.Listener<BaseResponse>()
        {
            @Override
            public void onResponse(BaseResponse response)
            {
                Log.e(tag, response.getErrCode() + " " + response.getErrMsg());
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        }
                ));
    }
}
