/*
 * Shows feeds one per page in a horizontal RecyclerViewPager, with a toolbar and bottom bar for
 * the current feed's text, time, like and comment counts. The list and start index come from saved
 * state, from a wrapped "feed_list" extra, or from a single "feed_item" that then triggers loading
 * ten more of that poster's feeds. Moving forward to the third-to-last page appends another page
 * of the same kind. A like tap updates the counts at once, sends a FeedPraiseRequest and restores
 * the old values on failure. EventBus update and delete events, including this activity's own like
 * update, edit the shared feeds list and rebind the visible page.
 */
package com.obmevia.virgo.ui.activity.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.social.Feed;
import com.obmevia.virgo.model.event.FeedDeleteEvent;
import com.obmevia.virgo.model.event.FeedUpdateEvent;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.social.FeedListRequest;
import com.obmevia.virgo.net.social.FeedListResponse;
import com.obmevia.virgo.net.social.FeedPraiseRequest;
import com.obmevia.virgo.net.social.FeedPraiseResponse;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ui.adapter.BannerPagerAdapter;
import app.ui.adapter.DateUtils2;
import app.ui.adapter.JsonUtils;
import com.android.volley.Response;

public class FeedListViewPagerActivity extends BaseActivity {
  /**
   * Shared by the pager adapter, the page listener and the event handlers. Every one of them
   * indexes into this list, so items are added and removed in place.
   */
  private List<Feed> feeds;
  private BannerPagerAdapter pagerAdapter;

  private RecyclerViewPager viewPager;
  private View bottomBar;
  private View praiseButton;
  private View commentButton;
  private View detailsButton;
  private TextView praiseNumView;
  private TextView commentNumView;
  private TextView contentView;
  private ImageView likeIcon;
  /**
   * The page currently shown. bindCurrentFeed reads feeds at this index, so it must stay within
   * 0..size-1. removeFeed adjusts it before shrinking the list.
   */
  private int currentIndex = 0;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_feed_list_view_pager;
  }

  /**
   * The toolbar's visibility decides the direction for both bars, so they always move as a pair.
   * When shown, they slide out by their own height over 200 ms, the toolbar up and the bottom bar
   * down, and are set GONE at the end. Otherwise each becomes VISIBLE at the start and slides back
   * in. setFillAfter keeps the final offset once each animation ends.
   */
  private void toggleBars() {
    if (toolbar.getVisibility() == View.VISIBLE) {
      // The Y delta goes from 0 to -1 of the toolbar's own height, which moves it fully above its
      // resting place.
      TranslateAnimation anim1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
          Animation.RELATIVE_TO_SELF,
          0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.f);
      anim1.setDuration(200);
      anim1.setFillAfter(true);
      anim1.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          toolbar.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      toolbar.startAnimation(anim1);


      TranslateAnimation anim2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
          Animation.RELATIVE_TO_SELF,
          0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.f);
      anim2.setDuration(200);
      anim2.setFillAfter(true);
      anim2.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          bottomBar.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      bottomBar.startAnimation(anim2);
    } else {
      // The reverse of the hide: the toolbar starts one height above and ends at 0.
      TranslateAnimation anim1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
          Animation.RELATIVE_TO_SELF,
          0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.f);
      anim1.setDuration(200);
      anim1.setFillAfter(true);
      anim1.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          // set visible before the animation starts
          toolbar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      toolbar.startAnimation(anim1);


      TranslateAnimation anim2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
          Animation.RELATIVE_TO_SELF,
          0.0f, Animation.RELATIVE_TO_SELF, 1.f, Animation.RELATIVE_TO_SELF, 0.f);
      anim2.setDuration(200);
      anim2.setFillAfter(true);
      anim2.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          // set visible before the animation starts
          bottomBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      bottomBar.startAnimation(anim2);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    EventBus.getDefault().register(this);
    setStatusBarColor(getResources().getColor(R.color.black));

    if (savedInstanceState != null) {
      // The list comes back from the parcelable written in onSaveInstanceState, together with the
      // page index.
      feeds = (List<Feed>) JsonUtils.unwrap(savedInstanceState.getParcelable("feed_list"));

      currentIndex = savedInstanceState.getInt("index", 0);
    } else {
      if (getIntent().hasExtra("feed_list")) {
        feeds = (List<Feed>) JsonUtils.unwrap(getIntent().getParcelableExtra("feed_list"));
      }

      // Checked after "feed_list", so a "feed_item" extra replaces any list. The list then has one
      // element, and only index 0 is in range.
      if (getIntent().hasExtra("feed_item")) {
        Feed feed = (Feed) JsonUtils.unwrap(getIntent().getParcelableExtra("feed_item"));
        feeds = new ArrayList<>();
        feeds.add(feed);
      }

      currentIndex = getIntent().getIntExtra("index", 0);
    }

    pagerAdapter = new BannerPagerAdapter(this, feeds, new BannerPagerAdapter.BannerClickListener() {
      @Override
      public void onBannerClick() {
        toggleBars();
      }
    });

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FeedListViewPagerActivity.this.finish();
      }
    });

    // initViews goes through setupPager to bindCurrentFeed, so feeds, currentIndex and
    // pagerAdapter must already be set.
    initViews();

    // Only on first creation from a single item. After recreation, the restored list already holds
    // whatever was loaded.
    if (savedInstanceState == null && getIntent().hasExtra("feed_item")) {
      loadMoreFeeds(feeds.get(0));
    }
  }


  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }


  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The cast requires the list to be an ArrayList. The single-item path builds one.
    outState.putParcelable("feed_list", JsonUtils.wrap((ArrayList<Feed>) feeds));
    outState.putInt("index", currentIndex);
  }

  private void initViews() {
    viewPager = (RecyclerViewPager) findViewById(R.id.viewpager);
    bottomBar = findViewById(R.id.bottom);
    praiseButton = findViewById(R.id.praise);
    commentButton = findViewById(R.id.comment);
    detailsButton = findViewById(R.id.details);
    praiseNumView = (TextView) findViewById(R.id.praise_num);
    commentNumView = (TextView) findViewById(R.id.comment_num);
    likeIcon = (ImageView) findViewById(R.id.img_like);
    contentView = (TextView) findViewById(R.id.detail);
    setupPager();
  }


  /**
   * Fills the bars from feeds at currentIndex and re-creates the click listeners around that feed
   * object. Because every page change, update event and removal calls it again, the buttons always
   * act on the feed shown.
   */
  private void bindCurrentFeed() {
    final Feed feed = feeds.get(currentIndex);
    // setup content
    String content = feed.getContent();
    if (content == null || content.isEmpty()) {
      contentView.setVisibility(View.GONE);
    } else {
      contentView.setVisibility(View.VISIBLE);
      contentView.setText(content);
    }

    // Concatenating with "" passes a String. A bare int would make setText treat the number as a
    // resource id.
    praiseNumView.setText("" + feed.getLikeNum());
    commentNumView.setText("" + feed.getCommentNum());

    // setup time
    toolbar.setTitle(DateUtils2.formatMillis(feed.getPubTime() * 1000L, "MMM d HH:mm"));

    // set feed click
    detailsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openFeedDetail(feed);
      }
    });

    // set comment click
    commentButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openFeedDetail(feed);
      }
    });

    // set like
    final int islike = feed.getIslike();
    updateLikeIcon(islike);


    praiseButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The state is read at click time, not at bind time, because an earlier successful tap may
        // have changed the feed since it was bound.
        final int islike = feed.getIslike();
        // Toggles between the two states: 1 gives 0, and 0 gives 1.
        final int newLike = (islike + 1) % 2;
        final int likeNum = feed.getLikeNum();
        FeedPraiseRequest request = new FeedPraiseRequest(feed.getFeedId(), newLike,
            new Response.Listener<FeedPraiseResponse>() {
              @Override
              public void onResponse(FeedPraiseResponse response) {
                // On a server error, the icon and count go back to the values captured before the
                // tap. The feed object itself was never changed.
                if (response.getErrCode() != ErrCode.OK.Code()) {
                  updateLikeIcon(islike);
                  praiseNumView.setText("" + likeNum);
                } else {
                  // The feed is only changed on success. This activity is registered on the bus,
                  // so the posted event also comes back through onFeedUpdate and rebinds the page.
                  feed.setIslike(newLike);
                  if (islike == 1) {
                    feed.setLikeNum(likeNum - 1);
                  } else {
                    feed.setLikeNum(likeNum + 1);
                  }
                  EventBus.getDefault().post(new FeedUpdateEvent(feed.getFeedId(), feed.getIslike(), feed.getLikeNum(), feed.getCommentNum()));
                }
              }
            }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            updateLikeIcon(islike);
            praiseNumView.setText("" + likeNum);
          }
        });
        VolleyRequestManager.addRequest(request);

        // The count is updated before any response arrives. For example, a liked feed with 5 likes
        // shows 4 at once, and the error paths restore 5.
        if (islike == 1) {
          praiseNumView.setText("" + (likeNum - 1));
        } else {
          praiseNumView.setText("" + (likeNum + 1));
        }
        updateLikeIcon(newLike);
      }
    });
  }

  /**
   * The tag stores the opposite of the given state: 0 when liked and 1 when not.
   */
  private void updateLikeIcon(int islike) {
    if (islike == 1) {
      likeIcon.setImageResource(R.mipmap.ic_favorite_white_18dp);
      likeIcon.setTag(0);
    } else {
      likeIcon.setImageResource(R.mipmap.ic_favorite_border_white_18dp);
      likeIcon.setTag(1);
    }
  }

  private void setupPager() {
    LinearLayoutManager horizontalLayoutManager =
        new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    viewPager.setLayoutManager(horizontalLayoutManager);
    viewPager.setPadding(0, 0, 0, 0);
    viewPager.setHasFixedSize(true);
    viewPager.setLongClickable(true);
    viewPager.setAdapter(pagerAdapter);
    // The pager jumps to the initial or restored page before the first bind. The page-change
    // listener only fires on later moves, so bindCurrentFeed is called directly once.
    viewPager.scrollToPosition(currentIndex);
    bindCurrentFeed();
    viewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
      @Override
      public void OnPageChanged(int previousPosition, int currentPosition) {
        currentIndex = currentPosition;
        bindCurrentFeed();

        // Only forward moves count. With 10 feeds, reaching page 9 shows the no-more toast, and
        // reaching page 7 loads more after feed 9. With fewer than 3 feeds, size - 3 is negative
        // and never matches.
        if (currentPosition == feeds.size() - 1 && previousPosition < currentPosition) {
          Toast.makeText(FeedListViewPagerActivity.this, R.string.no_more, Toast.LENGTH_SHORT)
              .show();
        } else if (currentPosition == feeds.size() - 3 && previousPosition < currentPosition) {
          loadMoreFeeds(feeds.get(feeds.size() - 1));
        }
      }
    });
  }

  /**
   * Requests type 3 with the given feed's poster uid as the relative id and its feed id in the
   * third argument, and appends a non-empty result. Errors and non-OK codes leave the list as it
   * is. A null feed sends nothing.
   */
  private void loadMoreFeeds(Feed feed) {
    if (feed != null) {
      VolleyRequestManager.addRequest(
          new FeedListRequest(3, feed.getPosterUid(), feed.getFeedId(), 0,
              10, new Response.Listener<FeedListResponse>() {
                @Override
                public void onResponse(FeedListResponse response) {
                  if (response.getErrCode() == ErrCode.OK.Code()) {
                    List<Feed> fs = response.getFeedList();
                    if (fs != null && fs.size() != 0) {
                      feeds.addAll(response.getFeedList());
                      pagerAdapter.notifyDataSetChanged();
                    }
                  }
                }
              }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
          }));
    }
  }

  /**
   * Removal goes through the Iterator, so deleting during the walk does not throw
   * ConcurrentModificationException. When the index sits on the last page, it steps back one
   * before each removal. For example, with size 5 and index 4, removal gives index 3 and size 4.
   * If the index is 0 on a one-item list, the activity finishes instead.
   */
  private void removeFeed(long feedId) {
    Iterator<Feed> feedIterator = feeds.iterator();
    while (feedIterator.hasNext()) {
      Feed feed = feedIterator.next();
      if (feed.getFeedId() == feedId) {
        if ((currentIndex == feeds.size() - 1)) {
          if (currentIndex != 0) {
            currentIndex--;
          } else {
            finish();
          }
        }
        feedIterator.remove();
      }
    }
    // nothing left to show, the activity is finishing
    if (feeds.isEmpty()) {
      return;
    }
    // The current feed is bound first, because bindCurrentFeed only reads the list. The adapter is
    // then told the data changed, and the pager is moved to the adjusted index.
    bindCurrentFeed();
    pagerAdapter.notifyDataSetChanged();
    viewPager.scrollToPosition(currentIndex);
  }

  public void onFeedUpdate(FeedUpdateEvent event) {
    // Applies the event to every feed with the event's id.
    for (Feed feed : feeds) {
      if (feed.getFeedId() == event.feedId) {
        feed.setIslike(event.isLiked);
        feed.setLikeNum(event.praiseNum);
        feed.setCommentNum(event.commentNum);
      }
    }
    // Rebinds whatever page is shown, even if no matching feed was on it.
    bindCurrentFeed();
  }

  /**
   * EventBus calls this on the main thread for every posted event type. The exact class is
   * compared, so subclasses of the two event types are ignored.
   */
  public void onEventMainThread(Object event) {
    if (event.getClass() == FeedDeleteEvent.class) {
      long id = ((FeedDeleteEvent) event).feedId;
      removeFeed(id);
    } else if (event.getClass() == FeedUpdateEvent.class) {
      onFeedUpdate((FeedUpdateEvent) event);
    }
  }

  /**
   * The feed is wrapped into a parcelable under "feed", the same way the pager list is saved.
   */
  private void openFeedDetail(Feed feed) {
    Intent it = new Intent(this, FeedDetailActivity.class);
    Bundle bundle = new Bundle();
    bundle.putParcelable("feed", JsonUtils.wrap(feed));
    it.putExtras(bundle);
    startActivity(it);
  }
}
