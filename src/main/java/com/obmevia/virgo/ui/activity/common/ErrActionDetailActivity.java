/*
 * Shows a looping demo video and a device-specific fix tip for the course passed in the intent.
 * onCreate reads the course, binds the views, then runs showFixTip, which starts the first indexed
 * video and picks a tip string from the DeviceType derived from the course id. With no course
 * extra, neither the video nor the description is set. Toolbar navigation and the back key both
 * close the screen.
 */
package com.obmevia.virgo.ui.activity.common;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.widget.TextureStreamVideoView;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import app.ui.adapter.FilePaths;

public class ErrActionDetailActivity extends BaseActivity {
    private TextView toolbarTitle;
    private TextView descView;
    private TextureStreamVideoView videoView;
    private Course course;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_err_action_detail;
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
        // The course is only set when the extra exists; otherwise it stays null and showFixTip
        // leaves the video and tip empty.
        if (getIntent().hasExtra("course_key")) {
            course = getIntent().getParcelableExtra("course_key");
        }
        // initViews must run before showFixTip, because showFixTip writes to descView and
        // videoView, which initViews assigns.
        initViews();
        showFixTip();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_activity_pk_detail);
        descView = (TextView) findViewById(R.id.desc);
        videoView = (TextureStreamVideoView) findViewById(R.id.preview_video);
    }

    private void showFixTip() {
        if (course != null) {
            loadVideo();
            // The device type is derived from the course id; any type other than the three listed
            // falls to the common tip.
            switch (DeviceType.getType(course.getId())) {
                case RESISTANT_BAND:
                    descView.setText(R.string.resistant_band_fix_tip);
                    break;
                case PUSH_UP:
                    descView.setText(R.string.pushup_fix_tip);
                    break;
                case JUMP_ROPE:
                    descView.setText(R.string.jumprope_fix_tip);
                    break;
                default:
                    descView.setText(R.string.common_fix_tip);
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private void loadVideo() {
        if (course != null) {
            // Index 0 selects the course's first indexed video.
            playVideo(FilePaths.getIndexedVideoUrl(course, 0));
        }
    }


    private void playVideo(String videoUrl) {
        videoView.setVideoPath(videoUrl);
        // Looping keeps the demonstration repeating while the screen is open.
        videoView.setLoop(true);
    }
}
