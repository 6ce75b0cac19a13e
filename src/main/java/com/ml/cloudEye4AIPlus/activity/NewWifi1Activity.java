/*
 * Runs the first step of a Wi-Fi setup flow. The screen collects an SSID and password, can offer
 * networks from a fresh scan, and passes the chosen values to NewWifi2Activity. On start,
 * WifiAutoConnectManager is set up with the system WifiManager. The current SSID and its cipher
 * type fill the form, and setPsw recalls a password stored for that SSID in the "wifi3" preference
 * map. Tapping search runs WorkAsyncTask, which sets isClickFlag and starts a scan; the broadcast
 * receiver, registered only between onResume and onPause, turns the results into IP4Wifi items and
 * shows them in a dialog. Picking an item posts SET_SSID to NewWifi1Handler, which refreshes the
 * SSID, mType2 and the password, and Next validates, saves the pair and forwards ssid, psw and a
 * type code.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.LoginActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.model.IP4Wifi;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.JumpToSettingUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlus.utils.TxVoiceUtil;
import com.ml.cloudEye4AIPlus.utils.WifiAutoConnectManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewWifi1Activity extends BaseActivity implements View.OnClickListener {
    ImageView mBackView;
    TextView mHelpTextView;
    RelativeLayout mNextRelativeLayout;
    EditText mSSIDEditText;
    EditText mPswEditText;
    ToggleButton mEyeButton;
    ImageButton mSearchImageButton;
    ImageView mWifiLine;
    CheckBox mDHCPCheckBox;
    LinearLayout mIPLayout;
    EditText mIPaddrEditText;
    EditText mMaskEditText;
    EditText mGateWayEditText;
    /**
     * Preference key for a map from SSID to the last password used with it; setPsw reads this map
     * and saveMap writes it.
     */
    public static final String SHARE_MAP = "wifi3";

    /**
     * Holds the running scan task so that a new search can cancel the previous one before starting
     * another.
     */
    WorkAsyncTask mWorkAsyncTask = null;
    /**
     * Replaced as a whole by every SCAN_RESULTS_AVAILABLE broadcast, whether or not a search was
     * requested.
     */
    List<ScanResult> mScanResultList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newwifi1);
        // init must run first: initWifiState writes into mSSIDEditText and mPswEditText, which are
        // only looked up in init.
        init();
        initWifiState();
    }

    public void init() {
        mHelpTextView = (TextView) findViewById(R.id.newwifi1_help);
        String str = getString(R.string.string_new_wifi_help6);
        // The span covers the whole help string, so all of it is drawn red and underlined; its own
        // onClick does nothing, and taps are handled by the view listener set on mHelpTextView
        // further down.
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(NewWifi1Activity.this.getResources().getColor(R.color.red));
                ds.setUnderlineText(true);
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod a ClickableSpan receives no touches and the text would not
        // get the span's link behaviour.
        mHelpTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mHelpTextView.setText(spannableString);

        mBackView = (ImageView) findViewById(R.id.newwifi1_back);
        mNextRelativeLayout = (RelativeLayout) findViewById(R.id.newwifi1_next);
        mSSIDEditText = (EditText) findViewById(R.id.newwifi1_ssid);
        mPswEditText = (EditText) findViewById(R.id.newwifi1_psw);
        mSearchImageButton = (ImageButton) findViewById(R.id.newwifi1_search);
        mEyeButton = (ToggleButton) findViewById(R.id.newwifi1_eye);
        mWifiLine = (ImageView) findViewById(R.id.newwifi1_line);
        mDHCPCheckBox = (CheckBox) findViewById(R.id.newwifi1_dhcp);
        mIPLayout = (LinearLayout) findViewById(R.id.newwifi1_ip_ly);
        mIPaddrEditText = (EditText) findViewById(R.id.newwifi1_ip);
        mMaskEditText = (EditText) findViewById(R.id.newwifi1_mask);
        mGateWayEditText = (EditText) findViewById(R.id.newwifi1_gateway);

        mEyeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked shows the password in plain text; unchecked masks it again.
                if (isChecked) {
                    mPswEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPswEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end after the transformation method is swapped.
                mPswEditText.setSelection(mPswEditText.getText().length());
            }
        });
        // Checked before the listener is attached, so this initial state does not open the
        // confirmation dialog.
        mDHCPCheckBox.setChecked(true);
        mDHCPCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mIPLayout.setVisibility(View.GONE);
                } else {
                    // Unchecking DHCP asks for confirmation. Cancel re-checks the box, which runs
                    // this listener again with isChecked true and hides the IP fields; Confirm
                    // reveals the static IP fields.
                    new AlertDialog.Builder(NewWifi1Activity.this).setTitle(getString(R.string.prompt)).setMessage(getString(R.string.dev_wifi_config_dhcp))
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    mDHCPCheckBox.setChecked(true);
                                }
                            })
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mIPLayout.setVisibility(View.VISIBLE);
                                }
                            })
                            .show();
                }
            }
        });
        mIPaddrEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Debounces typing: each edit drops the pending mDelayIPRun and posts it again
                // 1000 ms later. Typing "192" quickly therefore sends SET_IP_FINISH once, one
                // second after the "2".
                if (null != mDelayIPRun) {
                    mDevWifiConfigHandler.removeCallbacks(mDelayIPRun);
                }
                mDevWifiConfigHandler.postDelayed(mDelayIPRun, 1000);
                LogUtils.e("ipwww==" + editable.toString());
            }
        });
        mMaskEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same one-second debounce as the IP field, here sending SET_MASK_FINISH.
                if (null != mDelayMaskRun) {
                    mDevWifiConfigHandler.removeCallbacks(mDelayMaskRun);
                }
                mDevWifiConfigHandler.postDelayed(mDelayMaskRun, 1000);
                LogUtils.e("imsssw==" + editable.toString());
            }
        });
        mBackView.setOnClickListener(this);
        mHelpTextView.setOnClickListener(this);
        mNextRelativeLayout.setOnClickListener(this);
        mSearchImageButton.setOnClickListener(this);

        // Both runnables use the same 500 ms delay, and the handler runs equal-time posts in
        // posting order, so the permission prompt follows the TxVoiceUtil call.
        mDevWifiConfigHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new TxVoiceUtil(getString(R.string.string_new_wifi_help1));
            }
        }, 500);
        mDevWifiConfigHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                confirmWifiPermisson();
            }
        }, 500);
    }

    public void initWifiState() {
        // The filter also delivers Wi-Fi state and RSSI changes, but only scan-result broadcasts
        // are acted on here.
        mWifiSearchBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    mScanResultList = WifiAutoConnectManager.getScanResults();
                    // Only a scan started by the search button rebuilds the list; other scan
                    // results just refresh mScanResultList.
                    if (isClickFlag) {
                        mIP4WifiList.clear();
                        for (int i = 0; i < mScanResultList.size(); i++) {
                            // Entries with an empty SSID, such as hidden networks, are skipped.
                            if (!TextUtils.isEmpty(mScanResultList.get(i).SSID)) {
                                IP4Wifi ip4Wifi = new IP4Wifi();
                                ip4Wifi.setName(mScanResultList.get(i).SSID);
                                // The resulting score drives WifiListAdapter.getView, which draws
                                // signal icons for 0 to 4.
                                ip4Wifi.setScore(WifiAutoConnectManager.getSignalNumsLevel(mScanResultList.get(i).level, 5));
                                mIP4WifiList.add(ip4Wifi);
                            }
                        }
                        // mWifiListFrom becomes 2 only through the search button, so the picker
                        // dialog opens only after a user search.
                        if (mWifiListFrom == 2) {
                            initSearchWindow2(NewWifi1Activity.this, mIP4WifiList, mDevWifiConfigHandler, SET_SSID, getString(R.string.dev_wifi_config_string_wifi_list));
                        }
                        // Clearing the flag lets the search button work again and stops later
                        // broadcasts from rebuilding mIP4WifiList.
                        isClickFlag = false;
                    }
                }
            }
        };
        mWifiSearchIntentFilter = new IntentFilter();
        mWifiSearchIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mWifiSearchIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mWifiSearchIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        WifiManager mWiFiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // The manager must be given the WifiManager before getSSID and getCipherType are called.
        WifiAutoConnectManager.newInstance(mWiFiManager);
        mSSIDEditText.setText(WifiAutoConnectManager.getSSID());
        mType2 = WifiAutoConnectManager.getCipherType(WifiAutoConnectManager.getSSID());
        // Runs after the SSID text is set, because setPsw looks up the password by the field's
        // current content.
        setPsw();
    }

    /**
     * Shows a prompt about the Wi-Fi permission: Confirm opens the settings screen through
     * JumpToSettingUtil, and both buttons close the prompt.
     */
    public void confirmWifiPermisson() {
        ShowLoadWindowUtil.showMsgCS(NewWifi1Activity.this, 0, getString(R.string.prompt), getString(R.string.dev_wifi_config_string_check_wifi_permisson), true, getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowLoadWindowUtil.dismiss();
            }
        }, getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpToSettingUtil.gotoSetting(NewWifi1Activity.this);
                ShowLoadWindowUtil.dismiss();
            }
        });
    }

    private BroadcastReceiver mWifiSearchBroadcastReceiver;
    private IntentFilter mWifiSearchIntentFilter;

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so scan results are only handled while the
        // screen is in the foreground.
        registerReceiver(mWifiSearchBroadcastReceiver, mWifiSearchIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // the failure is caught and only logged.
        try {
            unregisterReceiver(mWifiSearchBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to LoginActivity with the same FromMain extra and slide animation as the
        // on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(NewWifi1Activity.this, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("FromMain", true);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newwifi1_back: {
                Intent intent = new Intent(NewWifi1Activity.this, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("FromMain", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
            }
            break;
            case R.id.newwifi1_help: {
                // Toggles the help popup: it shows below mBackView when hidden and is dismissed
                // when already showing.
                Popup4PortraitUtil.initShowFindWindow(NewWifi1Activity.this, getString(R.string.string_new_wifi_help11), getString(R.string.string_new_wifi_help12), "", "");
                if (!Popup4PortraitUtil.mShowFind.isShowing()) {
                    Popup4PortraitUtil.showFindWindow(mBackView);
                } else {
                    Popup4PortraitUtil.mShowFind.dismiss();
                }
            }
            break;
            case R.id.newwifi1_next: {
                String ssid = mSSIDEditText.getText().toString().trim();
                String psw = mPswEditText.getText().toString().trim();
                if (TextUtils.isEmpty(ssid)) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_ssid));
                    return;
                }
                // An empty password is accepted; a non-empty one needs at least 8 characters after
                // trimming. For example "abc12" (5) is rejected and "" passes.
                if (!TextUtils.isEmpty(psw) && psw.length() < 8) {
                    AppUtil.showToast(getString(R.string.string_new_wifi_help10));
                    return;
                }
                // type is 6 for WPA or WEP and 0 otherwise. mType2 comes from the detected network
                // or the one picked in the dialog; typing an SSID by hand does not change it.
                int type = 0;
                if (mType2 == WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA || mType2 == WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WEP) {
                    type = 6;
                }
                // Saved before leaving, so setPsw can fill the password the next time this SSID
                // appears.
                saveMap(ssid, psw);
                Intent intent = new Intent(NewWifi1Activity.this, NewWifi2Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("ssid", ssid);
                bundle.putString("psw", psw);
                bundle.putInt("type", type);
                // With DHCP unticked, the fixed address typed below it goes along too.
                if (!mDHCPCheckBox.isChecked()) {
                    bundle.putInt("dhcp", 0);
                    bundle.putString("ip", mIPaddrEditText.getText().toString());
                    bundle.putString("mask", mMaskEditText.getText().toString());
                    bundle.putString("gateway", mGateWayEditText.getText().toString());
                }
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
            break;
            case R.id.newwifi1_search: {
                // A search already waiting for scan results blocks new taps until the receiver
                // clears isClickFlag.
                if (isClickFlag) {
                    return;
                }
                // Cancels any earlier task so only one scan request is outstanding.
                if (null != mWorkAsyncTask) {
                    mWorkAsyncTask.cancel(true);
                    mWorkAsyncTask = null;
                }
                mIP4WifiList.clear();
                mWorkAsyncTask = new WorkAsyncTask();
                mWorkAsyncTask.execute();
                // Tells the receiver to open the picker dialog when the scan results arrive.
                mWifiListFrom = 2;
            }
            break;
            default:
                break;
        }
    }

    PopupWindow mSerarchWindow = null;

    /**
     * Builds a drop-down PopupWindow listing lists; picking an entry sends a Message with that
     * IP4Wifi as obj and what as its code to handler, then closes. showSearchWindow relies on this
     * having run first, since mSerarchWindow is otherwise null.
     */
    public void initSearchWindow(final Context context, final List<IP4Wifi> lists, final Handler handler, final int what, String title) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindow = inflater.inflate(R.layout.login_search, null);
        mSerarchWindow = new PopupWindow(popupWindow, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mSerarchWindow.setFocusable(true);
        mSerarchWindow.setOutsideTouchable(true);
        mSerarchWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        TextView tv = (TextView) popupWindow.findViewById(R.id.login_search_name);
        tv.setText(title);
        LinearLayout linearLayout = (LinearLayout) popupWindow.findViewById(R.id.login_search);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSerarchWindow.dismiss();
            }
        });
        ListView listView = (ListView) popupWindow.findViewById(R.id.login_search_lv);
        // The adapter keeps the same list reference, so later changes to lists show up after the
        // list view redraws.
        listView.setAdapter(new WifiListAdapter(lists, LayoutInflater.from(this)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Message msg = new Message();
                msg.obj = lists.get(position);
                msg.what = what;
                handler.sendMessage(msg);
                mSerarchWindow.dismiss();
            }
        });
    }

    public void showSearchWindow(View view) {
        mSerarchWindow.showAsDropDown(view);
    }

    /**
     * Clears the password, then scans the stored map for a key equal to the current SSID text,
     * untrimmed. On a match the stored password fills the field. Any exception is logged and
     * leaves the field empty.
     */
    public void setPsw() {
        try {
            mPswEditText.setText("");
            if (SharedPreferencesUtil.contains(this, SHARE_MAP)) {
                Map map = SharedPreferencesUtil.getMapData(SHARE_MAP);
                if (null != map && map.size() > 0) {
                    Iterator iterator = map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        if (entry.getKey().equals(mSSIDEditText.getText().toString())) {
                            mPswEditText.setText((String) entry.getValue());
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("====e===" + e);
        }
    }

    /**
     * Adds or replaces the password for ssid: an existing map is loaded, updated and written back
     * whole, so saving the same SSID twice keeps only the newer password. Failures are logged and
     * nothing else happens.
     */
    public void saveMap(String ssid, String psw) {
        try {
            if (SharedPreferencesUtil.contains(this, SHARE_MAP)) {
                Map map = SharedPreferencesUtil.getMapData(SHARE_MAP);
                if (null != map) {
                    map.put(ssid, psw);
                }
                SharedPreferencesUtil.putHashMapData(SHARE_MAP, (HashMap<String, String>) map);
            } else {
                Map map = new HashMap();
                map.put(ssid, psw);
                SharedPreferencesUtil.putHashMapData(SHARE_MAP, (HashMap<String, String>) map);
            }
        } catch (Exception e) {
            LogUtils.e("===e222===" + e);
        }
    }


    class WifiListAdapter extends BaseAdapter {
        /**
         * -1 means no row is highlighted; setSelectItem picks the row drawn gray.
         */
        private int selectItem = -1;
        private LayoutInflater mLayoutInflater;
        private List<IP4Wifi> mWifiList;

        public WifiListAdapter(List<IP4Wifi> wifiList, LayoutInflater layoutInflater) {
            this.mWifiList = wifiList;
            this.mLayoutInflater = layoutInflater;
        }

        @Override
        public int getCount() {
            return mWifiList.size();
        }

        @Override
        public Object getItem(int position) {
            return mWifiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates a new one only otherwise.
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.fragment_wifi_list_item, null);
            }
            // Guards against a position beyond a list that shrank before the view redrew.
            if (position >= mWifiList.size()) {
                return view;
            }

            IP4Wifi ip4Wifi = mWifiList.get(position);
            view.setTag(ip4Wifi);

            TextView tv_name = (TextView) view.findViewById(R.id.wifi_item_name);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.wifi_item_iv);

            int score = ip4Wifi.getScore();
            // Score 0 hides the icon and 1 to 4 show progressively fuller icons. Any other value
            // shows the icon without setting a background, so a recycled row keeps its previous
            // image.
            switch (score) {
                case 0:
                    tv_name.setText(ip4Wifi.getName());
                    iv_icon.setVisibility(View.GONE);
                    break;
                case 1:
                    iv_icon.setVisibility(View.VISIBLE);
                    tv_name.setText(ip4Wifi.getName());
                    iv_icon.setBackgroundResource(R.mipmap.percent_5);
                    break;
                case 2:
                    iv_icon.setVisibility(View.VISIBLE);
                    tv_name.setText(ip4Wifi.getName());
                    iv_icon.setBackgroundResource(R.mipmap.percent_20);
                    break;
                case 3:
                    iv_icon.setVisibility(View.VISIBLE);
                    tv_name.setText(ip4Wifi.getName());
                    iv_icon.setBackgroundResource(R.mipmap.percent_60);
                    break;
                case 4:
                    iv_icon.setVisibility(View.VISIBLE);
                    tv_name.setText(ip4Wifi.getName());
                    iv_icon.setBackgroundResource(R.mipmap.percent_100);
                    break;
                default:
                    iv_icon.setVisibility(View.VISIBLE);
                    tv_name.setText(ip4Wifi.getName());
                    break;
            }

            // Reset on every bind because a recycled row may still carry the gray highlight.
            view.setBackgroundColor(Color.WHITE);
            if (position == selectItem) {
                view.setBackgroundColor(Color.GRAY);
            }
            return view;
        }

        public void setSelectItem(int position) {
            selectItem = position;
        }

        public void setmWifiList(List<IP4Wifi> ip4WifiList) {
            mWifiList = ip4WifiList;
        }

        /**
         * Swaps in a new list and asks the list view to redraw.
         */
        public void reflash(List<IP4Wifi> list) {
            mWifiList = list;
            notifyDataSetChanged();
        }
    }

    private Dialog dialog;

    /**
     * Shows the scan results in a full-width dialog. Picking a row sends lists.get(position) with
     * code what to handler and closes the dialog; tapping the outer layout also closes it.
     */
    public void initSearchWindow2(final Context context, final List<IP4Wifi> lists, final Handler handler, final int what, String title) {
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        // The dialog is shown before setContentView, and its window attributes are changed after
        // that.
        dialog.show();
        LayoutInflater factory = LayoutInflater.from(context);
        View popupWindow = factory.inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(popupWindow);
        dialog.setCanceledOnTouchOutside(true);

        // 0.5 darkens the screen behind the dialog by half.
        dialog.getWindow().setDimAmount(0.5f);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        TextView tv = (TextView) popupWindow.findViewById(R.id.popup_aim);
        tv.setText(title);
        ListView listView = (ListView) popupWindow.findViewById(R.id.main_zhenlv_lv);
        listView.setAdapter(new WifiListAdapter(lists, LayoutInflater.from(this)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Ignores taps when the list is empty, so lists.get cannot be called on an empty
                // list.
                if (lists.size() == 0) {
                    return;
                }
                Message msg = new Message();
                msg.obj = lists.get(position);
                msg.what = what;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        LinearLayout linearLayout = (LinearLayout) popupWindow.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shared by reference: the search button and the receiver clear and refill it, and the
     * adapters created for the search windows read it directly.
     */
    List<IP4Wifi> mIP4WifiList = new ArrayList<>();

    /**
     * Starts a Wi-Fi scan off the main thread; the scan results reach the screen through the
     * broadcast receiver, not through this task's result.
     */
    private class WorkAsyncTask extends AsyncTask<Void, Void, List<ScanResult>> {
        private List<ScanResult> mScanResult = new ArrayList();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<ScanResult> doInBackground(Void... voids) {
            // Set before the scan starts so that the receiver treats the coming results as a
            // requested search.
            isClickFlag = true;
            WifiAutoConnectManager.startStan();
            List<ScanResult> list = new ArrayList();
            if (null != mScanResult) {
                for (ScanResult scanResult : mScanResult) {
                    list.add(scanResult);
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<ScanResult> scanResultList) {
            super.onPostExecute(scanResultList);
        }
    }

    /**
     * Name of the network last picked from the dialog.
     */
    String mSsid = "";
    /**
     * Starts as no-password, which makes Next send type 0 until a cipher type is detected or
     * picked.
     */
    WifiAutoConnectManager.WifiCipherType mType2 = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS;
    /**
     * 2 means the last list request came from the search button; 0 until then.
     */
    public int mWifiListFrom = 0;

    /**
     * Created during field initialisation with the activity on the main thread, so its messages
     * and the posted runnables run on the UI thread.
     */
    private class NewWifi1Handler extends Handler {
        private final WeakReference<NewWifi1Activity> devWifiConfigActivity;

        public NewWifi1Handler(NewWifi1Activity activity) {
            devWifiConfigActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Handles a picked network. mType2 is updated from the chosen SSID, the SSID field is
            // filled, and only then is setPsw called, so the password lookup uses the new name.
            if (msg.what == SET_SSID) {
                IP4Wifi wifi = (IP4Wifi) msg.obj;
                mSsid = wifi.getName();
                mType2 = WifiAutoConnectManager.getCipherType(mSsid);
                mSSIDEditText.setText(mSsid);
                setPsw();
            }
        }
    }

    /**
     * Message codes for mDevWifiConfigHandler; of these, handleMessage acts on SET_SSID.
     */
    public static final int CONNECT_WIFI = 555;
    public static final int SET_SSID = 222;
    public static final int SET_DEV_TYPE = 333;
    public static final int SET_TYPE = 444;
    public static final int SET_WIFI_FAILED = 666;
    public static final int SET_DEV_SSID = 111;
    public static final int REQ_QR_CODE = 11002;
    public static final int REQ_PERM_CAMERA = 11003;
    public static final int GET_UID_FAILED = 777;
    public static final int SET_IP_FINISH = 811;
    public static final int SET_MASK_FINISH = 812;
    public static final int SET_GATEWAY_FINISH = 813;
    NewWifi1Handler mDevWifiConfigHandler = new NewWifi1Handler(this);
    /**
     * Posted with a one-second delay by the IP field's watcher, and removed and posted again on
     * each edit.
     */
    private Runnable mDelayIPRun = new Runnable() {
        @Override
        public void run() {
            mDevWifiConfigHandler.sendEmptyMessage(SET_IP_FINISH);
        }
    };
    private Runnable mDelayMaskRun = new Runnable() {
        @Override
        public void run() {
            mDevWifiConfigHandler.sendEmptyMessage(SET_MASK_FINISH);
        }
    };

    /**
     * Set on the worker thread in doInBackground; read and cleared on the main thread by onClick
     * and the receiver.
     */
    boolean isClickFlag = false;


}
