/*
 * Shows a camera pan-tilt-zoom control panel and turns each user action into a Message handed
 * straight to MainActivity2.handleMessage. The layout is landscape or portrait, chosen from the
 * host activity's orientation. Drags on the remote-control view, preset set, delete and call on
 * the number chosen in the 1–255 wheel, and zoom, focus and iris steps all take that route. The
 * fragment itself keeps only the selected preset number and which sub-panel is open. Two tabs
 * switch between the cloud and preset panels, and both the tab choice and the wheel position are
 * saved as SharedPreferencesUtil2 flags. onCreateView must run before any click can arrive, since
 * it finds the views and registers every listener.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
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
 * Implements both listener interfaces itself, so one onClick switch and one onTouch serve every
 * view it registers.
 */
public class PTZControlletNullPresenterFragment extends BasePresenterFragment<NullPersenterFragmentPersenter>
        implements View.OnClickListener, View.OnTouchListener {
    public static final String TAG = "PTZControlletNullPresenterFragment";
    private ImageView mZoom;
    private ImageView mFocus;
    private ImageView mIris;
    private ImageView mPreset;
    private ImageView mPtzCruise;
    private ImageView mExit;
    private ImageView mBottom1ImageView;

    private LinearLayout mPTZPreset;
    private LinearLayout mPtzYzd;
    private WheelPicker mPtzWp;
    private RelativeLayout mPTZUse;
    private RelativeLayout mPTZDel;
    private RelativeLayout mPTZSz;
    /**
     * Preset number sent as arg2 with the set, delete and call commands; it follows the wheel
     * selection.
     */
    private int mPresetId;


    private LinearLayout mPTZZoomLy;
    private RelativeLayout mPTZZoomIn;
    private RelativeLayout mPTZZoomOut;

    private LinearLayout mPTZFocusLy;
    private RelativeLayout mPTZFocusIn;
    private RelativeLayout mPTZFocusOut;

    private LinearLayout mPTZIrisLy;
    private RelativeLayout mPTZIrisIn;
    private RelativeLayout mPTZIrisOut;
    private LinearLayout mPTZCruiseLy;

    private TextView main_ptz_cloud_txt;    //云台
    private TextView main_ptz_preset_txt;   //预置点

    private LinearLayout main_ptz_cloud_linear;
    private LinearLayout main_ptz_preset_linear;

    private RemoteControlView mRemoteControlView;

    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // The cast requires a MainActivity2 host; only the landscape value gets the landscape
        // layout, and every other orientation value, undefined included, gets the vertical one.
        int orientation = ((MainActivity2) mActivity).getScreenOrientation();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Inflating with a null parent means the root's XML layout params are not resolved
            // against container.
            view = inflater.inflate(R.layout.ptz_controller_landscape_layout, null);
        } else {
            view = inflater.inflate(R.layout.ptz_controller_vertical_layout, null);
        }

        mZoom = view.findViewById(R.id.main_zoom);
        mFocus = view.findViewById(R.id.main_focus);
        mIris = view.findViewById(R.id.main_iris);

        mPreset = view.findViewById(R.id.main_preset);
        mPtzCruise = view.findViewById(R.id.main_ptz_cruise);

        mExit = view.findViewById(R.id.main_exit);

        mPTZPreset = view.findViewById(R.id.main_ptz_preset);
        mPtzYzd = view.findViewById(R.id.main_ptz_yzd);
        mPtzWp = view.findViewById(R.id.main_ptz_wp);
        // The wheel offers the strings "1" to "255": the bound 256 is exclusive, giving 255
        // entries where index i holds the number i+1, so position 0 is preset 1 and position 254
        // is preset 255.
        final List<String> mPresetList = new ArrayList<String>();
        mPresetList.clear();

        for (int i = 1; i < 256; i++) {
            mPresetList.add("" + i);
        }

        mPtzWp.setData(mPresetList);
        mPresetId = Integer.valueOf(mPresetList.get(0));
        // Only the selection matters here; the scroll offset and scroll state callbacks are left
        // empty.
        mPtzWp.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // The id comes from the list entry, not the position, while the stored flag keeps
                // the zero-based position; until the wheel reports a selection, mPresetId holds the
                // first list entry, which the wheel shows initially.
                mPresetId = Integer.valueOf(mPresetList.get(position));
                SharedPreferencesUtil2.setCloud_wheelPicker_flg(String.valueOf(position));
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        mPTZSz = view.findViewById(R.id.main_ptz_sz);
        mPTZDel = view.findViewById(R.id.main_ptz_del);
        mPTZUse = view.findViewById(R.id.main_ptz_use);

        mPTZZoomLy = view.findViewById(R.id.main_ptz_zoom_ly);
        mPTZZoomIn = view.findViewById(R.id.main_ptz_zoom_in);
        mPTZZoomOut = view.findViewById(R.id.main_ptz_zoom_out);

        mPTZFocusLy = view.findViewById(R.id.main_ptz_focus_ly);
        mPTZFocusIn = view.findViewById(R.id.main_ptz_focus_in);
        mPTZFocusOut = view.findViewById(R.id.main_ptz_focus_out);

        mPTZIrisLy = view.findViewById(R.id.main_ptz_iris_ly);
        mPTZIrisIn = view.findViewById(R.id.main_ptz_iris_in);
        mPTZIrisOut = view.findViewById(R.id.main_ptz_iris_out);

        mPTZCruiseLy = view.findViewById(R.id.main_ptz_cruise_ly);

        main_ptz_cloud_txt = view.findViewById(R.id.main_ptz_cloud_txt);
        main_ptz_preset_txt = view.findViewById(R.id.main_ptz_preset_txt);

        main_ptz_cloud_linear = view.findViewById(R.id.main_ptz_cloud_linear);
        main_ptz_preset_linear = view.findViewById(R.id.main_ptz_preset_linear);

        mRemoteControlView = view.findViewById(R.id.new_ptz_view);

        // Each direction reported by the drag view is passed through as arg1 of a
        // REMOTECONTROLVIEW_CONTROL message without being interpreted; the message has no target
        // handler and is handed to the activity by a direct call, so it runs synchronously.
        mRemoteControlView.onMove(new RemoteControlView.RemoteListener() {
            @Override
            public void onRemoteListener(int direction) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REMOTECONTROLVIEW_CONTROL, direction, 0));
            }
        });


        // init uses the fields found above, so it must stay after the findViewById calls; moving
        // it earlier would dereference null fields.
        init();
        // The root's listener is onTouch below, which consumes every touch that reaches the root.
        view.setOnTouchListener(this);
        return view;
    }

    private void init() {
        mExit.setOnClickListener(this);
        mZoom.setOnClickListener(this);
        mFocus.setOnClickListener(this);
        mIris.setOnClickListener(this);
        mPreset.setOnClickListener(this);
        mPtzCruise.setOnClickListener(this);
        mPTZPreset.setOnClickListener(this);
        mPtzYzd.setOnClickListener(this);
        // The wheel, the panel containers and the preset rows are registered too, but onClick has
        // no case for their ids, so a tap on them consumes the click and does nothing else.
        mPtzWp.setOnClickListener(this);
        mPTZSz.setOnClickListener(this);
        mPTZDel.setOnClickListener(this);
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

        mPTZCruiseLy.setOnClickListener(this);

        main_ptz_cloud_txt.setOnClickListener(this);
        main_ptz_preset_txt.setOnClickListener(this);
    }

    /**
     * Toggles one sub-panel while keeping at most one of the five open: the target's visibility is
     * read before all are hidden, so tapping zoom while zoom is open closes it, and tapping zoom
     * while focus is open closes focus and opens zoom.
     */
    private void onPTZShowMenu(LinearLayout linearLayout) {
        boolean wasVisible = linearLayout.getVisibility() == View.VISIBLE;
        mPTZZoomLy.setVisibility(View.GONE);
        mPTZFocusLy.setVisibility(View.GONE);
        mPTZIrisLy.setVisibility(View.GONE);
        mPTZPreset.setVisibility(View.GONE);
        mPTZCruiseLy.setVisibility(View.GONE);

        if (wasVisible) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    public View getBottom1ImageView() {
        return mBottom1ImageView;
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_ptz_cloud_txt:   //云台
                show_ptz_cloud();
                break;
            case R.id.main_ptz_preset_txt:  //预置点
                show_ptz_preset();
                break;
            case R.id.main_exit:
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_CLOSE_PTZ_CONTROLLER_SETTING, -1, 0));
                break;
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
            case R.id.main_ptz_cruise:

                onPTZShowMenu(mPTZCruiseLy);
                break;
            case R.id.main_ptz_sz:
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_SET_PRESET, Integer.valueOf(mPresetId)));

                break;
            case R.id.main_ptz_del:

                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_DELETE_PRESET, Integer.valueOf(mPresetId)));
                break;

            case R.id.main_ptz_use:

                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_CALL_PRESET, Integer.valueOf(mPresetId)));
                break;


            case R.id.main_ptz_zoom_in:

                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_ZOOM_IN, 8));

                break;
            case R.id.main_ptz_zoom_out:

                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_ZOOM_OUT, 8));
                break;


            case R.id.main_ptz_iris_in:

                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_IRIS_IN, 8));

                break;
            case R.id.main_ptz_iris_out:

                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_IRIS_OUT, 8));
                break;


            case R.id.main_ptz_focus_in:

                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_FOCUS_IN, 8));

                break;
            case R.id.main_ptz_focus_out:

                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_FOCUS_OUT, 8));
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true for every event, so touches that reach the root, such as on empty areas of
        // the panel, are marked handled there.
        return true;
    }

    /**
     * 显示云台
     */
    private void show_ptz_cloud() {
        // Lights the cloud tab in white and puts the preset tab in the hei_s color;
        // show_ptz_preset swaps these two colors.
        main_ptz_cloud_txt.setTextColor(this.getResources().getColor(R.color.color_white));
        main_ptz_preset_txt.setTextColor(this.getResources().getColor(R.color.hei_s));

        // The panel is made visible before the animation is applied, so the animation runs on a
        // shown view.
        main_ptz_cloud_linear.setVisibility(View.VISIBLE);
        ShowLoadWindowUtil.viewLoadAnimation(main_ptz_cloud_linear, R.anim.anim_view_visible);
        main_ptz_preset_linear.setVisibility(View.GONE);

        // Saves "0" for the cloud tab; show_ptz_preset saves "1".
        SharedPreferencesUtil2.setCloud_platform_flg("0");

    }

    /**
     * 显示预置点
     */
    private void show_ptz_preset() {
        // Mirrors show_ptz_cloud, except that here the cloud panel is hidden first and then the
        // preset panel is shown and animated.
        main_ptz_cloud_txt.setTextColor(this.getResources().getColor(R.color.hei_s));
        main_ptz_preset_txt.setTextColor(this.getResources().getColor(R.color.color_white));

        main_ptz_cloud_linear.setVisibility(View.GONE);
        main_ptz_preset_linear.setVisibility(View.VISIBLE);
        ShowLoadWindowUtil.viewLoadAnimation(main_ptz_preset_linear, R.anim.anim_view_visible);

        SharedPreferencesUtil2.setCloud_platform_flg("1");


    }
}
