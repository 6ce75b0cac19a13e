/*
 * Turns touch gestures on a live video view into pan, tilt and zoom commands for a remote camera
 * channel, and also runs such commands when they arrive as app messages. initArgment must run
 * before any touch or message, because it sets the session id, the channel and the video layout
 * whose size sets the drag thresholds. The touch listener keeps its gesture state in fragment
 * fields: the start point, a pointer-count mode, and the current and last command. It sends a
 * command only when that command changes, and on release it schedules a delayed stop. Every
 * command goes through ctrlPTZ, which serializes the channel, the command and a four-int parameter
 * list to JSON for CloudEyeAPI.ControlPTZ, while showPoint and hidePoint switch the arrow images
 * that show the active direction.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.CtrlPTZParam;
import com.ml.cloudEye4AIPlus.presenter.PTZVideoOparetionFragmentPresenter;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlus.views.VideoViewLayout;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.util.ArrayList;

public class PTZVideoOparetionFragment extends BasePresenterFragment<PTZVideoOparetionFragmentPresenter> implements View.OnClickListener
{
    public static final String TAG = "PTZVideoOparetionFragment" ;
    /**
     * Holds a PTZControlletNullPresenterFragment in landscape; in portrait it is set to GONE and
     * stays empty.
     */
    private FrameLayout mPtzController;
    /**
     * Ring image moved to the touch-down point and pulsed by a scale animation on each
     * ACTION_DOWN.
     */
    private ImageView mCircleview;
    /**
     * This and the seven arrow fields below show the direction of the active command; showPoint
     * makes one of them visible for a move, or the four diagonal ones for a zoom.
     */
    private ImageView mRightup;
    private ImageView mLandPtz;
    private ImageView mLeftup;
    private ImageView mRightdown;
    private ImageView mLeftdown;
    private ImageView mLeft;
    private ImageView mRight;
    private ImageView mDown;
    private ImageView mUp;
    /**
     * The video layout passed to initArgment; its width and height set the minimum drag distance,
     * so touches before initArgment would fail on a null view.
     */
    private View mRelativeLayout;

    @Override
    public PTZVideoOparetionFragmentPresenter creatPersenter()
    {
        return new PTZVideoOparetionFragmentPresenter();
    }



    /**
     * Only message REMOTECONTROLVIEW_CONTROL (move) and PTZ_CONTROL_SIGNALING (quick zoom) are handled. The method always returns
     * false, so a message is never marked as consumed here.
     */
    @Override
    public boolean handleMessage(Message aMsg)
    {
        if (!isAdded())
        {
            return false;
        }
        switch (aMsg.what)
        {
            /**当前通道的云台控制*/
            case InternalMessageTypeUtil.REMOTECONTROLVIEW_CONTROL:
                if (isAdded())
                {
                    // arg1 carries the command: a stop is sent with first parameter 0 and hides
                    // the arrows, and any other command is sent with 8 and shows its arrow (see
                    // MovePTZ).
                    if (aMsg.arg1 == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_STOP) {
                        MovePTZ(aMsg.arg1,0);
                    } else {
                        MovePTZ(aMsg.arg1,8);
                    }
                }
                break;
            /**当前通道云台快速镜头调整控制*/
            case InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING:
                // arg1 is the command and arg2 its first parameter; ZoomPTZ sends it and, unless
                // it is a preset call, follows with a stop after 500 ms.
                ZoomPTZ(aMsg.arg1,aMsg.arg2);
                break;
            default:
                break;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The listener sits on the root view, so a drag anywhere over the fragment steers the
        // camera.
        View view = inflater.inflate(R.layout.ptz_video_fragment_layout, null) ;
        view.setOnTouchListener(new PreviewTouchListener());
        mPtzController = (FrameLayout) view.findViewById(R.id.ptz_controller);
        mCircleview = view.findViewById(R.id.main_circleview);
        mRightup = view.findViewById(R.id.rightup);
        mLandPtz = view.findViewById(R.id.land_ptz);
        mLeftup = view.findViewById(R.id.leftup);
        mRightdown = view.findViewById(R.id.rightdown);
        mLeftdown = view.findViewById(R.id.leftdown);
        mLeft = view.findViewById(R.id.left);
        mRight = view.findViewById(R.id.right);
        mDown = view.findViewById(R.id.down);
        mUp = view.findViewById(R.id.up);
        /**竖屏不加载云台控制计算器*/
        if (((MainActivity2)mActivity).getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape a child fragment fills the controller container; in portrait the
            // container and the landscape PTZ button are taken out of the layout instead.
            mPtzControlletNullPresenterFragment = new PTZControlletNullPresenterFragment();
            addFragment(mPtzControlletNullPresenterFragment,R.id.ptz_controller,"PTZControlletNullPresenterFragment");
        } else {
            mLandPtz.setVisibility(View.GONE);
            mPtzController.setVisibility(View.GONE);
        }
        // Runs after all findViewById calls, so every arrow field is already set when listeners
        // are attached.
        ininView();
        return view ;
    }

    private void ininView()
    {
        mRightup.setOnClickListener(this);
        mLandPtz.setOnClickListener(this);
        mLeftup.setOnClickListener(this);
        mRightdown.setOnClickListener(this);
        mLeftdown.setOnClickListener(this);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mDown.setOnClickListener(this);
        mUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

        }

    }

    @Override
    public boolean onBackPressed()
    {
        // Returns false so the back press is left for the host to handle.
        return false;
    }
    /**
     * Session id and channel passed to every ctrlPTZ call; both stay 0 until initArgment runs.
     */
    private long mUserId  ;
    private int mChannel ;
    /**
     * Call before the first touch or message: it stores the session id, reads the channel from the
     * layout and keeps the layout for sizing the drag thresholds.
     */
    public void initArgment(long aUserId, VideoViewLayout aVideoViewLayout)
    {
        mUserId = aUserId ;
        mChannel = aVideoViewLayout.getChannel() ;
        mRelativeLayout = aVideoViewLayout ;
    }
    private float mStartX;
    private float mStartY;
    /**
     * Last command the touch listener sent. Comparing it with mCmd lets a steady drag send one
     * command only; it is reset to STOP on release.
     */
    int mLastCmd;
    /**
     * Pointer count of the current gesture: 0 idle, 1 after ACTION_DOWN, raised by each extra
     * finger and lowered when one lifts; 2 or more turns ACTION_MOVE into pinch zoom.
     */
    private int mMode = 0;
    /**
     * Distance between the first two pointers when the second one touched down; the pinch is
     * always compared with this fixed value, which moves do not update.
     */
    private float mOldDist;
    private PTZControlletNullPresenterFragment mPtzControlletNullPresenterFragment;
    /**
     * Command worked out for the current gesture; it starts as STOP on each touch-down and keeps
     * its last value while a drag stays inside the threshold.
     */
    private int mCmd;

    /*触屏事件的监听类*/
    public class PreviewTouchListener implements View.OnTouchListener
    {

        @SuppressLint({"WrongCall", "ClickableViewAccessibility"})
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Sector bounds are tan(22.5°) ≈ 0.414 and tan(67.5°) ≈ 2.414: a drag slope |dy/dx|
            // below the first counts as horizontal, one above the second as vertical, and one
            // between them as diagonal.
            double target1 = 22.5;
            double target2 = 67.5;
            double a = Math.toRadians(target1);
            double rRadians = Math.toRadians(target2);
            double tan22 = Math.tan(a);
            double tan67 = Math.tan(rRadians);

            /**
             * PTZ云台控制，事件触发处理
             * 计算结果变化且PTZ动作状态为非静止，则切换PTZ动作
             * */
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates, also used in ACTION_MOVE, so the drag is measured on
                    // the display and not relative to the view.
                    mStartX = event.getRawX();
                    mStartY = event.getRawY();
                    // A new gesture starts as STOP, so nothing is sent until a drag passes the
                    // threshold or a pinch changes the distance.
                    mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_STOP;
                    mMode = 1;
                    mCircleview.setVisibility(View.VISIBLE);
                    AppUtil.setLayout(mActivity, mCircleview, (int) mStartX, (int) mStartY);
                    // The ring grows from scale 0 to 10 and back to 0 in 500 ms, so it ends
                    // invisible without being hidden.
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(mCircleview, "scaleX", 0f, 10f, 0f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(mCircleview, "scaleY", 0f, 10f, 0f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(500);
                    animatorSet.setInterpolator(new LinearInterpolator());
                    animatorSet.playTogether(scaleX, scaleY);
                    animatorSet.start();
                    break;
                // A second finger records the pinch baseline between pointers 0 and 1 and raises
                // mMode, so later moves are read as zoom.
                case MotionEvent.ACTION_POINTER_DOWN:
                    // 当屏幕上已经有触点（手指），再有一个手指压下屏幕
                    mOldDist = spacing(event);
                    mMode += 1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if ((mMode >= 2))
                    {
                        float newDist = spacing(event);
                        // An equal distance leaves mCmd unchanged. Spreading gives ZOOM_IN and
                        // pinching gives ZOOM_OUT, both against the ACTION_POINTER_DOWN baseline,
                        // so the direction flips only once the fingers cross that distance.
                        if (newDist > mOldDist)
                        {
                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_ZOOM_IN;
                        }
                        if (newDist < mOldDist)
                        {
                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_ZOOM_OUT;
                        }
                    } else if (mMode == 1)
                    {
                        //触摸事件，移动方向判断及PTZ动作取值,第一象限的45度角按逆时针排列,第二象限的45度按角顺时针排列,以此类推
                        float endX = event.getRawX();
                        float endY = event.getRawY();

                        // Offsets from the touch-down point; screen y grows downward, so a
                        // positive moveYLen is a downward drag.
                        float moveXLen = endX - mStartX;
                        float moveYLen = endY - mStartY;
                        // Integer division before the float conversion: a 1080 x 608 view needs
                        // more than 108 px sideways or 76 px vertically before any direction is
                        // chosen.
                        float ptzActionViewW = mRelativeLayout.getWidth() / 10;//左右事件响应区域
                        float ptzActionViewH = mRelativeLayout.getHeight() / 8;//上下事件响应区域
                        float moveX = Math.abs(moveXLen);
                        float moveY = Math.abs(moveYLen);
                        // Passing either threshold is enough; a shorter drag keeps mCmd at its
                        // previous value.
                        if (moveX > ptzActionViewW || moveY > ptzActionViewH)
                        {
                            // Pure vertical drags are settled here because the slope code below
                            // divides by moveXLen and skips moveXLen == 0; pure horizontal drags
                            // give slope 0 there and come out as the same LEFT or RIGHT.
                            if (moveXLen == 0 && moveYLen > 0)//向下
                            {
                                mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_DOWN;
                            }
                            else if (moveXLen == 0 && moveYLen < 0)//向上
                            {
                                mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_UP;
                            }
                            if (moveXLen > 0 && moveYLen == 0)//向右
                            {
                                mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_RIGHT;
                            }
                            else if (moveXLen < 0 && moveYLen == 0)//向左
                            {
                                mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_LEFT;
                            }
                            if (moveXLen != 0)
                            {
                                // Example: a drag of +150, +90 gives |90/150| = 0.6, between 0.414
                                // and 2.414, so DOWNRIGHT; +150, +30 gives 0.2, so RIGHT; +30,
                                // +150 gives 5, so DOWN.
                                double value = Math.abs(moveYLen / moveXLen);//移动方向夹角的正切值
                                if (moveXLen > 0)//第一象限 :0-90度
                                {
                                    if (moveYLen > 0)//向右下滑动
                                    {
                                        // A slope exactly equal to either bound matches no branch
                                        // and leaves mCmd as it was.
                                        if (value < tan22)//按第一象限的0度-22.5度取值
                                        {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_RIGHT;
                                        }
                                        else if ((value < tan67) && (value > tan22))//按第一象限的45度取值
                                        {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_DOWNRIGHT;
                                        }
                                        else if (value > tan67)//按第一象限的90度取值
                                        {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_DOWN;
                                        }
                                    }
                                    else if (moveYLen < 0)//向右上滑动,取值
                                    {
                                        if (value < tan22)//按第一象限的0度-22.5度取值
                                        {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_RIGHT;
                                        }
                                        else if ((value < tan67) && (value > tan22))//按第一象限的45度取值
                                        {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_UPRIGHT;
                                        }
                                        else if (value > tan67)//按第一象限的90度取值
                                        {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_UP;
                                        }
                                    }
                                }
                                else if (moveXLen < 0)//第二象限 :90-180度
                                {
                                    // The left half mirrors the right half: a slope below 0.414 is
                                    // LEFT, one between the bounds is the left diagonal, and one
                                    // above is DOWN or UP.
                                    if (moveYLen > 0)//向左下滑动,取值
                                    {
                                        if (value < tan22)//按第二象限的180度-157.5度取值
                                        {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_LEFT;
                                        }
                                        else if ((value < tan67) && (value > tan22))//按第二象限的135度取值
                                        {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_DOWNLEFT;
                                        }
                                        else if (value > tan67)//按第二象限的90度取值
                                        {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_DOWN;
                                        }
                                    }
                                    else if (moveYLen < 0)//向左上滑动,取值
                                    {
                                        if (value < tan22)//按第二象限的180度-157.5度取值
                                        {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_LEFT;
                                        }
                                        else if ((value < tan67) && (value > tan22))//按第二象限的135度取值
                                        {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_UPLEFT;
                                        }
                                        else if (value > tan67)//按第二象限的90度取值
                                        {
                                            mCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_UP;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Arrows are refreshed on every move event, even when the command is
                    // unchanged; for STOP, showPoint leaves them all hidden.
                    showPoint(mCmd);
                    // Sends only when the command is not STOP and differs from the last one sent,
                    // so a steady drag sends once and sliding into a new sector sends again,
                    // always with first parameter 8.
                    if ((mCmd != CloudEyeAPI.CLOUDEYE_PTZ_CTRL_STOP) && (mCmd != mLastCmd))
                    {
                        if (!ctrlPTZ(mUserId, mChannel, mCmd, 8))
                        {
                            AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.ptz_control_failed));
                        }
                        // Updated even when sending failed, so a failed command is not retried
                        // until the direction changes.
                        mLastCmd = mCmd;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // With one finger left, mMode is back to 1 and later moves are read as a drag
                    // from the original touch-down point.
                    mMode -= 1;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    /*停止PTZ转动*/
                    if (mLastCmd != CloudEyeAPI.CLOUDEYE_PTZ_CTRL_STOP)
                    {
                        // Marking the state as stopped means the next ACTION_UP sends no second
                        // stop. The stop is sent 500 ms later, unless a newer move has gone out by then.
                        mLastCmd = CloudEyeAPI.CLOUDEYE_PTZ_CTRL_STOP;
                        // Posted on the touched view's queue, so the stop and the arrow hiding run
                        // on the UI thread.
                        v.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (mLastCmd != CloudEyeAPI.CLOUDEYE_PTZ_CTRL_STOP)
                                    return;
                                if (!ctrlPTZ(mUserId, mChannel, CloudEyeAPI.CLOUDEYE_PTZ_CTRL_STOP, 0))
                                {
                                    AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.ptz_control_failed));
                                }
                                // Arrows are hidden only when the delayed stop really runs; if a
                                // newer move replaced it, its arrow stays.
                                hidePoint();
                            }
                        }, 500);
                    }

                    // Reset to idle whether or not a stop was scheduled; a tap that never passed
                    // the threshold sends nothing.
                    mMode = 0;
                    break;
                default:
                    break;
            }
            // Always consumes the event, so the rest of the gesture, including MOVE and UP, keeps
            // coming to this listener.
            return true;
        }
    }
    /**
     * Euclidean distance between pointers 0 and 1 in view-local coordinates, e.g. (0,0) and
     * (30,40) give 50; the event must hold at least two pointers.
     */
    public static float spacing(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**隐藏指向标示图*/
    public void hidePoint() {
        // Only the eight arrows are hidden; the ring and the landscape PTZ button keep their
        // state.
        mRightup.setVisibility(View.GONE);
        mLeftup.setVisibility(View.GONE);
        mRightdown.setVisibility(View.GONE);
        mLeftdown.setVisibility(View.GONE);
        mRight.setVisibility(View.GONE);
        mUp.setVisibility(View.GONE);
        mLeft.setVisibility(View.GONE);
        mDown.setVisibility(View.GONE);
    }

    /**
     * Set 0 gives each corner view the arrow for its own corner, which moves and zoom in use; set
     * 1 gives each corner the arrow for the opposite diagonal, which zoom out uses. Other values
     * change nothing.
     */
    public void setPointImage(int arrowSet) {
        switch (arrowSet) {
            case 0:
                mLeftup.setBackgroundResource(R.mipmap.live_ptz_arrow_left_up2);
                mRightup.setBackgroundResource(R.mipmap.live_ptz_arrow_right_up2);
                mLeftdown.setBackgroundResource(R.mipmap.live_ptz_arrow_left_down2);
                mRightdown.setBackgroundResource(R.mipmap.live_ptz_arrow_right_down2);
                break;
            case 1:
                mLeftup.setBackgroundResource(R.mipmap.live_ptz_arrow_right_down2);
                mRightup.setBackgroundResource(R.mipmap.live_ptz_arrow_left_down2);
                mLeftdown.setBackgroundResource(R.mipmap.live_ptz_arrow_right_up2);
                mRightdown.setBackgroundResource(R.mipmap.live_ptz_arrow_left_up2);
                break;
        }
    }

    /**
     * Starts from all arrows hidden and set 0, then shows one arrow for a move, all four corners
     * for a zoom, and nothing for any other command such as STOP.
     */
    public void showPoint(int aCmd) {
        hidePoint();
        setPointImage(0);
        if (aCmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_UP) {
            mUp.setVisibility(View.VISIBLE);
        } else if (aCmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_DOWN) {
            mDown.setVisibility(View.VISIBLE);
        } else if (aCmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_RIGHT) {
            mRight.setVisibility(View.VISIBLE);
        } else if (aCmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_LEFT) {
            mLeft.setVisibility(View.VISIBLE);
        } else if (aCmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_DOWNLEFT) {
            mLeftdown.setVisibility(View.VISIBLE);
        } else if (aCmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_UPLEFT) {
            mLeftup.setVisibility(View.VISIBLE);
        } else if (aCmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_DOWNRIGHT) {
            mRightdown.setVisibility(View.VISIBLE);
        } else if (aCmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_UPRIGHT) {
            mRightup.setVisibility(View.VISIBLE);
        } else if (aCmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_ZOOM_OUT) {
            setPointImage(1);
            mRightup.setVisibility(View.VISIBLE);
            mLeftup.setVisibility(View.VISIBLE);
            mRightdown.setVisibility(View.VISIBLE);
            mLeftdown.setVisibility(View.VISIBLE);
        } else if (aCmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_ZOOM_IN) {
            setPointImage(0);
            mRightup.setVisibility(View.VISIBLE);
            mLeftup.setVisibility(View.VISIBLE);
            mRightdown.setVisibility(View.VISIBLE);
            mLeftdown.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds a CtrlPTZParam with the channel, the command and a parameter list, serializes it with
     * Gson and calls CloudEyeAPI.ControlPTZ; a return of 0 gives false and any other value gives
     * true.
     */
    public boolean ctrlPTZ(long aUserId, int aChannel, int actionCode, int aParams) {

        boolean result = true;
        int[] errorCode = new int[1];
        Gson gson = new Gson();
        CtrlPTZParam param = new CtrlPTZParam();
        param.setChannel(aChannel);
        param.setPTZCmd(actionCode);
        ArrayList<Integer> params = new ArrayList<Integer>();
        // The first entry is the caller's parameter (8 for drags, 0 for stops, arg2 for zoom
        // messages); the other three are always 5.
        params.add(aParams);
        params.add(5);
        params.add(5);
        params.add(5);
        param.setParams(params);
        int ctrlResult = CloudEyeAPI.ControlPTZ(aUserId, gson.toJson(param), errorCode);
        if (ctrlResult == 0)
        {
            result = false;
        }
        return result;
    }

    /**
     * Sends the command and shows its arrows. Unless it is a preset call, a worker thread waits
     * 500 ms, sends STOP and hides the arrows, so each zoom message gives a short burst; a preset
     * call gets no follow-up stop.
     */
    public void ZoomPTZ(int actionCode, int aParams) {
        ctrlPTZ(mUserId, mChannel, actionCode, aParams);
        showPoint(actionCode);
        if (actionCode == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_CALL_PRESET) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the sleep is interrupted, the stop is sent at once.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ctrlPTZ(mUserId,mChannel,CloudEyeAPI.CLOUDEYE_PTZ_CTRL_STOP,0);
                // The arrows are views, so hidePoint is posted back to the UI thread rather than
                // run on the worker thread.
                mRightup.post(new Runnable() {
                    @Override
                    public void run() {
                        hidePoint();
                    }
                });
            }
        }).start();
    }

    /**
     * A parameter of 0 comes from handleMessage for a stop, so the arrows are hidden; any other
     * value shows the arrow for the command.
     */
    public void MovePTZ(int actionCode, int aParams) {
        ctrlPTZ(mUserId,mChannel,actionCode,aParams);
        if (aParams != 0) {
            showPoint(actionCode);
        } else {
            hidePoint();
        }
    }

}
