/*
 * Lets a user reset an account password using a verification code sent by the server. init binds
 * the views, starts a mail-domain popup when the account text ends in "@", and wires the eye
 * toggles. onClick validates the fields, then either sends a GET request for a code or POSTs the
 * new password as JSON. The network callbacks only post numbered Messages to
 * MailResetPasswordHandler, which shows toasts, resets the code button, saves the password or
 * closes the screen. mSelectMail and mLoginMail are flags shared between the listeners, the
 * callbacks and the handler.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;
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

public class MailResetPasswordActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * YZM fields and buttons handle the verification code; the PSW and RePSW fields must match
	 * before a reset is sent.
	 */
	EditText mMailEditText, mYZMEditText, mPSWEditText, mRePSWEditText;
	ImageView mBackImageView;
	Button mGetYZMButton;
	/**
	 * Built once in init and reused for each code request; it disables the code button while it
	 * runs.
	 */
	TimeCount mTimeCount;
	RelativeLayout mNextRelativeLayout;
	/**
	 * Set by the handler just before it writes a chosen domain into the account field, so the
	 * TextWatcher ignores that one programmatic change and does not reopen the popup.
	 */
	boolean mSelectMail = false;
	/**
	 * True while a reset request is in flight; it blocks repeat submits and is cleared in both
	 * network callbacks.
	 */
	boolean mLoginMail = false;
	
	/**
	 * Created while the activity is constructed, so Handler() binds to that thread's looper; work
	 * posted from network callbacks runs there.
	 */
	MailResetPasswordHandler mMailResetPasswordHandler = new MailResetPasswordHandler(this);
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_mail_resetpsw);
        init();
    }
	
	@Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // gone.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroy();
    }
    
    public void init()
    {
    	mMailEditText = (EditText)findViewById(R.id.mail_modifypsw_mail);
    	mYZMEditText = (EditText)findViewById(R.id.mail_modifypsw_yzm);
    	mPSWEditText = (EditText)findViewById(R.id.mail_modifypsw_psw);
    	mRePSWEditText = (EditText)findViewById(R.id.mail_modifypsw_qrpsw);
    	mBackImageView = (ImageView)findViewById(R.id.mail_modifypsw_back);
    	mGetYZMButton = (Button)findViewById(R.id.mail_modifypsw_getyzm);
    	mNextRelativeLayout = (RelativeLayout)findViewById(R.id.mail_modifypsw_next);
    	mBackImageView.setOnClickListener(this);
    	mGetYZMButton.setOnClickListener(this);
    	mNextRelativeLayout.setOnClickListener(this);
    	// 90000 ms total with 1000 ms ticks gives a 90 second lockout on the code button, shown as
    	// 89, 88 and so on.
    	mTimeCount = new TimeCount(90000, 1000);
    	
    	mMailEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Consumes exactly one change, the setText done by handler case 880, then clears
				// the flag.
				if (mSelectMail) {
					mSelectMail = false;
					return;
				}
				
				// Only a trailing "@" opens the domain list. For example "bob@" shows it, while
				// "bob@g" falls to the else branch and dismisses it.
				if (s.toString().endsWith("@")) {
					List<String> accountList = new ArrayList<>();
					String[] mail = getResources().getStringArray(R.array.mail);
					if (mail != null) {
						for (int i = 0; i < mail.length; i++) {
							accountList.add(mail[i]);
						}
					}
					
					int mScreenW = ScreenUtil.getSrceenWidth(MailResetPasswordActivity.this) / 2;
					int mScreenH = ScreenUtil.getSrceenHeight(MailResetPasswordActivity.this) / 5;
					// The popup is handed this handler, the key "mail" and 880, which match the
					// what value and Bundle key that handler case 880 reads.
					Popup4PortraitUtil.initMailWindow(MailResetPasswordActivity.this, mMailResetPasswordHandler, accountList, mScreenW, mScreenH, "mail", 880);
					
					// Typing "@" while the window is already showing closes it instead of showing
					// it again.
					if (!Popup4PortraitUtil.mMailWindow.isShowing()) {
						Popup4PortraitUtil.showMailWindow(mMailEditText);
					} else {
						Popup4PortraitUtil.mMailWindow.dismiss();
					}
				} else {
					// Null check because the popup may never have been created if no "@" has been
					// typed yet.
					if (Popup4PortraitUtil.mMailWindow != null) {
						Popup4PortraitUtil.mMailWindow.dismiss();
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
    	
    	mEyeButton = (ToggleButton)findViewById(R.id.mail_modifypsw_eye);
		mEyeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mPSWEditText.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				}else{
					mPSWEditText.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				}
				// Swapping the transformation method can move the cursor, so it is put back at the
				// end of the text.
				mPSWEditText.setSelection(mPSWEditText.getText().length());
				
			}
		});
		
		mQrEyeButton = (ToggleButton)findViewById(R.id.mail_modifypsw_qreye);
		mQrEyeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mRePSWEditText.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				}else{
					mRePSWEditText.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				}
				mRePSWEditText.setSelection(mRePSWEditText.getText().length());
				
			}
		});
    }
    
    ToggleButton mEyeButton, mQrEyeButton;
    
    @Override
	public void onClick(View view) {
    	// Only used by the reset branch; it is cleared again before being filled.
    	Map<String, Object> map = new HashMap<String, Object>();
		switch (view.getId()) {
		case R.id.mail_modifypsw_next:
			// Checks run in this order and the first failure shows a toast and returns: account
			// empty or invalid, either password empty, mismatch, code empty, then length.
			if (TextUtils.isEmpty(mMailEditText.getText().toString())) {
				AppUtil.showToast(getString(R.string.mail_string_mail_cannot_null));
				return;
			}
			
			if (!AppUtil.isAccoutValid(mMailEditText.getText().toString().trim())) {
				AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.mail_string_number));
				return;
			}
			
			if (TextUtils.isEmpty(mPSWEditText.getText().toString())) {
				AppUtil.showToast(getString(R.string.mail_string_psw_cannot_null));
				return;
			}
			
			if (TextUtils.isEmpty(mRePSWEditText.getText().toString())) {
				AppUtil.showToast(getString(R.string.mail_string_psw_cannot_null));
				return;
			}
			
			if (!mPSWEditText.getText().toString().equals(mRePSWEditText.getText().toString())) {
				AppUtil.showToast(getString(R.string.mail_string_psw_unlike));
				return;
			}
			
			if (TextUtils.isEmpty(mYZMEditText.getText().toString())) {
				AppUtil.showToast(getString(R.string.mail_string_yzm_cannot_null));
				return;
			}
			
			// The length is counted on the untrimmed text, so with a 6 to 16 limit "abcde" (5
			// characters) fails and "abcdef" passes.
			if(mPSWEditText.getText().toString().length() < 6 || mPSWEditText.getText().toString().length() > 16){
				AppUtil.showToast(getString(R.string.mail_string_psw_in_6_to_16));
				return;
			}
			
			if (mLoginMail) {
				AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
				return;
			} else {
				// Any system language containing "zh" maps to "CN"; every other language maps to
				// "EN".
				String language = AppUtil.getSysLanguage().contains("zh") ? "CN" : "EN";
				mLoginMail = true;
				
				map.clear();
				map.put("vendor", 5);// 设备厂家信息
				map.put("isoCode", language);
				map.put("account", mMailEditText.getText().toString().trim());
				// The trimmed password is Base64 encoded before it goes into the JSON body.
				map.put("password", AppUtil.Base64Encode(mPSWEditText.getText().toString().trim()));// base64+密码
				map.put("verifyCode", mYZMEditText.getText().toString().trim());// 验证码
				
				// log the request without the password
				Map<String, Object> logMap = new HashMap<String, Object>(map);
				logMap.remove("password");
				LogUtils.e("===map=" + new Gson().toJson(logMap));
				OkHttpUtils.postString().url("http://m2.server.example:8001/api/v1/resetPassword").mediaType(MediaType.parse("application/json; charset=utf-8")).content(new Gson().toJson(map)).build().connTimeOut(30000).execute(new Callback() {
					
					@Override
					public Object parseNetworkResponse(Response response, int id) throws Exception 
					{
						// Cleared before the body is parsed, so a later parse error still leaves
						// the next submit free to run.
						mLoginMail = false;
						String string = response.body().string();
						
						PhoneResult phoneResult = CloudEyeAPP.gson.fromJson(string, PhoneResult.class);
						// A null result code sends no message, so the user sees nothing for that
						// response.
						if (phoneResult.getResultcode() != null) {
							// Code 0 means success (134); any other code is passed in arg1 to
							// handler case 108 to show its toast.
							if (phoneResult.getResultcode() == 0) {
								Message message = new Message();
								message.what = 134;
								mMailResetPasswordHandler.sendMessage(message);
							} else {
								Message message = new Message();
								message.what = 108;
								message.arg1 = phoneResult.getResultcode();
								mMailResetPasswordHandler.sendMessage(message);
							}
						}
						return null;
					}
					
					@Override
					public void onError(Call arg0, Exception arg1, int arg2) 
					{
						mLoginMail = false;
						Message message = new Message();
						message.what = 108;
						// A transport failure reuses case 108 with arg1 135, so only a toast is
						// shown; the code button countdown keeps running.
						message.arg1 = 135;
						mMailResetPasswordHandler.sendMessage(message);

					}
					
					@Override
					public void onResponse(Object arg0, int arg1) 
					{
						
					}
				});
			}
			
			break;
		case R.id.mail_modifypsw_back:
			finish();
			break;
		case R.id.mail_modifypsw_getyzm:
			AppUtil.hideInputMethod(MailResetPasswordActivity.this, mGetYZMButton);
			if (TextUtils.isEmpty(mMailEditText.getText().toString())) {
				AppUtil.showToast(getString(R.string.mail_string_mail_cannot_null));
				return;
			}
			
			if (!AppUtil.isAccoutValid(mMailEditText.getText().toString().trim())) {
				AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.mail_string_number));
				return;
			}
			
			// The countdown starts before the request, so the button is locked even if the request
			// fails; case 135 then unlocks it.
			mTimeCount.start();
			
			String language = AppUtil.getSysLanguage().contains("zh") ? "CN" : "EN";
			
			// Uri.encode escapes the account for the query string, for example "@" becomes "%40".
			String urlString = "http://m2.server.example:8001/api/v1/resetPasswordCode?isoCode=" + language + "&account=" + Uri.encode(mMailEditText.getText().toString().trim()) + "&vendor=5";
			LogUtils.e("=======url=====" + urlString);
			OkHttpUtils.get().url(urlString).build().connTimeOut(30000).execute(new Callback() {
				
				@Override
				public Object parseNetworkResponse(Response response, int id) throws Exception 
				{
					String string = response.body().string();
					
					PhoneResult phoneResult = CloudEyeAPP.gson.fromJson(string, PhoneResult.class);
					if (phoneResult.getResultcode() != null) {
						if (phoneResult.getResultcode() == 0) {
							Message message = new Message();
							message.what = 131;
							mMailResetPasswordHandler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = 108;
							message.arg1 = phoneResult.getResultcode();
							mMailResetPasswordHandler.sendMessage(message);
						}
					}
					return null;
				}
				
				@Override
				public void onError(Call arg0, Exception arg1, int arg2) 
				{
					Message message = new Message();
					// Unlike a reset failure, this uses case 135, which also stops the countdown
					// and restores the button.
					message.what = 135;
					message.arg1 = 135;
					mMailResetPasswordHandler.sendMessage(message);

				}
				
				@Override
				public void onResponse(Object arg0, int arg1) 
				{
					
				}
			});
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Runs on the main thread via CountDownTimer; onTick keeps the button unclickable and shows
	 * the seconds left.
	 */
	class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
 
        @Override
        public void onFinish() {// 计时完毕时触发
        	mGetYZMButton.setClickable(true);
        	mGetYZMButton.setText(getString(R.string.mail_string_get_yzm));
        }
 
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
        	mGetYZMButton.setClickable(false);
        	// Integer division floors the remainder, so 89500 ms left shows as 89 followed by the
        	// time suffix string.
        	mGetYZMButton.setText(millisUntilFinished / 1000 + MailResetPasswordActivity.this.getString(R.string.mail_string_time));
        }
    }
	
	private class MailResetPasswordHandler extends Handler {

		private final WeakReference<MailResetPasswordActivity> mailModifyPswActivity;

		public MailResetPasswordHandler(MailResetPasswordActivity activity) {

			mailModifyPswActivity = new WeakReference<MailResetPasswordActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what codes: 108 shows a result-code toast, 131 code sent, 134 reset done, 135 code
			// request failed, 880 domain chosen from the popup.
			switch (msg.what) {
			case 108:
				AppUtil.phoneResultToast(msg.arg1);
				break;
			case 131://验证码获取成功
				AppUtil.showToast(getString(R.string.mail_string_get_yzm) + getString(R.string.mail_succeed));
				break;
			case 134:
				// The new password is saved in shared preferences under "password" before the
				// screen closes.
				SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "password", mPSWEditText.getText().toString().trim());
				AppUtil.showToast(getString(R.string.mail_string_modify_psw) + getString(R.string.mail_succeed));
				finish();
				break;
			case 135:
				AppUtil.phoneResultToast(msg.arg1);
				// Stops the lockout early so the user can ask for a code again at once.
				mTimeCount.cancel();
				mGetYZMButton.setClickable(true);
				mGetYZMButton.setText(getString(R.string.mail_string_get_yzm));
				break;
			case 880:
				mSelectMail = true;
				String account = msg.getData().getString("mail");
				// Appends the chosen domain to the trimmed current text. The flag set above makes
				// the resulting onTextChanged return early.
				mMailEditText.setText(mMailEditText.getText().toString().trim() + account);
				mMailEditText.setSelection(mMailEditText.getText().length());
				break;

			default:
				break;
			}
		}

	}
}
