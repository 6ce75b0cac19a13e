/*
 * Registers an account by e-mail in two steps: the user requests a verification code, then submits
 * the account, password and code. Both requests go through OkHttpUtils. Their callbacks only post
 * numbered Messages to MailRegisterHandler, which does all the UI work: toasts, resetting the code
 * button and opening MailLoginActivity. A 90-second TimeCount locks the code button after a code
 * request. The mLoginMail flag blocks a second registration while one is in flight. The
 * mSelectMail flag lets the handler insert a picked mail suffix without the text watcher reopening
 * the suffix popup.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.PhoneResult;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class MailRegisterActivity extends BaseActivity implements View.OnClickListener{

    EditText mMailEditText;
    EditText mPSWEditText;
    EditText mYZMEditText;
    EditText mRePSWEditText;
    EditText mPhoneEditText;
    TextView mIsoTextView;
    Button mGetYZMButton;
    ImageView mBackImageView;
    ToggleButton mEyeButton;
    ToggleButton mQrEyeButton;
    TimeCount mTimeCount;
    LinearLayout mIsoLinearLayout;
    RelativeLayout mRegistRelativeLayout;

    /**
     * Set by the handler just before it writes a picked suffix into the mail field. The next
     * onTextChanged call then skips popup handling once and clears the flag.
     */
    boolean mSelectMail = false;
    private CheckBox argee;
    private TextView argeeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_regist);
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
        // Cancels the countdown so its ticks stop touching the button once the activity is
        // destroyed.
        mTimeCount.cancel();
        super.onDestroy();
    }

    public void init(){
        mMailEditText = (EditText) findViewById(R.id.mail_rgs_mail);
        mYZMEditText = (EditText) findViewById(R.id.mail_rgs_yzm);
        mPSWEditText = (EditText) findViewById(R.id.mail_rgs_psw);
        mRePSWEditText = (EditText) findViewById(R.id.mail_rgs_qrpsw);
        mPhoneEditText = (EditText) findViewById(R.id.mail_rgs_phone);
        mIsoTextView = (TextView) findViewById(R.id.mail_rgs_iso);
        mBackImageView = (ImageView) findViewById(R.id.mail_rgs_back);
        mGetYZMButton = (Button) findViewById(R.id.mail_rgs_getyzm);
        mIsoLinearLayout = (LinearLayout) findViewById(R.id.mail_rgs_country);
        mRegistRelativeLayout = (RelativeLayout) findViewById(R.id.mail_rgs_rgs);
        argee = (CheckBox) findViewById(R.id.argee);
        argeeText = (TextView) findViewById(R.id.agree_text);

        mBackImageView.setOnClickListener(this);
        mGetYZMButton.setOnClickListener(this);
        mIsoLinearLayout.setOnClickListener(this);
        mRegistRelativeLayout.setOnClickListener(this);
        // Runs 90 s in total with one tick per second. It is only started from the code-request
        // branch of onClick.
        mTimeCount = new TimeCount(90000, 1000);

        String read = getResources().getString(R.string.agree_privacy_policy);    //需要被加工的文本
        String policyName = getResources().getString(R.string.string_privary_note3);    //需要被加工的文本
        // The index of the first %d is taken before the replacement, so it is where the policy
        // name starts in the final text. For example, "Agree %d" with the name "Policy" gives
        // index 6 and a span from 6 to 12. The string resource must contain %d; otherwise index is
        // -1 and setSpan throws.
        int index = read.indexOf("%d");
        read = read.replace("%d",policyName);

        ClickableSpan click_span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Uri uri = Uri.parse("http://api.example:8001/static/html/app_file.htm");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        };

        SpannableString textSpanned = new SpannableString(read); //设置加工后的文本

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(CloudEyeAPP.getInstance().getResources().getColor(R.color.lan));
        // The colour span and the click span both cover exactly the inserted policy name, from
        // index to index plus the name's length.
        textSpanned.setSpan(colorSpan, index, index + policyName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textSpanned.setSpan(click_span, index, index + policyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        argeeText.setText(textSpanned);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        argeeText.setMovementMethod(LinkMovementMethod.getInstance());//交互开启

        mMailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips the one change made by the handler's own setText, so inserting a suffix
                // does not reopen the popup. The flag is cleared here so later typing is handled
                // again.
                if(mSelectMail){
                    mSelectMail = false;
                    return;
                }
                // Only text ending in @ opens the suffix list. Any other change dismisses the
                // popup if it has already been created.
                if(s.toString().endsWith("@")) {
                    List<String> allMails = new ArrayList<String >();
                    String[] tmp = getResources().getStringArray(R.array.mail);
                    if(tmp != null) {
                        for(int i = 0; i < tmp.length; i++){
                            allMails.add(tmp[i]);
                        }
                    }
                    // The popup is half the screen width and a fifth of its height. For example, a
                    // screen reported as 1080 by 1920 gives a 540 by 384 popup.
                    int width = ScreenUtil.getSrceenWidth(MailRegisterActivity.this)/2;
                    int height = ScreenUtil.getSrceenHeight(MailRegisterActivity.this)/5;
                    // 880: message sent back when a mail suffix is picked
                    Popup4PortraitUtil.initMailWindow(MailRegisterActivity.this, mMailRegisterHandler, allMails,
                            width, height, "mail", 880);
                    // If the mail window reports it is already showing, typing @ dismisses it
                    // instead of showing it again.
                    if(!Popup4PortraitUtil.mMailWindow.isShowing()) {
                        Popup4PortraitUtil.showMailWindow(mMailEditText);
                    }else{
                        Popup4PortraitUtil.mMailWindow.dismiss();
                    }

                } else{
                    if(Popup4PortraitUtil.mMailWindow != null){
                        Popup4PortraitUtil.mMailWindow.dismiss();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEyeButton = (ToggleButton) findViewById(R.id.mail_rgs_eye);
        mEyeButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mPSWEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPSWEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation method is
                // swapped.
                mPSWEditText.setSelection(mPSWEditText.getText().length());
            }
        });

        mQrEyeButton = (ToggleButton) findViewById(R.id.mail_rgs_qreye);
        mQrEyeButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mRePSWEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mRePSWEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Same cursor handling as the password field above.
                mRePSWEditText.setSelection(mRePSWEditText.getText().length());
            }
        });
    }

    /**
     * True from the moment a registration request is sent until one of its callbacks runs. A
     * register tap in between only shows a wait toast.
     */
    boolean mLoginMail = false;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * the main Looper. The network callbacks can hand UI work to it from any thread.
     */
    MailRegisterHandler mMailRegisterHandler = new MailRegisterHandler(this);
    @Override
    public void onClick(View v) {
        // Only the register branch fills this map; it becomes the JSON request body.
        Map<String, Object> map = new HashMap<>();
        switch (v.getId()){
            case R.id.mail_rgs_back:
                // The back control opens the login screen explicitly, unlike onBackPressed, which
                // only finishes.
                Intent intent = new Intent(this, MailLoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                finish();
                break;
            case R.id.mail_rgs_getyzm:
                // The mail field is checked in the same way as in the register branch: empty text
                // first, then AppUtil.isAccoutValid on the trimmed text.
                AppUtil.hideInputMethod(MailRegisterActivity.this, mGetYZMButton);
                if(TextUtils.isEmpty(mMailEditText.getText().toString())){
                    AppUtil.showToast(getString(R.string.mail_string_mail_cannot_null));
                    return;
                }
                if (!AppUtil.isAccoutValid(mMailEditText.getText().toString().trim())) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.mail_string_number));
                    return;
                }
                // The countdown starts before the request is sent, so the button stays locked even
                // if the request fails. Only message 135 unlocks it early.
                mTimeCount.start();
                // A system language containing zh maps to CN and anything else maps to EN; for
                // example, "en" gives EN.
                String iso = "CN";
                String strLang = AppUtil.getSysLanguage();
                if (!strLang.contains("zh")) {
                    iso = "EN";
                } else {
                    iso = "CN";
                }
                // The account is encoded with Uri.encode so characters such as @ or + reach the
                // server as part of the query value.
                String url = "http://api.example:8001/api/v1/registerCode"+"?isoCode="+iso+"&account="+Uri.encode(mMailEditText.getText().toString().trim())+"&vendor=5";
                LogUtils.e("=======url=====" + url);
                OkHttpUtils.get()
                        .url(url)
                        .build()
                        .connTimeOut(30000)
                        .execute(new Callback() {

                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws Exception {
                                // The body is parsed here, and the outcome is sent as a message so
                                // that UI work happens on the handler's thread. A null resultcode
                                // sends no message, and the countdown then runs out on its own.
                                String string = response.body().string();
                                PhoneResult phoneResult = CloudEyeAPP.gson.fromJson(string, PhoneResult.class);
                                if (phoneResult.getResultcode() != null) {
                                    // Code 0 sends 131. Any other code goes in arg1 of message 108
                                    // for phoneResultToast.
                                    if (phoneResult.getResultcode().intValue() == 0) {
                                        Message msg = new Message();
                                        msg.what = 131;
                                        mMailRegisterHandler.sendMessage(msg);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 108;
                                        msg.arg1 = phoneResult.getResultcode();
                                        mMailRegisterHandler.sendMessage(msg);
                                    }
                                }
                                return null;
                            }
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A failed request uses what 135, so the handler also cancels the
                                // countdown and unlocks the button, with 135 as the code to toast.
                                Message msg = new Message();
                                msg.what = 135;
                                msg.arg1 = 135;
                                mMailRegisterHandler.sendMessage(msg);
                            }
                            @Override
                            public void onResponse(Object response, int id) {
                            }
                        });
                break;
            case R.id.mail_rgs_rgs:
                // The checks run in this order and stop at the first failure with one toast:
                // agreement, mail present and valid, both passwords present and equal, code
                // present, then password length.
                if(!argee.isChecked()){
                    AppUtil.showToast(getResources().getString(R.string.user_agreement_not_agreed));
                    return;
                }
                if(TextUtils.isEmpty(mMailEditText.getText().toString())){
                    AppUtil.showToast(getString(R.string.mail_string_mail_cannot_null));
                    return;
                }
                if (!AppUtil.isAccoutValid(mMailEditText.getText().toString().trim())) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.mail_string_number));
                    return;
                }
                if(TextUtils.isEmpty(mPSWEditText.getText().toString())){
                    AppUtil.showToast(getString(R.string.mail_string_psw_cannot_null));
                    return;
                }
                if(TextUtils.isEmpty(mRePSWEditText.getText().toString())){
                    AppUtil.showToast(getString(R.string.mail_string_psw_cannot_null));
                    return;
                }
                // The two passwords are compared untrimmed, while the length check and the value
                // sent use the trimmed password.
                if(!mPSWEditText.getText().toString().equals(mRePSWEditText.getText().toString())){
                    AppUtil.showToast(getString(R.string.mail_string_psw_unlike));
                    return;
                }
                if(TextUtils.isEmpty(mYZMEditText.getText().toString())){
                    AppUtil.showToast(getString(R.string.mail_string_yzm_cannot_null));
                    return;
                }
                // The trimmed length must be 6 to 16. For example, " abcde " trims to five
                // characters and is rejected, while sixteen characters pass.
                if (mPSWEditText.getText().toString().trim().length()<6 || mPSWEditText.getText().toString().trim().length() > 16 ) {
                    AppUtil.showToast(getString(R.string.mail_string_psw_in_6_to_16));
                    return;
                }
                if(mLoginMail){
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                String iso1 = "CN";
                String strLang1 = AppUtil.getSysLanguage();
                if (!strLang1.contains("zh")) {
                    iso1 = "EN";
                } else {
                    iso1 = "CN";
                }
                // Set only after every check has passed, and cleared again in both callbacks.
                mLoginMail = true;
                map.clear();
                map.put("vendor",5);
                map.put("isoCode",iso1);
                map.put("account",mMailEditText.getText().toString().trim());
                // The trimmed password is sent through AppUtil.Base64Encode, and the account and
                // code are sent trimmed.
                map.put("password", AppUtil.Base64Encode(mPSWEditText.getText().toString().trim()));
                map.put("verifyCode",mYZMEditText.getText().toString().trim());
                LogUtils.e("===account="+mMailEditText.getText().toString().trim());
                OkHttpUtils.postString()
                        .url("http://api.example:8001/api/v1/registerUser")
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(new Gson().toJson(map))
                        .build()
                        .connTimeOut(30000)
                        .execute(new Callback() {
                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws Exception {
                                // Cleared before the body is read or parsed, so an exception while
                                // parsing still allows another attempt.
                                mLoginMail = false;
                                String string = response.body().string();
                                PhoneResult phoneResult = CloudEyeAPP.gson.fromJson(string, PhoneResult.class);
                                LogUtils.e("===xml="+string);
                                if (phoneResult.getResultcode() != null) {
                                    // Code 0 sends 132, which opens the login screen. Other codes
                                    // only show a toast through 108.
                                    if (phoneResult.getResultcode().intValue() == 0) {
                                        Message msg = new Message();
                                        msg.what = 132;
                                        mMailRegisterHandler.sendMessage(msg);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 108;
                                        msg.arg1 = phoneResult.getResultcode();
                                        mMailRegisterHandler.sendMessage(msg);
                                    }
                                }
                                return null;
                            }
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                mLoginMail = false;
                                Message msg = new Message();
                                // A failed registration uses what 108 with 135 in arg1. It toasts
                                // in the same way but leaves the countdown and the code button
                                // untouched.
                                msg.what = 108;
                                msg.arg1 = 135;
                                mMailRegisterHandler.sendMessage(msg);
                            }
                            @Override
                            public void onResponse(Object response, int id) {
                            }
                        });
                break;
        }
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @ Override
        public void onFinish() {
            mGetYZMButton.setClickable(true);
            mGetYZMButton.setText(getString(R.string.mail_string_get_yzm));
        }

        @ Override
        public void onTick(long millisUntilFinished) {
            // Each tick locks the button and shows the whole seconds left. For example, 89400 ms
            // shows 89 followed by the time suffix; onFinish restores clickability and the label.
            mGetYZMButton.setClickable(false);
            mGetYZMButton.setText((millisUntilFinished / 1000)+getString(R.string.mail_string_time));//设置倒计时时间
        }
    }

    /**
     * Receives every message posted by the network callbacks and the mail popup, and performs the
     * matching UI work on the main thread.
     */
    private class MailRegisterHandler extends Handler {
        private final WeakReference<MailRegisterActivity> mailRegistActivity;

        public MailRegisterHandler(MailRegisterActivity activity) {
            mailRegistActivity = new WeakReference<MailRegisterActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // request failed with a result code
                case 108:
                    AppUtil.phoneResultToast(msg.arg1);
                    break;
                // verification code request failed
                case 135:
                    // Stops the countdown before the label is reset. Otherwise a pending tick
                    // would make the button unclickable again and show a seconds count.
                    mTimeCount.cancel();
                    AppUtil.phoneResultToast(msg.arg1);
                    mGetYZMButton.setClickable(true);
                    mGetYZMButton.setText(getString(R.string.mail_string_get_yzm));
                    break;
                // verification code sent
                case 131:
                    AppUtil.showToast(getString(R.string.mail_string_get_yzm) + getString(R.string.mail_succeed));
                    break;
                // registration succeeded
                case 132:
                    AppUtil.showToast(getString(R.string.mail_string_regist)+getString(R.string.mail_succeed));
                    Intent intent = new Intent(MailRegisterActivity.this, MailLoginActivity.class);
                    Bundle bundle = new Bundle();
                    // The login screen receives the trimmed mail and password under the keys email
                    // and password.
                    bundle.putString("email", mMailEditText.getText().toString().trim());
                    bundle.putString("password", mPSWEditText.getText().toString().trim());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                    break;
                // mail suffix picked from the popup
                case 880:
                    mSelectMail = true;
                    String tmp = msg.getData().getString("mail");
                     // Appends the picked suffix to the trimmed current text. The setText call
                     // fires onTextChanged, which sees mSelectMail and skips the popup.
                     mMailEditText.setText(mMailEditText.getText().toString().trim() + tmp);
                     // Moves the cursor to the end so further typing continues after the suffix.
                     mMailEditText.setSelection(mMailEditText.getText().length());
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition is called after finish so the slide animation applies to this
        // exit. No login screen is started on this path.
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
    }
}
