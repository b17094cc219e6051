/*
 * Shows whether the grips fitted for a course match what the course needs, runs a countdown, and
 * plays spoken guide prompts, reporting each outcome through ChangeListener. Device state arrives
 * from two paths: the cached ActionData read in setData, and EventBus events delivered to
 * onEventMainThread while the view is attached. Both paths end in updateStatus or the push-up
 * logic, which picks a device image and then either finishes the guide or plays the course intro.
 * The countdown is a Handler loop driven by start, pause, play and stop, which share mAnimating,
 * mStartTime and the two one-shot prompt flags. Events and status updates are ignored until
 * setData has set mCourse.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmevia.virgo.R;
import com.obmevia.virgo.common.util.TrainingHelper;
import com.obmevia.virgo.model.CourseEnum;
import com.obmevia.virgo.model.PushupPositionEnum;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import de.greenrobot.event.EventBus;

import org.apache.log4j.Logger;

import app.ui.adapter.ActionData;
import app.ui.adapter.ActionDataManager;
import app.ui.adapter.AppPreferences;
import app.ui.adapter.BasePromptPlayer;
import app.ui.adapter.BleHelper;
import app.ui.adapter.CompletionListener;
import app.ui.adapter.ExerciseEvents;
import app.ui.adapter.VoicePlayerFactory;

public class TrainingChangeDeviceView extends RelativeLayout {
	private static final String TAG = TrainingChangeDeviceView.class.getSimpleName();

	private Context mContext;
	private Logger mLog = Logger.getLogger(TAG);
	private Course mCourse;
	/**
	 * When false, incoming events and updateStatus calls are ignored and no grip status requests
	 * are sent.
	 */
	private boolean mUpdateStatus = true;
	/**
	 * When true, push-up courses are judged only by the installed device type, not by hand
	 * position.
	 */
	private boolean mOnlyCheckInstallStatus = false;

	private ChangeListener mListener;
	private BasePromptPlayer mGuidePlayer;

	private long mPauseTime = 0;

	/**
	 * Wall-clock time in milliseconds at which pause() ran; 0 means not paused, and
	 * onAttachedToWindow checks this before resuming.
	 */
	private long mPausePoint = 0;
	private boolean mAnimating = false;
	/**
	 * Set on detach when the countdown was running, so the next attach resumes it.
	 */
	private boolean mResumeOnAttach = false;
	/**
	 * Countdown length in seconds; leftTime holds the seconds remaining as of the last tick.
	 */
	private int mTime = 90;
	private int leftTime = 0;

	/**
	 * Milliseconds between ticks, which gives about 20 redraws per second.
	 */
	private int mAnimationDelay = 50;
	/**
	 * Percentage of time remaining, clamped so it runs from 100 down to 0.
	 */
	private float mProgress = 100;

	/**
	 * One-shot flags so that the halfway prompt and the 20-seconds-left prompt each play once per
	 * run; start and play re-arm them.
	 */
	private boolean mPlayHalf = true;
	private boolean mPlayLeft20 = true;

	private long mStartTime = 0;

	/**
	 * Each tick checks leftTime from the previous tick before recomputing it. Example with mTime
	 * 90: 45.2 s after start, leftTime becomes 90 - 45 = 45 and mProgress becomes (90000 - 45200)
	 * * 100 / 90000, about 49.8. The next tick sees 45 == mTime / 2 and plays the halfway prompt.
	 */
	private Handler mAnimationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mAnimating) {
				final long now = System.currentTimeMillis();
				// When both reach zero, the loop stops through pause(), and onTimeUp fires only
				// after the time-up prompt finishes.
				if (mProgress <= 0 && leftTime <= 0) {
					pause();
					if (mListener != null) {
						playGuide(false, true);
					}
				} else {
					if (leftTime == mTime / 2) {
						if (mListener != null && mPlayHalf) {
							playGuide(true, false);

							mPlayHalf = false;

							if (mUpdateStatus) {
								BleHelper.requestGripsStatus();
							}
						}
					} else if (leftTime == 20) {
						// The 20-second prompt needs more than 20 s between halfway and 20 s left.
						// With mTime 90 the gap is 45 - 20 = 25, so it plays; with mTime 60 the
						// gap is 30 - 20 = 10, so it is skipped.
						if (mTime / 2 - leftTime > 20) {
							if (mListener != null && mPlayLeft20) {
								playGuide(false, false);

								mPlayLeft20 = false;
								if (mUpdateStatus) {
									BleHelper.requestGripsStatus();
								}
							}
						}
					}
					invalidate();
					leftTime = mTime - (int) ((now - mStartTime) / 1000);
					mProgress = ((mTime * 1000 - now + mStartTime) * 1.0f * 100) / (mTime * 1000);
					mPauseTime = 0;
					if (mProgress < 0) {
						mProgress = 0;
					}
					// Reschedules itself; the loop ends only when mAnimating is cleared or time
					// runs out.
					mAnimationHandler.sendEmptyMessageDelayed(0, mAnimationDelay);
				}
			}
		}
	};
	private ImageView mDeviceState;
	/**
	 * Last grip event whose derived DeviceStatus differed from the one before, used to drop
	 * repeated events.
	 */
	private ExerciseEvents.GripsStatusEvent mLastGripsStauts;
	private ActionData mActionData;
	/**
	 * Number of consecutive unknown push-up positions seen since the last known position.
	 */
	private int mUnKnownPushUpCount;

	public TrainingChangeDeviceView(Context context) {
		super(context);
		initView(context, null, 0);
	}

	public TrainingChangeDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	public TrainingChangeDeviceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	private void initView(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.training_change_device_layout, this, true);
		mDeviceState = (ImageView) findViewById(R.id.device_state);

		mGuidePlayer = VoicePlayerFactory.create(mContext);
	}

	public void setData(Course course) {
		// Course type 0 means only the install status is checked.
		setData(course, course.getCourse_type() == 0);
	}

	public void setData(Course course, boolean onlyCheckInstallStatus) {
		if (course != null) {
			mOnlyCheckInstallStatus = onlyCheckInstallStatus;
			mCourse = course;
			TrainingHelper.getDeviceType(course);
			ActionData actionData = ActionDataManager.getInstance().getCurrentActionData();
			if (actionData != null) {
				Log.e(TAG, "setData:   "+actionData.toString());
				// Uses cached action data so the image is set at once, without waiting for a grip
				// event.
				updateStatus(actionData.status, actionData.leftType, actionData.rightType);
			} else {

				// 4 selects the "not installed" device image
				int deviceImgId = TrainingHelper.getDeviceImgId(course.getCategoryId(), 4);
				mDeviceState.setImageResource(deviceImgId);

				Log.e(TAG, "cache is null, getGrip Info, mUpdateStatus:" + mUpdateStatus);
				if (mUpdateStatus) {
					BleHelper.requestGripsStatus();
				}
			}
		}
	}

	/**
	 * For push-up courses not in install-only mode, the grips are ok only when the latest action's
	 * course id equals this course's id, meaning the hands are in the course's position. Otherwise
	 * the connected device type must equal the course's device type.
	 */
	public boolean gripIsOk(Course course) {
		DeviceType courseDeviceType = TrainingHelper.getDeviceType(course);
		DeviceType currentDeviceType = TrainingHelper.getCurrentDeviceType();
		boolean isOk = false;
		if (courseDeviceType.equals(DeviceType.PUSH_UP) && !mOnlyCheckInstallStatus) {
			isOk = (mActionData != null && mActionData.getCourseId() == course.getId());
		} else {
			isOk = courseDeviceType.equals(currentDeviceType);
		}
		return isOk;
	}

	/**
	 * Finishes the guide when the push-up position is right. Otherwise it shows the position hint
	 * and asks for fresh status, or, with no push-up data, shows the not-installed image and plays
	 * the intro.
	 */
	private void refreshPushupStatus() {
		if (gripIsOk(mCourse)) {
			Log.e(TAG, "setPushupStatus isOk");
			// 5 selects the "ready" device image
			int readyImgId = TrainingHelper.getDeviceImgId(mCourse.getCategoryId(), 5);
			mDeviceState.setImageResource(readyImgId);
			finishGuide();
		} else {
			// The view's own last action takes priority over the manager's cache.
			ActionData actionData = ActionDataManager.getInstance().getCurrentActionData();
			if (mActionData != null) {
				actionData = mActionData;
			}
			if (actionData != null && actionData.getDeviceType() == DeviceType.PUSH_UP) {
				showPushupState(actionData);

				if (mUpdateStatus) {
					BleHelper.requestGripsStatus();
				}
			} else {
				int deviceImgId = TrainingHelper.getDeviceImgId(mCourse.getCategoryId(), 4);
				mDeviceState.setImageResource(deviceImgId);
				playGuideWithCallback(new CompletionListener() {
					@Override
					public void onCompletion() {
						if (mListener != null) {
							mListener.onGripMissing();
						}
					}
				});
			}
		}
	}

	/**
	 * The halfway and timeUp flags only choose which listener callback fires when the prompt
	 * completes. For a push-up course on a push-up device, only TOO_NARROW and TOO_WIDE play a
	 * prompt; any other position plays nothing, so no callback fires.
	 */
	private void playGuide(final boolean halfway, final boolean timeUp) {
		DeviceType courseDeviceType = TrainingHelper.getDeviceType(mCourse);
		CompletionListener listener = new CompletionListener() {
			@Override
			public void onCompletion() {
				if (mListener != null) {
					if (timeUp) {
						mListener.onTimeUp();
					} else if (halfway) {
						mListener.onHalfway();
					} else {
						mListener.onLeft20Remaining();
					}
				}
			}
		};
		if (courseDeviceType == DeviceType.PUSH_UP && !mOnlyCheckInstallStatus) {

			DeviceType currentDeviceType = TrainingHelper.getCurrentDeviceType();


			if (!currentDeviceType.equals(DeviceType.PUSH_UP)) {
				playGuideWithCallback(listener);
			} else {
				PushupPositionEnum pushupPosition = getPushupPosition(mActionData);
				switch (pushupPosition) {
				case TOO_NARROW:
					mGuidePlayer.playPushupFurther(listener);
					break;
				case TOO_WIDE:
					mGuidePlayer.playPushupCloser(listener);
					break;
				default:
					break;
				}
			}
		} else {
			playGuideWithCallback(listener);
		}
	}

	/**
	 * Ignored while running; otherwise it resets the remaining time, the start time and the prompt
	 * flags, and posts the first tick.
	 */
	public void start() {
		if (!mAnimating) {
			mAnimating = true;

			mPlayHalf = true;
			mPlayLeft20 = true;
			leftTime = mTime;
			mStartTime = System.currentTimeMillis();
			mAnimationHandler.sendEmptyMessage(0);
			mPausePoint = 0;
			mPauseTime = 0;
		}
	}

	/**
	 * Also clears mPausePoint, so a later attach will not resume the countdown.
	 */
	public void stop() {
		mAnimating = false;
		mPlayHalf = false;
		mPlayLeft20 = false;

		mAnimationHandler.removeMessages(0);
		mPausePoint = 0;
		mPauseTime = 0;
	}

	public void pause() {
		if (mAnimating) {
			mPausePoint = System.currentTimeMillis();

			mAnimating = false;
			mPlayHalf = false;
			mPlayLeft20 = false;

			mAnimationHandler.removeMessages(0);
		}
	}

	/**
	 * Expects a prior pause() so that mPausePoint is set. Example: paused at 30000 ms and resumed
	 * at 35000 ms, mStartTime moves forward 5000 ms and leftTime continues from where it stopped.
	 */
	public void play() {
		if (!mAnimating) {
			mAnimating = true;
			mPlayHalf = true;
			mPlayLeft20 = true;

			// shift the start so the paused interval is not counted
			mStartTime += (System.currentTimeMillis() - mPausePoint);
			mAnimationHandler.sendEmptyMessage(0);
			mPausePoint = 0;
			mPauseTime = 0;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Recreated here because onDetachedFromWindow releases the player and sets it to null.
		if (mGuidePlayer == null) {
			mGuidePlayer = VoicePlayerFactory.create(mContext);
		}
		// A countdown paused by detach goes on where it stopped.
		if (mResumeOnAttach && mPausePoint != 0) {
			play();
		}
		mResumeOnAttach = false;
		mLog.debug("register event in onAttachedToWindow");
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		EventBus.getDefault().unregister(this);
		mLog.debug("unregister event in onDetachedFromWindow");

		// Records whether the countdown was running before pause() clears mAnimating.
		mResumeOnAttach = mAnimating;
		pause();
		if (mGuidePlayer != null) {
			mGuidePlayer.release();
			mGuidePlayer = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * EventBus delivers events on the main thread; they are dispatched by exact class, so
	 * subclasses of the two event types are ignored.
	 */
	public void onEventMainThread(Object obj) {
		if (mCourse != null && mUpdateStatus) {
			if (obj.getClass() == ExerciseEvents.GripsStatusEvent.class) {
				ExerciseEvents.GripsStatusEvent gripsStatusEvent = (ExerciseEvents.GripsStatusEvent) obj;
				Log.e(TAG, "GripsStatusEvent leftType:" + gripsStatusEvent.leftType + " rightType:" + gripsStatusEvent.rightType + " touch:" + gripsStatusEvent.touch);
				// The status is updated only when the derived DeviceStatus changes, not on every
				// raw event.
				if (mLastGripsStauts == null || !getGripStatus(mLastGripsStauts).equals(getGripStatus(gripsStatusEvent))) {
					mLastGripsStauts = gripsStatusEvent;
					updateStatus(gripsStatusEvent.touch, gripsStatusEvent.leftType, gripsStatusEvent.rightType);
				}
			} else if (obj.getClass() == ExerciseEvents.ActionEvent.class && !mOnlyCheckInstallStatus) {
				ExerciseEvents.ActionEvent actionEvent = (ExerciseEvents.ActionEvent) obj;

				DeviceType courseDeviceType = TrainingHelper.getDeviceType(mCourse);

				// Non-push-up courses only record the action; no image or prompt changes.
				if (courseDeviceType != DeviceType.PUSH_UP) {
					mActionData = actionEvent.action;
				} else {
					if (actionEvent.action.getDeviceType() == DeviceType.PUSH_UP) {
						// A status below 3 resets the unknown count and changes nothing else.
						if (actionEvent.action.status < 3) {
							mUnKnownPushUpCount = 0;
						} else {
							// ignore short runs of unknown positions before reacting
							if (actionEvent.action.courseId == CourseEnum.UnknownPushup.courseId) {
								if (mActionData != null && mActionData.courseId != CourseEnum.UnknownPushup.courseId) {
									mUnKnownPushUpCount = 1;
								} else {
									mUnKnownPushUpCount++;
								}
								// Fewer than 10 consecutive unknowns are stored and otherwise
								// ignored. The first unknown after a known position sets the count
								// to 1, and the tenth in a row falls through to update the view.
								if (mUnKnownPushUpCount < 10) {
									mActionData = actionEvent.action;
									return;
								}
							} else {
								// An action with the same course id and status as the stored one
								// causes no change.
								if (mActionData != null && mActionData.courseId == actionEvent.action.courseId && mActionData.status == actionEvent.action.status) {
									mUnKnownPushUpCount = 0;
									return;
								}
							}
							// Computed before mActionData is replaced, so it reflects the previous
							// position; finishGuide then runs only on the change into the correct
							// position.
							boolean isOk = gripIsOk(mCourse);
							mUnKnownPushUpCount = 0;
							mActionData = actionEvent.action;
							if (actionEvent.action.courseId == mCourse.getId()) {
								if (!isOk) {
									finishGuide();
								}
							} else {
								showPushupState(actionEvent.action);
							}
						}
					}
				}
			}
		}
	}

	enum DeviceStatus {
		NEED_HOLD, TO_INSTALL, OK
	}

	/**
	 * The right grip must be a valid type matching the course, or the result is TO_INSTALL. A
	 * matching left grip gives OK, a wrong valid left grip gives TO_INSTALL, and no valid left
	 * grip gives NEED_HOLD when touch is below 3.
	 */
	private DeviceStatus getGripStatus(ExerciseEvents.GripsStatusEvent gripsStatusEvent) {
		DeviceType courseDeviceType = TrainingHelper.getDeviceType(mCourse);

		boolean isOk = DeviceType.isValidType(gripsStatusEvent.rightType) && gripsStatusEvent.rightType == courseDeviceType;
		DeviceStatus ds = DeviceStatus.TO_INSTALL;
		if (isOk) {
			if (DeviceType.isValidType(gripsStatusEvent.leftType)) {
				if (gripsStatusEvent.leftType != courseDeviceType) {
					ds = DeviceStatus.TO_INSTALL;
				} else {
					ds = DeviceStatus.OK;
				}
			} else {
				if (gripsStatusEvent.touch < 3) {
					ds = DeviceStatus.NEED_HOLD;
				} else {
					ds = DeviceStatus.TO_INSTALL;
				}
			}
		}
		return ds;
	}

	/**
	 * Position is derived by comparing course ids. Example with a course id of 12: action id 10
	 * gives TOO_NARROW, 14 gives TOO_WIDE, 12 gives OK, and the unknown-push-up id gives UNKNOWN.
	 */
	private PushupPositionEnum getPushupPosition(ActionData actionData) {
		if (actionData == null || actionData.status < 3) {
			return PushupPositionEnum.UNTOUCH;
		}
		PushupPositionEnum ppe = PushupPositionEnum.UNKNOWN;
		if (actionData.getCourseId() == CourseEnum.UnknownPushup.courseId) {
			ppe = PushupPositionEnum.UNKNOWN;
		} else {
			if (actionData.getCourseId() == mCourse.getId()) {
				ppe = PushupPositionEnum.OK;
			} else {
				ppe = actionData.getCourseId() < mCourse.getId() ? PushupPositionEnum.TOO_NARROW : PushupPositionEnum.TOO_WIDE;
			}
		}
		return ppe;
	}

	/**
	 * OK matches no case, so resId stays 0.
	 */
	private void setPushupStateImg(PushupPositionEnum ppe) {
		Log.e(TAG, "---setPushupStateImg: " + ppe);
		int resId = 0;
		switch (ppe) {
		case TOO_NARROW:
			resId = R.mipmap.stands_further;
			break;
		case TOO_WIDE:
			resId = R.mipmap.stands_closer;
			break;
		case UNKNOWN:
			resId = R.mipmap.pushup_plugged;
			break;
		case UNTOUCH:
			resId = R.mipmap.grip;
			break;
		default:
			break;
		}
		mDeviceState.setImageResource(resId);
	}

	private void showPushupState(ActionData data) {
		PushupPositionEnum pushupPosition = getPushupPosition(data);
		setPushupStateImg(pushupPosition);
		if (mListener != null) {
			mListener.onPushupPositionChanged(pushupPosition);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	/**
	 * The right grip must match the course type. If it does and there is no valid left grip,
	 * status below 3 shows the hold image and reports onGripNotHeld, while other values play the
	 * intro. A wrong left grip also plays the intro. Matching grips either refresh the push-up
	 * position or finish the guide.
	 */
	public void updateStatus(int status, DeviceType leftType, DeviceType rightType) {
		if (mCourse != null && mUpdateStatus) {
			mLog.debug("GripsEquipmentChangeEvent leftType:" + leftType + " rightType:" + rightType);
			DeviceType courseDeviceType = TrainingHelper.getDeviceType(mCourse);
			int notReadyImgId = TrainingHelper.getDeviceImgId(mCourse.getCategoryId(), 4);
			int readyImgId = TrainingHelper.getDeviceImgId(mCourse.getCategoryId(), 5);
			if (DeviceType.isValidType(rightType) && rightType == courseDeviceType) {

				if (!DeviceType.isValidType(leftType)) {
					if (status < 3) {
						mDeviceState.setImageResource(R.mipmap.grip);
						if (mListener != null) {
							mListener.onGripNotHeld();
						}
					} else {
						mDeviceState.setImageResource(notReadyImgId);
						playGuideWithCallback(new CompletionListener() {

							@Override
							public void onCompletion() {
								if (mListener != null) {
									mListener.onGripMissing();
								}
							}

						});
					}
				} else {
					if (leftType != courseDeviceType) {
						mDeviceState.setImageResource(notReadyImgId);
						playGuideWithCallback(new CompletionListener() {

							@Override
							public void onCompletion() {
								if (mListener != null) {
									mListener.onGripMissing();
								}
							}

						});
					} else {
						if (rightType.equals(DeviceType.PUSH_UP) && !mOnlyCheckInstallStatus) {
							refreshPushupStatus();
						} else {
							mDeviceState.setImageResource(readyImgId);
							finishGuide();
						}
					}
				}
			} else {
				mDeviceState.setImageResource(notReadyImgId);
				playGuideWithCallback(new CompletionListener() {

					@Override
					public void onCompletion() {
						if (mListener != null) {
							mListener.onGripMissing();
						}

					}

				});
			}
		}
	}

	/**
	 * Cancels any prompt and stops the countdown before notifying onGripsReady.
	 */
	private void finishGuide() {
		mGuidePlayer.cancel();
		stop();
		if (mListener != null) {
			mListener.onGripsReady();
		}
	}

	/**
	 * Always resets the image to not-installed, then plays the course intro, calling the listener
	 * on completion.
	 */
	private void playGuideWithCallback(CompletionListener listener) {
		mDeviceState.setImageResource(TrainingHelper.getDeviceImgId(mCourse.getCategoryId(), 4));
		mGuidePlayer.playIntro(TrainingHelper.getCourseAudioFile(mCourse), listener);
	}

	public void setChangeListener(ChangeListener listener) {
		mListener = listener;
	}

	public void removeListeners() {
		mListener = null;
	}

	public void setUpdateStatus(boolean update) {
		mUpdateStatus = update;
	}

	/**
	 * Requires setData to have set mCourse.
	 */
	public void initStatusImg(boolean ready) {
		int state = ready ? 5 : 4;
		int deviceImgId = TrainingHelper.getDeviceImgId(mCourse.getCategoryId(), state);
		mDeviceState.setImageResource(deviceImgId);
	}

	/**
	 * Unmuting restores the volume saved in preferences; after detach has released the player,
	 * this has no effect.
	 */
	public void setMute(boolean mute) {
		if (mGuidePlayer != null) {
			mGuidePlayer.setVolume(mute ? 0 : AppPreferences.getInstance().getGuideVolume());
		}
	}

	/**
	 * onGripMissing, onHalfway, onLeft20Remaining and onTimeUp fire from prompt completion
	 * callbacks. onGripsReady, onGripNotHeld and onPushupPositionChanged fire directly.
	 */
	public static interface ChangeListener {
		void onGripMissing();

		void onPushupPositionChanged(PushupPositionEnum ppe);

		boolean onHalfway();

		boolean onLeft20Remaining();

		void onTimeUp();

		void onGripsReady();

		void onGripNotHeld();
	}
}
