/*
 * Hands the launch decision entirely to LaunchUserChecker, with this activity acting as its
 * ProgressTracker. Every outcome callback goes through open(), which starts the target screen and
 * finishes this one, so back never returns to the splash.
 */
package com.obmevia.virgo.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.login.LoginActivity;
import com.obmevia.virgo.ui.activity.oob.OobActivity;

import app.ui.adapter.LaunchUserChecker;
import app.ui.adapter.ProgressTracker;

/**
 * Launcher screen. Shows the splash while LaunchUserChecker waits out getSplashMillis() milliseconds,
 * then opens login for a guest, the main screen for a complete profile and onboarding otherwise.
 */
public class SplashActivity extends BaseActivity implements ProgressTracker {
    /**
     * 1500 ms, so the splash shows for at least about 1.5 seconds before any callback.
     */
    private static final int SPLASH_MILLIS = 1500;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed twice: once as the Context and once as the tracker that receives
        // the result.
        new LaunchUserChecker(this, this).start();
    }

    @Override
    public void onGuest() {
        open(LoginActivity.class);
    }

    @Override
    public void onProfileComplete() {
        open(MainActivity.class);
    }

    @Override
    public void onProfileIncomplete() {
        open(OobActivity.class);
    }

    @Override
    public int getSplashMillis() {
        return SPLASH_MILLIS;
    }

    /**
     * Finishing right after startActivity keeps the splash out of the back stack.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
        finish();
    }
}
