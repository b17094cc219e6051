package com.obmevia.virgo.ui.activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.obmevia.virgo.ui.activity.login.CountryPhoneCodeSelectActivity;
import com.obmevia.virgo.ui.activity.login.LoginActivity;
import com.obmevia.virgo.ui.activity.login.PhoneNumberLoginActivity;
import com.obmevia.virgo.ui.activity.login.PhoneNumberRegisterActivity;
import com.obmevia.virgo.ui.activity.login.SMSCodeLoginActivity;
import com.obmevia.virgo.ui.activity.setting.WebActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

public abstract class BaseParentActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        String token = UserInfoCache.getInstance().getToken();
        long uid = UserInfoCache.getInstance().getUserId();
        Log.e("BaseParentActivity", "uid:" + uid + "  hasToken=" + !TextUtils.isEmpty(token));
        // A missing token or a non-positive uid sends the user to login and closes this screen.
        // Exact class checks exempt the login flow, splash and web screens, but not their
        // subclasses.
        if (token == null || TextUtils.isEmpty(token) || uid <= 0) {
            if (LoginActivity.class != getClass()
                    && PhoneNumberLoginActivity.class != getClass()
                    && SMSCodeLoginActivity.class != getClass()
                    && PhoneNumberRegisterActivity.class != getClass()
                    && CountryPhoneCodeSelectActivity.class != getClass()
                    && SplashActivity.class != getClass()
                    && WebActivity.class != getClass()) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }
    }
}
