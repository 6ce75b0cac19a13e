package com.ml.cloudEye4AIPlus.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that fills the size its layout gives it. The stock VideoView shrinks itself to the
 * video's aspect ratio; this one takes the full width and height set by LocalReplayActivity
 * (screen width by 4/11 of the height in portrait, the whole screen in landscape), and the
 * activity's onPrepared then scales the picture to fit with cropping.
 */
public class MyVideoView extends VideoView {

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize ignores the video size, so an exact or at-most spec is used as given.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
