/*
 * Shows and edits a device's light settings, using one of two JSON models chosen by channel count.
 * initData must run before the view is created: it stores the supported light types and parses the
 * JSON into LightParam when chanNum is 1, or into LightParam4NVR otherwise. onCreateView builds
 * the pickers, maps type keys to display labels, and fills the labels and seek bar from whichever
 * model was parsed. On save, modify reads the labels and seek bar back into that same model and
 * serializes it. The save handler then passes the JSON to the host MainActivity2 as a message.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.adapter.LightAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlus.smartConfig2.LightParam4NVR;
import com.ml.cloudEye4AIPlus.smartconfig.LightParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NewLightFragment extends BasePresenterFragment<NullPersenterFragmentPersenter> {
    public static final String TAG = "NewLightFragment";
    RelativeLayout mCloseImageView;
    RelativeLayout mSaveTextView;

    TextView mTypeTextView;
    TextView mModelTextView;
    LinearLayout mTypeLayout;
    LinearLayout mModelLayout;
    View mCoverView;
    LinearLayout mTypeLayoutView;
    LinearLayout mModelLayoutView;
    ListView mTypeListView;
    ListView mModelListView;
    SeekBar mSeekBar;
    TextView mProgressTextView;
    TextView mDaynightTextView;
    LinearLayout mDaynightLayout;
    LinearLayout mDaynightLayoutView;
    ListView mDaynightListView;

    Gson mGson = new Gson();
    /**
     * Only one of the two models is filled by a given initData call, depending on mChanNum. modify
     * writes into it in place and serializes it, so a second save also carries edits from the
     * first.
     */
    LightParam mLightParam = null;
    LightParam4NVR mLightParam4NVR = null;
    ArrayList<String> mLightTypeList = null; //支持的灯光类型
    /**
     * Maps each protocol key (Warm, Ir, Ir_Warm) to its localized label. onCreateView fills it and
     * uses it key-to-label when showing the current type; modify uses it label-to-key when
     * building the payload.
     */
    ConcurrentHashMap<String, String> mLightTypeMap = new ConcurrentHashMap<>();
    /**
     * Holds the three model labels in a fixed order; modify and the initial display compare label
     * text against the same string resources.
     */
    ArrayList<String> mLightModelList = new ArrayList<>();
    LinearLayout mDaynightLayoutView2;

    /**
     * A value of 1 selects the LightParam path; any other value, including the default 0, selects
     * the LightParam4NVR path and shows the day/night row.
     */
    int mChanNum = 0;
    /**
     * 初始化数据
     */
    public void initData(ArrayList<String> lightTypeList,String info,int chanNum) {

        mLightTypeList= lightTypeList;
        mChanNum = chanNum;
        // If info is empty or not valid JSON, neither model is set by this call, so the screen
        // keeps its layout text and modify returns "".
        if (!TextUtils.isEmpty(info) && AppUtil.isJSONValid(info)) {
            if (mChanNum==1) {
                mLightParam = mGson.fromJson(info, LightParam.class);
            } else {
                mLightParam4NVR = mGson.fromJson(info, LightParam4NVR.class);
            }
        }
    }

    /**
     * Builds the outgoing JSON from the current on-screen state. It returns "" when the model for
     * the current channel mode is missing, and the save handler treats that as a failure.
     */
    public String modify() {
        String data = "";

        if (mChanNum==1) {
            int mode = 0;
            int enable = 0;
            // The model label is matched against resource strings: light7 gives mode 0 with enable
            // 1, light8 gives mode 1 with enable 1, and anything else (light9 or unchanged layout
            // text) gives mode 0 with enable 0.
            if (mModelTextView.getText().toString().equals(getString(R.string.string_smartlight_light7))) {
                mode = 0;
                enable = 1;
            } else if (mModelTextView.getText().toString().equals(getString(R.string.string_smartlight_light8))) {
                mode = 1;
                enable = 1;
            } else {
                mode = 0;
                enable = 0;
            }
            // The level is taken straight from the seek bar, so it stays within the bar's range.
            int level = mSeekBar.getProgress();
            String type = "Warm";
            String typeName = mTypeTextView.getText().toString();
            // Reverse lookup from display label to protocol key. If the label matches no value,
            // for example because the type list was null and the map is empty, type stays "Warm".
            for (Map.Entry<String, String> entry : mLightTypeMap.entrySet()) {
                if (typeName.equals(entry.getValue())) {
                    type = entry.getKey();
                }

            }

            // When mLightParam is null, nothing is changed and data stays empty, so the save
            // handler's empty check catches it.
            if (mLightParam != null&&mLightParam.getImageList()!=null) {
                List<LightParam.ImageListBean> list = mLightParam.getImageList();
                for (int i = 0; i < list.size(); i++) {
                    // Every entry named IrLight gets mode, enable and level, and every entry named
                    // LightType gets the type, not just the first match of each. Entries with a
                    // null param are skipped.
                    if (list.get(i).getTypeName().equals("IrLight") && list.get(i).getParam() != null) {
                        LightParam.ImageListBean.ParamBean paramBean = list.get(i).getParam();
                        paramBean.setMode(mode);
                        paramBean.setEnable(enable);
                        paramBean.setLevel(level);
                        mLightParam.getImageList().get(i).setParam(paramBean);
                    }
                    if (list.get(i).getTypeName().equals("LightType") && list.get(i).getParam() != null) {
                        LightParam.ImageListBean.ParamBean paramBean = list.get(i).getParam();
                        paramBean.setType(type);
                        mLightParam.getImageList().get(i).setParam(paramBean);
                    }
                }
            }


            // A model that exists but has a null image list is still serialized unchanged, so data
            // is non-empty in that case.
            data = mLightParam == null ? "" : mGson.toJson(mLightParam);
        }else{

            // Example: a label equal to light17 gives 2. Any label matching none of light15,
            // light16 or light17, including light18 or unchanged layout text, gives 3.
            int dayNightMode = 0;
            if (mDaynightTextView.getText().toString().equals(getString(R.string.string_smartlight_light15))) {
                dayNightMode = 0;
            }else if (mDaynightTextView.getText().toString().equals(getString(R.string.string_smartlight_light16))) {
                dayNightMode = 1;
            }else if (mDaynightTextView.getText().toString().equals(getString(R.string.string_smartlight_light17))) {
                dayNightMode = 2;
            }else{
                dayNightMode = 3;
            }

            // This mapping differs from the single-channel path: light7 gives 2, light8 gives 1,
            // and anything else gives 0. The switch in onCreateView applies the inverse mapping.
            int icrLightMode = 0;
            if (mModelTextView.getText().toString().equals(getString(R.string.string_smartlight_light7))) {
                icrLightMode = 2;
            } else if (mModelTextView.getText().toString().equals(getString(R.string.string_smartlight_light8))) {
                icrLightMode = 1;
            } else {
                icrLightMode = 0;
            }
            // The seek bar value is stored directly as icrLightAue, with no scaling.
            int icrLightAue = mSeekBar.getProgress();
            // Same label-to-key lookup as the single-channel branch, again falling back to "Warm"
            // when nothing matches.
            String lightType = "Warm";
            String typeName = mTypeTextView.getText().toString();
            for (Map.Entry<String, String> entry : mLightTypeMap.entrySet()) {
                if (typeName.equals(entry.getValue())) {
                    lightType = entry.getKey();
                }

            }

            // When mLightParam4NVR or its data is missing, data stays empty. A missing
            // dayNightMode is left out of the payload.
            if (mLightParam4NVR != null && mLightParam4NVR.getData() != null) {
                mLightParam4NVR.getData().setIcrLightAue(icrLightAue);
                mLightParam4NVR.getData().setIcrLightMode(icrLightMode);
                mLightParam4NVR.getData().setLightType(lightType);
                if (mLightParam4NVR.getData().getDayNightMode() != null) {
                    mLightParam4NVR.getData().getDayNightMode().setDayNightMode(dayNightMode);
                }


                data = mGson.toJson(mLightParam4NVR);
            }
        }

        // Logs the payload at error level in both paths, including when it is empty.
        LogUtils.e("==data=="+data);


        return data;
    }


    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the view is not attached here; the fragment manager
        // attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_new_light, null);

        mCloseImageView = (RelativeLayout) rootView.findViewById(R.id.main_light_close);
        mSaveTextView = (RelativeLayout) rootView.findViewById(R.id.main_light_save);

        mTypeTextView = (TextView) rootView.findViewById(R.id.main_light_type_tv);
        mModelTextView = (TextView) rootView.findViewById(R.id.main_light_model_tv);

        mTypeLayout = (LinearLayout) rootView.findViewById(R.id.main_light_type_ly);
        mModelLayout = (LinearLayout) rootView.findViewById(R.id.main_light_model_ly);

        mCoverView = rootView.findViewById(R.id.main_light_cover1);

        mTypeLayoutView = (LinearLayout) rootView.findViewById(R.id.main_light_type_view);
        mModelLayoutView = (LinearLayout) rootView.findViewById(R.id.main_light_model_view);

        mTypeListView = (ListView) rootView.findViewById(R.id.main_light_type_lv);
        mModelListView = (ListView) rootView.findViewById(R.id.main_light_model_lv);

        mSeekBar = (SeekBar) rootView.findViewById(R.id.main_light_pb);
        mProgressTextView = (TextView) rootView.findViewById(R.id.main_light_gress);
        mDaynightTextView = (TextView) rootView.findViewById(R.id.main_light_daynight_tv);
        mDaynightLayout = (LinearLayout) rootView.findViewById(R.id.main_light_daynight_ly);
        mDaynightLayoutView = (LinearLayout) rootView.findViewById(R.id.main_light_daynight_view);
        mDaynightListView = (ListView) rootView.findViewById(R.id.main_light_daynight_lv);
        mDaynightLayoutView2 = (LinearLayout) rootView.findViewById(R.id.main_light_daynight_view_ly);


        // Each tap toggles the day/night dropdown between shown and gone.
        mDaynightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDaynightLayoutView.getVisibility()==View.VISIBLE){
                    mDaynightLayoutView.setVisibility(View.GONE);
                }else {
                    mDaynightLayoutView.setVisibility(View.VISIBLE);
                }
            }
        });

        // The list is cleared first because the field outlives the view, so re-creating the view
        // would otherwise add duplicate entries. The four entries stay in the order of the
        // day/night codes 0 to 3 used by modify and the initial display.
        mDaynightList.clear();
        mDaynightList.add(getString(R.string.string_smartlight_light15));
        mDaynightList.add(getString(R.string.string_smartlight_light16));
        mDaynightList.add(getString(R.string.string_smartlight_light17));
        mDaynightList.add(getString(R.string.string_smartlight_light18));
        LightAdapter adapter1 = new LightAdapter(mDaynightList, CloudEyeAPP.getInstance());
        mDaynightListView.setAdapter(adapter1);
        mDaynightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDaynightLayoutView.setVisibility(View.GONE);

                // Picking the label that is already shown just closes the dropdown.
                if (mDaynightTextView.getText().toString().equals(mDaynightList.get(position))) {
                    return;
                } else {
                    mDaynightTextView.setText(mDaynightList.get(position));
                }


            }
        });

        // Same show/hide toggle as the day/night row, for the type dropdown.
        mTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTypeLayoutView.getVisibility() == View.VISIBLE) {
                   mTypeLayoutView.setVisibility(View.GONE);
                } else {
                    mTypeLayoutView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same toggle for the model dropdown.
        mModelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mModelLayoutView.getVisibility()==View.VISIBLE){
                    mModelLayoutView.setVisibility(View.GONE);
                }else {
                    mModelLayoutView.setVisibility(View.VISIBLE);
                }

            }
        });

        // Closing is handed to the parent NewFragment. If the parent is anything else, the tap
        // does nothing.
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getParentFragment();
                if (fragment instanceof NewFragment) {
                    ((NewFragment) fragment).closeLightFragment();
                }
            }
        });

        mSaveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent to the activity until modify has produced a payload.
                String data = modify();
                // An empty result happens when modify() left data as "", which it does when the
                // param is missing.
                if (TextUtils.isEmpty(data)) {
                    AppUtil.showToast(getString(R.string.string_smartlight_light10));
                    return;
                }

                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("light",data);
                msg.setData(bundle);
                // The payload travels under the bundle key "light" with what set to 1282. The cast
                // requires the host activity to be a MainActivity2.
                msg.what = 1282;
                ((MainActivity2)mActivity).handleMessage(msg);
            }
        });



        mLightModelList.clear();
        mLightModelList.add(getString(R.string.string_smartlight_light7));
        mLightModelList.add(getString(R.string.string_smartlight_light8));
        mLightModelList.add(getString(R.string.string_smartlight_light9));
        LightAdapter adapter = new LightAdapter(mLightModelList, CloudEyeAPP.getInstance());
        mModelListView.setAdapter(adapter);
        // After a change, the cover is hidden for light7 and light8 and shown for any other label.
        // Re-selecting the current label returns early and leaves the cover as it is.
        mModelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mModelLayoutView.setVisibility(View.GONE);

                if (mModelTextView.getText().toString().equals(mLightModelList.get(position))) {
                    return;
                } else {
                    mModelTextView.setText(mLightModelList.get(position));
                }

                if(mLightModelList.get(position).equals(getString(R.string.string_smartlight_light7))){
                    mCoverView.setVisibility(View.GONE);
                }else if(mLightModelList.get(position).equals(getString(R.string.string_smartlight_light8))){
                    mCoverView.setVisibility(View.GONE);
                }else{
                    mCoverView.setVisibility(View.VISIBLE);
                    // Passing null still makes the cover clickable, so it takes taps without
                    // acting on them.
                    mCoverView.setOnClickListener(null);
                }
            }
        });


        // Only the keys Warm, Ir and Ir_Warm are recognized; any other key is skipped. Labels
        // follow the input order, so a key repeated in the input shows twice while the map keeps
        // one entry. mLightTypeMap is filled here, which means modify's reverse lookup depends on
        // this loop having run.
        ArrayList<String> mlists = new ArrayList<>();
        if (mLightTypeList != null) {
            for (int i = 0; i < mLightTypeList.size(); i++) {
                if (mLightTypeList.get(i).equals("Warm")) {
                    mLightTypeMap.put("Warm", getString(R.string.string_smartlight_light4));
                    mlists.add(getString(R.string.string_smartlight_light4));
                }
                if (mLightTypeList.get(i).equals("Ir")) {
                    mLightTypeMap.put("Ir", getString(R.string.string_smartlight_light5));
                    mlists.add(getString(R.string.string_smartlight_light5));
                }
                if (mLightTypeList.get(i).equals("Ir_Warm")) {
                    mLightTypeMap.put("Ir_Warm", getString(R.string.string_smartlight_light6));
                    mlists.add(getString(R.string.string_smartlight_light6));
                }
            }
        }
        LightAdapter adapter2 = new LightAdapter(mlists, CloudEyeAPP.getInstance());
        mTypeListView.setAdapter(adapter2);
        // Picking the label that is already shown just closes the dropdown; otherwise the label is
        // replaced and read back by modify.
        mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTypeLayoutView.setVisibility(View.GONE);

                if (mTypeTextView.getText().toString().equals(mlists.get(position))) {
                    return;
                } else {
                    mTypeTextView.setText(mlists.get(position));
                }


            }
        });


        if (mChanNum==1) {
            // The single-channel model has no day/night field, so its row is hidden.
            mDaynightLayoutView2.setVisibility(View.GONE);

            if (mLightParam!=null&&mLightParam.getImageList() != null) {
                List<LightParam.ImageListBean> list = mLightParam.getImageList();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getTypeName().equals("IrLight")&&list.get(i).getParam()!=null) {
                        int mode = list.get(i).getParam().getMode();

                        // enable 0 overrides mode and shows light9 with the cover. When enabled,
                        // only mode 1 shows light8. Any other mode, for example 5, shows light7,
                        // which modify then writes back as mode 0.
                        if (list.get(i).getParam().getEnable()==0) {
                            mCoverView.setVisibility(View.VISIBLE);
                            mCoverView.setOnClickListener(null);
                            mModelTextView.setText(getString(R.string.string_smartlight_light9));
                        }else {
                            if (mode == 0) {
                                mCoverView.setVisibility(View.GONE);
                                mModelTextView.setText(getString(R.string.string_smartlight_light7));
                            } else if (mode == 1) {
                                mCoverView.setVisibility(View.GONE);
                                mModelTextView.setText(getString(R.string.string_smartlight_light8));
                            } else {
                                mCoverView.setVisibility(View.GONE);
                                mModelTextView.setText(getString(R.string.string_smartlight_light7));
                            }
                        }



                        // SeekBar clamps the value to its range. The label is filled from
                        // getProgress rather than the raw level, so it shows the clamped value. It
                        // is set by hand because the change listener is attached only at the end
                        // of this method.
                        mSeekBar.setProgress(list.get(i).getParam().getLevel());
                        mProgressTextView.setText(""+mSeekBar.getProgress());
                    }
                    if (list.get(i).getTypeName().equals("LightType")&&list.get(i).getParam()!=null) {
                        String type = list.get(i).getParam().getType();
                        // A type missing from the map yields null, so the label is empty. modify
                        // then finds no match and sends "Warm".
                        mTypeTextView.setText(mLightTypeMap.get(type));
                    }
                }
            }
        }else{
            // The multi-channel layout shows the day/night row.
            mDaynightLayoutView2.setVisibility(View.VISIBLE);

            if (mLightParam4NVR!=null&&mLightParam4NVR.getData()!=null) {

                LightParam4NVR.DataBean dataBean = mLightParam4NVR.getData();
                // As in the single-channel path, an unknown lightType leaves the label empty, and
                // modify then falls back to "Warm".
                mTypeTextView.setText(mLightTypeMap.get(dataBean.getLightType()));
                int icrLightMode = dataBean.getIcrLightMode();
                // Example: 0 shows light9 with the cover, 1 shows light8, and 2 or any other value
                // shows light7. Because of this, an unknown value comes back from modify as 2.
                switch (icrLightMode) {
                    case 0:
                        mCoverView.setVisibility(View.VISIBLE);
                        mCoverView.setOnClickListener(null);
                        mModelTextView.setText(getString(R.string.string_smartlight_light9));
                        break;
                    case 1:
                        mCoverView.setVisibility(View.GONE);
                        mModelTextView.setText(getString(R.string.string_smartlight_light8));
                        break;
                    case 2:
                        mCoverView.setVisibility(View.GONE);
                        mModelTextView.setText(getString(R.string.string_smartlight_light7));
                        break;
                    default:
                        mCoverView.setVisibility(View.GONE);
                        mModelTextView.setText(getString(R.string.string_smartlight_light7));
                        break;
                }
                // Same clamping and manual label update as in the single-channel branch.
                mSeekBar.setProgress(dataBean.getIcrLightAue());
                mProgressTextView.setText(""+mSeekBar.getProgress());

                // If dayNightMode is absent, the label keeps its layout text. modify() then
                // leaves the day/night part of the payload absent.
                if (dataBean.getDayNightMode()!=null) {
                    int dayNightMode = dataBean.getDayNightMode().getDayNightMode();
                    // Codes 0 to 3 map to light15 through light18. Any other value shows light15,
                    // which modify writes back as 0.
                    switch (dayNightMode) {
                        case 0:
                            mDaynightTextView.setText(getString(R.string.string_smartlight_light15));
                            break;
                        case 1:
                            mDaynightTextView.setText(getString(R.string.string_smartlight_light16));
                            break;
                        case 2:
                            mDaynightTextView.setText(getString(R.string.string_smartlight_light17));
                            break;
                        case 3:
                            mDaynightTextView.setText(getString(R.string.string_smartlight_light18));
                            break;
                        default:
                            mDaynightTextView.setText(getString(R.string.string_smartlight_light15));
                            break;
                    }
                }
            }
        }


        // The listener is attached after the initial setProgress calls, so those calls do not
        // reach it; that is why the label was set directly above.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Mirrors every progress change, whether from the user or from code.
                mProgressTextView.setText(""+progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return rootView;
    }

    /**
     * Initialized when the fragment is constructed, so it already exists when onCreateView clears
     * and fills it.
     */
    ArrayList<String> mDaynightList = new ArrayList<>();
}
