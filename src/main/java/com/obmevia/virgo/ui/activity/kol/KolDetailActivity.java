/*
 * Shows one kol's detail screen: header and banner, the owner's monthly ratings, a member ranking
 * list, up to four of the owner's feed images, and a button to edit, join or quit. onCreate reads
 * the kol id, rank and score from saved state or the launching intent, then creates presenters
 * that take this activity as their view and report back through the FeedView, KolScoreView,
 * KolUserInfoView, KolTabView and LiveRoomView callbacks. onGetKolScore fills kolInfo and starts
 * the owner's feed query, and onGetKolUserInfo fills currentKolInfo. Both set joined and call
 * updateOperateButton, which does nothing until kolInfo is set, so the two can arrive in either
 * order. Clicks go through onClick to the live room, the join/quit/edit flow, the feed list and
 * the ranking page, and edits come back through onActivityResult.
 */
package com.obmevia.virgo.ui.activity.kol;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.model.db.kol.KolUserInfo;
import com.obmevia.virgo.model.db.kol.KolUserRanking;
import com.obmevia.virgo.model.db.kol.KolsOwnerMonthScore;
import com.obmevia.virgo.model.db.live.LiveRoom;
import com.obmevia.virgo.model.db.social.Feed;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.common.UserFeedListActivity;
import com.obmevia.virgo.ui.activity.live.LiveVideoActivity;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.List;

import app.ui.adapter.FeedQueryAction;
import app.ui.adapter.FeedQueryPresenter;
import app.ui.adapter.FeedView;
import com.bumptech.glide.Glide;
import common.JoinPresenter;
import common.JoinPresenterImpl;
import common.KolDetailPresenter;
import common.KolDetailPresenterImpl;
import app.ui.adapter.KolScoreView;
import app.ui.adapter.KolTabView;
import app.ui.adapter.KolUserInfoView;
import app.ui.adapter.KolUserRankAdapter;
import app.ui.adapter.LiveRoomPresenter;
import app.ui.adapter.LiveRoomPresenterImpl;
import app.ui.adapter.LiveRoomView;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.SimpleDividerDecoration;
import app.ui.adapter.UserFactionPresenter;

/**
 * 达人详情页
 */
public class KolDetailActivity extends BaseActivity implements View.OnClickListener, FeedView, KolTabView,
        KolScoreView, KolUserInfoView, LiveRoomView {

    /**
     * Log tag; onGetKolScore logs the loaded kolInfo under it at error level.
     */
    private static final String TAG = KolDetailActivity.class.getSimpleName();

    private ImageView bannerView;
    private TextView nameText;
    private TextView userNumText;
    private TextView rankText;
    private TextView bioText;
    private TextView scoreGrowthText;
    private TextView scoreText;
    private CircleImageView ownerPortrait;
    private TextView ownerNameText;
    private RatingBar liveTimeRating;
    private RatingBar enthusiasmRating;
    private RatingBar leadershipRating;
    private TextView operateButton;
    private ImageView feedImage1;
    private ImageView feedImage2;
    private ImageView feedImage3;
    private ImageView feedImage4;
    private ViewGroup rankTitleLayout;
    private ViewGroup feedMoreParent;
    private TextView feedMoreText;
    private TextView rankingMoreText;
    private RecyclerView recyclerView;
    private View emptyView;
    private ImageView iconView;
    private TextView tipText;
    private View addButton;
    private KolUserRankAdapter adapter;
    private ViewGroup liveButton;
    private TextView toolbarTitle;
    private TextView scoreUnitText;

    /**
     * The kol shown on this page, null until onGetKolScore runs; the live, operate and feed-list
     * handlers check it first, so clicking them before loading does nothing.
     */
    private KolInfo kolInfo;
    /**
     * Both hold -1 when the launching intent lacks them, and onCreate then hides the matching text
     * views.
     */
    private int kolRank;
    private int kolScore;
    private KolDetailPresenter kolDetailPresenter;
    private NetworkProgressDialog progressDialog;

    /**
     * 01 is an octal literal equal to 1, the value onActivityResult checks when EditKolActivity
     * returns.
     */
    private final int requestCode = 01;
    private FeedQueryAction ownerPresenter;
    private LiveRoomPresenter liveRoomPresenter;
    private JoinPresenter joinPresenter;
    private UserFactionPresenter userInfoPresenter;
    /**
     * The kol the current user already belongs to, from onGetKolUserInfo; null means none, and
     * confirmJoin uses it to choose between a first join, a change-kol prompt and a quit prompt.
     */
    private KolInfo currentKolInfo;
    private int kolId;
    /**
     * True when the current user owns or belongs to this page's kol; set by onGetKolScore,
     * onGetKolUserInfo, onSelectTab and onKolQuit, and passed on to the ranking page.
     */
    private boolean joined = false;
    private final String notAllowedMessage = "Operation not allowed";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kol_detail;
    }

    @Override
    protected void initStatusBar() {
        setStatusBarColor(getResources().getColor(R.color.default_bg_color));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(R.color.default_bg_color);
        // The toolbar's up arrow closes the page directly instead of going through
        // onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A restored state wins over the intent; Bundle.getInt returns 0 for a missing key, so a
        // restored rank or score is never -1 unless -1 was saved.
        if (null != savedInstanceState) {
            kolId = savedInstanceState.getInt("kol_id_key");
            kolRank = savedInstanceState.getInt("kol_rank_key");
            kolScore = savedInstanceState.getInt("kol_score_key");
        } else {
            // With no extras the id falls back to 0 and rank and score to -1; for example
            // kol_rank_key=3 shows "3", while a missing rank hides rankText.
            kolId = getIntent().getIntExtra("kol_id_key", 0);
            kolRank = getIntent().getIntExtra("kol_rank_key", -1);
            kolScore = getIntent().getIntExtra("kol_score_key", -1);
        }
        // Must run before the rank and score binding below, because it assigns rankText, scoreText
        // and scoreUnitText.
        initViews();
        if(kolRank < 0){
            rankText.setVisibility(View.GONE);
        }else{
            rankText.setVisibility(View.VISIBLE);
            rankText.setText(kolRank + "");
        }
        if(kolScore < 0){
            scoreUnitText.setVisibility(View.GONE);
            scoreText.setVisibility(View.GONE);
        }else {
            scoreUnitText.setVisibility(View.VISIBLE);
            scoreText.setVisibility(View.VISIBLE);
            scoreText.setText(kolScore + "");
        }

        kolDetailPresenter = new KolDetailPresenterImpl(this, this);
        // Only the detail query starts here; the feed query waits for the kol's owner id, which
        // onGetKolScore supplies.
        kolDetailPresenter.queryKolDetail(kolId);

        ownerPresenter = new FeedQueryPresenter(this, this);
        joinPresenter = new JoinPresenterImpl(this, this);
        userInfoPresenter = new UserFactionPresenter(this, this);
        liveRoomPresenter = new LiveRoomPresenterImpl(this, this);
        // Passes the current user's id from UserInfoCache so that user's own kol can be looked up
        // for currentKolInfo and joined.
        userInfoPresenter.loadFaction(UserInfoCache.getInstance().getUserId());

    }

    /**
     * Binds every view field and sets up the empty state and the ranking RecyclerView; all view
     * fields are null until this has run.
     */
    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.kol_detail);
        bannerView = (ImageView) findViewById(R.id.kol_banner);
        nameText = (TextView) findViewById(R.id.kol_name);
        userNumText = (TextView) findViewById(R.id.user_num);
        rankText = (TextView) findViewById(R.id.kol_rank);
        bioText = (TextView) findViewById(R.id.kol_bio);
        scoreGrowthText = (TextView) findViewById(R.id.kol_score_growth_text);
        scoreText = (TextView) findViewById(R.id.kol_score);
        liveButton = (ViewGroup) findViewById(R.id.live_btn_rl);
        ownerPortrait = (CircleImageView) findViewById(R.id.kol_owner_portrait);
        ownerNameText = (TextView) findViewById(R.id.kol_owner_name);
        liveTimeRating = (RatingBar) findViewById(R.id.live_time_rating);
        enthusiasmRating = (RatingBar) findViewById(R.id.kol_enthusiasm_rating);
        leadershipRating = (RatingBar) findViewById(R.id.kol_leadership_rating);
        operateButton = (TextView) findViewById(R.id.operate_btn);
        feedImage1 = (ImageView) findViewById(R.id.kol_feed_1);
        feedImage2 = (ImageView) findViewById(R.id.kol_feed_2);
        feedImage3 = (ImageView) findViewById(R.id.kol_feed_3);
        feedImage4 = (ImageView) findViewById(R.id.kol_feed_4);
        rankTitleLayout = (ViewGroup) findViewById(R.id.rank_title_rl);
        feedMoreParent = (ViewGroup) findViewById(R.id.feed_more_parent);
        feedMoreText = (TextView) findViewById(R.id.kol_feed_more);
        rankingMoreText = (TextView) findViewById(R.id.player_ranking_more);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        emptyView = findViewById(R.id.empty);
        iconView = (ImageView) findViewById(R.id.icon_view);
        tipText = (TextView) findViewById(R.id.tip);
        addButton = findViewById(R.id.add_btn);
        scoreUnitText = (TextView) findViewById(R.id.kol_score_unit);
        // The shared empty layout is reused with a rank icon and tip, and its add button is hidden
        // because there is nothing to add here.
        iconView.setImageResource(R.mipmap.rank_img);
        tipText.setText(R.string.excise_rank_now);
        addButton.setVisibility(View.GONE);


        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // Items are split by a divider 1 unit high using the fan_list_divider drawable.
        recyclerView.addItemDecoration(new SimpleDividerDecoration(this, 1, R.drawable.fan_list_divider));
        adapter = new KolUserRankAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setFlags(false, false);

        // The four clickable areas share this activity as listener, and onClick tells them apart
        // by view id.
        feedMoreParent.setOnClickListener(this);
        rankTitleLayout.setOnClickListener(this);
        operateButton.setOnClickListener(this);
        liveButton.setOnClickListener(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("kol_id_key", kolId);
        outState.putInt("kol_rank_key", kolRank);
        outState.putInt("kol_score_key", kolScore);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Edits are applied only for the edit request and only once kolInfo exists, because the
        // changes are written into that object.
        if (requestCode == 1 && resultCode == RESULT_OK && null != data && null != kolInfo) {
            // Each field is overwritten only if its extra is present, so the edit screen can
            // return just the changed fields.
            if (data.hasExtra("kol_name_key")) {
                kolInfo.setName(data.getStringExtra("kol_name_key"));
            }
            if (data.hasExtra("kol_bio_key")) {
                kolInfo.setBio(data.getStringExtra("kol_bio_key"));
            }
            if (data.hasExtra("kol_banner_key")) {
                kolInfo.setBanner(data.getStringExtra("kol_banner_key"));
            }
            // Rebinds only name, bio and banner; other fields keep their values until the next
            // detail load.
            bindKolHeader(kolInfo);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_kol_rank, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logs the item id and defers to the default handling; no menu item is handled here.
        Log.d("onOptionsItemSelected", item.getItemId() + "");
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProgressDialog() {
        // Reuses a dialog that is still held and only calls show when it is not already showing,
        // so repeated calls never stack dialogs.
        if (progressDialog == null) {
            progressDialog = NetworkProgressDialog.create(this);
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            // Dropping the reference makes the next showProgressDialog build a fresh dialog.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showError(final RequestCode request, ErrCode errCode, final Object... args) {
        // The snackbar is anchored to nameText, and its retry action repeats the failed request
        // using the arguments passed with the error.
        Snackbar.make(nameText, errCode.Msg(), Snackbar.LENGTH_SHORT)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // args[0] must be an Integer kol id for KOL_DETAIL and a Long for
                        // QUERY_LIVE_ROOM, or the cast throws ClassCastException; any other
                        // request shows only the message.
                        switch (request) {
                            case KOL_DETAIL:
                                kolDetailPresenter.queryKolDetail((Integer) args[0]);
                                break;
                            case QUERY_LIVE_ROOM:
                                liveRoomPresenter.loadLiveRoom((Long) args[0]);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    @Override
    public void onGetKolScore(KolInfo kolInfo, KolsOwnerMonthScore kolsOwnerMonthScore, double scoreGrowth, List<KolUserRanking> list) {
        this.kolInfo = kolInfo;
        ownerPresenter.queryFeed(this.kolInfo.getOwner(), 0L);

        Log.e(TAG, this.kolInfo.toString());

        // The live button appears only when the kol's live status is positive.
        liveButton.setVisibility(kolInfo.getLiveStatus() > 0 ? View.VISIBLE : View.GONE);

        bindKolHeader(kolInfo);
        userNumText.setText(kolInfo.getUserNumber() + "");
        // Growth is shown as a multiplier, for example 1.5 becomes "X1.5".
        scoreGrowthText.setText("X" + scoreGrowth);

        // An empty portrait URL falls back to the default profile drawable instead of leaving an
        // old image in place.
        if (!TextUtils.isEmpty(kolInfo.getPortraits())) {
            Glide.with(this).load(kolInfo.getPortraits()).into(ownerPortrait);
        } else {
            ownerPortrait.setImageResource(R.drawable.default_profile);
        }
        // Hands the owner's id to the portrait view along with the image.
        ownerPortrait.setUserId(kolInfo.getOwner());
        ownerNameText.setText(kolInfo.getNickName());
        liveTimeRating.setRating(kolsOwnerMonthScore.getContentLevel());
        enthusiasmRating.setRating(kolsOwnerMonthScore.getInitiativeLevel());
        leadershipRating.setRating(kolsOwnerMonthScore.getLeadershipLevel());

        // The ranking list is replaced, not appended, and the empty view shows only when the new
        // list has no items.
        adapter.clear();
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

        // The owner always counts as joined, which makes updateOperateButton show the edit button.
        if(this.kolInfo != null && this.kolInfo.getOwner() == UserInfoCache.getInstance().getUserId()){
            joined = true;
        }
        updateOperateButton();
    }

    /**
     * A null kol is ignored; an empty banner URL shows the default profile drawable.
     */
    private void bindKolHeader(KolInfo kolInfo) {
        if (null != kolInfo) {
            nameText.setText(kolInfo.getName());
            bioText.setText(kolInfo.getBio());
            if (!TextUtils.isEmpty(kolInfo.getBanner())) {
                Glide.with(this).load(kolInfo.getBanner()).into(bannerView);
            } else {
                bannerView.setImageResource(R.drawable.default_profile);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_btn_rl:
                openLiveRoom();
                break;
            case R.id.operate_btn:
                handleOperateClick();
                break;
            case R.id.feed_more_parent:
                openFeedList();
                break;
            case R.id.rank_title_rl:
                openRankingPage();
                break;
        }
    }

    private void openRankingPage() {
        // The ranking page opens even before the detail has loaded because it needs only kolId;
        // the default id 0 passes this check.
        if(kolId >= 0){
            Intent intent = new Intent(KolDetailActivity.this, KolUserRankingActivity.class);
            intent.putExtra("kol_id_key", kolId);
            intent.putExtra("kol_joined_key", joined);
            startActivity(intent);
        }
    }

    private void openFeedList() {
        if (null != kolInfo) {
            Intent intent = new Intent(this, UserFeedListActivity.class);
            intent.putExtra("user_id_key", kolInfo.getOwner());
            startActivity(intent);
        }
    }

    @Override
    public void onGetFeedList(List<Feed> list) {
        // Fills the four image slots in list order; with two feeds only slots 1 and 2 change and
        // slots 3 and 4 keep what they showed, and feeds past the fourth are ignored.
        if (null != list) {
            if (list.size() >= 1)
                loadFeedImage(list.get(0), feedImage1);
            if (list.size() >= 2)
                loadFeedImage(list.get(1), feedImage2);
            if (list.size() >= 3)
                loadFeedImage(list.get(2), feedImage3);
            if (list.size() >= 4)
                loadFeedImage(list.get(3), feedImage4);
        }
    }

    private void loadFeedImage(Feed feed, ImageView image) {
        // Images are stored as one comma-separated string and only the first entry is shown; for
        // "a.jpg,b.jpg" the slot loads a.jpg.
        String[] images = feed.getImages().split(",");
        if (images.length > 0) {
            Glide.with(this).load(images[0]).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_video_preview).into(image);
        }
    }

    private void handleOperateClick() {
        // The owner is sent to the edit screen with the current name, bio and banner, and its
        // result returns to onActivityResult; anyone else goes through the join confirmation.
        if (kolInfo != null) {
            if (kolInfo.getOwner() == UserInfoCache.getInstance().getUserId()) {
                //编辑自己的kol信息
                Intent intent = new Intent(this, EditKolActivity.class);
                intent.putExtra("kol_id_key", kolId);
                intent.putExtra("kol_name_key", kolInfo.getName());
                intent.putExtra("kol_bio_key", kolInfo.getBio());
                intent.putExtra("kol_banner_key", kolInfo.getBanner());
                startActivityForResult(intent, requestCode);
            } else {
                //选择kol
                confirmJoin(kolInfo);
            }
        }
    }

    /**
     * Three cases: no current kol asks for a first join; the current kol being this one asks to
     * quit; a different kol asks to switch, naming the kol being left.
     */
    private void confirmJoin(final KolInfo kolInfo) {
        String message = getString(R.string.are_your_sure_join_kol);
        if (null == currentKolInfo) {//第一次加入kol组织
            showJoinDialog(kolInfo, message);
        } else {
            if (currentKolInfo.getKolId() == kolInfo.getKolId()) {
                showQuitDialog(kolInfo);
            } else {
                // The change prompt's format string gets the name of the kol the user already
                // belongs to.
                message = String.format(getString(R.string.are_your_sure_change_kol), currentKolInfo.getName());
                showJoinDialog(kolInfo, message);
            }
        }
    }

    private void showJoinDialog(final KolInfo kolInfo, String message) {
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .title(kolInfo.getName())
                .content(message)
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.body_text_color)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.default_main_color)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The join request goes through the join presenter, which has this
                        // activity as its view for the callbacks that follow.
                        if (null != joinPresenter) {
                            joinPresenter.joinKol(kolInfo);
                        }
                    }
                }).show();
    }

    private void showQuitDialog(final KolInfo kolInfo) {
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .title(kolInfo.getName())
                .content(R.string.are_your_sure_quit_kol)
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.body_text_color)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.default_main_color)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (null != joinPresenter) {
                            // Quitting sends only the kol id, and success arrives through
                            // onKolQuit.
                            joinPresenter.quitKol(kolInfo.getKolId());
                        }
                    }
                }).show();
    }

    @Override
    public void onSelectTab(int kolId) {
        UserInfoCache.getInstance().setKolId(kolInfo.getKolId());
        UserInfoCache.getInstance().setKolOwnId(kolInfo.getOwner());
        UserInfoCache.getInstance().setKolName(kolInfo.getNickName());
        UserInfoCache.getInstance().setKolPortrait(kolInfo.getPortraits());
        if (kolId == this.kolId) {
            // On a match the button is hidden with the quit text already set, and joined becomes
            // true so the ranking page is told the user is a member.
            operateButton.setVisibility(View.GONE);
            operateButton.setText(R.string.quit);
            joined = true;
        } else {
            operateButton.setText(R.string.join);
            joined = false;
        }
    }

    @Override
    public void onKolQuit() {
        currentKolInfo = null;
        operateButton.setText(R.string.join);
        joined = false;
    }

    @Override
    public void onJoinRefused() {
        Toast.makeText(getApplicationContext(), R.string.kol_not_allow_join_other, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onGetKolUserInfo(KolInfo currentKolInfo, KolUserInfo kolUserInfo) {
        this.currentKolInfo = currentKolInfo;
        this.joined = this.currentKolInfo != null && this.currentKolInfo.getKolId() == this.kolId;
        updateOperateButton();
    }

    /**
     * Visibility: owner and joined shows the button; a joined non-owner hides it but keeps its
     * space; anyone not joined sees it. Text: the owner gets edit, others quit or join. For
     * example, a joined non-owner gets an invisible button labelled quit.
     */
    private void updateOperateButton(){
        if(kolInfo != null){

            if(kolInfo.getOwner() == UserInfoCache.getInstance().getUserId() && joined){
                operateButton.setVisibility(View.VISIBLE);
            }else {
                if(joined){
                    operateButton.setVisibility(View.INVISIBLE);
                }else {
                    operateButton.setVisibility(View.VISIBLE);
                }
            }
            int resId;
            if(kolInfo.getOwner() == UserInfoCache.getInstance().getUserId()){
                resId = R.string.edit;
            }else {
                resId = joined ? R.string.quit : R.string.join;
            }
            operateButton.setText(resId);
        }
    }

    @Override
    public void onGetLiveRoom(LiveRoom liveRoom) {
        if (null != liveRoom) {
            LiveVideoActivity.start(this, liveRoom);
        }
    }

    /**
     * Looks up the owner's live room with a new presenter; the result arrives in onGetLiveRoom,
     * which opens the video page.
     */
    private void openLiveRoom() {
        if (null != kolInfo) {
            liveRoomPresenter = new LiveRoomPresenterImpl(this, this);
            liveRoomPresenter.loadLiveRoom(kolInfo.getOwner());
        }
    }


}
