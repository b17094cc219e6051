/*
 * Shows a carousel of up to five feed images that switches automatically and by horizontal swipes,
 * with a row of dot indicators and a new-post badge. updateImages asks a FeedListPresenter for
 * feeds. onGetFeedListSuccess keeps those with an image URL, starts their downloads and calls
 * startAutoSwitch, which builds the indicators, shows the first image and starts a background
 * thread. That thread wakes every two seconds and posts a message to SwitchHandler, which steps to
 * the previous image; touches pause the thread and release resumes it. EventBus events received
 * while attached toggle the badge, and detaching clears feeds and cached bitmaps and tells the
 * thread to stop.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.social.Feed;
import com.obmevia.virgo.model.event.Event;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.adapter.BitmapCache;
import app.ui.adapter.FeedListAction;
import app.ui.adapter.FeedListPresenter;
import app.ui.adapter.FeedListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

public class SocialEntryView extends MainEntryBaseLayout implements View.OnTouchListener, ViewSwitcher.ViewFactory, Runnable, FeedListView {
    private ImageSwitcher mImageSwitcher;
    private Animation left_in, left_out, right_in, right_out;
    private LinearLayout mIndicatorContainer;
    private Context mContext;
    private Bitmap mDefaultBitMap;

    //当前图片索引
    private int mCurrentPosition;
    //上一个图片索引
    private int mLastPosition;

    //判断用户是否滑动。
    private float mDownX;

    /**
     * Set and cleared by the presenter's showProgressDialog and hideProgressDialog callbacks.
     * requestFeedList skips while it is true, so requests don't overlap.
     */
    private boolean isRequesting;

    //异步加载显示的图片
    private final int IMAGE_COUNT = 5;
    /**
     * Feeds shown in the carousel, in order. Indices into this list match the indices of the
     * indicator views.
     */
    private List<Feed> mFeedList = new ArrayList<Feed>(IMAGE_COUNT);
    /**
     * Downloaded bitmaps keyed by image URL. Glide callbacks fill it later, so it can hold fewer
     * entries than mFeedList.
     */
    private Map<String, Bitmap> mBitMapCache = new HashMap<String, Bitmap>(IMAGE_COUNT);


    private FeedListAction mFeedPresenter;
    /**
     * Horizontal travel in pixels that a touch must exceed to count as a swipe rather than a
     * click.
     */
    private final float MIN_DELTA = 20;
    /**
     * Milliseconds between auto-switch ticks. It is also the minimum time since the last switch
     * before a tick may switch again.
     */
    private final int MIN_DELTA_TIME = 2000;
    private final int MSG_UPDATE = 1;
    private Handler mHandler;
    /**
     * Only the thread stored here keeps looping in run, so replacing it makes an older thread
     * leave its loop.
     */
    private Thread mAutoThread;
    /**
     * When true, run waits on this view's monitor instead of posting ticks, until resumeAutoSwitch
     * notifies it.
     */
    private boolean mAutoThreadisPause;
    /**
     * Set on detach and cleared on attach. run stops looping once it sees true.
     */
    private boolean mAutoThreadisClose = false;

    //上次切换图片的时间
    private long mLastSwitcherTime = 0;

    private AngleView mNewIconView;

    public SocialEntryView(Context context) {
        this(context, null);
    }

    public SocialEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialEntryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle) {

        LayoutInflater.from(context).inflate(R.layout.entry_social_view, this, true);

        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SocialEntryView, defStyle, 0);


        a.recycle();

        left_in = AnimationUtils.loadAnimation(getContext(), R.anim.left_in);
        left_out = AnimationUtils.loadAnimation(getContext(), R.anim.left_out);

        right_in = AnimationUtils.loadAnimation(getContext(), R.anim.right_in);
        right_out = AnimationUtils.loadAnimation(getContext(), R.anim.right_out);

        mContext = context;

        mNewIconView = (AngleView) findViewById(R.id.new_icon);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Wires the switcher once child views exist: this view supplies its image views and
        // receives its touches.
        mImageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher);
        mIndicatorContainer = (LinearLayout) findViewById(R.id.guide_indicator);

        mImageSwitcher.setFactory(this);
        mImageSwitcher.setOnTouchListener(this);

        // Fallback image shown while a feed's bitmap is still downloading.
        mDefaultBitMap = BitmapCache.getInstance().loadResourceBitmap(mContext.getResources(),
                R.drawable.default_video_preview, mImageSwitcher.getWidth(), mImageSwitcher.getHeight());
    }

    private void startAutoSwitch() {
        // The last index is taken as the previous position so showCurrentFeed's deselect step hits
        // a valid indicator. With 5 feeds, it deselects index 4 and selects index 0.
        mLastPosition = mFeedList.size() - 1;
        mCurrentPosition = 0;

        createIndicators();

        //显示当前图片
        showCurrentFeed();

        // 开启自动切换任务
        mHandler = new SwitchHandler(this);
        // The new thread is stored before the old one is interrupted. The interrupted thread then
        // finds it is no longer mAutoThread and leaves run instead of going on posting ticks.
        Thread oldThread = mAutoThread;
        mAutoThread = new Thread(this);
        if (oldThread != null) {
            oldThread.interrupt();
        }
        mAutoThread.start();
    }

    private void requestFeedList() {
        if (!isRequesting) {
            // The presenter is created once, on first request, and reused for later ones.
            if (mFeedPresenter == null) {
                mFeedPresenter = new FeedListPresenter(mContext, this);
            }
            mFeedPresenter.loadFeedListFromFirst(IMAGE_COUNT, 0, IMAGE_COUNT);
        }
    }

    @Override
    public View makeView() {
        ImageView image = new ImageView(getContext());

        image.setBackgroundColor(0x00000000);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.FILL_PARENT,
                android.widget.FrameLayout.LayoutParams.FILL_PARENT));
        return image;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no feeds the touch isn't consumed and passes on. Otherwise every event is consumed,
        // and taps are turned into performClick.
        if (!mFeedList.isEmpty()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    // Pausing on press keeps the background thread from posting ticks while a
                    // finger is down.
                    pauseAutoSwitch();
                    break;
                case MotionEvent.ACTION_UP:
                    float tmpX = event.getX();
                    // Dragging right more than 20 pixels goes to the previous image, wrapping from
                    // 0 to the last. Dragging left goes to the next, wrapping from the last to 0.
                    // For example, with 5 feeds at index 4, a left swipe shows index 0.
                    if (tmpX - mDownX > MIN_DELTA) {
                        // 向右滑动
                        mLastPosition = mCurrentPosition;
                        mImageSwitcher.setInAnimation(left_in);
                        mImageSwitcher.setOutAnimation(right_out);
                        if (mCurrentPosition > 0) {
                            mCurrentPosition--;
                        } else {
                            mCurrentPosition = mFeedList.size() - 1;
                        }
                        showCurrentFeed();

                    } else if (tmpX - mDownX < -MIN_DELTA) {
                        // 向左滑动
                        mLastPosition = mCurrentPosition;
                        mImageSwitcher.setInAnimation(right_in);
                        mImageSwitcher.setOutAnimation(left_out);
                        if (mCurrentPosition < mFeedList.size() - 1) {
                            mCurrentPosition++;
                        } else {
                            mCurrentPosition = 0;
                        }
                        showCurrentFeed();

                    } else {
                        // 点击
                        performClick();
                    }
                    // Resuming wakes the thread if it is waiting. The switch just made reset
                    // mLastSwitcherTime, so a tick within the next two seconds is ignored by the
                    // handler.
                    resumeAutoSwitch();
                    break;
                default:
                    break;
            }
            return true;
        }

        return false;
    }

    /**
     * Builds one indicator per feed and marks the first selected, matching startAutoSwitch's
     * starting index 0.
     */
    private void createIndicators() {
        mIndicatorContainer.removeAllViews();
        for (int i = 0; i < mFeedList.size(); i++) {
            TextView view = new TextView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.social_entry_indicator_select);
            } else {
                view.setBackgroundResource(R.drawable.social_entry_indicator_unselect);
            }
            mIndicatorContainer.addView(view);
        }
    }

    /**
     * A cache hit is returned at once. On a miss, a Glide download is started that stores the
     * result in the cache later, and null is returned now. The caller shows the default image this
     * time and the real one on a later switch.
     */
    private Bitmap loadBitmap(final String url) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            if (mBitMapCache.containsKey(url)) {
                bitmap = mBitMapCache.get(url);
            } else {
                Glide.with(VirgoApp.getInstance().getApplicationContext()).load(url)
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap,
                                                GlideAnimation<? super Bitmap> glideAnimation) {
                        mBitMapCache.put(url, bitmap);
                    }
                });
            }
        }

        return bitmap;
    }

    /**
     * Images are kept as a comma-separated list and only the first entry is used, so "a.jpg,b.jpg"
     * yields "a.jpg". A null feed or empty list yields null.
     */
    private String getFirstImageUrl(Feed feed) {
        if (feed == null) {
            return null;
        }

        String images = feed.getImages();
        String image = null;
        if (images != null && !images.isEmpty()) {
            String[] imagesInfo = images.split(",");
            if (imagesInfo.length > 0) {
                image = imagesInfo[0];
            }
        }

        return image;
    }

    /**
     * 显示当前图片
     */
    private void showCurrentFeed() {
        if (!mFeedList.isEmpty()) {

            String url = getFirstImageUrl(mFeedList.get(mCurrentPosition));
            if (!TextUtils.isEmpty(url)) {
                //获取图片
                Bitmap bitmap = loadBitmap(url);

                //显示图片
                if (bitmap == null) {
                    mImageSwitcher.setImageDrawable(new BitmapDrawable(mDefaultBitMap));
                } else {
                    mImageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
                }

                //状态变换
                mIndicatorContainer.getChildAt(mLastPosition).setBackgroundResource(R.drawable.social_entry_indicator_unselect);
                mIndicatorContainer.getChildAt(mCurrentPosition).setBackgroundResource(R.drawable.social_entry_indicator_select);

                // SwitchHandler compares against this time to skip a tick that comes less than two
                // seconds after any switch, manual or automatic.
                mLastSwitcherTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Synchronized because notify needs this view's monitor, the same one run waits on.
     */
    public synchronized void resumeAutoSwitch() {
        this.mAutoThreadisPause = false;
        notify();
    }

    public void pauseAutoSwitch() {
        // Takes effect at the thread's next tick, where it waits instead of posting.
        this.mAutoThreadisPause = true;
    }

    @Override
    public void onGetFeedListSuccess(int requestId, List<Feed> list, boolean hasMore) {
        if (list != null) {
            for (Feed feed : list) {
                String url = getFirstImageUrl(feed);
                if (!TextUtils.isEmpty(url)) {
                    mFeedList.add(feed);
                    loadBitmap(url);
                }
            }

            //开始自动切换
            startAutoSwitch();
        }
    }

    @Override
    public void onNoMore(int requestId) {

    }

    @Override
    public void showProgressDialog() {
        isRequesting = true;
    }

    @Override
    public void hideProgressDialog() {
        isRequesting = false;
    }

    @Override
    public void showError(RequestCode requestCode, ErrCode errCode, Object... extra) {

    }

    /**
     * The view is held only by a weak reference, so a queued message does not keep it alive.
     */
    static class SwitchHandler extends Handler {
        WeakReference<SocialEntryView> viewRef;

        SwitchHandler(SocialEntryView view) {
            viewRef = new WeakReference<SocialEntryView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            SocialEntryView view = viewRef.get();
            // A tick switches only when at least two seconds have passed since the last switch, so
            // a tick right after a swipe is skipped. It always steps backward, wrapping from 0 to
            // the last index. It shows the new image only for message 1, with the same animations
            // as a right swipe.
            if (System.currentTimeMillis() - view.mLastSwitcherTime >= view.MIN_DELTA_TIME) {
                //播放动画
                view.mLastPosition = view.mCurrentPosition;
                if (view.mCurrentPosition > 0) {
                    view.mCurrentPosition--;
                } else {
                    view.mCurrentPosition = view.mFeedList.size() - 1;
                }

                switch (msg.what) {
                    case 1:
                        view.mImageSwitcher.setInAnimation(view.left_in);
                        view.mImageSwitcher.setOutAnimation(view.right_out);

                        view.showCurrentFeed();
                        break;
                }
            }
        }
    }

    @Override
    public void run() {
        // Runs until closed, or until another thread replaces this one as mAutoThread.
        while (!mAutoThreadisClose && Thread.currentThread() == mAutoThread) {
            try {
                Thread.sleep(MIN_DELTA_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt during sleep just rechecks the loop condition, which is how a
                // replaced thread exits.
                continue;
            }

            if (!mAutoThreadisPause) {
                // 发送空消息，只是起个"闹钟"的作用
                mHandler.sendEmptyMessage(MSG_UPDATE);
            } else {
                // 线程暂停
                synchronized (this) {
                    try {
                        // Blocks until resumeAutoSwitch notifies. An interrupt also ends the wait,
                        // after which the loop condition is checked again.
                        this.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAutoThreadisClose = false;
        // Registered only while attached, matching the unregister on detach.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Tells the thread to stop. The thread leaves when it next checks the loop condition.
        mAutoThreadisClose = true;
        //清空图片cache
        mBitMapCache.clear();
        mFeedList.clear();
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Requests feeds when none are held. Otherwise it starts downloads for bitmaps missing from
     * the cache; for example, 5 feeds with only 3 cached bitmaps start 2 downloads.
     */
    public void updateImages() {
        if (mFeedList.isEmpty()) {
            requestFeedList();
        } else if (mBitMapCache.isEmpty() || mBitMapCache.values().size() != mFeedList.size()) {
            for (Feed feed : mFeedList) {
                String url = getFirstImageUrl(feed);
                if (!TextUtils.isEmpty(url) &&
                        !mBitMapCache.containsKey(url)) {
                    loadBitmap(url);
                }
            }
        }
    }

    public long getCurrentFeedId() {
        // Returns 0 when the index is outside the list, as happens once detaching has emptied it.
        if (mCurrentPosition < 0 || mCurrentPosition > mFeedList.size() - 1) {
            return 0;
        } else {
            return mFeedList.get(mCurrentPosition).getFeedId();
        }
    }

    public boolean hasNewFriendPost() {
        return mNewIconView.getVisibility() == VISIBLE;
    }

    public void setNewIconVisible(boolean visible) {
        // The hidden badge uses INVISIBLE, so it keeps its layout space.
        mNewIconView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void onEventMainThread(Object event) {
        // Uses exact class checks, so subclasses of these events and any other event types leave
        // the badge unchanged.
        if (event.getClass() == Event.NewFeedEvent.class) {
            setNewIconVisible(true);
        } else if (event.getClass() == Event.NoFeedEvent.class) {
            setNewIconVisible(false);
        }
    }
}
