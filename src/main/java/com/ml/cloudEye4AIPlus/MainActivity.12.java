package com.ml.cloudEye4AIPlus;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.activity.AboutActivity;
import com.ml.cloudEye4AIPlus.adapter.ChannelAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.GetColorRes;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4LandscapeUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.VideoPlayUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    TextView mPresetTextView;
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];
    ChannelAdapter mChannelAdapter = null;
    String mCurDevUid = "";
    long mCurHandle = 0L;
    VideoPlayUtil mCurVideoPlayUtil = null;
    List<Integer> mChooseChannelList = new ArrayList<>();

    /**
     * Holds the activity weakly so queued messages do not keep it alive; once it is gone, every
     * message falls through to the default handling.
     */
    private class MainActivityHandler extends Handler {
        private final WeakReference<MainActivity> mainActivity;

        MainActivityHandler(MainActivity activity) {
            this.mainActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The instance from the weak reference is only used for the offline toast and the null
            // check; everything else reads the outer activity's fields directly.
            MainActivity activity = mainActivity.get();
            if (activity == null) {
                super.handleMessage(msg);
                return;
            }

            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 30:
                    onHide4FloatMenu();
                    break;

                case 17:
                    // The second argument is 1 for the portrait popups and 2 for the landscape
                    // ones; the paired landscape messages below pass 2.
                    onSwitchSrceen(bundle.getInt("ScreenNum"), 1);
                    break;

                case 18:
                    onSwitchDev(bundle.getString("DevUid"), 1);
                    break;

                case 16:
                    onSwitchStreamType(bundle.getString("StreamType"), 1);
                    break;

                case 791:
                    mPresetTextView.setText(bundle.getString("SwitchPreset"));
                    break;

                case 787:
                    AppUtil.showToast(getString(R.string.start_record_succ));
                    break;

                case 789:
                    AppUtil.showToast(getString(R.string.stop_record_succ));
                    break;

                case 21:
                    onSwitchDev(bundle.getString("DevUid"), 2);
                    break;

                case 20:
                    onSwitchSrceen(bundle.getInt("ScreenNum"), 2);
                    break;

                case 19:
                    onSwitchStreamType(bundle.getString("StreamType"), 2);
                    break;

                case 29:
                    // Only an increase is pushed to the notification. mPreProgress is updated
                    // either way, so a drop lowers the baseline: 40, then 35, then 38 posts 40 and
                    // 38 but not 35.
                    if ((int)msg.obj > AboutActivity.mPreProgress) {
                        AboutActivity.mBuilder.setProgress(100, (int)msg.obj, false);
                        AboutActivity.mNotification = AboutActivity.mBuilder.build();
                        AboutActivity.mNotificationManager.notify(0, AboutActivity.mNotification);
                    }
                    AboutActivity.mPreProgress = (int)msg.obj;
                    break;

                case 800:
                    // msg.obj is expected to be a JSON reply; a reply without a body gives the
                    // failure toast instead of the color panel.
                    GetColorRes getColorRes = new Gson().fromJson(msg.obj.toString(), GetColorRes.class);
                    if (getColorRes != null && getColorRes.getBody() != null) {
                        onColorShow(getResources().getConfiguration().orientation,
                                getColorRes.getBody().getBrightness(),
                                getColorRes.getBody().getContrast(),
                                getColorRes.getBody().getSaturation(),
                                getColorRes.getBody().getHue());
                    } else {
                        AppUtil.showToast(getString(R.string.color_show_failed));
                    }
                    break;

                case 802:
                    AppUtil.showToast(getString(R.string.color_set_succeed));
                    break;

                case 801:
                    // The handle is read again for each color request because the device may have
                    // gone offline since the last one; 0 means no session.
                    mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
                    if (mCurHandle == 0) {
                        AppUtil.showToast(activity.getString(R.string.dev_offline_try_again_later));
                        break;
                    }
                    // The color is applied to the channel of the window currently selected.
                    onSetColor(mCurHandle,
                            25,
                            mCurVideoPlayUtil.getChannel(),
                            bundle.getInt("Brightness"),
                            bundle.getInt("Contrast"),
                            bundle.getInt("Saturation"),
                            bundle.getInt("Hue"));
                    break;

                // Clears the channel selection first, then resets every window that still holds a
                // channel and a nonzero stream type. Windows already at 0xffff or at stream type 0
                // keep their flags.
                case 864:
                    CloudEyeAPP.mPreOpenChannelFlag = true;
                    mChooseChannelList.clear();
                    if (mChannelAdapter != null) {
                        mChannelAdapter.refresh(mChooseChannelList);
                    }
                    // Assumes all 16 entries of mVideoPlayUtils are filled in before this message
                    // arrives.
                    for (int i = 0; i < mVideoPlayUtils.length; i++) {
                        // 0xffff marks a window without a channel
                        if (mVideoPlayUtils[i].getChannel() == 0xffff ||
                                mVideoPlayUtils[i].getStreamType() == 0) {
                            continue;
                        }
                        mVideoPlayUtils[i].setChannel(0xffff);
                        mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                    }
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }

        /**
         * Switches only when the requested stream differs from the current one, so picking the
         * stream already playing does nothing. The popup for the given orientation is dismissed on
         * every path.
         */
        private void onSwitchStreamType(String streamType, int orientation)
        {
            // mCurHandle is overwritten even when the lookup returns 0.
            long userId = CloudEyeAPP.getUserId(mCurDevUid);
            mCurHandle = userId;
            if (userId == 0) {
                if (orientation == 1) {
                    Popup4PortraitUtil.mSwitchStreamTypeWindow.dismiss();
                } else {
                    Popup4LandscapeUtil.mSwitchStreamTypeWindow.dismiss();
                }
                return;
            }

            if (mCurVideoPlayUtil.getChannel() == 0xffff) {
                AppUtil.showToast(getString(R.string.invalid_channel));
                if (orientation == 1) {
                    Popup4PortraitUtil.mSwitchStreamTypeWindow.dismiss();
                } else {
                    Popup4LandscapeUtil.mSwitchStreamTypeWindow.dismiss();
                }
                return;
            }

            // stream type 1 is the main stream, 2 the sub stream
            if (streamType.equals(getString(R.string.hight_stream))
                    && mCurVideoPlayUtil.getStreamType() == 2) {
                LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":1]");
                // The current stream type goes in the third argument and the target in the fifth.
                // The window flags and stream type change only when the call succeeds, so a failed
                // switch leaves the window as it was.
                if (ctrlRealPlay(userId,
                        mCurVideoPlayUtil.getChannel(),
                        2, 3, 1, orientation)) {
                    LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":1]succ");
                    mCurVideoPlayUtil.setEnableProgressBarFlag(true);
                    mCurVideoPlayUtil.setDisableProgressBarFlag(false);
                    mCurVideoPlayUtil.setFirstReceiveStreamFlag(false);
                    mCurVideoPlayUtil.setStreamType(1);
                    // If audio was playing, it is restarted on the new stream. The result of that
                    // call is not checked, so a failed restart still logs success.
                    if (mCurVideoPlayUtil.getPlayAudio()) {
                        LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":1]start audio");
                        ctrlRealPlay(userId,
                                mCurVideoPlayUtil.getChannel(),
                                mCurVideoPlayUtil.getStreamType(),
                                1,
                                0, orientation);
                        LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":1]start audio succ");
                    }
                }
            } else if (streamType.equals(getString(R.string.standard_stream))
                    && mCurVideoPlayUtil.getStreamType() == 1) {
                LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":2]");
                // Mirror of the branch above, going from stream type 1 to stream type 2.
                if (ctrlRealPlay(userId,
                        mCurVideoPlayUtil.getChannel(),
                        1, 3, 2, orientation)) {
                    LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":2]succ");
                    mCurVideoPlayUtil.setEnableProgressBarFlag(true);
                    mCurVideoPlayUtil.setDisableProgressBarFlag(false);
                    mCurVideoPlayUtil.setFirstReceiveStreamFlag(false);
                    mCurVideoPlayUtil.setStreamType(2);

                    if (mCurVideoPlayUtil.getPlayAudio()) {
                        LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":2]start audio");
                        ctrlRealPlay(userId,
                                mCurVideoPlayUtil.getChannel(),
                                mCurVideoPlayUtil.getStreamType(),
                                1,
                                0, orientation);
                        LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":2]start audio succ");
                    }
                }
            }

            // Reached after a switch attempt, whether or not it succeeded.
            if (orientation == 1) {
                Popup4PortraitUtil.mSwitchStreamTypeWindow.dismiss();
            } else {
                Popup4LandscapeUtil.mSwitchStreamTypeWindow.dismiss();
            }
        }
    };
}
