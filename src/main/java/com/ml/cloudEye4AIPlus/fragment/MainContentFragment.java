/*
 * Hosts the main screen: it inflates a layout with a start-side drawer, a video area, an operation
 * area and a row of portrait buttons, and fills those areas with child fragments that it creates
 * on every onCreateView. Messages arrive through handleMessage, which passes each message type
 * only to the child fragments that are currently added, often picking the target by screen
 * orientation. Button taps and title clicks go to the host activity cast to MainActivity2, so this
 * fragment must be attached to that activity. NewFragment and MainContentOperationFragment take
 * turns in the same operation container. The drawer stays locked closed except while it is opened
 * from the title's left button.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.controller.LiveDataBusController;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.presenter.MainContentFragmentPersenter;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.FragmentCheckUtil;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlus.utils.PermissionsNewUtils;
import com.ml.cloudEye4AIPlus.zxing.activity.CaptureActivity;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.p2p.cloudclientsdk.VideoRecordAPI;

import java.io.File;

/**
 * MainContentFragment 主页面内容框架
 * 
 */
public class MainContentFragment  extends BasePresenterFragment<MainContentFragmentPersenter> implements View.OnClickListener,TitleClick{

    /**
     * Holds the menu drawer on its start edge; it starts locked closed and is only unlocked while
     * opened by titleLeftClick.
     */
    private DrawerLayout mDrawerLayout;
    private RelativeLayout mMeunLayout;   //左上角菜单 层
    private LinearLayout mBottomLayout;    //底部图标及底部边框 层
    private FrameLayout mVideoLayout ;    //视频显示 层
    private FrameLayout mOprationLayout; //动态变化的 操作区
    private ImageView mCapture ;
    private ImageView mRecord ;
    private ImageView mSwitchSreen ;
    private ImageView mFace ;
    private ImageView mSound ;
    private ImageView mTalk ;
    
    /**
     * All child fragments are null until the first onCreateView, and each later onCreateView
     * replaces them with new instances.
     */
    private MainMenuFragment mMainMenuFragment ;
    private MainContentVideoFragment mMainContentVideoFragment ;
    private MainContentOperationFragment mMainContentOperationFragment ;
    
    /**
     * Shares the operation container with mMainContentOperationFragment and is the one placed
     * there when the view is first built.
     */
    private NewFragment mNewFragment ;

    public static final String TAG = "MainContentFragment";

    /**
     * Shown or hidden from outside through setTitlePlaceholderLayoutShowHide.
     */
    private FrameLayout mTitlePlaceholderLayout ;    //占位符
    
	@Override
	public MainContentFragmentPersenter creatPersenter() {
		return new MainContentFragmentPersenter();
	}
    @Override
    public boolean handleMessage(Message msg){
        if( isAdded() ){
            switch (msg.what) {
            // Forwarded only to NewFragment.
            case 785:  
                if (FragmentCheckUtil.checkFragmentIsAdd(mNewFragment)) {
                    mNewFragment.handleMessage(msg);
                }
                break;
            case 786:  //喊话，对讲重新更新状态时，重新设置按钮
                if (FragmentCheckUtil.checkFragmentIsAdd(mNewFragment)) {
                    mNewFragment.handleMessage(msg);
                }
                break;
            case 882:  //屏幕旋转改变动作图标大小
                if (FragmentCheckUtil.checkFragmentIsAdd(mNewFragment)) {
                    mNewFragment.handleMessage(msg);
                }
                break;
            // Forwarded only to the video fragment.
            case InternalMessageTypeUtil.NOW_SHOW_VIDEO_NUMMODEL_CHANGE: //MonitorFragment 收到此消息重绘
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                	mMainContentVideoFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.NOW_SHOW_VIDEO_CHANNEL_CHANGE: //重新设置录像，抓图显示
               if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
            	   mMainContentVideoFragment.handleMessage(msg);
               }
               break;
            // Sent to all three children that are added, in the order operation, video, new.
            case InternalMessageTypeUtil.REFRESH_CHANNEL_DATA: 
            	   if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentOperationFragment)) {
            		   mMainContentOperationFragment.handleMessage(msg);
            	   }
            	   if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
            	     mMainContentVideoFragment.handleMessage(msg);
            	   }
            	   if (FragmentCheckUtil.checkFragmentIsAdd(mNewFragment)) {
             	     mNewFragment.handleMessage(msg);
            	   }   
                break;
            case InternalMessageTypeUtil.RESET_DEV_NAME: //视频显示框出现异常时为了显示异常情况，所以隐藏了视频外框其他按钮。正常显示时才需要显示
                if( mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){//横版竖版布局不一样
                    // In portrait both operation-area fragments are told, whichever of them is
                    // added; in landscape only the video fragment receives it.
                    if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentOperationFragment)) {
                        mMainContentOperationFragment.handleMessage(msg);
                    }
                    if (FragmentCheckUtil.checkFragmentIsAdd(mNewFragment)) {
                        mNewFragment.handleMessage(msg);
                    }
                }else{
                    if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                        mMainContentVideoFragment.handleMessage(msg);
                    }
                }
                break;
            case InternalMessageTypeUtil.DEV_CHOOSE_FRAGMENT:
                if( mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){//横版竖版布局不一样
                    if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentOperationFragment)) {
                	    mMainContentOperationFragment.handleMessage(msg);
                    }
                }else{
                    if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                	        mMainContentVideoFragment.handleMessage(msg);
                    }
                }
                break;
            case InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE:
                if( mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){//横版竖版布局不一样
                    if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentOperationFragment)) {
                	    mMainContentOperationFragment.handleMessage(msg);
                    }
                }else{
                    if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                	        mMainContentVideoFragment.handleMessage(msg);
                    }
                }
                break;
            case InternalMessageTypeUtil.OPEN_CLOSE_COLOR_SETTING:
                if( mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){//横版竖版布局不一样
                    if (FragmentCheckUtil.checkFragmentIsAdd(mNewFragment)) {
                	    mNewFragment.handleMessage(msg);
                    }
                }else{
                    if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                	        mMainContentVideoFragment.handleMessage(msg);
                    }
                }
                break;
            case InternalMessageTypeUtil.SHOW_CLOSE_PTZ_CONTROLLER_SETTING:
                // The operation fragment gets this only in portrait, but the video fragment gets
                // it in either orientation.
                if( mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                        && FragmentCheckUtil.checkFragmentIsAdd(mMainContentOperationFragment) ){
                    mMainContentOperationFragment.handleMessage(msg);
                }
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                    mMainContentVideoFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING: //sure;取消录像等状态复位
                    if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                        mMainContentVideoFragment.handleMessage(msg);
                    }
                    break;
            case InternalMessageTypeUtil.SET_SOUND_TALK_ICON:            // 更新按钮状态  准备显示视频时调用的
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                    mMainContentVideoFragment.handleMessage(msg);
                }
                // After forwarding, this fragment also updates its own portrait sound and talk
                // icons from arg1 (sound) and arg2 (talk).
                setSoundTalk(msg.arg1,msg.arg2);
                break;
            case InternalMessageTypeUtil.CLEAR_SCALE_DATA: //显示第一帧方法实现
                 if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                	 mMainContentVideoFragment.handleMessage(msg);
                 }
                 if (FragmentCheckUtil.checkFragmentIsAdd(mNewFragment)) {
               	     mNewFragment.handleMessage(msg);
                 }
                 break;
            case InternalMessageTypeUtil.SHOW_TIME_FIRST_STREAM: //关闭视频后如果在横屏模式下可以显示选择通道，切换按钮
            	// Unlike the other cases, this uses checkFragmentIsNoNull instead of the add check
            	// before forwarding to the video fragment.
            	if( FragmentCheckUtil.checkFragmentIsNoNull(mMainContentVideoFragment)){
            		mMainContentVideoFragment.handleMessage(msg);
            	}
            	break;
            case InternalMessageTypeUtil.SHOW_SMART:
            	if( mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){//横版竖版布局不一样
                    if (FragmentCheckUtil.checkFragmentIsAdd(mNewFragment)) {
                	    mNewFragment.handleMessage(msg);
                    }
                }else{
                    if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                	        mMainContentVideoFragment.handleMessage(msg);
                    }
                }
            	break;
            case InternalMessageTypeUtil.OPEN_CLOSE_LIGHT_SETTING:
            	if( mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){//横版竖版布局不一样
                    if (FragmentCheckUtil.checkFragmentIsAdd(mNewFragment)) {
                	    mNewFragment.handleMessage(msg);
                    }
                }else{
                    if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                	        mMainContentVideoFragment.handleMessage(msg);
                    }
                }
            	break;
            case InternalMessageTypeUtil.REMOTECONTROLVIEW_CONTROL:
               if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
            	        mMainContentVideoFragment.handleMessage(msg);
               }
               break;
            case InternalMessageTypeUtil.SET_COLOR_CLOSE_DIALOG:
            	if (FragmentCheckUtil.checkFragmentIsAdd(mNewFragment)) {
            		// Forwards a new message that carries only the what code, so any args or obj
            		// on the incoming message are not passed on.
            		mNewFragment.handleMessage(Message.obtain(null, InternalMessageTypeUtil.SET_COLOR_CLOSE_DIALOG));
                }
            	break;
            }
        }
        return false;
    }

    // 重新设置 声音喊话状态 -1为未打开状态， 1为打开状态
    private void setSoundTalk( int sound,int talk ){
        // Any value other than -1 or 1 leaves that icon as it is. For example, (1, 0) sets the
        // sound icon to the theme colour and leaves the talk icon unchanged.
        if( sound == -1 ){//未打开状态
            mSound.setBackgroundResource(R.mipmap.adjust_sound);
        }else if( sound == 1 ){//打开状态
            mSound.setBackgroundResource(R.mipmap.audio_themecolor);
        }
        if( talk == -1 ){
            mTalk.setBackgroundResource(R.mipmap.talkwhite);
        }else if( talk == 1 ){
            mTalk.setBackgroundResource(R.mipmap.talk_themecolor);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root is not attached to the container here; the
        // fragment returns it as its view.
        View view = inflater.inflate( R.layout.main_content_fragment_layout,null );
        mDrawerLayout = view.findViewById(R.id.main_content_drawer_layout) ;
        mMeunLayout = view.findViewById(R.id.main_content_meun_layout) ;
        mBottomLayout = view.findViewById(R.id.main_content_bottom_layout);
        mCapture = view.findViewById(R.id.main_capturejpeg4portrait);
        mRecord = view.findViewById(R.id.main_record4portrait);
        mSwitchSreen = view.findViewById(R.id.main_switchsrceen4portrait);
        
        mFace = view.findViewById(R.id.main_face4portrait);
        mSound = view.findViewById(R.id.main_sound4portrait);
        mTalk = view.findViewById(R.id.main_talk4portrait);
        mVideoLayout = view.findViewById(R.id.main_content_video_layout);
        mOprationLayout = view.findViewById(R.id.main_content_opration_layout);
        mTitlePlaceholderLayout = view.findViewById(R.id.title_placeholder_layout) ;
    
        // New child instances are made on every view creation, so the fields always point at the
        // fragments added by the following initView.
        mMainContentVideoFragment = new MainContentVideoFragment() ;
        mMainContentOperationFragment = new MainContentOperationFragment() ;
        mMainMenuFragment = new MainMenuFragment() ;
        mNewFragment = new NewFragment() ;
        
        // Must run after the view lookups and child creation above, because it wires listeners to
        // those views and adds those fragments.
        initView();
        return view;
    }

    private void initView() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);  //LOCK_MODE_UNLOCKED 为可开启关闭，因为自定义标题 
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);                          //  必须设置透明色  遮罩层颜色 将drawlayout总会有一个默认的半透明阴影效果 
        mDrawerLayout.setOnClickListener(this); //防止点击屏幕
        mCapture.setOnClickListener(this);
        mRecord.setOnClickListener(this);
        mSwitchSreen.setOnClickListener(this);
        mFace.setOnClickListener(this);
        mSound.setOnClickListener(this);
        mTalk.setOnClickListener(this);

        // At first NewFragment fills the operation container. MainContentOperationFragment is not
        // added there until addOperationFragment is called.
        addFragment( mMainContentVideoFragment,R.id.main_content_video_layout,"MainContentVideoFragment" ) ;
        addFragment( mMainMenuFragment ,R.id.main_content_meun_content,"MainMenuFragment" ) ;
        addFragment( mNewFragment, R.id.main_content_opration_layout, "NewFragment" ) ;
    }

    /**
     * [添加或移除 NewFragment 操作区]<br/>
     */
    public void addNewFragment() {
        // Toggles the container. Removal is done by container id rather than by fragment, so it
        // takes out whatever fragment is in the operation container at that moment.
        if( !FragmentCheckUtil.checkFragmentIsAdd(mNewFragment) ){
            addFragment_Anim(mNewFragment, R.id.main_content_opration_layout , "NewFragment");
        }else{
            removeFragment_Anim( R.id.main_content_opration_layout );
        }
    }
    
    /**
     * [添加或移除 MainContentOperationFragment 操作区]<br/>
     */
    public void addOperationFragment() {
        // Same toggle as addNewFragment, here keyed on whether the operation fragment is added.
        if( !FragmentCheckUtil.checkFragmentIsAdd(mMainContentOperationFragment) ){
        	addFragment_Anim(mMainContentOperationFragment, R.id.main_content_opration_layout , "MainContentOperationFragment");
        }else{
        	removeFragment_Anim( R.id.main_content_opration_layout );
        }
        // Runs in both branches with the portrait flag, including right after removal.
        mMainContentOperationFragment.resetView(true);
    }

    @Override
    public void onClick(View v) {
        // Each button hands its action to the host activity. The cast throws ClassCastException if
        // the host is not a MainActivity2.
        switch (v.getId()) {
            // A tap on the drawer layout itself closes the drawer if it is open.
            case R.id.main_content_drawer_layout:
                closeDrawer();
                break;
            case R.id.main_capturejpeg4portrait:    //竖屏Main截屏
                 ((MainActivity2)mActivity).onCaptureJpeg();
                break;
            case R.id.main_record4portrait:         //竖屏Main录像
                ((MainActivity2)mActivity).onRecord();
                break;
            case R.id.main_sound4portrait:          //竖屏Main声音
            	((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.OPEN_CLOSE_SOUND)) ;
                break;
            // Goes through showSpilScreen, which checks the current device's channel count first.
            case R.id.main_switchsrceen4portrait:   //竖屏Main切换通道
                showSpilScreen();
                break;
            case R.id.main_face4portrait:           //竖屏Main抓拍
            	((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.JUMP_TO_THE_FACE_ACTIVITY)) ;
                break;
            case R.id.main_talk4portrait:           //竖屏Main对讲
            	((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.OPEN_CLOSE_TALK)) ;
                break;
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Closing on pause means the drawer is not left open and unlocked when the screen comes
        // back.
        closeDrawer();
    }

    private void showSpilScreen(){
        // Looks up the current device by uid. If there is no record, nothing happens. A device
        // with one channel only gets a toast. With more channels, for example 4, the request goes
        // to the operation fragment, and only when that fragment is added.
        DeviceRecord dr = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid( ((MainActivity2)mActivity).getCurDevUid() );
        if (dr == null) {
            return;
        }
        if ( dr.getChanNum() == 1) {
            AppUtil.showToast(getString(R.string.dev_channum_is_one_cannot_switch)) ;
            return;
        }
        if( mMainContentOperationFragment != null && mMainContentOperationFragment.isAdded() ){
            mMainContentOperationFragment.showSpilScreen();
        }
    }
    
    private void closeDrawer(){
        // Does nothing when the drawer is already closed. Otherwise it closes it and locks it
        // again so a swipe cannot reopen it.
        if ( mDrawerLayout.isDrawerOpen(Gravity.START) ) {
            mDrawerLayout.closeDrawer(Gravity.START);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }
    
    @Override
    public void titleLeftClick() {
        // Toggles the drawer. It stays unlocked while open so it can be swiped shut, and is locked
        // again after closing.
        if( mDrawerLayout.isDrawerOpen(Gravity.START) ){
            mDrawerLayout.closeDrawer(Gravity.START);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);  // 锁定
        }else{
            mDrawerLayout.openDrawer(Gravity.START);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);  //  解锁 
        }
    }
    
    // 标题右侧按钮点击事件，打开二维码
	@Override
	public void titleRightClick() {
		// Stops here when the camera permission check fails; the scanner is not started.
		if ( !PermissionsNewUtils.checkAppPermission(true, mActivity, 0, Manifest.permission.CAMERA) ) {
			return;
		}

    	// 由于启动二维码需要，故提前初始化p2p库
        try {
            // Makes sure the directory passed to CloudEyeAPI.Init exists. The mkdirs result is
            // ignored, and exceptions are printed and swallowed, so initialisation is still tried
            // afterwards.
            String wj = CloudEyeAPP.mRoot + "cloudeye" ;
            File file = new File( wj );
        	if (!file.exists()) {
        		file.mkdirs();
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The shared flags on CloudEyeAPP stop repeated initialisation. CloudEyeAPI counts a
        // return of 1 as success and VideoRecordAPI counts 0. On any other result the flag stays
        // false, and the next tap tries again.
        if ( !CloudEyeAPP.mCloudClientInitFlag ) {
            if ( CloudEyeAPI.Init(16, CloudEyeAPP.mRoot + "cloudeye") == 1) {
            	CloudEyeAPP.mCloudClientInitFlag = true;
            }
        }
        if ( !CloudEyeAPP.mVideoRecordInitFlag ) {
            if ( VideoRecordAPI.Init(CloudEyeAPP.mRoot, CloudEyeAPP.mRoot + "cloudeyefilemanager/" ) == 0) {
            	CloudEyeAPP.mVideoRecordInitFlag = true;
            }
        }
        
        // Only when the host is MainActivity2: a pause message goes out on the bus under the key
        // "MainActivity2" before the scanner activity starts with the FromMain extra set to true.
        if( mActivity instanceof MainActivity2 ){
        	LiveDataBusController.getInstance().sendBusMessage( "MainActivity2", Message.obtain(null, InternalMessageTypeUtil.MAIN2_ONPAUSE));
        	Intent intent = new Intent((MainActivity2)mActivity, CaptureActivity.class);
        	intent.putExtra( "FromMain" , true );
	        startActivity(intent);
        }
	}

	public void resetView( boolean isPortrait ){
		// The bottom row is hidden in both orientations. The operation area is visible only in
		// portrait.
		if( isPortrait ){
			mOprationLayout.setVisibility(View.VISIBLE);
			mBottomLayout.setVisibility(View.GONE);
		}else{
			mOprationLayout.setVisibility(View.GONE);
			mBottomLayout.setVisibility(View.GONE);
		}
		// Closes the drawer first, then passes the orientation on to each child that is added.
		closeDrawer();
	    if( mMainContentOperationFragment != null && mMainContentOperationFragment.isAdded() ){
	    	mMainContentOperationFragment.resetView( isPortrait );
	    }
	    if( mMainContentVideoFragment != null && mMainContentVideoFragment.isAdded() ){
	    	mMainContentVideoFragment.resetView( isPortrait );
	    }
	}
	
	public boolean checkDrawerIsOpen(){
        // Closes the start drawer and returns true if it was open. Otherwise it returns false and
        // changes nothing. The lock mode is not touched here.
        if( mDrawerLayout.isDrawerOpen( Gravity.START) ){
        	mDrawerLayout.closeDrawer( Gravity.START );
        	return true ;
        }else{
        	return false ;
        }
	}
	
	@Override
	public boolean onBackPressed() {
		// Consumes the back press by removing whatever occupies the operation container. When the
		// container is empty it returns false so the caller can handle the press.
		if( getFragment( R.id.main_content_opration_layout) != null ){
			removeFragment( R.id.main_content_opration_layout );
			return true ;
		}
		return false;
	}

	public void showPTZFragment() {
		if( mMainContentOperationFragment != null && mMainContentOperationFragment.isAdded() ){
	    	mMainContentOperationFragment.showPTZFragment() ;
	    }
	}

	public int getStreamType( int chan ){
		// Returns 0 when the video fragment has not been created yet. It checks only for null, not
		// whether the fragment is added.
		if( mMainContentVideoFragment != null ){
			return mMainContentVideoFragment.getStreamType( chan ) ;
		}else{
			return 0 ;
		}
	}
	
	public View getBottom1ImageView() {
		// Returns null whenever NewFragment is not added, so callers must handle null.
		if( FragmentCheckUtil.checkFragmentIsAdd( mNewFragment) ){
			return mNewFragment.getBottom1ImageView() ;
		}else{
			return null ;
		}
	}

	public void setTitlePlaceholderLayoutShowHide(int visibility) {
		// Does nothing before this fragment is added or before its view has been inflated.
		if( isAdded() ){
			if( mTitlePlaceholderLayout != null ){
				mTitlePlaceholderLayout.setVisibility(visibility) ;
			}
		}
	}
	
	public boolean getShowTimeFirstStream(){
		// Returns false when the video fragment check fails.
		if( FragmentCheckUtil.checkFragmentIsNoNull( mMainContentVideoFragment ) ){
		    return mMainContentVideoFragment.getShowTimeFirstStream();
		}else{
			return false ;
		}
	}
	
	/**
	 * 弹出对话框时恢复背景不然ui错乱
	 */
	public boolean resetButton() {
		// First sets this fragment's own sound and talk icons to their off images, then returns
		// whatever the video fragment's resetButton reports.
		mSound.setBackgroundResource(R.mipmap.adjust_sound);
        mTalk.setBackgroundResource(R.mipmap.talkwhite);
		if( FragmentCheckUtil.checkFragmentIsNoNull( mMainContentVideoFragment ) ){
		    return mMainContentVideoFragment.resetButton();
		}else{
			return false ;
		}
	}
}
