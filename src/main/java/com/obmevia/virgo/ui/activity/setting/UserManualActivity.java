/*
 * Hosts HowToUseFragment under a toolbar titled with the user manual string. On creation it starts
 * downloading two tutorial videos through NetworkSourceManager. Each video is fetched only when it
 * is not already on disk, so reopening the screen after a download does not fetch it again. The
 * download callbacks ignore start, progress, success and failure. Back, from the key or the
 * toolbar, simply finishes.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.net.sourcemanager.NetworkSourceManager;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.oob.HowToUseFragment;
import com.tong.rainstorm.core.RainstormException;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.TaskListener;
import app.ui.adapter.ApiConfig;

public class UserManualActivity extends BaseActivity {
    private TextView titleView;
    private HowToUseFragment howToFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_manual;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initViews();

        downloadTutorialVideos();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.user_manual);

        howToFragment = HowToUseFragment.newInstance();

        // replace puts the fragment into fragment_container and swaps out anything already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, howToFragment).commit();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always closes the screen; it is not passed on for further handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initStatusBar() {
        // Overrides the base class hook to colour the status bar with the default background
        // colour.
        setStatusBarColor(getResources().getColor(R.color.default_bg_color));
    }

    private void downloadTutorialVideos() {
        final List<String> urls = new ArrayList<String>();
        // Each address goes through ApiConfig.host before it is checked or downloaded.
        urls.add(ApiConfig.host("http://cdn.example/howto_pu.mp4"));
        urls.add(ApiConfig.host("http://cdn.example/howto_rb.mp4"));
        for (final String url : urls) {
            // The on-disk check uses the same host-adjusted address that is later downloaded.
            if (!NetworkSourceManager.getInstance().existOnDisk(url)) {
                NetworkSourceManager.getInstance().downloadSource(url, new TaskListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long progress, long contentLength, int progressKB) {

                    }

                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onFailed(RainstormException exp) {

                    }
                });
            }
        }
    }
}
