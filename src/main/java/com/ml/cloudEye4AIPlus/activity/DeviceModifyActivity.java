/*
 * Lets the user edit a saved camera's name, login, password and connection mode, either P2P (UID
 * only) or direct (UID plus IP and port, stored as one key "uid:ip:port"). The record comes from
 * the launching intent, and init fills the fields and radio buttons from it. On save, onClick
 * validates the input and picks one of four update methods by comparing the mode at load with the
 * chosen mode. Each method updates CloudEyeAPP's shared login and logout maps, the device and
 * alarm-rule databases and the server copy. The back button, the save button and the back key set
 * a flag so that onDestroy does not close every activity.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.utils.AppUtil;

/**
 * Description: 用于设备资料的修改
 */
public class DeviceModifyActivity extends BaseActivity implements View.OnClickListener {

    // 最上方视图
    ImageView mBackImageView;
    /**
     * Tapping this layout triggers save handling in onClick.
     */
    RelativeLayout mSaveRelativeLayout;

    // 设备信息输入框
    EditText mDevUidEditText, mDevNameEditText, mDevUserNameEditText, mDevPasswordEditText;
    /**
     * Only shown, read and validated in direct mode; mPortLayout and mLineImageView are hidden
     * whenever P2P is chosen.
     */
    EditText mIpEditText, mPortEditText;

    LinearLayout mPortLayout;
    ImageView mLineImageView;

    /**
     * Exactly one of the two stays checked: each button's listener sets the other to the opposite
     * state and sets mNewLinkModel to match.
     */
    RadioButton mP2PRadioButton, mDirectRadioButton;

    // 新、旧的设备连接类型（1：直连，2：P2P）
    int mNewLinkModel = 2;
    /**
     * Fixed once init has read the record, then compared with mNewLinkModel on save: equal modes
     * update the record in place, different modes delete and re-add it under a new key.
     */
    int mOldLinkModel = 2;

    /**
     * Read from the "devRecord" parcelable extra; save handling and all four update methods read
     * its UID and name.
     */
    DeviceRecord mDeviceRecord = null;
    /**
     * The IP and port parsed from a direct-mode UID at load; DirectModel compares them with the
     * fields to tell an unchanged address from a new one. They stay empty for a P2P record.
     */
    String mString4OldIP = "";
    String mString4OldPort = "";

    /**
     * Set by the back button, the save button and the back key so that onDestroy leaves the other
     * activities open. Save sets it before validation, so it stays true after a failed save.
     */
    boolean mBackClickFlag = false;

    /**
     * 用于界面的创建
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_modify);

        // Must run after setContentView, because init looks up every view by id in the inflated
        // layout.
        init();
    }

    /**
     * 用于各类变量的初始化
     *
     * 若传入DeviceRecord对象为空，则不需要进行创建
     *
     */
    public void init() {
        // The UID field is filled in directly, but its key listener is removed below, so the
        // keyboard can never change it.
        mDevUidEditText = findViewById(R.id.modifydev_uid);
        mDevNameEditText = findViewById(R.id.modifydev_name);
        mDevUserNameEditText = findViewById(R.id.modifydev_username);
        mDevPasswordEditText = findViewById(R.id.modifydev_password);
        mBackImageView = findViewById(R.id.modifydev_back);
        mSaveRelativeLayout = findViewById(R.id.modifydev_save);


        mIpEditText = findViewById(R.id.modifydev_ip);
        mPortEditText = findViewById(R.id.modifydev_port);

        mP2PRadioButton = findViewById(R.id.modifydev_p2p);
        mDirectRadioButton = findViewById(R.id.modifydev_direct);

        mPortLayout = findViewById(R.id.modifydev_ly);
        mLineImageView = findViewById(R.id.modifydev_line);
        // 返回监听
        mBackImageView.setOnClickListener(this);
        mSaveRelativeLayout.setOnClickListener(this);

        mDevNameEditText.setOnClickListener(this);
        mDevUserNameEditText.setOnClickListener(this);
        mDevPasswordEditText.setOnClickListener(this);
        mIpEditText.setOnClickListener(this);
        mPortEditText.setOnClickListener(this);

        // A null key listener makes the UID field take no typed input, so in P2P mode its text
        // still equals the stored UID that P2PModel uses as its map key.
        mDevUidEditText.setKeyListener(null);

        // CompoundButton only calls this listener when the checked state really changes. So the
        // cross setChecked calls between the two listeners settle after one bounce instead of
        // looping.
        mP2PRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mNewLinkModel = 2;
                    mP2PRadioButton.setChecked(true);
                    mDirectRadioButton.setChecked(false);

                    mLineImageView.setVisibility(View.GONE);
                    mPortLayout.setVisibility(View.GONE);
                } else {
                    mNewLinkModel = 1;
                    mP2PRadioButton.setChecked(false);
                    mDirectRadioButton.setChecked(true);

                    mLineImageView.setVisibility(View.VISIBLE);
                    mPortLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Mirrors the P2P listener. Checking direct gives mode 1 and shows the IP and port rows;
        // unchecking it falls back to mode 2 and hides them.
        mDirectRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mNewLinkModel = 1;
                    mP2PRadioButton.setChecked(false);
                    mDirectRadioButton.setChecked(true);

                    mLineImageView.setVisibility(View.VISIBLE);
                    mPortLayout.setVisibility(View.VISIBLE);
                } else {
                    mNewLinkModel = 2;
                    mP2PRadioButton.setChecked(true);
                    mDirectRadioButton.setChecked(false);

                    mLineImageView.setVisibility(View.GONE);
                    mPortLayout.setVisibility(View.GONE);
                }
            }
        });
        // 初始化DeviceRecord对象，包括对输入框的初始化
        Intent intent = getIntent();
        // With no intent, no extras or no record, the mode stays at its default of 2, and the
        // switch below shows the P2P layout with empty fields.
        Bundle bundle = null;
        if (null != intent)
            bundle = intent.getExtras();
        if (null != bundle) {
            mDeviceRecord = (DeviceRecord) bundle.getParcelable("devRecord");
            if(null != mDeviceRecord){
                // A colon in the stored UID marks a direct record. Both the old and the new mode
                // start at 1, so an untouched save takes the DirectModel path.
                if(mDeviceRecord.getUid().contains(":")){
                    mNewLinkModel = 1;
                    mOldLinkModel = mNewLinkModel;

                    // 直连模式初始化
                    String uidPattern = ":";
                    String[] strUid = mDeviceRecord.getUid().split(uidPattern);

                    mLineImageView.setVisibility(View.VISIBLE);
                    mPortLayout.setVisibility(View.VISIBLE);

                    mString4OldIP = strUid[1];
                    mString4OldPort = strUid[2];
                    mDevUidEditText.setText(strUid[0]);
                    mIpEditText.setText(mString4OldIP);
                    mPortEditText.setText(mString4OldPort);

                    mDevNameEditText.setText(mDeviceRecord.getDevName());

                    mDevUserNameEditText.setText(mDeviceRecord.getUserName());
                    mDevPasswordEditText.setText(mDeviceRecord.getPassword());
                    // Focus goes to the IP field with the cursor at the end of the text, since in
                    // direct mode the address is the main thing to edit.
                    mIpEditText.requestFocus();
                    mIpEditText.setSelection(mIpEditText.getText().length());
                } else{
                    // A P2P record shows its whole stored UID, because it holds no colon-separated
                    // address.
                    mNewLinkModel = 2;
                    mOldLinkModel = mNewLinkModel;

                    mPortLayout.setVisibility(View.GONE);
                    mLineImageView.setVisibility(View.GONE);

                    mDevUidEditText.setText(mDeviceRecord.getUid());

                    mDevNameEditText.setText(mDeviceRecord.getDevName());

                    mDevUserNameEditText.setText(mDeviceRecord.getUserName());
                    mDevPasswordEditText.setText(mDeviceRecord.getPassword());

                    mDevNameEditText.requestFocus();
                    mDevNameEditText.setSelection(mDevNameEditText.getText().length());
                }
            }
        }
        // Applies the loaded mode to the radio buttons and views. The setChecked calls here also
        // fire the listeners, which write the same mode back into mNewLinkModel. Any value other
        // than 1 or 2 falls back to P2P.
        switch (mNewLinkModel) {
            case 1:
                mP2PRadioButton.setChecked(false);
                mDirectRadioButton.setChecked(true);

                mLineImageView.setVisibility(View.VISIBLE);
                mPortLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                mP2PRadioButton.setChecked(true);
                mDirectRadioButton.setChecked(false);

                mLineImageView.setVisibility(View.GONE);
                mPortLayout.setVisibility(View.GONE);
                break;
            default:
                mP2PRadioButton.setChecked(true);
                mDirectRadioButton.setChecked(false);

                mLineImageView.setVisibility(View.GONE);
                mPortLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 用于按钮点击事件的处理
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Clicking the username, password, IP or port field clears its text, so the user retypes
        // it instead of editing it.
        switch (view.getId()) {
            case R.id.modifydev_back: {
                // Opens the device management screen only if isExistActivity reports it is not
                // already present, then closes this screen without saving.
                mBackClickFlag = true;
                if (!AppUtil.isExistActivity(DeviceManageActivity2.class, this)) {
                    startActivity(new Intent(this, DeviceManageActivity2.class));
                    overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                }
                finish();
                break;
            }
            case R.id.modifydev_save: {
                mBackClickFlag = true;

                if (TextUtils.isEmpty(mDevNameEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.dev_name_cannot_null));
                    return;
                }

                if (TextUtils.isEmpty(mDevUserNameEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.dev_username_cannot_null));
                    return;
                }

                // The name is checked for duplicates only when it differs from the stored name, so
                // keeping a record's own name never counts as a clash.
                if (!mDeviceRecord.getDevName().equals(mDevNameEditText.getText().toString())) {
                    if (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(mDevNameEditText.getText().toString())) {
                        AppUtil.showToast(getString(R.string.dev_name_cannot_repetition));
                        return;
                    }
                }

                // Mode-specific checks come after the shared name and username checks. Any failure
                // shows a toast and returns before a database or map is touched.
                switch (mNewLinkModel) {
                    case 1: {

                        if (TextUtils.isEmpty(mIpEditText.getText().toString())) {
                            AppUtil.showToast(getString(R.string.login_ip_can_not_null));
                            return;
                        }

                        if (TextUtils.isEmpty(mPortEditText.getText().toString())) {
                            AppUtil.showToast(getString(R.string.login_port_can_not_null));
                            return;
                        }

                        // The IP must contain a dot and also pass AppUtil.isIP; an empty field was
                        // already rejected above.
                        if (!mIpEditText.getText().toString().contains(".") || !AppUtil.isIP(mIpEditText.getText().toString())) {
                            AppUtil.showToast(getString(R.string.login_ip_is_invialble));
                            return;
                        }
                        if (!AppUtil.isInteger(mPortEditText.getText().toString())) {
                            AppUtil.showToast(getString(R.string.login_port_is_invialble));
                            return;
                        }

                        // Only ports from 1025 to 65534 are accepted. For example, 1024 and 65535
                        // both show the invalid-port toast, while 8000 passes. isInteger runs
                        // first, so valueOf is not reached with non-numeric text.
                        if (Integer.valueOf(mPortEditText.getText().toString()) <= 1024 || Integer.valueOf(mPortEditText.getText().toString()) >= 65535) {
                            AppUtil.showToast(getString(R.string.login_port_is_invialble));
                            return;
                        }

                        String strNewKey = mDevUidEditText.getText().toString() + ":"
                                + mIpEditText.getText().toString() + ":" + mPortEditText.getText().toString();
                        if (!strNewKey.equals(mDeviceRecord.getUid()) && CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(strNewKey)) {
                            AppUtil.showToast(getString(R.string.dev_is_already_exist));
                            return;
                        }

                        // A mode switch needs a new database key, because the direct key adds
                        // ":ip:port" to the UID. So P2P to direct re-keys the record, while direct
                        // to direct lets DirectModel decide whether the address changed.
                        if(mNewLinkModel != mOldLinkModel){
                            P2PModel2DirectModel();
                        } else{
                            DirectModel();
                        }
                        break;
                    }
                    case 2: {

                        if (TextUtils.isEmpty(mDevUidEditText.getText().toString())) {
                            AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                            return;
                        }

                        // The stored state is reset before the entry goes to the login thread, so
                        // a quick login is not overwritten.
                        CloudEyeAPP.getDeviceDB().updateDeviceRecord(mDevUidEditText.getText().toString(), 0);

                        // Going from direct to P2P drops the ":ip:port" suffix from the key. A P2P
                        // record that stays P2P keeps its UID and is updated in place.
                        if(mNewLinkModel != mOldLinkModel){
                            DirectModel2P2PModel();
                        } else{
                            P2PModel();
                        }
                    }
                }
                // Same navigation as the back button: bring up the device management screen only
                // if it is not present, then finish.
                if (!AppUtil.isExistActivity(DeviceManageActivity2.class, this)) {
                    startActivity(new Intent(this, DeviceManageActivity2.class));
                    overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                }
                finish();
                break;
            }
            case R.id.modifydev_username: {
                mDevUserNameEditText.getText().clear();
                break;
            }
            case R.id.modifydev_password: {
                mDevPasswordEditText.getText().clear();
                break;
            }
            case R.id.modifydev_ip:{
                mIpEditText.getText().clear();
                break;
            }
            case R.id.modifydev_port:{
                mPortEditText.getText().clear();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Called every time the screen is paused, including when it is finishing after a save or a
        // back press.
        AppUtil.saveLog();
    }

    /**
     * 界面因其他原因被销毁时，关闭所有界面
     * 若通过“保存”、“返回”按钮或返回键进行界面的销毁，则不进行关闭
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A destroy that no button or key caused is taken as an outside teardown, and every
        // activity is closed through CloudEyeAPP.
        if (!mBackClickFlag)
            CloudEyeAPP.getInstance().finishActivitys();
    }

    /**
     * 用于返回键的截获
     * 进行页面的返回
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Takes the same path as the back button. Any other key goes to the superclass.
                mBackClickFlag = true;
                if (!AppUtil.isExistActivity(DeviceManageActivity2.class, this)) {
                    startActivity(new Intent(this, DeviceManageActivity2.class));
                    overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                }
                finish();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * 用于在直连模式下修改
     */
    public void DirectModel(){
        // 直连模式修改
        String uidPattern = ":";
        // Splits the stored direct key into UID, IP and port. Only the UID part (strUid[0]) is
        // used, to build a new key if the address changed.
        String[] strUid = mDeviceRecord.getUid().split(uidPattern);

        // If both the IP and port text match what was loaded, the key stays the same and only the
        // credentials and name are updated in place. Otherwise the record moves to a new key.
        if(mString4OldIP.equals(mIpEditText.getText().toString()) && mString4OldPort.equals(mPortEditText.getText().toString())){
            // 无需修改IP、端口信息

            // 修改内存中相应的设备信息
            String devUid = mDeviceRecord.getUid();
            // Locks mLoginMap, which other code also changes, so the lookup and the field changes
            // happen together. Resetting state, try count, online flag and error code marks the
            // entry as not logged in with the new credentials.
            synchronized (CloudEyeAPP.mLoginMap) {
                DeviceLoginInfo mDeviceLoginInfo = CloudEyeAPP.mLoginMap.get(devUid);
                if (null != mDeviceLoginInfo) {
                    mDeviceLoginInfo.setUsername(mDevUserNameEditText.getText().toString());
                    mDeviceLoginInfo.setPassword(mDevPasswordEditText.getText().toString());
                    mDeviceLoginInfo.setState(0);
                    mDeviceLoginInfo.setTryCount(0);
                    mDeviceLoginInfo.setOnline(false);
                    mDeviceLoginInfo.setErrorCode(0);

                    // The entry is looked up by the full "uid:ip:port" key, so it only exists if
                    // this device was registered in the map under that exact key.
                    CloudEyeAPP.mLoginMap.replace(devUid, mDeviceLoginInfo);
                }
            }
            // 修改数据库中的设备信息
            CloudEyeAPP.getDeviceDB().updateDeviceRecord(devUid, mDevNameEditText.getText().toString()
                    , mDevUserNameEditText.getText().toString(), mDevPasswordEditText.getText().toString());
            // 修改服务器中的设备信息
            CloudEyeAPP.uploadDevice("2", devUid);
        } else{
            //直连模式下重新输入了IP、端口信息
            String uidPattern1 = strUid[0] + ":" + mIpEditText.getText().toString() + ":" + mPortEditText.getText().toString();
            // The new "uid:ip:port" key is rejected with a toast if the database already has a
            // valid device under it. This stops two records from sharing one address.
            if(CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(uidPattern1)){
                AppUtil.showToast(getString(R.string.dev_is_already_exist));
                return;
            } else{
                // A fresh login entry is built for the new key with the typed name and
                // credentials. Handle, counters and flags start at zero and the device type is
                // 255, the same values the two mode-switch methods use.
                DeviceLoginInfo mDeviceLoginInfo = new DeviceLoginInfo();
                mDeviceLoginInfo.setHandle(0L);
                mDeviceLoginInfo.setState(0);
                mDeviceLoginInfo.setDevname(mDevNameEditText.getText().toString());
                mDeviceLoginInfo.setUsername(mDevUserNameEditText.getText().toString());
                mDeviceLoginInfo.setPassword(mDevPasswordEditText.getText().toString());
                mDeviceLoginInfo.setNatType(0);
                mDeviceLoginInfo.setDevType(255);
                mDeviceLoginInfo.setAlarmInNum(0);
                mDeviceLoginInfo.setDiskNum(0);
                mDeviceLoginInfo.setTryCount(0);
                mDeviceLoginInfo.setOnline(false);
                mDeviceLoginInfo.setErrorCode(0);
                mDeviceLoginInfo.setVersion(0);
                mDeviceLoginInfo.setBuildDate(0);
                mDeviceLoginInfo.setUpgrade(0);

                // 保存修改，因此需保留旧的UID，对于UID是唯一标识的判断，需要拼接device id与IP、端口
                String strOldUid = mDeviceRecord.getUid();
                // The new key joins the UID field, the IP and the port with colons, in the same
                // form that init splits on load.
                String strNewUid = mDevUidEditText.getText().toString() + ":"
                        + mIpEditText.getText().toString() + ":" + mPortEditText.getText().toString();

                // The new database record copies name and credentials from the login entry built
                // above and uses the same device type and state as the other re-keying paths.
                DeviceRecord mModifyDeviceRecord = new DeviceRecord();
                mModifyDeviceRecord.setUid(strNewUid);
                mModifyDeviceRecord.setDevName(mDeviceLoginInfo.getDevname());
                mModifyDeviceRecord.setUserName(mDeviceLoginInfo.getUsername());
                mModifyDeviceRecord.setPassword(mDeviceLoginInfo.getPassword());
                mModifyDeviceRecord.setDevType(255);
                // The old handle is read before the old entry is removed from mLoginMap. A
                // non-zero handle is then queued in mLogoutMap under the old key.
                mModifyDeviceRecord.setDevState(3);
                // 原账号的handle
                long loginHandle = CloudEyeAPP.getUserId(strOldUid);
                // 移除原账号在内存中的数据
                synchronized (CloudEyeAPP.mLoginMap) {
                    CloudEyeAPP.mLoginMap.remove(strOldUid);
                }
                // 原账号已有对应的handle，登出原账号
                if (0 != loginHandle) {
                    synchronized (CloudEyeAPP.mLogoutMap) {
                        CloudEyeAPP.mLogoutMap.put(strOldUid, loginHandle);
                    }
                }
                // 修改数据库中的设备UID
                CloudEyeAPP.getDeviceDB().delDeviceRecord(strOldUid);
                // Delete comes before add, so the database never holds both the old and the new
                // key for this device.
                CloudEyeAPP.getDeviceDB().addDeviceRecord(mModifyDeviceRecord);
                // 移除告警规则
                CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(strOldUid);
                // Alarm rules stored under the old key are deleted, and onSubcribeAlarm is called
                // with 2 for that key, so no rules stay behind under a key that no longer exists.
                CloudEyeAPP.onSubcribeAlarm(2, strOldUid);
                // 上传新的设备信息
                CloudEyeAPP.uploadDevice("2", mModifyDeviceRecord.getUid());

                // 登入
                synchronized (CloudEyeAPP.mLoginMap) {
                    // The new login entry goes into the map last, after the database and the
                    // server upload already use the new key.
                    CloudEyeAPP.mLoginMap.put(strNewUid, mDeviceLoginInfo);
                }
            }

        }
    }

    /**
     * Re-keys a direct record as P2P: the new key is the bare UID field text without ":ip:port".
     * It otherwise follows the same steps, in the same order, as the address-change branch of
     * DirectModel.
     */
    public void DirectModel2P2PModel(){
        // Handle 0, state 0 and online false mark the new entry as not logged in yet.
        DeviceLoginInfo mDeviceLoginInfo = new DeviceLoginInfo();
        mDeviceLoginInfo.setHandle(0L);
        mDeviceLoginInfo.setState(0);
        mDeviceLoginInfo.setDevname(mDevNameEditText.getText().toString());
        mDeviceLoginInfo.setUsername(mDevUserNameEditText.getText().toString());
        mDeviceLoginInfo.setPassword(mDevPasswordEditText.getText().toString());
        mDeviceLoginInfo.setNatType(0);
        mDeviceLoginInfo.setDevType(255);
        mDeviceLoginInfo.setAlarmInNum(0);
        mDeviceLoginInfo.setDiskNum(0);
        mDeviceLoginInfo.setTryCount(0);
        mDeviceLoginInfo.setOnline(false);
        mDeviceLoginInfo.setErrorCode(0);
        mDeviceLoginInfo.setVersion(0);
        mDeviceLoginInfo.setBuildDate(0);
        mDeviceLoginInfo.setUpgrade(0);

        // 保存修改，因此需保留旧的UID
        String strOldUid = mDeviceRecord.getUid();
        // The UID field was filled from strUid[0] at load and cannot be typed into, so the new key
        // is the device UID without the address part.
        String strNewUid = mDevUidEditText.getText().toString();

        // Device type 255 and state 3 match the values the direct-mode re-keying paths use.
        DeviceRecord mModifyDeviceRecord = new DeviceRecord();
        mModifyDeviceRecord.setUid(strNewUid);
        mModifyDeviceRecord.setDevName(mDeviceLoginInfo.getDevname());
        mModifyDeviceRecord.setUserName(mDeviceLoginInfo.getUsername());
        mModifyDeviceRecord.setPassword(mDeviceLoginInfo.getPassword());
        mModifyDeviceRecord.setDevType(255);
        mModifyDeviceRecord.setDevState(3);
        // 原账号的handle
        long loginHandle = CloudEyeAPP.getUserId(strOldUid);
        // 移除原账号在内存中的数据
        synchronized (CloudEyeAPP.mLoginMap) {
            // Removed under the lock so that no other user of mLoginMap sees the old key after its
            // database record is deleted.
            CloudEyeAPP.mLoginMap.remove(strOldUid);
        }
        // 原账号已有对应的handle，登出原账号
        if (0 != loginHandle) {
            synchronized (CloudEyeAPP.mLogoutMap) {
                // A zero handle is skipped, so the old key is only queued in mLogoutMap when
                // getUserId returned a non-zero handle for it.
                CloudEyeAPP.mLogoutMap.put(strOldUid, loginHandle);
            }
        }
        // 修改数据库中的设备UID
        CloudEyeAPP.getDeviceDB().delDeviceRecord(strOldUid);
        // The old row is deleted before the new one is added, so the old direct key and the new
        // P2P key never exist together.
        CloudEyeAPP.getDeviceDB().addDeviceRecord(mModifyDeviceRecord);
        // 移除告警规则
        CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(strOldUid);
        // Alarm rules under the old direct key are deleted and onSubcribeAlarm is called with 2
        // for that key. The new key starts with no rules.
        CloudEyeAPP.onSubcribeAlarm(2, strOldUid);
        // 上传新的设备信息
        CloudEyeAPP.uploadDevice("2", mModifyDeviceRecord.getUid());

        // 登入
        synchronized (CloudEyeAPP.mLoginMap) {
            // The new entry is keyed by the bare UID; P2PModel later looks up this same key from
            // the UID field.
            CloudEyeAPP.mLoginMap.put(strNewUid, mDeviceLoginInfo);
        }
    }

    /**
     * 用于P2P连接模式的修改
     */
    public void P2PModel(){
        // 修改内存中相应的设备信息
        synchronized (CloudEyeAPP.mLoginMap) {
            // Updates a P2P record in place. The UID field text is the map and database key, since
            // a P2P UID has no address suffix and the field cannot be edited. If the map has no
            // entry for it, only the database and the server are updated.
            DeviceLoginInfo mDeviceLoginInfo = CloudEyeAPP.mLoginMap.get(mDevUidEditText.getText().toString());
            if (null != mDeviceLoginInfo) {
                mDeviceLoginInfo.setUsername(mDevUserNameEditText.getText().toString());
                mDeviceLoginInfo.setPassword(mDevPasswordEditText.getText().toString());
                mDeviceLoginInfo.setState(0);
                mDeviceLoginInfo.setTryCount(0);
                mDeviceLoginInfo.setOnline(false);
                mDeviceLoginInfo.setErrorCode(0);

                // The fields were already changed on the object taken from the map, and this
                // replace puts that same object back under the same key, still inside the lock.
                CloudEyeAPP.mLoginMap.replace(mDevUidEditText.getText().toString(), mDeviceLoginInfo);
            }
        }
        // 修改数据库中的设备信息
        CloudEyeAPP.getDeviceDB().updateDeviceRecord(mDevUidEditText.getText().toString(), mDevNameEditText.getText().toString()
                , mDevUserNameEditText.getText().toString(), mDevPasswordEditText.getText().toString());
        // 修改服务器中的设备信息
        CloudEyeAPP.uploadDevice("2", mDevUidEditText.getText().toString());
    }

    /**
     * Re-keys a P2P record as direct by adding ":ip:port" to the UID. Before this runs, onClick
     * has checked that the IP is valid and the port is between 1025 and 65534.
     */
    public void P2PModel2DirectModel(){
        DeviceLoginInfo mDeviceLoginInfo = new DeviceLoginInfo();
        mDeviceLoginInfo.setHandle(0L);
        mDeviceLoginInfo.setState(0);
        mDeviceLoginInfo.setDevname(mDevNameEditText.getText().toString());
        mDeviceLoginInfo.setUsername(mDevUserNameEditText.getText().toString());
        mDeviceLoginInfo.setPassword(mDevPasswordEditText.getText().toString());
        mDeviceLoginInfo.setNatType(0);
        mDeviceLoginInfo.setDevType(255);
        mDeviceLoginInfo.setAlarmInNum(0);
        mDeviceLoginInfo.setDiskNum(0);
        mDeviceLoginInfo.setTryCount(0);
        mDeviceLoginInfo.setOnline(false);
        mDeviceLoginInfo.setErrorCode(0);
        mDeviceLoginInfo.setVersion(0);
        mDeviceLoginInfo.setBuildDate(0);
        mDeviceLoginInfo.setUpgrade(0);

        // 保存修改，因此需保留旧的UID，对于UID是唯一标识的判断，需要拼接device id与IP、端口
        String strOldUid = mDeviceRecord.getUid();
        String strNewUid = mDevUidEditText.getText().toString() + ":"
                + mIpEditText.getText().toString() + ":" + mPortEditText.getText().toString();

        DeviceRecord mModifyDeviceRecord = new DeviceRecord();
        mModifyDeviceRecord.setUid(strNewUid);
        mModifyDeviceRecord.setDevName(mDeviceLoginInfo.getDevname());
        mModifyDeviceRecord.setUserName(mDeviceLoginInfo.getUsername());
        mModifyDeviceRecord.setPassword(mDeviceLoginInfo.getPassword());
        mModifyDeviceRecord.setDevType(255);
        mModifyDeviceRecord.setDevState(3);
        // 原账号的handle
        long loginHandle = CloudEyeAPP.getUserId(strOldUid);
        // 移除原账号在内存中的数据
        synchronized (CloudEyeAPP.mLoginMap) {
            CloudEyeAPP.mLoginMap.remove(strOldUid);
        }
        // 原账号已有对应的handle，登出原账号
        if (0 != loginHandle) {
            synchronized (CloudEyeAPP.mLogoutMap) {
                CloudEyeAPP.mLogoutMap.put(strOldUid, loginHandle);
            }
        }
        // 修改数据库中的设备UID
        CloudEyeAPP.getDeviceDB().delDeviceRecord(strOldUid);
        CloudEyeAPP.getDeviceDB().addDeviceRecord(mModifyDeviceRecord);
        // 移除告警规则
        CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(strOldUid);
        CloudEyeAPP.onSubcribeAlarm(2, strOldUid);
        // 上传新的设备信息
        CloudEyeAPP.uploadDevice("2", strNewUid);

        // 登入
        synchronized (CloudEyeAPP.mLoginMap) {
            // The duplicate-key check already ran in onClick; the new entry is
            // stored under the composite key after the database and the server are updated.
            CloudEyeAPP.mLoginMap.put(strNewUid, mDeviceLoginInfo);
        }
    }
}
