/*
 * Drives the About screen: each row is wired to an action (version check, log sharing, feedback
 * fragment, QR-based temporary password request, logout and account deletion), and the class also
 * holds the whole self-update pipeline as static members. A version check fetches an XML manifest,
 * readXML turns it into an UpdateParam and fills the shared note list, and compareVersion decides
 * whether that version is newer. If it is, either initPopupWindow asks the user or downloadAPK
 * starts at once. downloadAPK reports progress as message 29 to UIHandler, which redraws the
 * notification built by initNotifaction, and it installs only after the MD5 and the signing
 * certificates match. Static flags such as mDownFlag, mInitPupFlag and mDownloadRetried are shared
 * by these static methods across calls and activity instances, so the order in which they are set
 * and cleared matters.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.facebook.Facebook;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.twitter.Twitter;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.weibo.SinaWeibo;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.controller.LiveDataBusController;
import com.ml.cloudEye4AIPlus.fragment.FeedbackFragment;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.FindDevPwd;
import com.ml.cloudEye4AIPlus.model.PhoneResult;
import com.ml.cloudEye4AIPlus.model.UpdateParam;
import com.ml.cloudEye4AIPlus.share.ShareBoard;
import com.ml.cloudEye4AIPlus.share.ShareBoardlistener;
import com.ml.cloudEye4AIPlus.share.SnsPlatform;
import com.ml.cloudEye4AIPlus.utils.AndroidDes3Util;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.FileUtils;
import com.ml.cloudEye4AIPlus.utils.MD5Util;
import com.ml.cloudEye4AIPlus.utils.NetworkUtil;
import com.ml.cloudEye4AIPlus.utils.PermissionsNewUtils;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlus.utils.SystemCallUtil;
import com.ml.cloudEye4AIPlus.zxing.activity.CaptureActivity;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.p2p.cloudclientsdk.VideoRecordAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Implements OnClickListener itself, so every row registered in init is routed through the single
 * switch in onClick.
 */
public class AboutActivity extends BaseActivity implements OnClickListener{
	
	ImageView mBackImageView;
	LinearLayout mCheckversionLinearLayout;
	TextView mVersionTextView;
	LinearLayout mShareAppLinearLayout;
	LinearLayout mLogLinearLayout;
	LinearLayout mLogoutLinearLayout;
	LinearLayout mShareLogLinearLayout;
	LinearLayout mFindPswLinearLayout;
    private LinearLayout mFeedBackLinearLayout;
    private LinearLayout mUntrgisterLinearLayout;
	
	/**
	 * Static so the update dialog outlives a single activity: initPopupWindow replaces it, and
	 * popupWindowShow and both dialog buttons use it. It must be built by initPopupWindow before
	 * popupWindowShow runs.
	 */
	static PopupWindow mPopupWindow;
	/**
	 * Set true on every deliberate exit path (back row, back key, logout, account deletion);
	 * onDestroy closes all app activities only while it is still false.
	 */
	public boolean mBackClickFlag = false;
	/**
	 * Shared note list: readXML clears and refills it and hands this same list to UpdateParam, and
	 * initPopupWindow uses it directly as adapter data, so a later parse changes what a later
	 * popup shows.
	 */
	static List<String> mMessageList4UpdateAPK = new ArrayList<String>();
	/**
	 * Names the same file that downloadAPK writes as cloudeye.apk under CloudEyeAPP.mRoot; the
	 * update button deletes any file here before a new download.
	 */
	public static String mFileName4APK = CloudEyeAPP.mRoot+"/cloudeye.apk";
	/**
	 * Checksum taken from the last parsed manifest; downloadAPK compares it, ignoring case, with
	 * the MD5 of the downloaded file.
	 */
	public static String mMD54APK = null;
	/**
	 * Manifest version shown in the popup; downloadAPK does nothing when it equals the installed
	 * version name.
	 */
	public static String mVersion4APK = "";
	public static String mURL4APK = null;
	/**
	 * Only the exact string "1" makes the update mandatory; initPopupWindow turns an empty value
	 * into "0".
	 */
	public static String mForce = "0";
	public static String mForce4Notice = "0";
	//版本升级检查url
	public static String mCheckURL4APKV1 = "http://update.example:8000/checkappversion.xml";
    /**
     * Two manifest servers: getAPKURIV2 picks one at random and getAPKURIV4, its fallback, uses
     * the other.
     */
    public static String[] mCheckURL4APKV2 = {"http://update.example:8000/checkappversion.xml",
            "http://update.example:8000/checkappversion.xml"};
	/**
	 * Tag name of the manifest element that readXML treats as this app's entry, matched ignoring
	 * case.
	 */
	public static String mKey = "cloudEye4AIPlus";
	public static boolean mDownloadAPKFlag = false;
	/**
	 * Set when initPopupWindow builds the dialog; while it is true, a later check downloads at
	 * once instead of asking again. init and the manual check clear it.
	 */
	public static boolean mInitPupFlag = false;
	public static boolean mDownloadFileFlag = false;
	/**
	 * Records which server getAPKURIV2 chose, so getAPKURIV4 can try the other one.
	 */
	public static boolean mChinaServerFlag = false;
	/**
	 * Static and replaced on every init; shown while a log share runs and dismissed by UIHandler
	 * message 872 or by onDestroy.
	 */
	private static ProgressDialog mProgressDialog;
	private ShareBoard mShareBoard;
	private FragmentManager supportFragmentManager;
	private View privary;

    @Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        LiveDataBusController liveDataBusController =
                LiveDataBusController.getInstance();
        // Posts a message on the bus channel named after MainActivity2 before the layout is set.
        liveDataBusController.sendBusMessage("MainActivity2",Message.obtain(null,0x00070026));
		LogUtils.i("AboutActivity onCreate Begin");
        supportFragmentManager = getSupportFragmentManager();
		setContentView(R.layout.about);
        // Clears the static check/download guard, which an earlier instance may have left true, so
        // the version-check row responds again.
        mDownFlag = false;
		LogUtils.i("AboutActivity onCreate End");
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		LogUtils.i("AboutActivity onResume Begin");
		// init runs on every resume, not once, so view lookups, listeners and a new progress
		// dialog are redone each time the screen returns.
		init();
		LogUtils.i("AboutActivity onResume End");
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LogUtils.i("AboutActivity onDestroy Begin");
		// Dismissing here keeps the dialog window from outliving the activity that owns it.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		AppUtil.saveLog();
		// Reaching onDestroy without the deliberate-exit flag closes every activity the app
		// tracks.
		if(!mBackClickFlag)
		{
			LogUtils.i("AboutActivity onDestroy(CloudEyeApp.getInstance().finishActivitys())");
			CloudEyeAPP.getInstance().finishActivitys();
		}
		LogUtils.i("AboutActivity onDestroy End");
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key directly: it starts MainActivity2 only when AppUtil.isExistActivity
        // reports it absent, then finishes; returning false marks the key as not consumed.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            LogUtils.i("press back key onKeyDown()");
            mBackClickFlag = true;
            if(!AppUtil.isExistActivity(MainActivity2.class, this))
            {
                Intent intent = new Intent(this, MainActivity2.class);
                startActivity(intent);
            }
            finish();
			return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
		Fragment fragmentById = supportFragmentManager.findFragmentById(R.id.fl);
		// The feedback fragment lives in container R.id.fl, so while one is there, back removes it
		// instead of leaving. The removal commits at once and is allowed after state saving, so it
		// does not throw when back arrives after onSaveInstanceState.
		if(fragmentById != null){
            //直接将Fragment移除该Activity
            supportFragmentManager.beginTransaction().remove(fragmentById).commitNowAllowingStateLoss();
        }else{
            //直接回退
            super.onBackPressed();
        }
    }

    public void init()
	{
		// Resetting these static flags on every resume lets the next manual check show the popup
		// again instead of downloading straight away.
		mInitPupFlag = false;
		mDownloadFileFlag = false;
		mBackImageView = (ImageView)findViewById(R.id.about_back);
		privary = findViewById(R.id.privary);
		mVersionTextView = (TextView)findViewById(R.id.about_version);
		mCheckversionLinearLayout = (LinearLayout)findViewById(R.id.about_checkversion);
		mShareAppLinearLayout = (LinearLayout)findViewById(R.id.about_share);
		mLogLinearLayout = (LinearLayout)findViewById(R.id.about_log);
		mLogoutLinearLayout = (LinearLayout)findViewById(R.id.about_exit);
		mShareLogLinearLayout = (LinearLayout)findViewById(R.id.about_share_log);
		mFindPswLinearLayout = (LinearLayout)findViewById(R.id.about_find_psw);
		mFeedBackLinearLayout = (LinearLayout)findViewById(R.id.about_feedback);
        mUntrgisterLinearLayout = (LinearLayout)findViewById(R.id.about_untrgister);

		mVersionTextView.setText(AppUtil.getVersionName(this)); 
		mBackImageView.setOnClickListener(this);
		privary.setOnClickListener(this);

		mCheckversionLinearLayout.setOnClickListener(this);
		mShareAppLinearLayout.setOnClickListener(this);
		mLogLinearLayout.setOnClickListener(this);
		mLogoutLinearLayout.setOnClickListener(this);
		mShareLogLinearLayout.setOnClickListener(this);
		mFindPswLinearLayout.setOnClickListener(this);
		mFeedBackLinearLayout.setOnClickListener(this);
        mUntrgisterLinearLayout.setOnClickListener(this);

        // A new dialog replaces the static one on every resume, bound to this activity instance.
        mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(getString(R.string.share_please_hold_on));

		// For login model 2 the account-deletion row is hidden.
		if(CloudEyeAPP.mLoginModel == 2) {
            mUntrgisterLinearLayout.setVisibility(View.GONE);
        }

	}
	
	/**
	 * Static, holding only a weak reference, so queued messages do not keep a destroyed activity
	 * alive; messages arriving for a missing or finishing activity are dropped.
	 */
	public static class UIHandler extends Handler
	{
		WeakReference<AboutActivity> weakReference;
		public UIHandler(AboutActivity activity)
		{
			weakReference = new WeakReference<AboutActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			AboutActivity activity = weakReference.get();
			if(activity == null || activity.isFinishing())
				return;
			
			switch(msg.what)
			{
			// Progress percent from downloadAPK: the notification is redrawn only when the value
			// rises (40 followed by 40 posts once), while mPreProgress always keeps the latest
			// value. This relies on initNotifaction having set mBuilder and mNotificationManager.
			case 29:
				//更新进度通知栏
				int current = (int)msg.obj;
				if(current > mPreProgress)
				{
					mBuilder.setProgress(100, current, false);
					mNotification = mBuilder.build();
					mNotificationManager.notify(0,mNotification);
				}
				mPreProgress = (int)msg.obj;
				break;
				// Server message from the temporary-password request made in onActivityResult,
				// shown as a toast.
				case 133:
					AppUtil.showToast((String) msg.obj);
					break;
				// Share outcome from mShareListener; it also closes the progress dialog that the
				// share board opened.
				case 872:
					AppUtil.showToast((String) msg.obj);
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
			}
			
		}
	}
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there.
	 */
	UIHandler mUIHandler = new UIHandler(this);
	
	/**
	 * Builds the static download notification from the application context, so static code can
	 * call it. From API 26 a notification channel must exist first, so a low-importance channel is
	 * created and the builder is tied to its id. Older versions get a builder marked ongoing.
	 */
	public static void initNotifaction()
    {
	    String name = CloudEyeAPP.getInstance().getString(R.string.app_name);
		mNotificationManager = (NotificationManager) CloudEyeAPP.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("my_channel_01",name,NotificationManager.IMPORTANCE_LOW);
			mNotificationManager.createNotificationChannel(channel);
			mBuilder = new NotificationCompat.Builder(CloudEyeAPP.getInstance(),"my_channel_01")
					.setContentTitle(CloudEyeAPP.getInstance().getString(R.string.downloading))
					.setContentText(CloudEyeAPP.getInstance().getString(R.string.download))
					.setSmallIcon(R.mipmap.ic_launcher);
			mNotification = mBuilder.build();
		}else {
			mBuilder = new NotificationCompat.Builder(CloudEyeAPP.getInstance())
					.setContentTitle(CloudEyeAPP.getInstance().getString(R.string.downloading))
					.setContentText(CloudEyeAPP.getInstance().getString(R.string.download))
					.setSmallIcon(R.mipmap.ic_launcher)
					.setOngoing(true);
			mNotification = mBuilder.build();
		}
    }
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId())
		{
		// Same exit path as the back key, with the flag set so onDestroy does not close every
		// activity.
		case R.id.about_back:
			mBackClickFlag = true;
			if(!AppUtil.isExistActivity(MainActivity2.class, this))
            {
                intent = new Intent(this, MainActivity2.class);
                startActivity(intent);
            }
			finish();
			break;
		case R.id.about_share_log:
            showBroadView();
            break;
            case R.id.privary:
                // Opens the privacy page in whichever app handles the URL.
                Uri uri = Uri.parse("http://service.example:8001/static/html/app_file.htm");
                intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            break;
		case R.id.about_checkversion:
			// mDownFlag is static and stays true from the tap until the check ends in a toast or
			// the download finishes, so repeated taps are refused in the meantime.
			if(mDownFlag)
			{
				AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
				break;
			}
			mDownFlag = true;
			// Deferred by 100 ms through the UI handler, so the check starts on the main thread.
			mUIHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A network state of -1 ends the attempt here and releases the guard.
					if(NetworkUtil.getNetWorkState(AboutActivity.this) == -1)
					{
						mDownFlag = false;
						AppUtil.showToast(getString(R.string.please_check_network_isavailable));
					}else {
						// Both flags are cleared so that a newer version found by this check opens
						// the confirmation popup instead of downloading directly.
						mInitPupFlag = false;
						CloudEyeAPP.mShowUpdateFlag = false;
                        // from = 2 marks a manual check: only then do the up-to-date and
                        // network-error toasts appear, and only then is the guard released on
                        // those paths.
                        if (AppUtil.isChina()) {
                            getAPKURIV2(AboutActivity.this,mUIHandler,mVersionTextView,2);
                        } else {
                            getAPKURIV1(AboutActivity.this,mUIHandler,mVersionTextView,2);
                        }
					}
				}
			},100);
			break;
		case R.id.about_share:
            intent = new Intent(this, AboutShareAppActivity.class);
            startActivity(intent);
			break;
		case R.id.about_log:
			intent = new Intent(this, AboutLogActivity.class);
			startActivity(intent);
			break;
		case R.id.about_find_psw:
            // Without the camera permission the scan does not start.
            if (!PermissionsNewUtils.checkAppPermission(true, this,0,Manifest.permission.CAMERA )) {
                return;
            }
            try {
                // Makes sure the SDK working folder exists before CloudEyeAPI.Init is given it; a
                // failure only prints a trace.
                File p = new File(CloudEyeAPP.mRoot+"cloudeye");
                if (!p.exists())
                    p.mkdirs();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // Each SDK is initialised once per process, and only a success sets its flag. The
            // success codes differ: CloudEyeAPI.Init reports 1 and VideoRecordAPI.Init reports 0.
            if(!CloudEyeAPP.mCloudClientInitFlag)
            {
                int result = CloudEyeAPI.Init(16, CloudEyeAPP.mRoot+"cloudeye");
                if(result == 1)
                {
                    CloudEyeAPP.mCloudClientInitFlag = true;
                }
            }

            if(!CloudEyeAPP.mVideoRecordInitFlag)
            {
                int result = VideoRecordAPI.Init(CloudEyeAPP.mRoot,CloudEyeAPP.mRoot+"cloudeyefilemanager/");
                if (result == 0)
                {
                    CloudEyeAPP.mVideoRecordInitFlag = true;
                }
            }

            // onActivityResult matches request code 11002; the loading dialog shown next is
            // dismissed there on any result.
            Intent intent1 = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent1,11002);
            ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_open_camera));

			break;
		case R.id.about_exit:
			// Login models other than 1 log out at once and keep the stored credentials; model 1
			// asks first, then wipes credentials and device data.
			if(CloudEyeAPP.mLoginModel != 1) {
			    CloudEyeAPP.mDevLastUid = "";
                mBackClickFlag = true;
                CloudEyeAPP.mDownDeviceFlag = false;
                CloudEyeAPP.cleanFileRecords();
                CloudEyeAPP.logout4Devices();
                // Every play window is reset: channel 65535, stream type 0, audio and talk off.
                for(int i=0;i<CloudEyeAPP.mWindowParams.length;i++)
                {
                    CloudEyeAPP.mWindowParams[i].setChannel(65535);
                    CloudEyeAPP.mWindowParams[i].setStreamType(0);
                    CloudEyeAPP.mWindowParams[i].setPlayAudio(false);
                    CloudEyeAPP.mWindowParams[i].setTalk(false);
                }
                //去登录界面
                Intent i3 = new Intent(this, MailLoginActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the task, so back from the
                // login screen cannot return here.
                i3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i3);
                finish();//finish()之后该活动会进入onDestroy()方法，但是要注意的是并不是这个方法执行完了这个活动就直接被销毁了
            }else{
			    ShowLoadWindowUtil.showMsgCS(AboutActivity.this, R.mipmap.icon_notice_red,
                        getString(R.string.prompt),
                        getString(R.string.mail_string_sure_logout), true, getString(R.string.cancel),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShowLoadWindowUtil.dismiss();
                            }
                        }, getString(R.string.confirm),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShowLoadWindowUtil.dismiss();
                                CloudEyeAPP.mDevLastUid = "";
                                mBackClickFlag = true;
                                // Removes the stored login keys so the login screen does not reuse
                                // them.
                                SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(),"isocode");
                                SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(),"phone");
                                SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(),"password");
                                SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(),"rem_psw");
                                SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(),"self_login");
                                CloudEyeAPP.cleanFileRecords();
                                //清空报警数据DB
                                CloudEyeAPP.getAlarmDataDB().delAlarmRecords();
                                //清除系统共享参数
                                AppUtil.deletefileV3("/preopenchannel.dat");
                                //清除设备数据
                                synchronized (CloudEyeAPP.mLoginMap) {
                                    // Holds the map's own lock while iterating; for each device
                                    // uid it deletes the device, server-address and alarm-rule
                                    // records, and the map itself is left unchanged.
                                    Iterator<Map.Entry<String, DeviceLoginInfo>> it = CloudEyeAPP.mLoginMap.entrySet().iterator();
                                    while (it.hasNext()) {
                                        Map.Entry<String,DeviceLoginInfo> entry=it.next();
                                        String dev_uid = entry.getKey();
                                        //删除设备
                                        CloudEyeAPP.getDeviceDB().delDeviceRecord(dev_uid);
                                        CloudEyeAPP.getServerAddr4DevDB().delServerAddr4Dev(dev_uid);
                                        CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(dev_uid);
                                    }
                                }
                                CloudEyeAPP.logout4Devices();
                                for(int i=0;i<CloudEyeAPP.mWindowParams.length;i++)
                                {
                                    CloudEyeAPP.mWindowParams[i].setChannel(65535);
                                    CloudEyeAPP.mWindowParams[i].setStreamType(0);
                                    CloudEyeAPP.mWindowParams[i].setPlayAudio(false);
                                    CloudEyeAPP.mWindowParams[i].setTalk(false);
                                }
                                CloudEyeAPP.mDownDeviceFlag = false;
                                //去登录界面
                                Intent i3 = new Intent(AboutActivity.this, MailLoginActivity.class);
                                i3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i3);
                                finish();//finish()之后该活动会进入onDestroy()方法，但是要注意的是并不是这个方法执行完了这个活动就直接被销毁了
                            }
                        });
            }

			break;

            case R.id.about_feedback:
                ceartFeedbackFragment();
                break;

            case R.id.about_untrgister:
                // The account is deleted only after the user confirms in this dialog.
                ShowLoadWindowUtil.showMsgCS(AboutActivity.this, R.mipmap.icon_notice_red,
                        getString(R.string.prompt),
                        getString(R.string.confirm_you_cancel_account), true, getString(R.string.cancel),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShowLoadWindowUtil.dismiss();
                            }
                        }, getString(R.string.confirm),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShowLoadWindowUtil.dismiss();
                                deleteAccount();
                            }
                        });
                break;

            default:
				break;
		}
		
	}

	/**
	 * 权限申请回调
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,  int[] grantResults) {
		// Only the first result is checked; when it is a denial, the helper records the requested
		// permissions as refused.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
			PermissionsNewUtils.setRefusePermission(permissions);
		}
	}

	/**
	 * Sends the deletion request: a JSON body with vendor 5, the app version and the stored email
	 * (an empty string if none) goes out as an HTTP DELETE with a 30 s connect timeout.
	 */
	private void deleteAccount() {
		Map<String, Object> params = new HashMap<>();
		params.put("vendor", 5);
		params.put("appVersion", AppUtil.getVersionName(AboutActivity.this));
		params.put("account", (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "email", ""));
		String s = new Gson().toJson(params);
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
				s);
		// The reply is handled in parseNetworkResponse, which runs off the main thread, so each UI
		// step is posted with runOnUiThread; parseNetworkResponse returns null, which is what
		// onResponse receives, and onResponse takes no further action.
		OkHttpUtils.delete().url("http://service.example:8001//api/v1/userInfo").requestBody(requestBody).build().connTimeOut(30000).execute(new com.zhy.http.okhttp.callback.Callback() {
			@Override
			public Object parseNetworkResponse(Response response, int id) throws Exception {
				String string = response.body().string();
				JSONObject dataJson = new JSONObject(string);
				// Only a resultCode of 0 counts as success; a missing code or any other value
				// shows the failure toast.
				if (dataJson.has("resultCode") && dataJson.getInt("resultCode") == 0) {
					AboutActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CloudEyeAPP.getInstance(), CloudEyeAPP.getInstance().getResources().getString(R.string.mail_succeed), Toast.LENGTH_SHORT).show();
							ShowLoadWindowUtil.dismiss();
							// Same wipe as the confirmed logout, plus removal of the stored email
							// that this request used.
							CloudEyeAPP.mDevLastUid = "";
							mBackClickFlag = true;
							SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(),"isocode");
							SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(),"phone");
							SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(),"email");
							SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(),"password");
							SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(),"rem_psw");
							SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(),"self_login");
							CloudEyeAPP.cleanFileRecords();
							//清空报警数据DB
							CloudEyeAPP.getAlarmDataDB().delAlarmRecords();
							//清除系统共享参数
							AppUtil.deletefileV3("/preopenchannel.dat");
							//清除设备数据
							synchronized (CloudEyeAPP.mLoginMap) {
								Iterator<Map.Entry<String, DeviceLoginInfo>> it = CloudEyeAPP.mLoginMap.entrySet().iterator();
								while (it.hasNext()) {
									Map.Entry<String,DeviceLoginInfo> entry=it.next();
									String dev_uid = entry.getKey();
									//删除设备
									CloudEyeAPP.getDeviceDB().delDeviceRecord(dev_uid);
									CloudEyeAPP.getServerAddr4DevDB().delServerAddr4Dev(dev_uid);
									CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(dev_uid);
								}
							}
							CloudEyeAPP.logout4Devices();
							for(int i=0;i<CloudEyeAPP.mWindowParams.length;i++)
							{
								CloudEyeAPP.mWindowParams[i].setChannel(65535);
								CloudEyeAPP.mWindowParams[i].setStreamType(0);
								CloudEyeAPP.mWindowParams[i].setPlayAudio(false);
								CloudEyeAPP.mWindowParams[i].setTalk(false);
							}
							CloudEyeAPP.mDownDeviceFlag = false;
							//去登录界面
							Intent i3 = new Intent(AboutActivity.this, MailLoginActivity.class);
							i3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(i3);
							finish();//finish()之后该活动会进入onDestroy()方法，但是要注意的是并不是这个方法执行完了这个活动就直接被销毁了
						}
					});
				}else{
					AboutActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CloudEyeAPP.getInstance(), CloudEyeAPP.getInstance().getResources().getString(R.string.dev_wifi_config_failed), Toast.LENGTH_SHORT).show();
						}
					});
				}
				return null;
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				AboutActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CloudEyeAPP.getInstance(), CloudEyeAPP.getInstance().getResources().getString(R.string.dev_wifi_config_failed), Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Object response, int id) {
				Log.e("","");
			}
		});
	}


    private void ceartFeedbackFragment() {
		// Added into R.id.fl, where onBackPressed looks for it so it can remove it.
		FeedbackFragment feedbackFragment = new FeedbackFragment();
		supportFragmentManager.beginTransaction().add(R.id.fl,feedbackFragment).commitNowAllowingStateLoss();
    }

    /**
     * Builds the update dialog but does not show it; callers show it with popupWindowShow. Setting
     * mInitPupFlag and CloudEyeAPP.mShowUpdateFlag means later checks in this process download
     * directly instead of asking again.
     */
    public static void initPopupWindow(final String uri,final String path,final Context context,final Handler handler,final View txtview,final int from){
		mInitPupFlag = true;
		CloudEyeAPP.mShowUpdateFlag = true;
		mDownloadAPKFlag = true;
        // Any earlier dialog is dismissed and dropped before the new one takes its place.
        if(mPopupWindow != null){
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
        View view = ((LayoutInflater)CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pup_downapk, null);
        int width = ScreenUtil.getSrceenWidth(context);
        width = (int)(width*0.75);
		mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ListView lv = (ListView) view.findViewById(R.id.apk_lv);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(CloudEyeAPP.getInstance(),
				R.layout.item_textview, mMessageList4UpdateAPK);
		lv.setAdapter(adapter);

		TextView msg = (TextView)view.findViewById(R.id.apk_version);
		msg.setText(context.getString(R.string.update_version)+":"+mVersion4APK);
        RelativeLayout btn1 = (RelativeLayout) view.findViewById(R.id.apk_btn1);
		RelativeLayout btn2 = (RelativeLayout) view.findViewById(R.id.apk_btn2);

		// A missing force value counts as an optional update.
		if(TextUtils.isEmpty(mForce))
			mForce = "0";
        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				// Deletes a leftover APK first so the new download writes a fresh file.
				if (AppUtil.isFileExists(mFileName4APK)) {
					new File(mFileName4APK).delete();
				}
				// A forced update keeps the dialog open while the download runs.
				if (!mForce.equals("1"))
					mPopupWindow.dismiss();

				// When the network state is 0 the user must confirm before downloading; any other
				// state starts the download at once.
				if(NetworkUtil.getNetWorkState(context) == 0)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setIcon(R.mipmap.notice);
					builder.setTitle(context.getString(R.string.prompt));
					builder.setMessage(context.getString(R.string.prompt_network_download));
					builder.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Sets the guard before starting; the notification is built right
							// after the asynchronous request is queued.
							mDownFlag = true;
							downloadAPK(uri,path,context,handler,txtview,from);
							initNotifaction();
						}
					});
					builder.setNegativeButton(context.getString(R.string.close), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//关闭提示框
							dialog.dismiss();
						}
					});
					builder.show();
				}else
				{
					mDownFlag = true;
					downloadAPK(uri,path,context,handler,txtview,from);
					initNotifaction();
				}
            }
        });
		
        btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				// Declining releases the check guard so the user can check again later.
				mDownFlag = false;
				mDownloadAPKFlag = true;
                mPopupWindow.dismiss();
            }
        });

		// Forced mode: the dialog takes no focus, ignores outside touches and disables its cancel
		// button, so the update button is the only way on.
		if (mForce.equals("1")) {
			mPopupWindow.setFocusable(false);
			mPopupWindow.setOutsideTouchable(false);
			btn2.setClickable(false);
		} else {
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			btn2.setClickable(true);
		}
    }

	/**
	 * Requires initPopupWindow to have run first; centres the dialog in the window of the given
	 * anchor view.
	 */
	public static void popupWindowShow(View view) {
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Downloads only when the manifest version string differs from the installed version name
	 * (2.1.0 against 2.0.5 proceeds, while equal strings do nothing). The connection times out
	 * after 60 s, reads and writes after 15 minutes, and the file is written as cloudeye.apk in
	 * savePath.
	 */
	public static void downloadAPK(String downURI,String savePath,final Context context, final Handler handler, final View view, final int from)
	{
		
		if(!mVersion4APK.equals(AppUtil.getVersionName(context))){
			//初始化下载
			OkHttpUtils.get().url(downURI).build().connTimeOut(60*1000)
			.readTimeOut(15 * 60 * 1000)
	        .writeTimeOut(15 * 60 * 1000)
			.execute(new FileCallBack(savePath, "cloudeye.apk") {
				@Override
				public void onError(Call call, Exception e, int id) {
					// In China the first failure queries the other server again through
					// getAPKURIV4, which may start a fresh download; a second failure resets the
					// retry flag so a later attempt gets one retry again.
					if(AppUtil.isChina() && !mDownloadRetried)
					{
						mDownloadRetried = true;
						getAPKURIV4(context,handler,view,from);
					}else
					{
						mDownloadRetried = false;
					}
					AppUtil.showToast(context.getString(R.string.download_file_failed));
					mNotificationManager.cancelAll();
				}

				@Override
				public void inProgress(float progress, long total, int id) {
					super.inProgress(progress, total, id);
					// Progress arrives as a fraction; 0.537 becomes 53 and is sent to the handler
					// as message 29.
					int sc_step = (int) (progress * 100);
					if (sc_step % 1 == 0) {
						if(handler != null)
						{
							Message msg = handler.obtainMessage(29, sc_step);
							handler.sendMessage(msg);
						}
					}
				}

				@Override
				public void onResponse(File response, int id) {
					mDownloadAPKFlag = true;
					mDownloadRetried = false;
					try {
						// Installs only when the file exists, its MD5 matches the manifest value
						// ignoring case, and its signing certificates equal the installed app's.
						// Otherwise the file is left in place and the notification is cleared.
						if(response.exists() && MD5Util.getFileMD5(response).toUpperCase().equals(mMD54APK.toUpperCase())
								&& hasSameSignature(context, response.getAbsolutePath()))
						{
							LogUtils.e(AppUtil.getTopStackInfo()+"APK File Path:"+response.getAbsolutePath());
							// Widens permissions on the folder and the file through the root shell
							// helper before the installer reads them.
							SystemCallUtil.rootExec("chmod 777 "+CloudEyeAPP.mRoot);
							SystemCallUtil.rootExec("chmod 777 "+response.getAbsolutePath());
							installAPK(response.getAbsolutePath(),context);
							mDownFlag = false;
							mNotificationManager.cancelAll();
						}else
						{
							mDownFlag = false;
							mNotificationManager.cancelAll();
						}
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Reads the signatures from the APK file and from this installed package; a file without
	 * signatures, or a lookup failure, gives false. Arrays.equals needs the same count in the same
	 * order, and each Signature is compared by content.
	 */
	private static boolean hasSameSignature(Context context, String apkPath)
	{
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0)
			return false;
		try {
			PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] ownSignatures = own.signatures;
			return ownSignatures != null && Arrays.equals(ownSignatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Compares dotted versions part by part without parsing numbers, so long parts cannot
	 * overflow. Non-digits and leading zeros are stripped, a longer digit string wins, and equal
	 * lengths compare character by character. For 1.10.2 against 1.9.5, the first parts are equal,
	 * then 10 has two digits against one, so the result is positive. Missing parts act as empty,
	 * so 1.0 equals 1 (the zero becomes empty) and 1.2 is greater than 1.
	 */
	private static int compareVersion(String v1, String v2)
	{
		String[] a = v1.split("\\.");
		String[] b = v2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			String x = i < a.length ? a[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
			String y = i < b.length ? b[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
			if (x.length() != y.length())
				return x.length() - y.length();
			int c = x.compareTo(y);
			if (c != 0)
				return c;
		}
		return 0;
	}

	/**
	 * From API 24 a file URI cannot be handed to another app, so the path goes through the app's
	 * FileProvider authority with a read grant; older versions use the file URI directly. NEW_TASK
	 * is set because the context may not be an activity.
	 */
	public static void installAPK(String filePath,Context context)
	{   
		Intent i = new Intent(Intent.ACTION_VIEW);  
	    i.addCategory(Intent.CATEGORY_DEFAULT);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 24) {
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri photoURI = FileProvider.getUriForFile(context, "com.ml.cloudEye4AIPlus.fileprovider", new File(filePath));
			i.setDataAndType(photoURI, "application/vnd.android.package-archive");
		} else {
			i.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		}
	    context.startActivity(i); 
	}
	
	/**
	 * Returns the UpdateParam of the element whose tag matches key, or null when there is none;
	 * parse errors are caught, and whatever was built so far is returned.
	 */
	public static UpdateParam readXML(String xmlString,String key)
	{
		String res = null;
		UpdateParam up = null;
		boolean needADD = false;
		String LANGUAGENeed = null;
		
		// If the first three characters are 239, 187 and 191 they are skipped; otherwise any text
		// before the first '<' is dropped so the parser starts at markup.
		if(xmlString.charAt(0) == 239 && xmlString.charAt(1) == 187 && xmlString.charAt(2) == 191)
		{
			res = xmlString.substring(3,xmlString.length());
		}else{
			res = xmlString.substring(xmlString.indexOf("<"));
		}
		
		// The shared note list is emptied before every parse, even when no entry turns out to
		// match.
		mMessageList4UpdateAPK.clear();
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(res));
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				String name = xpp.getName();

				switch (eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					break;
					
				case XmlPullParser.START_TAG:
					// Opening the app's element starts a new result from its date, version, md5,
					// uri, force and force4Notice attributes; an absent attribute reads as null.
					if (name.equalsIgnoreCase(key))
					{
						up = new UpdateParam();
						up.setTime(xpp.getAttributeValue(null, "date"));
						up.setVersion(xpp.getAttributeValue(null, "version"));
						up.setMd5(xpp.getAttributeValue(null, "md5"));
						up.setURI(xpp.getAttributeValue(null, "uri"));
						up.setForce(xpp.getAttributeValue(null, "force"));
						up.setForce4Notice(xpp.getAttributeValue(null, "force4Notice"));
					}else if (up != null)
					{	
						// For tags inside the entry, the system language maps to zh when it starts
						// with zh and to en otherwise.
						String language;
						if(AppUtil.getSysLanguageV2().startsWith("zh"))
						{
							language = "zh";
						}else{
							language = "en";
						}
						
						// Reaching the chosen language block discards notes gathered before it, so
						// language-specific notes replace general ones.
						if (name.equalsIgnoreCase(language 
								))
						{
							needADD = true;
							LANGUAGENeed = language;
							mMessageList4UpdateAPK.clear();
						}
						
						// Any tag whose name contains note adds its text, either inside the chosen
						// language block or before any such block has been seen. With en chosen,
						// <note1>A</note1><en><note1>B</note1></en> ends with just B.
						if(!TextUtils.isEmpty(LANGUAGENeed) && needADD && name.contains("note"))
						{
							mMessageList4UpdateAPK.add(xpp.nextText());
							up.setUpdateNoteList(mMessageList4UpdateAPK);
						}
						
						if(!needADD && name.contains("note"))
						{
							mMessageList4UpdateAPK.add(xpp.nextText());
							up.setUpdateNoteList(mMessageList4UpdateAPK);
						}
					}
					break;
					
				// The entry's closing tag, or a closing android tag, ends the parse early with the
				// current result.
				case XmlPullParser.END_TAG:
					if (xpp.getName().equalsIgnoreCase(key) && up != null)
					{
						return up;
					}if(xpp.getName().equalsIgnoreCase("android"))
					{
						return up;
					}if(xpp.getName().equalsIgnoreCase(AppUtil.getSysLanguageV2()))
					{
						// Ending a tag named exactly as getSysLanguageV2 returns stops collection:
						// needADD stays true and LANGUAGENeed is now empty, so neither add branch
						// fires again.
						LANGUAGENeed = null;
					}
					break;
				}
				
				eventType = xpp.next();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return up;
	}

    /**
     * Single-server check: it stores the manifest fields in the static update fields and, when
     * compareVersion finds a newer version, either opens the popup or downloads at once. With from
     * 2, an up-to-date result or a network error releases mDownFlag and shows a toast.
     */
    public static void getAPKURIV1(final Context context, final Handler handler, final View view, final int from)
    {

		OkHttpUtils.get().url(mCheckURL4APKV1)
				.build().connTimeOut(30000)
				.execute(new StringCallback() {

					@Override
					public void onResponse(String response, int id) {
						UpdateParam up = null;

						if (response != null)
						{
							up = readXML(response,mKey);
						}

						if (up != null)
						{
							mURL4APK = up.getURI();
							mVersion4APK = up.getVersion();
							mMD54APK = up.getMd5();
							mForce = up.getForce();
							if (!TextUtils.isEmpty(mVersion4APK))
							{
								if (compareVersion(mVersion4APK, AppUtil.getVersionName(CloudEyeAPP.getInstance())) > 0)
								{
									mForce4Notice = up.getForce4Notice();
									// Both flags false means no popup has been built in this
									// round, so the user is asked; otherwise the download starts
									// directly with its notification.
									if(!mInitPupFlag && !CloudEyeAPP.mShowUpdateFlag)
									{
										initPopupWindow(mURL4APK, CloudEyeAPP.mRoot, context, handler, view, from);
										// A freshly built popup is not showing yet, so this branch
										// shows it.
										if(!mPopupWindow.isShowing())
										{
											popupWindowShow(view);
										}else {
											mPopupWindow.dismiss();
										}
									}else
									{
										downloadAPK(mURL4APK, CloudEyeAPP.mRoot, context, handler, view, from);
										initNotifaction();
									}
								} else
								{
									if(from == 2)
									{
										mDownFlag = false;
										AppUtil.showToast(context.getString(R.string.appversion_lastest));
									}
								}
							}
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						if(from == 2)
						{
							mDownFlag = false;
							AppUtil.showToast(context.getString(R.string.please_check_network_isavailable));
						}
					}
				});
    }
    
    /**
     * China path: picks one of two servers at random; if nextBoolean gives true, this call uses
     * the first and getAPKURIV4 the second. On any request error it falls back to getAPKURIV4,
     * which shows the toasts. Unlike getAPKURIV1 it also sets mDownloadFileFlag when a newer
     * version is found.
     */
    public static void getAPKURIV2(final Context context, final Handler handler, final View view, final int from)
	{
		mChinaServerFlag = new Random().nextBoolean();
		String url = mChinaServerFlag ? mCheckURL4APKV2[0] : mCheckURL4APKV2[1];
		OkHttpUtils.get().url(url)
				.build().connTimeOut(30000)
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						getAPKURIV4(context,handler,view,from);
					}

					@Override
					public void onResponse(String response, int id) {
						UpdateParam up = null;

						if (response != null)
						{
							up = readXML(response,mKey);
						}

						if (up != null)
						{
							mURL4APK = up.getURI();
							mVersion4APK = up.getVersion();
							mMD54APK = up.getMd5();
							mForce = up.getForce();
							if (!TextUtils.isEmpty(mVersion4APK))
							{
								if (compareVersion(mVersion4APK, AppUtil.getVersionName(CloudEyeAPP.getInstance())) > 0)
								{
									mDownloadFileFlag = true;
									mForce4Notice = up.getForce4Notice();
									if(!mInitPupFlag && !CloudEyeAPP.mShowUpdateFlag)
									{
										initPopupWindow(mURL4APK, CloudEyeAPP.mRoot, context, handler, view, from);
										if(!mPopupWindow.isShowing())
										{
											popupWindowShow(view);
										}else {
											mPopupWindow.dismiss();
										}
									}else
									{
										downloadAPK(mURL4APK, CloudEyeAPP.mRoot, context, handler, view, from);
										initNotifaction();
									}
								} else
								{
									if(from == 2)
									{
										mDownFlag = false;
										AppUtil.showToast(context.getString(R.string.appversion_lastest));
									}
								}
							}
						}
					}
				});

	}
	
	/**
	 * Same flow as getAPKURIV1 on the single server, except that it never clears mDownFlag and
	 * ignores request errors.
	 */
	public static void getAPKURIV3(final Context context, final Handler handler, final View view, final int from)
	{

		OkHttpUtils.get().url(mCheckURL4APKV1)
				.build().connTimeOut(30000)
				.execute(new StringCallback() {

					@Override
					public void onResponse(String response, int id) {
						UpdateParam up = null;

						if (response != null)
						{
							up = readXML(response,mKey);
						}

						if (up != null)
						{
							mURL4APK = up.getURI();
							mVersion4APK = up.getVersion();
							mMD54APK = up.getMd5();
							mForce = up.getForce();
							if (!TextUtils.isEmpty(mVersion4APK))
							{
								if (compareVersion(mVersion4APK, AppUtil.getVersionName(CloudEyeAPP.getInstance())) > 0)
								{
									mForce4Notice = up.getForce4Notice();
									if(!mInitPupFlag && !CloudEyeAPP.mShowUpdateFlag)
									{
										initPopupWindow(mURL4APK, CloudEyeAPP.mRoot, context, handler, view, from);
										if(!mPopupWindow.isShowing())
										{
											popupWindowShow(view);
										}else {
											mPopupWindow.dismiss();
										}
									}else
									{
										downloadAPK(mURL4APK, CloudEyeAPP.mRoot, context, handler, view, from);
										initNotifaction();
									}
								} else
								{
									if(from == 2)
									{
										AppUtil.showToast(context.getString(R.string.appversion_lastest));
									}
								}
							}
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
					}
				});

	}
	
	/**
	 * Fallback check using the server that getAPKURIV2 did not choose; a failed China download
	 * also calls it for its one retry. Its error path ends a manual check with a network toast.
	 */
	public static void getAPKURIV4(final Context context, final Handler handler, final View view, final int from)
	{
		String url = mChinaServerFlag ? mCheckURL4APKV2[1] : mCheckURL4APKV2[0];
		OkHttpUtils.get().url(url)
				.build().connTimeOut(30000)
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						if(from == 2)
						{
							mDownFlag = false;
							AppUtil.showToast(context.getString(R.string.please_check_network_isavailable));
						}
					}

					@Override
					public void onResponse(String response, int id) {
						UpdateParam up = null;

						if (response != null)
						{
							up = readXML(response,mKey);
						}

						if (up != null)
						{
							mURL4APK = up.getURI();
							mVersion4APK = up.getVersion();
							mMD54APK = up.getMd5();
							mForce = up.getForce();
							if (!TextUtils.isEmpty(mVersion4APK))
							{
								if (compareVersion(mVersion4APK, AppUtil.getVersionName(CloudEyeAPP.getInstance())) > 0)
								{
									mDownloadFileFlag = true;
									mForce4Notice = up.getForce4Notice();
									if(!mInitPupFlag && !CloudEyeAPP.mShowUpdateFlag)
									{
										initPopupWindow(mURL4APK, CloudEyeAPP.mRoot, context, handler, view, from);
										if(!mPopupWindow.isShowing())
										{
											popupWindowShow(view);
										}else {
											mPopupWindow.dismiss();
										}
									}else
									{
										downloadAPK(mURL4APK, CloudEyeAPP.mRoot, context, handler, view, from);
										initNotifaction();
									}
								} else
								{
									if(from == 2)
									{
										mDownFlag = false;
										AppUtil.showToast(context.getString(R.string.appversion_lastest));
									}
								}
							}
						}
					}
				});

	}

	/**
	 * Download notification state: initNotifaction sets it, UIHandler updates it, and downloadAPK
	 * cancels all notifications when the download ends.
	 */
	public static Notification mNotification;
	public static NotificationManager mNotificationManager;
	public static NotificationCompat.Builder mBuilder;
	/**
	 * Last percentage UIHandler saw, used to skip redundant notification updates.
	 */
	public static int mPreProgress = 0;
	/**
	 * Static guard for the version check and download, set on the tap and cleared when the flow
	 * ends.
	 */
	public static boolean mDownFlag = false;
	/**
	 * Limits the China download retry to one per failure chain; cleared on success or on a second
	 * failure.
	 */
	private static boolean mDownloadRetried = false;
	
	/**
	 * Builds the share board once per activity and reuses it after that.
	 */
	private void showBroadView(){
		if (mShareBoard == null) {
			mShareBoard = new ShareBoard(this);
			List<String> platformList = JShareInterface.getPlatformList();
			if (platformList != null) {
				for (String platform : platformList) {
					// Eight named platforms reported by the share SDK are left out; every other
					// one gets a tile.
					if(platform.equals("FbMessenger") || platform.equals("Facebook") || platform.equals("SinaWeiboMessage") ||
							platform.equals("SinaWeibo") || platform.equals("WechatFavorite") || platform.equals("WechatMoments") ||
							platform.equals("QZone") || platform.equals("QQ")){
						continue;
					}
					SnsPlatform snsPlatform = createSnsPlatform(platform);
					mShareBoard.addPlatform(snsPlatform);
				}
			}
			mShareBoard.setShareboardclickCallback(mShareBoardlistener);
		}
		mShareBoard.show();
	}


	/**
	 * 生成SnsPlatform对象，用于八宫图分享
	 * @param platform
	 * @return SnsPlatform
	 */
	public static SnsPlatform createSnsPlatform(String platform){
		// Maps five known platform names to icon and label resource names; any other platform
		// shows its own name with empty icon names. The keyword is always 0.
		String mShowWord = platform;
		String mIcon = "";
		String mGrayIcon = "";
		int mKeyword = 0;
		if(platform.equals(Wechat.Name)) {
			mIcon = "jiguang_socialize_wechat";
			mGrayIcon = "jiguang_socialize_wechat";
			mShowWord = "jiguang_socialize_text_weixin_key";
		}else if(platform.equals(SinaWeibo.Name)) {
			mIcon = "jiguang_socialize_sina";
			mGrayIcon = "jiguang_socialize_sina";
			mShowWord = "jiguang_socialize_text_sina_key";
		}else if(platform.equals(QQ.Name)) {
			mIcon = "jiguang_socialize_qq";
			mGrayIcon = "jiguang_socialize_qq";
			mShowWord = "jiguang_socialize_text_qq_key";
		}else if(platform.equals(Facebook.Name)) {
			mIcon = "jiguang_socialize_facebook";
			mGrayIcon = "jiguang_socialize_facebook";
			mShowWord = "jiguang_socialize_text_facebook_key";
		}else if(platform.equals(Twitter.Name)) {
			mIcon = "jiguang_socialize_twitter";
			mGrayIcon = "jiguang_socialize_twitter";
			mShowWord = "jiguang_socialize_text_twitter_key";
		}
		SnsPlatform mPlatform = ShareBoard.createSnsPlatform(mShowWord,platform,mIcon,mGrayIcon,mKeyword);
		return mPlatform;
	}

	/**
	 * @Description: 八宫格分享按键的事件
	 */
	private ShareBoardlistener mShareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, String platform) {
			// mAction is 9 in this class, so a tap shares the current day's log file: share type 7
			// with a path named by the date as yyyyMMdd.txt under FileUtils' storage folder. The
			// progress dialog opened here is closed by message 872.
			if (mAction == 9) {
				mProgressDialog.show();
				ShareParams shareParams = new ShareParams();
				shareParams.setShareType(7);
				String strTime = new SimpleDateFormat("yyyyMMdd").format(new Date());
				shareParams.setFilePath(FileUtils.getFileStoragePath() + "/" + strTime + ".txt");
				JShareInterface.share(platform, shareParams, mShareListener);
			}
		}
	};
	private int mAction = 9;
	/**
	 * Each share outcome is sent as message 872 to UIHandler, which shows a toast on the main
	 * thread and closes the progress dialog; the error text joins the exception message and the
	 * error code.
	 */
	private PlatActionListener mShareListener = new PlatActionListener() {
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> map) {
			if (mUIHandler != null) {
				Message msg = new Message();
				msg.obj = getString(R.string.share_succeed);
				msg.what = 872;
				mUIHandler.sendMessage(msg);
			}
		}

		@Override
		public void onError(Platform platform, int i, int errorCode, Throwable throwable) {
			if (mUIHandler != null) {
				Message msg = new Message();
				msg.obj = getString(R.string.share_failed) + throwable.getMessage() + "---" + errorCode;
				LogUtils.e(AppUtil.getTopStackInfo() + "=======error.getMessage()======" + throwable.getMessage());
				msg.what = 872;
				mUIHandler.sendMessage(msg);
			}
		}

		@Override
		public void onCancel(Platform platform, int i) {
			if (mUIHandler != null) {
				Message msg = new Message();
				msg.obj = getString(R.string.share_cancel);
				msg.what = 872;
				mUIHandler.sendMessage(msg);
			}
		}
	};
        /**
         * Closes the loading dialog that the scan row opened, whatever the result, then handles
         * only a successful scan started with request code 11002.
         */
        @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShowLoadWindowUtil.dismiss();
            if (requestCode == 11002 && resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("QRScanResult");
                try {
                    LogUtils.e("===scanResult====="+ scanResult);
                    if (TextUtils.isEmpty(scanResult)) return;
                    LogUtils.e("===11111111=====");
                    Gson gson = new Gson();
                    // The scan text must be JSON for FindDevPwd; a parse failure lands in the
                    // catch and shows the QR error toast.
                    FindDevPwd findDevPwd = gson.fromJson(scanResult, FindDevPwd.class);
                    if (findDevPwd == null) return;
                    // Phone is used as given, while email and the temporary password are decoded
                    // by AppUtil.decodePwd; test_self defaults to 1.
                    String phone = TextUtils.isEmpty(findDevPwd.getPhone()) ? "" : findDevPwd.getPhone();
                    String email = TextUtils.isEmpty(findDevPwd.getEmail()) ? "" : AppUtil.decodePwd(findDevPwd.getEmail());
                    String testSefl = TextUtils.isEmpty(findDevPwd.getTest_self()) ? "1" : findDevPwd.getTest_self();
                    String psw = TextUtils.isEmpty(findDevPwd.getTemp_password()) ? "" : AppUtil.decodePwd(findDevPwd.getTemp_password());
                    String part = "";
                    // isoCode is CN when the system language contains zh, otherwise EN.
                    if (AppUtil.getSysLanguage().contains("zh")) {
                        part = "CN";
                    } else {
                        part = "EN";
                    }
                    String url = "";
                    // At least one of phone or email is required; the query carries whichever are
                    // present, plus testSelf and the password, re-encoded by AndroidDes3Util and
                    // URL-encoded.
                    if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
                        AppUtil.showToast(getString(R.string.string_ewm_error));
                        return;
                    }
                    LogUtils.e("===222=psw====");
                    if (TextUtils.isEmpty(phone)) {
                        url = "http://service.example:8001/api/v1/tempLoginPwd?"+"vendor=5"+"&isoCode="+part+"&email="+Uri.encode(email)+"&testSelf="+testSefl
                                +"&password="+Uri.encode(AndroidDes3Util.encode2(psw));
                    } else if (TextUtils.isEmpty(email)) {
                        url = "http://service.example:8001/api/v1/tempLoginPwd?"+"vendor=5"+"&isoCode="+part+"&phone="+Uri.encode(phone)+"&testSelf="+testSefl
                                +"&password="+Uri.encode(AndroidDes3Util.encode2(psw));
                    } else {
                        url = "http://service.example:8001/api/v1/tempLoginPwd?"+"vendor=5"+"&isoCode="+part+"&phone="+Uri.encode(phone)+"&email="+Uri.encode(email)+"&testSelf="+testSefl
                                +"&password="+Uri.encode(AndroidDes3Util.encode2(psw));
                    }
                    // Logs the URL only up to the password parameter.
                    LogUtils.e("====="+ "url=="+url.substring(0, url.indexOf("&password=")));
                    OkHttpUtils.get().url(url)
                            .build().connTimeOut(30000)
                            .execute(new com.zhy.http.okhttp.callback.Callback() {
                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws Exception {
                                    // Runs off the main thread, so the server's message goes to
                                    // UIHandler as message 133 to become a toast; a reply without
                                    // a resultcode shows nothing.
                                    String string = response.body().string();
                                    Gson gson = CloudEyeAPP.gson;
                                    PhoneResult pResult = gson.fromJson(string,PhoneResult.class);
                                    LogUtils.e("==xml=="+ string);
                                    if(pResult.getResultcode() != null)
                                    {
                                        Message msg = new Message();
                                        msg.what = 133;
                                        msg.obj = pResult.getShowMessage();
                                        mUIHandler.sendMessage(msg);
                                    }
                                    return null;
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    AppUtil.showToast(getString(R.string.please_check_network_isavailable));
                                }

                                @Override
                                public void onResponse(Object response, int id) {

                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtil.showToast(getString(R.string.string_ewm_error));
                }
            }

    }
}
