/*
 * Edits a device's light settings in one of two JSON formats, chosen by the channel count given to
 * initData: 1 selects the LightParam format and any other value selects the LightParam4NVR format.
 * initData only stores the type list, channel count and parsed object. onCreateView then reads
 * them to build the type drop-down and to fill the mode, type, level and day/night controls, so
 * initData has to run first. Users change the values through three drop-down lists and a seek bar.
 * Save calls modify, which turns the labels back into codes, writes them into the parsed object
 * and sends its JSON to MainActivity2.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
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

/**
 * The text of the type, mode and day/night labels is the selected state. modify recovers codes by
 * comparing that text with resource strings, so the labels should only hold strings that the lists
 * or the initial fill put there.
 */
public class LightFragment extends BasePresenterFragment<NullPersenterFragmentPersenter> {

    RelativeLayout mCloseImageView;//关闭按钮
    RelativeLayout mSaveTextView;//保存按钮
    TextView mTypeTextView;//灯光类型
    TextView mModelTextView;//灯光模式
    TextView mProgressTextView;//进度值显示
    TextView mDaynightTextView;//日夜模式
    LinearLayout mTypeLayout;//类型选择按钮
    LinearLayout mModelLayout;//模式选择按钮
    LinearLayout mTypeLayoutView;//类型选择布局视图
    LinearLayout mModelLayoutView;//模式选择布局视图
    LinearLayout mDaynightLayout;//日夜模式选择按钮
    LinearLayout mDaynightLayoutView;//日夜模式选择布局视图
    LinearLayout mDaynightLayoutView2;//日夜模式选择布局视图
    ListView mTypeListView;//灯光类型列表
    ListView mModelListView;//灯光模式列表
    ListView mDaynightListView;//日夜模式列表
    /**
     * Its progress is the value saved as level (LightParam) or IcrLightAue (NVR);
     * mProgressTextView mirrors it.
     */
    SeekBar mSeekBar;
    /**
     * Visible exactly when the mode label holds string_smartlight_light9, whether set by the
     * initial fill or by the mode list.
     */
    View mCoverView;

    public static final String TAG = "LightFragment";

    /**
     * Used by initData to parse and by modify to serialize.
     */
    Gson mGson = new Gson();
    /**
     * Only the object matching mChanNum is read or written. modify edits it in place, so a second
     * save starts from the first save's values.
     */
    LightParam mLightParam = null;//泛智能灯光
    LightParam4NVR mLightParam4NVR = null;//NVR灯光
    /**
     * Raw type keys passed to initData. Only "Warm", "Ir" and "Ir_Warm" are recognised when
     * onCreateView builds the type list.
     */
    ArrayList<String> mLightTypeList = null;//灯光类型
    /**
     * Filled in onCreateView and never cleared. onCreateView uses it from key to label to show the
     * stored type, and modify uses it from label to key.
     */
    ConcurrentHashMap<String,String> mLightTypeMap = new ConcurrentHashMap<>();//灯光类型map 内部:显示
    ArrayList<String> mLightModelList = new ArrayList<>();//灯光模式
    /**
     * 1 picks the LightParam format and hides the day/night selector; any other value, including
     * the default 0, picks the NVR format.
     */
    int mChanNum = 0;
    ArrayList<String> mDaynightList = new ArrayList<>();

    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_light, null);
        mCloseImageView = (RelativeLayout) view.findViewById(R.id.main_light_close);
        mSaveTextView = (RelativeLayout) view.findViewById(R.id.main_light_save);
        mTypeTextView = (TextView) view.findViewById(R.id.main_light_type_tv);
        mModelTextView = (TextView) view.findViewById(R.id.main_light_model_tv);
        mTypeLayout = (LinearLayout) view.findViewById(R.id.main_light_type_ly);
        mModelLayout = (LinearLayout) view.findViewById(R.id.main_light_model_ly);
        mCoverView = view.findViewById(R.id.main_light_cover1);
        mTypeLayoutView = (LinearLayout) view.findViewById(R.id.main_light_type_view);
        mModelLayoutView = (LinearLayout) view.findViewById(R.id.main_light_model_view);
        mTypeListView = (ListView) view.findViewById(R.id.main_light_type_lv);
        mModelListView = (ListView) view.findViewById(R.id.main_light_model_lv);
        mSeekBar = (SeekBar) view.findViewById(R.id.main_light_pb);
        mProgressTextView = (TextView) view.findViewById(R.id.main_light_gress);
        mDaynightTextView = (TextView) view.findViewById(R.id.main_light_daynight_tv);
        mDaynightLayout = (LinearLayout) view.findViewById(R.id.main_light_daynight_ly);
        mDaynightLayoutView = (LinearLayout) view.findViewById(R.id.main_light_daynight_view);
        mDaynightListView = (ListView) view.findViewById(R.id.main_light_daynight_lv);
        mDaynightLayoutView2 = (LinearLayout) view.findViewById(R.id.main_light_daynight_view_ly);

        //日夜模式按钮
        mDaynightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row tap toggles its drop-down open or shut; picking an item also closes it.
                if (mDaynightLayoutView.getVisibility() == View.VISIBLE) {
                    mDaynightLayoutView.setVisibility(View.GONE);
                } else {
                    mDaynightLayoutView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Cleared first so a second onCreateView on the same instance does not duplicate entries.
        // The order fixes the day/night codes 0 to 3 used by the initial fill and by modify.
        mDaynightList.clear();
        mDaynightList.add(getString(R.string.string_smartlight_light15));
        mDaynightList.add(getString(R.string.string_smartlight_light16));
        mDaynightList.add(getString(R.string.string_smartlight_light17));
        mDaynightList.add(getString(R.string.string_smartlight_light18));
        LightAdapter mLightAdapter = new LightAdapter(mDaynightList, CloudEyeAPP.getInstance());
        mDaynightListView.setAdapter(mLightAdapter);
        mDaynightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is hidden before the equality check, so re-picking the current item
                // still closes it. The mode and type lists below do the same.
                mDaynightLayoutView.setVisibility(View.GONE);
                if (mDaynightTextView.getText().toString().equals(mDaynightList.get(position))) {
                    return;
                }
                mDaynightTextView.setText(mDaynightList.get(position));
            }
        });

        //类型按钮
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

        //模式按钮
        mModelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mModelLayoutView.getVisibility() == View.VISIBLE) {
                    mModelLayoutView.setVisibility(View.GONE);
                } else {
                    mModelLayoutView.setVisibility(View.VISIBLE);
                }
            }
        });

        //关闭
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            // Sends message 0x00070027 with arg1 1 to MainActivity2; nothing is saved on this
            // path.
            @Override
            public void onClick(View v) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, 0x00070027, 1, 0));
            }
        });

        //保存
        mSaveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // modify returns an empty string when there are no parsed params to update, and
                // then a toast is shown instead of sending message 0x502.
                String data = modify();
                if(TextUtils.isEmpty(data)){
                    AppUtil.showToast(getString(R.string.string_smartlight_light10));
                    return;
                }
                // The JSON goes in the Bundle under key "light", and MainActivity2 handles it as
                // what 0x502.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("light",data);
                message.setData(bundle);
                message.what = 0x502;
                ((MainActivity2) mActivity).handleMessage(message);
            }
        });

        //模式
        mLightModelList.clear();
        // Both the initial fill and modify compare the mode label against these three strings. The
        // third (light9) means enable 0 in the LightParam format and icrLightMode 0 in the NVR
        // format.
        mLightModelList.add(getString(R.string.string_smartlight_light7));
        mLightModelList.add(getString(R.string.string_smartlight_light8));
        mLightModelList.add(getString(R.string.string_smartlight_light9));
        LightAdapter mLightAdapter1 = new LightAdapter(mLightModelList, CloudEyeAPP.getInstance());
        mModelListView.setAdapter(mLightAdapter1);
        mModelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mModelLayoutView.setVisibility(View.GONE);
                if (mModelTextView.getText().toString().equals(mLightModelList.get(position))) {
                    return;
                }
                mModelTextView.setText(mLightModelList.get(position));
                // Only light9 shows the cover. Setting a null click listener still marks a View
                // clickable, so the cover takes the taps that land on it without doing anything.
                if(mLightModelList.get(position).equals(getString(R.string.string_smartlight_light7))){
                    mCoverView.setVisibility(View.GONE);
                }else if(mLightModelList.get(position).equals(getString(R.string.string_smartlight_light8))){
                    mCoverView.setVisibility(View.GONE);
                }else{
                    mCoverView.setVisibility(View.VISIBLE);
                    mCoverView.setOnClickListener(null);
                }
            }
        });

        //灯光类型
        final ArrayList<String> mlists = new ArrayList<>();
        // mLightTypeList is still null if initData has not run, and then the list stays empty.
        // Each recognised key adds its label to mLightTypeMap and mlists in input order, and
        // unknown keys are skipped. Example: ["Ir","Warm"] gives mlists [light5, light4].
        if(mLightTypeList!=null){
            for(int i=0; i<mLightTypeList.size(); i++){
                if(mLightTypeList.get(i).equals("Warm")){
                    mLightTypeMap.put("Warm",getString(R.string.string_smartlight_light4));
                    mlists.add(getString(R.string.string_smartlight_light4));
                }
                if(mLightTypeList.get(i).equals("Ir")){
                    mLightTypeMap.put("Ir",getString(R.string.string_smartlight_light5));
                    mlists.add(getString(R.string.string_smartlight_light5));
                }
                if(mLightTypeList.get(i).equals("Ir_Warm")){
                    mLightTypeMap.put("Ir_Warm",getString(R.string.string_smartlight_light6));
                    mlists.add(getString(R.string.string_smartlight_light6));
                }
            }
        }
        // mlists is local and final so the item listener can index it; positions line up with the
        // adapter's rows.
        LightAdapter mLightAdapter2 = new LightAdapter(mlists, CloudEyeAPP.getInstance());
        mTypeListView.setAdapter(mLightAdapter2);
        mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTypeLayoutView.setVisibility(View.GONE);
                if (mTypeTextView.getText().toString().equals(mlists.get(position))) {
                    return;
                }
                mTypeTextView.setText(mlists.get(position));
            }
        });

        //初始化数据
        if(mChanNum==1){//隐藏日夜模式选择
            mDaynightLayoutView2.setVisibility(View.GONE);
            //泛智能
            if(mLightParam != null && mLightParam.getImageList() != null){
                List<LightParam.ImageListBean> list = mLightParam.getImageList();
                for(int i=0; i<list.size(); i++){
                    if(list.get(i).getTypeName().equals("IrLight") && list.get(i).getParam() != null){
                        int mode = list.get(i).getParam().getMode();
                        int enable = list.get(i).getParam().getEnable();
                        // enable 0 overrides mode: the label becomes light9 and the cover shows.
                        // With enable 1, mode 1 gives light8 and every other mode gives light7.
                        // For example, enable 1 with mode 2 shows light7, and saving then writes
                        // mode 0 back.
                        if(enable == 0){//enable 0:关
                            mCoverView.setVisibility(View.VISIBLE);
                            mCoverView.setOnClickListener(null);
                            mModelTextView.setText(getString(R.string.string_smartlight_light9));
                        }else{//enable 1:开
                            switch (mode) {
                                case 0:
                                    mCoverView.setVisibility(View.GONE);
                                    mModelTextView.setText(getString(R.string.string_smartlight_light7));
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
                        }
                        // The seek bar listener is attached only after this block, so the number
                        // is copied by hand. SeekBar.setProgress clamps a level outside the bar's
                        // range.
                        mSeekBar.setProgress(list.get(i).getParam().getLevel());
                        mProgressTextView.setText(""+mSeekBar.getProgress());
                    }
                    if(list.get(i).getTypeName().equals("LightType") && list.get(i).getParam() != null){
                        String type = list.get(i).getParam().getType();
                        // A stored type that was not in the type list returns null from the map
                        // and leaves the label empty. modify then saves "Warm" for it.
                        mTypeTextView.setText(mLightTypeMap.get(type));
                    }
                }
            }
        }else{
            mDaynightLayoutView2.setVisibility(View.VISIBLE);
            //nvr
            if(mLightParam4NVR != null && mLightParam4NVR.getData() != null){
                LightParam4NVR.DataBean dataBean = mLightParam4NVR.getData();
                // Same key-to-label lookup as in the LightParam branch, with the same empty-label
                // result for a key not offered.
                mTypeTextView.setText(mLightTypeMap.get(dataBean.getLightType()));
                // This mapping differs from the LightParam one: 0 is light9 with the cover, 1 is
                // light8, and 2 or any other value is light7. Because modify reverses it, an
                // unknown 5 is shown as light7 and saved as 2.
                int mode = dataBean.getIcrLightMode();
                switch (mode) {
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

                // The level comes from IcrLightAue here, again copied by hand because the listener
                // is not yet attached.
                mSeekBar.setProgress(dataBean.getIcrLightAue());
                mProgressTextView.setText(""+mSeekBar.getProgress());

                // Codes 0 to 3 index the day/night strings in list order. An unknown code shows
                // light15 and later saves as 0. Without a dayNightMode object the label is not set
                // here.
                if(dataBean.getDayNightMode() != null){
                    int mode2 = dataBean.getDayNightMode().getDayNightMode();
                    switch (mode2) {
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

        //滑动条
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for both user drags and setProgress calls after attachment, keeping the
                // number equal to what modify reads.
                mProgressTextView.setText(""+progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    //初始化数据
    public void initData(ArrayList<String> list, String param,int chan){
        // Changes nothing on screen. Parsing runs only for a non-empty param that
        // AppUtil.isJSONValid accepts; otherwise any earlier parsed object is kept, while the new
        // list and channel still take effect.
        mLightTypeList = list;
        mChanNum = chan;
        if(!TextUtils.isEmpty(param) && AppUtil.isJSONValid(param)){
            if(chan == 1){
                mLightParam = mGson.fromJson(param, LightParam.class);
            }else{
                mLightParam4NVR = mGson.fromJson(param,LightParam4NVR.class);
            }
        }
    }

    //解析成字符串
    public String modify(){
        // Stays "" unless the chosen format's object exists, and that empty result is what blocks
        // the save. Each label-to-code step below undoes the initial fill in onCreateView.
        String data = "";
        if(mChanNum==1){//泛智能格式
            //enable 0:关 1:开
            int enable = 0;
            // Example: label light8 gives mode 1 and enable 1, and light7 gives mode 0 and enable
            // 1. light9 or any other text gives enable 0 and leaves mode 0.
            int mode = 0;
            if(mModelTextView.getText().toString().equals(getString(R.string.string_smartlight_light7))){
                mode = 0;
                enable = 1;
            }else if(mModelTextView.getText().toString().equals(getString(R.string.string_smartlight_light8))){
                mode = 1;
                enable = 1;
            }else{
                enable = 0;
            }
            int level = mSeekBar.getProgress();
            // Reverse lookup of the label in mLightTypeMap. With no matching value, such as an
            // empty label, the key stays "Warm".
            String type = "Warm";
            String config = mTypeTextView.getText().toString();
            for(Map.Entry<String, String> entry : mLightTypeMap.entrySet()){
                if(config.equals(entry.getValue())){
                    type = entry.getKey();
                }
            }
            //更新数据
            if(mLightParam != null && mLightParam.getImageList()!=null){
                List<LightParam.ImageListBean> list = mLightParam.getImageList();
                for(int i=0; i<list.size(); i++){
                    if(list.get(i).getTypeName().equals("IrLight") && list.get(i).getParam() != null){
                        LightParam.ImageListBean.ParamBean param = list.get(i).getParam();
                        param.setMode(mode);
                        param.setEnable(enable);
                        param.setLevel(level);
                        mLightParam.getImageList().get(i).setParam(param);
                    }
                    if(list.get(i).getTypeName().equals("LightType") && list.get(i).getParam() != null){
                        LightParam.ImageListBean.ParamBean param = list.get(i).getParam();
                        param.setType(type);
                        mLightParam.getImageList().get(i).setParam(param);
                    }
                }
            }
            // A parsed object with a null imageList is still serialized, so the save goes ahead
            // with the values it was loaded with.
            data = mLightParam == null ? "" : mGson.toJson(mLightParam);
        }else{
            int daynightmode = 0;
            // Any label other than light15 to light17, including an empty one, becomes code 3.
            if(mDaynightTextView.getText().toString().equals(getString(R.string.string_smartlight_light15))){
                daynightmode = 0;
            }else if(mDaynightTextView.getText().toString().equals(getString(R.string.string_smartlight_light16))){
                daynightmode = 1;
            }else if(mDaynightTextView.getText().toString().equals(getString(R.string.string_smartlight_light17))){
                daynightmode = 2;
            }else{
                daynightmode = 3;
            }
            int mode = 0;
            // These codes differ from the LightParam branch: light7 saves as 2 here but as mode 0
            // there, and light9 saves as 0.
            if(mModelTextView.getText().toString().equals(getString(R.string.string_smartlight_light7))){
                mode = 2;
            }else if(mModelTextView.getText().toString().equals(getString(R.string.string_smartlight_light8))){
                mode = 1;
            }else{
                mode = 0;
            }
            int level = mSeekBar.getProgress();
            String type = "Warm";
            String config = mTypeTextView.getText().toString();
            for(Map.Entry<String, String> entry : mLightTypeMap.entrySet()){
                if(config.equals(entry.getValue())){
                    type = entry.getKey();
                }
            }

            //更新数据
            if(mLightParam4NVR != null && mLightParam4NVR.getData() != null){
                // The day/night code is written only if the parsed data already has a dayNightMode
                // object.
                mLightParam4NVR.getData().setIcrLightAue(level);
                mLightParam4NVR.getData().setIcrLightMode(mode);
                mLightParam4NVR.getData().setLightType(type);
                if(mLightParam4NVR.getData().getDayNightMode() != null){
                    mLightParam4NVR.getData().getDayNightMode().setDayNightMode(daynightmode);
                }
                data = mGson.toJson(mLightParam4NVR);
            }
        }
        // Logs the full JSON at error level, including the empty string.
        LogUtils.e("=="+"data=="+data);
        return data;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
