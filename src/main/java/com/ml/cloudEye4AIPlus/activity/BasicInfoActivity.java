/*
 * Shows a device's name, type label, software version and version description taken from intent
 * extras. onCreate reads the UID, channel number and a JSON string that Gson turns into
 * DevBasicInfoParam, then init fills the views; if any of these is missing the screen keeps its
 * layout text. Tapping a row opens a popup that pairs the row's label with its value.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.model.DevBasicInfoParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;

/**
 * 设备名称  设备类型   软件版本 版本解释
 */
public class BasicInfoActivity extends BaseActivity implements View.OnClickListener {

    // 设备名称  设备类型   软件版本 版本解释
    TextView mDevNameTextView, mDevTypeTextView, mDevVersionTextView, mVersionDesTextView;
    /**
     * Label views for the four rows; onClick reads their text as the popup titles.
     */
    TextView mDevNameTextViewt, mDevTypeTextViewt, mDevVersionTextViewt, mVersionDesTextViewt;
    ImageView mBackImageView;
    LinearLayout mDevNameLayout, mDevTypeLayout, mDevVersionLayout, mVersionDesLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);

        // These defaults stay when there are no extras, and init then treats the null UID and null
        // info as invalid input.
        String devUid = null;
        int chanNum = 0;
        DevBasicInfoParam devBasicInfoParam = null;

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing channel passes the
            // chanNum check as channel 0.
            chanNum = bundle.getInt("ChanNum");
            devUid = bundle.getString("DevUid");

            String basicInfoStr = bundle.getString("DevBasicInfo");

            if (basicInfoStr != null) {
                Gson gson = new Gson();
                // Gson fills DevBasicInfoParam from the JSON fields; the result may still have a
                // null body, which init checks before reading any field.
                devBasicInfoParam = gson.fromJson(basicInfoStr, DevBasicInfoParam.class);
            }
        }
        // The layout is set after the extras are parsed but before init, whose view lookups need
        // it.
        setContentView(R.layout.device_info_basic);

        init(devUid, chanNum, devBasicInfoParam);
    }


    public void init(String devUid, int chanNum, DevBasicInfoParam basicInfoParam) {
        mDevNameTextView = (TextView) findViewById(R.id.basic_tv1);
        mDevTypeTextView = (TextView) findViewById(R.id.basic_tv2);
        mDevVersionTextView = (TextView) findViewById(R.id.basic_tv3);
        mVersionDesTextView = (TextView) findViewById(R.id.basic_tv4);

        mDevNameTextViewt = (TextView) findViewById(R.id.basic_tvt1);
        mDevTypeTextViewt = (TextView) findViewById(R.id.basic_tvt2);
        mDevVersionTextViewt = (TextView) findViewById(R.id.basic_tvt3);
        mVersionDesTextViewt = (TextView) findViewById(R.id.basic_tvt4);

        mBackImageView = (ImageView) findViewById(R.id.basic_back);
        mDevNameLayout = (LinearLayout) findViewById(R.id.basic_ly1);
        mDevTypeLayout = (LinearLayout) findViewById(R.id.basic_ly2);
        mDevVersionLayout = (LinearLayout) findViewById(R.id.basic_ly3);
        mVersionDesLayout = (LinearLayout) findViewById(R.id.basic_ly4);

        // On invalid input the views keep their layout text. Only the back button gets a click
        // listener.
        mBackImageView.setOnClickListener(this);
        if (devUid == null || chanNum < 0 || basicInfoParam == null || basicInfoParam.getBody() == null) {

            LogUtils.i("Uid/ChanNum/BasicInfo Invalid");
            return;
        }

        mDevNameTextView.setText(basicInfoParam.getBody().getDVRName());

        // The type label uses the first four characters of the UID, so the UID must be at least
        // four characters long; e.g. a UID starting "AB12" with type 2 and channel 3 gives
        // "NVR-AB12-CH3".
        String devuidTemp = devUid.substring(0, 4);
        // 设备类型编号
        switch (basicInfoParam.getBody().getDevType()) {

            // Type codes 2 and 5 both map to NVR, and any code not listed falls to the Unknown
            // prefix.
            case 8:
                mDevTypeTextView.setText("HVR-" + devuidTemp + "-CH" + chanNum);
                break;
            case 1:
                mDevTypeTextView.setText("DVR-" + devuidTemp + "-CH" + chanNum);
                break;
            case 2:
            case 5:
                mDevTypeTextView.setText("NVR-" + devuidTemp + "-CH" + chanNum);
                break;
            case 4:
                mDevTypeTextView.setText("DEC-" + devuidTemp + "-CH" + chanNum);
                break;
            case 3:
                mDevTypeTextView.setText("IPCAM-" + devuidTemp + "-CH" + chanNum);
                break;
            default:
                mDevTypeTextView.setText("Unknown-" + devuidTemp + "-CH" + chanNum);
                break;
        }

        mDevVersionTextView.setText(basicInfoParam.getBody().getSoftwareVersion());

        mVersionDesTextView.setText(basicInfoParam.getBody().getVersionDescription());

        // The row listeners are set only on this success path, so with invalid input the rows do
        // not react to taps.
        mBackImageView.setOnClickListener(this);
        mDevNameLayout.setOnClickListener(this);
        mDevTypeLayout.setOnClickListener(this);
        mDevVersionLayout.setOnClickListener(this);
        mVersionDesLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.basic_back:   //返回键
                finish();
                break;

            // Each row opens a popup with its own label as the title, its current value as the
            // body and the fixed string "ok" as the last argument.
            case R.id.basic_ly1:
                Popup4PortraitUtil.initTextWindow2(BasicInfoActivity.this, mDevNameTextViewt.getText().toString(),
                        mDevNameTextView.getText().toString(), "ok");
                break;
            case R.id.basic_ly2:
                Popup4PortraitUtil.initTextWindow2(BasicInfoActivity.this, mDevTypeTextViewt.getText().toString(),
                        mDevTypeTextView.getText().toString(), "ok");
                break;
            case R.id.basic_ly3:
                Popup4PortraitUtil.initTextWindow2(BasicInfoActivity.this, mDevVersionTextViewt.getText().toString(),
                        mDevVersionTextView.getText().toString(), "ok");
                break;
            case R.id.basic_ly4:
                Popup4PortraitUtil.initTextWindow2(BasicInfoActivity.this, mVersionDesTextViewt.getText().toString(),
                        mVersionDesTextView.getText().toString(), "ok");
                break;

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.saveLog();
    }

}
