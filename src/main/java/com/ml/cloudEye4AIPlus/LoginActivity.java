/*
 * Handles adding a camera or recorder to the device list, either by its P2P uid or by a direct IP
 * address and port, from a form the user fills in or that other screens fill. The form can be
 * filled from a LAN search (results come back through SearchDevCallBack and are shown through
 * LoginHandler), from a scanned QR code, or from intent extras. save() checks the input and writes
 * a DeviceRecord, a login entry in CloudEyeAPP.mLoginMap and an upload request. queryPWD() does
 * the same, but for P2P it first checks the credentials against a cloud server through a chain of
 * HTTP calls. Those calls end in handler messages 140, 141, 142 or 144. The mFrom* flags chosen in
 * init() decide where every exit path navigates, and mBackClickFlag tells onDestroy whether the
 * exit was deliberate.
 */
package com.ml.cloudEye4AIPlus;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ml.cloudEye4AIPlus.activity.DeviceManageActivity;
import com.ml.cloudEye4AIPlus.activity.DeviceManageActivity2;
import com.ml.cloudEye4AIPlus.activity.LocalNetSearchActivity;
import com.ml.cloudEye4AIPlus.activity.NewWifi1Activity;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.adapter.SwitchInterfaceAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.DeviceSearch;
import com.ml.cloudEye4AIPlus.model.IP4Dev;
import com.ml.cloudEye4AIPlus.model.LoginInfoParam;
import com.ml.cloudEye4AIPlus.model.QueryDeviceResult;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.ConstUtil;
import com.ml.cloudEye4AIPlus.utils.NetworkUtil;
import com.ml.cloudEye4AIPlus.utils.PermissionsNewUtils;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlus.zxing.activity.CaptureActivity;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.p2p.cloudclientsdk.VideoRecordAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Activity for the add-device form; it handles its own view clicks, and receives search hits from
 * the SDK through SearchDevCallBack.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    TextView mPrivacyTextView;
    EditText mDevUid;// 设备ID
    EditText mDevName;// 设备昵称
    EditText mUserName;// 认证用户名
    EditText mPassword;// 认证密码
    /**
     * Toggles the password field between plain and masked text.
     */
    ToggleButton mEyeButton;
    EditText mIP;
    EditText mPort;

    ImageButton mSearchPushButton;
    ImageButton mSearchQRCodeButton;
    ImageView mSearchLineView;
    RelativeLayout mPreviewRelativeLayout;
    /**
     * Exactly one of these two radio buttons is checked at a time; their listeners keep mLinkModel
     * and the IP/port row in step with that choice.
     */
    RadioButton mP2PRadioButton;
    RadioButton mDirectRadioButton;
    ImageView mIPImageView;
    LinearLayout mIPLayout;

    RelativeLayout mSaveRelativeLayout;

    TextView mWifiConfigTextView;
    TextView mFindUidTextView;
    TextView mFindPswTextView;
    RelativeLayout mLocalNetRelativeLayout;

    /**
     * Must be checked before the save button will save; its state is kept in shared preferences
     * under "privacy_agree" as "1" or "0".
     */
    CheckBox mPrivacyCheckBox;

    ImageView mSearchBackView;
    LinearLayout mSearchViewLayout;
    ListView mSearchListView;

    // 标记点击back键的时候不要干其他事情
    boolean mBackClickFlag = false;
    /**
     * Entry-source flags set once in init(). mFromDeviceManagerFlag sends exits back to
     * DeviceManageActivity2, and mFromMainActivityFlag sends them to MainActivity2 if that screen
     * is not already open.
     */
    boolean mFromDeviceManagerFlag = false;
    boolean mFromMainActivityFlag = false;
    /**
     * Set only when there are no extras, or when the extras carry "devname". Save paths treat it
     * like mFromMainActivityFlag.
     */
    boolean mFromBeautyBootActivityFlag = false;
    /**
     * Set by the QR-scanner and Wi-Fi-config entry paths. It is written but not read anywhere in
     * this class.
     */
    boolean mFromCaptureActivityFlag = false;
    // 1: 直连, 2: P2P
    int mLinkModel = 2;

    /**
     * Created on the thread that builds the activity, so its messages run on the UI thread. Search
     * callbacks and HTTP callbacks use it to reach the views.
     */
    LoginHandler mLoginHandler = new LoginHandler(this);
    /**
     * Uids shown in the search list, in the order of the accepted 805 messages. Its index matches
     * the ListView position used in the item-click handler.
     */
    List<String> mDevLists = new ArrayList<>();
    /**
     * Maps each uid found by the LAN search to the IP, port and password it reported. It is
     * concurrent because SearchDevCallBack writes it while the UI reads it.
     */
    ConcurrentHashMap<String, IP4Dev> mIP4UidMap = new ConcurrentHashMap<>();
    Gson mGson = new Gson();

    /**
     * Created on the first accepted search hit and reused after that; refresh() pushes the current
     * mDevLists into it.
     */
    SwitchInterfaceAdapter mAdapter = null;
    /**
     * Busy flag for the cloud check started by queryPWD(). It is set before the HTTP chain starts
     * and cleared on each path where that chain ends or fails, so a second tap during the check
     * only shows a wait toast.
     */
    boolean mLoginMail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.login);

        // All view binding and entry-mode setup happens in init(), after the layout is set.
        init();
    }

    /**
     * Binds the views, sets up the listeners, and then reads the intent extras to choose the entry
     * mode. The entry mode decides which of the back and save controls appear, sets the mFrom*
     * flags and may pre-fill the form. Views that the listeners use must be bound before the
     * extras are handled, because the fromWifi and direct branches write into them.
     */
    public void init() {

        mSearchViewLayout = (LinearLayout) findViewById(R.id.search_search);
        mSearchListView = (ListView) findViewById(R.id.login_search_lv);
        // Picking a search result copies that device's reported address, port and password into
        // the form and closes the results panel.
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Stops the LAN search first, so no more results arrive while the form is being
                // filled from this choice.
                CloudEyeAPI.StopSearch();
                String uid = "";
                // Guards against a click when the list has been cleared. The position i indexes
                // mDevLists directly.
                if (mDevLists == null)
                    return;
                if (mDevLists.size() == 0)
                    return;
                if (mDevLists.get(i) == null)
                    return;
                // 默认名字
                int index = CloudEyeAPP.getDeviceDB().getDeviceRecordCount() + 1;
                // Default name: the record count plus one, raised until no record has that name.
                // For example, with 3 saved records and "DeviceName4" already taken, the result is
                // "DeviceName5".
                String devName = "DeviceName" + index;
                while (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(devName)) {
                    index++;
                    devName = "DeviceName" + index;
                }
                // In direct mode the IP row is shown, so the copied address and port are visible.
                if (mLinkModel == 1) {
                    mIPImageView.setVisibility(View.VISIBLE);
                    mIPLayout.setVisibility(View.VISIBLE);
                }

                uid = mDevLists.get(i);
                LogUtils.e("==uid===" + uid);

                // Address and port come from the IP4Dev the search callback stored for this uid.
                // The stored password is run through AppUtil.decodePwd before it is shown.
                mIP.setText(mIP4UidMap.get(uid).getRemoteIP());
                mPort.setText(mIP4UidMap.get(uid).getDirectPort() + "");
                mDevUid.setText(uid);
                mDevName.setText(devName);
                mUserName.setText("admin");
                mPassword.setText(AppUtil.decodePwd(mIP4UidMap.get(uid).getPassword()));

                mSearchViewLayout.setVisibility(View.GONE);
            }
        });


        mPrivacyTextView = (TextView) findViewById(R.id.mail_rgs_privacy);
        // Builds the consent text as the "agree" string, a space, then the privacy-policy string.
        // Only the part after the agree string is made clickable.
        String privacy = getString(R.string.mail_login_agree) + " " + getString(R.string.mail_login_privacy);
        SpannableString ss = new SpannableString(privacy);
        // Tapping the link toggles the privacy popup: it shows the popup if it is hidden and
        // dismisses it if it is showing.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Popup4PortraitUtil.initShowPrivacyWindow2(LoginActivity.this);
                if (!Popup4PortraitUtil.mShowPrivacy2.isShowing()) {
                    Popup4PortraitUtil.showPrivacyWindow2(mPrivacyTextView);
                } else {
                    Popup4PortraitUtil.mShowPrivacy2.dismiss();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.lan));
                //去除超链接的下划线
                ds.setUnderlineText(false);
            }
        }, getString(R.string.mail_login_agree).length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is required for the ClickableSpan to get taps. The transparent
        // highlight stops the link from flashing a background colour when pressed.
        mPrivacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mPrivacyTextView.setText(ss);
        mPrivacyTextView.setTextColor(getResources().getColor(R.color.bai));
        mPrivacyTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));

        mPrivacyCheckBox = (CheckBox) findViewById(R.id.mail_rgs_checkbox);
        // Each change of the checkbox is saved right away, so the consent survives a restart of
        // the screen.
        mPrivacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "privacy_agree", "1");
                } else {
                    SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "privacy_agree", "0");
                }
            }
        });
        // An empty or missing preference counts as not agreed; any stored value other than "0"
        // counts as agreed.
        String privacyNeed = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "privacy_agree", "");
        if (!TextUtils.isEmpty(privacyNeed)) {
            if (privacyNeed.equals("0")) {
                mPrivacyCheckBox.setChecked(false);
            } else {
                mPrivacyCheckBox.setChecked(true);
            }
        } else {
            mPrivacyCheckBox.setChecked(false);
        }



        mDevUid = (EditText) findViewById(R.id.devuid);
        mDevName = (EditText) findViewById(R.id.devname);
        mUserName = (EditText) findViewById(R.id.username);
        mPassword = (EditText) findViewById(R.id.password);
        mIP = (EditText) findViewById(R.id.login_ip);
        mPort = (EditText) findViewById(R.id.login_port);

        mSearchPushButton = (ImageButton) findViewById(R.id.search_push);
        mSearchQRCodeButton = (ImageButton) findViewById(R.id.search_qrcode);
        mSearchLineView = (ImageView) findViewById(R.id.search_line);
        mPreviewRelativeLayout = (RelativeLayout) findViewById(R.id.search_preview);
        mP2PRadioButton = (RadioButton) findViewById(R.id.login_p2p);
        mDirectRadioButton = (RadioButton) findViewById(R.id.login_direct);
        mIPImageView = (ImageView) findViewById(R.id.login_iv_ip);
        mIPLayout = (LinearLayout) findViewById(R.id.login_ly_ip);
        mEyeButton = (ToggleButton) findViewById(R.id.eye);
        // Switches the password between plain and masked text.
        mEyeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end of the text after the transformation changes.
                mPassword.setSelection(mPassword.getText().length());
            }
        });

        mSearchPushButton.setOnClickListener(this);
        mSearchQRCodeButton.setOnClickListener(this);
        mPreviewRelativeLayout.setOnClickListener(this);

        mWifiConfigTextView = (TextView) findViewById(R.id.search_devwificonfig);
        mWifiConfigTextView.setOnClickListener(this);
        mFindUidTextView = (TextView) findViewById(R.id.search_find_uid);
        mFindPswTextView = (TextView) findViewById(R.id.search_find_psw);
        mLocalNetRelativeLayout = (RelativeLayout) findViewById(R.id.search_local_net);
        mFindUidTextView.setOnClickListener(this);
        mFindPswTextView.setOnClickListener(this);
        mLocalNetRelativeLayout.setOnClickListener(this);

        // Applies the starting mode. mLinkModel is 2 here, so the P2P layout is used unless the
        // extras change it below. Any value other than 1 falls back to P2P.
        switch (mLinkModel) {
            case 2:
                mP2PRadioButton.setChecked(true);
                mDirectRadioButton.setChecked(false);
                mIPImageView.setVisibility(View.GONE);
                mIPLayout.setVisibility(View.GONE);
                break;
            case 1:
                mP2PRadioButton.setChecked(false);
                mDirectRadioButton.setChecked(true);
                mIPImageView.setVisibility(View.VISIBLE);
                mIPLayout.setVisibility(View.VISIBLE);
                break;
            default:
                mP2PRadioButton.setChecked(true);
                mDirectRadioButton.setChecked(false);
                mIPImageView.setVisibility(View.GONE);
                mIPLayout.setVisibility(View.GONE);
                break;
        }

        // setChecked only calls the listeners on a real state change, so the cross-calls between
        // these two listeners settle after one round. In P2P mode the uid field can be edited
        // again and takes focus.
        mP2PRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mLinkModel = 2;
                    mP2PRadioButton.setChecked(true);
                    mDirectRadioButton.setChecked(false);
                    mIPImageView.setVisibility(View.GONE);
                    mIPLayout.setVisibility(View.GONE);

                    mDevUid.setFocusableInTouchMode(true);
                    mDevUid.setFocusable(true);
                    mDevUid.requestFocus();
                } else {
                    mLinkModel = 1;
                    mP2PRadioButton.setChecked(false);
                    mDirectRadioButton.setChecked(true);
                    mIPImageView.setVisibility(View.VISIBLE);
                    mIPLayout.setVisibility(View.VISIBLE);

                    // In direct mode the uid field cannot take focus, so it can only be filled by
                    // code, such as a search pick or the extras.
                    mDevUid.setFocusable(false);
                    mDevUid.setFocusableInTouchMode(false);
                }
            }
        });
        // Mirror of the P2P listener. It also hides the soft keyboard, since the uid field is
        // about to lose focus.
        mDirectRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    AppUtil.hideInputMethod(LoginActivity.this, mDirectRadioButton);
                    mLinkModel = 1;
                    mP2PRadioButton.setChecked(false);
                    mDirectRadioButton.setChecked(true);
                    mIPImageView.setVisibility(View.VISIBLE);
                    mIPLayout.setVisibility(View.VISIBLE);

                    mDevUid.setFocusable(false);
                    mDevUid.setFocusableInTouchMode(false);
                } else {
                    mLinkModel = 2;
                    mP2PRadioButton.setChecked(true);
                    mDirectRadioButton.setChecked(false);
                    mIPImageView.setVisibility(View.GONE);
                    mIPLayout.setVisibility(View.GONE);

                    mDevUid.setFocusableInTouchMode(true);
                    mDevUid.setFocusable(true);
                    mDevUid.requestFocus();
                }
            }
        });

        // The extras decide the entry mode. A bundle without "devname" is checked in turn for
        // FromDevManager, FromMain, FromCapture and fromWifi. Otherwise (no extras, or a "devname"
        // key) the direct-fill branch at the end runs.
        Intent intent = this.getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }

        // Each matching branch binds the back and save views and shows them. If the bundle has
        // none of these flags, those two fields stay unbound and onClick cannot reach them.
        if (bundle != null && !bundle.containsKey("devname")) {
            mFromDeviceManagerFlag = bundle.getBoolean("FromDevManager");
            if (mFromDeviceManagerFlag) {
                // search
                mSearchBackView = (ImageView) findViewById(R.id.search_back);
                mSaveRelativeLayout = (RelativeLayout) findViewById(R.id.search_save);
                mSearchBackView.setOnClickListener(this);
                mSaveRelativeLayout.setOnClickListener(this);
                mSearchBackView.setVisibility(View.VISIBLE);
                mSaveRelativeLayout.setVisibility(View.VISIBLE);
                mPreviewRelativeLayout.setVisibility(View.GONE);

                // Exits from this entry go back to DeviceManageActivity2.
                mFromDeviceManagerFlag = true;
                mFromMainActivityFlag = false;
                mFromBeautyBootActivityFlag = false;
            } else {
                mFromMainActivityFlag = bundle.getBoolean("FromMain");
                if (mFromMainActivityFlag) {
                    mSearchBackView = (ImageView) findViewById(R.id.search_back);
                    mSaveRelativeLayout = (RelativeLayout) findViewById(R.id.search_save);
                    mSearchBackView.setOnClickListener(this);
                    mSaveRelativeLayout.setOnClickListener(this);
                    mSearchBackView.setVisibility(View.VISIBLE);
                    mSaveRelativeLayout.setVisibility(View.VISIBLE);
                    mPreviewRelativeLayout.setVisibility(View.GONE);

                    mFromDeviceManagerFlag = false;
                    mFromMainActivityFlag = true;
                    mFromBeautyBootActivityFlag = false;
                } else {
                    // The scanner entry also counts as coming from the main screen. The scan text
                    // in the same bundle then fills the form, and may trigger a delayed save.
                    mFromCaptureActivityFlag = bundle.getBoolean("FromCapture");
                    if (mFromCaptureActivityFlag) {
                        mSearchBackView = (ImageView) findViewById(R.id.search_back);
                        mSaveRelativeLayout = (RelativeLayout) findViewById(R.id.search_save);
                        mSearchBackView.setOnClickListener(this);
                        mSaveRelativeLayout.setOnClickListener(this);
                        mSearchBackView.setVisibility(View.VISIBLE);
                        mSaveRelativeLayout.setVisibility(View.VISIBLE);
                        mPreviewRelativeLayout.setVisibility(View.GONE);

                        mFromDeviceManagerFlag = false;
                        mFromMainActivityFlag = true;
                        mFromBeautyBootActivityFlag = false;
                        mFromCaptureActivityFlag = true;

                        // setQRData needs mPassword and the other fields already bound. That is
                        // why this call comes after the findViewById block.
                        setQRData(bundle);
                    } else {
                        //from wifi config
                        if (bundle.getBoolean("fromWifi")) {
                            // The Wi-Fi-config entry forces P2P mode, and fills the uid, a free
                            // default name, the user "admin", the server IP from the extras and
                            // the fixed port 6888.
                            mP2PRadioButton.setChecked(true);
                            mDirectRadioButton.setChecked(false);
                            mIPImageView.setVisibility(View.GONE);
                            mIPLayout.setVisibility(View.GONE);

                            String uid = bundle.getString("DevUid");
                            String serverIp = bundle.getString("ip");

                            mSearchBackView = (ImageView) findViewById(R.id.search_back);
                            mSaveRelativeLayout = (RelativeLayout) findViewById(R.id.search_save);
                            mSearchBackView.setOnClickListener(this);
                            mSaveRelativeLayout.setOnClickListener(this);
                            mSearchBackView.setVisibility(View.VISIBLE);
                            mSaveRelativeLayout.setVisibility(View.VISIBLE);
                            mPreviewRelativeLayout.setVisibility(View.GONE);

                            mFromDeviceManagerFlag = false;
                            mFromMainActivityFlag = true;
                            mFromBeautyBootActivityFlag = false;
                            mFromCaptureActivityFlag = true;

                            // 默认名字
                            int index = CloudEyeAPP.getDeviceDB().getDeviceRecordCount() + 1;
                            String devName = "DeviceName" + index;
                            while (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(devName)) {
                                index++;
                                devName = "DeviceName" + index;
                            }

                            mDevUid.setText(uid);
                            mDevName.setText(devName);
                            mUserName.setText("admin");

                            mIP.setText(serverIp);
                            mPort.setText("6888");
                        }
                    }
                }
            }
        } else {
            // Reached with no extras, or with a bundle that carries "devname". Save is shown, back
            // is hidden, and exits go to the main screen.
            mSearchBackView = (ImageView) findViewById(R.id.search_back);
            mSaveRelativeLayout = (RelativeLayout) findViewById(R.id.search_save);
            mSearchBackView.setOnClickListener(this);
            mSaveRelativeLayout.setOnClickListener(this);
            mSearchBackView.setVisibility(View.GONE);
            mSaveRelativeLayout.setVisibility(View.VISIBLE);
            mPreviewRelativeLayout.setVisibility(View.GONE);

            mFromDeviceManagerFlag = false;
            mFromMainActivityFlag = true;
            mFromBeautyBootActivityFlag = true;
            // When the bundle exists here, it carries "devname", so this pre-fills a direct-mode
            // entry. Checking the direct button runs its listener, which shows the IP row and
            // locks the uid field.
            if (bundle != null) {
                // 直连模式: the device MailLoginActivity found (ip, port, uid, devname)
                mDirectRadioButton.setChecked(true);
                mDevUid.setText(bundle.getString("uid"));
                mDevName.setText(bundle.getString("devname"));
                mUserName.setText("admin");
                mIP.setText(bundle.getString("ip"));
                mPort.setText(bundle.getString("port"));
            }
        }

    }

    /**
     * Opens the QR scanner after the SDKs are ready. The camera permission is checked twice: first
     * through PermissionsNewUtils, then with a direct request. onRequestPermissionsResult
     * re-enters this method when request 11003 is granted.
     */
    private void startQRCode() {
        // If the permission helper says no, it handles the prompt itself and nothing else happens.
        if (!PermissionsNewUtils.checkAppPermission(true, this, 0, Manifest.permission.CAMERA)) {
            return;
        }

        try {
            // Creates the SDK working folder under CloudEyeAPP.mRoot before Init needs it. A
            // failure is only logged.
            File cloudeye = new File(CloudEyeAPP.mRoot + "cloudeye");
            if (!cloudeye.exists()) {
                cloudeye.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The global flags make each SDK Init run at most once per process. CloudEyeAPI reports
        // success as 1 and VideoRecordAPI reports it as 0; on any other result the flag stays
        // false and the next call tries again.
        if (!CloudEyeAPP.mCloudClientInitFlag) {
            int initResult = CloudEyeAPI.Init(16, CloudEyeAPP.mRoot + "cloudeye");
            if (initResult == 1) {
                CloudEyeAPP.mCloudClientInitFlag = true;
            }
        }

        if (!CloudEyeAPP.mVideoRecordInitFlag) {
            int initResult = VideoRecordAPI.Init(CloudEyeAPP.mRoot, CloudEyeAPP.mRoot + "cloudeyefilemanager/");
            if (initResult == 0) {
                CloudEyeAPP.mVideoRecordInitFlag = true;
            }
        }

        // Request code 11003 ties the answer to the restart in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11003);
            return;
        }
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("fromlogin", true);
        // Result code 11002 is what onActivityResult matches to read "QRScanResult".
        startActivityForResult(intent, 11002);
    }

    /**
     * Returns true and shows a success toast if write-storage access is held. Otherwise it asks
     * with request code 11111, shows a toast first when the system says a rationale is due, and
     * returns false.
     */
    private boolean checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AppUtil.showToast(getString(R.string.failed_open_app_by_nopermission));
            }

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11111);

            return false;
        } else {
            AppUtil.showToast(getString(R.string.authorization_succeed));
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.search_back:
                // Every exit path sets mBackClickFlag before finish(), so onDestroy does not close
                // the app's other activities.
                mBackClickFlag = true;

                // Both checks can run. The entry branches set the flags so that at most one target
                // is chosen, and MainActivity2 is started only if it is not already in the task.
                if (mFromDeviceManagerFlag) {
                    Intent intent = new Intent(this, DeviceManageActivity2.class);
                    this.startActivity(intent);

                    overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                }

                if (mFromMainActivityFlag) {
                    Class<?> mainActivityClass2 = MainActivity2.class;
                    boolean existflag = AppUtil.isExistActivity(mainActivityClass2, this);
                    if (!existflag) {
                        Intent intent = new Intent(this, mainActivityClass2);
                        this.startActivity(intent);
                        overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                    }
                }

                this.finish();
                break;
            case R.id.search_save://保存
                // The save button is the only save path that requires the privacy checkbox.
                // Scan-triggered saves and saveAll do not check it.
                if (!mPrivacyCheckBox.isChecked()) {
                    AppUtil.showToast(getString(R.string.mail_login_please_agree_privacy));
                    return;
                }

                save();
                break;

            case R.id.search_push:// 局域网搜索设备

                // The same button opens and closes the results panel. Opening it starts a new
                // search.
                if (mSearchViewLayout.getVisibility() == View.VISIBLE) {
                    mSearchViewLayout.setVisibility(View.GONE);
                } else {
                    mSearchViewLayout.setVisibility(View.VISIBLE);

                    LogUtils.e("========1111111111111=");


                    // Clears earlier results in both the list and the uid-to-address map before
                    // the new search, so stale hits cannot be picked.
                    mDevLists.clear();
                    mIP4UidMap.clear();

                    if (mAdapter != null) {
                        mAdapter.refresh(mDevLists);
                    }

                    // Stopping first makes sure only one search runs at a time; results come back
                    // through SearchDevCallBack on this activity.
                    CloudEyeAPI.StopSearch();
                    CloudEyeAPI.StartSearch(ConstUtil.SEARCH_PORT, this);

                    // Removing a pending stop before posting a new one restarts the 5000 ms window
                    // on each open, so the search ends 5 seconds after the latest tap.
                    if (mStopSearchRunnable != null) {
                        mLoginHandler.removeCallbacks(mStopSearchRunnable);
                    }
                    mLoginHandler.postDelayed(mStopSearchRunnable, 5000);
                }

                break;
            case R.id.search_qrcode:
                startQRCode();
                break;
            case R.id.search_devwificonfig:
                // Any network state other than 1 shows a dialog that can open the system Wi-Fi
                // picker, and the setup screen does not open.
                if (NetworkUtil.getNetWorkState(this) != 1) {
                    ShowLoadWindowUtil.showMsgCS(this, 0, getString(R.string.prompt),
                            getString(R.string.dev_wifi_config_string_conn_wifi),
                            true, getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ShowLoadWindowUtil.dismiss();
                                }
                            }, getString(R.string.confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 进入手机中的wifi网络选择界面
                                    Intent intent = new Intent();
                                    intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                                    startActivity(intent);
                                    ShowLoadWindowUtil.dismiss();
                                }
                            });
                    return;
                }

                // Location permission is required before the Wi-Fi setup screen opens. This screen
                // then finishes, so it is not kept on the stack.
                if (!PermissionsNewUtils.checkAppPermission(true, this, 0, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    return;
                }

                try {
                    File cloudeye = new File(CloudEyeAPP.mRoot + "cloudeye");
                    if (!cloudeye.exists()) {
                        cloudeye.mkdirs();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!CloudEyeAPP.mCloudClientInitFlag) {
                    int initResult = CloudEyeAPI.Init(16, CloudEyeAPP.mRoot + "cloudeye");
                    if (initResult == 1) {
                        CloudEyeAPP.mCloudClientInitFlag = true;
                    }
                }

                if (!CloudEyeAPP.mVideoRecordInitFlag) {
                    int initResult = VideoRecordAPI.Init(CloudEyeAPP.mRoot, CloudEyeAPP.mRoot + "cloudeyefilemanager/");
                    if (initResult == 0) {
                        CloudEyeAPP.mVideoRecordInitFlag = true;
                    }
                }

                mBackClickFlag = true;
                this.startActivity(new Intent(this, NewWifi1Activity.class));
                finish();
                break;
            case R.id.search_find_uid:
                // Both "find" links reuse one popup, which is rebuilt with different strings each
                // time. A tap while it is showing closes it.
                Popup4PortraitUtil.initShowFindWindow(this, getString(R.string.string_find_uid),
                        getString(R.string.string_find_uid_content), getString(R.string.string_find_uid_text1),
                        getString(R.string.string_find_uid_text2));
                if (!Popup4PortraitUtil.mShowFind.isShowing()) {
                    Popup4PortraitUtil.showFindWindow(mPrivacyTextView);
                } else {
                    Popup4PortraitUtil.mShowFind.dismiss();
                }
                break;
            case R.id.search_find_psw:
                Popup4PortraitUtil.initShowFindWindow(this, getString(R.string.string_find_psw),
                        getString(R.string.string_find_psw_content), getString(R.string.string_find_psw_text1),
                        getString(R.string.string_find_psw_text2));
                if (!Popup4PortraitUtil.mShowFind.isShowing()) {
                    Popup4PortraitUtil.showFindWindow(mPrivacyTextView);
                } else {
                    Popup4PortraitUtil.mShowFind.dismiss();
                }
                break;
            // Hands the entry flags on to the local-network search screen, so its exits go to the
            // same place, then finishes this screen.
            case R.id.search_local_net:
                mBackClickFlag = true;

                Intent intent = new Intent(this, LocalNetSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("FromDevManager", mFromDeviceManagerFlag);
                bundle.putBoolean("FromMain", mFromMainActivityFlag);
                intent.putExtras(bundle);
                startActivity(intent);

                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentResult) {
        super.onActivityResult(requestCode, resultCode, intentResult);

        if ((11002 == requestCode) && (Activity.RESULT_OK == resultCode)) {
            Bundle bundle = intentResult.getExtras();
            String result = bundle.getString("QRScanResult");

            try {
                // The password is cleared first, so a code without a password does not keep an
                // older one.
                mPassword.setText("");

                // A code containing "&" is read as uid&username&encoded-password. For example,
                // "abc123&admin&P" gives the uid "abc123", the user "admin", and the password
                // decodePwd("P"). Parts that are missing stay "".
                if (result.contains("&")) {
                    //uid + usename + psw
                    String[] tempStrs = result.split("&");

                    String uid = "";
                    String userName = "";
                    String memoryPsw = "";

                    if (tempStrs.length >= 1) {
                        uid = tempStrs[0];
                        uid = uid.toLowerCase();
                    }
                    if (tempStrs.length >= 2) {
                        userName = tempStrs[1];
                    }
                    if (tempStrs.length >= 3) {
                        memoryPsw = tempStrs[2];
                    }

                    // Codes whose uid AppUtil.filtrateDev rejects are refused with a mismatch
                    // toast before any field changes.
                    if (!AppUtil.filtrateDev(uid)) {
                        AppUtil.showToast(getString(R.string.qrcode_is_not_match));
                        return;
                    }

                    String psw = AppUtil.decodePwd(memoryPsw);

                    // 默认名字
                    int index = CloudEyeAPP.getDeviceDB().getDeviceRecordCount() + 1;
                    String devName = "DeviceName" + index;
                    while (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(devName)) {
                        index++;
                        devName = "DeviceName" + index;
                    }

                    mDevUid.setText(uid);
                    mDevName.setText(devName);
                    mUserName.setText(userName);
                    mPassword.setText(psw);

                    // A complete code saves by itself after 1000 ms through save(), which runs the
                    // same checks as a manual save but skips the privacy checkbox.
                    mLoginHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            save();
                        }
                    }, 1000);
                } else {
                    // A code without "&" is taken whole, lowercased, as the uid. It fills the user
                    // "admin" and is not saved automatically.
                    if (!AppUtil.filtrateDev(result.toLowerCase())) {
                        AppUtil.showToast(getString(R.string.qrcode_is_not_match));
                        return;
                    }
                    // 默认名字
                    int index = CloudEyeAPP.getDeviceDB().getDeviceRecordCount() + 1;
                    String devName = "DeviceName" + index;
                    while (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(devName)) {
                        index++;
                        devName = "DeviceName" + index;
                    }
                    mDevUid.setText(result.toLowerCase());
                    mDevName.setText(devName);
                    mUserName.setText("admin");
                    // Uids that start with "05b5" also get a fixed default password filled in.
                    if (result.toLowerCase().startsWith("05b5")) {
                        mPassword.setText("123456");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ((11007 == requestCode) && (Activity.RESULT_OK == resultCode)) {
            // The extras hold a JSON string under "localnet". Each array element is mapped to a
            // DeviceSearch with Gson, and saveAll runs after 1000 ms.
            Bundle bundle = intentResult.getExtras();
            String result = bundle.getString("localnet");
            JsonArray jsonArray = new JsonParser().parse(result).getAsJsonArray();

            final List<DeviceSearch> lists = new ArrayList<>();
            Iterator it = jsonArray.iterator();
            while (it.hasNext()) {
                JsonElement jsonElement = (JsonElement) it.next();
                DeviceSearch deviceSearch = mGson.fromJson(jsonElement, DeviceSearch.class);
                lists.add(deviceSearch);
            }

            mLoginHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    saveAll(lists);
                }
            }, 1000);

            LogUtils.e("====lists===" + lists.size());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            PermissionsNewUtils.setRefusePermission(permissions);
        } else {
            if (requestCode == 11003) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startQRCode();
                } else {
                    AppUtil.showToast(getString(R.string.please_open_camerapermission));
                }
            }
        }

    }

    /**
     * Validates the form and stores the device, then leaves the screen. Direct mode (mLinkModel 1)
     * logs in first and stores the device under its reported serial. P2P mode (mLinkModel 2)
     * stores the uid without contacting the device. Each failed check shows a toast and returns
     * with nothing stored.
     */
    public void save() {
        if (TextUtils.isEmpty(mUserName.getText().toString())) {
            AppUtil.showToast(getString(R.string.dev_username_cannot_null));
            return;
        }

        if (TextUtils.isEmpty(mDevName.getText().toString())) {
            AppUtil.showToast(getString(R.string.dev_name_cannot_null));
            return;
        }

        // The limit check uses "> 16", so it refuses a save only once 17 or more records exist.
        if (CloudEyeAPP.getDeviceDB().getDeviceRecordCount() > 16) {
            AppUtil.showToast(getString(R.string.over_dev_count));
            return;
        }

        // The login entry starts with handle 0, state 3, offline and zeroed device details. The
        // direct path fills these in from the login reply, and the P2P path stores them as they
        // are.
        DeviceLoginInfo loginInfo = new DeviceLoginInfo();
        loginInfo.setHandle(0L);
        loginInfo.setState(3);
        loginInfo.setDevname(mDevName.getText().toString());
        loginInfo.setUsername(mUserName.getText().toString());
        loginInfo.setPassword(mPassword.getText().toString());
        loginInfo.setNatType(0);
        loginInfo.setDevType(255);
        loginInfo.setAlarmInNum(0);
        loginInfo.setDiskNum(0);
        loginInfo.setTryCount(0);
        loginInfo.setOnline(false);
        loginInfo.setErrorCode(0);
        loginInfo.setVersion(0);
        loginInfo.setBuildDate(0);
        loginInfo.setUpgrade(0);

        // Direct mode needs a non-empty IP and port. The IP must contain "." and pass
        // AppUtil.isIP, so a bare host name is rejected.
        if (mLinkModel == 1) {
            mIPImageView.setVisibility(View.VISIBLE);
            mIPLayout.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(mIP.getText().toString())) {
                AppUtil.showToast(getString(R.string.login_ip_can_not_null));
                return;
            }

            if (TextUtils.isEmpty(mPort.getText().toString())) {
                AppUtil.showToast(getString(R.string.login_port_can_not_null));
                return;
            }

            if (mIP.getText().toString().contains(".")) {
                if (!AppUtil.isIP(mIP.getText().toString())) {
                    AppUtil.showToast(getString(R.string.login_ip_is_invialble));
                    return;
                }
            } else {
                AppUtil.showToast(getString(R.string.login_ip_is_invialble));
                return;
            }

            if (!AppUtil.isInteger(mPort.getText().toString())) {
                AppUtil.showToast(getString(R.string.login_port_is_invialble));
                return;
            }

            // Only ports 1025 to 65534 are accepted. For example, 6888 passes, while 1024 and
            // 65535 are rejected.
            if (Integer.valueOf(mPort.getText().toString()) <= 1024
                    || Integer.valueOf(mPort.getText().toString()) >= 65535) {
                AppUtil.showToast(getString(R.string.login_port_is_invialble));
                return;
            }

            // A typed uid is checked against saved records before any network call. An empty uid
            // skips this check, and the reported serial is checked after login.
            if (!TextUtils.isEmpty(mDevUid.getText().toString())) {
                if (CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(mDevUid.getText().toString())) {
                    AppUtil.showToast(getString(R.string.dev_is_already_exist));
                    return;
                }
            }

            String tempUid = mDevUid.getText().toString();
            if (TextUtils.isEmpty(tempUid)) {
                tempUid = "null";
            }
            tempUid += ":" + mIP.getText().toString() + ":" + mPort.getText().toString();

            byte[] para = new byte[1024];

            // Calls the SDK login synchronously with a 5000 timeout. It returns a non-zero handle
            // on success and writes device details into the 1024-byte para buffer. GetLastError
            // must be read right after the call.
            long handle = CloudEyeAPI.Login4Direct(mIP.getText().toString(),
                    Integer.valueOf(mPort.getText().toString()), loginInfo.getUsername(), loginInfo.getPassword(),
                    para, 5000);
            int errorCode = CloudEyeAPI.GetLastError();
            loginInfo.setErrorCode(errorCode);
            LogUtils.e("===setErrorCode====" + loginInfo.getErrorCode());
            if (handle != 0) {
                loginInfo.setState(2);
                loginInfo.setHandle(handle);
                loginInfo.setTryCount(0);
                loginInfo.setOnline(true);

                try {
                    String jsonStr = new String(para, "UTF-8");
                    // Keeps the text from the second character up to the first "}" and wraps it in
                    // braces, which drops the unused tail of the buffer. For example, a buffer
                    // holding {"a":1} followed by zero bytes becomes {"a":1}. This only works when
                    // the reply is a flat object.
                    jsonStr = "{" + jsonStr.substring(1, jsonStr.indexOf("}")) + "}";
                    LoginInfoParam para1 = new Gson().fromJson(jsonStr, LoginInfoParam.class);
                    loginInfo.setNatType(para1.getNatType());
                    loginInfo.setDevType(para1.getDevType());
                    loginInfo.setAlarmInNum(para1.getAlarmInNum());
                    loginInfo.setDiskNum(para1.getDiskNum());
                    loginInfo.setAbility(para1.getAbility());

                    loginInfo.setFaceChannels(para1.getFaceChannels());

                    loginInfo.setVersion(para1.getVersion());
                    loginInfo.setBuildDate(para1.getBuildDate());
                    loginInfo.setUpgrade(para1.getUpgrade());


                    // The duplicate check uses the serial the device reports, so the same device
                    // cannot be added twice under different typed uids.
                    if (CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(para1.getSerialNo())) {
                        AppUtil.showToast(getString(R.string.dev_is_already_exist));
                        return;
                    }

                    String tempUid2 = para1.getSerialNo() + ":" + mIP.getText().toString() + ":" + mPort.getText().toString();
                    // 设备信息保存到本地数据库
                    DeviceRecord deviceRecord = new DeviceRecord();
                    deviceRecord.setUid(tempUid2);
                    deviceRecord.setDevName(loginInfo.getDevname());
                    deviceRecord.setUserName(loginInfo.getUsername());
                    deviceRecord.setPassword(loginInfo.getPassword());
                    deviceRecord.setDevType(para1.getDevType());
                    deviceRecord.setDevState(loginInfo.getState());
                    deviceRecord.setLinkModel(para1.getLinkModel());
                    deviceRecord.setChanNum(para1.getChanNum());

                    CloudEyeAPP.getDeviceDB().addDeviceRecord(deviceRecord);

                    CloudEyeAPP.onAddAlarmRule(tempUid2, para1.getChanNum(),
                            para1.getAlarmInNum(), para1.getDiskNum(), para1.getFaceChannels());
                    CloudEyeAPP.onSubcribeAlarm(1, tempUid2);

                    // mLoginMap is locked while it is updated, and the same lock is used at each
                    // write site in this class.
                    synchronized (CloudEyeAPP.mLoginMap) {
                        CloudEyeAPP.mLoginMap.put(tempUid2, loginInfo);
                    }
                    CloudEyeAPP.uploadDevice("1", tempUid2);

                    mBackClickFlag = true;

                    if (mFromMainActivityFlag || mFromBeautyBootActivityFlag) {
                        // When this save creates the first record, the app is marked to open that
                        // device's preview, using its record uid.
                        if (CloudEyeAPP.getDeviceDB().getDeviceRecordCount() == 1) {
                            CloudEyeAPP.mLogin2Preview = true;
                            CloudEyeAPP.mUid4Preview = deviceRecord.getUid();
                        }

                        Class<?> mainActivityClass2 = MainActivity2.class;
                        boolean existflag = AppUtil.isExistActivity(mainActivityClass2, this);
                        if (!existflag) {
                            Intent intent = new Intent(this, mainActivityClass2);
                            this.startActivity(intent);
                        }
                    } else {
                        // 返回到设备列表
                        Intent intent = new Intent(this, DeviceManageActivity2.class);
                        this.startActivity(intent);
                        overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                    }


                    this.finish();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // On a failed login, code 29 shows the password-error toast and 55 shows the
                // uid-network toast. Any other non-zero code shows the generic name-or-password
                // toast, and 0 shows nothing.
                if (errorCode == 29) {
                    AppUtil.showToast(getString(R.string.dev_password_error));
                } else if (errorCode == 55) {
                    AppUtil.showToast(getString(R.string.string_uid_net_error));
                } else {
                    if (errorCode != 0) {
                        AppUtil.showToast(getString(R.string.dev_login_failed_nameorpassword));
                    }
                }
            }
        } else if (mLinkModel == 2) {
            mIPImageView.setVisibility(View.GONE);
            mIPLayout.setVisibility(View.GONE);

            String tempUid = "";
            if (TextUtils.isEmpty(mDevUid.getText().toString())) {
                AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                return;
            }

            // A P2P uid may contain neither "." nor ":", so it can never take the form of the
            // "serial:ip:port" keys used for direct devices.
            if (mDevUid.getText().toString().contains(".") || mDevUid.getText().toString().contains(":")) {
                AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                return;
            }

            // The uid is checked for duplicates before AppUtil.filtrateDev. Either failure stops
            // the save before anything is stored.
            if (CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(mDevUid.getText().toString())) {
                AppUtil.showToast(getString(R.string.dev_is_already_exist));
                return;
            }
            tempUid = mDevUid.getText().toString();

            if (!AppUtil.filtrateDev(tempUid)) {
                AppUtil.showToast(getString(R.string.qrcode_is_not_match));
                return;
            }

            // 设备信息保存到本地数据库
            DeviceRecord deviceRecord = new DeviceRecord();
            // P2P records keep the uid exactly as typed, with device type 255 and state 3. No
            // login is tried here.
            deviceRecord.setUid(tempUid);
            deviceRecord.setDevName(mDevName.getText().toString());
            deviceRecord.setUserName(mUserName.getText().toString());
            deviceRecord.setPassword(mPassword.getText().toString());
            deviceRecord.setDevType(255);
            deviceRecord.setDevState(3);
            CloudEyeAPP.getDeviceDB().addDeviceRecord(deviceRecord);

            synchronized (CloudEyeAPP.mLoginMap) {
                CloudEyeAPP.mLoginMap.put(tempUid, loginInfo);
            }
            CloudEyeAPP.uploadDevice("1", tempUid);

            mBackClickFlag = true;

            // Same navigation rule as the direct path: go to the main screen (with a first-device
            // preview if this is the only record), or back to the device list.
            if (mFromMainActivityFlag || mFromBeautyBootActivityFlag) {
                if (CloudEyeAPP.getDeviceDB().getDeviceRecordCount() == 1) {
                    CloudEyeAPP.mLogin2Preview = true;
                    CloudEyeAPP.mUid4Preview = deviceRecord.getUid();
                }

                Class<?> mainActivityClass2 = MainActivity2.class;
                boolean existflag = AppUtil.isExistActivity(mainActivityClass2, this);
                if (!existflag) {
                    Intent intent = new Intent(this, mainActivityClass2);
                    this.startActivity(intent);
                }

            } else {
                // 返回到设备列表
                Intent intent = new Intent(this, DeviceManageActivity2.class);
                this.startActivity(intent);

                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
            }


            this.finish();
        }


    }

    /**
     * Saves each selected DeviceSearch from a local-network search result, then leaves the screen
     * once. Entries not marked selected are skipped. A selected entry with an empty username gets
     * "admin".
     */
    public void saveAll(List<DeviceSearch> lists) {

        for (int i = 0; i < lists.size(); i++) {
            DeviceSearch deviceSearch = lists.get(i);
            if (deviceSearch.isSelect()) {
                if (TextUtils.isEmpty(deviceSearch.getUsername())) {
                    deviceSearch.setUsername("admin");
                }
            } else {
                continue;
            }

            // The record limit is checked again for each entry. Once the count is above 16, the
            // remaining entries are dropped and no toast is shown.
            if (CloudEyeAPP.getDeviceDB().getDeviceRecordCount() > 16) {
                break;
            }

            // A non-empty uid that already has a record is skipped. Entries with an empty uid are
            // always added.
            if (!TextUtils.isEmpty(deviceSearch.getUid()) && CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(deviceSearch.getUid())) {
                continue;
            }


            // 默认名字
            int index = CloudEyeAPP.getDeviceDB().getDeviceRecordCount() + 1;
            // Each entry gets its own default name, because the record count grows as entries are
            // added. For example, starting from 2 records, two new entries become "DeviceName3"
            // and "DeviceName4" when those names are free.
            String devName = "DeviceName" + index;
            while (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(devName)) {
                index++;
                devName = "DeviceName" + index;
            }


            DeviceLoginInfo loginInfo = new DeviceLoginInfo();
            loginInfo.setHandle(0L);
            loginInfo.setState(3);
            loginInfo.setDevname(devName);
            loginInfo.setUsername(deviceSearch.getUsername());
            loginInfo.setPassword(deviceSearch.getPassword());
            loginInfo.setNatType(0);
            loginInfo.setDevType(255);
            loginInfo.setAlarmInNum(0);
            loginInfo.setDiskNum(0);
            loginInfo.setTryCount(0);
            loginInfo.setOnline(false);
            loginInfo.setErrorCode(0);
            loginInfo.setVersion(0);
            loginInfo.setBuildDate(0);
            loginInfo.setUpgrade(0);


            String tempUid = deviceSearch.getUid();
            if (TextUtils.isEmpty(tempUid)) {
                tempUid = "null";
            }
            tempUid += ":" + deviceSearch.getIp() + ":" + deviceSearch.getPort();

            // 设备信息保存到本地数据库
            DeviceRecord deviceRecord = new DeviceRecord();
            deviceRecord.setUid(tempUid);
            deviceRecord.setDevName(loginInfo.getDevname());
            deviceRecord.setUserName(loginInfo.getUsername());
            deviceRecord.setPassword(loginInfo.getPassword());
            deviceRecord.setDevType(255);
            deviceRecord.setDevState(loginInfo.getState());
            CloudEyeAPP.getDeviceDB().addDeviceRecord(deviceRecord);
            // The upload runs before the mLoginMap entry is added, which is the reverse of the
            // order used in save().
            CloudEyeAPP.uploadDevice("1", tempUid);

            synchronized (CloudEyeAPP.mLoginMap) {
                CloudEyeAPP.mLoginMap.put(tempUid, loginInfo);
            }
        }

        // Navigation happens once after the loop, even if no entry was added. Unlike save(), no
        // first-device preview is set here.
        mBackClickFlag = true;

        if (mFromMainActivityFlag || mFromBeautyBootActivityFlag) {
            Class<?> mainActivityClass2 = MainActivity2.class;
            boolean existflag = AppUtil.isExistActivity(mainActivityClass2, this);
            if (!existflag) {
                Intent intent = new Intent(this, mainActivityClass2);
                this.startActivity(intent);
            }

        } else {
            // 返回到设备列表
            Intent intent = new Intent(this, DeviceManageActivity2.class);
            this.startActivity(intent);

            overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
        }


        this.finish();


    }


    /**
     * Posted 5000 ms after a search starts, to end it. onDestroy removes it along with stopping
     * the search.
     */
    Runnable mStopSearchRunnable = new Runnable() {
        @Override
        public void run() {
            CloudEyeAPI.StopSearch();
        }
    };

    /**
     * 搜索设备回调
     */
    public void SearchDevCallBack(byte[] bufUid, byte[] buf, int len, Object object) {
        // Handles one LAN-search hit. The raw uid bytes are turned into a String with the platform
        // charset and sent as message 805 so the UI thread can list it. Then the buffer is parsed
        // as JSON into an IP4Dev and stored under that uid for the form-fill paths.
        String sUid = new String(bufUid);
        Message msg = mLoginHandler.obtainMessage();
        msg.obj = sUid;
        msg.what = 805;
        mLoginHandler.sendMessage(msg);

        //ip地址以及端口号
        String ipPort = new String(buf);

        //得到ip地址以及端口号实体
        IP4Dev unitep1 = mGson.fromJson(ipPort, IP4Dev.class);

        // 搜素设备列表，设备ID与ip端口对应
        mIP4UidMap.put(sUid, unitep1);

        LogUtils.i("call SearchDevCallBack UID=" + sUid + " BufSize=" + buf.length);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        CloudEyeAPI.StopSearch();
        if (mStopSearchRunnable != null) {
            mLoginHandler.removeCallbacks(mStopSearchRunnable);
        }

        if (!mBackClickFlag) {
            CloudEyeAPP.getInstance().finishActivitys();
        }

        AppUtil.saveLog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.i("按下了back键 onKeyDown()");

            if (mFromDeviceManagerFlag) {
                mBackClickFlag = true;
                Intent intent = new Intent(this, DeviceManageActivity2.class);
                this.startActivity(intent);

                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
            }

            if (mFromMainActivityFlag) {
                mBackClickFlag = true;

                Class<?> mainActivityClass = MainActivity2.class;
                boolean existflag = AppUtil.isExistActivity(mainActivityClass, this);
                if (!existflag) {
                    Intent intent = new Intent(this, mainActivityClass);
                    this.startActivity(intent);
                    overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                }
            }

            finish();
            // Returns false after finish(), so the key is reported as not handled, even though the
            // screen is already closing.
            return false;

        }
        return super.onKeyDown(keyCode, event);
    }


    // 从外面进来的
    public void setQRData(Bundle bundle) {
        // Fills the form from a QR result passed in the intent extras. It uses the same parsing,
        // uid filter, default-name, delayed-save and "05b5" rules as the 11002 branch of
        // onActivityResult. A missing "QRScanResult" value throws inside the try and is only
        // logged.
        String scanResult = bundle.getString("QRScanResult");

        try {
            mPassword.setText("");

            if (scanResult.contains("&")) {
                //uid + usename + psw
                String[] tempStrs = scanResult.split("&");

                String uid = "";
                String userName = "";
                String memoryPsw = "";

                if (tempStrs.length >= 1) {
                    uid = tempStrs[0];
                    uid = uid.toLowerCase();
                }
                if (tempStrs.length >= 2) {
                    userName = tempStrs[1];
                }
                if (tempStrs.length >= 3) {
                    memoryPsw = tempStrs[2];
                }

                if (!AppUtil.filtrateDev(uid)) {
                    AppUtil.showToast(getString(R.string.qrcode_is_not_match));
                    return;
                }

                String psw = AppUtil.decodePwd(memoryPsw);
                // 默认名字
                int index = CloudEyeAPP.getDeviceDB().getDeviceRecordCount() + 1;
                String devName = "DeviceName" + index;
                while (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(devName)) {
                    index++;
                    devName = "DeviceName" + index;
                }

                mDevUid.setText(uid);
                mDevName.setText(devName);
                mUserName.setText(userName);
                mPassword.setText(psw);

                mLoginHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        save();
                    }
                }, 1000);
            } else {
                if (!AppUtil.filtrateDev(scanResult.toLowerCase())) {
                    AppUtil.showToast(getString(R.string.qrcode_is_not_match));
                    return;
                }
                // 默认名字
                int index = CloudEyeAPP.getDeviceDB().getDeviceRecordCount() + 1;
                String devName = "DeviceName" + index;
                while (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(devName)) {
                    index++;
                    devName = "DeviceName" + index;
                }
                mDevUid.setText(scanResult.toLowerCase());
                mDevName.setText(devName);
                mUserName.setText("admin");
                if (scanResult.toLowerCase().startsWith("05b5")) {
                    mPassword.setText("123456");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks and stores a device like save(), with two differences. In P2P mode it checks the
     * typed credentials with the cloud server first and stores only after message 141. Its
     * direct-mode success goes back to DeviceManageActivity, with no transition animation.
     */
    public void queryPWD() {
        if (TextUtils.isEmpty(mUserName.getText().toString())) {
            AppUtil.showToast(getString(R.string.dev_username_cannot_null));
            return;
        }

        if (TextUtils.isEmpty(mDevName.getText().toString())) {
            AppUtil.showToast(getString(R.string.dev_name_cannot_null));
            return;
        }

        if (CloudEyeAPP.getDeviceDB().getDeviceRecordCount() > 16) {
            AppUtil.showToast(getString(R.string.over_dev_count));
            return;
        }

        DeviceLoginInfo loginInfo = new DeviceLoginInfo();
        loginInfo.setHandle(0L);
        loginInfo.setState(3);
        loginInfo.setDevname(mDevName.getText().toString());
        loginInfo.setUsername(mUserName.getText().toString());
        loginInfo.setPassword(mPassword.getText().toString());
        loginInfo.setNatType(0);
        loginInfo.setDevType(255);
        loginInfo.setAlarmInNum(0);
        loginInfo.setDiskNum(0);
        loginInfo.setTryCount(0);
        loginInfo.setOnline(false);
        loginInfo.setErrorCode(0);
        loginInfo.setVersion(0);
        loginInfo.setBuildDate(0);
        loginInfo.setUpgrade(0);

        // This direct-mode branch matches save() step for step up to the login result, including
        // the 1025 to 65534 port range and the "serial:ip:port" record key.
        if (mLinkModel == 1) {
            mIPImageView.setVisibility(View.VISIBLE);
            mIPLayout.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(mIP.getText().toString())) {
                AppUtil.showToast(getString(R.string.login_ip_can_not_null));
                return;
            }

            if (TextUtils.isEmpty(mPort.getText().toString())) {
                AppUtil.showToast(getString(R.string.login_port_can_not_null));
                return;
            }

            if (mIP.getText().toString().contains(".")) {
                if (!AppUtil.isIP(mIP.getText().toString())) {
                    AppUtil.showToast(getString(R.string.login_ip_is_invialble));
                    return;
                }
            } else {
                AppUtil.showToast(getString(R.string.login_ip_is_invialble));
                return;
            }

            if (!AppUtil.isInteger(mPort.getText().toString())) {
                AppUtil.showToast(getString(R.string.login_port_is_invialble));
                return;
            }

            if (Integer.valueOf(mPort.getText().toString()) <= 1024
                    || Integer.valueOf(mPort.getText().toString()) >= 65535) {
                AppUtil.showToast(getString(R.string.login_port_is_invialble));
                return;
            }

            if (!TextUtils.isEmpty(mDevUid.getText().toString())) {
                if (CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(mDevUid.getText().toString())) {
                    AppUtil.showToast(getString(R.string.dev_is_already_exist));
                    return;
                }
            }

            String tempUid = mDevUid.getText().toString();
            if (TextUtils.isEmpty(tempUid)) {
                tempUid = "null";
            }
            tempUid += ":" + mIP.getText().toString() + ":" + mPort.getText().toString();

            byte[] para = new byte[1024];

            long handle = CloudEyeAPI.Login4Direct(mIP.getText().toString(),
                    Integer.valueOf(mPort.getText().toString()), loginInfo.getUsername(), loginInfo.getPassword(),
                    para, 5000);
            int errorCode = CloudEyeAPI.GetLastError();
            loginInfo.setErrorCode(errorCode);
            LogUtils.e("===setErrorCode====" + loginInfo.getErrorCode());
            if (handle != 0) {
                loginInfo.setState(2);
                loginInfo.setHandle(handle);
                loginInfo.setTryCount(0);
                loginInfo.setOnline(true);

                try {
                    String jsonStr = new String(para, "UTF-8");
                    jsonStr = "{" + jsonStr.substring(1, jsonStr.indexOf("}")) + "}";
                    LoginInfoParam para1 = new Gson().fromJson(jsonStr, LoginInfoParam.class);
                    loginInfo.setNatType(para1.getNatType());
                    loginInfo.setDevType(para1.getDevType());
                    loginInfo.setAlarmInNum(para1.getAlarmInNum());
                    loginInfo.setDiskNum(para1.getDiskNum());
                    loginInfo.setAbility(para1.getAbility());

                    loginInfo.setFaceChannels(para1.getFaceChannels());

                    loginInfo.setVersion(para1.getVersion());
                    loginInfo.setBuildDate(para1.getBuildDate());
                    loginInfo.setUpgrade(para1.getUpgrade());


                    if (CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(para1.getSerialNo())) {
                        AppUtil.showToast(getString(R.string.dev_is_already_exist));
                        return;
                    }

                    String tempUid2 = para1.getSerialNo() + ":" + mIP.getText().toString() + ":" + mPort.getText().toString();
                    // 设备信息保存到本地数据库
                    DeviceRecord deviceRecord = new DeviceRecord();
                    deviceRecord.setUid(tempUid2);
                    deviceRecord.setDevName(loginInfo.getDevname());
                    deviceRecord.setUserName(loginInfo.getUsername());
                    deviceRecord.setPassword(loginInfo.getPassword());
                    deviceRecord.setDevType(para1.getDevType());
                    deviceRecord.setDevState(loginInfo.getState());
                    deviceRecord.setLinkModel(para1.getLinkModel());
                    deviceRecord.setChanNum(para1.getChanNum());
                    CloudEyeAPP.getDeviceDB().addDeviceRecord(deviceRecord);

                    CloudEyeAPP.onAddAlarmRule(tempUid2, para1.getChanNum(),
                            para1.getAlarmInNum(), para1.getDiskNum(), para1.getFaceChannels());
                    CloudEyeAPP.onSubcribeAlarm(1, tempUid2);

                    synchronized (CloudEyeAPP.mLoginMap) {
                        CloudEyeAPP.mLoginMap.put(tempUid2, loginInfo);
                    }
                    CloudEyeAPP.uploadDevice("1", tempUid2);

                    mBackClickFlag = true;

                    if (mFromMainActivityFlag || mFromBeautyBootActivityFlag) {
                        if (CloudEyeAPP.getDeviceDB().getDeviceRecordCount() == 1) {
                            CloudEyeAPP.mLogin2Preview = true;
                            CloudEyeAPP.mUid4Preview = deviceRecord.getUid();
                        }

                        Class<?> mainActivityClass2 = MainActivity2.class;
                        boolean existflag = AppUtil.isExistActivity(mainActivityClass2, this);
                        if (!existflag) {
                            Intent intent = new Intent(this, mainActivityClass2);
                            this.startActivity(intent);
                        }
                    } else {
                        // 返回到设备列表
                        Intent intent = new Intent(this, DeviceManageActivity.class);
                        this.startActivity(intent);
                    }

                    this.finish();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                if (errorCode == 29) {
                    AppUtil.showToast(getString(R.string.dev_password_error));
                } else if (errorCode == 55) {
                    AppUtil.showToast(getString(R.string.string_uid_net_error));
                } else {
                    if (errorCode != 0) {
                        AppUtil.showToast(getString(R.string.dev_login_failed_nameorpassword));
                    }
                }
            }
        } else if (mLinkModel == 2) {
            mIPImageView.setVisibility(View.GONE);
            mIPLayout.setVisibility(View.GONE);

            String tempUid = "";
            if (TextUtils.isEmpty(mDevUid.getText().toString())) {
                AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                return;
            }

            if (mDevUid.getText().toString().contains(".") || mDevUid.getText().toString().contains(":")) {
                AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                return;
            }

            if (CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(mDevUid.getText().toString())) {
                AppUtil.showToast(getString(R.string.dev_is_already_exist));
                return;
            }
            tempUid = mDevUid.getText().toString();

            if (!AppUtil.filtrateDev(tempUid)) {
                AppUtil.showToast(getString(R.string.qrcode_is_not_match));
                return;
            }

            // Only one cloud check may run at a time. The flag is set here and cleared only by the
            // HTTP chain below.
            if (mLoginMail) {
                AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                return;
            }
            mLoginMail = true;

            String uid = tempUid;
            // Password and username are trimmed before the cloud comparison. The form fields
            // themselves, which 141 later stores, are left as typed.
            String psw = mPassword.getText().toString().trim();
            String ugs = mUserName.getText().toString().trim();

            // The cloud check starts with the V2 server; getGlobalIPV2 falls back to getGlobalIPV1
            // on any failure.
            getGlobalIPV2(uid, psw, ugs);
        }
    }

    /**
     * Fallback lookup of the device's relay server: it posts {"serialNos":[uid]} to
     * querySubServers. A non-empty globalIP for the uid moves on to getDevInfo. Each other outcome
     * clears mLoginMail and ends with message 142 (with the server resultCode when there is one)
     * or with 140 on a transport error.
     */
    public void getGlobalIPV1(final String uid, final String psw, final String ugs) {
        final String[] url = {"http://m1.p2pserver.example:8100"};
        Map<String, List<String>> querySubServers = new HashMap<>();
        List<String> serialNos = new ArrayList<>();
        serialNos.add(uid);
        querySubServers.put("serialNos", serialNos);
        LogUtils.e("=====map===" + mGson.toJson(querySubServers));
        // The request is sent with a 5 * 1000 ms connect timeout. This library calls
        // parseNetworkResponse off the UI thread, which is why results reach the views only
        // through mLoginHandler.
        OkHttpUtils
                .postString()
                .url(url[0] + "/api/v1/querySubServers")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(mGson.toJson(querySubServers))
                .build()
                .connTimeOut(5 * 1000)
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        LogUtils.e("==xml==" + string);
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            int resultCode = jsonObject.optInt("resultCode");
                            String errorString = jsonObject.optString("errorString");
                            // On resultCode 0 the reply must hold body[uid].globalIP. A missing
                            // key throws, and the catch below turns that into message 142.
                            if (resultCode == 0) {
                                JSONObject body = jsonObject.getJSONObject("body");
                                JSONObject deviceMSG = body.getJSONObject(uid);
                                String localIP = deviceMSG.getString("localIP");
                                String globalIP = deviceMSG.getString("globalIP");
                                LogUtils.e("====globalIP===" + globalIP);
                                if (!TextUtils.isEmpty(globalIP)) {
                                    getDevInfo(uid, psw, ugs, globalIP);
                                } else {
                                    // An empty globalIP sends 142 without arg1, so the handler
                                    // sees 0 and shows its default toast.
                                    mLoginMail = false;
                                    Message msg = mLoginHandler.obtainMessage();
                                    msg.what = 142;
                                    mLoginHandler.sendMessage(msg);
                                }
                            } else {
                                mLoginMail = false;
                                Message msg = mLoginHandler.obtainMessage();
                                msg.what = 142;
                                msg.arg1 = resultCode;
                                mLoginHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("====eee===" + e);
                            mLoginMail = false;
                            Message msg = mLoginHandler.obtainMessage();
                            msg.what = 142;
                            mLoginHandler.sendMessage(msg);
                        }

                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure or timeout sends 140, which shows the timeout toast.
                        mLoginMail = false;
                        Message msg = mLoginHandler.obtainMessage();
                        msg.what = 140;
                        mLoginHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Object response, int id) {

                    }
                });
    }

    /**
     * First lookup of the relay server, using the same request as getGlobalIPV1 but a different
     * base URL. It never reports failure itself: an error code, an empty globalIP, a parse error
     * or a transport error each retries through getGlobalIPV1. mLoginMail therefore stays set
     * until that chain ends.
     */
    public void getGlobalIPV2(final String uid, final String psw, final String ugs) {
        final String[] url = {"http://m2.p2pserver.example:8100"};
        Map<String, List<String>> querySubServers = new HashMap<>();
        List<String> serialNos = new ArrayList<>();
        serialNos.add(uid);
        querySubServers.put("serialNos", serialNos);
        LogUtils.e("=====map===" + mGson.toJson(querySubServers));
        OkHttpUtils
                .postString()
                .url(url[0] + "/api/v1/querySubServers")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(mGson.toJson(querySubServers))
                .build()
                .connTimeOut(5 * 1000)
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        LogUtils.e("==xml==" + string);
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            int resultCode = jsonObject.optInt("resultCode");
                            String errorString = jsonObject.optString("errorString");
                            if (resultCode == 0) {
                                JSONObject body = jsonObject.getJSONObject("body");
                                JSONObject deviceMSG = body.getJSONObject(uid);
                                String localIP = deviceMSG.getString("localIP");
                                String globalIP = deviceMSG.getString("globalIP");
                                LogUtils.e("====globalIP===" + globalIP);
                                if (!TextUtils.isEmpty(globalIP)) {
                                    // Success passes the uid, password and username on unchanged,
                                    // together with the host the server returned.
                                    getDevInfo(uid, psw, ugs, globalIP);
                                } else {
                                    getGlobalIPV1(uid, psw, ugs);
                                }
                            } else {
                                getGlobalIPV1(uid, psw, ugs);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("====eee===" + e);
                            getGlobalIPV1(uid, psw, ugs);
                        }

                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport error falls back to the V1 server instead of showing the
                        // timeout toast.
                        getGlobalIPV1(uid, psw, ugs);
                    }

                    @Override
                    public void onResponse(Object response, int id) {

                    }
                });
    }

    /**
     * Asks the relay host on port 8102 for the stored account of uid and compares it with what the
     * user typed. It sends 141 to save when the credentials match or the account is "Unknown", 144
     * on a mismatch, 142 on a non-zero resultCode, and 140 on a transport error. The busy flag is
     * cleared as soon as a reply or an error arrives.
     */
    public void getDevInfo(final String uid, final String psw, final String ugs, String globalIP) {
        String address = "http://" + globalIP + ":8102/api/v1/queryDevice";
        LogUtils.e("====url===" + address);

        Map<String, List<String>> map = new HashMap<>();
        List<String> serialNo = new ArrayList<>();
        serialNo.add(uid);
        map.put("serialNos", serialNo);
        OkHttpUtils
                .postString()
                .url(address)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(mGson.toJson(map))
                .build()
                .connTimeOut(30 * 1000)
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        mLoginMail = false;
                        String string = response.body().string();
                        //返回的数据用string接收
                        LogUtils.e("==-mm-" + ugs);
                        // An empty body, or one that AppUtil.isJSONValid rejects, sends no
                        // message. The busy flag is already cleared, so the user can simply try
                        // again.
                        if (!TextUtils.isEmpty(string)) {
                            //json合法性判断
                            if (AppUtil.isJSONValid(string)) {
                                QueryDeviceResult result = mGson.fromJson(string, QueryDeviceResult.class);
                                if (result != null && result.getResultCode() == 0) {
                                    List<QueryDeviceResult.BodyBean> body = result.getBody();
                                    if (body != null && body.size() > 0) {
                                        for (int i = 0; i < body.size(); i++) {
                                            // Only body entries whose serialNo equals the uid are
                                            // compared. If none match, no message is sent and
                                            // nothing is saved.
                                            if (body.get(i).getSerialNo().equals(uid)) {
                                                String password = body.get(i).getPassword();
                                                String username = body.get(i).getUsername();
                                                LogUtils.e("====username====" + username + "==ssss===" + ugs);
                                                // A stored username of "Unknown" is accepted without
                                                // checking the password.
                                                if (username.equals("Unknown")) {
                                                    //正确登陆
                                                    Message msg = mLoginHandler.obtainMessage();
                                                    msg.what = 141;
                                                    mLoginHandler.sendMessage(msg);

                                                } else {
                                                    // The stored password is run through
                                                    // AppUtil.decodePwd and compared with the trimmed
                                                    // typed password; the usernames must match exactly.
                                                    if (AppUtil.decodePwd(password).equals(psw) && username.equals(ugs)) {
                                                        Message msg = mLoginHandler.obtainMessage();
                                                        msg.what = 141;
                                                        mLoginHandler.sendMessage(msg);
                                                    } else {
                                                        Message msg = mLoginHandler.obtainMessage();
                                                        msg.what = 144;
                                                        mLoginHandler.sendMessage(msg);
                                                    }
                                                }


                                            }
                                        }
                                    }
                                } else {
                                    // A non-zero resultCode goes to the handler in arg1, which
                                    // picks the matching toast.
                                    Message msg = mLoginHandler.obtainMessage();
                                    msg.what = 142;
                                    msg.arg1 = result.getResultCode();
                                    mLoginHandler.sendMessage(msg);
                                }
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mLoginMail = false;
                        LogUtils.e("==e==" + e);
                        Message msg = mLoginHandler.obtainMessage();
                        msg.what = 140;
                        mLoginHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                    }
                });
    }


    /**
     * Runs on the UI thread each step that the search callback and the HTTP callbacks cannot do
     * themselves. The message codes are: 805 search hit, 806 fill form from a hit, 140 timeout
     * toast, 141 store the checked device, 142 server-error toast, 144 wrong credentials, and 836
     * to 838 login-failure toasts.
     */
    private class LoginHandler extends Handler {

        /**
         * Weak reference to the owning activity. handleMessage goes through the enclosing instance
         * directly rather than through this field.
         */
        private final WeakReference<LoginActivity> loginActivity;

        public LoginHandler(LoginActivity activity) {
            this.loginActivity = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A hit is added only if AppUtil.filtrateDev accepts its uid. The adapter is
                // created on the first accepted hit and refreshed after that. A uid reported twice
                // is listed twice.
                case 805: {
                    if (AppUtil.filtrateDev((String) msg.obj)) {
                        mDevLists.add((String) msg.obj);
                        if (mAdapter == null) {
                            mAdapter = new SwitchInterfaceAdapter(LoginActivity.this, mDevLists);
                            mSearchListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.refresh(mDevLists);
                        }
                    }
                    break;
                }
                case 144:
                    AppUtil.showToast(getString(R.string.dev_login_failed_nameorpassword));
                    break;

                // Same form fill as the list-item click, with the uid taken from msg.obj. It needs
                // an mIP4UidMap entry for that uid.
                case 806: {
                    CloudEyeAPI.StopSearch();
                    // 默认名字
                    int index = CloudEyeAPP.getDeviceDB().getDeviceRecordCount() + 1;
                    String devName = "DeviceName" + index;
                    while (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(devName)) {
                        index++;
                        devName = "DeviceName" + index;
                    }
                    if (mLinkModel == 1) {
                        mIPImageView.setVisibility(View.VISIBLE);
                        mIPLayout.setVisibility(View.VISIBLE);
                    }
                    mIP.setText(mIP4UidMap.get((String) msg.obj).getRemoteIP());
                    mPort.setText(mIP4UidMap.get((String) msg.obj).getDirectPort() + "");
                    mDevUid.setText((String) msg.obj);
                    mDevName.setText(devName);
                    mUserName.setText("admin");
                    mPassword.setText(AppUtil.decodePwd(mIP4UidMap.get((String) msg.obj).getPassword()));
                }
                break;

                case 140: {
                    AppUtil.showToast(getString(R.string.mail_string_timeout));
                }
                break;

                // Stores the P2P device once the cloud check passes. The record uses the form
                // values at the time this message runs: the bare uid, device type 255 and state 3.
                case 141: {
                    DeviceLoginInfo loginInfo = new DeviceLoginInfo();
                    loginInfo.setHandle(0L);
                    loginInfo.setState(3);
                    loginInfo.setDevname(mDevName.getText().toString());
                    loginInfo.setUsername(mUserName.getText().toString());
                    loginInfo.setPassword(mPassword.getText().toString());
                    loginInfo.setNatType(0);
                    loginInfo.setDevType(255);
                    loginInfo.setAlarmInNum(0);
                    loginInfo.setDiskNum(0);
                    loginInfo.setTryCount(0);
                    loginInfo.setOnline(false);
                    loginInfo.setErrorCode(0);
                    loginInfo.setVersion(0);
                    loginInfo.setBuildDate(0);
                    loginInfo.setUpgrade(0);

                    String tempUid = mDevUid.getText().toString();
                    // 设备信息保存到本地数据库
                    DeviceRecord deviceRecord = new DeviceRecord();
                    deviceRecord.setUid(tempUid);
                    deviceRecord.setDevName(mDevName.getText().toString());
                    deviceRecord.setUserName(mUserName.getText().toString());
                    deviceRecord.setPassword(mPassword.getText().toString());
                    deviceRecord.setDevType(255);
                    deviceRecord.setDevState(3);
                    CloudEyeAPP.getDeviceDB().addDeviceRecord(deviceRecord);

                    synchronized (CloudEyeAPP.mLoginMap) {
                        CloudEyeAPP.mLoginMap.put(tempUid, loginInfo);
                    }

                    CloudEyeAPP.uploadDevice("1", tempUid);
                    mBackClickFlag = true;

                    // Same exit rules as save(), except that the device-list path starts
                    // DeviceManageActivity, with no transition.
                    if (mFromMainActivityFlag || mFromBeautyBootActivityFlag) {
                        if (CloudEyeAPP.getDeviceDB().getDeviceRecordCount() == 1) {
                            CloudEyeAPP.mLogin2Preview = true;
                            CloudEyeAPP.mUid4Preview = deviceRecord.getUid();
                        }

                        Class<?> mainActivityClass2 = MainActivity2.class;
                        boolean existflag = AppUtil.isExistActivity(mainActivityClass2, LoginActivity.this);
                        if (!existflag) {
                            Intent intent = new Intent(LoginActivity.this, mainActivityClass2);
                            startActivity(intent);
                        }
                    } else {
                        // 返回到设备列表
                        Intent intent = new Intent(LoginActivity.this, DeviceManageActivity.class);
                        startActivity(intent);
                    }

                    finish();
                }
                break;
                // Maps the server resultCode in arg1 to a toast: 1000 to 1005 each have their own
                // message, 10000 to 10002 have theirs, and any other value, including 0 when arg1
                // was not set, shows the update-failed toast.
                case 142: {
                    int errorCode = msg.arg1;
                    switch (errorCode) {
                        case 1000:
                            AppUtil.showToast(getString(R.string.string_dev_gloabip1));
                            break;
                        case 1001:
                            AppUtil.showToast(getString(R.string.string_dev_gloabip2));
                            break;
                        case 1002:
                            AppUtil.showToast(getString(R.string.string_dev_gloabip3));
                            break;
                        case 1003:
                            AppUtil.showToast(getString(R.string.string_dev_gloabip4));
                            break;
                        case 1004:
                            AppUtil.showToast(getString(R.string.string_dev_gloabip5));
                            break;

                        case 1005:
                            AppUtil.showToast(getString(R.string.string_dev_gloabip6));
                            break;

                        case 10000:
                            AppUtil.showToast(getString(R.string.string_dev_update_failed));
                            break;
                        case 10001:
                            AppUtil.showToast(getString(R.string.string_dev_isnot_online));
                            break;
                        case 10002:
                            AppUtil.showToast(getString(R.string.string_dev_date_none));
                            break;
                        default:
                            AppUtil.showToast(getString(R.string.string_dev_update_failed));
                            break;
                    }
                }
                break;

                // These three codes only show a login-failure toast; none of them change the form
                // or stored data.
                case 836:
                    AppUtil.showToast(getString(R.string.dev_login_failed));
                    break;
                case 837:
                    AppUtil.showToast(getString(R.string.dev_login_failed_nameorpassword));
                    break;
                case 838:
                    AppUtil.showToast(getString(R.string.dev_login_failed_server));
                    break;
                default:
                    break;

            }
        }
    }
}
