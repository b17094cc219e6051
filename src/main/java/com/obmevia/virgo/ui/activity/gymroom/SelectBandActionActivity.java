/*
 * Lets the user pick a resistance-band course from a list, previewing it as a looping video, and
 * hands it back to the caller. onCreate binds the views and the row-click listener, and then
 * loadCourses plays the course whose id matches the cached default band course. Tapping a
 * different row marks it selected in BandActionAdapter, remembers it and plays its first indexed
 * video through playCourse and playVideo. The OK button returns the remembered course as the
 * "select_course" extra with RESULT_OK, or finishes with no result if no row was tapped.
 */
package com.obmevia.virgo.ui.activity.gymroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.widget.TextureStreamVideoView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import java.util.List;

import app.ui.adapter.BandActionAdapter;
import app.ui.adapter.FilePaths;
import app.ui.adapter.RecyclerItemClickListener;

public class SelectBandActionActivity extends BaseActivity implements View.OnClickListener{

    private TextView titleText;
    private TextureStreamVideoView previewVideo;
    private RecyclerView recyclerView;
    private Button okButton;
    private BandActionAdapter adapter;
    /**
     * Set only by a row tap, so the default course played by loadCourses is not returned unless
     * the user taps it.
     */
    private Course selectedCourse;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_band_action;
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
        loadCourses();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews(){
        titleText = (TextView) findViewById(R.id.toolbar_title);
        previewVideo = (TextureStreamVideoView) findViewById(R.id.preview_video);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        okButton = (Button) findViewById(R.id.ok_btn);

        titleText.setText(R.string.title_dialog_select_default_band_action);
        okButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BandActionAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(recyclerView) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // A tap on the row that is already selected is ignored, so its video does not
                // restart.
                if (position != adapter.getSelectedIndex()){
                    Course course = adapter.getCourse(position);
                    adapter.setSelectedIndex(position);
                    selectedCourse = course;
                    playCourse(course);
                }

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
            }

        });
        // The course rows come from the adapter itself, because this activity never passes it the
        // list that loadCourses reads.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so this activity adds no items to the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok_btn:
                if (selectedCourse != null){
                    Intent intent = new Intent();
                    // The caller reads the chosen course back under the "select_course" key.
                    intent.putExtra("select_course", selectedCourse);
                    setResult(RESULT_OK, intent);
                }
                // Runs whether or not a course was chosen, so with no selection the caller
                // receives Android's default RESULT_CANCELED and no data.
                finish();
                break;
        }
    }

    private void loadCourses(){
        CourseDao courseDao = new CourseDao(this);
        // The query uses the enum's ordinal, so reordering the DeviceType constants would change
        // which courses are loaded.
        List<Course> courseList = courseDao.getCourseList(DeviceType.RESISTANT_BAND.ordinal());
        if (courseList != null) {
            int courseId = UserInfoCache.getInstance().getBandDefaultCourseId();
            // The loop does not stop at the first match, so if several courses share the id each
            // one is played in turn and the last one stays on screen.
            for (Course course : courseList) {
                if (course.getId() == courseId) {
                    playCourse(course);
                }
            }
        }
    }

    /**
     * 播放动作
     * @param course
     */
    private void playCourse(Course course){
        if (course != null) {
            // Always previews the video at index 0 of the course.
            String filePath = FilePaths.getIndexedVideoUrl(course, 0);
            playVideo(filePath);
        }
    }

    /**
     * 播放视频
     * @param path
     */
    private void playVideo(String path){
        previewVideo.setVideoPath(path);
        // Looping is turned on after the path is set, so the preview repeats until another course
        // replaces it.
        previewVideo.setLoop(true);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
