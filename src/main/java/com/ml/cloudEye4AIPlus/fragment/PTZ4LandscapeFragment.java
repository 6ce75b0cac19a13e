/*
 * Shows a full-screen landscape pan-tilt-zoom overlay above live video and turns taps and touch
 * gestures into camera control commands. initPTZPopupWindow must run first: it inflates the
 * layout, keeps the views, user id and channel in static fields and wires the buttons, and
 * showPTZPopupwindow then shows the overlay. PreviewTouchListener sorts one-finger drags into
 * eight directions and multi-finger pinches into zoom in or out. It sends a command only when it
 * changes, and sends a stop after release. The zoom, focus, iris and preset buttons go through
 * ZoomPTZ, and every command is serialized to JSON by ctrlPTZ and handed to
 * CloudEyeAPI.ControlPTZ.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.itheima.wheelpicker.WheelPicker;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.CtrlPTZParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field and method in the class is static, so the popup, its views and the target camera are
 * shared, and a second initPTZPopupWindow call replaces what the first one stored.
 */
public class PTZ4LandscapeFragment {

    //云镜控制
    public static RelativeLayout mRelativeLayout;
    /**
     * These five option panels (focus, cruise, iris, zoom and, further down, mPresetViewLayout)
     * are toggled as a group by onPTZShowMenu, so at most one of them is visible after any call to
     * it.
     */
    public static LinearLayout mFocusLayout;
    public static LinearLayout mCruiseLayout;
    public static LinearLayout mIrisLayout;
    public static LinearLayout mZoomLayout;
    /**
     * Eight direction arrows: showPoint makes one of them visible, or all four corner ones for
     * zoom, and hidePoint hides all eight.
     */
    public static ImageView mImageUp;
    public static ImageView mImageDown;
    public static ImageView mImageRight;
    public static ImageView mImageLeft;
    public static ImageView mImageLeftDown;
    public static ImageView mImageLeftUp;
    public static ImageView mImageRightDown;
    public static ImageView mImageRightUp;
    public static ImageView imageViewDel;
    public static ImageView mImageViewCircle;
    public static ImageView mImageViewPTZ;
    public static LinearLayout mPresetViewLayout;
    /**
     * Target camera for every command; 0 and 65535 hold only until initPTZPopupWindow overwrites
     * them.
     */
    public static long mUserId = 0;
    public static int mChannel = 65535;
    // 100 是停止命令
    public static int mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_STOP;
    /**
     * Last command actually sent during a touch gesture; a move is sent only when mCmd differs
     * from it, and release resets it to STOP so the delayed stop can tell whether a newer command
     * has gone out.
     */
    public static int mLastCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_STOP;
    public static PopupWindow mPopupWindow;
    /**
     * Preset number chosen on the wheel, from 1 to 255; the set, delete and call buttons read it
     * at click time.
     */
    public static int mPresetId =1;
    /**
     * Each extra finger adds one and each pointer-up takes one away, so three fingers give 3 and
     * still count as pinching.
     */
    public static int mMode;// 0是正常，1移动状态，2缩放状态
    /**
     * Raw screen position of the first finger, used as the origin of each drag, and the finger
     * distance taken when the second finger went down, used as the pinch reference.
     */
    public static float mStartX, mStartY, mOldDist;

    /**
     * Must run before showPTZPopupwindow or any other method here, since they all use the views
     * and camera ids stored by this call.
     */
    public static void initPTZPopupWindow(Activity pActivity, Handler pHandler,
                                          final long UserId, int Channel, final VideoPlayUtil pVideoPlayUtil) {

        // The inflater comes from the application context while the popup belongs to pActivity,
        // which is kept in mMainActivity for placing the touch circle.
        LayoutInflater layoutInflater = (LayoutInflater) CloudEyeAPP
                .getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager localWindowManager = (WindowManager) pActivity
                .getSystemService(Context.WINDOW_SERVICE);
        View pPopupView = layoutInflater.inflate(R.layout.ptz_land, null);
        mMainActivity=pActivity;
        // Full-screen, focusable and outside-touchable, so the overlay covers the video and takes
        // key and touch input while it is shown.
        mPopupWindow = new PopupWindow(pPopupView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mImageUp = (ImageView) pPopupView.findViewById(R.id.up);
        mImageDown = (ImageView) pPopupView.findViewById(R.id.down);
        mImageRight = (ImageView) pPopupView.findViewById(R.id.right);
        mImageLeft = (ImageView) pPopupView.findViewById(R.id.left);
        mImageLeftDown = (ImageView) pPopupView.findViewById(R.id.leftdown);
        mImageLeftUp = (ImageView) pPopupView.findViewById(R.id.leftup);
        mImageRightDown = (ImageView) pPopupView.findViewById(R.id.rightdown);
        mImageRightUp = (ImageView) pPopupView.findViewById(R.id.rightup);
        mImageViewCircle = (ImageView) pPopupView.findViewById(R.id.main_circleview);
        mImageViewPTZ = (ImageView) pPopupView.findViewById(R.id.land_ptz);
        imageViewDel = (ImageView) pPopupView.findViewById(R.id.main_ptz_exit);
        mRelativeLayout = (RelativeLayout) pPopupView.findViewById(R.id.main_yuntai_ctl);
        mUserId = UserId;
        mChannel = Channel;
        // All drag and pinch handling is attached to this one layout, and the drag thresholds are
        // taken from its size.
        mRelativeLayout.setOnTouchListener(new PreviewTouchListener());
        // The exit icon and the PTZ icon close the overlay the same way: hide the PTZ icon, pass
        // null to pVideoPlayUtil.setOnTouchListener and dismiss the popup.
        imageViewDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageViewPTZ.setVisibility(View.GONE);
                pVideoPlayUtil.setOnTouchListener(null);
                mPopupWindow.dismiss();
            }
        });
        mImageViewPTZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageViewPTZ.setVisibility(View.GONE);
                pVideoPlayUtil.setOnTouchListener(null);
                mPopupWindow.dismiss();
            }
        });

        ImageView main_land_ptz_zoom= (ImageView) pPopupView.findViewById(R.id.main_land_ptz_zoom);
        mZoomLayout = (LinearLayout) pPopupView.findViewById(R.id.main_ptz_zoom_ly);
        RelativeLayout main_ptz_zoom_in= (RelativeLayout) pPopupView.findViewById(R.id.main_ptz_zoom_in);
        RelativeLayout main_ptz_zoom_out= (RelativeLayout) pPopupView.findViewById(R.id.main_ptz_zoom_out);

        ImageView main_land_ptz_focus= (ImageView) pPopupView.findViewById(R.id.main_land_ptz_focus);
        mFocusLayout = (LinearLayout) pPopupView.findViewById(R.id.main_ptz_focus_ly);
        RelativeLayout main_ptz_focus_in= (RelativeLayout) pPopupView.findViewById(R.id.main_ptz_focus_in);
        RelativeLayout main_ptz_focus_out= (RelativeLayout) pPopupView.findViewById(R.id.main_ptz_focus_out);

        ImageView main_land_ptz_iris= (ImageView) pPopupView.findViewById(R.id.main_land_ptz_iris);
        mIrisLayout = (LinearLayout) pPopupView.findViewById(R.id.main_ptz_iris_ly);
        RelativeLayout main_ptz_iris_in= (RelativeLayout) pPopupView.findViewById(R.id.main_ptz_iris_in);
        RelativeLayout main_ptz_iris_out= (RelativeLayout) pPopupView.findViewById(R.id.main_ptz_iris_out);

        ImageView main_land_ptz_preset= (ImageView) pPopupView.findViewById(R.id.main_land_ptz_preset);
        mPresetViewLayout = (LinearLayout) pPopupView.findViewById(R.id.main_ptz_preset);
        WheelPicker wheelPicker= (WheelPicker) pPopupView.findViewById(R.id.main_ptz_wp);
        RelativeLayout main_ptz_sz= (RelativeLayout) pPopupView.findViewById(R.id.main_ptz_sz);
        RelativeLayout main_ptz_del= (RelativeLayout) pPopupView.findViewById(R.id.main_ptz_del);
        RelativeLayout main_ptz_use= (RelativeLayout) pPopupView.findViewById(R.id.main_ptz_use);

        ImageView main_land_ptz_cruise= (ImageView) pPopupView.findViewById(R.id.main_land_ptz_cruise);
        mCruiseLayout = (LinearLayout) pPopupView.findViewById(R.id.main_ptz_cruise_ly);


        // Each menu icon toggles its own panel through onPTZShowMenu. The in and out buttons
        // inside a panel send one step through ZoomPTZ with a parameter of 8, the same value the
        // drag path passes to ctrlPTZ.
        main_land_ptz_zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPTZShowMenu(mZoomLayout);
            }
        });
        main_ptz_zoom_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoomPTZ(CloudEyeAPI.CLOUDEYE_PTZ_CTRL_ZOOM_IN,8);
            }
        });
        main_ptz_zoom_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoomPTZ(CloudEyeAPI.CLOUDEYE_PTZ_CTRL_ZOOM_OUT,8);
            }
        });

        main_land_ptz_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPTZShowMenu(mFocusLayout);
            }
        });
        main_ptz_focus_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoomPTZ(CloudEyeAPI.CLOUDEYE_PTZ_CTRL_FOCUS_IN,8);
            }
        });
        main_ptz_focus_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoomPTZ(CloudEyeAPI.CLOUDEYE_PTZ_CTRL_FOCUS_OUT,8);
            }
        });

        main_land_ptz_iris.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPTZShowMenu(mIrisLayout);
            }
        });
        main_ptz_iris_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoomPTZ(CloudEyeAPI.CLOUDEYE_PTZ_CTRL_IRIS_IN,8);
            }
        });
        main_ptz_iris_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoomPTZ(CloudEyeAPI.CLOUDEYE_PTZ_CTRL_IRIS_OUT,8);
            }
        });

        main_land_ptz_preset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPTZShowMenu(mPresetViewLayout);
            }
        });

        // Wheel entries are the strings "1" to "255", so position p maps to preset p + 1; for
        // example, position 0 selects preset 1.
        final List<String> mPresetList = new ArrayList<>();
        mPresetList.clear();
        for(int i=1;i<256;i++){
            mPresetList.add(""+i);
        }
        wheelPicker.setData(mPresetList);
        // Only selection matters here; scroll offsets and scroll state changes are ignored.
        wheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // 选择条目后设置预置点编号；
                mPresetId = Integer.valueOf(mPresetList.get(position));
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

                    /**
         * 设置ptz预置点
         */
        main_ptz_sz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPresetId here is the static field updated by the wheel, read when the button is
                // clicked, so it always reflects the latest selection.
                ZoomPTZ(CloudEyeAPI.CLOUDEYE_PTZ_CTRL_SET_PRESET,mPresetId);
            }
        });
                    /**
         * 删除ptz预置点
         */
        main_ptz_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    ZoomPTZ(CloudEyeAPI.CLOUDEYE_PTZ_CTRL_DELETE_PRESET,mPresetId);
            }
        });
                    /**
         * 使用ptz预置点
         */
        main_ptz_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling a preset is the one command that ZoomPTZ does not follow with a stop.
                ZoomPTZ(CloudEyeAPI.CLOUDEYE_PTZ_CTRL_CALL_PRESET,mPresetId);
            }
        });

        main_land_ptz_cruise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPTZShowMenu(mCruiseLayout);
            }
        });
    }

    /**
     * One-finger drags choose a direction, two or more fingers pinch for zoom, and a command is
     * sent only when it differs from mLastCmd.
     */
    public static class PreviewTouchListener implements View.OnTouchListener {

        @SuppressLint({"WrongCall", "ClickableViewAccessibility"})
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Drag threshold: the finger must move more than a tenth of the layout width
            // horizontally or an eighth of its height vertically before a direction is chosen.
            int TO_CHANGE = 10;
            //以锚点算，0度到45度的正切值，tan0°= 0，tan22.5°= 0.414，tan45°= 1。
            //以锚点算，45度到90度的正切值，tan45°= 1，tan67.5°=2.414，tan90°= 无穷大。
            double k1 = Math.tan(Math.toRadians(22.5));
            // Ratios below k1 (about 0.414) map to a horizontal move, ratios above k2 (about
            // 2.414) to a vertical move, and ratios between them to a diagonal, which splits each
            // quadrant at 22.5 and 67.5 degrees.
            double k2 = Math.tan(Math.toRadians(67.5));

            // Masking drops the pointer index bits, so second-finger down and up events reach
            // their cases whichever pointer index they carry.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mStartX = event.getRawX();
                    mStartY = event.getRawY();
                    // Starting from STOP means nothing is sent until the drag passes the threshold
                    // or a pinch changes the finger distance.
                    mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_STOP;
                    mMode = 1;
                    mImageViewCircle.setVisibility(View.VISIBLE);
                    // AppUtil.setLayout is given the stored activity and the raw touch coordinates
                    // to place the circle under the finger.
                    AppUtil.setLayout(mMainActivity, mImageViewCircle,
                            (int) mStartX, (int) mStartY);

                    // As touch feedback, the circle grows from 0 to ten times its size and shrinks
                    // back to 0 over 500 ms.
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(mImageViewCircle, "scaleX", 0f, 10.0f, 0f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(mImageViewCircle, "scaleY", 0f, 10.0f, 0f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(500);
                    animatorSet.setInterpolator(new LinearInterpolator());
                    animatorSet.playTogether(scaleX, scaleY);
                    animatorSet.start();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The pinch distance is taken once here and not updated on move, so zoom
                    // direction is always judged against the distance at the moment the second
                    // finger landed.
                    mOldDist = spacing(event);
                    mMode += 1;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // A stop is sent only if a movement command went out during this gesture. It
                    // is sent 500 ms later, unless a newer movement command has gone out by then.
                    if (mLastCmd != CloudEyeAPI.CLOUDEYE_PTZ_CTRL_STOP) {
                        mLastCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_STOP;
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mLastCmd != CloudEyeAPI.CLOUDEYE_PTZ_CTRL_STOP) return;
                                // The stop is sent with a parameter of 0, and a failed stop shows
                                // the same toast as a failed move.
                                if (!ctrlPTZ(mUserId, mChannel, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_STOP, 0))
                                    AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.ptz_control_failed));
                                // Hiding happens inside the posted runnable, so the arrows stay
                                // visible for the 500 ms before the stop is sent.
                                hidePoint();
                            }
                        }, 500);
                    }
                    // Mode returns to 0 on release whether or not a stop was posted.
                    mMode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // With one finger left, move events go back to drag handling, still measured
                    // from the original mStartX and mStartY.
                    mMode -= 1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mMode >= 2) {
                        float newDist = spacing(event);
                        // Equal distances leave mCmd unchanged, so a pinch held still keeps its
                        // previous zoom direction.
                        if (newDist > mOldDist) {
                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_ZOOM_IN;//放大
                        }
                        if (newDist < mOldDist) {
                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_ZOOM_OUT;//缩小
                        }
                    } else if (mMode == 1) {
                        float endX = event.getRawX();
                        float endY = event.getRawY();
                        float X = endX - mStartX;
                        float Y = endY - mStartY;
                        // getWidth() and getHeight() are ints divided by ints, so the thresholds
                        // are truncated before they become floats; a 1920 by 1080 layout gives 192
                        // and 135 pixels.
                        float mChangeX = mRelativeLayout.getWidth() / TO_CHANGE;
                        float mChangeY = mRelativeLayout.getHeight() / (TO_CHANGE - 2);
                        if (Math.abs(X) > mChangeX || Math.abs(Y) > mChangeY) {
                            // X == 0 needs its own checks because the ratio below divides by X.
                            if (X == 0 && Y > 0) {
                                mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_DOWN;//下
                            } else if (X == 0 && Y < 0) {
                                mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_UP;//上
                            }
                            if (X > 0 && Y == 0) {
                                mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_RIGHT;//右
                            } else if (X < 0 && Y == 0) {
                                mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_LEFT;//左
                            }
                            // Example: a drag of X = 200, Y = 100 gives k = 0.5, which lies
                            // between k1 and k2, and with Y growing downward on screen it becomes
                            // MOVE_DOWNRIGHT; X = 300, Y = 50 gives k of about 0.17, so
                            // MOVE_RIGHT. A ratio exactly equal to k1 or k2 matches no branch and
                            // keeps the previous mCmd.
                            if (X != 0) {
                                double k = Math.abs(Y / X);
                                if (X > 0) {
                                    if (Y > 0) {
                                        if (k < k1) {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_RIGHT;//右
                                        } else if ((k < k2) && (k > k1)) {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_DOWNRIGHT;//右下
                                        } else if (k > k2) {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_DOWN;//下
                                        }
                                    } else if (Y < 0) {
                                        if (k < k1) {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_RIGHT;//右
                                        } else if ((k < k2) && (k > k1)) {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_UPRIGHT;//右上
                                        } else if (k > k2) {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_UP;//上
                                        }
                                    }
                                } else if (X < 0) {
                                    if (Y > 0) {
                                        if (k < k1) {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_LEFT;//左
                                        } else if ((k < k2) && (k > k1)) {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_DOWNLEFT;//左下
                                        } else if (k > k2) {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_DOWN;//下
                                        }
                                    } else if (Y < 0) {
                                        if (k < k1) {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_LEFT;//左
                                        } else if ((k < k2) && (k > k1)) {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_UPLEFT;//左上
                                        } else if (k > k2) {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_UP;//上
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The arrow display follows mCmd on every move event, even when no new command
                    // is sent.
                    showPoint(mCmd);
                    if (mCmd != CloudEyeAPI.CLOUDEYE_PTZ_CTRL_STOP) {
                        // Move events in the same direction are not sent again; the camera gets
                        // nothing further until a different command or the stop after release.
                        if (mCmd != mLastCmd) {
                            //转动
                            if (!ctrlPTZ(mUserId, mChannel, mCmd, 8))
                                AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.ptz_control_failed));
                            mLastCmd = mCmd;
                        }
                    }
                    break;
            }
            // Returning true consumes every event, which keeps the later move and up events of the
            // gesture coming to this listener.
            return true;
        }
    }

    /**
     * Distance in pixels between the first two pointers in view coordinates; for example, offsets
     * of 3 and 4 give 5. It needs a second pointer, and here it runs only after a second finger
     * has gone down.
     */
    public static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Runs at the start of every showPoint and after each stop, so no arrow from an earlier
     * command stays visible.
     */
    public static void hidePoint() {
        mImageRightUp.setVisibility(View.GONE);
        mImageLeftUp.setVisibility(View.GONE);
        mImageRightDown.setVisibility(View.GONE);
        mImageLeftDown.setVisibility(View.GONE);
        mImageRight.setVisibility(View.GONE);
        mImageUp.setVisibility(View.GONE);
        mImageLeft.setVisibility(View.GONE);
        mImageDown.setVisibility(View.GONE);
    }

    //type 0ZOOM_IN 1ZOOM_OUT
    public static void setPointImage(int type) {
        // Type 0 gives each corner arrow the image named for its own corner; type 1 gives it the
        // image named for the diagonally opposite corner, which showPoint uses for zoom out. Any
        // other value changes nothing.
        switch (type) {
            case 0:
                mImageLeftUp.setBackgroundResource(R.mipmap.live_ptz_arrow_left_up2);
                mImageRightUp.setBackgroundResource(R.mipmap.live_ptz_arrow_right_up2);
                mImageLeftDown.setBackgroundResource(R.mipmap.live_ptz_arrow_left_down2);
                mImageRightDown.setBackgroundResource(R.mipmap.live_ptz_arrow_right_down2);
                break;
            case 1:
                mImageLeftUp.setBackgroundResource(R.mipmap.live_ptz_arrow_right_down2);
                mImageRightUp.setBackgroundResource(R.mipmap.live_ptz_arrow_left_down2);
                mImageLeftDown.setBackgroundResource(R.mipmap.live_ptz_arrow_right_up2);
                mImageRightDown.setBackgroundResource(R.mipmap.live_ptz_arrow_left_up2);
                break;
        }
    }

    /**
     * Everything is hidden and the corner images are reset first, so only the arrows for the
     * current command remain. STOP and commands without a branch, such as focus, iris and preset
     * commands, leave all arrows hidden. The parameter shadows the static mCmd.
     */
    public static void showPoint(int mCmd) {
        hidePoint();
        setPointImage(0);
        if (mCmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_UP) {
            mImageUp.setVisibility(View.VISIBLE);
        } else if (mCmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_DOWN) {
            mImageDown.setVisibility(View.VISIBLE);
        } else if (mCmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_RIGHT) {
            mImageRight.setVisibility(View.VISIBLE);
        } else if (mCmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_LEFT) {
            mImageLeft.setVisibility(View.VISIBLE);
        } else if (mCmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_DOWNLEFT) {
            mImageLeftDown.setVisibility(View.VISIBLE);
        } else if (mCmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_UPLEFT) {
            mImageLeftUp.setVisibility(View.VISIBLE);
        } else if (mCmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_DOWNRIGHT) {
            mImageRightDown.setVisibility(View.VISIBLE);
        } else if (mCmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_UPRIGHT) {
            mImageRightUp.setVisibility(View.VISIBLE);
        } else if (mCmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_ZOOM_OUT) {
            setPointImage(1);
            mImageRightUp.setVisibility(View.VISIBLE);
            mImageLeftUp.setVisibility(View.VISIBLE);
            mImageRightDown.setVisibility(View.VISIBLE);
            mImageLeftDown.setVisibility(View.VISIBLE);
        } else if (mCmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_ZOOM_IN) {
            setPointImage(0);
            mImageRightUp.setVisibility(View.VISIBLE);
            mImageLeftUp.setVisibility(View.VISIBLE);
            mImageRightDown.setVisibility(View.VISIBLE);
            mImageLeftDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when CloudEyeAPI.ControlPTZ returns non-zero. p_Param1 is the first of four
     * parameters; callers pass 8 for moves and single steps, the preset number for preset commands
     * and 0 for stop, and the other three are always 5. Channel, command and parameters go into
     * the JSON string, while userid is passed beside it.
     */
    public static boolean ctrlPTZ(long userid, int channel, int PTZCmd, int p_Param1) {
        int[] arrayOfInt = new int[1];
        boolean rlt = false;

        String p_szJsonData = null;
        Gson mGson = new Gson();
        CtrlPTZParam myCtrlPTZParam = new CtrlPTZParam();
        myCtrlPTZParam.setChannel(channel);
        myCtrlPTZParam.setPTZCmd(PTZCmd);
        ArrayList<Integer> mParams = new ArrayList<Integer>();
        mParams.add(p_Param1);

        int p_Param2 = 5;
        mParams.add(p_Param2);

        int p_Param3 = 5;
        mParams.add(p_Param3);

        int p_Param4 = 5;
        mParams.add(p_Param4);

        myCtrlPTZParam.setParams(mParams);
        p_szJsonData = mGson.toJson(myCtrlPTZParam);
        if (0 != CloudEyeAPI.ControlPTZ(userid, p_szJsonData, arrayOfInt)) {
            rlt = true;
        }
        return rlt;
    }

    //发送命令，500毫秒后停止（调用预置点 116 除外）
    public static void ZoomPTZ(final int cmd, final int mPresetId){
        // The second parameter shadows the static mPresetId and becomes the first command
        // parameter, so it carries 8 for zoom, focus and iris steps and the chosen preset for
        // preset buttons. The result of ctrlPTZ is not checked here, so no toast appears on this
        // path.
        ctrlPTZ(mUserId, mChannel, cmd, mPresetId);
        showPoint(cmd);
        if (cmd==CloudEyeAPI.CLOUDEYE_PTZ_CTRL_CALL_PRESET)return;
        // The stop runs on a new thread so the 500 ms sleep does not block the UI thread; an
        // interrupt only prints the trace, and the stop is then sent at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ctrlPTZ(mUserId, mChannel, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_STOP, 0);
                // Hiding the arrows changes views, so it is posted back to the UI thread through
                // mImageUp.
                mImageUp.post(new Runnable() {
                    @Override
                    public void run() {
                        hidePoint();
                    }
                });
            }
        }).start();
    }

    //Menu visibility
    public static void onPTZShowMenu(LinearLayout mView) {
        // Visibility is read before all panels are hidden, so tapping the icon of the open panel
        // closes it, and tapping another icon closes the open panel and opens the new one.
        boolean wasVisible = mView.getVisibility() == View.VISIBLE;
        mZoomLayout.setVisibility(View.GONE);
        mFocusLayout.setVisibility(View.GONE);
        mIrisLayout.setVisibility(View.GONE);
        mPresetViewLayout.setVisibility(View.GONE);
        mCruiseLayout.setVisibility(View.GONE);

        if (wasVisible) mView.setVisibility(View.GONE);
        else mView.setVisibility(View.VISIBLE);
    }


    /**
     * Requires initPTZPopupWindow first. Shows the PTZ icon that later closes the overlay, and
     * places the popup at the top left of the window that mPageView belongs to.
     */
    public static void showPTZPopupwindow(View mPageView) {
        mImageViewPTZ.setVisibility(View.VISIBLE);
        mPopupWindow.showAtLocation(mPageView, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Set by initPTZPopupWindow and read by the touch listener when it places the circle.
     */
    public static Activity mMainActivity;
}
