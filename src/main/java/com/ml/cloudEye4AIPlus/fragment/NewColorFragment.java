/*
 * Shows four seek bars for brightness, contrast, saturation and hue, each ranged 0 to 255, and
 * reports changes to the hosting MainActivity2 as message 801 whose Bundle carries all four
 * values. initArgument stores the starting values, then onCreateView binds the views and calls
 * init, which disables any bar whose value is -1 and wires listeners on the rest. Dragging updates
 * the field and the label live, and releasing the thumb sends the message built from the labels'
 * text. A reset button sets the enabled values to 128 and sends them, and a close button sends
 * OPEN_CLOSE_COLOR_SETTING with arg1 of 1.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;

public class NewColorFragment extends BasePresenterFragment<NullPersenterFragmentPersenter> {
    public  static final String TAG = "NewColorFragment";

    /**
     * Bars 1 to 4 map in order to brightness, contrast, saturation and hue, matching mCurValue1 to
     * mCurValue4.
     */
    private SeekBar bar1, bar2, bar3, bar4;
    /**
     * A value of -1 marks a setting as unavailable: init disables its bar and gives it no
     * listener, and the reset button leaves it at -1.
     */
    public int mBright = 0;
    public int mContrast = 0;
    public int mSaturation = 0;
    public int mHue = 0;

    /**
     * defult resets the enabled values to 128; close asks the activity to hide this panel.
     */
    private RelativeLayout defult, close;
    /**
     * Each label holds its value as decimal text; onStopTrackingTouch parses all four back with
     * Integer.parseInt, so they must always contain an integer string.
     */
    public TextView mCurValue1;
    public TextView mCurValue2;
    public TextView mCurValue3;
    public TextView mCurValue4;

    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_color, null);
        mCurValue1 = (TextView) v.findViewById(R.id.new_color_max1);
        mCurValue2 = (TextView) v.findViewById(R.id.new_color_max2);
        mCurValue3 = (TextView) v.findViewById(R.id.new_color_max3);
        mCurValue4 = (TextView) v.findViewById(R.id.new_color_max4);
        bar1 = (SeekBar) v.findViewById(R.id.new_color_bar1);
        bar2 = (SeekBar) v.findViewById(R.id.new_color_bar2);
        bar3 = (SeekBar) v.findViewById(R.id.new_color_bar3);
        bar4 = (SeekBar) v.findViewById(R.id.new_color_bar4);
        defult = (RelativeLayout) v.findViewById(R.id.new_color_def);
        close = (RelativeLayout) v.findViewById(R.id.new_color_close);
        // init reads every view found above, so it must run after all the findViewById calls.
        init();
        return v;
    }

    /*
    * mBright 亮度; mContrast 对比度; mSaturation 饱和度; mHue 色度
    * */
    public void initArgument(int mBright,int mContrast,int mSaturation,int mHue){
        // Only stores the fields; init reads them once, when the view is created, so a call after
        // onCreateView leaves the bars and labels unchanged.
        this.mBright = mBright;
        this.mContrast = mContrast;
        this.mSaturation = mSaturation;
        this.mHue = mHue;
    }

    private void init() {
        // The setMax calls come first, so the setProgress calls below fall inside the 0 to 255
        // range.
        bar1.setMax(255);
        bar2.setMax(255);
        bar3.setMax(255);
        bar4.setMax(255);
        // Disabled path: the label shows "-1" and no listener is set, so this bar never sends a
        // message.
        if (mBright == -1) {
            mCurValue1.setText("" + mBright);
            bar1.setEnabled(false);
        } else {
            bar1.setEnabled(true);
            // The listener is registered before setProgress below, so the initial progress also
            // passes through onProgressChanged and sets the label and field to the same value.
            bar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    mCurValue1.setText("" + i);
                    mBright = i;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The bundle is built from all four labels, not only this bar, so a disabled
                    // setting is sent as -1; for example, releasing brightness at 200 with hue
                    // disabled sends Brightness 200 and Hue -1 alongside the current contrast and
                    // saturation.
                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    b.putInt("Brightness", Integer.parseInt(mCurValue1.getText().toString()));
                    b.putInt("Contrast", Integer.parseInt(mCurValue2.getText().toString()));
                    b.putInt("Saturation", Integer.parseInt(mCurValue3.getText().toString()));
                    b.putInt("Hue", Integer.parseInt(mCurValue4.getText().toString()));
                    msg.setData(b);
                    // Uses the same what code as the reset button, so the activity receives both
                    // kinds of change through one message shape.
                    msg.what = 801;
                    ((MainActivity2) mActivity).handleMessage(msg);
                }
            });
            bar1.setProgress(mBright);
            mCurValue1.setText("" + mBright);
        }
        if (mContrast == -1) {
            mCurValue2.setText("" + mContrast);
            bar2.setEnabled(false);
        } else {
            bar2.setEnabled(true);
            // Same pattern as the brightness bar: a live label and field update, then a full
            // four-value message on release.
            bar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    mCurValue2.setText("" + i);
                    mContrast = i;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    b.putInt("Brightness", Integer.parseInt(mCurValue1.getText().toString()));
                    b.putInt("Contrast", Integer.parseInt(mCurValue2.getText().toString()));
                    b.putInt("Saturation", Integer.parseInt(mCurValue3.getText().toString()));
                    b.putInt("Hue", Integer.parseInt(mCurValue4.getText().toString()));
                    msg.setData(b);
                    msg.what = 801;
                    ((MainActivity2) mActivity).handleMessage(msg);
                }
            });
            // The label is set before the progress here, the reverse of the brightness bar; the
            // result is the same because onProgressChanged rewrites the label anyway.
            mCurValue2.setText("" + mContrast);
            bar2.setProgress(mContrast);
        }
        if (mSaturation == -1) {
            mCurValue3.setText("" + mSaturation);
            bar3.setEnabled(false);
        } else {
            bar3.setEnabled(true);
            bar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    mCurValue3.setText("" + i);
                    mSaturation = i;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    b.putInt("Brightness", Integer.parseInt(mCurValue1.getText().toString()));
                    b.putInt("Contrast", Integer.parseInt(mCurValue2.getText().toString()));
                    b.putInt("Saturation", Integer.parseInt(mCurValue3.getText().toString()));
                    b.putInt("Hue", Integer.parseInt(mCurValue4.getText().toString()));
                    msg.setData(b);
                    msg.what = 801;
                    ((MainActivity2) mActivity).handleMessage(msg);
                }
            });
            // Sets the starting label and position for saturation, as for the other bars.
            mCurValue3.setText("" + mSaturation);
            bar3.setProgress(mSaturation);
        }
        if (mHue == -1) {
            mCurValue4.setText("" + mHue);
            bar4.setEnabled(false);
        } else {
            bar4.setEnabled(true);
            bar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    mCurValue4.setText("" + i);
                    mHue = i;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    b.putInt("Brightness", Integer.parseInt(mCurValue1.getText().toString()));
                    b.putInt("Contrast", Integer.parseInt(mCurValue2.getText().toString()));
                    b.putInt("Saturation", Integer.parseInt(mCurValue3.getText().toString()));
                    b.putInt("Hue", Integer.parseInt(mCurValue4.getText().toString()));
                    msg.setData(b);
                    msg.what = 801;
                    ((MainActivity2) mActivity).handleMessage(msg);
                }
            });
            // Sets the starting label and position for hue, as for the other bars.
            mCurValue4.setText("" + mHue);
            bar4.setProgress(mHue);
        }
        // Reset handler: it changes only the enabled settings, then sends one message with all
        // four values.
        defult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The -1 check keeps a disabled setting out of the reset, so it still goes out as
                // -1.
                if (mBright != -1) {
                    mBright = 128;
                    // setProgress fires onProgressChanged when the value changes, which also
                    // updates the label and field; the explicit setText covers a bar that is
                    // already at 128 and so triggers no callback.
                    bar1.setProgress(mBright);
                    mCurValue1.setText("" + mBright);
                }
                if (mContrast != -1) {
                    mContrast = 128;
                    bar2.setProgress(mContrast);
                    mCurValue2.setText("" + mContrast);
                }
                if (mSaturation != -1) {
                    mSaturation = 128;
                    bar3.setProgress(mSaturation);
                    mCurValue3.setText("" + mSaturation);
                }
                if (mHue != -1) {
                    mHue = 128;
                    bar4.setProgress(mHue);
                    mCurValue4.setText("" + mHue);
                }
                Message msg = new Message();
                Bundle b = new Bundle();// 存放数据
                // Reads the fields, not the labels as the drag path does; both agree because
                // onProgressChanged writes the field and the label together.
                b.putInt("Brightness", mBright);
                b.putInt("Contrast", mContrast);
                b.putInt("Saturation", mSaturation);
                b.putInt("Hue", mHue);
                msg.setData(b);
                msg.what = 801;
                ((MainActivity2) mActivity).handleMessage(msg);
            }
        });
        // Sends OPEN_CLOSE_COLOR_SETTING with arg1 1 and arg2 0 straight to the activity's
        // handleMessage rather than through a Handler.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.OPEN_CLOSE_COLOR_SETTING, 1, 0));
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message; the fragment handles none itself.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false on every back press and takes no action of its own.
        return false;
    }
}
