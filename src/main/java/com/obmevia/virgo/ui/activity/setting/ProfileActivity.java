/*
 * Shows a user's profile: a header with portrait, medal badge, gender, bio, level and totals,
 * above a three-tab pager of stats, activity and posts fragments. The user id comes from saved
 * state or the intent and defaults to the signed-in user. Comparing it with the cached id decides
 * the mode: the own profile gets an edit button and the medal picker, while other profiles get a
 * friend button, chat once they are friends, and a report menu. requestUserProfile fills the
 * header and fragments from the server and keeps the answer in userProfile, which later friend
 * taps read and update.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.model.db.kol.KolUserInfo;
import com.obmevia.virgo.model.db.live.LiveRoom;
import com.obmevia.virgo.model.db.notification.MoveItPushMsgDao;
import com.obmevia.virgo.model.db.social.UserProfile;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.model.db.user.UserInfoDao;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.setting.ReportRequest;
import com.obmevia.virgo.net.social.FriendRequest;
import com.obmevia.virgo.net.social.UserProfileRequest;
import com.obmevia.virgo.net.social.UserProfileResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.im.ChatPrivateActivity;
import com.obmevia.virgo.ui.activity.live.LiveVideoActivity;
import com.obmevia.virgo.ui.activity.medal.MedalSelectActivity;
import com.obmevia.virgo.ui.fragment.profile.ProfileActivityFragment;
import com.obmevia.virgo.ui.fragment.profile.ProfilePostsFragment;
import com.obmevia.virgo.ui.fragment.profile.ProfileStatsFragment;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.flyco.tablayout.CommonTabLayout;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import app.ui.adapter.KolUserInfoView;
import app.ui.adapter.LiveRoomPresenter;
import app.ui.adapter.LiveRoomView;
import app.ui.adapter.UserFactionPresenter;
import app.ui.adapter.ScreenUtils;
import com.flyco.tablayout.listener.CustomTabEntity;
import app.ui.adapter.TabItem;
import app.ui.adapter.TabPagerAdapter;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.android.volley.Response;

/**
 * Besides the toolbar and click listeners, it implements the KolUserInfoView and LiveRoomView
 * callbacks. These store KOL info, start a live video, toggle the progress bar, and offer a retry
 * on errors.
 */
public class ProfileActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener,
        View.OnClickListener,
        KolUserInfoView,
        LiveRoomView {
    /**
     * Set only by onGetKolUserInfo, and only when that call passes a non-null value.
     */
    private KolInfo kolInfo;
    /**
     * Null until the first successful profile response. Friend-button taps do nothing while it is
     * null, and a confirmed friend request writes the new relation back into it.
     */
    private UserProfile userProfile;
    private CircleImageView portraitView;
    private ImageView kolIconView;
    private ImageView badgeIconView;
    private TextView toolbarTitleView;
    private TextView bioView;
    private TextView fitnessLevelView;
    private TextView totalMinutesView;
    private TextView totalKcalView;
    private Button actionButton;
    private TextView moveItIdView;
    private ProgressBar progressBar;
    /**
     * Id of the profile being shown. It is compared with the cached signed-in id throughout to
     * decide own-profile behaviour.
     */
    private long userId;
    private String nickName;
    /**
     * When true, the screen opens on the initialTab page. It is saved across restarts only when
     * true.
     */
    private boolean isFriendExercise ;
    private View chatButton;
    private UserFactionPresenter myFactionPresenter;
    private LiveRoomPresenter liveRoomPresenter;

    /**
     * Index 1 is the activity tab, because initViews adds the tabs in the order stats, activity,
     * posts.
     */
    private final int initialTab = 1;
    private ProfileStatsFragment statsFragment;
    private ProfileActivityFragment activityFragment;
    private ProfilePostsFragment postsFragment;
    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    private ViewGroup topView;
    private View dividerLine;
    private TabPagerAdapter pagerAdapter;
    /**
     * Holds one entry per pager page, built in page order, so tab i and page i always refer to the
     * same fragment.
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<CustomTabEntity>();

    private ImageView genderIconView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore, the id comes from the bundle written in onSaveInstanceState. The flag key is
        // written only when it was true, so a missing key leaves it false.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong("uid");
            if (savedInstanceState.containsKey("friend_exercise_key")) {
                isFriendExercise = savedInstanceState.getBoolean("friend_exercise_key", false);
            }
        } else {
            // Without a "uid" extra, the signed-in user's id is used, so the screen shows the own
            // profile.
            userId = getIntent().getLongExtra("uid", UserInfoCache.getInstance().getUserId());
        }

        // When opened from a notification, that push message is marked read. A missing id value
        // falls back to -1.
        if (getIntent().hasExtra("notification_id")) {
            long id = getIntent().getLongExtra("notification_id", -1);
            MoveItPushMsgDao moveItPushMsgDao = new MoveItPushMsgDao(this);
            moveItPushMsgDao.read(id);
        }

        // This runs after the restore branch, so an intent that carries the key decides the flag
        // even when the activity is restored.
        if (getIntent().hasExtra("friend_exercise_key")) {
            isFriendExercise = getIntent().getBooleanExtra("friend_exercise_key", false);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(this);
        // initViews must come before requestUserProfile, because the response handler writes to
        // the views and fragments it creates. It must also come before the tab switch below, which
        // needs tabLayout.
        initViews();
        requestUserProfile();
        // Both the tab strip and the pager are moved so they show the same page from the start.
        if (isFriendExercise ) {
            tabLayout.setCurrentTab(initialTab);
            viewPager.setCurrentItem(initialTab);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putLong("uid", userId);
        // 如果通过INTENT传入了朋友运动的FLAG，在SAVE的时候也保存,在恢复ACTIVITY后评估是否要跳转到ACTIVITY TAB
        if (isFriendExercise) {
            bundle.putBoolean("friend_exercise_key",isFriendExercise);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning to the own profile, the temporary medal thumbnail in the cache replaces
        // the badge. Other users' profiles never read it.
        if (UserInfoCache.getInstance().getChosenMedalThumbUrlTmp() != null &&
                userId == UserInfoCache.getInstance().getUserId()) {
            Glide.with(VirgoApp.getInstance().getApplicationContext())
                    .load(UserInfoCache.getInstance().getChosenMedalThumbUrlTmp())
                    .into(badgeIconView);
        }
    }

    private void initViews() {
        kolIconView = (ImageView) findViewById(R.id.img_isKol);
        portraitView = (CircleImageView) findViewById(R.id.portrait);
        genderIconView = (ImageView) findViewById(R.id.img_gender);
        toolbarTitleView = (TextView) findViewById(R.id.toolbar_title);
        bioView = (TextView) findViewById(R.id.bio);
        badgeIconView = (ImageView) findViewById(R.id.badgeIcon);
        fitnessLevelView = (TextView) findViewById(R.id.fitness_lv);
        totalMinutesView = (TextView) findViewById(R.id.total_min);
        totalKcalView = (TextView) findViewById(R.id.total_kcal);
        chatButton = findViewById(R.id.btn_to_chat);
        badgeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the own profile opens the medal picker; taps on another user's badge do
                // nothing.
                if (userId == UserInfoCache.getInstance().getUserId()) {
                    Intent intent = new Intent(ProfileActivity.this , MedalSelectActivity.class);
                    startActivity(intent);
                }
            }
        });
        actionButton = (Button) findViewById(R.id.btn);
        // The own bio is shown from the cache right away. Other profiles get their bio only when
        // the server answers.
        if (userId == UserInfoCache.getInstance().getUserId()) {
            bioView.setText(TextUtils.isEmpty(UserInfoCache.getInstance().getBio()) ?
                    getString(R.string.bio_default) : UserInfoCache.getInstance().getBio());
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        dividerLine = findViewById(R.id.line);
        topView = (ViewGroup) findViewById(R.id.id_stickynavlayout_topview);
        moveItIdView = (TextView) findViewById(R.id.moveit_id);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        viewPager = ((ViewPager) findViewById(R.id.id_stickynavlayout_viewpager));
        tabLayout = ((CommonTabLayout) findViewById(R.id.id_stickynavlayout_indicator));
        // The order of addTab calls fixes the page indexes: stats 0, activity 1, posts 2.
        statsFragment = ProfileStatsFragment.newInstance(userId);
        pagerAdapter.addTab(statsFragment, getString(R.string.stats).toUpperCase());
        // The current time is passed in whole seconds: milliseconds divided by 1000 and cast to
        // int, so 90000 ms becomes 90.
        activityFragment = ProfileActivityFragment.newInstance(userId,(int)(System.currentTimeMillis()/1000));
        pagerAdapter.addTab(activityFragment,
                getResources().getString(R.string.activity).toUpperCase());
        postsFragment = ProfilePostsFragment.newInstance(userId);
        pagerAdapter.addTab(postsFragment, getString(R.string.posts).toUpperCase());
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page in memory whichever page is selected.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Swiping the pager moves the tab indicator; the tab listener below does the
                // reverse, keeping the two in step.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // Appending "" turns the CharSequence title into a String. The two zeros are the icon
            // arguments.
            tabEntities.add(new TabItem(pagerAdapter.getPageTitle(i) + "", 0, 0));
        }
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // Posting delays the sizing until after layout, when the toolbar and tab heights have been
        // measured rather than still being 0.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                fitPagerHeight();
            }
        });

        // Chat is never offered on the own profile. For others, updateFriendButton later shows or
        // hides it by relation.
        if (userId == UserInfoCache.getInstance().getUserId()) {
            chatButton.setVisibility(View.GONE);
        } else {
            chatButton.setOnClickListener(this);
        }
        // The action button always has a listener; onClick decides between edit and friend
        // actions.
        actionButton.setOnClickListener(this);
    }

    // Sizes the pager to the screen height left below the status bar, toolbar and tabs.
    public void fitPagerHeight() {

        int screenHeight = ScreenUtils.getScreenSize(this).y;
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        int toolbarHeight = toolbar.getHeight();
        int tabHeight = tabLayout.getHeight();
        // For example, a screen height of 1920 minus a status bar of 72, a toolbar of 168 and tabs
        // of 120 gives a pager of 1560 pixels.
        int viewPageHeight = screenHeight - statusBarHeight  - toolbarHeight  - tabHeight;

        // The cast requires the pager's parent to be a LinearLayout.
        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) viewPager
                .getLayoutParams();
        mParams.height = viewPageHeight;
        viewPager.setLayoutParams(mParams);
    }

    public void requestUserProfile() {
        VolleyRequestManager.addRequest(
                new UserProfileRequest(userId, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleProfileResponse((UserProfileResponse) response);
                    }

                    public void handleProfileResponse(UserProfileResponse response) {
                        // A non-OK answer or a missing profile is ignored, and the views keep
                        // whatever they showed before.
                        if (response.getErrCode() == ErrCode.OK.Code() && response.getUserProfile() != null) {
                            userProfile = response.getUserProfile();
                            // The badge is made visible only when the profile carries a shown
                            // medal.
                            if (userProfile.getUserMedalShowBean() != null) {
                                badgeIconView.setVisibility(View.VISIBLE);
                                Glide.with(VirgoApp.getInstance().getApplicationContext())
                                        .load(userProfile.getUserMedalShowBean().getIcon())
                                        .into(badgeIconView);
                                // For the own profile, the server's medal is stored both as the
                                // server choice and as the temporary choice. This makes the
                                // temporary pair read in onResume match the server.
                                if (userId == UserInfoCache.getInstance().getUserId()) {
                                    UserInfoCache.getInstance().setChosenMedalIdOnServer(
                                            userProfile.getUserMedalShowBean().getId());
                                    UserInfoCache.getInstance().setChosenMedalThumbUrl(
                                            userProfile.getUserMedalShowBean().getIcon());
                                    UserInfoCache.getInstance().setChosenMedalIdTmp(
                                                    userProfile.getUserMedalShowBean().getId());
                                    UserInfoCache.getInstance().setChosenMedalThumbUrlTmp(
                                                    userProfile.getUserMedalShowBean().getIcon());


                                }
                            }
                            if (!TextUtils.isEmpty(userProfile.getPortraits())) {
                                Glide.with(VirgoApp.getInstance().getApplicationContext())
                                        .load(userProfile.getPortraits())
                                        .into(portraitView);
                            }

                            // A sex value of 1 shows the male icon; any other value shows the
                            // female icon.
                            if ( 1 == userProfile.getSex()) {
                                genderIconView.setImageResource(R.mipmap.male);
                            } else {
                                genderIconView.setImageResource(R.mipmap.female);
                            }
                            // The KOL icon is visible only when the flag is exactly 1.
                            if ( 1 == userProfile.getIsKols()) {
                                kolIconView.setVisibility(View.VISIBLE);
                            } else {
                                kolIconView.setVisibility(View.GONE);
                            }
                           // An empty or null bio falls back to the default text.
                           bioView.setText(TextUtils.isEmpty(userProfile.getBio()) ?
                                    getString(R.string.bio_default) : userProfile.getBio());
                            fitnessLevelView.setText("Lv" + userProfile.getUserInfoOfTraining().getLevel());
                            // Totals are divided and rounded up: calories of 12345 give 12.345,
                            // shown as 13; a duration of 125 gives 2.08, shown as 3.
                            double calories = Math.ceil(userProfile.getGrandTotalScore().getTotalCalories() / 1000.0F);
                            double minutes = Math.ceil(userProfile.getGrandTotalScore().getTotalDurationTime() / 60.0F);
                            totalKcalView.setText((int) calories + "");
                            totalMinutesView.setText((int) minutes + "");
                            statsFragment.setScoreType(userProfile.getFinishPlan());
                            statsFragment.setScoreRatio(userProfile.getPkWinRate());
                            statsFragment.setUserName(userProfile.getNickName());
                            nickName = userProfile.getNickName();
                            activityFragment.setUserName(userProfile.getNickName());
                            // The relation from the server decides the action button's look and
                            // whether chat is visible.
                            updateRelationButton(userProfile.getRelation());
                            toolbarTitleView.setText(userProfile.getNickName());
                            moveItIdView.setText(getResources().getString(R.string.move_it_id)
                                    + userProfile.getMoveId());

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                })
        );
    }

    private void updateRelationButton(int relation) {
        // On the own profile, the button always reads as edit, whatever the relation value.
        if (userId == UserInfoCache.getInstance().getUserId()) {
           actionButton.setText(R.string.title_activity_edit_profile);
        } else {
            updateFriendButton(relation);
        }
    }

    private void showReportDialog() {
        // The dialog starts with no reason selected (-1). Because alwaysCallSingleChoiceCallback
        // is set, the callback runs on every item tap; it enables Report once an index of 0 or
        // more is picked, and returning true accepts the selection.
        MaterialDialog dialog = new MaterialDialog.Builder(this).title(R.string.report_reason).theme(Theme.LIGHT)
                .items(R.array.report_reason)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, View view,
                            int i,
                            CharSequence charSequence) {
                        materialDialog.getActionButton(DialogAction.POSITIVE).setEnabled(i >= 0);
                        return true;
                    }
                })
                .alwaysCallSingleChoiceCallback().positiveText(R.string.report).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // The selected index is 0-based and is sent plus one: the third reason,
                        // index 2, is sent as 3.
                        int index = materialDialog.getSelectedIndex();
                        VolleyRequestManager.addRequest(
                                new ReportRequest(userId, 1, index + 1,
                                        new Response.Listener() {
                                            @Override
                                            public void onResponse(Object response) {
                                                handleReportResponse((BaseResponse) response);
                                            }

                                            public void handleReportResponse(
                                                    BaseResponse baseResponse) {
                                                // The toast appears for any successful network
                                                // response, whatever error code that response
                                                // carries.
                                                Toast.makeText(getApplicationContext(),
                                                        getResources().getString(
                                                                R.string.report_success),
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {

                                            }
                                        })
                        );
                    }
                })
                .btnStackedGravity(GravityEnum.CENTER).forceStacking(true)
                .btnSelectorStacked(R.drawable.report_btn_bg).positiveColorRes(R.color.white).build();
        // The button is disabled at first because nothing is selected yet; the selection callback
        // enables it.
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        if (userId != UserInfoCache.getInstance().getUserId()) {
            getMenuInflater().inflate(R.menu.menu_profile, menu);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only action_settings opens the report dialog, but every item reports the click as
        // handled.
        switch (item.getItemId()) {
            case R.id.action_settings:
                showReportDialog();
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the edit-profile launch in onClick. The header is refreshed from
        // UserInfoCache rather than by requesting the profile again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (UserInfoCache.getInstance().getPortrait() != null) {
                Glide.with(this).load(UserInfoCache.getInstance().getPortrait())
                        .placeholder(R.drawable.default_profile)
                        .dontAnimate()
                        .into(portraitView);
            }

            if (UserInfoCache.getInstance().getSex() == 1) {
                genderIconView.setImageResource(R.mipmap.male);
            } else {
                genderIconView.setImageResource(R.mipmap.female);
            }

            bioView.setText(TextUtils.isEmpty(UserInfoCache.getInstance().getBio()) ?
                    getString(R.string.bio_default) : UserInfoCache.getInstance().getBio());
            toolbarTitleView.setText(UserInfoCache.getInstance().getUserName());
        }
    }

    @Override
    public void onClick(View v) {
        // btn_to_chat receives this listener only on other users' profiles, set in initViews.
        switch (v.getId()) {
            case R.id.btn_to_chat:
                ChatPrivateActivity.start(this, userId);
                break;
            case R.id.btn:
                if (userId == UserInfoCache.getInstance().getUserId()) {
                    Intent intent =  new Intent(ProfileActivity.this, EditProfileActivity.class);
                    // The result comes back to onActivityResult under request code 1.
                    startActivityForResult(intent, 1);
                } else {
                    onFriendButtonClick();
                }
        }
    }

    // Relation 1: request pending, 3: friends, 0 and 2: not friends yet.
    private void updateFriendButton(int relation) {
        // Any relation value outside 0 to 3 leaves the button and chat visibility unchanged.
        switch (relation) {
            case 0:
            case 2:
                actionButton.setBackgroundResource(R.drawable.following_btn_bg);
                actionButton.setText(R.string.request_add_friend);
                chatButton.setVisibility(View.GONE);
                break;
            case 1:
                actionButton.setBackgroundResource(R.drawable.follow_btn_bg);
                actionButton.setText(R.string.wait_confirm);
                chatButton.setVisibility(View.GONE);
                break;
            case 3:
                actionButton.setBackgroundResource(R.drawable.follow_btn_bg);
                actionButton.setText(R.string.request_del_friend);
                chatButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void onFriendButtonClick() {
        if (userProfile != null) {
            // Relation after the tap; odd results are sent at once, the others need confirming.
            int relation = 0;
            // Taps toggle 0 and 1 and toggle 2 and 3. For example, 0 becomes 1, which is odd, so
            // it is sent at once with flag 1; 3 becomes 2, which is even, so the delete dialog
            // asks first. An unknown relation stays 0 and also goes to the dialog.
            switch (userProfile.getRelation()) {
                case 0:
                    relation = 1;
                    break;
                case 1:
                    relation = 0;
                    break;
                case 2:
                    relation = 3;
                    break;
                case 3:
                    relation = 2;
                    break;
            }

            int flag = 0;
            // The flag is the low bit of the new relation.
            if ((relation & 1) == 1) {
                flag = 1;
            }

            if (flag == 1) {
                sendFriendRequest(userId, relation, flag);
            } else {
                showDeleteFriendDialog(relation, flag);
            }
        }
    }

    private void showDeleteFriendDialog(final int relation, final int flag) {
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .contentColorRes(R.color.black)
                .content(R.string.delete_friend)
                .positiveText(R.string.delete)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Only confirming the dialog sends the request; Cancel sends nothing and
                        // leaves the button as it is.
                        sendFriendRequest(userId, relation, flag);
                    }
                })
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                })
                .show();
    }

    /**
     * The userId parameter shadows the field; callers pass the field's value.
     */
    private void sendFriendRequest(long userId, final int relation, final int flag) {
        VolleyRequestManager.addRequest(
                new FriendRequest(userId, flag, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleFriendResponse((BaseResponse) response);
                    }

                    public void handleFriendResponse(BaseResponse baseResponse) {
                        // On OK, the button and userProfile take the new relation. Reaching 3 also
                        // stores the user locally through UserInfoDao, built from the current
                        // profile.
                        if (baseResponse.getErrCode() == ErrCode.OK.Code()) {
                            updateRelationButton(relation);
                            userProfile.setRelation(relation);
                            if (relation == 3) {
                                UserInfoDao userInfoDao = new UserInfoDao(VirgoApp
                                        .getInstance()
                                        .getApplicationContext());
                                userInfoDao.add(new UserInfo(userProfile));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error, the button is redrawn from userProfile's relation,
                        // which has not changed.
                        updateRelationButton(userProfile.getRelation());
                    }
                })
        );

    }

    @Override
    public void onGetKolUserInfo(KolInfo kolInfo, KolUserInfo kolUserInfo) {
        // A null kolInfo is ignored, so any earlier value is kept.
        if (kolInfo != null) {
            this.kolInfo = kolInfo;
        }
    }

    @Override
    public void showProgressDialog() {
        // The null check makes a call that arrives before initViews assigns the bar do nothing.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode, final Object... args) {
        // The snackbar is anchored to the title view. Retry dispatches on the request code and
        // expects args[0] to be a Long id; other codes close the snackbar without action.
        Snackbar.make(toolbarTitleView, errCode.Msg(), Snackbar.LENGTH_SHORT)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (requestCode) {
                            case MY_FACTION:
                                myFactionPresenter.loadFaction((Long)args[0]);
                                break;
                            case QUERY_LIVE_ROOM :
                                liveRoomPresenter.loadLiveRoom((Long)args[0]);
                                break;

                        }

                    }
                })
                .show();
    }

    @Override
    public void onGetLiveRoom(LiveRoom liveRoom) {
        // A null room is ignored; otherwise the live video screen starts for that room.
        if (liveRoom != null) {
            LiveVideoActivity.start(this, liveRoom);
        }
    }


}
