/*
 * Collects a text and a list of image paths and queues them as a feed post. Paths arrive in the
 * launching intent under "extra_image_urls" and are shown in a four-column grid. The user can
 * replace them by picking in MultiPhotoSelectActivity, which is started with request code 13 and
 * answers under the same key; onActivityResult then swaps the new list into the adapter. Pressing
 * post hands a FeedToPost to the FeedPostManager singleton, opens FeedMainActivity with "add_post"
 * set, and closes this screen.
 */
package com.obmevia.virgo.ui.activity.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.net.social.FeedPostManager;
import com.obmevia.virgo.net.social.FeedToPost;
import com.obmevia.virgo.ui.activity.BaseActivity;

import java.util.ArrayList;

import app.ui.adapter.FeedPhotoAdapter;
import app.ui.adapter.DividerItemDecoration;

public class FeedPostActivity extends BaseActivity {
    private final String TAG = FeedPostActivity.class.getSimpleName();

    private RecyclerView imageGrid;
    private TextView detailText;
    private TextView postButton;
    private TextView toolbarTitle;
    private ArrayList<String> imageUrls;
    private FeedPhotoAdapter photoAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_post;
    }

    @Override
    protected void initStatusBar() {
        setStatusBarColor(getResources().getColor(R.color.default_bg_color));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list is created before initViews because the adapter is built around it; without the
        // extra it stays empty rather than null.
        imageUrls = new ArrayList<>();

        if (getIntent().hasExtra("extra_image_urls"))
            imageUrls.addAll(getIntent().getStringArrayListExtra("extra_image_urls"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setBackgroundResource(R.color.default_bg_color);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initViews();
    }

    private void initViews() {
        // 标题
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_activity_feed_post);

        // 图片
        imageGrid = (RecyclerView) findViewById(R.id.img_grid);
        imageGrid.addItemDecoration(new DividerItemDecoration(this, R.drawable.feed_post_photo_divider));
        imageGrid.setLayoutManager(new GridLayoutManager(this, 4));
        // The add callback sends the adapter's current selection as "image_to_post", so the picker
        // opens with those photos already chosen; 13 is the request code checked in
        // onActivityResult.
        photoAdapter = new FeedPhotoAdapter(this, imageUrls, new FeedPhotoAdapter.AddPhotoListener() {
            @Override
            public void onAddClick(ArrayList<String> selectedPaths) {
                Intent addPostIntent = new Intent(FeedPostActivity.this, MultiPhotoSelectActivity.class);
                addPostIntent.putStringArrayListExtra("image_to_post", selectedPaths);
                startActivityForResult(addPostIntent, 13);
            }
        });
        imageGrid.setAdapter(photoAdapter);

        // 输入
        detailText = (TextView) findViewById(R.id.detail);

        // 发布
        postButton = (TextView) findViewById(R.id.post);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageUrls is read at click time, so a list swapped in by onActivityResult is the
                // one that gets posted; the text is trimmed, so surrounding blanks are dropped.
                FeedPostManager.getInstance().addPost(new FeedToPost(0L
                        , 5
                        , ""
                        , detailText.getText().toString().trim()
                        , imageUrls));
                Intent mainIntent = new Intent(FeedPostActivity.this, FeedMainActivity.class);
                mainIntent.putExtra("add_post", true);
                startActivity(mainIntent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both checks are needed: a cancelled picker or another request leaves the grid as it was.
        // A result without the key gives a null list, which is ignored as well.
        if (resultCode == RESULT_OK && requestCode == 13) {
            ArrayList<String> postDetailImgs = data.getStringArrayListExtra("extra_image_urls");

            if (postDetailImgs != null) {
                // The field is reassigned, not refilled, so the post button and the adapter both
                // move to the returned list.
                imageUrls = postDetailImgs;
                photoAdapter.setPhotos(imageUrls);
                photoAdapter.notifyDataSetChanged();
            }
        }
    }
}
