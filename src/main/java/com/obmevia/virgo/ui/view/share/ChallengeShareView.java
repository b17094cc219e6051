/*
 * A share card for a head-to-head challenge record. setPKRecord looks up the record's course
 * through CourseDao, and does nothing more if no course is found. Otherwise it shows the course,
 * both players' portraits, names and scores, and a result line. The winning side is marked by
 * result code 1 or 2, and the message is chosen from the note code and from whether the current
 * cached user is the "from" player.
 */
package com.obmevia.virgo.ui.view.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.pk.PKRecord;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.utils.LangHelper;

import java.util.Random;

import com.bumptech.glide.Glide;

public class ChallengeShareView extends RelativeLayout {

    private Context mContext;

    private CircleImageView mUser1Portrait;
    private CircleImageView mUser2Portrait;
    private TextView mUser1Name;
    private TextView mUser2Name;
    private TextView mUser1Score;
    private TextView mUser2Score;

    private View mUser1PortraitWrapView;
    private View mUser2PortraitWrapView;

    /**
     * The course preview, name and duration are filled in only by setPKRecord, after the course
     * lookup succeeds.
     */
    private ImageView mCoursePreView;
    private TextView mCourseNameView;
    private TextView mChanllengDuration;

    private TextView mWinner;

    private ImageView mWinnerUser1Image;
    private ImageView mWinnerUser2Image;

    private PKRecord mPKRecord;

    public ChallengeShareView(Context context) {
        this(context, null);
    }

    public ChallengeShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.challenge_share_view, this, true);

        mCoursePreView = (ImageView) findViewById(R.id.course_preview);
        mCourseNameView = (TextView) findViewById(R.id.course_name);
        mChanllengDuration = (TextView) findViewById(R.id.challenge_time);

        mUser1Portrait = (CircleImageView) findViewById(R.id.user1_portrait);
        mUser2Portrait = (CircleImageView) findViewById(R.id.user2_portrait);
        mUser1Name = (TextView) findViewById(R.id.user1_name);
        mUser2Name = (TextView) findViewById(R.id.user2_name);
        mUser1Score = (TextView) findViewById(R.id.user1_score);
        mUser2Score = (TextView) findViewById(R.id.user2_score);
        mWinner = (TextView) findViewById(R.id.winner);

        mUser1PortraitWrapView = findViewById(R.id.rl1);
        mUser2PortraitWrapView = findViewById(R.id.rl2);

        mWinnerUser1Image = (ImageView) findViewById(R.id.user1_win);
        mWinnerUser2Image = (ImageView) findViewById(R.id.user2_win);
    }

    /**
     * A CourseDao is created on every call. If getCourse returns null for the course id, none of
     * the views change, not even the names or scores.
     */
    public void setPKRecord(PKRecord record) {
        mPKRecord = record;
        CourseDao courseDao = new CourseDao(mContext);
        Course course = courseDao.getCourse(record.getCourse_id());
        if (null != course) {
            Glide.with(mContext).load(course.getPreview_url()).into(mCoursePreView);
            mCourseNameView.setText(course.getName().toUpperCase());
            // The duration line is set only for challenge types 1 and 2. proj_param is divided by
            // 60 with integer division, so 150 becomes 2.
            if (mPKRecord.getPk_type() == 1 || mPKRecord.getPk_type() == 2) {
                mChanllengDuration.setText(String.format(this.getResources().getString(R.string.share_challenge_duration), mPKRecord.getProj_param() / 60));
            }
            // A null picture URL skips the load, and the portrait keeps its layout default.
            if(null != mPKRecord.getFrom_pic()) {
                Glide.with(mContext).load(mPKRecord.getFrom_pic()).into(mUser1Portrait);
            }
            if (null != mPKRecord.getTo_pic()) {
                Glide.with(mContext).load(mPKRecord.getTo_pic()).into(mUser2Portrait);
            }
            mUser1Name.setText(mPKRecord.getFrom_nickname());
            mUser2Name.setText(mPKRecord.getTo_nickname());
            mUser1Score.setText(mPKRecord.getFrom_score() + "");
            mUser2Score.setText(mPKRecord.getTo_score() + "");

            // Result 1 marks the user1 ("from") side as winner and result 2 marks the user2 ("to")
            // side. Any other value is shown as a draw.
            int result = mPKRecord.getFinal_res();
            int fixDesc = mPKRecord.getRes_note();
            int winColor = this.getResources().getColor(R.color.yellow);
            boolean isEn = LangHelper.getDefaultLangType().equals(LangHelper.LANG_TYPE.EN);
            // fromUser is true when the cached user id equals the record's from_uid. It decides
            // whether the message is worded as a win or a loss for the viewer.
            boolean fromUser = (mPKRecord.getFrom_uid() == UserInfoCache.getInstance().getUserId() ? true : false);
            if (result == 1) {
                mWinnerUser1Image.setVisibility(VISIBLE);
                mUser1Portrait.setBorderColor(winColor);
                // Under result 1 only the note codes 1, 2 and 4 set the message. Any other code
                // leaves mWinner unchanged.
                switch (fixDesc) {
                    case 1: {
                        // The generator is seeded with the current time and nextInt(3) returns 0,
                        // 1 or 2, so the default branch handles 2. This picks one of three
                        // equivalent messages at random.
                        Random random = new Random();
                        random.setSeed(System.currentTimeMillis());
                        int ran = random.nextInt(3);
                        if (fromUser) {
                            switch (ran) {
                                case 0:
                                    // In English the nickname argument is an empty string, so the
                                    // English strings do not show the opponent's name.
                                    mWinner.setText(String.format(mContext.getString(R.string.pk_win_tip), isEn ? "" : mPKRecord.getTo_nickname()));
                                    break;
                                case 1:
                                    mWinner.setText(String.format(mContext.getString(R.string.pk_win_tip_2), isEn ? "" : mPKRecord.getTo_nickname()));
                                    break;
                                default:
                                    mWinner.setText(String.format(mContext.getString(R.string.pk_win_tip_3), isEn ? "" : mPKRecord.getTo_nickname()));
                                    break;
                            }
                        } else {
                            switch (ran) {
                                case 0:
                                    mWinner.setText(R.string.pk_lose_tip);
                                    break;
                                case 1:
                                    mWinner.setText(R.string.pk_lose_tip_2);
                                    break;
                                default:
                                    mWinner.setText(R.string.pk_lose_tip_3);
                                    break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        // Note codes 2 and 4 both force user2's shown score to "0" before the
                        // message is chosen.
                        mUser2Score.setText("0");
                        if(fromUser) {
                            mWinner.setText(R.string.mate_surrender_tip);
                        } else {
                            mWinner.setText(R.string.me_surrender_tip);
                        }
                        break;
                    }
                    case 4: {
                        mUser2Score.setText("0");
                        if(fromUser) {
                            mWinner.setText(String.format(mContext.getString(R.string.mate_pk_timeout_tip), isEn ? "" : mPKRecord.getTo_nickname()));
                        } else {
                            mWinner.setText(R.string.me_pk_timeout_tip);
                        }
                        break;
                    }
                }
            } else if (result == 2) {
                mWinnerUser2Image.setVisibility(VISIBLE);
                mUser2Portrait.setBorderColor(winColor);
                // Under result 2 only the note codes 1, 3 and 5 set the message. The win and lose
                // wording is the reverse of the result 1 branch.
                switch (fixDesc) {
                    case 1: {
                        Random random = new Random();
                        random.setSeed(System.currentTimeMillis());
                        int ran = random.nextInt(3);
                        if (fromUser) {
                            switch (ran) {
                                case 0:
                                    mWinner.setText(R.string.pk_lose_tip);
                                    break;
                                case 1:
                                    mWinner.setText(R.string.pk_lose_tip_2);
                                    break;
                                default:
                                    mWinner.setText(R.string.pk_lose_tip_3);
                                    break;
                            }
                        } else {
                            switch (ran) {
                                case 0:
                                    mWinner.setText(String.format(mContext.getString(R.string.pk_win_tip), isEn ? "" : mPKRecord.getFrom_nickname()));
                                    break;
                                case 1:
                                    mWinner.setText(String.format(mContext.getString(R.string.pk_win_tip_2), isEn ? "" : mPKRecord.getFrom_nickname()));
                                    break;
                                default:
                                    mWinner.setText(String.format(mContext.getString(R.string.pk_win_tip_3), isEn ? "" : mPKRecord.getFrom_nickname()));
                                    break;
                            }
                        }
                        break;
                    }
                    case 3: {
                        // As in the result 1 branch, user2's shown score is set to "0" here.
                        mUser2Score.setText("0");
                        if(fromUser) {
                            mWinner.setText(R.string.me_surrender_tip);
                        } else {
                            mWinner.setText(R.string.mate_surrender_tip);
                        }
                        break;
                    }
                    case 5: {
                        mUser2Score.setText("0");
                        if(fromUser) {
                            mWinner.setText(R.string.me_pk_timeout_tip);
                        } else {
                            mWinner.setText(String.format(mContext.getString(R.string.mate_pk_timeout_tip), isEn ? "" : mPKRecord.getFrom_nickname()));
                        }
                        break;
                    }
                }
            } else {
                // For a draw the opponent's name is the "to" nickname when the viewer is the
                // "from" player, and the "from" nickname otherwise. In English it is an empty
                // string.
                mWinner.setText(String.format(mContext.getString(R.string.pk_draw), (isEn ? "" : (fromUser ? mPKRecord.getTo_nickname() : mPKRecord.getFrom_nickname()))));
            }
        }

    }
}
