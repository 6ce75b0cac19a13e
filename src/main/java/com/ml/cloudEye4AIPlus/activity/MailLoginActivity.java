/*
 * Runs the login screen, which offers three ways in: an account login posted as JSON to a remote
 * service, a local login built from stored device records, and a direct login that searches the
 * network for devices through CloudEyeAPI. Clicks start the work. The HTTP callbacks, the search
 * callback and the popups report back by sending Messages with codes 108, 133, 805, 806 and 880 to
 * MailLoginHandler, which updates views and opens the next screen. The preference keys "email",
 * "password", "rem_psw" and "self_login" refill the form on start, and a successful account login
 * rewrites them. The mLoginMail flag blocks a second request while one is pending, and the device
 * search is stopped by a delayed runnable or in onDestroy.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.LoginActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.IP4Dev;
import com.ml.cloudEye4AIPlus.model.PhoneResult;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.ConstUtil;
import com.ml.cloudEye4AIPlus.utils.NetworkUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Screen for account, local and direct login; the activity object itself is passed to
 * CloudEyeAPI.StartSearch, and search hits come back through SearchDevCallBack.
 */
public class MailLoginActivity extends BaseActivity implements View.OnClickListener {
    EditText mUserEditText, mPasswordEditText;
    TextView mIsoTextView, mRegistTextView, mResetPwdTextView, mUserTextView, mLocalTextView, mDirectTextView;
    LinearLayout mIsoLinearLayout;
    RelativeLayout mLoginRelativeLayout, mP2PLoginRelativeLayout;
    ToggleButton mEyeButton;
    /**
     * Set by handler code 880 just before it appends a chosen mail domain, so the TextWatcher
     * skips exactly the one text change that setText causes.
     */
    boolean mSelectMail = false;
    /**
     * True from the moment an account login request is sent until parseNetworkResponse or onError
     * clears it; while it is true, another login tap only shows a toast.
     */
    boolean mLoginMail = false;
    CheckBox mRemPswCheckBox, mSelfLoginCheckBox;

    RadioButton mMailRadioButton, mPhoneRadioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_login);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops any running search and drops the pending stop runnable so it cannot fire after the
        // activity is gone, then closes the loading dialog that a successful login leaves open
        // when it finishes this activity.
        CloudEyeAPI.StopSearch();
        if (mStopSearchRunnable != null) {
            mMailLoginHandler.removeCallbacks(mStopSearchRunnable);
        }
        if (ShowLoadWindowUtil.dialog != null) {
            ShowLoadWindowUtil.dismiss();
        }
        super.onDestroy();
    }

    public void init() {
        mUserEditText = (EditText) findViewById(R.id.mail_login_user);
        mPasswordEditText = (EditText) findViewById(R.id.mail_login_psw);
        mIsoTextView = (TextView) findViewById(R.id.mail_login_iso);
        mRegistTextView = (TextView) findViewById(R.id.mail_login_rgs);
        mResetPwdTextView = (TextView) findViewById(R.id.mail_login_modifypsw);
        mUserTextView = (TextView) findViewById(R.id.mail_login_txtuser);
        mLocalTextView = (TextView) findViewById(R.id.mail_login_local);
        mDirectTextView = (TextView) findViewById(R.id.mail_login_direct);
        mIsoLinearLayout = (LinearLayout) findViewById(R.id.mail_login_country);
        mLoginRelativeLayout = (RelativeLayout) findViewById(R.id.mail_login_login);
        mP2PLoginRelativeLayout = findViewById(R.id.mail_login_local_rl);

        // 邮箱和手机
        mMailRadioButton = findViewById(R.id.mail_login_mail);
        mPhoneRadioButton = findViewById(R.id.mail_login_phone);
        mRegistTextView.setOnClickListener(this);
        mResetPwdTextView.setOnClickListener(this);
        mIsoLinearLayout.setOnClickListener(this);
        mLoginRelativeLayout.setOnClickListener(this);
        mLocalTextView.setOnClickListener(this);
        mDirectTextView.setOnClickListener(this);
        mP2PLoginRelativeLayout.setOnClickListener(this);

        // 是否同意协议
        argee = findViewById(R.id.argee);
        argeeText = findViewById(R.id.agree_text);
        String policeAgreenMentString = getResources().getString(R.string.agree_privacy_policy);
        String privacy_policy = getResources().getString(R.string.string_privary_note3);
        // The template must contain "%d". Because the policy text replaces it starting at the same
        // index, the span covers [place, place + policy length). For example, if "%d" sits at
        // index 11 and the policy text is 14 characters long, the span is 11 to 25.
        int place = policeAgreenMentString.indexOf("%d");
        policeAgreenMentString = policeAgreenMentString.replace("%d", privacy_policy);

        // Tapping the policy part of the sentence opens the policy page with an ACTION_VIEW
        // intent, so whichever app handles that URI shows it.
        ClickableSpan getpasswordSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Uri uri = Uri.parse("http://api.example:8001/static/html/app_file.htm");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);

            }
        };
        Spannable textSpanR = new SpannableString(policeAgreenMentString);
        // Colours only the policy words; the second span on the same range makes them tappable.
        textSpanR.setSpan(new ForegroundColorSpan(CloudEyeAPP.getInstance().getResources().getColor(R.color.lan)), place, place + privacy_policy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置颜色
        textSpanR.setSpan(getpasswordSpan, place, place + privacy_policy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        argeeText.setText(textSpanR);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so the link
        // would not respond.
        argeeText.setMovementMethod(LinkMovementMethod.getInstance());


        // 记住密码和自动登录
        mRemPswCheckBox = (CheckBox) findViewById(R.id.mail_login_rempsw);
        mSelfLoginCheckBox = (CheckBox) findViewById(R.id.mail_login_zidong);
        // While auto-login is checked, remember-password is forced back on and nothing is saved.
        // Otherwise the new state is saved as "1" or "0" under "rem_psw". Forcing it on from
        // inside the listener fires the listener again with true, which ends without further
        // change.
        mRemPswCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mSelfLoginCheckBox.isChecked()) {
                    mRemPswCheckBox.setChecked(true);
                } else {
                    if (isChecked)
                        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "rem_psw", "1");
                    else
                        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "rem_psw", "0");
                }
            }
        });
        // Turning auto-login on also checks remember-password and locks it, so a user cannot
        // auto-login without a saved password. Turning it off only unlocks the box and leaves it
        // checked.
        mSelfLoginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRemPswCheckBox.setChecked(true);
                    mRemPswCheckBox.setClickable(false);
                    SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "self_login", "1");
                } else {
                    mRemPswCheckBox.setClickable(true);
                    SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "self_login", "0");
                }
            }
        });
        // The listeners are attached before the saved state is restored, so these setChecked calls
        // can fire them and write the same values back. A missing value ("") counts the same as
        // "0".
        String remPasswd = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "rem_psw", "");
        String selfLogin = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "self_login", "");
        if (TextUtils.isEmpty(remPasswd) || remPasswd.equals("0")) {
            mRemPswCheckBox.setChecked(false);
        } else {
            mRemPswCheckBox.setChecked(true);
        }
        // When self_login is "1", both boxes are checked and remember-password is locked, which
        // matches the state the auto-login listener produces.
        if (TextUtils.isEmpty(selfLogin) || selfLogin.equals("0")) {
            mRemPswCheckBox.setClickable(true);
            mSelfLoginCheckBox.setChecked(false);
        } else {
            mRemPswCheckBox.setChecked(true);
            mRemPswCheckBox.setClickable(false);
            mSelfLoginCheckBox.setChecked(true);
        }

        // Watches the account field so that typing "@" at the end offers mail domains from
        // R.array.mail in a popup whose picks come back to the handler as code 880. Any text that
        // does not end in "@" closes that popup.
        mUserEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Consumes the flag set by code 880, so appending a domain such as "name@" +
                // choice does not reopen the popup for the new text.
                if (mSelectMail) {
                    mSelectMail = false;
                    return;
                }
                if (s.toString().endsWith("@")) {
                    List<String> datas = new ArrayList<String>();
                    String[] mails = getResources().getStringArray(R.array.mail);
                    if (mails != null) {
                        for (int i = 0; i < mails.length; i++) {
                            datas.add(mails[i]);
                        }
                    }
                    // The popup is half the screen wide and a fifth of it tall; on a 1080 x 1920
                    // screen that is 540 x 384.
                    int width = ScreenUtil.getSrceenWidth(MailLoginActivity.this) / 2;
                    int height = ScreenUtil.getSrceenHeight(MailLoginActivity.this) / 5;
                    Popup4PortraitUtil.initMailWindow(MailLoginActivity.this, mMailLoginHandler, datas, width, height, "mail", 880);
                    // If the domain popup is already showing, another trailing "@" change closes
                    // it instead of showing it twice.
                    if (!Popup4PortraitUtil.mMailWindow.isShowing()) {
                        Popup4PortraitUtil.showMailWindow(mUserEditText);
                    } else {
                        Popup4PortraitUtil.mMailWindow.dismiss();
                    }
                } else {
                    if (Popup4PortraitUtil.mMailWindow != null) {
                        Popup4PortraitUtil.mMailWindow.dismiss();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEyeButton = (ToggleButton) findViewById(R.id.mail_login_eye);
        mEyeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    mPasswordEditText
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());

                } else {
                    mPasswordEditText
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());

                }
                // Changing the transformation method resets the cursor, so it is moved back to the
                // end of the text.
                mPasswordEditText.setSelection(mPasswordEditText.getText()
                        .length());
            }
        });
        // Extras from the starting intent take priority and fill both fields whatever "rem_psw"
        // says. Without extras, the saved email is used, and the saved password only when
        // "rem_psw" is exactly "1".
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            mUserEditText.setText(bundle.getString("email"));
            mPasswordEditText.setText(bundle.getString("password"));
        } else {
            mUserEditText.setText((String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "email", ""));
            if (remPasswd.equals("1")) {
                mPasswordEditText.setText((String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "password", ""));
            }
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Holds the request body for account login; the other branches never use it.
        Map<String, Object> map = new HashMap<String, Object>();

        switch (v.getId()) {
            case R.id.mail_login_local_rl:
                // CloudEyeAPP.mLoginModel records the chosen path for the rest of the app: 2 for
                // local, 3 for direct and 1 for account login.
                CloudEyeAPP.mLoginModel = 2;
                localLogin();
                break;
            case R.id.mail_login_direct:
                CloudEyeAPP.mLoginModel = 3;
                directLogin();
                break;
            case R.id.mail_login_rgs:
                intent = new Intent(this, MailRegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.mail_login_modifypsw:
                intent = new Intent(this, MailResetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.mail_login_login:
                // Only account login requires the agreement box; the local and direct paths skip
                // this check.
                if (!argee.isChecked()) {
                    AppUtil.showToast(getResources().getString(R.string.user_agreement_not_agreed));
                    return;
                }
                CloudEyeAPP.mLoginModel = 1;
                map.clear();
                // The checks run in order: password empty, password length, account empty, account
                // format, then a pending request. The first failure shows its toast and stops.
                // Lengths are measured after trimming, so "abc12" (5) is rejected, 16 characters
                // pass and 17 are rejected.
                if (TextUtils.isEmpty(mPasswordEditText.getText().toString().trim())) {
                    AppUtil.showToast(getString(R.string.mail_string_psw_cannot_null));
                    return;
                }
                if (mPasswordEditText.getText().toString().trim().length() < 6 || mPasswordEditText.getText().toString().trim().length() > 16) {
                    AppUtil.showToast(getString(R.string.mail_string_psw_in_6_to_16));
                    return;
                }
                if (TextUtils.isEmpty(mUserEditText.getText().toString().trim())) {
                    AppUtil.showToast(getString(R.string.mail_string_mail_cannot_null));
                    return;
                }
                if (!AppUtil.isAccoutValid(mUserEditText.getText().toString().trim())) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.mail_string_number));
                    return;
                }
                if (mLoginMail) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // A system language containing "zh" sends isoCode "CN"; every other language sends
                // "EN".
                String strLanguage = AppUtil.getSysLanguage();
                String strISOCode = "EN";
                if (strLanguage.contains("zh")) {
                    strISOCode = "CN";
                }

                // Set before the request starts, so a quick second tap is caught by the mLoginMail
                // check above.
                mLoginMail = true;
                map.put("vendor", 5);
                map.put("isoCode", strISOCode);
                map.put("account", mUserEditText.getText().toString().trim());
                // The password is sent only after passing through AppUtil.Base64Encode, never as
                // typed.
                map.put("password", AppUtil.Base64Encode(mPasswordEditText.getText().toString().trim()));
                // 日志中不输出密码
                Map<String, Object> logMap = new HashMap<String, Object>(map);
                logMap.remove("password");
                LogUtils.e("=====map===" + mGson.toJson(logMap));

                ShowLoadWindowUtil.showLoadDialogPB(0.5f, MailLoginActivity.this, getString(R.string.string_request_login));
                // Posts the map as a JSON body with a 30 second connect timeout; the result goes
                // to the handler as code 133 on success or 108 on failure.
                OkHttpUtils
                        .postString()
                        .url("http://api.example:8001/api/v2/loginUser")
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(mGson.toJson(map))
                        .build()
                        .connTimeOut(30000) // 设置超时时间30秒
                        .execute(new Callback<Object>() {
                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws Exception {
                                mLoginMail = false;
                                String strJson = response.body().string();
                                PhoneResult phoneResult = CloudEyeAPP.gson.fromJson(strJson, PhoneResult.class);
                                Message message;
                                LogUtils.e("==xml==" + strJson);
                                // A resultcode of 0 means success (133). Any other code is passed
                                // on in arg1 with 108. A body without a resultcode is treated like
                                // a network error, arg1 135.
                                if (phoneResult.getResultcode() != null) {
                                    if (phoneResult.getResultcode() == 0) {
                                        message = new Message();
                                        message.what = 133;
                                        mMailLoginHandler.sendMessage(message);
                                    } else {
                                        message = new Message();
                                        message.what = 108;
                                        message.arg1 = phoneResult.getResultcode();
                                        mMailLoginHandler.sendMessage(message);
                                    }
                                } else {
                                    message = new Message();
                                    message.what = 108;
                                    message.arg1 = 135;
                                    mMailLoginHandler.sendMessage(message);
                                }
                                // Returns null because all handling happens above; onResponse
                                // therefore has nothing to do.
                                return null;
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // On a network failure the flag is cleared so the user can retry,
                                // and the same 108/135 toast is shown as for a reply without a
                                // result code.
                                mLoginMail = false;
                                Message message = new Message();
                                message.what = 108;
                                message.arg1 = 135;
                                mMailLoginHandler.sendMessage(message);
                            }

                            @Override
                            public void onResponse(Object response, int id) {
                            }
                        });

                break;
        }
    }

    /**
     * Refreshes the stored device states, then copies every device record into the shared
     * CloudEyeAPP.mLoginMap keyed by uid. Each entry starts with handle 0, device type 0xFF,
     * offline and all counters at 0. An existing entry with the same uid is replaced. The app then
     * goes to MainActivity2, or to LoginActivity when there are no records.
     */
    public void localLogin() {
        CloudEyeAPP.getSplitScreenNum();
        // A failure while refreshing states is only printed, and loading the records still
        // continues.
        try {
            CloudEyeAPP.getDeviceDB().updateDeviceRecordState();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        ArrayList<DeviceRecord> list = CloudEyeAPP.getDeviceDB().getDeviceRecords();
        int deviceRecordCount = list.size();
        if (deviceRecordCount != 0) {
            // Fills the shared map while holding its monitor, so other code that locks the same
            // map never sees a partly filled set.
            synchronized (CloudEyeAPP.mLoginMap) {
                for (int i = 0; i < deviceRecordCount; i++) {
                    DeviceLoginInfo info = new DeviceLoginInfo();
                    info.setHandle(0);
                    info.setState(list.get(i).getDevState());
                    info.setDevname(list.get(i).getDevName());
                    info.setUsername(list.get(i).getUserName());
                    info.setPassword(list.get(i).getPassword());
                    info.setNatType(0);
                    info.setDevType(0xFF);
                    info.setAlarmInNum(0);
                    info.setDiskNum(0);
                    info.setTryCount(0);
                    info.setOnline(false);
                    info.setErrorCode(0);
                    info.setVersion(0);
                    info.setBuildDate(0);
                    info.setUpgrade(0);
                    CloudEyeAPP.mLoginMap.put(list.get(i).getUid(), info);
                }
            }
        }
        if (deviceRecordCount != 0) {
            Intent Intent = new Intent(this, MainActivity2.class);

            startActivity(Intent);
            finish();
        } else {
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            finish();

        }

    }

    /**
     * mDevLists holds each uid found by the current search once, in the order found. mIP4UidMap
     * maps a uid to the address data parsed from its search reply and is written in
     * SearchDevCallBack and read by code 806. Both are cleared at the start of each direct search.
     */
    List<String> mDevLists = new ArrayList<String>();
    MailLoginHandler mMailLoginHandler = new MailLoginHandler(this);
    ConcurrentHashMap<String, IP4Dev> mIP4UidMap = new ConcurrentHashMap<String, IP4Dev>();
    Gson mGson = new Gson();

    /**
     * Runs only when NetworkUtil reports state 1; any other state shows a toast and returns. It
     * restarts the device search with this activity as the callback target, stops the search after
     * 5 seconds, and after 3 seconds shows a toast if nothing has been found yet.
     */
    public void directLogin() {
        if (NetworkUtil.getNetWorkState(MailLoginActivity.this) != 1) {
            AppUtil.showToast(getString(R.string.mail_string_open_wifi));
            return;
        }
        mDevLists.clear();
        mIP4UidMap.clear();


        // The previous search is stopped before the new one starts, so repeated taps never run two
        // searches at once.
        CloudEyeAPI.StopSearch();
        CloudEyeAPI.StartSearch(ConstUtil.SEARCH_PORT, this);

        // Removes any earlier pending stop, so the search always ends 5 seconds after the latest
        // tap, not after the first one.
        if (mStopSearchRunnable != null) {
            mMailLoginHandler.removeCallbacks(mStopSearchRunnable);
        }
        mMailLoginHandler.postDelayed(mStopSearchRunnable, 1000 * 5);
        // This check runs at 3 seconds while the search keeps going until 5, so a device found
        // between 3 and 5 seconds still appears after the toast.
        mMailLoginHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDevLists.size() == 0) {
                    AppUtil.showToast(getString(R.string.mail_string_no_dev));
                }
            }
        }, 3000);
    }

    Runnable mStopSearchRunnable = new Runnable() {
        @Override
        public void run() {
            CloudEyeAPI.StopSearch();
        }
    };

    /**
     * Called for each search reply. It sends the uid to the handler as code 805 and stores the
     * reply body, parsed as JSON into IP4Dev, under that uid. Code 806 later reads the remote IP
     * and direct port from that entry. The uid and body bytes are decoded with the platform
     * default charset.
     */
    public void SearchDevCallBack(byte[] uid, byte[] buf, int port, Object obj) {
        String strUID = new String(uid);
        Message message = new Message();
        message.obj = strUID;
        message.what = 805;
        mMailLoginHandler.sendMessage(message);
        mIP4UidMap.put(strUID, mGson.fromJson(new String(buf), IP4Dev.class));
        LogUtils.i("call SearchDevCallBack" + " UID=" + strUID
                + " BufSize=" + new String(buf));
    }


    /**
     * Handles all messages from the HTTP callbacks, the search callback and the popups, keyed by
     * the codes used in this file, and changes views or opens screens as each code requires.
     */
    private class MailLoginHandler extends Handler {
        private final WeakReference<MailLoginActivity> mailLoginActivity;

        public MailLoginHandler(MailLoginActivity activity) {
            this.mailLoginActivity = new WeakReference<MailLoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent;
            switch (msg.what) {
                // Failure: closes the loading dialog and shows the toast that
                // AppUtil.phoneResultToast maps from the code in arg1 (135 for network or
                // missing-code failures).
                case 108:
                    ShowLoadWindowUtil.dismiss();
                    AppUtil.phoneResultToast(msg.arg1);
                    break;
                // Success: refreshes device states and, if the account changed, clears the
                // previous account's data before saving the new one and opening MainActivity2.
                case 133:
                    CloudEyeAPP.getSplitScreenNum();
                    try {
                        CloudEyeAPP.getDeviceDB().updateDeviceRecordState();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    String oldMail = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "email", "");
                    // Data is wiped only when a different, non-empty account was saved before.
                    // With "a@x" saved and "b@x" entered, everything is cleared; with nothing
                    // saved (a first login) or the same account, nothing is deleted.
                    if (!mUserEditText.getText().toString().trim().equals(oldMail) && !TextUtils.isEmpty(oldMail)) {
                        SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(), "isocode");
                        SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(), "phone");
                        SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(), "email");
                        SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(), "password");
                        SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(), "rem_psw");
                        SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(), "self_login");
                        CloudEyeAPP.cleanFileRecords();// 删除配置文件
                        AppUtil.deletefileV3("/preopenchannel.dat");
                        //删除数据库
                        ArrayList<DeviceRecord> list = CloudEyeAPP.getDeviceDB().getDeviceRecords();
                        CloudEyeAPP.getAlarmDataDB().delAlarmRecords();
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                CloudEyeAPP.getDeviceDB().delDeviceRecord(list.get(i).getUid());
                                CloudEyeAPP.getServerAddr4DevDB().delServerAddr4Dev(list.get(i).getUid());
                                CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(list.get(i).getUid());
                            }
                        }
                        //断开设备
                        CloudEyeAPP.logout4Devices();
                        // Resets every playback window to channel 0xffff with stream type 0 and
                        // audio and talk turned off.
                        for (int i = 0; i < CloudEyeAPP.mWindowParams.length; i++) {
                            CloudEyeAPP.mWindowParams[i].setChannel(0xffff);
                            CloudEyeAPP.mWindowParams[i].setStreamType(0);
                            CloudEyeAPP.mWindowParams[i].setPlayAudio(false);
                            CloudEyeAPP.mWindowParams[i].setTalk(false);
                        }
                        CloudEyeAPP.mDownDeviceFlag = false;
                    } else {
                        LogUtils.e("not delete=");
                    }
                    // The account is always saved; the password is saved only when
                    // remember-password is checked, otherwise any saved one is removed. The
                    // loading dialog stays open here, and onDestroy closes it after finish.
                    SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "email", mUserEditText.getText().toString().trim());
                    if (mRemPswCheckBox.isChecked()) {
                        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "password", mPasswordEditText.getText().toString().trim());
                    } else {
                        SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(), "password");
                    }
                    intent = new Intent(MailLoginActivity.this,
                            MainActivity2.class);
                    startActivity(intent);
                    finish();
                    break;
                // A domain was picked from the popup. mSelectMail is set first so the TextWatcher
                // ignores the setText, then the domain is appended to the trimmed text and the
                // cursor is moved to the end.
                case 880:
                    mSelectMail = true;
                    Bundle bundleMail = msg.getData();
                    String selectMail = bundleMail.getString("mail");
                    mUserEditText.setText(mUserEditText.getText().toString().trim() + selectMail);
                    mUserEditText.setSelection(mUserEditText.getText().length());
                    break;
                // A search hit. A uid that passes AppUtil.filtrateDev and is new is added to the
                // list, and the search popup is rebuilt from scratch so it shows every uid found
                // so far, anchored below mUserTextView. Duplicate or filtered uids leave the popup
                // as it is.
                case 805:
                    if (AppUtil.filtrateDev((String) msg.obj) && !mDevLists.contains((String) msg.obj)) {
                        mDevLists.add((String) msg.obj);
                        if (Popup4PortraitUtil.mSerarchWindow != null) {
                            Popup4PortraitUtil.mSerarchWindow.dismiss();
                        }
                        Popup4PortraitUtil.mSerarchWindow = null;
                        Popup4PortraitUtil.initSearchWindow(MailLoginActivity.this, mDevLists, mMailLoginHandler);
                        if (!Popup4PortraitUtil.mSerarchWindow.isShowing()) {
                            // 用于在屏幕上显示控件
                            Popup4PortraitUtil.showSearchWindow(mUserTextView);
                        } else {
                            Popup4PortraitUtil.mSerarchWindow.dismiss();
                        }
                    }
                    break;
                // A device was chosen from the search results (uid in msg.obj). The search stops,
                // all stored devices and their alarm, server-address and rule rows are deleted,
                // and LoginActivity opens with the device's ip, port, uid and a generated name.
                case 806:
                    //清空数据库
                    CloudEyeAPI.StopSearch();
                    ArrayList<DeviceRecord> list = CloudEyeAPP.getDeviceDB().getDeviceRecords();
                    CloudEyeAPP.getAlarmDataDB().delAlarmRecords();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            CloudEyeAPP.getDeviceDB().delDeviceRecord(list.get(i).getUid());
                            CloudEyeAPP.getServerAddr4DevDB().delServerAddr4Dev(list.get(i).getUid());
                            CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(list.get(i).getUid());
                        }

                    }
                    // Picks the first unused name starting from the remaining record count plus
                    // one. With 0 records it tries "DeviceName1"; if that name exists, it moves on
                    // to "DeviceName2", and so on.
                    int count = CloudEyeAPP.getDeviceDB().getDeviceRecordCount() + 1;
                    String strName = "DeviceName" + count;
                    while (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(strName)) {
                        count++;
                        strName = "DeviceName" + count;
                    }
                    Bundle bundle = new Bundle();
                    // This step requires mIP4UidMap to hold an entry for the chosen uid. The
                    // direct port is passed on as a string.
                    bundle.putString("ip", mIP4UidMap.get((String) msg.obj).getRemoteIP());
                    bundle.putString("port", "" + mIP4UidMap.get((String) msg.obj).getDirectPort());
                    bundle.putString("uid", (String) msg.obj);
                    bundle.putString("devname", strName);
                    intent = new Intent(MailLoginActivity.this, LoginActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * argee must be checked before account login is allowed; argeeText shows the agreement
     * sentence with its tappable policy link.
     */
    private CheckBox argee;
    private TextView argeeText;
}
