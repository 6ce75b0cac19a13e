/*
 * Turns touch gestures on a live-preview view into pan, tilt and zoom commands for a remote
 * camera, and shows matching arrow images. startPTZ must run first: it stores the activity, user
 * id, channel and all arrow views in static fields and attaches PreviewTouchListener, which reads
 * and writes those fields on every event. A one-finger drag past a threshold picks one of eight
 * directions by angle, and a two-finger pinch picks zoom in or out. Each new command goes out once
 * through ctrlPTZ, which serializes it to JSON for CloudEyeAPI.ControlPTZ. Lifting the fingers
 * schedules a STOP, while ZoomPTZ sends a single command followed by its own delayed STOP.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.CtrlPTZParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.util.ArrayList;

/**
 * All state is static, so only one preview and camera can be driven at a time; a second startPTZ
 * call replaces the stored views and ids.
 */
public class PTZ4PortraitFragment {

    public static Activity mMainActivity;
    public static View mRelativeLayout;
    public static ImageView mImageViewCircle;
    public static ImageView mImageUp;
    public static ImageView mImageDown;
    public static ImageView mImageRight;
    public static ImageView mImageLeft;

    public static ImageView mImageLeftUp;
    public static ImageView mImageLeftDown;
    public static ImageView mImageRightUp;
    public static ImageView mImageRightDown;

    /**
     * Finger spacing captured when a second pointer goes down. Later moves compare against this
     * value, so the zoom direction is judged against the pinch start, not against the previous
     * move.
     */
    public static float mOldDist;
    public static float mStartX;
    public static float mStartY;
    /**
     * Finger count kept from down and pointer events: 1 means drag, 2 or more means pinch, and 0
     * after lift.
     */
    public static int mMode;
    public static long mUserId;
    public static int mChannel = 0xffff;

    /**
     * Command chosen for the current gesture; reset to STOP on each first touch.
     */
    public static int mCmd = PTZ.STOP; //ptz command, see PTZ
    /**
     * Last command actually sent. Moves skip sending while mCmd equals it, so a steady drag sends
     * one command rather than one per event; the delayed stop also reads it.
     */
    public static int mLastCmd = PTZ.STOP;

    /**
     * PTZ command codes sent to the device
     */
    private static final class PTZ {
        static final int STOP = 100;
        static final int TILT_UP = 101;
        static final int TILT_DOWN = 102;
        static final int PAN_LEFT = 103;
        static final int PAN_RIGHT = 104;
        static final int PAN_LEFT_TILT_UP = 105;
        static final int PAN_LEFT_TILT_DOWN = 106;
        static final int PAN_RIGHT_TILT_UP = 107;
        static final int PAN_RIGHT_TILT_DOWN = 108;
        static final int ZOOM_TELE = 113;
        static final int ZOOM_WIDE = 114;
        // Command that is not followed by an automatic stop
        static final int NO_AUTO_STOP = 116;
    }

    /**
     * Start PTZ
     */
    public static void startPTZ(Activity activity, View relativeLayout, long userId, int channel, ImageView imageUp, ImageView imageDown, ImageView imageRight, ImageView imageLeft,
                                ImageView imageLeftUp, ImageView imageLeftDown, ImageView imageRightUp, ImageView imageRightDown, ImageView imageCircle) {
        // The listener and helpers dereference these views and ids without null checks, so each
        // argument must be non-null.
        mMainActivity = activity;
        mRelativeLayout = relativeLayout;
        mUserId = userId;
        mChannel = channel;

        mImageUp = imageUp;
        mImageDown = imageDown;
        mImageRight = imageRight;
        mImageLeft = imageLeft;

        mImageLeftUp = imageLeftUp;
        mImageLeftDown = imageLeftDown;
        mImageRightUp = imageRightUp;
        mImageRightDown = imageRightDown;

        mImageViewCircle = imageCircle;
        mRelativeLayout.setOnTouchListener(new PreviewTouchListener());
    }

    /**
     * Handle touch events for preview window
     */
    public static class PreviewTouchListener implements View.OnTouchListener {
        @Override
        @SuppressLint({"WrongCall", "ClickableViewAccessibility"})
        public boolean onTouch(View v, MotionEvent ev) {
            // Sector bounds: tan 22.5° is about 0.414 and tan 67.5° about 2.414, so each 45°
            // sector centred on an axis or a diagonal maps to one command.
            double atan1 = Math.tan(Math.toRadians(22.5));
            double atan2 = Math.tan(Math.toRadians(67.5));

            // Masking strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
            // for any finger.
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates keep the start point and later moves in one frame,
                    // whatever the view's offset.
                    mStartX = ev.getRawX();
                    mStartY = ev.getRawY();
                    mCmd = PTZ.STOP;
                    mMode = 1;

                    //Show circle
                            mImageViewCircle.setVisibility(View.VISIBLE);
                            AppUtil.setLayout(mMainActivity, mImageViewCircle, (int) mStartX, (int) mStartY);
                            // The circle grows from 0 to 10 times its size and shrinks back to 0
                            // over 500 ms, as feedback at the touch point.
                            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mImageViewCircle, "scaleX", 0f, 10f, 0f);
                            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mImageViewCircle, "scaleY", 0f, 10f, 0f);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.setDuration(500);
                            animatorSet.setInterpolator(new LinearInterpolator());
                            animatorSet.playTogether(scaleX, scaleY);
                            animatorSet.start();

                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mMode -= 1;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Pinch baseline taken when the second finger lands.
                    mOldDist = spacing(ev);
                    mMode += 1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While a second finger is down, only zoom is considered; equal spacing leaves
                    // mCmd unchanged.
                    if (mMode >= 2) {
                        float newDist = spacing(ev);
                        if (newDist > mOldDist) {
                            mCmd = PTZ.ZOOM_TELE;
                        }
                        if (newDist < mOldDist) {
                            mCmd = PTZ.ZOOM_WIDE;
                        }
                    } else if (mMode == 1) {
                        float moveX = ev.getRawX();
                        float moveY = ev.getRawY();

                        float differX = moveX - mStartX;
                        float differY = moveY - mStartY;

                        // Dead zone from integer division: a 1080×1920 view gives xLimit 108 px
                        // and yLimit 240 px. Moves inside it keep the previous mCmd, which is STOP
                        // right after touch down.
                        float xLimit = mRelativeLayout.getWidth() / 10;
                        float yLimit = mRelativeLayout.getHeight() / 8;

                        float differXAbs = Math.abs(differX);
                        float differYAbs = Math.abs(differY);

                        if (differXAbs > xLimit || differYAbs > yLimit) {
                        // Pure vertical and pure horizontal moves are settled here, because the
                        // angle test below needs differX != 0 and matches neither sign when
                        // differY == 0.
                        if (differX == 0 && differY > 0) {
                            mCmd = PTZ.TILT_DOWN;
                        } else if (differX == 0 && differY < 0) {
                            mCmd = PTZ.TILT_UP;
                        }

                        if (differX > 0 && differY == 0) {
                            mCmd = PTZ.PAN_RIGHT;
                        } else if (differX < 0 && differY == 0) {
                            mCmd = PTZ.PAN_LEFT;
                        }

                        if (differX != 0) {
                            // Screen y grows downward, so a positive differY means tilt down.
                            // Example: differX 200 and differY 100 give tan 0.5, between 0.414 and
                            // 2.414, so PAN_RIGHT_TILT_DOWN; differY 20 gives 0.1, so PAN_RIGHT.
                            double tan = Math.abs(differY / differX);
                            if (differX > 0) {
                                if (differY > 0) {
                                    // A tan exactly equal to either bound matches no branch and
                                    // leaves mCmd as it was.
                                    if (tan < atan1) {
                                        mCmd = PTZ.PAN_RIGHT;
                                    } else if (tan < atan2 && tan > atan1) {
                                        mCmd = PTZ.PAN_RIGHT_TILT_DOWN;
                                    } else if (tan > atan2) {
                                        mCmd = PTZ.TILT_DOWN;
                                    }
                                } else if (differY < 0) {
                                    if (tan < atan1) {
                                        mCmd = PTZ.PAN_RIGHT;
                                    } else if (tan < atan2 && tan > atan1) {
                                        mCmd = PTZ.PAN_RIGHT_TILT_UP;
                                    } else if (tan > atan2) {
                                        mCmd = PTZ.TILT_UP;
                                    }
                                }
                            } else if (differX < 0) {
                                if (differY > 0) {
                                    if (tan < atan1) {
                                        mCmd = PTZ.PAN_LEFT;
                                    } else if (tan < atan2 && tan > atan1) {
                                        mCmd = PTZ.PAN_LEFT_TILT_DOWN;
                                    } else if (tan > atan2) {
                                        mCmd = PTZ.TILT_DOWN;
                                    }
                                } else if (differY < 0) {
                                    if (tan < atan1) {
                                        mCmd = PTZ.PAN_LEFT;
                                    } else if (tan < atan2 && tan > atan1) {
                                        mCmd = PTZ.PAN_LEFT_TILT_UP;
                                    } else if (tan > atan2) {
                                        mCmd = PTZ.TILT_UP;
                                    }
                                }
                            }
                        }
                        }
                    }
                    // Arrows update on every move, even when no command is sent.
                    showPoint(mCmd);

                    // STOP is never sent from a move, and a repeated command is dropped, so the
                    // device gets one message per change of direction.
                    if (mCmd == PTZ.STOP || mCmd == mLastCmd) {
                        return true;
                    }

                    // Speed 8 is used for drag and pinch. On failure a toast is shown, but
                    // mLastCmd is still updated, so the same command is not resent until the
                    // direction changes.
                    if (!ctrlPTZ(mUserId, mChannel, mCmd, 8)) {
                        AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.ptz_control_failed));
                    }
                    mLastCmd = mCmd;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // If nothing was sent during this gesture, no stop is scheduled.
                    if (mLastCmd != PTZ.STOP) {

                        // Waits 500 ms before sending STOP, unless a newer move has gone out by then.
                        mLastCmd = PTZ.STOP;
                        mRelativeLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A touch that has sent a new command by now leaves mLastCmd
                                // non-STOP, so this stop is skipped and the current arrows stay
                                // shown.
                                if (mLastCmd != PTZ.STOP) return;
                                if (!ctrlPTZ(mUserId, mChannel, PTZ.STOP, 0)) {
                                    AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.ptz_control_failed));
                                }

                                hidePoint();
                            }
                        }, 500);
                    }
                    // Resets the finger count so the next touch starts from zero.
                    mMode = 0;
                    break;
            }
            return true;
        }
    }

    /**
     * Get the distance between two fingers
     */
    public static float spacing(MotionEvent event) {
        // Reads pointer indices 0 and 1, so the event must carry at least two pointers; it is only
        // called while a second finger is down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Hides the eight direction arrows; the circle is left to its own animation.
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

    /**
     * Index 0 gives each corner the arrow image named for its own corner, for zoom in. Index 1
     * gives each corner the image of the opposite diagonal, for zoom out. Other values change
     * nothing.
     */
    public static void setPointImage(int index) {
        switch (index) {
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

    public static void showPoint(int direction) {
        // Clearing first keeps at most one direction arrow, or the four corners for zoom, visible;
        // STOP and unknown codes leave all arrows hidden.
        hidePoint();
        if (direction == PTZ.TILT_UP) {
            mImageUp.setVisibility(View.VISIBLE);
        } else if (direction == PTZ.TILT_DOWN) {
            mImageDown.setVisibility(View.VISIBLE);
        } else if (direction == PTZ.PAN_RIGHT) {
            mImageRight.setVisibility(View.VISIBLE);
        } else if (direction == PTZ.PAN_LEFT) {
            mImageLeft.setVisibility(View.VISIBLE);
        } else if (direction == PTZ.PAN_LEFT_TILT_DOWN) {
            mImageLeftDown.setVisibility(View.VISIBLE);
        } else if (direction == PTZ.PAN_LEFT_TILT_UP) {
            mImageLeftUp.setVisibility(View.VISIBLE);
        } else if (direction == PTZ.PAN_RIGHT_TILT_DOWN) {
            mImageRightDown.setVisibility(View.VISIBLE);
        } else if (direction == PTZ.PAN_RIGHT_TILT_UP) {
            mImageRightUp.setVisibility(View.VISIBLE);
        } else if (direction == PTZ.ZOOM_WIDE) {
            setPointImage(1);
            mImageRightUp.setVisibility(View.VISIBLE);
            mImageLeftUp.setVisibility(View.VISIBLE);
            mImageRightDown.setVisibility(View.VISIBLE);
            mImageLeftDown.setVisibility(View.VISIBLE);
        } else if (direction == PTZ.ZOOM_TELE) {
            setPointImage(0);
            mImageRightUp.setVisibility(View.VISIBLE);
            mImageLeftUp.setVisibility(View.VISIBLE);
            mImageRightDown.setVisibility(View.VISIBLE);
            mImageLeftDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Send PTZ command
     */
    public static boolean ctrlPTZ(long userId, int channel, int cmd, int speed) {
        int[] error = new int[1];

        Gson gson = new Gson();
        CtrlPTZParam param = new CtrlPTZParam();
        param.setChannel(channel);
        param.setPTZCmd(cmd);

        // Parameter list sent with each command: the speed first, then three fixed values of 5.
        ArrayList<Integer> params = new ArrayList<>();
        params.add(speed);
        params.add(5);
        params.add(5);
        params.add(5);
        param.setParams(params);
        // The command goes out as the JSON form of CtrlPTZParam, built by Gson from its fields.
        int ret = CloudEyeAPI.ControlPTZ(userId, gson.toJson(param), error);

        // A return of 0 from the SDK counts as failure, and any other value as success.
        if (ret == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends one command at the given speed and shows its arrows. Unless the command is
     * NO_AUTO_STOP, it then sends STOP at speed 0 after 500 ms. Unlike the touch path, it ignores
     * the send result and never hides the arrows.
     */
    public static void ZoomPTZ(int ptzCtlCmd, int speed) {
        ctrlPTZ(mUserId, mChannel, ptzCtlCmd, speed);
        showPoint(ptzCtlCmd);
        if(ptzCtlCmd==PTZ.NO_AUTO_STOP){
            return;
        }
        // Sleeping on a new thread keeps the caller's thread free; the STOP still goes out if the
        // sleep is interrupted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ctrlPTZ(mUserId, mChannel, PTZ.STOP, 0);
            }
        }).start();
    }

}
