package com.ml.cloudEye4AIPlus;

import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.utils.VideoPlayUtil;

public class MainActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener {
    RelativeLayout mTitleLayout;
    LinearLayout mLandLayout;
    LinearLayout mLeftMenuLayout;
    LinearLayout mMidLayout;
    LinearLayout mBottomLayout;
    LinearLayout mPTZLayout;
    LinearLayout mRight4LandscapeLayout;
    LinearLayout mBottom4LandscapeLayout;
    LinearLayout mDevName4LandscapeLinearLayout;
    RelativeLayout mPTZRelativeLayout;
    FrameLayout mMidFrameLayout;
    ImageView mMenuImageView, mStreamTypeImageView, mAdjustColorImageView, mPTZCtrlImageView, mAlarmTriggerImageView, mLandscapeImageView, mSplitScreenImageView;
    ImageView mCaptureJpegImageView, mRecordImageView, mSoundImageView, mTalkImageView, mFaceImageView;
    GridView mChannelGridView;
    LinearLayout mSettingLinearLayout;
    LinearLayout mSwitchDevLinearLayout;
    ImageView mReplayImageView;
    ImageView mBottom1ImageView, mBottom2ImageView;
    ImageView mQRImageView;
    TextView mMainCaptionTextView;
    TextView mDevCaptionTextView;
    ImageView mPreChannelImageView;
    ImageView mNextChannelImageView;
    ImageView mCloseAllChannelImageView;
    ImageView mRecordLittleView;
    //云台控制
    ImageView mImageUp, mImageDown, mImageRight, mImageLeft;
    ImageView mImageLeftDown, mImageLeftUp, mImageRightDown, mImageRightUp;

    ImageView mImageViewCircle, mImageZoom, mImageFocus, mImageIris, mImagePresetPoint, mImageViewDel,mImageCruise;
    LinearLayout mPresetViewLayout, mPresetLayout;
    RelativeLayout mPresetSetLayout, mPresetDelLayout, mPresetCallLayout;
    TextView mPresetTextView; //显示数字值
    LinearLayout mZoomLayout;
    RelativeLayout mZoomINLayout, mZoomOUTLayout;
    LinearLayout mFocusLayout;
    RelativeLayout mFocusINLayout, mFocusOUTLayout;
    LinearLayout mIrisLayout;
    RelativeLayout mIrisINLayout, mIrisOUTLayout;
    LinearLayout mCruiseLayout;
    //横屏
    ImageView mBack4LandscapeImageView,mMultiScreen2LandImageView;
    ImageView mSound4LandscapeImageView,mChannel4LandscapeImageView,mPTZCtrl4LandscapeImageView;
    ImageView mDevManager4LandscapeImageView;
    DrawerLayout mDrawerLayout, mLandscapeDrawerLayout;
    GridView mLeftMenuGridView, mChannel4LandscapeGridView;
    TextView mDevName4LandscapeTextView;
    ImageView mLine4LandscapeImageView;
    ImageView mStreamType4LandscapeImageView,mTalk4LandscapeImageView,mReplay4LandscapeImageView;
    ImageView mLike4LandscapeImageView;
    ImageView mAlarm4LandscapeImageView;
    ImageView mPreChannel4LandscapeImageView,mNextChannel4LandscapeImageView,mCloseAllChannel4LandscapeImageView;
    ImageView mCaptureJpeg4LandscapeImageView;
    ImageView mRecord4LandscapeImageView;
    ImageView mColor4LandscapeImageView;
    ImageView mFace4LandscapeImageView;

    /**
     * There is a fixed pool of 16 play windows. The indexes used by the layout methods must stay
     * below this length, and every slot must be filled before showScreenV2 or
     * showScreen4DoubleClick runs.
     */
    VideoPlayUtil mVideoPlayUtils[] = new VideoPlayUtil[16];
    VideoPlayUtil mCurVideoPlayUtil = null;

    RefreshDevReceiver mRefreshDevReceiver = null;
    boolean mEnterHomeKeyFlag = false;

    /**
     * Hides all windows and then lays out a row by column grid sized for portrait (nums == 1) or
     * landscape. Window 0 ends up highlighted and current.
     */
    public void showScreenV2(int row, int column, int channel, int nums) {
        // Every window is hidden first. Only the windows the new layout needs are shown again, so
        // leftovers from a larger grid do not stay on screen.
        for (int idx = 0; idx < mVideoPlayUtils.length; idx++) {
            mVideoPlayUtils[idx].setVisibility(View.GONE);
        }

        int w, h;
        if (nums == 1) {//竖屏
            w = ScreenUtil.getSrceenWidth(this) / row;
            // In portrait the grid gets five twelfths of the screen height, split across the rows.
            // For example, a 1080x1920 screen with row 2 gives w = 540 and h = 1920*5/24 = 400.
            // Integer division drops any remainder, so the cells can fall a few pixels short of
            // the full area.
            h = ScreenUtil.getSrceenHeight(this) * 5 / (row * 12);
        } else {
            w = ScreenUtil.getSrceenWidth(this) / row;
            // In landscape both sides are divided by row, so w is width/row and h is height/row.
            // For example, 1920x1080 with row 4 gives cells of 480x270.
            h = ScreenUtil.getSrceenHeight(this) / row;
        }
        // mCurVideoPlayUtil must already be non-null when this method is entered, because it is
        // told the new cell size before any window is chosen.
        mCurVideoPlayUtil.setFatherW_H(w, h);
        int all_num = row * column;

        if (all_num == 1) {
            // The multi-screen-to-landscape button is only useful with several windows, so it is
            // hidden in single-window layouts.
            mMultiScreen2LandImageView.setVisibility(View.GONE);
            // A channel outside 1..16 shows no window at all, but the method still returns,
            // leaving every window hidden.
            if (channel >= 1 && channel <= 16) {
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(w, h);
                mVideoPlayUtils[0].setLayoutParams(lp2);
                mVideoPlayUtils[0].setVisibility(View.VISIBLE);
                mVideoPlayUtils[0].setBorderColor(getResources().getColor(R.color.red));
                mVideoPlayUtils[0].setRect(w, h);
                // In single-window mode, window 0 always becomes the current one, whatever channel
                // was requested.
                mCurVideoPlayUtil = mVideoPlayUtils[0];
            }
            return;
        }
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {
                // The cell index is built as i * row + j. The largest index reached is (row-1)*row
                // + column-1, and it must stay below 16, the length of mVideoPlayUtils. Each cell
                // keeps its existing LayoutParams, which are cast to RelativeLayout.LayoutParams,
                // so that parent type must be kept.
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mVideoPlayUtils[i * row + j].getLayoutParams();
                // Cells are placed by their top-left margin inside the parent. Column j is offset
                // by w*j and row i by h*i, which tiles the grid with no gaps. For example, with w
                // = 540 and h = 400, cell (1,1) sits at (540, 400).
                lp2.setMargins(w * j, h * i, 0, 0);
                lp2.width = w;
                lp2.height = h;
                mVideoPlayUtils[i * row + j].setLayoutParams(lp2);
                mVideoPlayUtils[i * row + j].setVisibility(View.VISIBLE);
                mVideoPlayUtils[i * row + j].setBorderColor(getResources().getColor(R.color.lan_s));
                mVideoPlayUtils[i * row + j].setRect(w, h);
            }
        }

        // Either way, window 0 gets the red border and becomes the current window. The cells drawn
        // above use the lan_s colour.
        if (channel > all_num) {
            mVideoPlayUtils[0].setBorderColor(getResources().getColor(R.color.red));  //窗口0
            mCurVideoPlayUtil = mVideoPlayUtils[0];
        } else {
            mVideoPlayUtils[0].setBorderColor(getResources().getColor(R.color.red)); //窗口0
            mCurVideoPlayUtil = mVideoPlayUtils[0];
        }
    }

    /**
     * Lays out the grid after a double click. Unlike showScreenV2, it keeps windows that are
     * already playing a channel visible, and it can show a single window for a specific channel.
     */
    public void showScreen4DoubleClick(int row, int column, int channel, int nums) {
        for(int idx = 0;idx < mVideoPlayUtils.length;idx++) {
            if(row * column == 1 ){
                // In single-window mode, every window except the one for this channel is hidden.
                // Channel is 1-based, so it is compared against idx + 1. The selected window is
                // left as it is.
                if(channel - 1 != idx) {
                    mVideoPlayUtils[idx].setVisibility(View.GONE);
                }
            }else{
                // In a multi-window layout, only windows whose channel is 0xFFFF and whose stream
                // type is 0 are hidden. Every other window keeps its current visibility. The loop
                // below then forces the first row*column windows visible again.
                if (mVideoPlayUtils[idx].getChannel() == 0XFFFF && mVideoPlayUtils[idx].getStreamType() == 0) {
                    mVideoPlayUtils[idx].setVisibility(View.GONE);
                }
            }
        }

        int w, h;
        if (nums == 1) {//竖屏
            w = ScreenUtil.getSrceenWidth(this) / row;
            // This uses the same portrait sizing as showScreenV2: height*5/(row*12) per cell. For
            // example, a 1920 px tall screen with row 3 gives h = 9600/36 = 266 after truncation.
            h = ScreenUtil.getSrceenHeight(this) * 5 / (row * 12);
        } else {
            w = ScreenUtil.getSrceenWidth(this) / row;
            // Both dimensions are divided by row, as in showScreenV2. A row value of 0 would throw
            // ArithmeticException here, so callers must pass row of at least 1.
            h = ScreenUtil.getSrceenHeight(this) / row;
        }
        // mCurVideoPlayUtil is dereferenced here, before the null check further down. It therefore
        // has to be set before this method is called.
        mCurVideoPlayUtil.setFatherW_H(w, h);
        int all_num = row * column;

        if (all_num == 1) {
            mMultiScreen2LandImageView.setVisibility(View.GONE);
            // A channel outside 1..16 is ignored. The channel - 1 index below relies on this range
            // to stay inside the 16-element array.
            if (channel >= 1 && channel <= 16) {
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(w, h);
                // Single-window mode shows the window that belongs to the channel (channel - 1),
                // not window 0 as showScreenV2 does. This keeps that window's player instead of
                // reusing the first one.
                mVideoPlayUtils[channel - 1].setLayoutParams(lp2);
                mVideoPlayUtils[channel - 1].setVisibility(View.VISIBLE);
                mVideoPlayUtils[channel - 1].setBorderColor(getResources().getColor(R.color.red));
                mVideoPlayUtils[channel - 1].setRect(w, h);
                // The current window only moves to the selected channel's window when no window
                // was current before. Otherwise the earlier selection is kept.
                if (mCurVideoPlayUtil == null) {
                    mCurVideoPlayUtil = mVideoPlayUtils[channel - 1];
                }
            }
            return;
        }
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {
                // Same indexing as showScreenV2: i * row + j must stay below 16. The existing
                // LayoutParams are reused and given new margins and size.
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mVideoPlayUtils[i * row + j].getLayoutParams();
                lp2.setMargins(w * j, h * i, 0, 0);
                lp2.width = w;
                lp2.height = h;
                mVideoPlayUtils[i * row + j].setLayoutParams(lp2);
                mVideoPlayUtils[i * row + j].setVisibility(View.VISIBLE);
                mVideoPlayUtils[i * row + j].setBorderColor(getResources().getColor(R.color.lan_s));
                mVideoPlayUtils[i * row + j].setRect(w, h);
            }
        }

        // A channel beyond the visible count falls back to window 0 for the red highlight.
        // Otherwise the channel's own window is highlighted. mCurVideoPlayUtil is not changed
        // here.
        if (channel > all_num) {
            mVideoPlayUtils[0].setBorderColor(getResources().getColor(R.color.red));  //窗口0
        } else {
            mVideoPlayUtils[channel - 1].setBorderColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Binds the portrait views and routes their clicks to this activity. The view IDs must exist
     * in the current content view, or findViewById returns null and the setOnClickListener calls
     * fail.
     */
    public void initPortrait() {
        mMenuImageView = (ImageView) findViewById(R.id.main_menu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.main_darwlayout4portrait);
        // A transparent scrim keeps the video behind the drawer from being dimmed while the menu
        // is open.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);

        findViewById(R.id.main_leftmenu_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the menu content closes the drawer only when it is open, so a tap while
                // it is closed does nothing.
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        mStreamTypeImageView = (ImageView) findViewById(R.id.main_switchstreamtype4portrait);
        mAdjustColorImageView = (ImageView) findViewById(R.id.main_coloradjust4portrait);
        mPTZCtrlImageView = (ImageView) findViewById(R.id.main_ctrlptz4portrait);
        mAlarmTriggerImageView = (ImageView) findViewById(R.id.main_alarmtrigger4portrait);
        mLandscapeImageView = (ImageView) findViewById(R.id.main_portrait2landscape);
        mSettingLinearLayout = (LinearLayout) findViewById(R.id.main_sz);
        mChannelGridView = (GridView) findViewById(R.id.main_td);
        mSplitScreenImageView = (ImageView) findViewById(R.id.main_switchsrceen4portrait);
        mCaptureJpegImageView = (ImageView) findViewById(R.id.main_capturejpeg4portrait);

        mRecordImageView = (ImageView) findViewById(R.id.main_record4portrait);
        mSoundImageView = (ImageView) findViewById(R.id.main_sound4portrait);
        mTalkImageView = (ImageView) findViewById(R.id.main_talk4portrait);
        mSwitchDevLinearLayout = (LinearLayout) findViewById(R.id.main_switchdev4portrait);
        mTitleLayout = (RelativeLayout) findViewById(R.id.main_titlelayout);

        mMidLayout = (LinearLayout) findViewById(R.id.main_midlayout);
        mBottomLayout = (LinearLayout) findViewById(R.id.main_bottomlayout);
        mLandLayout = (LinearLayout) findViewById(R.id.main_land);
        mPTZRelativeLayout = (RelativeLayout) findViewById(R.id.main_yuntai_ctl);
        mPTZLayout = (LinearLayout) findViewById(R.id.main_ptz);
        mMidFrameLayout = (FrameLayout) findViewById(R.id.main_fl_mid);
        mLeftMenuLayout = (LinearLayout) findViewById(R.id.main_leftmenu);
        mMultiScreen2LandImageView = (ImageView) findViewById(R.id.nine_portrait2landscape);
        mReplayImageView = (ImageView) findViewById(R.id.enter_portrait_replay);
        mBottom1ImageView=(ImageView)findViewById(R.id.main_bottom);
        mBottom2ImageView=(ImageView)findViewById(R.id.main_bottom2);
        mQRImageView=(ImageView)findViewById(R.id.main_qr);
        mMainCaptionTextView = (TextView) findViewById(R.id.main_title);
        mDevCaptionTextView = (TextView) findViewById(R.id.main_name);

        mPreChannelImageView = (ImageView) findViewById(R.id.main_pre);
        mNextChannelImageView = (ImageView) findViewById(R.id.main_next);
        mCloseAllChannelImageView = (ImageView) findViewById(R.id.main_closeall);
        mRecordLittleView=(ImageView) findViewById(R.id.main_recordlittle);
        mFaceImageView = (ImageView) findViewById(R.id.main_face4portrait);

        mImageUp = (ImageView) findViewById(R.id.up);
        mImageDown = (ImageView) findViewById(R.id.down);
        mImageRight = (ImageView) findViewById(R.id.right);
        mImageLeft = (ImageView) findViewById(R.id.left);
        mImageLeftDown = (ImageView) findViewById(R.id.leftdown);
        mImageLeftUp = (ImageView) findViewById(R.id.leftup);
        mImageRightDown = (ImageView) findViewById(R.id.rightdown);
        mImageRightUp = (ImageView) findViewById(R.id.rightup);

        mImageViewCircle = (ImageView) findViewById(R.id.main_circleview);
        mImageZoom = (ImageView) findViewById(R.id.main_zoom);
        mImageFocus = (ImageView) findViewById(R.id.main_focus);
        mImageIris = (ImageView) findViewById(R.id.main_ptz_iris);
        mImagePresetPoint = (ImageView) findViewById(R.id.main_preset);
        mImageViewDel = (ImageView) findViewById(R.id.main_ptz_exit);
        mPresetViewLayout = (LinearLayout) findViewById(R.id.main_ptz_preset);
        mPresetLayout = (LinearLayout) findViewById(R.id.main_ptz_yzd);
        mPresetSetLayout = (RelativeLayout) findViewById(R.id.main_ptz_sz);
        mPresetDelLayout = (RelativeLayout) findViewById(R.id.main_ptz_del);
        mPresetCallLayout = (RelativeLayout) findViewById(R.id.main_ptz_use);
        mPresetTextView = (TextView) findViewById(R.id.main_ptz_tv);
        mZoomLayout = (LinearLayout) findViewById(R.id.main_ptz_zoom_ly);
        mZoomINLayout = (RelativeLayout) findViewById(R.id.main_ptz_zoom_in);
        mZoomOUTLayout = (RelativeLayout) findViewById(R.id.main_ptz_zoom_out);
        mFocusLayout = (LinearLayout) findViewById(R.id.main_ptz_focus_ly);
        mFocusINLayout = (RelativeLayout) findViewById(R.id.main_ptz_focus_in);
        mFocusOUTLayout = (RelativeLayout) findViewById(R.id.main_ptz_focus_out);
        mIrisLayout = (LinearLayout) findViewById(R.id.main_ptz_iris_ly);
        mIrisINLayout = (RelativeLayout) findViewById(R.id.main_ptz_iris_in);
        mIrisOUTLayout = (RelativeLayout) findViewById(R.id.main_ptz_iris_out);
        mImageCruise = (ImageView) findViewById(R.id.main_ptz_cruise);
        mCruiseLayout = (LinearLayout) findViewById(R.id.main_ptz_cruise_ly);

        mImageViewDel.setOnClickListener(this);
        mImageZoom.setOnClickListener(this);
        mImageFocus.setOnClickListener(this);
        mImageIris.setOnClickListener(this);
        mImagePresetPoint.setOnClickListener(this);
        mPresetLayout.setOnClickListener(this);
        mPresetSetLayout.setOnClickListener(this);
        mPresetDelLayout.setOnClickListener(this);
        mPresetCallLayout.setOnClickListener(this);
        mZoomINLayout.setOnClickListener(this);
        mZoomOUTLayout.setOnClickListener(this);
        mFocusINLayout.setOnClickListener(this);
        mFocusOUTLayout.setOnClickListener(this);
        mIrisINLayout.setOnClickListener(this);
        mIrisOUTLayout.setOnClickListener(this);
        mImageCruise.setOnClickListener(this);
        mMenuImageView.setOnClickListener(this);
        mStreamTypeImageView.setOnClickListener(this);
        mAdjustColorImageView.setOnClickListener(this);
        mPTZCtrlImageView.setOnClickListener(this);
        mAlarmTriggerImageView.setOnClickListener(this);
        mLandscapeImageView.setOnClickListener(this);
        mSplitScreenImageView.setOnClickListener(this);
        mCaptureJpegImageView.setOnClickListener(this);
        mRecordImageView.setOnClickListener(this);

        mSoundImageView.setOnClickListener(this);
        mTalkImageView.setOnClickListener(this);
        mSwitchDevLinearLayout.setOnClickListener(this);
        mLandLayout.setOnClickListener(this);
        mReplayImageView.setOnClickListener(this);
        mPTZRelativeLayout.setOnClickListener(this);

        mQRImageView.setOnClickListener(this);
        mPreChannelImageView.setOnClickListener(this);
        mNextChannelImageView.setOnClickListener(this);
        mCloseAllChannelImageView.setOnClickListener(this);
        mMultiScreen2LandImageView.setOnClickListener(this);

        mFaceImageView.setOnClickListener(this);
        mLeftMenuGridView = (GridView) findViewById(R.id.main_left_gv);

        // The receiver is registered only once, even though both initPortrait and initLandscape
        // can run. A second registration would deliver each device broadcast twice.
        if (mRefreshDevReceiver == null) {
            mRefreshDevReceiver = new RefreshDevReceiver();
            IntentFilter filter = new IntentFilter();
            // These three actions are used to refresh the device list and to step to the previous
            // or next device.
            filter.addAction("notify_update_device");
            filter.addAction("notify_pre_device");
            filter.addAction("notify_next_device");
            registerReceiver(mRefreshDevReceiver, filter);
        }

        // This needs mLeftMenuGridView, which is looked up just above.
        initLeftMenu();

        LogUtils.i("Portrait->startDecoderThread " + mEnterHomeKeyFlag);
    }

    /**
     * Binds the landscape views and their click handlers. It registers the device receiver only if
     * portrait has not already done so.
     */
    public void initLandscape(){
        mBack4LandscapeImageView=(ImageView) findViewById(R.id.main_landscape2portrait);

        mRight4LandscapeLayout=(LinearLayout)findViewById(R.id.main_land_zxlayout);
        mBottom4LandscapeLayout=(LinearLayout)findViewById(R.id.main_land_bottomlayout);

        mSound4LandscapeImageView=(ImageView)findViewById(R.id.main_sound4landscape);
        mChannel4LandscapeImageView=(ImageView)findViewById(R.id.main_switchsrceen4landscape);
        mPTZCtrl4LandscapeImageView=(ImageView)findViewById(R.id.main_ctrlptz4landscape);
        mCaptureJpeg4LandscapeImageView = (ImageView) findViewById(R.id.main_capturejpeg4landscape);

        mLandscapeDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawlayout4landscape);
        mDevManager4LandscapeImageView =(ImageView)findViewById(R.id.main_channelwindow4landscape);
        mDevName4LandscapeLinearLayout=(LinearLayout)findViewById(R.id.man_switchdev4landscape);
        mChannel4LandscapeGridView =(GridView)findViewById(R.id.land_td);
        mDevName4LandscapeTextView =(TextView)findViewById(R.id.land_name);
        mLine4LandscapeImageView =(ImageView)findViewById(R.id.land_line);
        mStreamType4LandscapeImageView =(ImageView)findViewById(R.id.main_switchstreamtype4landscape);

        mTalk4LandscapeImageView =(ImageView)findViewById(R.id.main_talk4landscape);
        mReplay4LandscapeImageView=(ImageView)findViewById(R.id.enter_landscape_replay);
        mLike4LandscapeImageView=(ImageView)findViewById(R.id.main_land_sc);
        mAlarm4LandscapeImageView=(ImageView)findViewById(R.id.main_land_cf);
        mPreChannel4LandscapeImageView=(ImageView)findViewById(R.id.main_land_pre);
        mNextChannel4LandscapeImageView=(ImageView)findViewById(R.id.main_land_next);

        mCloseAllChannel4LandscapeImageView =(ImageView)findViewById(R.id.main_land_del);
        mRecord4LandscapeImageView =(ImageView)findViewById(R.id.main_record4landscape);
        mColor4LandscapeImageView =(ImageView)findViewById(R.id.main_land_fb);
        mFace4LandscapeImageView =(ImageView)findViewById(R.id.main_land_face);

        mBack4LandscapeImageView.setOnClickListener(this);
        mSound4LandscapeImageView.setOnClickListener(this);
        mChannel4LandscapeImageView.setOnClickListener(this);
        mPTZCtrl4LandscapeImageView.setOnClickListener(this);
        mDevManager4LandscapeImageView.setOnClickListener(this);
        mDevName4LandscapeLinearLayout.setOnClickListener(this);
        mStreamType4LandscapeImageView.setOnClickListener(this);

        mTalk4LandscapeImageView.setOnClickListener(this);
        mReplay4LandscapeImageView.setOnClickListener(this);
        mPreChannel4LandscapeImageView.setOnClickListener(this);
        mNextChannel4LandscapeImageView.setOnClickListener(this);

        mCloseAllChannel4LandscapeImageView.setOnClickListener(this);
        mCaptureJpeg4LandscapeImageView.setOnClickListener(this);
        mRecord4LandscapeImageView.setOnClickListener(this);
        mColor4LandscapeImageView.setOnClickListener(this);
        mFace4LandscapeImageView.setOnClickListener(this);

        // The null check shares the single receiver with initPortrait. Whichever layout
        // initialises first registers it.
        if (mRefreshDevReceiver == null) {
            mRefreshDevReceiver = new RefreshDevReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("notify_update_device");
            filter.addAction("notify_pre_device");
            filter.addAction("notify_next_device");
            registerReceiver(mRefreshDevReceiver, filter);
        }
        LogUtils.i("Landscape->startDecoderThread "+mEnterHomeKeyFlag);
    }
}
