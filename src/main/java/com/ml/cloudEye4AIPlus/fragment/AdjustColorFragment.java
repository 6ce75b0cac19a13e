/*
 * Builds a popup panel with four 0 to 255 sliders for brightness, contrast, saturation and hue,
 * and reports the chosen values to a caller's Handler as message 801, whose Bundle holds all four.
 * initAdjustColorWindow must run before showAdjustColorWindow, because it creates the static
 * PopupWindow that the show method displays. All state lives in static fields shared between the
 * setup method and the anonymous listeners it installs, so a second setup call replaces the window
 * and views of the first. A setting passed as -1 gets a disabled icon and no slider listener. The
 * other sliders update their label and field while dragging and send a message only on release.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;

public class AdjustColorFragment {
    /**
     * Created by initAdjustColorWindow, displayed by showAdjustColorWindow and dismissed by the
     * close block; it stays null until the first setup call.
     */
    public static PopupWindow mPopupWindow;
    /**
     * Current brightness, kept as the last value set by setup, drag or reset; it holds -1 when the
     * setting was passed in as unsupported.
     */
    public static int mBright = 0;
    public static int mContrast = 0;
    public static int mSaturation = 0;
    public static int mHue = 0;
    /**
     * Rows holding each slider; an icon tap leaves exactly one of the four visible.
     */
    public static RelativeLayout mBarLayout1;
    public static RelativeLayout mBarLayout2;
    public static RelativeLayout mBarLayout3;
    public static RelativeLayout mBarLayout4;
    public static TextView mTitle;
    /**
     * Value labels double as the data source: every slider release parses all four of these texts
     * into the outgoing Bundle.
     */
    public static TextView mCurValue1;
    public static TextView mCurValue2;
    public static TextView mCurValue3;
    public static TextView mCurValue4;
    /**
     * ldu, duibi, baohe and sedu are the icons that select the first through fourth slider row and
     * swap between normal, highlighted and disabled images.
     */
    public static ImageView ldu;
    public static ImageView duibi;
    public static ImageView baohe;
    public static ImageView sedu;

    /**
     * type 1 gives a full-width popup 5/12 of the screen high, and any other type gives one 5/12
     * of the screen wide and full height; a width or height of -1 is MATCH_PARENT. Each of bright,
     * contrast, saturation and hue is either 0 to 255 or -1 for unsupported.
     */
    public static void initAdjustColorWindow(final Context context, final Handler handler, int bright, int contrast, int saturation, int hue, int type) {
        LayoutInflater Inflater1 = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's own layout size is ignored and the popup size
        // comes from the width and height chosen below.
        View customView1 = Inflater1.inflate(R.layout.main_secai, null);
        if (type == 1) {
            int width = -1;
            // Multiplying before dividing keeps the integer result close: a 1920 pixel high screen
            // gives 1920*5/12 = 800, and 1000 gives 5000/12 = 416.
            int height = ScreenUtil.getSrceenHeightv2(context) * 5 / 12;
            mPopupWindow = new PopupWindow(customView1, width, height);
        } else {
            int width = ScreenUtil.getSrceenWidth(context) * 5 / 12;
            int height = -1;
            mPopupWindow = new PopupWindow(customView1, width, height);
        }
        // Not focusable and not outside-touchable, so touches beyond the panel do not close it; in
        // this class only the close block dismisses the window.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        mBright = bright;
        mContrast = contrast;
        mSaturation = saturation;
        mHue = hue;
        mBarLayout1 = (RelativeLayout) customView1.findViewById(R.id.color_rl1);
        mBarLayout2 = (RelativeLayout) customView1.findViewById(R.id.color_rl2);
        mBarLayout3 = (RelativeLayout) customView1.findViewById(R.id.color_rl3);
        mBarLayout4 = (RelativeLayout) customView1.findViewById(R.id.color_rl4);
        mTitle = (TextView) customView1.findViewById(R.id.color_title);
        mCurValue1 = (TextView) customView1.findViewById(R.id.color_max1);
        mCurValue2 = (TextView) customView1.findViewById(R.id.color_max2);
        mCurValue3 = (TextView) customView1.findViewById(R.id.color_max3);
        mCurValue4 = (TextView) customView1.findViewById(R.id.color_max4);
        // Labels are filled before the -1 checks, so an unsupported setting shows "-1", and that
        // text is what the other sliders later send for it.
        mCurValue1.setText("" + mBright);
        mCurValue2.setText("" + mContrast);
        mCurValue3.setText("" + mSaturation);
        mCurValue4.setText("" + mHue);
        final SeekBar bar1 = (SeekBar) customView1.findViewById(R.id.color_bar1);
        final SeekBar bar2 = (SeekBar) customView1.findViewById(R.id.color_bar2);
        final SeekBar bar3 = (SeekBar) customView1.findViewById(R.id.color_bar3);
        final SeekBar bar4 = (SeekBar) customView1.findViewById(R.id.color_bar4);
        ldu = (ImageView) customView1.findViewById(R.id.color_ldu);
        duibi = (ImageView) customView1.findViewById(R.id.color_duibidu);
        baohe = (ImageView) customView1.findViewById(R.id.color_baohe);
        sedu = (ImageView) customView1.findViewById(R.id.color_sedu);
        // All four sliders share the 0 to 255 range, whose midpoint 128 is the reset value used by
        // the default block.
        bar1.setMax(255);
        bar2.setMax(255);
        bar3.setMax(255);
        bar4.setMax(255);
        // For -1 the slider keeps progress 0 with no listener, and the icon gets the disabled
        // image and no click handler.
        if (bright == -1) {
            ldu.setBackgroundResource(R.mipmap.ipc_camera_brightness_disable);
            ldu.setOnClickListener(null);
        } else {
            // Progress is set before the listener is attached, so this initial value triggers no
            // callback.
            bar1.setProgress(mBright);
            mCurValue1.setText("" + mBright);
            bar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mCurValue1.setText("" + progress);
                    mBright = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // On release, one message 801 carries all four settings parsed from the
                    // labels, not the fields. For example, with contrast unsupported its label
                    // reads "-1" and the Bundle gets Contrast = -1.
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("Brightness", Integer.parseInt(mCurValue1.getText().toString()));
                    bundle.putInt("Contrast", Integer.parseInt(mCurValue2.getText().toString()));
                    bundle.putInt("Saturation", Integer.parseInt(mCurValue3.getText().toString()));
                    bundle.putInt("Hue", Integer.parseInt(mCurValue4.getText().toString()));
                    msg.setData(bundle);
                    msg.what = 801;
                    handler.sendMessage(msg);
                }
            });
            // Tapping the icon restores label and slider from the stored field, highlights this
            // icon, resets the other three images and shows only the first row.
            ldu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitle.setText(context.getString(R.string.color_brightress));
                    mCurValue1.setText("" + mBright);
                    bar1.setProgress(mBright);
                    ldu.setBackgroundResource(R.mipmap.ipc_camera_brightness_on);
                    duibi.setBackgroundResource(R.mipmap.ipc_camera_contrast);
                    baohe.setBackgroundResource(R.mipmap.ipc_camera_saturation);
                    sedu.setBackgroundResource(R.mipmap.ipc_camera_hue);
                    mBarLayout1.setVisibility(View.VISIBLE);
                    mBarLayout2.setVisibility(View.GONE);
                    mBarLayout3.setVisibility(View.GONE);
                    mBarLayout4.setVisibility(View.GONE);
                }
            });
        }
        // Same pattern as brightness, except bar2 is not given its starting progress here; that
        // progress is first set when the contrast icon is tapped or by the reset block.
        if (contrast == -1) {
            duibi.setBackgroundResource(R.mipmap.ipc_camera_contrast_disable);
            duibi.setOnClickListener(null);
        } else {
            bar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mCurValue2.setText("" + progress);
                    mContrast = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Built the same way as the brightness release message: all four values come
                    // from the label texts.
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("Brightness", Integer.parseInt(mCurValue1.getText().toString()));
                    bundle.putInt("Contrast", Integer.parseInt(mCurValue2.getText().toString()));
                    bundle.putInt("Saturation", Integer.parseInt(mCurValue3.getText().toString()));
                    bundle.putInt("Hue", Integer.parseInt(mCurValue4.getText().toString()));
                    msg.setData(bundle);
                    msg.what = 801;
                    handler.sendMessage(msg);
                }
            });
            duibi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitle.setText(context.getString(R.string.color_constrast));
                    mCurValue2.setText("" + mContrast);
                    bar2.setProgress(mContrast);
                    ldu.setBackgroundResource(R.mipmap.ipc_camera_brightness);
                    duibi.setBackgroundResource(R.mipmap.ipc_camera_contrast_on);
                    baohe.setBackgroundResource(R.mipmap.ipc_camera_saturation);
                    sedu.setBackgroundResource(R.mipmap.ipc_camera_hue);
                    mBarLayout1.setVisibility(View.GONE);
                    mBarLayout2.setVisibility(View.VISIBLE);
                    mBarLayout3.setVisibility(View.GONE);
                    mBarLayout4.setVisibility(View.GONE);
                }
            });
        }
        // Saturation follows the contrast branch; bar3 likewise gets its progress only on icon tap
        // or reset.
        if (saturation == -1) {
            baohe.setBackgroundResource(R.mipmap.ipc_camera_saturation_disable);
            baohe.setOnClickListener(null);
        } else {
            bar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mCurValue3.setText("" + progress);
                    mSaturation = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("Brightness", Integer.parseInt(mCurValue1.getText().toString()));
                    bundle.putInt("Contrast", Integer.parseInt(mCurValue2.getText().toString()));
                    bundle.putInt("Saturation", Integer.parseInt(mCurValue3.getText().toString()));
                    bundle.putInt("Hue", Integer.parseInt(mCurValue4.getText().toString()));
                    msg.setData(bundle);
                    msg.what = 801;
                    handler.sendMessage(msg);
                }
            });
            baohe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitle.setText(context.getString(R.string.color_saturation));
                    mCurValue3.setText("" + mSaturation);
                    bar3.setProgress(mSaturation);
                    ldu.setBackgroundResource(R.mipmap.ipc_camera_brightness);
                    duibi.setBackgroundResource(R.mipmap.ipc_camera_contrast);
                    baohe.setBackgroundResource(R.mipmap.ipc_camera_saturation_on);
                    sedu.setBackgroundResource(R.mipmap.ipc_camera_hue);
                    mBarLayout1.setVisibility(View.GONE);
                    mBarLayout2.setVisibility(View.GONE);
                    mBarLayout3.setVisibility(View.VISIBLE);
                    mBarLayout4.setVisibility(View.GONE);
                }
            });
        }
        // Hue follows the same branch shape, and bar4 gets its progress only on icon tap or reset.
        if (hue == -1) {
            sedu.setBackgroundResource(R.mipmap.ipc_camera_hue_disable);
            sedu.setOnClickListener(null);
        } else {
            bar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mCurValue4.setText("" + progress);
                    mHue = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("Brightness", Integer.parseInt(mCurValue1.getText().toString()));
                    bundle.putInt("Contrast", Integer.parseInt(mCurValue2.getText().toString()));
                    bundle.putInt("Saturation", Integer.parseInt(mCurValue3.getText().toString()));
                    bundle.putInt("Hue", Integer.parseInt(mCurValue4.getText().toString()));
                    msg.setData(bundle);
                    msg.what = 801;
                    handler.sendMessage(msg);
                }
            });
            sedu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitle.setText(context.getString(R.string.color_hue));
                    mCurValue4.setText("" + mHue);
                    bar4.setProgress(mHue);
                    ldu.setBackgroundResource(R.mipmap.ipc_camera_brightness);
                    duibi.setBackgroundResource(R.mipmap.ipc_camera_contrast);
                    baohe.setBackgroundResource(R.mipmap.ipc_camera_saturation);
                    sedu.setBackgroundResource(R.mipmap.ipc_camera_hue_on);
                    mBarLayout1.setVisibility(View.GONE);
                    mBarLayout2.setVisibility(View.GONE);
                    mBarLayout3.setVisibility(View.GONE);
                    mBarLayout4.setVisibility(View.VISIBLE);
                }
            });
        }
        // The default block sets every supported setting to 128, moves its slider and label, then
        // sends one message 801 built from the static fields rather than the labels.
        RelativeLayout block = (RelativeLayout) customView1.findViewById(R.id.color_def);
        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bright, contrast, saturation and hue are the setup arguments captured by this
                // listener, so the disabled set is fixed when the window is built. With bright =
                // -1 and the rest supported, the message carries Brightness -1 and 128 for the
                // other three.
                if (bright != -1) {
                    mBright = 128;
                    // setProgress also fires onProgressChanged, which writes the same label and
                    // field; the explicit label update that follows repeats that result.
                    bar1.setProgress(mBright);
                    mCurValue1.setText("" + mBright);
                }
                if (contrast != -1) {
                    mContrast = 128;
                    bar2.setProgress(mContrast);
                    mCurValue2.setText("" + mContrast);
                }
                if (saturation != -1) {
                    mSaturation = 128;
                    bar3.setProgress(mSaturation);
                    mCurValue3.setText("" + mSaturation);
                }
                if (hue != -1) {
                    mHue = 128;
                    bar4.setProgress(mHue);
                    mCurValue4.setText("" + mHue);
                }
                // The message is sent even when all four settings are -1, carrying four -1 values.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("Brightness", mBright);
                bundle.putInt("Contrast", mContrast);
                bundle.putInt("Saturation", mSaturation);
                bundle.putInt("Hue", mHue);
                msg.setData(bundle);
                msg.what = 801;
                handler.sendMessage(msg);
            }
        });
        // Dismissing only hides the window; the static fields keep their last values until the
        // next setup call overwrites them.
        RelativeLayout block1 = (RelativeLayout) customView1.findViewById(R.id.color_close);
        block1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * type should match the type used at setup, because setup sized the window for that placement.
     * type 1 drops the panel below the anchor v; any other type pins it to the right edge of v's
     * window with no offset. Calling this before setup throws NullPointerException, because
     * mPopupWindow is still null.
     */
    public static void showAdjustColorWindow(View v, int type) {
        if (type == 1) {
            mPopupWindow.showAsDropDown(v);
        } else {
            mPopupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);
        }
    }
}
