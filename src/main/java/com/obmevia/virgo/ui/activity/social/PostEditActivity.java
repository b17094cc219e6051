/*
 * Edits a single image before posting: it applies a GPU filter, places stickers on top, then saves
 * the combined picture and announces its path. The image comes from the launching intent's data
 * URI; a 300 by 300 scaled copy feeds the filter thumbnails, while the full bitmap goes to the
 * GPUImageView. Three tabs share one horizontal tools list, switching it between default stickers,
 * tag stickers and filters, and selectTab keeps only one tab highlighted. Stickers are held in
 * StickerManager's static state, which is cleared on entry, filled by addSticker and drawn by
 * drawHighlights when Next is pressed. Saving runs in an AsyncTask whose result posts a
 * PostPicEvent on the default EventBus and closes the screen.
 */
package com.obmevia.virgo.ui.activity.social;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.event.Event;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.social.StickerType;
import com.obmevia.virgo.ui.widget.sticker.GPUImageFilterTools;
import com.obmevia.virgo.ui.widget.sticker.MyImageViewDrawableOverlay;
import com.ta.utdid2.android.utils.StringUtils;

import de.greenrobot.event.EventBus;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import app.ui.adapter.BitmapSaver;
import app.ui.adapter.BitmapUtils;
import app.ui.adapter.DateUtils2;
import app.ui.adapter.FilePaths;
import app.ui.adapter.FilterAdapter;
import app.ui.adapter.FilterItem;
import app.ui.adapter.FilterProvider;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import app.ui.adapter.StickerAdapter;
import app.ui.adapter.StickerItem;
import app.ui.adapter.StickerManager;

public class PostEditActivity extends BaseActivity {
    private final String TAG = PostEditActivity.class.getSimpleName();

    private Button nextButton;
    private GPUImageView gpuImageView;
    private ViewGroup drawingContainer;
    private TextView cancelButton;
    private TextView toolbarTitle;
    private MyImageViewDrawableOverlay drawableOverlay;
    HListView toolsList;
    ViewGroup toolbarArea;
    TextView defaultButton;
    TextView stickerButton;
    TextView filterButton;
    View defaultIndicator;
    View stickerIndicator;
    View filterIndicator;

    /**
     * Full-size image from the intent; it is also drawn directly as a fallback when the filtered
     * capture fails.
     */
    private Bitmap sourceBitmap;
    /**
     * Small copy used only by FilterAdapter for its preview tiles.
     */
    private Bitmap thumbBitmap;

    /**
     * Tab and indicator currently highlighted; both are null until the first selectTab call.
     */
    private TextView selectedTab;
    private View selectedIndicator;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_edit;
    }

    @Override
    protected void initStatusBar() {
        setStatusBarColor(getResources().getColor(R.color.default_bg_color));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On IOException the trace is printed and both bitmaps stay null.
        try {
            sourceBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), getIntent().getData());
            thumbBitmap = BitmapUtils.scaleBitmap(sourceBitmap, 300.0, 300.0);
        } catch (IOException e) {
            e.printStackTrace();
        }


        toolbar.setBackgroundResource(R.color.default_bg_color);

        // Drops stickers left in StickerManager before any are added on this screen, so a later
        // save draws only this session's stickers.
        StickerManager.clearHighlights();

        // Views must exist before listeners are bound and before the tools list gets its first
        // adapter.
        initViews();
        bindClicks();

        showStickers(StickerType.DEFAULT);

        // With selectedTab still null this only highlights the default tab; its return value is
        // not needed here.
        selectTab(defaultButton);

        gpuImageView.setImage(sourceBitmap);
    }

    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.edit);

        // 顶部取消按钮
        cancelButton = (TextView) findViewById(R.id.cancel_btn);

        // 顶部确认按钮
        nextButton = (Button) findViewById(R.id.next_btn);

        // 原图
        gpuImageView = (GPUImageView) findViewById(R.id.gpuimage);

        drawingContainer = (ViewGroup) findViewById(R.id.drawing_view_container);
        toolsList = (HListView) findViewById(R.id.list_tools);
        toolbarArea = (ViewGroup) findViewById(R.id.toolbar_area);

        defaultButton = (TextView) findViewById(R.id.default_btn);
        stickerButton = (TextView) findViewById(R.id.sticker_btn);
        filterButton = (TextView) findViewById(R.id.filter_btn);

        defaultIndicator = findViewById(R.id.default_indicator);
        stickerIndicator = findViewById(R.id.sticker_indicator);
        filterIndicator = findViewById(R.id.filter_indicator);

        // The overlay and the image view are both sized as a square of this width, so sticker
        // positions line up with the image beneath.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // 贴图层，与原图同为屏幕宽度的正方形
        View overlayView = LayoutInflater.from(this).inflate(R.layout.view_drawable_overlay, null);
        drawableOverlay = (MyImageViewDrawableOverlay) overlayView.findViewById(R.id.drawable_overlay);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, screenWidth);

        drawableOverlay.setLayoutParams(params);
        overlayView.setLayoutParams(params);
        drawingContainer.addView(overlayView);

        // 顶部原图
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        gpuImageView.setLayoutParams(params1);
    }

    /**
     * Returns false when the tapped tab is already selected, letting callers skip rebuilding the
     * tools list. Otherwise it clears the old tab's drawables, colour and indicator, then colours
     * the new tab and gives its indicator the rounded background.
     */
    private boolean selectTab(TextView textView) {
        if (selectedTab == null) {
            selectedTab = textView;
        } else {
            if (selectedTab.getId() == textView.getId())
                return false;

            selectedTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            selectedTab.setTextColor(getResources().getColor(R.color.tab_default_text_color));
            selectedIndicator.setBackground(null);
        }
        Drawable indicatorDrawable = getResources().getDrawable(R.drawable.positive_rounded_rectangles_btn_bg);

        textView.setTextColor(getResources().getColor(R.color.default_main_color));
        selectedTab = textView;
        // The indicator is chosen by view id; an id outside the three tabs changes only the text
        // colour.
        switch (textView.getId()) {
            case R.id.default_btn:
                defaultIndicator.setBackground(indicatorDrawable);
                selectedIndicator = defaultIndicator;
                break;
            case R.id.sticker_btn:
                stickerIndicator.setBackground(indicatorDrawable);
                selectedIndicator = stickerIndicator;
                break;
            case R.id.filter_btn:
                filterIndicator.setBackground(indicatorDrawable);
                selectedIndicator = filterIndicator;
                break;
            default:
                break;
        }
        return true;
    }

    private void bindClicks() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each tab reloads the tools list only when selectTab reports a real change.
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectTab(defaultButton))
                    showStickers(StickerType.DEFAULT);
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectTab(stickerButton))
                    showStickers(StickerType.TAGS);
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectTab(filterButton))
                    showFilters();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEditedImage();
            }
        });
    }

    /**
     * type is final, so the click listener picks the sticker from the same list the adapter shows:
     * position n maps to StickerManager.getSticker(type, n).
     */
    private void showStickers(final StickerType type) {
        toolsList.setAdapter(new StickerAdapter(this,
                StickerManager.getStickersByType(type)));


        toolsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                StickerItem sticker = StickerManager.getSticker(type, position);

                // The sticker is placed on the overlay and recorded in StickerManager, which is
                // where saveEditedImage later draws it from.
                StickerManager.addSticker(drawableOverlay, PostEditActivity.this, sticker, new StickerManager.StickerCallback() {
                    @Override
                    public void onRemove(StickerItem item) {
                    }
                });
            }
        });

    }

    private void showFilters() {
        // The adapter keeps the selected index. Tapping the tile that is already selected is
        // ignored, so the same filter is not rebuilt and reapplied.
        final List<FilterItem> filters = FilterProvider.getInstance().getFilters();
        final FilterAdapter filterAdapter = new FilterAdapter(this, filters, thumbBitmap);

        toolsList.setAdapter(filterAdapter);
        toolsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (filterAdapter.getSelectedIndex() != position) {
                    filterAdapter.setSelectedIndex(position);
                    // The filter is created from the item's type and set on the view, which
                    // re-renders the full-size image; the thumbnails are not touched.
                    GPUImageFilter filter = GPUImageFilterTools.createFilter(PostEditActivity.this, filters.get(position).getFilterType());
                    gpuImageView.setFilter(filter);

                    if (new GPUImageFilterTools.FilterAdjuster(filter).canAdjust()) {
                    }
                }
            }
        });
    }

    /**
     * Composes the final picture at the overlay's size; on a 1080-pixel-wide screen that is a 1080
     * by 1080 ARGB_8888 bitmap. The filtered capture is scaled into the whole rectangle first and
     * the stickers are drawn afterwards, so they end up on top. The file is then written off the
     * UI thread.
     */
    private void saveEditedImage() {
        // 创建画布
        Bitmap destBitmap = Bitmap.createBitmap(drawableOverlay.getWidth(),
                drawableOverlay.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(destBitmap);

        RectF rectF = new RectF(0, 0, drawableOverlay.getWidth(), drawableOverlay.getHeight());

        // 画滤镜
        try {
            // A null source rectangle means the whole captured bitmap is stretched to rectF.
            canvas.drawBitmap(gpuImageView.capture(), null, rectF, null);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // 出错时使用原图直接画上面
            canvas.drawBitmap(sourceBitmap, null, rectF, null);
        }

        // 画贴图
        StickerManager.drawHighlights(canvas, drawableOverlay);

        // 保存图片
        new ImageSaveTask().execute(destBitmap);
    }

    /**
     * Takes one bitmap, writes it to the picture directory in the background, and on the UI thread
     * hands the path to handleSaveResult.
     */
    class ImageSaveTask extends AsyncTask<Bitmap, Void, String> {
        Bitmap bitmap;

        private ImageSaveTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            return saveBitmap(params);
        }

        @Override
        protected void onPostExecute(String path) {
            handleSaveResult(path);
        }

        /**
         * The file is named by the current time to the second, a 14-digit string; any exception
         * during saving yields a null path and a toast.
         */
        protected String saveBitmap(Bitmap... params) {
            String saveFilePath = null;
            try {
                bitmap = params[0];
                String filename = DateUtils2.formatDate(new Date(), "yyyyMMddHHmmss");
                saveFilePath = BitmapSaver.saveBitmap(FilePaths.getPictureDir(PostEditActivity.this) + "/" + filename, false, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                // 后台线程不能直接弹出提示
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "图片处理错误，请退出相机并重试", Toast.LENGTH_LONG).show();
                    }
                });
            }

            return saveFilePath;
        }

        /**
         * Only a non-empty path posts the PostPicEvent and closes the screen; after a failed save
         * the editor stays open.
         */
        protected void handleSaveResult(String saveFilePath) {
            super.onPostExecute(saveFilePath);

            if (!StringUtils.isEmpty(saveFilePath)) {
                EventBus.getDefault().post(new Event.PostPicEvent(saveFilePath));
                finish();
            }
        }
    }
}
