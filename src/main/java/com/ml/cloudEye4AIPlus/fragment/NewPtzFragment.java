/*
 * Builds a pan-tilt-zoom style control panel and turns every button press, wheel pick and drag on
 * the remote-control pad into a Message. Each Message is handed straight to the hosting
 * MainActivity2's handleMessage. onCreateView binds all views, fills the preset wheel and wires
 * the pad, then init() makes this fragment the click listener for every control, so onClick is the
 * single dispatch point. The only state kept between calls is mPresetId: the wheel writes it and
 * the set and call preset buttons read it. Two preference flags also record the chosen tab and the
 * wheel position. The host activity must be a MainActivity2, because every handler casts mActivity
 * to it.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.itheima.wheelpicker.WheelPicker;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil2;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlus.views.RemoteControlView;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment implements both listener interfaces itself, so one onClick switch on view id and
 * one onTouch serve every view registered in init().
 */
public class NewPtzFragment extends BasePresenterFragment<NullPersenterFragmentPersenter> implements View.OnClickListener, View.OnTouchListener {

    public static final String TAG = "NewPtzFragment";

    private RelativeLayout mZoom, mFocus, mIris, mPreset;
    private RelativeLayout mPTZSz, mPTZUse;
    private LinearLayout mPTZZoomLy, mPTZFocusLy, mPTZIrisLy, mPTZPreset;
    private ImageView mPTZZoomIn, mPTZZoomOut, mPTZFocusIn, mPTZFocusOut, mPTZIrisIn, mPTZIrisOut, mBottom1ImageView;
    private View mPTZView,mYZDView;
    private RelativeLayout mPTZTextView,mYZDTextView;
    private LinearLayout mPTZLinearLayout,mPtzYzd;
    private WheelPicker mPtzWp;
    private ImageView mExit;

    private TextView mPTZTextView2,mYZDTextView2;

    private RemoteControlView mRemoteControlView;

    /**
     * Preset number taken from the wheel, in 1..255. Each new view sets it to 1, the preset the
     * wheel shows first, until the wheel reports a selection, and whatever value it holds is what
     * the set and call preset messages carry.
     */
    private int mPresetId;

    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the root's own layout_ attributes are not resolved
        // against a parent here; the fragment framework attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_new_ptz, null);
//        PTZ Init
        mZoom = (RelativeLayout) rootView.findViewById(R.id.main_zoom);
        mFocus = (RelativeLayout) rootView.findViewById(R.id.main_focus);
        mIris = (RelativeLayout) rootView.findViewById(R.id.main_iris);
        mPreset = (RelativeLayout) rootView.findViewById(R.id.main_preset);
        mExit = (ImageView) rootView.findViewById(R.id.main_exit);
        mPTZPreset = (LinearLayout) rootView.findViewById(R.id.main_ptz_preset);
        /*添加预置点选择*/
        mPtzYzd = (LinearLayout) rootView.findViewById(R.id.main_ptz_yzd);
        mPtzWp = (WheelPicker) rootView.findViewById(R.id.main_ptz_wp);

        // Wheel items are the strings "1" to "255" (i runs from 1 while below 256), so list index
        // and preset number differ by one: position 0 holds "1" and position 254 holds "255". The
        // list is final so the anonymous listener below can read it.
        final List mPresetList = new ArrayList();
        mPresetList.clear();
        for (int i = 1; i < 256; i++) {
            mPresetList.add("" + i);
        }
        mPtzWp.setData(mPresetList);
        mPresetId = 1;
        mPtzWp.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
                                            @Override
                                            public void onWheelScrolled(int offset) {

                                            }

                                            @Override
                                            public void onWheelScrollStateChanged(int state) {

                                            }

                                            @Override
                                            public void onWheelSelected(int position) {
                                                // Maps the wheel position back to its preset number
                                                // by parsing the item text; for example position 9
                                                // gives "10" and mPresetId 10. The preference stores
                                                // the position itself as a string, not the preset
                                                // number.
                                                mPresetId = Integer.valueOf((String) mPresetList.get(position));
                                                SharedPreferencesUtil2.setCloud_wheelPicker_flg(String.valueOf(position));
                                            }
                                        }
        );
        mPTZSz = (RelativeLayout) rootView.findViewById(R.id.main_ptz_sz);
        mPTZUse = (RelativeLayout) rootView.findViewById(R.id.main_ptz_use);
        mPTZZoomLy = (LinearLayout) rootView.findViewById(R.id.main_ptz_zoom_ly);
        mPTZZoomIn = (ImageView) rootView.findViewById(R.id.main_ptz_zoom_in);
        mPTZZoomOut = (ImageView) rootView.findViewById(R.id.main_ptz_zoom_out);
        mPTZFocusLy = (LinearLayout) rootView.findViewById(R.id.main_ptz_focus_ly);
        mPTZFocusIn = (ImageView) rootView.findViewById(R.id.main_ptz_focus_in);
        mPTZFocusOut = (ImageView) rootView.findViewById(R.id.main_ptz_focus_out);
        mPTZIrisLy = (LinearLayout) rootView.findViewById(R.id.main_ptz_iris_ly);
        mPTZIrisIn = (ImageView) rootView.findViewById(R.id.main_ptz_iris_in);
        mPTZIrisOut = (ImageView) rootView.findViewById(R.id.main_ptz_iris_out);


        // PTZ and YZD Init
        mPTZTextView = (RelativeLayout) rootView.findViewById(R.id.new_ptz_ptz);
        mYZDTextView = (RelativeLayout) rootView.findViewById(R.id.new_ptz_yzd);
        mPTZLinearLayout = (LinearLayout) rootView.findViewById(R.id.new_ptz_ly);
        mRemoteControlView = (RemoteControlView) rootView.findViewById(R.id.new_ptz_view);

        mPTZTextView2 = (TextView) rootView.findViewById(R.id.new_ptz_ptz_tv);
        mYZDTextView2 = (TextView) rootView.findViewById(R.id.new_ptz_yzd_tv);

        //触屏控制
        mRemoteControlView.onMove(new RemoteControlView.RemoteListener() {
            // The pad reports an integer direction state, which travels as arg1 with arg2 set to
            // 0.
            @Override
            public void onRemoteListener(int DirectionState) {
                // forward the touch direction to the activity
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REMOTECONTROLVIEW_CONTROL, DirectionState, 0));
            }
        });

        // init() must run after every findViewById above because it registers listeners on those
        // fields; the root is then given this fragment as touch listener.
        init();
        rootView.setOnTouchListener(this);
        return rootView;
    }

    /**
     * Setting a click listener also makes each view clickable. Views whose ids have no case in
     * onClick, such as the wheel and the layout containers, therefore take the click and do
     * nothing.
     */
    private void init() {
        mExit.setOnClickListener(this);
        mZoom.setOnClickListener(this);
        mFocus.setOnClickListener(this);
        mIris.setOnClickListener(this);
        mPreset.setOnClickListener(this);
        mPTZPreset.setOnClickListener(this);

        mPtzYzd.setOnClickListener(this);
        mPtzWp.setOnClickListener(this);
        mPTZSz.setOnClickListener(this);
        mPTZUse.setOnClickListener(this);
        mPTZZoomLy.setOnClickListener(this);
        mPTZZoomIn.setOnClickListener(this);
        mPTZZoomOut.setOnClickListener(this);
        mPTZFocusLy.setOnClickListener(this);
        mPTZFocusIn.setOnClickListener(this);
        mPTZFocusOut.setOnClickListener(this);
        mPTZIrisLy.setOnClickListener(this);
        mPTZIrisIn.setOnClickListener(this);
        mPTZIrisOut.setOnClickListener(this);

        /**
         * 控制选择
         */
        mPTZTextView.setOnClickListener(this);
        mYZDTextView.setOnClickListener(this);
        mPTZLinearLayout.setOnClickListener(this);
        mRemoteControlView.setOnClickListener(this);
    }

    /**
     * Hides all four sub panels so that at most one is visible afterwards. Clicking the button of
     * the open panel closes it; any other button opens its own panel.
     */
    private void onPTZShowMenu(LinearLayout linearLayout) {
        boolean wasVisible = linearLayout.getVisibility() == View.VISIBLE;
        mPTZZoomLy.setVisibility(View.GONE);
        mPTZFocusLy.setVisibility(View.GONE);
        mPTZIrisLy.setVisibility(View.GONE);
        mPTZPreset.setVisibility(View.GONE);
        if (wasVisible) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tab version of the menu toggle: hides both the PTZ and preset panels, then shows the
     * requested one with the anim_view_visible animation. Callers pass one of those two panels, so
     * the visibility check sees GONE.
     */
    private void onPTZShowMenuV2(LinearLayout linearLayout) {
        mPTZLinearLayout.setVisibility(View.GONE);
        mPTZPreset.setVisibility(View.GONE);
        if (linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            ShowLoadWindowUtil.viewLoadAnimation(linearLayout,R.anim.anim_view_visible);
        }
    }

    /**
     * 控制选择
     * @param isSelect
     */
    private void onPTZSelect(boolean isSelect){
        // Both labels are reset to hei_s first. Then true (preset tab) paints mYZDTextView2 bai
        // and saves platform flag "1", while false (PTZ tab) paints mPTZTextView2 bai and saves
        // "0".
        mPTZTextView2.setTextColor(getResources().getColor(R.color.hei_s));
        mYZDTextView2.setTextColor(getResources().getColor(R.color.hei_s));
        if (isSelect) {
            mPTZTextView2.setTextColor(getResources().getColor(R.color.hei_s));
            mYZDTextView2.setTextColor(getResources().getColor(R.color.bai));

            SharedPreferencesUtil2.setCloud_platform_flg("1");
        }else {
            mPTZTextView2.setTextColor(getResources().getColor(R.color.bai));
            mYZDTextView2.setTextColor(getResources().getColor(R.color.hei_s));

            SharedPreferencesUtil2.setCloud_platform_flg("0");
        }
    }

    public View getBottom1ImageView() {
        return mBottom1ImageView;
    }

    @Override
    public void onClick(View v) {
        // Every command uses Message.obtain(handler, what, arg1, arg2) with no handler: what picks
        // the message kind, arg1 the command code, and arg2 is either 8 or the preset number. The
        // activity processes each message synchronously, since handleMessage is called directly
        // rather than posted.
        switch (v.getId()) {
            case R.id.main_ptz_zoom_in://电子变倍-缩小
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_ZOOM_IN, 8));
                break;
            case R.id.main_ptz_zoom_out://电子变倍-放大
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_ZOOM_OUT, 8));
                break;
            case R.id.main_ptz_focus_in://焦距拉远（后调）
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_FOCUS_IN, 8));
                break;
            case R.id.main_ptz_focus_out://焦距拉近（前调）
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_FOCUS_OUT, 8));
                break;
            case R.id.main_ptz_iris_in://光圈放大
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_IRIS_IN, 8));
                break;
            case R.id.main_ptz_iris_out://光圈缩小
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_IRIS_OUT, 8));
                break;
            // The preset commands pass mPresetId as arg2; Integer.valueOf is unboxed back to int,
            // so for example wheel position 4 sends preset 5.
            case R.id.main_ptz_sz://设置预置位
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_SET_PRESET, Integer.valueOf(mPresetId)));
                break;
            case R.id.main_ptz_use://调用预置位
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_CALL_PRESET, Integer.valueOf(mPresetId)));
                break;
            case R.id.main_ptz_del://删除预置位
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_DELETE_PRESET, Integer.valueOf(mPresetId)));
                break;

            /*控制选择*/
            case R.id.new_ptz_yzd://预置位
                // Tab switch: onPTZSelect marks the chosen tab and saves the flag, then
                // onPTZShowMenuV2 shows that tab's panel and hides the other.
                onPTZSelect(true);
                onPTZShowMenuV2(mPTZPreset);
                break;
            case R.id.new_ptz_ptz://云台
                onPTZSelect(false);
                onPTZShowMenuV2(mPTZLinearLayout);
                break;
            // Each of these menu buttons shows its own sub panel and hides the other three through
            // onPTZShowMenu.
            case R.id.main_zoom:
                onPTZShowMenu(mPTZZoomLy);
                break;
            case R.id.main_focus:
                onPTZShowMenu(mPTZFocusLy);
                break;
            case R.id.main_iris:
                onPTZShowMenu(mPTZIrisLy);
                break;
            case R.id.main_preset:
                onPTZShowMenu(mPTZPreset);
                break;
            // Exit first tells the activity, with arg1 -1. It then closes this panel through the
            // parent, but only when the parent is a NewFragment; otherwise the fragment stays in
            // place.
            case R.id.main_exit:
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_CLOSE_PTZ_CONTROLLER_SETTING, -1, 0));
                Fragment newFragment = getParentFragment();
                if (newFragment instanceof NewFragment) {
                    ((NewFragment) newFragment).closePTZFragment();
                }
                break;
        }
    }

    /**
     * Returning true consumes every touch that reaches the root view, so touches on empty areas of
     * the panel never pass to views behind it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Always returns false: this fragment handles no messages itself.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Always returns false; a back press triggers no action in this fragment.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
