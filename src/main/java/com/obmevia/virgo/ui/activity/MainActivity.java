/*
 * Home screen that connects a navigation drawer, four feature tiles, a strip of friend
 * calorie-ranking rows, and icons for personal bests and cheers. onCreate registers with EventBus,
 * starts the token service and background threads, binds the views, sends the medal, coin and
 * faction requests, routes the launching intent and may show a four-page guide. Each onResume
 * refreshes the profile, tiles, grip name, best icon and friend ranking. The ranking path runs
 * from requestFriendRanking to updateFriendList, which picks up to five rows, then to
 * updateFriendRanking, which diffs them against friendContainer's children. updateMyRanking
 * compares the new rank with the rank cached in UserInfoCache and animates the change through
 * onCountChanged.
 */
package com.obmevia.virgo.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.DatabaseHelper;
import com.obmevia.virgo.model.db.common.PersonalBest;
import com.obmevia.virgo.model.db.device.Grip;
import com.obmevia.virgo.model.db.device.GripDao;
import com.obmevia.virgo.model.db.notification.MoveItPushMsgDao;
import com.obmevia.virgo.model.db.notification.NotificationType;
import com.obmevia.virgo.model.db.rank.CaloryRank;
import com.obmevia.virgo.model.db.record.RecordDao;
import com.obmevia.virgo.model.event.Event;
import com.obmevia.virgo.model.event.LogoutEvent;
import com.obmevia.virgo.model.event.NotificationEvent;
import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.obmevia.virgo.model.wallet.UserChipInfo;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.device.GetGripListRequest;
import com.obmevia.virgo.net.device.GetGripListResponse;
import com.obmevia.virgo.net.kol.UserFactionRequest;
import com.obmevia.virgo.net.kol.UserFactionResponse;
import com.obmevia.virgo.net.rank.FriendRankingRangeBean;
import com.obmevia.virgo.net.rank.GetFriendRankRangeRequest;
import com.obmevia.virgo.net.update.VersionCheckRequest;
import com.obmevia.virgo.net.wallet.GetUserCoinNum;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.service.tokenservice.UpdateTokenService;
import com.obmevia.virgo.ui.activity.assessment.AssessmentActivity;
import com.obmevia.virgo.ui.activity.event.EventListActivity;
import com.obmevia.virgo.ui.activity.gymroom.GYMMainActivity;
import com.obmevia.virgo.ui.activity.im.ChatPrivateActivity;
import com.obmevia.virgo.ui.activity.im.GroupChatActivity;
import com.obmevia.virgo.ui.activity.im.MessengerListActivity;
import com.obmevia.virgo.ui.activity.medal.MedalListActivity;
import com.obmevia.virgo.ui.activity.pk.PKMainActivity;
import com.obmevia.virgo.ui.activity.reward.RewardListActivity;
import com.obmevia.virgo.ui.activity.setting.GripsManagerActivity;
import com.obmevia.virgo.ui.activity.setting.ProfileActivity;
import com.obmevia.virgo.ui.activity.setting.RankingV2Activity;
import com.obmevia.virgo.ui.activity.setting.SettingsV2Activity;
import com.obmevia.virgo.ui.activity.setting.WebActivity;
import com.obmevia.virgo.ui.activity.social.FeedMainActivity;
import com.obmevia.virgo.ui.activity.statistic.PersonalBestActivity;
import com.obmevia.virgo.ui.activity.training.MyPlansActivity;
import com.obmevia.virgo.ui.activity.user.CheererListActivity;
import com.obmevia.virgo.ui.activity.user.FriendListActivity;
import com.obmevia.virgo.ui.viewwapper.AnimationWrapper;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgo.ui.widget.DownTriangleDrawable;
import com.obmevia.virgo.ui.widget.FriendCaloryRankView;
import com.obmevia.virgo.ui.widget.NotificationIconView;
import com.obmevia.virgo.ui.widget.PKEntryView;
import com.obmevia.virgo.ui.widget.QuickStartEntryView;
import com.obmevia.virgo.ui.widget.SocialEntryView;
import com.obmevia.virgo.ui.widget.TrainingEntryView;
import com.obmevia.virgo.ui.widget.TriangleDrawable;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.utils.LangHelper;
import com.obmevia.virgosdk.widget.BadgeView;
import com.obmevia.virgosdk.widget.indicator.CirclePageIndicator;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.ActivityLauncher;
import app.ui.adapter.ApiConfig;
import app.ui.adapter.AppExitHelper;
import app.ui.adapter.AppHelper;
import app.ui.adapter.AppPreferences;
import app.ui.adapter.DateUtils2;
import com.bumptech.glide.Glide;
import app.ui.adapter.ImManager;
import app.ui.adapter.MedalListPresenter;
import app.ui.adapter.MedalView;
import app.ui.adapter.MusicDownloader;
import app.ui.adapter.NetworkUtils;
import app.ui.adapter.PersonalBestShareDialog;
import app.ui.adapter.ProcessUtils;
import app.ui.adapter.PushMessagePresenter;
import app.ui.adapter.RecordHelper;
import app.ui.adapter.ScreenUtils;
import app.ui.adapter.StartupThread;
import app.ui.adapter.SyncThread;
import app.ui.adapter.TextUtils2;
import app.ui.adapter.UserIdUtils;
import app.ui.adapter.ViewAnimations;
import app.ui.adapter.ViewListPagerAdapter;
import com.android.volley.Response;

public class MainActivity extends BaseActivity implements View.OnClickListener, AnimationWrapper.CountListener ,MedalView{
	/**
	 * Assigned in onCreate to the most recently created instance and returned by getInstance.
	 */
	static MainActivity activityInstance;

	private ActionBarDrawerToggle drawerToggle;

	private CircleImageView portraitView;
	private TextView userNick;
	private LinearLayout navigationContent;
	private LinearLayout mainContent;
	private TextView toolbarTitle;
	private View personalRankView;
	private View workoutBuddyView;
	private View assessmentView;
	private View gripManagerView;
	private TextView gripManagerName;
	private View shopView;
	private View badgeView;
	private View rewardsView;
	private View eventView;

	private TrainingEntryView trainingEntry;
	private SocialEntryView socialEntry;
	private PKEntryView pkEntry;
	private QuickStartEntryView quickStartEntry;

	private TextView rankTip;
	private ImageView rankArrow;
	private TextView rankChange;
	private Drawable triangleUpDrawable;
	private Drawable triangleDownDrawable;
	private LinearLayout friendContainer;
	private LayoutTransition layoutTransition;

	private View rankRl;
	private View bestIcon;
	private ImageView cheerIcon;
	private NotificationIconView notificationIcon;
	private BadgeView cheerBadge;
	private MedalListPresenter presenter;
	private List<PersonalBest> personalBests;
	private RecordDao recordDao;
	private DrawerLayout drawerLayout;
	private NavigationView navigationView;
	private View guideView;
	private ViewPager guideViewPager;
	private CirclePageIndicator guideIndicator;

	@Override
	protected void initStatusBar() {
		// A color of zero is fully transparent ARGB, so content shows under the status bar; the
		// status-bar-height top margins set in onCreate keep the content below it.
		setStatusBarColor(0);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main_layout;
	}

	/**
	 * Returns null until some instance has run onCreate.
	 */
	public static MainActivity getInstance() {
		return activityInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("MainActivity","oncreate");
		ImManager.getInstance().autoLogin();
		activityInstance = this;
		// Delivers events to onEventMainThread; paired with unregister in onDestroy.
		EventBus.getDefault().register(this);
		recordDao = new RecordDao(this);
		// Started here and stopped in onDestroy, so the service runs for this activity's lifetime.
		startService(new Intent(this, UpdateTokenService.class));

		getSupportActionBar().setHomeButtonEnabled(true);
		toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		toolbarTitle.setText(getString(R.string.title_activity_main));
		guideView = findViewById(R.id.guide_view);
		guideViewPager = (ViewPager) findViewById(R.id.guide_viewpager);

		guideIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mainContent = (LinearLayout) findViewById(R.id.main_content);
		// Pushes the main content down by the status bar height, because initStatusBar made the
		// bar transparent.
		DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT,
				DrawerLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, ScreenUtils.getStatusBarHeight(getApplicationContext()), 0, 0);
		mainContent.setLayoutParams(params);
		toolbar.setBackgroundColor(Color.TRANSPARENT);
		notificationIcon = (NotificationIconView) findViewById(R.id.notification_view);

		navigationContent = (LinearLayout) findViewById(R.id.navigation_content_layout);

		// The drawer's header content gets the same status-bar top margin as the main content.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, ScreenUtils.getStatusBarHeight(getApplicationContext()), 0, 0);
		navigationContent.setLayoutParams(layoutParams);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
		navigationView = (NavigationView) findViewById(R.id.nav_view);
		// Links the drawer to the toolbar's home button. syncState sets the indicator to the
		// drawer's current state, and registering the toggle as a listener lets the indicator
		// follow drawer slides.
		drawerToggle = new ActionBarDrawerToggle(this
				, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};
		drawerToggle.syncState();
		drawerLayout.addDrawerListener(drawerToggle);

		// Must run after navigationView is found; it reads the menu view as the NavigationView's
		// first child.
		hideMenuScrollbar(navigationView);
		initNavigationMenu(navigationView);
		rankTip = (TextView) findViewById(R.id.rank_tip);
		friendContainer = (LinearLayout) findViewById(R.id.friend_gl);
		rankRl = findViewById(R.id.rank_rl);
		rankRl.setOnClickListener(this);
		bestIcon = findViewById(R.id.best_icon);
		cheerIcon = (ImageView) findViewById(R.id.cheer_icon);
		bestIcon.setOnClickListener(this);
		cheerIcon.setOnClickListener(this);
		// Animates friend rows as updateFriendRanking adds and removes them. The 300 ms duration
		// applies to every transition type, and setupLayoutAnimations must run after it because it
		// reads the APPEARING and DISAPPEARING durations.
		layoutTransition = new LayoutTransition();
		layoutTransition.setStagger(LayoutTransition.CHANGE_APPEARING, 30);
		layoutTransition.setStagger(LayoutTransition.CHANGE_DISAPPEARING, 30);
		layoutTransition.setDuration(300);
		setupLayoutAnimations();
		friendContainer.setLayoutTransition(layoutTransition);
		quickStartEntry = (QuickStartEntryView) findViewById(R.id.quickstart_entry);
		quickStartEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, GYMMainActivity.class);
				ActivityLauncher.startFromView(v, MainActivity.this, intent);
			}
		});

		pkEntry = (PKEntryView) findViewById(R.id.pk_entry);
		pkEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, PKMainActivity.class);
				ActivityLauncher.startFromView(v, MainActivity.this, intent);
			}
		});

		trainingEntry = (TrainingEntryView) findViewById(R.id.train_entry);
		trainingEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, MyPlansActivity.class);
				ActivityLauncher.startFromView(v, MainActivity.this, intent);
			}
		});

		socialEntry = (SocialEntryView) findViewById(R.id.social_entry);
		socialEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, FeedMainActivity.class);
				// Passes the tile's new-post flag and the feed id it currently shows, then hides
				// the tile's new icon because the feed is being opened.
				intent.putExtra("new_post_event", socialEntry.hasNewFriendPost());
				intent.putExtra("featured_feedid", socialEntry.getCurrentFeedId());
				ActivityLauncher.startFromView(v, MainActivity.this, intent);
				socialEntry.setNewIconVisible(false);
			}
		});

		rankArrow = (ImageView) findViewById(R.id.arrow);
		rankChange = (TextView) findViewById(R.id.change_rank);
		// The up triangle marks an improved (smaller) rank and the down triangle a worse one;
		// updateMyRanking picks between them.
		triangleUpDrawable = new TriangleDrawable(getResources().getColor(R.color.default_main_color));
		triangleDownDrawable = new DownTriangleDrawable(getResources().getColor(R.color.green_color));
		gripManagerName = (TextView) findViewById(R.id.menu_grip_manager_name);


		new StartupThread(this).start();

		new SyncThread().start();
		new MusicDownloader(null).fetchMusicList();

		AppHelper.syncBandCalibrations();
		AppHelper.refreshStaleCalibrations();

		// The badge is hidden with a count of zero until onEventMainThread receives a
		// NewCheerEvent or the cheer icon is clicked.
		cheerBadge = new BadgeView(this);
		cheerBadge.setTargetView(cheerIcon);
		cheerBadge.setBackground(8, getResources().getColor(R.color.default_main_color));
		cheerBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
		cheerBadge.setVisibility(View.GONE);
		cheerBadge.setBadgeCount(0);
		// The cheer timestamp is compared in seconds, so the day start in milliseconds is divided
		// by 1000. A cheer after today's start shows the active clap icon; otherwise the disabled
		// icon is shown.
		if(UserInfoCache.getInstance().getCheerTimestamp() > (DateUtils2.getDayStartMillis()/ 1000)){
			cheerIcon.setImageResource(R.mipmap.clap_default_icon);
		}else{
			cheerIcon.setImageResource(R.mipmap.icon_cheer_disabled);
		}
		// Shows the cached friend rank before requestFriendRanking in onResume returns a fresh
		// one.
		showRankBadge();

		// This activity is passed as the MedalView, so the presenter's results arrive at
		// onGetUserMedals and the other MedalView callbacks below.
		presenter = new MedalListPresenter(this,this);
		presenter.requestMedalList(UserInfoCache.getInstance().getUserId());
		requestUserCoins();
		// Routes the launch intent here; onNewIntent routes later deliveries to a running
		// instance.
		handleIntent(getIntent());
		requestUserFaction();
		showGuide();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes before handleIntent because handleIntent reads the push data id through
		// getIntent().
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Checks extras in a fixed order and acts on the first match only. A push id wins over
	 * instant-messaging extras, and the P2P jump extra ends the chain without any action, so a
	 * later receive-message extra on the same intent is ignored.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			if (intent.hasExtra("push_msg_id") ) {
				handleNotificationType(intent.getIntExtra("push_msg_id", 0),
						getIntent().getIntExtra("push_msg_data_id", 0));
			}else if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
				handleNimIntent(intent, "com.netease.nim.EXTRA.NOTIFY_CONTENT");
			} else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
				// P2P jump intents are not handled here
			} else if (intent.hasExtra(".ACTION.RECEIVE_MSG")) {
				handleNimIntent(intent, ".ACTION.RECEIVE_MSG");
			}
		}

	}
	/**
	 * A list holding one message opens that conversation: a private chat takes the user id parsed
	 * from the sender account, and a team chat takes the session id as the group id. Other session
	 * types, and a null list, open only the messenger list.
	 */
	private void handleNimIntent(Intent intent, String extra) {
		ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra(extra);
		if (messages != null && messages.size() <= 1) {
			IMMessage message = messages.get(0);
			Intent imIntent;
			switch (message.getSessionType()) {
				case P2P:
					imIntent = new Intent(this, ChatPrivateActivity.class);
					imIntent.putExtra("user_id", UserIdUtils.stringToLong(message.getFromAccount()));
					break;
				case Team:
					imIntent = new Intent(this, GroupChatActivity.class);
					imIntent.putExtra("group_id", message.getSessionId());
					break;
				default:
					imIntent = null;
					break;
			}
			openMessengerList(imIntent);
		} else {
			openMessengerList(null);
		}
	}

	/**
	 * With no conversation intent, the messenger list starts alone, and CLEAR_TOP with SINGLE_TOP
	 * reuses an existing list instance. Otherwise startActivities puts the list beneath the
	 * conversation, so pressing back from the chat returns to the list.
	 */
	private void openMessengerList (Intent intent) {
		if (intent == null) {
			Intent messengerIntent = new Intent(this, MessengerListActivity.class);
			messengerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(messengerIntent);
		} else {
			Intent[] messengerIntent = { new Intent(this, MessengerListActivity.class), intent };
			messengerIntent[0].setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivities(messengerIntent);
		}
	}

	/**
	 * Adds a coin-count request to the shared Volley queue; the response is cast to
	 * CommonResponse<UserChipInfo> and neither branch updates this screen.
	 */
	private void requestUserCoins(){
		VolleyRequestManager.addRequest(new GetUserCoinNum(
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						onCoinResponse((CommonResponse<UserChipInfo>)response);
					}

					public void onCoinResponse(CommonResponse<UserChipInfo> response){
						if(response.getErrCode() == ErrCode.OK.Code()){
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}));
	}

	/**
	 * A cached rank of zero or below leaves rankTip as it is. A positive rank is written and
	 * pulsed to 1.5 times its size before restoring.
	 */
	private void showRankBadge(){
		int count = UserInfoCache.getInstance().getMyRankInFriend();
		if(count > 0){
			rankTip.setText(count+"");
			ViewAnimations.pulseAndRestore(rankTip, 1.5f, null);
		}
	}

	/**
	 * Runs on every resume so edits made in the profile screen appear on return. An empty portrait
	 * URL falls back to the bundled default image.
	 */
	private void refreshProfile() {
		userNick.setText(UserInfoCache.getInstance().getUserName());

		if (!TextUtils.isEmpty(UserInfoCache.getInstance().getPortrait())) {
			Glide.with(this).load(UserInfoCache.getInstance().getPortrait())
					.into(portraitView);
		} else {
			portraitView.setImageResource(R.drawable.default_profile);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshProfile();
		// Requests push messages on every resume with 0L as the argument.
		PushMessagePresenter.getInstance().requestPushMessages(0L);
		// checkVersion and the tile updates below repeat on each resume, so returning from any
		// screen refreshes them.
		checkVersion();
		trainingEntry.update();
		// Auto-switching of the social tile resumes here and is paused in onPause, so it only runs
		// while the screen is in front.
		socialEntry.resumeAutoSwitch();
		pkEntry.update();
		socialEntry.updateImages();
		notificationIcon.update();
		// UMGameAgent's onResume and onPause are called as a pair with the activity lifecycle.
		UMGameAgent.onResume(this);
		// Grip name, friend ranking and best icon are recomputed on each resume from cache,
		// database or network.
		loadGrip();
		requestFriendRanking();
		updateBestIcon();
	}

	@Override
	protected void onPause() {
		super.onPause();
		socialEntry.pauseAutoSwitch();
		UMGameAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so no event reaches views being torn down.
		EventBus.getDefault().unregister(this);
		stopService(new Intent(this, UpdateTokenService.class));
		super.onDestroy();
	}

	/**
	 * Binds the drawer header and menu rows and sends every click to onClick. The setting row
	 * stays a local variable because nothing reads it later.
	 */
	private void initNavigationMenu(NavigationView navigationView) {
		userNick = (TextView) findViewById(R.id.user_nick);
		portraitView = (CircleImageView) findViewById(R.id.portrait);
		userNick.setOnClickListener(this);
		portraitView.setOnClickListener(this);

		personalRankView = findViewById(R.id.personal_rank);
		workoutBuddyView = findViewById(R.id.workout_buddy);
		assessmentView = findViewById(R.id.assessment);
		gripManagerView = findViewById(R.id.grip_manager);
		shopView = findViewById(R.id.shop);
		View settingView = findViewById(R.id.setting);
		rewardsView = findViewById(R.id.rewards);
		badgeView = findViewById(R.id.badge);
		eventView = findViewById(R.id.event);
		personalRankView.setOnClickListener(this);
		workoutBuddyView.setOnClickListener(this);
		assessmentView.setOnClickListener(this);
		gripManagerView.setOnClickListener(this);
		shopView.setOnClickListener(this);
		settingView.setOnClickListener(this);
		rewardsView.setOnClickListener(this);
		badgeView.setOnClickListener(this);
		eventView.setOnClickListener(this);
	}

	/**
	 * Simplified Chinese picks shopUrl and every other language picks shopUrlEn. WebActivity
	 * receives the URL under "url_key".
	 */
	private void openShop() {
		String url = LangHelper.getDefaultLangType().equals(LangHelper.LANG_TYPE.CHS) ?
				ApiConfig.shopUrl : ApiConfig.shopUrlEn;
		Intent intent = new Intent(this, WebActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url_key", url);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Skips the check when offline or when the user chose to ignore the new version. false is
	 * passed as the second argument to checkVersion.
	 */
	private void checkVersion() {
		if (NetworkUtils.isNetworkAvailable(this)
				&& !AppPreferences.getInstance().isNewVersionIgnored()) {
			VersionCheckRequest.checkVersion(this, false);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	/**
	 * Starts at zero, so the first back press always exceeds the 2000 ms window and only shows the
	 * toast.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Back first closes an open drawer. Otherwise a press more than 2000 ms after the last shows
	 * the exit toast and records its time, and a press within 2000 ms runs exit hooks and kills
	 * the process. Example: presses at 10000 and 11500 ms exit (1500 ≤ 2000), while presses at
	 * 10000 and 12500 ms only toast again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
				drawerLayout.closeDrawer(GravityCompat.START);
				return true;
			}else{
				if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					lastBackPressTime = System.currentTimeMillis();
					Toast.makeText(getApplicationContext(), R.string.click_exit_app, Toast.LENGTH_SHORT).show();
					return false;
				}
				AppExitHelper.beforeExit();
				MobclickAgent.onKillProcess(this);
				ProcessUtils.killCurrentProcess();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Drawer rows start their screen and then call closeDrawerDelayed. The event row, the portrait
	 * and the nick start their screens without closing the drawer. The best, cheer and rank views
	 * sit on the main content.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.portrait:
			case R.id.user_nick:
				startActivity(new Intent(this, ProfileActivity.class));
				break;
			case R.id.badge:
				Intent intent = new Intent(this,MedalListActivity.class);
				intent.putExtra("uid_key",UserInfoCache.getInstance().getUserId());
				startActivity(intent);
				closeDrawerDelayed();
				break;
			case R.id.personal_rank:
				startActivity(new Intent(this, RankingV2Activity.class));
				closeDrawerDelayed();
				break;
			case R.id.workout_buddy: {
				startActivity(new Intent(this, FriendListActivity.class));
				closeDrawerDelayed();
			}
			break;
			case R.id.assessment:
				startActivity(new Intent(this, AssessmentActivity.class));
				closeDrawerDelayed();
				break;
			case R.id.event:
				startActivity(new Intent(this, EventListActivity.class));
				break;
			case R.id.grip_manager:
				startActivity(new Intent(this, GripsManagerActivity.class));
				closeDrawerDelayed();
				break;
			case R.id.shop:
				openShop();
				closeDrawerDelayed();
				break;
			case R.id.rewards:
				startActivity(new Intent(this, RewardListActivity.class));
				closeDrawerDelayed();
				break;
			case R.id.setting:
				startActivity(new Intent(this, SettingsV2Activity.class));
				closeDrawerDelayed();
				break;
			case R.id.best_icon:
				// personalBests is filled by updateBestIcon on resume. With none, the statistics
				// screen opens; otherwise the share dialog opens and the blink started by
				// updateBestIcon is stopped with the icon left visible.
				if (personalBests == null || personalBests.isEmpty()) {
					startActivity(new Intent(this, PersonalBestActivity.class));
				} else {
					new PersonalBestShareDialog(this, personalBests).show();
					bestIcon.clearAnimation();
					bestIcon.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.cheer_icon:
				// Resets the badge first, then deletes today's stored cheer messages through
				// clearCheerBadge before opening the cheerer list.
				cheerBadge.setBadgeCount(0);
				cheerBadge.setVisibility(View.GONE);
				clearCheerBadge();
				Intent cheererIntent = new Intent(this, CheererListActivity.class);
				cheererIntent.putExtra("uid_key", UserInfoCache.getInstance().getUserId());
				startActivity(cheererIntent);
				break;
			case R.id.rank_rl:
				Intent rankIntent = new Intent(this,RankingV2Activity.class);
				// The extra asks the ranking screen to open on its friend tab, unlike the drawer's
				// ranking row.
				rankIntent.putExtra("show_friend_tab",true);
				startActivity(rankIntent);
				break;
			default:
			break;
		}
	}

	/**
	 * Posts the close through portraitView's handler 500 ms after the click, so the drawer stays
	 * open while the new screen starts.
	 */
	private void closeDrawerDelayed() {
		portraitView.postDelayed(new Runnable() {
			@Override
			public void run() {
				drawerLayout.closeDrawer(GravityCompat.START);
			}
		}, 500);
	}

	/**
	 * Computes today's start and end as epoch seconds cast to int and deletes stored CHEER
	 * notifications in that range.
	 */
	private void clearCheerBadge(){
		MoveItPushMsgDao dao = new MoveItPushMsgDao(this);
		int startTime = (int)(DateUtils2.toDayStartMillis(System.currentTimeMillis()) /1000L);
		int endTime = (int)(DateUtils2.toDayEndMillis(System.currentTimeMillis()) /1000L);
		dao.deleteByTypeAndTime(NotificationType.CHEER,startTime,endTime);
	}

	/**
	 * Treats the NavigationView's first child as its menu view and turns off that view's vertical
	 * scrollbar; both null cases do nothing.
	 */
	private void hideMenuScrollbar(NavigationView navigationView) {
		if (navigationView != null) {
			NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView
					.getChildAt(0);
			if (navigationMenuView != null) {
				navigationMenuView.setVerticalScrollBarEnabled(false);
			}
		}
	}

	/**
	 * MedalView callbacks required by the presenter; this screen shows no progress, errors or
	 * medal data from them.
	 */
	@Override
	public void showProgressDialog() {

	}

	@Override
	public void hideProgressDialog() {

	}

	@Override
	public void showError(RequestCode requestCode, ErrCode errCode, Object... args) {

	}

	@Override
	public void onGetUserMedals(long uid, List<UserMedalShowBean> medalBeans) {

	}

	/**
	 * EventBus calls this on the main thread. Exact class comparison means subclasses of these
	 * events match no branch. A cheer event switches to the active icon and shows the badge with
	 * today's unread cheer count from the database.
	 */
	public void onEventMainThread(Object event) {
		if (event.getClass() ==NotificationEvent.class) {
			notificationIcon.update();
		} else if (event.getClass() == LogoutEvent.class) {
			finish();
		} else if (event.getClass() == Event.NewCheerEvent.class) {
			cheerIcon.setImageResource(R.mipmap.clap_default_icon);
			MoveItPushMsgDao dao = new MoveItPushMsgDao(this);
			cheerBadge.setBadgeCount((int)dao.getTodayUnReadCheerCount());
			cheerBadge.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On success with a non-empty list, the local Grip table is replaced by the server list, the
	 * first grip's MAC is cached, and its name is shown. An empty list changes nothing; failures
	 * are only logged.
	 */
	private void requestGripList() {
        VolleyRequestManager.addRequest(new GetGripListRequest(UserInfoCache.getInstance().getUserId(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        onGripListResponse((GetGripListResponse) response);
                    }

                    public void onGripListResponse(GetGripListResponse response) {
                        if (response.getErrCode() != ErrCode.OK.Code()) {
                            Log.e("MainActivity", "getGripList failed, " + response.getErrMsg());
                        } else if (response.getGripList() == null || response.getGripList().isEmpty()) {

                        } else {
                            List<Grip> grips = response.getGripList();
							if (grips == null || grips.isEmpty()) {
								return;
							}

                            // Clearing before saving makes the table hold exactly the server's
                            // list, with no stale grips kept.
                            DatabaseHelper.getInstance().clearTable(Grip.class);
                            GripDao dao = new GripDao(VirgoApp.getInstance());
                            dao.save(grips);

                            Grip grip = grips.get(0);  //just get one grip

                            // A cached MAC makes the next loadGrip read from the database instead
                            // of the network.
                            UserInfoCache.getInstance().setGripsMac(grip.getMac());

                            showGripName(grip);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("MainActivity", "getGripList failed, " + error.getMessage());
            }
        }));
    }

	/**
	 * Requests the user's faction; only failures are logged, and a successful result is not stored
	 * here.
	 */
	private void requestUserFaction() {
	    VolleyRequestManager.addRequest(new UserFactionRequest(UserInfoCache.getInstance().getUserId(),
	            new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        onFactionResponse((UserFactionResponse) response);
                    }

                    public void onFactionResponse(UserFactionResponse response) {
                        if (response.getErrCode() != ErrCode.OK.Code()) {
                            Log.e("MainActivity", "get kol failed, " + response.getErrMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("MainActivity", "get kol failed, " + error.getMessage());
            }
        }));
    }

	/**
	 * A cached MAC with a matching database row shows that grip. An empty MAC, or a MAC with no
	 * row, fetches the list from the server.
	 */
	private void loadGrip() {
		String gripMac = UserInfoCache.getInstance().getGripsMac();
		if (TextUtils.isEmpty(gripMac)) {
			requestGripList();
		} else { //获取数据库中的第一个手柄的数据
			GripDao gripDao = new GripDao(this);
			List<Grip> gripList = gripDao.get(gripMac);
			if (gripList != null && !gripList.isEmpty()) {
				showGripName(gripList.get(0));
			} else {
				requestGripList();
			}
		}
	}

    /**
     * An empty name falls back to the MAC. A name whose display length exceeds 10 keeps its first
     * min(10, length) characters plus "...". The min keeps substring in range: a 6-character name
     * with display length 12 keeps all 6 characters and becomes "name...". The result is written
     * as "label (name)".
     */
    private void showGripName(Grip grip) {
        if (grip != null) {
            String nickName = TextUtils.isEmpty(grip.getName()) ? grip.getMac() :
                    TextUtils2.displayLength(grip.getName()) > 10 ?
                            (grip.getName().substring(0, Math.min(10, grip.getName().length())) + "...") : grip.getName();
            String gripNameStr = String.format("%s (%s)", getResources().getString(R.string.grip_manager), nickName);
            gripManagerName.setText(gripNameStr);
        }
    }

	/**
	 * Appearing rows slide in from the right screen edge to x 0, and disappearing rows shrink to
	 * zero on both axes together, each over its configured duration. The target is null here
	 * because LayoutTransition supplies the row when it runs the animator. The end listener sets
	 * the row's translation back to 0.
	 */
	private void setupLayoutAnimations() {
		// 设置appearing 动画
		ObjectAnimator animator = ObjectAnimator.ofFloat(null, "translationX", ScreenUtils.getScreenSize(this).x, 0f).
				setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING));
		layoutTransition.setAnimator(LayoutTransition.APPEARING, animator);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				((View) ((ObjectAnimator) animation).getTarget()).setTranslationX(0);
			}
		});

		// 设置 disappearing 动画
		ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(null, "scaleX", 1f, 0f);
		// Both scale animators go into one AnimatorSet so LayoutTransition runs them as a single
		// disappearing animation.
		ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(null, "scaleY", 1f, 0f);
		AnimatorSet scalingDown = new AnimatorSet();
		scalingDown.playTogether(scaleDownX, scaleDownY);
		scalingDown.setDuration(layoutTransition.getDuration(
				LayoutTransition.DISAPPEARING));
		layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, scalingDown);
	}

	/**
	 * 更新好友
	 * @param caloryRanks
	 */
	private synchronized void updateFriendRanking(final List<CaloryRank> caloryRanks) {
			// Finds the first index where the new list differs from the users shown, compared with
			// equals, or runs past them. Rows from there on are removed, and the new rows are
			// added after the disappearing duration, so removal plays before insertion. Example:
			// shown A,B,C,D,E and new A,B,X,D,E gives index 2, removes three rows, then adds
			// X,D,E.
			if (caloryRanks == null || caloryRanks.isEmpty()) return;
			final List<CaloryRank> currentUsers = new ArrayList<>();
			int childCount = friendContainer.getChildCount();

			for (int i = 0; i < childCount; i++) {
				FriendCaloryRankView view = (FriendCaloryRankView) friendContainer.getChildAt(i);
				currentUsers.add(view.getUser());
			}

			if (currentUsers.isEmpty()) { //add all view
				String s = UserInfoCache.getInstance().getPortrait();
				Log.e("------------------2",""+s);
				addFriendViews(caloryRanks, 0);
			} else {
				int differentPosition = -1;
				for (int i = 0; i < caloryRanks.size(); i++) {
					if (i > currentUsers.size() - 1 || !caloryRanks.get(i).equals(currentUsers.get(i))) {
						differentPosition = i;
						break;
					}
				}

				// A new list that is a shorter prefix of the shown one cuts at its size. Example:
				// shown five rows and new A,B,C gives 3; D and E are removed and nothing is added.
				if (differentPosition < 0 && caloryRanks.size() < currentUsers.size()) {
					differentPosition = caloryRanks.size();
				}

				// No difference, or an index equal to childCount, updates rows in place. This also
				// covers a new list that only extends the shown one: shown A,B and new A,B,C gives
				// 2, and 2 minus 2 is below 1, so only the two shown rows are checked. A row is
				// redrawn only when both portrait values are non-null and differ.
				if (differentPosition < 0 || childCount - differentPosition < 1) {
					//仅更新用户数据
					for (int i = 0; i < currentUsers.size(); i++) {
						FriendCaloryRankView view = (FriendCaloryRankView) friendContainer.getChildAt(i);
						if (!(view.getUser().getPortraits() == null || caloryRanks.get(i).getPortraits() == null) &&  //判断用户头像版本
								!(view.getUser().getPortraits().equals(caloryRanks.get(i).getPortraits()))) { //不相同则更新view
							view.update(caloryRanks.get(i));
						}
					}
					return;
				}

				friendContainer.removeViews(differentPosition, childCount - differentPosition);
				final int startIndex = differentPosition;
				// Schedules additions only when new entries remain past the cut point.
				if (caloryRanks.size() - startIndex >= 1) {
					long delay = layoutTransition.getDuration(LayoutTransition.DISAPPEARING);
					friendContainer.postDelayed(new Runnable() {
						@Override
						public void run() {
							addFriendViews(caloryRanks, startIndex);
						}
					}, delay);
				}
			}

	}

	/**
	 * Appends one wrap-content row per entry from startIndex, and friendContainer's layout
	 * transition animates each row in.
	 */
	private void addFriendViews(List<CaloryRank> caloryRanks, int startIndex) {
		for (int i = startIndex; i < caloryRanks.size(); i++) {
			FriendCaloryRankView view = new FriendCaloryRankView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
					, LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			view.update(caloryRanks.get(i));
			friendContainer.addView(view);
		}
	}

	/**
	 * On a successful response with data, offset is the cached rank minus the new rank, so an
	 * improvement is positive. Example: cached 9 and new 7 gives 2. The offset is taken before
	 * updateMyRanking overwrites the cache. Error responses and network errors change nothing on
	 * screen.
	 */
	private void requestFriendRanking() {
		VolleyRequestManager.addRequest(new GetFriendRankRangeRequest(4, 4, new Response.Listener() {
			@Override
			public void onResponse(Object resp) {
				onFriendRankingResponse((CommonResponse<FriendRankingRangeBean>) resp);
			}

			public void onFriendRankingResponse(CommonResponse<FriendRankingRangeBean> response) {
				Log.e("MainActivity", response.getErrCode() + " " + response.getErrMsg());
				if (response.getErrCode() != ErrCode.OK.Code()) {
					Log.e("MainActivity", response.getErrCode() + " " + response.getErrMsg());
				}  else {
					FriendRankingRangeBean bean = response.getData();
					if (bean == null) {
						Log.e("MainActivity", "get FriendRankingRangeBean is null");
						return ;
					}
					int lastRanking = UserInfoCache.getInstance().getMyRankInFriend();
					int offset = lastRanking - bean.getMyRanking();
					updateFriendList(bean, offset);
					updateMyRanking(bean);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}));
	}

	/**
	 * Saves the new rank, then compares it with the previous one. Zero or below means no previous
	 * rank and the number is shown plainly. A larger number is worse, so the down triangle, the
	 * difference and a count animation appear: previous 3 and new 6 shows "3" and counts 3 to 6. A
	 * smaller number shows the up triangle, and an equal one just sets the text.
	 */
	private void updateMyRanking(FriendRankingRangeBean bean) {
		if (bean != null) {
			int lastRanking = UserInfoCache.getInstance().getMyRankInFriend();
			UserInfoCache.getInstance().setMyRankInFriend(bean.getMyRanking());
			if (lastRanking <= 0) {
				rankArrow.setVisibility(View.GONE);
				rankChange.setVisibility(View.GONE);
				rankTip.setText(bean.getMyRanking()+"");
			} else if (lastRanking < bean.getMyRanking()) {
				rankArrow.setVisibility(View.VISIBLE);
				rankArrow.setImageDrawable(triangleDownDrawable);
				rankChange.setVisibility(View.VISIBLE);
				rankChange.setText(""+(bean.getMyRanking()-lastRanking));
				animateRankChange(lastRanking, bean.getMyRanking());
			}else if(lastRanking > bean.getMyRanking()){
				rankArrow.setVisibility(View.VISIBLE);
				rankChange.setVisibility(View.VISIBLE);
				rankArrow.setImageDrawable(triangleUpDrawable);
				rankChange.setText(""+(lastRanking -bean.getMyRanking()));
				animateRankChange(lastRanking,bean.getMyRanking());
			}else {
				rankTip.setText(bean.getMyRanking()+"");
			}
		} else {
			rankArrow.setVisibility(View.GONE);
			rankChange.setVisibility(View.GONE);
			rankTip.setText(R.string.no_ranking);
		}
	}

	/**
	 * Cuts a window of at most five rows from the ranking list and passes it to
	 * updateFriendRanking. Nothing happens if the list is empty or lacks the user's own uid.
	 */
	private void updateFriendList(FriendRankingRangeBean bean, int offset) {
		List<CaloryRank> rankingList;

		if (bean == null || (rankingList = bean.getRankingList()) == null || rankingList.isEmpty()) {
			return;
		}


		int selfIndex = -1;
		for (int i = 0; i < rankingList.size(); i++) {
			if (rankingList.get(i).getUid() == UserInfoCache.getInstance().getUserId()) {
				selfIndex = i;
				break;
			}
		}

		if (selfIndex < 0) return;

		//update friend views
		int startIndex = 0;
		int endIndex = 0;
		// A rank of five or better takes the list's first five rows. A rank within five of the
		// friend count's end takes the last five. Otherwise the own row decides the window.
		if (bean.getMyRanking() <= 5) {
			startIndex = 0;
			endIndex = rankingList.size() >= 5 ? 5 : rankingList.size();
		} else if (bean.getMyRanking() <= bean.getFriendNum() - 5) {
			int selfViewIndex = -1;
			int childCount = friendContainer.getChildCount();
			for (int i = 0; i < childCount; i++) {
				FriendCaloryRankView view = (FriendCaloryRankView) friendContainer.getChildAt(i);
				if (view.getUser().getUid() == UserInfoCache.getInstance().getUserId()) {
					selfViewIndex = i;
					break;
				}
			}

			// This path applies only when the own row is already shown and moving it by offset
			// keeps it inside five slots. An upward move of offset needs offset ≤ its current view
			// index; a downward move needs |offset|+1 ≤ 5 minus that index. Example: own row at
			// view 3, list index 6, offset 1 gives start 6-(3-1)=4 and end 9, so the row lands at
			// view 2.
			if (selfViewIndex >= 0 && (offset <= 0 || offset <= selfViewIndex) && (offset >= 0 || Math.abs(offset) + 1 <= 5 - selfViewIndex)) {
				// keep the own row at the position it moves to within the shown window
				startIndex = selfIndex - (selfViewIndex - offset);
				// Clamping to the list bounds can move the own row from the intended slot near
				// either end.
				if (startIndex < 0) {
					startIndex = 0;
				}
				endIndex = startIndex + 5;
				if (endIndex > rankingList.size()) {
					endIndex = rankingList.size();
				}
			} else {
				// center the window around the own row, then widen it to five rows where possible
				startIndex = selfIndex - 2;
				// Example for the centered window: list index 6 gives 4 to 9. List index 1 in
				// eight entries gives 0 to 4, and the loops below widen the end to 5.
				if (startIndex < 0) {
					startIndex = 0;
				}
				endIndex = selfIndex + 3;
				if (endIndex > rankingList.size()) {
					endIndex = rankingList.size();
				}
				// These loops extend the window toward five rows, first backward and then forward,
				// without crossing the list bounds.
				while (startIndex > 0 && endIndex - startIndex < 5) {
					startIndex--;
				}
				while (endIndex < rankingList.size() && endIndex - startIndex < 5) {
					endIndex++;
				}
			}
		} else {
			// Example: eight entries give rows 3 to 8; fewer than five entries give the whole
			// list.
			startIndex = rankingList.size() - 5;
			if (startIndex < 0) {
				startIndex = 0;
			}
			endIndex = rankingList.size();
		}

		List<CaloryRank> friendRankList = new ArrayList<>();
		for (int i = startIndex; i < endIndex; i++) {
			friendRankList.add(rankingList.get(i));
		}
		updateFriendRanking(friendRankList);
	}

	/**
	 * Animates AnimationWrapper's "count" property from the old rank to the new one over 1000 ms,
	 * decelerating; this activity receives each value through onCountChanged. At the same time the
	 * arrow's alpha blinks, 200 ms per fade and reversing without end.
	 */
	private void animateRankChange(int startValue, final int endValue) {
		AnimationWrapper wrapper = new AnimationWrapper(this);
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator countAnimation = ObjectAnimator.ofInt(wrapper, "count", startValue, endValue);
		countAnimation.setDuration(1000);
		countAnimation.setInterpolator(new DecelerateInterpolator());

		final ObjectAnimator animator = ObjectAnimator.ofFloat(rankArrow, "alpha", 1.0f, 0.0f);
		animator.setDuration(200);
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		animator.setRepeatMode(ObjectAnimator.REVERSE);

		set.playTogether(countAnimation, animator);
		// The blink repeats without end, so the set never finishes by itself; one second after the
		// count ends, the blink is cancelled and the arrow made fully opaque again.
		countAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				rankArrow.postDelayed(new Runnable() {
					@Override
					public void run() {
						animator.cancel();
						rankArrow.setAlpha(1.0f);
					}
				}, 1000);
			}
		});
		set.start();
	}

	@Override
	public void onCountChanged(int count) {
		// Receives each animated value from AnimationWrapper and writes it to rankTip, so the rank
		// counts up or down on screen.
		rankTip.setText(""+count);
	}

	//更新成绩显示
	private void updateBestIcon() {
		// The icon blinks unless the number of bests and today's start both match what was saved
		// on the last resume, and both values are then saved again. Example: three bests saved
		// yesterday and three today blinks once on the first resume today, while a fourth best
		// later that day blinks again. With no bests the icon is hidden and its animation cleared.
		personalBests = RecordHelper.getPersonalBests();
		if (personalBests != null && !personalBests.isEmpty()) {
			bestIcon.setVisibility(View.VISIBLE);
			if (UserInfoCache.getInstance().getReachPersonalBestItemCount()  ==
					personalBests.size() &&
					UserInfoCache.getInstance().getReachPersonalBestTime() ==
							DateUtils2.getDayStartMillis()) {

			} else {
				ViewAnimations.blink(bestIcon, 1000);
			}
			UserInfoCache.getInstance().setReachPersonalBestTime(DateUtils2.getDayStartMillis());
			UserInfoCache.getInstance().setReachPersonalBestItemCount(personalBests.size());
		} else {
			bestIcon.clearAnimation();
			bestIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Maps a push type to a value or flag in UserInfoCache. A level upgrade stores the data id;
	 * rank reset and the two weekly goal reminders set booleans; all other types are ignored.
	 */
	private void handleNotificationType(int type, int data) {
		NotificationType notificationType = NotificationType.getType(type);
		switch (notificationType) {
			case REMIND_UPGRADE_LEVEL:
				UserInfoCache.getInstance().setLevelUpgradeMsg(data);
				break;
			case RANK_RESET:
				UserInfoCache.getInstance().setHasRankRestMsg(true);
				break;
			case REMIND_COMPLETE_WEEK_GOAL:
				UserInfoCache.getInstance().setHasLevelGoalCompleteMsg(true);
				break;
			case REMIND_NOT_COMPLETE_WEEK_GOAL:
				UserInfoCache.getInstance().setHasLevelGoalNotCompleteMsg(true);
				break;
				default:
					break;
		}
	}

	private void showGuide(){
		// Stays -1 if the package lookup fails, and that -1 is then stored.
		int versionCode = -1;
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Stores the installed version code before showing the guide, so a stored code of 170 or
		// more stops the guide on later launches. Example: stored 150 and installed 180 shows the
		// guide once and saves 180. A failed lookup stores -1, so the guide shows again next time.
		if(AppPreferences.getInstance().getAppVersionCode() < 170) {
			AppPreferences.getInstance().setAppVersionCode(versionCode);
			guideView.setVisibility(View.VISIBLE);
			getLayoutInflater();
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View guide1  = layoutInflater.inflate(R.layout.guide_one_layout,null);
			View guide2  = layoutInflater.inflate(R.layout.guide_two_layout,null);
			View guide3  = layoutInflater.inflate(R.layout.guide_three_layout,null);
			View guide4  = layoutInflater.inflate(R.layout.guide_four_layout,null);

			// Only the fourth page's button dismisses the guide, hiding the whole overlay.
			TextView move_it_btn = (TextView) guide4.findViewById(R.id.move_it_btn);
			List<View> viewList = new ArrayList<>();
			viewList.add(guide1);
			viewList.add(guide2);
			viewList.add(guide3);
			viewList.add(guide4);

			ViewListPagerAdapter viewAdapter = new ViewListPagerAdapter(viewList);
			guideViewPager.setAdapter(viewAdapter);
			guideIndicator.setViewPager(guideViewPager);
			move_it_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					guideView.setVisibility(View.GONE);
				}
			});

			guideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels) {
					Log.e("111111",position+"   "+positionOffset);
					// Hides the indicator on the last page (index 3) and while scrolling from page
					// 2 toward it. Example: position 2 at offset 0.4 hides it, and settling back
					// at offset 0 shows it again.
					if(position == 3 ||(position == 2 && positionOffset > 0F)){
						guideIndicator.setVisibility(View.GONE);
					}else {
						guideIndicator.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onPageSelected(int position) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
		}
	}
}
