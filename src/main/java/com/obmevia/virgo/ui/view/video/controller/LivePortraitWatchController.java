/*
 * Viewer-side overlay for a live portrait room, handling chat input, calorie display and the
 * workout timer views. The constructor inflates the layout and wires the child views in initViews,
 * ending in the idle state set by hideDoingView. initRoom must be called next with the room: it
 * feeds the header, move-it and indicator views, and sendFireCalories reads the room's id. The
 * calorie total is kept in mTotalCal and pushed to the child views when the indicator reports a
 * change or the overlay is tapped. Keyboard state arrives from outside through
 * onKeyboardVisibilityChanged, and close clicks go to the ControllerListener.
 */
package com.obmevia.virgo.ui.view.video.controller;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.live.LiveRoom;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.live.AddFireCaloriesRequest;
import com.obmevia.virgo.ui.view.video.base.CalorieLayout;
import com.obmevia.virgo.ui.view.video.base.IndicatorWithTimerView;
import com.obmevia.virgo.ui.view.video.base.LiveMoveItSummaryView;
import com.obmevia.virgo.ui.view.video.base.LiveMoveItView;
import com.obmevia.virgo.ui.view.video.base.LiveSingleCourseFloatingView;
import com.obmevia.virgo.ui.view.video.base.audience.CalorieProgressbarDrawable;
import com.obmevia.virgo.ui.view.video.base.audience.KolLiveHeaderView;
import com.obmevia.virgo.ui.view.video.base.audience.LiveCounterView;

import de.greenrobot.event.EventBus;

import java.util.Random;

import app.ui.adapter.ActionCallback;
import app.ui.adapter.ChatAdapter;
import com.android.volley.Response;

public class LivePortraitWatchController extends RelativeLayout {

    private String TAG = "LivePortraitWatchController";
    private Context mContext;
    private CalorieLayout mCalorieLayout;
    private ChatAdapter mChatListAdapter;
    private RecyclerView mChatListView;


    // controls
    private EditText mCommentEditView;
    private View mCommentBtnView;
    private View mBottomPanelView;
    private View mBottomSendView;
    private View mSendView;
    private TextView mLiveTotalCaloriesView;
    private ImageView mCloseView;
    private LiveSingleCourseFloatingView mLiveSingleCourseFloatingView;
    private LiveMoveItView mLiveMoveItView;
    private LiveMoveItSummaryView mLiveMoveItSummaryView;
    private KolLiveHeaderView mKolLiveHeaderView;
    private IndicatorWithTimerView mIndicatorWithTimerView;


    private LiveRoom mLiveRoom;
    /**
     * Running calorie total. Each indicator report overwrites it, and each tap on the overlay
     * raises it by 300.
     */
    private int mTotalCal = 0;
    private Random mRandom = new Random();
    /**
     * Set after mRandom because Java runs field initialisers in declaration order, so mRandom
     * already exists when generateRandomColor runs. It also runs before the constructor body, so
     * initViews can pass it on.
     */
    private int mColor = generateRandomColor();


    private ControllerListener mControllerListener;

    public ControllerListener getControllerListener() {
        return mControllerListener;
    }

    public void setControllerListener(ControllerListener controllerListener) {
        this.mControllerListener = controllerListener;
    }

    public LivePortraitWatchController(Context context) {
        this(context, null);
    }

    public LivePortraitWatchController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePortraitWatchController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.live_portrait_watch_controller, this);
        initViews();
    }

    public void initRoom(LiveRoom liveRoom) {
        this.mLiveRoom = liveRoom;
        mKolLiveHeaderView.initRoom(mLiveRoom);
        mLiveMoveItView.initRoom(mLiveRoom);
        mIndicatorWithTimerView.initLiveRoom(mLiveRoom);
        // Each tap on the overlay itself adds 300, so 0 becomes 300 and then 600. Only the move-it
        // view is updated, not the summary view.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTotalCal += 300;
                mLiveMoveItView.setTotalCalorie(mTotalCal);
            }
        });
    }

    private void sendFireCalories() {
        // Sends a fixed 1000 with the room id, and the response and any error are ignored. It
        // needs initRoom to have run first, because it reads mLiveRoom.
        VolleyRequestManager.addRequest(new AddFireCaloriesRequest(mLiveRoom.getRoomId(), 1000,
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
            }
        }));
    }

    private void initViews() {
        mChatListView = (RecyclerView) findViewById(R.id.chat_list);
        mCalorieLayout = (CalorieLayout) findViewById(R.id.live_image_thumb);
        mBottomPanelView = findViewById(R.id.bottom_panel);
        mBottomSendView = findViewById(R.id.bottom_send_ll);
        mCommentBtnView = findViewById(R.id.comment);
        mCommentEditView = (EditText) findViewById(R.id.edit_comment);
        mLiveTotalCaloriesView = (TextView) findViewById(R.id.liveroom_total_calories);
        mSendView = findViewById(R.id.send);

        mCommentBtnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // 得到InputMethodManager的实例
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // Reverse layout puts adapter position 0 at the bottom, so the list grows upward.
        linearLayoutManager.setReverseLayout(true);
        mChatListView.setLayoutManager(linearLayoutManager);
        mChatListView.setAdapter(mChatListAdapter);

        mLiveSingleCourseFloatingView= (LiveSingleCourseFloatingView) findViewById(R.id.single_course_floating_view);
        mKolLiveHeaderView = (KolLiveHeaderView) findViewById(R.id.live_kol_header_view);
        mLiveMoveItView = (LiveMoveItView) findViewById(R.id.live_move_it);
        mLiveMoveItView.setColor(mColor);
        // Hooks straight into the move-it view's progress drawable; each time the bar fills, a
        // calorie request is sent.
        mLiveMoveItView.mCalorieProgressbarDrawable.setOnBarFullListener(new CalorieProgressbarDrawable.OnBarFullListener() {
            @Override
            public void onBarFull() {
                sendFireCalories();
            }
        });
        mLiveMoveItSummaryView = (LiveMoveItSummaryView) findViewById(R.id.live_moveit_summary_view);
        mIndicatorWithTimerView = (IndicatorWithTimerView) findViewById(R.id.indicator_view);
        // When the timer runs out, the overlay goes back to its idle state.
        mIndicatorWithTimerView.setOnTimeOverListener(new ActionCallback() {
            @Override
            public void onAction() {
                hideDoingView();
            }
        });

        mIndicatorWithTimerView.setOnCalorieChangedListener(new LiveCounterView.OnCalorieChangedListener() {
            @Override
            public void onCalorieChanged(int total, int delta) {
                // The reported total replaces mTotalCal, which drops any taps counted since the
                // last report; delta is not used.
                mTotalCal = total;
                mLiveMoveItSummaryView.setTotalCalories(mTotalCal);
                mLiveMoveItView.setTotalCalorie(mTotalCal);
            }
        });
        mCloseView = (ImageView) findViewById(R.id.close);
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControllerListener != null) {
                    mControllerListener.onCloseClicked();
                }
            }
        });
        // Runs last because it uses views looked up above. It leaves the summary and indicator
        // hidden and the chat and header visible.
        hideDoingView();
    }

    private int generateRandomColor() {
        // nextInt(255) gives 0 to 254, so no channel ever reaches 255.
        int r = mRandom.nextInt(255);
        int g = mRandom.nextInt(255);
        int b = mRandom.nextInt(255);
        return Color.rgb(r, g, b);
    }

    public void onKeyboardVisibilityChanged(boolean show) {
        // When the keyboard shows, the send bar replaces the bottom panel and the comment field
        // takes focus. When it hides, the swap is reversed, but focus is not cleared.
        if (show) {
            mBottomSendView.setVisibility(VISIBLE);
            mBottomPanelView.setVisibility(GONE);
            mCommentEditView.requestFocus();
        } else {
            mBottomSendView.setVisibility(GONE);
            mBottomPanelView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Public so the owner can also return the overlay to idle; the timer callback uses it too.
     */
    public void hideDoingView() {
        mLiveMoveItSummaryView.hide();
        mIndicatorWithTimerView.hide();
        mChatListView.setVisibility(VISIBLE);
        mKolLiveHeaderView.show();
    }


    /**
     * Only close clicks are reported, and a close click does nothing if no listener is set.
     */
    public interface ControllerListener {
        void onCloseClicked();
    }

}
