/*
 * Shows a QR code for the app's download page and lets the user share a text file named by date
 * through the JShare SDK. The share icon is made visible only after 20 taps on the layout area
 * within five seconds. Tapping it builds the share board once, filtering the SDK's platform list,
 * and picking a platform hands the file to JShareInterface.share. Results arrive on
 * mShareListener, which posts a text message to UIHandler, and the handler shows a toast and
 * dismisses the progress dialog. The dialog is static, so onDestroy releases it only when this
 * instance owns it.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.google.zxing.WriterException;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.share.ShareBoard;
import com.ml.cloudEye4AIPlus.share.ShareBoardlistener;
import com.ml.cloudEye4AIPlus.share.SnsPlatform;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.FileUtils;
import com.ml.cloudEye4AIPlus.zxing.encoding.EncodingHandler;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 分享app
 */
public class AboutShareAppActivity extends BaseActivity implements View.OnClickListener {
    TextView mTitleTextView;
    ImageView mEWMImageView;
    ImageView mEWMImageView2;
    ImageView mBackImageView;
    ImageView mShareImageView;
    LinearLayout mClickLayout;


    /**
     * 连续点击几次 显示
     */
    final static int COUNTS = 20;
    /**
     * 耗时间
     */
    final static long DURATION = 5000;
    /**
     * 点击次数数组保存
     */
    long[] mHits = new long[COUNTS];

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * the share callbacks' messages are handled there.
     */
    UIHandler mUIHandler = new UIHandler(this);

    /**
     * Static, so it outlives this instance; each init replaces it, and onDestroy compares
     * getOwnerActivity so an older instance cannot dismiss a newer instance's dialog.
     */
    private static ProgressDialog mProgressDialog;
    private ShareBoard mShareBoard;
    /**
     * Compared against 9 in the board callback; nothing here assigns another value, so every
     * platform pick starts a share.
     */
    private int mAction = 9;

    private ShareBoardlistener mShareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, String platform) {
            // The dialog is shown before share is called and stays up until UIHandler receives the
            // result message.
            if (mAction == 9) {
                mProgressDialog.show();
                ShareParams shareParams = new ShareParams();
                // Type 7 is passed to the SDK as is, together with a file path.
                shareParams.setShareType(7);
                SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
                String data = format1.format(new Date());
                // The file name is today's date in yyyyMMdd form plus .txt under
                // FileUtils.getFileStoragePath(), so only the current day's file is sent.
                shareParams.setFilePath(
                        FileUtils.getFileStoragePath() + "/" + data + ".txt");
                JShareInterface.share(platform, shareParams, mShareListener);
            }
        }

    };

    private PlatActionListener mShareListener = new PlatActionListener() {

        @Override
        public void onError(Platform arg0, int arg1, int arg2, Throwable error) {
            // All three callbacks send the same what code 0x0368 with a text in obj, the only case
            // UIHandler handles.
            if (mUIHandler != null) {
                Message msg = new Message();
                // The failure text joins the localized prefix, the throwable's message and the
                // callback's third int argument, separated by "---".
                msg.obj = getString(R.string.share_failed) + error.getMessage() + "---" + arg2;
                LogUtils.e(AppUtil.getTopStackInfo() + "=======error.getMessage()======" + error.getMessage());
                msg.what = 0x0368;
                mUIHandler.sendMessage(msg);

            }
        }

        @Override
        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            if (mUIHandler != null) {
                Message msg = new Message();
                msg.obj = getString(R.string.share_succeed);
                msg.what = 0x0368;
                mUIHandler.sendMessage(msg);
            }

        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
            if (mUIHandler != null) {
                Message msg = new Message();
                msg.obj = getString(R.string.share_cancel);
                msg.what = 0x0368;
                mUIHandler.sendMessage(msg);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_share_app);
        init();
    }

    private void init() {
        mTitleTextView = (TextView) findViewById(R.id.about_share_title);
        mEWMImageView = (ImageView) findViewById(R.id.about_share_ewm);
        mEWMImageView2 = (ImageView) findViewById(R.id.about_share_ewm2);
        mBackImageView = (ImageView) findViewById(R.id.about_share_back);
        mShareImageView = (ImageView) findViewById(R.id.about_share_share);
        mClickLayout = (LinearLayout) findViewById(R.id.about_share_ly);

        mEWMImageView.setOnClickListener(this);
        mEWMImageView2.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        mShareImageView.setOnClickListener(this);
        mClickLayout.setOnClickListener(this);
        // Replaces the static dialog with one owned by this instance; setOwnerActivity sets the
        // value that onDestroy checks.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setOwnerActivity(this);
        mProgressDialog.setTitle(this.getString(R.string.share_please_hold_on));
        mTitleTextView.setText(getString(R.string.app_name) + " " + AppUtil.getVersionName(
                this));
        // Encodes a fixed download page URL as a 600-pixel QR code; if encoding fails getEwm
        // returns null and the view shows no image.
        mEWMImageView.setImageBitmap(
                getEwm("http://a.app.qq.com/o/simple.jsp?pkgname=com.ml.cloudEye4AIPlus&fromcase=40003", 600));
    }

    @Override
    public void onClick(View v) {
        // Taps on either QR image reach the default branch and do nothing.
        switch (v.getId()) {
            case R.id.about_share_back:
                finish();
                break;
            case R.id.about_share_ly:
                //多次点击
                continuousClick(COUNTS, DURATION);
                break;
            case R.id.about_share_share:
                showBroadView();
                break;
            default:
                break;
        }
    }

    /**
     * Catches the zxing WriterException, prints it and returns null instead of throwing, so
     * callers must accept a null bitmap.
     */
    public Bitmap getEwm(String url, int size) {
        Bitmap mQRCodeBitmap = null;
        try {
            mQRCodeBitmap = EncodingHandler.createQRCode(url, size);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return mQRCodeBitmap;
    }


    /**
     * Static and holding only a WeakReference, so pending messages do not keep a finished activity
     * alive; messages for a collected or finishing activity are dropped.
     */
    public static class UIHandler extends Handler {
        WeakReference<AboutShareAppActivity> weakReference;

        public UIHandler(AboutShareAppActivity activity) {
            this.weakReference = new WeakReference<AboutShareAppActivity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            AboutShareAppActivity a = weakReference.get();
            if (a == null || a.isFinishing()) return;

            switch (msg.what) {

                case 0x0368:
                    AppUtil.showToast((String) msg.obj);
                    // Reads the static dialog, not a field of the referenced activity, and checks
                    // isShowing so a result that arrives after the dialog closed does no harm.
                    if (null != mProgressDialog && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    break;
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.saveLog();
    }

    @Override
    protected void onDestroy() {
        // Dismissing and nulling only when the owner is this instance releases the window on
        // destroy while leaving another instance's dialog intact.
        if (mProgressDialog != null && mProgressDialog.getOwnerActivity() == this) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }


    /**
     * Keeps a sliding window of the last COUNTS tap times: each tap shifts the array left and
     * stores the current uptime at the end, so mHits[0] is the tap 19 taps back. If that tap is no
     * older than five seconds, 20 taps fell inside the window; e.g. taps every 200 ms from 100000
     * to 103800 leave 100000 in slot 0, and 100000 >= 103800 - 5000 = 98800 passes. Before 20 taps
     * slot 0 still holds 0, which fails once uptime exceeds 5000 ms.
     */
    private void continuousClick(int count, long time) {
        //每次点击时，数组向前移动一位
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);


        //为数组最后一位赋值
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - 5000)) {
            // A fresh zeroed array means another full run of 20 taps is needed before the check
            // can pass again.
            mHits = new long[COUNTS];
            mShareImageView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 打开分享面板
     */
    private void showBroadView() {
        // Built once and reused, so the platform list is read only on the first open and later
        // opens show the same board.
        if (mShareBoard == null) {
            mShareBoard = new ShareBoard(this);

            List<String> list = JShareInterface.getPlatformList();
            if (list != null) {
                for (String platform : list) {
                    // Any platform whose name matches one of these strings is left off the board;
                    // every other name the SDK returns is added in list order.
                    if (!platform.equals("FbMessenger")
                            && !platform.equals("Facebook")
                            && !platform.equals("SinaWeiboMessage")
                            && !platform.equals("SinaWeibo")
                            && !platform.equals("WechatFavorite")
                            && !platform.equals("WechatMoments")
                            && !platform.equals("QZone")
                            && !platform.equals("QQ"))
                    {
                        SnsPlatform pl = createSnsPlatform(platform);
                        mShareBoard.addPlatform(pl);
                    }
                }
            }

            mShareBoard.setShareboardclickCallback(mShareBoardlistener);
        }
        mShareBoard.show();
    }


    /**
     * Maps an SDK platform name to the title key and icon names the board uses; names not matched
     * keep the platform name as title and empty icon names, and the gray icon is always 0.
     */
    public static SnsPlatform createSnsPlatform(String plat) {
        String mTitle = plat;
        String mIcon = "";
        String mSelectIcon = "";
        int mGrayIcon = 0;


        if (plat.equals(Wechat.Name)) {//wx
            mTitle = "jiguang_socialize_text_weixin_key";
            mIcon = "jiguang_socialize_wechat";
            mSelectIcon = "jiguang_socialize_wechat";
        } else if (plat.equals(SinaWeibo.Name)) {//sina_weibo
            mTitle = "jiguang_socialize_text_sina_key";
            mIcon = "jiguang_socialize_sina";
            mSelectIcon = "jiguang_socialize_sina";
        } else if (plat.equals(QQ.Name)) {//qq
            mTitle = "jiguang_socialize_text_qq_key";
            mIcon = "jiguang_socialize_qq";
            mSelectIcon = "jiguang_socialize_qq";
        } else if (plat.equals(Facebook.Name)) {
            mTitle = "jiguang_socialize_text_facebook_key";
            mIcon = "jiguang_socialize_facebook";
            mSelectIcon = "jiguang_socialize_facebook";
        } else if (plat.equals(Twitter.Name)) {
            mTitle = "jiguang_socialize_text_twitter_key";
            mIcon = "jiguang_socialize_twitter";
            mSelectIcon = "jiguang_socialize_twitter";
        }
        return ShareBoard.createSnsPlatform(mTitle, plat,
                mIcon, mSelectIcon,
                mGrayIcon);
    }

}
