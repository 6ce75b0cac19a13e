/*
 * Shows four sliders, labelled brightness, contrast, saturation and hue, that adjust picture
 * colour values and send them to the host MainActivity2. initArgument stores the starting values,
 * and init reads them while the view is built. A value of -1 greys out that setting's icon and
 * attaches none of its listeners. Dragging a bar updates its field and label as it moves.
 * Releasing a bar, or tapping reset, builds a message with code 801 that carries all four fields
 * and passes it straight to the host's handleMessage. Tapping an icon switches which bar layout is
 * visible.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;

public class AdjustColorFragment2 extends BasePresenterFragment<NullPersenterFragmentPersenter> {
    public static final String TAG = "AdjustColorFragment2";
    public RelativeLayout mBarLayout1;
    public RelativeLayout mBarLayout2;
    public RelativeLayout mBarLayout3;
    public RelativeLayout mBarLayout4;
    public TextView mTitle;
    public TextView mCurValue1;
    public TextView mCurValue2;
    public TextView mCurValue3;
    public TextView mCurValue4;
    private SeekBar bar1;
    private SeekBar bar2;
    private SeekBar bar3;
    private SeekBar bar4;
    public ImageView ldu;
    public ImageView duibi;
    public ImageView baohe;
    public ImageView sedu;
    private RelativeLayout defult;
    private RelativeLayout close;

    /**
     * Each of these four values is either -1 for an unsupported setting or a bar position from 0
     * to 255. The listeners, the reset button and every sent message read these fields rather than
     * the bars, so they hold the current state.
     */
    public int mBright = 0;
    public int mContrast = 0;
    public int mSaturation = 0;
    public int mHue = 0;


    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root parameters are not resolved against
        // any container; the view is returned for the fragment framework to attach.
        View view = inflater.inflate(R.layout.main_secai, null);
        mBarLayout1 = view.findViewById(R.id.color_rl1);
        mBarLayout2 = view.findViewById(R.id.color_rl2);
        mBarLayout3 = view.findViewById(R.id.color_rl3);
        mBarLayout4 = view.findViewById(R.id.color_rl4);
        mTitle = view.findViewById(R.id.color_title);
        mCurValue1 = view.findViewById(R.id.color_max1);
        mCurValue2 = view.findViewById(R.id.color_max2);
        mCurValue3 = view.findViewById(R.id.color_max3);
        mCurValue4 = view.findViewById(R.id.color_max4);
        bar1 = view.findViewById(R.id.color_bar1);
        bar2 = view.findViewById(R.id.color_bar2);
        bar3 = view.findViewById(R.id.color_bar3);
        bar4 = view.findViewById(R.id.color_bar4);
        ldu = view.findViewById(R.id.color_ldu);
        duibi = view.findViewById(R.id.color_duibidu);
        baohe = view.findViewById(R.id.color_baohe);
        sedu = view.findViewById(R.id.color_sedu);
        defult = view.findViewById(R.id.color_def);
        close = view.findViewById(R.id.color_close);

        // init reads the four value fields, so initArgument must run before the view is created;
        // otherwise all four stay 0 and every setting is treated as supported.
        init();
        return view;
    }


    /**
     * Neither messages nor back presses are acted on here; both methods return false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Stores the values without touching any view, so a call after onCreateView does not refresh
     * the bars or icons until the view is built again.
     */
    public void initArgument(int mBright, int mContrast, int mSaturation, int mHue) {
        this.mBright = mBright;
        this.mContrast = mContrast;
        this.mSaturation = mSaturation;
        this.mHue = mHue;
    }


    private void init() {
        // All four bars run from 0 to 255, which puts the reset value 128 near the middle.
        bar1.setMax(255);
        bar2.setMax(255);
        bar3.setMax(255);
        bar4.setMax(255);

        // A value of -1 means the camera does not support that setting
        if (mBright == -1) {
            ldu.setBackgroundResource(R.mipmap.ipc_camera_brightness_disable);
            ldu.setOnClickListener(null);
        } else {
            // Only the brightness bar and label are filled at build time; the other three bars
            // take their stored value when their icon is tapped.
            bar1.setProgress(mBright);
            mCurValue1.setText(mBright + "");

            bar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mCurValue1.setText(progress + "");
                    mBright = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The message is built from the four fields, as the reset button does. A
                    // setting marked -1 is sent as -1.
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putInt("Brightness", mBright);
                    data.putInt("Contrast", mContrast);
                    data.putInt("Saturation", mSaturation);
                    data.putInt("Hue", mHue);
                    msg.setData(data);
                    // The host's handleMessage is called directly on this thread, not posted to a
                    // queue, so it runs before this callback returns.
                    msg.what = 801;
                    ((MainActivity2)mActivity).handleMessage(msg);
                }
            });
            // Tapping an icon reselects its setting. It shows only that bar's layout and the "on"
            // icon, and resets the other icons to their normal state. A disabled setting keeps
            // its disabled icon.
            ldu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitle.setText(mActivity.getString(R.string.color_brightress));
                    mCurValue1.setText(mBright + "");
                    // setProgress also runs onProgressChanged, which writes the same value back to
                    // mBright and the label.
                    bar1.setProgress(mBright);

                    ldu.setBackgroundResource(R.mipmap.ipc_camera_brightness_on);
                    duibi.setBackgroundResource(mContrast == -1 ? R.mipmap.ipc_camera_contrast_disable : R.mipmap.ipc_camera_contrast);
                    baohe.setBackgroundResource(mSaturation == -1 ? R.mipmap.ipc_camera_saturation_disable : R.mipmap.ipc_camera_saturation);
                    sedu.setBackgroundResource(mHue == -1 ? R.mipmap.ipc_camera_hue_disable : R.mipmap.ipc_camera_hue);
                    mBarLayout1.setVisibility(View.VISIBLE);
                    mBarLayout2.setVisibility(View.GONE);
                    mBarLayout3.setVisibility(View.GONE);
                    mBarLayout4.setVisibility(View.GONE);
                }
            });
        }

        // With no listener here writing mContrast, and reset skipping -1 values, an unsupported
        // contrast stays -1 in every message.
        if (mContrast == -1) {
            duibi.setBackgroundResource(R.mipmap.ipc_camera_contrast_disable);
            duibi.setOnClickListener(null);
        } else {
            bar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mCurValue2.setText(progress + "");
                    mContrast = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putInt("Brightness", mBright);
                    data.putInt("Contrast", mContrast);
                    data.putInt("Saturation", mSaturation);
                    data.putInt("Hue", mHue);
                    msg.setData(data);
                    msg.what = 801;
                    ((MainActivity2)mActivity).handleMessage(msg);
                }
            });
            duibi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitle.setText(mActivity.getString(R.string.color_constrast));
                    mCurValue2.setText(mContrast + "");
                    // The bar and label take the stored contrast only now, when the setting is
                    // selected.
                    bar2.setProgress(mContrast);

                    // The other icons are recomputed from their fields on each tap, because any of
                    // them may be -1 and must keep its disabled image.
                    ldu.setBackgroundResource(mBright == -1 ? R.mipmap.ipc_camera_brightness_disable : R.mipmap.ipc_camera_brightness);
                    duibi.setBackgroundResource(R.mipmap.ipc_camera_contrast_on);
                    baohe.setBackgroundResource(mSaturation == -1 ? R.mipmap.ipc_camera_saturation_disable : R.mipmap.ipc_camera_saturation);
                    sedu.setBackgroundResource(mHue == -1 ? R.mipmap.ipc_camera_hue_disable : R.mipmap.ipc_camera_hue);
                    mBarLayout1.setVisibility(View.GONE);
                    mBarLayout2.setVisibility(View.VISIBLE);
                    mBarLayout3.setVisibility(View.GONE);
                    mBarLayout4.setVisibility(View.GONE);
                }
            });
        }

        if (mSaturation == -1) {
            baohe.setBackgroundResource(R.mipmap.ipc_camera_saturation_disable);
            baohe.setOnClickListener(null);
        } else {
            bar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mCurValue3.setText(progress + "");
                    mSaturation = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putInt("Brightness", mBright);
                    data.putInt("Contrast", mContrast);
                    data.putInt("Saturation", mSaturation);
                    data.putInt("Hue", mHue);
                    msg.setData(data);
                    msg.what = 801;
                    ((MainActivity2)mActivity).handleMessage(msg);
                }
            });

            baohe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitle.setText(mActivity.getString(R.string.color_saturation));
                    mCurValue3.setText(mSaturation + "");
                    // As with contrast, the saturation bar gets its stored value only when this
                    // icon is tapped.
                    bar3.setProgress(mSaturation);

                    ldu.setBackgroundResource(mBright == -1 ? R.mipmap.ipc_camera_brightness_disable : R.mipmap.ipc_camera_brightness);
                    duibi.setBackgroundResource(mContrast == -1 ? R.mipmap.ipc_camera_contrast_disable : R.mipmap.ipc_camera_contrast);
                    baohe.setBackgroundResource(R.mipmap.ipc_camera_saturation_on);
                    sedu.setBackgroundResource(mHue == -1 ? R.mipmap.ipc_camera_hue_disable : R.mipmap.ipc_camera_hue);
                    mBarLayout1.setVisibility(View.GONE);
                    mBarLayout2.setVisibility(View.GONE);
                    mBarLayout3.setVisibility(View.VISIBLE);
                    mBarLayout4.setVisibility(View.GONE);
                }
            });
        }

        if (mHue == -1) {
            sedu.setBackgroundResource(R.mipmap.ipc_camera_hue_disable);
            sedu.setOnClickListener(null);
        } else {
            bar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mCurValue4.setText(progress + "");
                    mHue = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putInt("Brightness", mBright);
                    data.putInt("Contrast", mContrast);
                    data.putInt("Saturation", mSaturation);
                    data.putInt("Hue", mHue);
                    msg.setData(data);
                    msg.what = 801;
                    ((MainActivity2)mActivity).handleMessage(msg);
                }
            });


            sedu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitle.setText(mActivity.getString(R.string.color_hue));
                    mCurValue4.setText(mHue + "");
                    // As with contrast, the hue bar gets its stored value only when this icon is
                    // tapped.
                    bar4.setProgress(mHue);
                    ldu.setBackgroundResource(mBright == -1 ? R.mipmap.ipc_camera_brightness_disable : R.mipmap.ipc_camera_brightness);
                    duibi.setBackgroundResource(mContrast == -1 ? R.mipmap.ipc_camera_contrast_disable : R.mipmap.ipc_camera_contrast);
                    baohe.setBackgroundResource(mSaturation == -1 ? R.mipmap.ipc_camera_saturation_disable : R.mipmap.ipc_camera_saturation);
                    sedu.setBackgroundResource(R.mipmap.ipc_camera_hue_on);
                    mBarLayout1.setVisibility(View.GONE);
                    mBarLayout2.setVisibility(View.GONE);
                    mBarLayout3.setVisibility(View.GONE);
                    mBarLayout4.setVisibility(View.VISIBLE);
                }
            });
        }


        // Reset every supported setting to the middle value 128
        defult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A setting at -1 is left alone so the message still marks it unsupported. For
                // example, with only hue at -1, the message carries 128, 128, 128 and -1.
                if (mBright != -1) {
                    mBright = 128;
                    // setProgress runs the bar's onProgressChanged if a listener was attached,
                    // which rewrites the same value into the field and label.
                    bar1.setProgress(mBright);
                    mCurValue1.setText(mBright + "");
                }

                if (mContrast != -1) {
                    mContrast = 128;
                    bar2.setProgress(mContrast);
                    mCurValue2.setText(mContrast + "");
                }


                if (mSaturation != -1) {
                    mSaturation = 128;
                    bar3.setProgress(mSaturation);
                    mCurValue3.setText(mSaturation + "");
                }

                if (mHue != -1) {
                    mHue = 128;
                    bar4.setProgress(mHue);
                    mCurValue4.setText(mHue + "");
                }
                // The message is built after all four fields are updated, so one message carries
                // the whole reset state. It is sent on every tap, even when no setting is
                // supported.
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("Brightness", mBright);
                data.putInt("Contrast", mContrast);
                data.putInt("Saturation", mSaturation);
                data.putInt("Hue", mHue);
                msg.setData(data);
                msg.what = 801;
                ((MainActivity2)mActivity).handleMessage(msg);
            }
        });
        // Sends OPEN_CLOSE_COLOR_SETTING with arg1 1 and arg2 0 to the host. The fragment does
        // nothing else itself, so the host's handler decides what follows.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.OPEN_CLOSE_COLOR_SETTING, 1, 0));
            }
        });
    }


}
