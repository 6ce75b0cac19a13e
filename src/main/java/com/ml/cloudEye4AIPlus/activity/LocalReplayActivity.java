/*
 * Plays one locally stored video, named by intent extras along with begin and end times, and keeps
 * a scalable timebar cursor in step with playback. Each orientation has its own set of controls,
 * and a full-screen flag picks which set is live. onCreate finds the views, starts the video and
 * shows the layout for the current orientation. onResume starts a thread that posts a refresh
 * message every 100 ms, and the handler maps the playback position onto the active bar. Dragging a
 * bar stops that thread, seeks when the drag ends, and restarts it. The orientation buttons force
 * an orientation, and a sensor listener hands control back to the system auto-rotate setting once
 * the device has turned by more than 60 degrees.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.scaletimebar.RecordDataExistTimeSegment;
import com.ml.cloudEye4AIPlus.scaletimebar.ScalableTimebarView;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.FileUtils;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.views.MyVideoView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LocalReplayActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	TextView mTimeTextView, mDateTextView;
	TextView mLandTimeTextView, mLandDateTextView;

	ScalableTimebarView mScalableTimebarView;

	ScalableTimebarView mLandScalableTimebarView;

	LinearLayout mLocalReplayMenuLayout, mLocalReplayBottomLayout;
	LinearLayout mLocalReplayMidLayout;

	String mString4BeginTime = null;
	String mString4EndTime = null;
	String mString4CurTime = null;
	String mFilePath = "";

	/**
	 * Angle captured by the first sensor callback after startOrientationListener; -2 marks that no
	 * angle has been captured yet.
	 */
	int mStartRotation = 0;

	/**
	 * True while the landscape overlay is shown; the touch listener and the refresh handler read
	 * it to pick which widgets to drive.
	 */
	boolean mFullScreen = false;
	/**
	 * Loop condition of TimeThread; clearing it ends the loop after the current 100 ms sleep.
	 */
	volatile boolean mTimeThreadFlag = false;
	/**
	 * Set by TimeThread once its loop has ended; stopTimeThread waits on it, and it is true
	 * whenever no thread is running.
	 */
	volatile boolean mTimeThreadExitFlag = true;
	boolean mLocalReplay4LandClickFlag = false;
	boolean mEnterHomeKeyFlag = false;
	boolean mBackClickFlag = false;
	/**
	 * Shared pause state for both control sets; while it is true the skip buttons do nothing, and
	 * the show methods use it to pick the icons.
	 */
	boolean mPauseFlag = false;

	/**
	 * Last cursor time set by dragging or scaling the bar; the refresh handler only moves the
	 * cursor to times later than this.
	 */
	long mCurTimeMSec = 0;
	OrientationEventListener mOrientationListener = null;
	SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss");

	TimeThread mTimeThread = null;
	FileManageVideoHandler mLocalReplayHandler = new FileManageVideoHandler(this);

	/**
	 * Segments drawn as "has data" on both bars; only the portrait initialisation adds to it, and
	 * the landscape bar reuses the same list.
	 */
	List<RecordDataExistTimeSegment> recordDataExistTimeSegments = new ArrayList<RecordDataExistTimeSegment>();

	/**
	 * Its raw offset is subtracted when a wall-clock time from Date or a parsed begin time is
	 * shown in the labels.
	 */
	TimeZone timeZone = TimeZone.getDefault();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.file_manage_video);
		// Without extras, mFilePath stays empty and the three time strings stay null, so the
		// timebars fall back to today's range.
		Bundle bundle = null;
		Intent intent = getIntent();
		if (intent != null) {
			bundle = intent.getExtras();
		}
		if (bundle != null) {
			mFilePath = bundle.getString("file_path4video");
			mString4BeginTime = bundle.getString("file_stime");
			mString4EndTime = bundle.getString("file_etime");
			// The cursor starts at the recording's begin time.
			mString4CurTime = mString4BeginTime;
		}

		// The view lookups in initLocalReplay must run before the show methods below, which change
		// the visibility and icons of those views.
		initLocalReplay();
		initVideo();
		// 正确的横竖屏判断方法
		switch (this.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			LogUtils.i("LocalReplay Portrait");
			showLocalReplay4Portrait();
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			LogUtils.i("LocalReplay Landscape");
			showLocalReplay4Landscape();
			break;
		case Configuration.ORIENTATION_UNDEFINED:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Does nothing if a refresh thread is already running, because startTimeThread checks
		// mTimeThread first.
		startTimeThread();
		if (mRotationObserver == null) {
			mRotationObserver = new RotationObserver(new Handler());
		}
		mRotationObserver.startObserver();// 开始监听
		// Applies the current auto-rotate setting right away, since the observer only reports
		// later changes.
		setScreenOrientation();

	}

	@Override
	protected void onPause() {
		super.onPause();
		stopTimeThread();
		AppUtil.saveLog();
		// onResume always runs before onPause, so the observer has been created by the time it
		// reaches here.
		mRotationObserver.stopObserver();// 取消监听
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVideoView != null) {
			// Releases the player before the view reference is dropped.
			mVideoView.stopPlayback();
			mVideoView = null;
		}
		if (mOrientationListener != null) {
			// Stops sensor callbacks from a listener that is still waiting for the device to turn.
			mOrientationListener.disable();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.file_manage_video_back:
			finish();
			break;
		case R.id.file_manage_video_land_back:
			mBackClickFlag = true;
			// 返回
			finish();
			break;
		case R.id.file_manage_video_land_pause:
			// 点击 播放 和 暂停
			if (mVideoView.isPlaying()) {
				mPauseFlag = true;
				mVideoView.pause();
				mLocalReplay4LandPauseImageView.setBackgroundResource(R.mipmap.playback_play);
				mLocalReplay4LandREWImageView.setBackgroundResource(R.mipmap.playback_rewind_disable);
				mLocalReplay4LandFFImageView.setBackgroundResource(R.mipmap.playback_forward_disable);
			} else {
				mPauseFlag = false;
				mVideoView.start();
				mLocalReplay4LandPauseImageView.setBackgroundResource(R.mipmap.playback_pause);
				mLocalReplay4LandREWImageView.setBackgroundResource(R.mipmap.playback_rewind);
				mLocalReplay4LandFFImageView.setBackgroundResource(R.mipmap.playback_forward);
			}
			break;
		case R.id.file_manage_video_pause:
			// 点击 播放 和 暂停
			if (mVideoView.isPlaying()) {
				mPauseFlag = true;
				mVideoView.pause();
				mLocalReplayPauseImageView.setBackgroundResource(R.mipmap.playback_play);
				mLocalReplayREWImageView.setBackgroundResource(R.mipmap.playback_rewind_disable);
				mLocalReplayFFImageView.setBackgroundResource(R.mipmap.playback_forward_disable);
			} else {
				mPauseFlag = false;
				mVideoView.start();
				mLocalReplayPauseImageView.setBackgroundResource(R.mipmap.playback_pause);
				mLocalReplayREWImageView.setBackgroundResource(R.mipmap.playback_rewind);
				mLocalReplayFFImageView.setBackgroundResource(R.mipmap.playback_forward);
			}
			break;
		case R.id.file_manage_video_fast:
		case R.id.file_manage_video_land_fast:
			// 快进
			if (!mPauseFlag) {
				// Skips 15 s forward from the current position, for example from 20,000 ms to
				// 35,000 ms.
				mVideoView.seekTo(mVideoView.getCurrentPosition() + 15000);
			}
			break;
		case R.id.file_manage_video_slow:
		case R.id.file_manage_video_land_slow:
			// 快退
			if (!mPauseFlag) {
				// Steps back 5 s from the current position, for example from 20,000 ms to 15,000
				// ms.
				mVideoView.seekTo(mVideoView.getCurrentPosition() - 5000);
			}
			break;
		case R.id.file_manage_video_fullsrceen:
			mLocalReplay4LandClickFlag = false;
			// Forces landscape, then reapplies the auto-rotate setting once the device is turned.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			startOrientationListener();
			break;
		case R.id.file_manage_video_land_land2portrait:
			// Forces portrait, then reapplies the auto-rotate setting once the device is turned.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			startOrientationListener();
			break;
		default:
			break;
		}
	}

	MyVideoView mVideoView = null;

	public void initVideo() {
		mVideoView = (MyVideoView) findViewById(R.id.file_manage_videoView);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// In landscape each touch toggles the control overlay.
				if (mFullScreen) {
					if (mLocalReplay4LandLayout.getVisibility() == View.VISIBLE) {
						mLocalReplay4LandLayout.setVisibility(View.GONE);
					} else {
						mLocalReplay4LandLayout.setVisibility(View.VISIBLE);
					}
				} else {
					// In portrait each touch shows the menu and schedules a hide 3 s later;
					// earlier scheduled hides still run, so the menu can disappear sooner after a
					// second touch.
					mLocalReplayMenuLayout.setVisibility(View.VISIBLE);
					mLocalReplayHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mLocalReplayMenuLayout.setVisibility(View.GONE);
						}
					}, 3000);
				}
				// Returning false leaves the touch unconsumed so the view's own handling still
				// runs.
				return false;
			}
		});
		// The file is looked up by name under the app's storage path in the "filemanager" folder.
		mVideoView.setVideoPath("file://" + FileUtils.getFileStoragePath() + "filemanager/" + mFilePath);
		mVideoView.start();
	}

	RotationObserver mRotationObserver = null;

	/**
	 * Watches the system auto-rotate switch and reapplies the requested orientation whenever it
	 * changes; the Handler given to it decides which thread runs onChange.
	 */
	private class RotationObserver extends ContentObserver {
		ContentResolver mResolver;

		public RotationObserver(Handler handler) {
			super(handler);
			mResolver = getContentResolver();
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			setScreenOrientation();
		}

		public void startObserver() {
			// Registers only for the exact ACCELEROMETER_ROTATION setting URI; descendant URIs are
			// not watched.
			mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
		}

		public void stopObserver() {
			mResolver.unregisterContentObserver(this);
		}
	}

	RelativeLayout mLocalReplayTitleLayout, mLocalReplay4LandLayout;
	ImageView mLocalReplayBackImageView, mLocalReplay4Land2PorImageView, mLocalReplay4LandBackImageView;
	ImageView mLocalReplayPauseImageView, mLocalReplayFFImageView, mLocalReplayCaptureImageView;
	ImageView mLocalReplayREWImageView, mLocalReplaySoundImageView, mLocalReplay2LandImageView;
	ImageView mLocalReplay4LandPauseImageView, mLocalReplay4LandFFImageView, mLocalReplay4LandCaptureImageView;
	ImageView mLocalReplay4LandREWImageView, mLocalReplay4LandSoundImageView;
	ImageView mThumImageView, mBottom1ImageView;

	/**
	 * Finds every control in both layouts and routes their clicks to onClick; it must run before
	 * any show method or the click cases use these fields.
	 */
	public void initLocalReplay() {
		LogUtils.i("LocalReplay initReplay Begin");
		mLocalReplayBackImageView = (ImageView) findViewById(R.id.file_manage_video_back);
		mLocalReplayTitleLayout = (RelativeLayout) findViewById(R.id.file_manage_video_headlayout);
		mLocalReplayMenuLayout = (LinearLayout) findViewById(R.id.file_manage_video_sz);
		mLocalReplayMidLayout = (LinearLayout) findViewById(R.id.file_manage_video_midlayout);
		mLocalReplayBottomLayout = (LinearLayout) findViewById(R.id.file_manage_video_bottomlayout);
		mTimeTextView = (TextView) findViewById(R.id.file_manage_video_txttime);
		mDateTextView = (TextView) findViewById(R.id.file_manage_video_date);
		mScalableTimebarView = (ScalableTimebarView) findViewById(R.id.file_manage_video_bar);
		mLocalReplayFFImageView = (ImageView) findViewById(R.id.file_manage_video_fast);
		mLocalReplayREWImageView = (ImageView) findViewById(R.id.file_manage_video_slow);
		mLocalReplayPauseImageView = (ImageView) findViewById(R.id.file_manage_video_pause);
		mLocalReplaySoundImageView = (ImageView) findViewById(R.id.file_manage_video_sound);
		mThumImageView = (ImageView) findViewById(R.id.file_manage_video_suo);
		mLocalReplayCaptureImageView = (ImageView) findViewById(R.id.file_manage_video_zx);
		mLocalReplay2LandImageView = (ImageView) findViewById(R.id.file_manage_video_fullsrceen);
		mBottom1ImageView = (ImageView) findViewById(R.id.file_manage_video_bottom);

		mLocalReplay4LandLayout = (RelativeLayout) findViewById(R.id.file_manage_video_land_cover);
		mLocalReplay4LandBackImageView = (ImageView) findViewById(R.id.file_manage_video_land_back);
		mLocalReplay4Land2PorImageView = (ImageView) findViewById(R.id.file_manage_video_land_land2portrait);
		mLandTimeTextView = (TextView) findViewById(R.id.file_manage_video_land_txttime);
		mLandDateTextView = (TextView) findViewById(R.id.file_manage_video_land_date);
		mLandScalableTimebarView = (ScalableTimebarView) findViewById(R.id.file_manage_video_land_bar);
		mLocalReplay4LandFFImageView = (ImageView) findViewById(R.id.file_manage_video_land_fast);
		mLocalReplay4LandREWImageView = (ImageView) findViewById(R.id.file_manage_video_land_slow);
		mLocalReplay4LandPauseImageView = (ImageView) findViewById(R.id.file_manage_video_land_pause);
		mLocalReplay4LandSoundImageView = (ImageView) findViewById(R.id.file_manage_video_land_sound);
		mLocalReplay4LandCaptureImageView = (ImageView) findViewById(R.id.file_manage_video_land_zx);

		mLocalReplayFFImageView.setOnClickListener(this);
		mLocalReplayREWImageView.setOnClickListener(this);
		mLocalReplayPauseImageView.setOnClickListener(this);
		mLocalReplaySoundImageView.setOnClickListener(this);
		mLocalReplayBackImageView.setOnClickListener(this);
		mLocalReplayCaptureImageView.setOnClickListener(this);

		mLocalReplay4LandBackImageView.setOnClickListener(this);
		mLocalReplay4Land2PorImageView.setOnClickListener(this);
		mLocalReplay4LandFFImageView.setOnClickListener(this);
		mLocalReplay4LandREWImageView.setOnClickListener(this);
		mLocalReplay4LandPauseImageView.setOnClickListener(this);
		mLocalReplay4LandSoundImageView.setOnClickListener(this);

		mLocalReplay2LandImageView.setOnClickListener(this);
		mLocalReplay4LandCaptureImageView.setOnClickListener(this);
		LogUtils.i("LocalReplay initReplay End");
	}

	public void showLocalReplay4Portrait() {
		LogUtils.i("LocalReplay showReplay4Portrait Begin");
		// Clearing the flag makes the touch listener and the refresh handler work with the
		// portrait widgets.
		mFullScreen = false;
		mLocalReplayTitleLayout.setVisibility(View.VISIBLE);
		mLocalReplayMidLayout.setVisibility(View.VISIBLE);
		mLocalReplayBottomLayout.setVisibility(View.VISIBLE);
		mLocalReplay4LandLayout.setVisibility(View.GONE);

		if (mPauseFlag) {
			mLocalReplayPauseImageView.setBackgroundResource(R.mipmap.playback_play);
			mLocalReplayREWImageView.setBackgroundResource(R.mipmap.playback_rewind_disable);
			mLocalReplayFFImageView.setBackgroundResource(R.mipmap.playback_forward_disable);
		} else {
			mLocalReplayPauseImageView.setBackgroundResource(R.mipmap.playback_pause);
			mLocalReplayREWImageView.setBackgroundResource(R.mipmap.playback_rewind);
			mLocalReplayFFImageView.setBackgroundResource(R.mipmap.playback_forward);
		}

		if (mEnterHomeKeyFlag) {
			mEnterHomeKeyFlag = false;
		}

		// Rebuilds the portrait bar from the stored strings; mString4CurTime still holds the begin
		// time, so the cursor starts there until the next refresh tick moves it to the playback
		// position.
		initScalableTimeBar4Portrait(mString4BeginTime, mString4EndTime, mString4CurTime);

		if (!TextUtils.isEmpty(mString4BeginTime)) {
			// The begin time has its last three characters dropped before parsing, and the raw
			// zone offset is then subtracted before formatting.
			mTimeTextView.setText(mTimeFormat.format(AppUtil.getSecondsFromDate(mString4BeginTime.substring(0, mString4BeginTime.length() - 3)) - timeZone.getRawOffset()));
			mDateTextView.setText(mDateFormat.format(AppUtil.getSecondsFromDate(mString4BeginTime.substring(0, mString4BeginTime.length() - 3)) - timeZone.getRawOffset()));
		} else {
			// Without a begin time the labels show the current device time.
			mTimeTextView.setText(mTimeFormat.format(System.currentTimeMillis()));
			mDateTextView.setText(mDateFormat.format(System.currentTimeMillis()));
		}
		LogUtils.i("LocalReplay showReplay4Portrait End");
	}

	public void showLocalReplay4Landscape() {
		LogUtils.i("LocalReplay showReplay4Land Begin");
		// Setting the flag makes the touch listener toggle the overlay and makes the refresh
		// handler drive the landscape bar.
		mFullScreen = true;
		mLocalReplayTitleLayout.setVisibility(View.GONE);
		mLocalReplayMenuLayout.setVisibility(View.GONE);
		mLocalReplayMidLayout.setVisibility(View.GONE);
		mLocalReplayBottomLayout.setVisibility(View.GONE);
		mLocalReplay4LandLayout.setVisibility(View.VISIBLE);

		if (mPauseFlag) {
			mLocalReplay4LandPauseImageView.setBackgroundResource(R.mipmap.playback_play);
			mLocalReplay4LandREWImageView.setBackgroundResource(R.mipmap.playback_rewind_disable);
			mLocalReplay4LandFFImageView.setBackgroundResource(R.mipmap.playback_forward_disable);
		} else {
			mLocalReplay4LandPauseImageView.setBackgroundResource(R.mipmap.playback_pause);
			mLocalReplay4LandREWImageView.setBackgroundResource(R.mipmap.playback_rewind);
			mLocalReplay4LandFFImageView.setBackgroundResource(R.mipmap.playback_forward);
		}

		if (mEnterHomeKeyFlag) {
			mEnterHomeKeyFlag = false;
		}

		// The landscape bar does not add a segment itself, so if only the landscape path has run,
		// the segment list is still empty.
		initScalableTimeBar4Landscape(mString4BeginTime, mString4EndTime, mString4CurTime);

		if (!TextUtils.isEmpty(mString4BeginTime)) {
			mLandTimeTextView.setText(mTimeFormat.format(AppUtil.getSecondsFromDate(mString4BeginTime.substring(0, mString4BeginTime.length() - 3)) - timeZone.getRawOffset()));
			mLandDateTextView.setText(mDateFormat.format(AppUtil.getSecondsFromDate(mString4BeginTime.substring(0, mString4BeginTime.length() - 3)) - timeZone.getRawOffset()));
		} else {
			mLandTimeTextView.setText(mTimeFormat.format(System.currentTimeMillis()));
			mLandDateTextView.setText(mDateFormat.format(System.currentTimeMillis()));
		}
		LogUtils.i("LocalReplay showReplay4Land End");
	}

	/**
	 * Replaces any earlier listener so that only one is waiting. The listener records the first
	 * angle it sees and ignores readings within 60 degrees of it. Once a reading passes that
	 * limit, it reapplies the auto-rotate setting and disables itself.
	 */
	private final void startOrientationListener() {
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
		mStartRotation = -2;
		mOrientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int rotation) {
				if (mStartRotation == -2) {
					mStartRotation = rotation;
				}
				// Differences over 180 degrees are measured the short way round: start 350 and
				// reading 20 give 330, which becomes 30 and is ignored, while start 0 and reading
				// 90 give 90, which passes.
				int temp = Math.abs(mStartRotation - rotation);
				if (temp > 180) {
					temp = 360 - temp;
				}
				if (temp <= 60) {
					return;
				}
				setScreenOrientation();
				disable();
			}
		};
		mOrientationListener.enable();
	}

	/**
	 * Sets the portrait bar's range and cursor, adds one data segment covering the whole range,
	 * and wires drag and scale callbacks that tie the bar to the player. Each call appends another
	 * segment to the shared list.
	 */
	private void initScalableTimeBar4Portrait(String mString4BeginTime, String mString4EndTime, String mString4CurTime) {
		long begin = 0;
		long temp2 = System.currentTimeMillis();
		long end = 0;

		Date date = new Date(System.currentTimeMillis());
		Date date2 = new Date(System.currentTimeMillis());
		Date date3 = new Date(System.currentTimeMillis());

		// Today at 00:00:00 local time; the milliseconds of the current time are kept because only
		// hours, minutes and seconds are reset.
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);

		date2.setHours(23);
		date2.setMinutes(59);
		date2.setSeconds(59);

		// If any of the three strings is missing, the bar spans the current local day shifted back
		// by the raw zone offset, with the cursor at now; for example, a +1 hour zone moves all
		// three values back by 3,600,000 ms.
		if (TextUtils.isEmpty(mString4BeginTime) || TextUtils.isEmpty(mString4EndTime) || TextUtils.isEmpty(mString4CurTime)) {
			begin = date.getTime() - timeZone.getRawOffset();
			end = date2.getTime() - timeZone.getRawOffset();
			temp2 = date3.getTime() - timeZone.getRawOffset();
		} else {
			// Each string loses its last three characters before parsing; the results are used as
			// millisecond times on the bar.
			begin = AppUtil.getSecondsFromDate(mString4BeginTime.substring(0, mString4BeginTime.length() - 3));
			end = AppUtil.getSecondsFromDate(mString4EndTime.substring(0, mString4EndTime.length() - 3));
			temp2 = AppUtil.getSecondsFromDate(mString4CurTime.substring(0, mString4CurTime.length() - 3));
		}
		// 设置有数据片段的时间间隔
		mScalableTimebarView.initTimebarLengthAndPosition(begin, end, temp2);
		RecordDataExistTimeSegment recordDataExistTimeSegment = new RecordDataExistTimeSegment(begin, end, 0);
		recordDataExistTimeSegments.add(recordDataExistTimeSegment);

		mScalableTimebarView.setRecordDataExistTimeClipsList(recordDataExistTimeSegments);

		mScalableTimebarView.setBanDragFlag(false);
		mScalableTimebarView.invalidate();
		mScalableTimebarView.setOnBarMoveListener(new ScalableTimebarView.OnBarMoveListener() {

			@SuppressLint("SetTextI18n")
			@Override
			public void onBarMove(long mostleft, long mostright, long currenttime) {
				// Recording the dragged time makes the refresh handler ignore playback positions
				// that are not past this point.
				mCurTimeMSec = currenttime;
				mTimeTextView.setText(mTimeFormat.format(currenttime));
				mDateTextView.setText(mDateFormat.format(currenttime));
				// Stops the refresh ticks so they do not pull the cursor away during the drag;
				// this call blocks until the thread's loop has ended.
				stopTimeThread();
			}

			@Override
			public void OnBarMoveFinish(long mostleft, long mostright, long currenttime) {
				// A release at or past the right end does not seek, and the refresh thread stays
				// stopped until onResume or a later drag restarts it.
				if (currenttime < mScalableTimebarView.getMostRightTimeInMillisecond()) {
					// Seeks to the offset from the bar's left end: a left end of 1,000,000 ms and
					// a release at 1,030,000 ms give seekTo(30,000).
					mVideoView.seekTo((int) (currenttime - mScalableTimebarView.getMostLeftTimeInMillisecond()));
					startTimeThread();
				}
			}

		});
		mScalableTimebarView.setOnBarScaledListener(new ScalableTimebarView.OnBarScaledListener() {

			@Override
			public void onBarScaled(long mostleft, long mostright, long currenttime) {
				mCurTimeMSec = currenttime;
			}

			@Override
			public void onBarScaleFinish(long mostleft, long mostright, long currenttime) {
			}

		});
	}

	/**
	 * Sets up the landscape bar the same way as the portrait one, but reuses the shared segment
	 * list without adding to it, and its scale callbacks do nothing.
	 */
	private void initScalableTimeBar4Landscape(String mString4BeginTime, String mString4EndTime, String mString4CurTime) {
		long begin = 0;
		long temp2 = System.currentTimeMillis();
		long end = 0;

		Date date = new Date(System.currentTimeMillis());
		Date date2 = new Date(System.currentTimeMillis());
		Date date3 = new Date(System.currentTimeMillis());
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
		date2.setHours(23);
		date2.setMinutes(59);
		date2.setSeconds(59);

		if (TextUtils.isEmpty(mString4BeginTime) || TextUtils.isEmpty(mString4EndTime) || TextUtils.isEmpty(mString4CurTime)) {
			begin = date.getTime() - timeZone.getRawOffset();
			end = date2.getTime() - timeZone.getRawOffset();
			temp2 = date3.getTime() - timeZone.getRawOffset();
		} else {
			begin = AppUtil.getSecondsFromDate(mString4BeginTime.substring(0, mString4BeginTime.length() - 3));
			end = AppUtil.getSecondsFromDate(mString4EndTime.substring(0, mString4EndTime.length() - 3));
			temp2 = AppUtil.getSecondsFromDate(mString4CurTime.substring(0, mString4CurTime.length() - 3));
		}
		// 设置有数据片段的时间间隔
		mLandScalableTimebarView.initTimebarLengthAndPosition(begin, end, temp2);
		mLandScalableTimebarView.setRecordDataExistTimeClipsList(recordDataExistTimeSegments);

		mLandScalableTimebarView.setBanDragFlag(false);
		mLandScalableTimebarView.invalidate();
		mLandScalableTimebarView.setOnBarMoveListener(new ScalableTimebarView.OnBarMoveListener() {

			@SuppressLint("SetTextI18n")
			@Override
			public void onBarMove(long mostleft, long mostright, long currenttime) {
				mCurTimeMSec = currenttime;
				mLandTimeTextView.setText(mTimeFormat.format(currenttime));
				mLandDateTextView.setText(mDateFormat.format(currenttime));
				stopTimeThread();
			}

			@Override
			public void OnBarMoveFinish(long mostleft, long mostright, long currenttime) {
				if (currenttime < mLandScalableTimebarView.getMostRightTimeInMillisecond()) {
					mVideoView.seekTo((int) (currenttime - mLandScalableTimebarView.getMostLeftTimeInMillisecond()));
					startTimeThread();
				}
			}

		});
		mLandScalableTimebarView.setOnBarScaledListener(new ScalableTimebarView.OnBarScaledListener() {

			@Override
			public void onBarScaled(long mostleft, long mostright, long currenttime) {
			}

			@Override
			public void onBarScaleFinish(long mostleft, long mostright, long currenttime) {
			}

		});
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Scales the video to fill the view and crops whatever overflows, instead of letting it
		// letterbox.
		mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Marks playback as paused and repaints both control sets, because either one may be on
		// screen when the video ends.
		mPauseFlag = true;
		mLocalReplayPauseImageView.setBackgroundResource(R.mipmap.playback_play);
		mLocalReplayREWImageView.setBackgroundResource(R.mipmap.playback_rewind_disable);
		mLocalReplayFFImageView.setBackgroundResource(R.mipmap.playback_forward_disable);
		mLocalReplay4LandPauseImageView.setBackgroundResource(R.mipmap.playback_play);
		mLocalReplay4LandREWImageView.setBackgroundResource(R.mipmap.playback_rewind_disable);
		mLocalReplay4LandFFImageView.setBackgroundResource(R.mipmap.playback_forward_disable);
	}

	/**
	 * Runs the refresh ticks on the thread that owns the handler; it reads the activity's fields
	 * directly to move whichever timebar is visible.
	 */
	private class FileManageVideoHandler extends Handler {

		private final WeakReference<LocalReplayActivity> fileManageVideoActivity;

		public FileManageVideoHandler(LocalReplayActivity activity) {
			fileManageVideoActivity = new WeakReference<LocalReplayActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 定时刷新时间轴位置
			if (msg.what == 0x42) {
				// Maps the player position onto bar time: a left end of 1,000,000 ms and a
				// position of 15,000 ms give 1,015,000 ms.
				long temp4 = mVideoView.getCurrentPosition() + mScalableTimebarView.getMostLeftTimeInMillisecond();
				if (!mFullScreen) {
					// The cursor moves only when the new time is later than the last dragged or
					// scaled time and lies strictly inside the bar's range.
					if (temp4 > mCurTimeMSec && temp4 > mScalableTimebarView.getMostLeftTimeInMillisecond() && temp4 < mScalableTimebarView.getMostRightTimeInMillisecond()) {
						mScalableTimebarView.setCurrentTimeInMillisecond(temp4);
						mScalableTimebarView.invalidate();
						mTimeTextView.setText(mTimeFormat.format(mScalableTimebarView.getCurrentTimeInMillisecond()) + " ");
					}
				} else {
					if (temp4 > mCurTimeMSec && temp4 > mLandScalableTimebarView.getMostLeftTimeInMillisecond() && temp4 < mLandScalableTimebarView.getMostRightTimeInMillisecond()) {
						mLandScalableTimebarView.setCurrentTimeInMillisecond(temp4);
						mLandScalableTimebarView.invalidate();
						mLandTimeTextView.setText(mTimeFormat.format(mLandScalableTimebarView.getCurrentTimeInMillisecond()) + " ");
					}
				}
			}
		}
	}

	/**
	 * Daemon thread that posts one refresh message about every 100 ms until mTimeThreadFlag is
	 * cleared, which gives roughly ten cursor updates per second.
	 */
	class TimeThread extends Thread {
		TimeThread() {
			super();
			setDaemon(true);
		}

		public void run() {
			while (mTimeThreadFlag) {
				mLocalReplayHandler.sendEmptyMessage(0x42);
				try {
					// An interrupted sleep is only logged, and the loop goes on to check the flag
					// again.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Signals stopTimeThread that the loop has ended and no more messages will be posted.
			mTimeThreadExitFlag = true;
		}
	}

	/**
	 * Starts a thread only when none exists, so repeated calls from onResume and drag releases
	 * never start a second one.
	 */
	public void startTimeThread() {
		if (mTimeThread == null) {
			mTimeThreadFlag = true;
			mTimeThreadExitFlag = false;
			mTimeThread = new TimeThread();
			mTimeThread.start();
		}
	}

	/**
	 * Clears the loop flag, then blocks the caller in 40 ms steps until the thread sets its exit
	 * flag, which can take up to one 100 ms sleep. Only after that does it drop the thread
	 * reference, so a later start never overlaps a live loop.
	 */
	public void stopTimeThread() {
		if (mTimeThread != null) {
			mTimeThreadFlag = false;

			while (!mTimeThreadExitFlag) {
				try {
					Thread.sleep(40);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mTimeThreadFlag = false;
			mTimeThreadExitFlag = true;
			mTimeThread = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			LogUtils.i("Change Portrait");
			ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
			params.width = ScreenUtil.getSrceenWidth(this);// 宽度为屏幕宽度
			// In portrait the video takes the screen width and 4/11 of the height, for example 800
			// px of a 2200 px screen.
			params.height = ScreenUtil.getSrceenHeightv2(this) * 4 / 11;
			mVideoView.setLayoutParams(params);
			showLocalReplay4Portrait();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LogUtils.i("Change Landscape");
			ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
			params.width = ScreenUtil.getSrceenWidth(this);// 宽度为屏幕宽度
			params.height = ScreenUtil.getSrceenHeightv2(this);
			mVideoView.setLayoutParams(params);
			// In landscape the video fills the whole screen before the overlay controls are shown.
			showLocalReplay4Landscape();
		}
	}

	/**
	 * Mirrors the system auto-rotate switch: when it is on, the activity follows the sensor in all
	 * four orientations, and when it is off, the current orientation is locked.
	 */
	private void setScreenOrientation() {
		try {
			int orientation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
			if (orientation == 1) {
				/* 判定是否开启自动旋转 是否改变屏幕方向 */
				// 跟随传感器显示竖屏、横屏或反向竖屏、反向横屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			} else {
				// 禁用传感器屏幕方向自动旋转
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
			}
		} catch (Settings.SettingNotFoundException e) {
			// If the setting cannot be read, the requested orientation is left as it was.
			e.printStackTrace();
		}
	}
}
