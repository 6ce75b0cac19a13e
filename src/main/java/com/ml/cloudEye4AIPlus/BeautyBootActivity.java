/*
 * Launch screen that makes startup wait for privacy consent, then sets up the storage, logging,
 * cloud and recording SDKs and decides which screen comes next. On first run a consent dialog is
 * shown: refusing exits the process, and agreeing initializes the app, saves a flag and calls
 * init. authorizationSuccess2 does the setup. After a one-second delay it either forwards a link
 * or push payload to the message screen, opens the email login screen, or replays the saved login
 * against the server. Static flags on the app object keep each SDK from being initialized twice.
 */
package com.ml.cloudEye4AIPlus;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.apkfuns.log2file.LogFileEngineFactory;
import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.activity.MailLoginActivity;
import com.ml.cloudEye4AIPlus.activity.MessageNoticeActivity;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.PhoneResult;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.FileAndroidQUtil;
import com.ml.cloudEye4AIPlus.utils.FileUtils;
import com.ml.cloudEye4AIPlus.utils.PermissionsNewUtils;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.p2p.cloudclientsdk.VideoRecordAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class BeautyBootActivity extends BaseActivity {
    /**
     * Created with the activity on the main thread, so the delayed runnables run there. onDestroy
     * clears all of them.
     */
    Handler mHandler = new Handler();

    /**
     * Set to true only in init, that is, after consent. onResume checks it so that a resume before
     * consent cannot start routing.
     */
    boolean privacyFlag = false;
    /**
     * Set from outside through the setter. onResume uses it once, resets it to false, and reruns
     * authorizationSuccess2 after 500 ms.
     */
    boolean authorizationIsCheck = false;

    public void setAuthorizationIsCheck(boolean authorizationIsCheck) {
        this.authorizationIsCheck = authorizationIsCheck;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beautyboot);
        //首次进入显示 应用隐私保护指引界面
        if ("0".equals(SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "privacy_show2", "0"))) {
            ShowLoadWindowUtil.showDialogInfoProtectionGuidelines(BeautyBootActivity.this, false,
                    getResources().getString(R.string.string_privary_note1),
                    getResources().getString(R.string.string_privary_note2),
                    getResources().getString(R.string.string_privary_note3),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse("http://app.example:8001/static/html/app_file.htm");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    },
                    getResources().getString(R.string.mail_login_text_refuse),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            privacyCancle();
                        }
                    },
                    getResources().getString(R.string.mail_login_text_agree),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Order matters here. App-wide init runs only after consent, the
                            // dialog closes and the flag is saved, and only then does init start
                            // routing.
                            CloudEyeAPP.getInstance().init();
                            ShowLoadWindowUtil.dismiss();
                            SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "privacy_show2", "1");
                            init();
                        }
                    }
            );
        } else {
            init();
        }
    }

    /**
     * Marks consent as done and turns off the pattern lock for this screen. Passing true keeps
     * onPause from stamping the lock time. It then loads the saved gesture settings into the app
     * object so later screens can lock, and starts authorizationSuccess2.
     */
    void init() {
        privacyFlag = true;
        disablePatternLock(true);
        CloudEyeAPP.getInstance().setSettingLock(AppUtil.getGestureSettings());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            authorizationSuccess2();
        } else {
            authorizationSuccess2();
        }

    }

    /**
     * 不同意隐私保护指引 并且点击退出按钮后
     */
    public void privacyCancle() {
        // Ends the whole process, not just this activity, so no other screen is left running.
        System.exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags must be set, so this only reruns setup after consent and after an outside
        // caller has asked for it.
        if (authorizationIsCheck && privacyFlag) {
            authorizationIsCheck = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    authorizationSuccess2();
                }
            }, 500);
        }
    }

    /**
     * 云API、录像初始化，加载设备登录信息后跳转界面
     */
    private void authorizationSuccess() {
        //清空平台推送缓存
        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartrule", false);
        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartresult", false);
        //初始化日志配置类
        initLog();
        //实例化云API
        if (!CloudEyeAPP.mCloudClientInitFlag) {
            // CloudEyeAPI.Init counts as success only when it returns 1, but VideoRecordAPI.Init
            // succeeds on 0. After a failed call the static flag stays false, so the next pass
            // tries again.
            int api_state = CloudEyeAPI.Init(16, FileUtils.getFileStoragePath());
            if (api_state == 1) {
                CloudEyeAPP.mCloudClientInitFlag = true;
            }
        }
        if (!CloudEyeAPP.mVideoRecordInitFlag) {
            //录像初始化
            int state = VideoRecordAPI.Init(CloudEyeAPP.mRoot, FileUtils.getFileStoragePath() + "filemanager/");
            if (state == 0) {
                CloudEyeAPP.mVideoRecordInitFlag = true;
            }
        }

        // Errors from the database refresh are printed and ignored, so startup still continues.
        try {
            CloudEyeAPP.getDeviceDB().updateDeviceRecordState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each saved device record adds an entry to mLoginMap, keyed by uid. State, name and
        // credentials are copied from the record, and every other field is reset to offline with
        // zeroed counters. If two records share a uid, the later record replaces the earlier one.
        // The map's monitor is held while filling it.
        final ArrayList<DeviceRecord> deviceRecords = CloudEyeAPP.getDeviceDB().getDeviceRecords();
        final int count = deviceRecords.size();
        if (0 != count) {
            synchronized (CloudEyeAPP.mLoginMap) {
                for (int i = 0; i < count; ++i) {
                    DeviceLoginInfo info = new DeviceLoginInfo();
                    info.setHandle(0);
                    info.setState(deviceRecords.get(i).getDevState());
                    info.setDevname(deviceRecords.get(i).getDevName());
                    info.setUsername(deviceRecords.get(i).getUserName());
                    info.setPassword(deviceRecords.get(i).getPassword());
                    info.setNatType(0);
                    info.setDevType(255);
                    info.setAlarmInNum(0);
                    info.setDiskNum(0);
                    info.setTryCount(0);
                    info.setOnline(false);
                    info.setErrorCode(0);
                    info.setVersion(0);
                    info.setBuildDate(0);
                    info.setUpgrade(0);
                    CloudEyeAPP.mLoginMap.put(deviceRecords.get(i).getUid(), info);
                }
            }
        }

        LogUtils.e(AppUtil.getTopStackInfo()+"====intent==="+getIntent());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The payload is looked up in order: the intent's data URI first, then the
                // JMessageExtra extra, then the push extra key. isFromOpen ends up true with a
                // non-empty payload only when the payload came from the third lookup. For example,
                // an intent with no URI whose extras hold only the push key opens
                // MessageNoticeActivity with isFromOpen true.
                if (getIntent() != null) {
                    String data = null;
                    if (getIntent().getData() != null) {
                        data = getIntent().getData().toString();
                    }
                    if (TextUtils.isEmpty(data) && getIntent().getExtras() != null) {
                        //2.0公众号推送消息
                        data = getIntent().getExtras().getString("JMessageExtra");
                    }
                    boolean isFromOpen = false;
                    if (TextUtils.isEmpty(data) && getIntent().getExtras() != null) {
                        //3.0极光推送消息
                        isFromOpen = true;
                        data = getIntent().getExtras().getString("cn.jpush.android.EXTRA");
                    }
                    if(!TextUtils.isEmpty(data)){
                        Intent intent = new Intent(BeautyBootActivity.this, MessageNoticeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("data", data);
                        bundle.putBoolean("isFromOpen", isFromOpen);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        finish();
                        return;
                    }

                }
                // The device count was taken before the delay. With at least one saved device the
                // user goes to MainActivity2, and with none to LoginActivity.
                if (0 != count) {
                    //进入登陆后的主界面
                    Intent intent = new Intent(BeautyBootActivity.this, MainActivity2.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    finish();
                } else {
                    Intent intent = new Intent(BeautyBootActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    finish();
                }
            }
        }, 1000);
    }

    /**
     * Setup used by init, onResume and the permission callback. It resets both push-cache flags,
     * sets up logging, creates the storage folder, and on Android 10 and later moves files out of
     * the old external folder. It then initializes the SDKs and, after a one-second delay, routes
     * to the next screen. Unlike authorizationSuccess, it does not fill mLoginMap. It routes by
     * the saved self_login flag rather than by device count.
     */
    private void authorizationSuccess2(){
        //清空平台推送缓存
        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartrule", false);
        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartresult", false);
        //初始化日志配置类
        initLog();

        //创建存储目录
        try {
            // The result of mkdirs is not checked. Any exception is printed, and setup goes on
            // either way.
            File storageDir = new File(FileUtils.getFileStoragePath());
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //迁移旧目录中的文件
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            // The migration runs only when the old folder under the external storage root still
            // exists. A failure is printed and does not stop startup.
            File readFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+FileUtils.LOCAL_FILE_ADDRESS);
            try {
                if(readFile.exists()){
                    FileAndroidQUtil.migrationFile();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        //实例化云API
        if (!CloudEyeAPP.mCloudClientInitFlag) {
            // Same success codes as in authorizationSuccess: 1 for the cloud API and 0 for the
            // recorder.
            int api_state = CloudEyeAPI.Init(16, FileUtils.getFileStoragePath());
            if (api_state == 1) {
                CloudEyeAPP.mCloudClientInitFlag = true;
            }
        }
        if (!CloudEyeAPP.mVideoRecordInitFlag) {
            //录像初始化
            int state = VideoRecordAPI.Init(CloudEyeAPP.mRoot, FileUtils.getFileStoragePath() + "filemanager/");
            if (state == 0) {
                CloudEyeAPP.mVideoRecordInitFlag = true;
            }
        }
        LogUtils.e(AppUtil.getTopStackInfo()+"====intent==="+getIntent());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getIntent() != null) {
                    String data = null;
                    if (getIntent().getData() != null) {
                        data = getIntent().getData().toString();
                    }
                    if (TextUtils.isEmpty(data) && getIntent().getExtras() != null) {
                        //2.0公众号推送消息
                        data = getIntent().getExtras().getString("JMessageExtra");
                    }
                    boolean isFromOpen = false;
                    if (TextUtils.isEmpty(data) && getIntent().getExtras() != null) {
                        //3.0极光推送消息
                        isFromOpen = true;
                        data = getIntent().getExtras().getString("cn.jpush.android.EXTRA");
                    }
                    // On this path the boot screen finishes without overridePendingTransition,
                    // unlike the other routes.
                    if(!TextUtils.isEmpty(data)){
                        Intent intent = new Intent(BeautyBootActivity.this, MessageNoticeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("data", data);
                        bundle.putBoolean("isFromOpen", isFromOpen);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }

                // An empty or "0" self_login value opens the email login screen. Any other value
                // replays the saved account and password.
                String flag = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "self_login", "");
                if(TextUtils.isEmpty(flag)||flag.equals("0")){
                    Intent intent = new Intent(BeautyBootActivity.this, MailLoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    finish();
                }else {
                    // Set before the request is sent, so it stays set whether the login succeeds
                    // or fails.
                    CloudEyeAPP.mLoginModel = 1;
                    //根据系统语言取码，中文==CN，其他==EN
                    String language = AppUtil.getSysLanguage();
                    String isoCode = null;
                    // Any language string that contains "zh" maps to "CN", which covers every
                    // Chinese variant. Every other language maps to "EN".
                    if (language.contains("zh"))  //中文
                        isoCode = "CN";
                    else //其他语言
                        isoCode = "EN";
                    Map<String, Object> params = new HashMap<>();
                    params.put("vendor", 5);
                    params.put("isoCode", isoCode);
                    params.put("account", (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "email", ""));
                    // The account is read from the "email" key, and the stored password is sent
                    // after AppUtil.Base64Encode. The connect timeout below is 30 × 1000 = 30,000
                    // ms.
                    params.put("password",  AppUtil.Base64Encode((String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "password", "")));
                    OkHttpUtils.postString().url("http://app.example:8001/api/v2/loginUser")
                            .mediaType(MediaType.parse("application/json; charset=utf-8"))
                            .content(new Gson().toJson(params)).build().connTimeOut(30 * 1000)
                            .execute(new Callback() {
                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws Exception {
                                    // Routing happens here rather than in onResponse. A resultcode
                                    // of 0 loads the split-screen count, refreshes device states
                                    // and opens MainActivity2. A nonzero or missing resultcode
                                    // opens MailLoginActivity. Because it returns null, onResponse
                                    // gets no value.
                                    String json = response.body().string();
                                    PhoneResult p = CloudEyeAPP.gson.fromJson(json, PhoneResult.class);
                                    LogUtils.e("==xml====" + json);
                                    if (p.getResultcode() != null) {
                                        if (p.getResultcode() == 0) {
                                            CloudEyeAPP.getSplitScreenNum();
                                            try {
                                                CloudEyeAPP.getDeviceDB().updateDeviceRecordState();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Intent intent = new Intent(BeautyBootActivity.this, MainActivity2.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                            finish();
                                        } else {//登陆失败 跳到登陆界面
                                            Intent intent = new Intent(BeautyBootActivity.this, MailLoginActivity.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                            finish();
                                        }
                                    } else {
                                        Intent intent = new Intent(BeautyBootActivity.this, MailLoginActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                        finish();
                                    }
                                    return null;
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // A failed request opens the email login screen, so this path
                                    // also finishes the boot screen.
                                    Intent intent = new Intent(BeautyBootActivity.this, MailLoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                    finish();
                                }

                                @Override
                                public void onResponse(Object response, int id) {

                                }
                            });
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Removing every pending callback before super.onDestroy keeps a delayed routing runnable
        // from starting screens after this activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A nonzero value means the first permission was not granted, since PERMISSION_GRANTED is
        // 0. Only the first result is checked, and setup runs again whatever the outcome.
        if (grantResults[0] != 0) {
            PermissionsNewUtils.setRefusePermission(permissions);
        }
        authorizationSuccess2();
    }

    /**
     * 初始化日志配置类
     */
    private void initLog(){
        // Log output goes to the storage path, one file per day, named from the current date as
        // year, month and day digits followed by .txt.
        LogUtils.getLog2FileConfig().configLog2FileEnable(true)
                .configLog2FilePath(FileUtils.getFileStoragePath())
                .configLog2FileNameFormat("%d{yyyyMMdd}.txt")
                .configLog2FileLevel(7 - 1)
                .configLogFileEngine(new LogFileEngineFactory(this));
    }
}
