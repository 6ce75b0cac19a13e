/*
 * Opens the first back-facing camera (or camera 0 when there is none) onto a SurfaceView, asks it
 * for one preview frame at a time, and decodes each frame for a QR code on a single HandlerThread.
 * A picked album picture is decoded on that same thread. Results return to the UI thread through
 * CaptureHandler as MSG_DECODED or MSG_NOT_FOUND, with arg1 telling camera from album. The camera
 * opens once both onResume and surfaceCreated have happened, whichever comes second, and closes on
 * onPause or surfaceDestroyed. A camera miss asks for the next frame 150 ms later; a hit goes to
 * onScanned, which sets mDone and ends the frame loop.
 */
package com.ml.cloudEye4AIPlus.zxing.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.LoginActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.utils.AppUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * QR scan screen. Camera preview frames (or a picture chosen from the album) are decoded with
 * zxing on a worker thread. The decoded text is handed back as the "QRScanResult" extra with
 * RESULT_OK. When started with "FromMain" (the main page's scan button, which does not wait for a
 * result) it opens LoginActivity itself with "FromCapture" and the same "QRScanResult".
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Key for the decoded text in both outgoing intents: the RESULT_OK data and the LoginActivity
     * extras.
     */
    public static final String QR_SCAN_RESULT = "QRScanResult";
    /**
     * Request code for the image picker; onActivityResult acts only on this code.
     */
    private static final int REQ_PICK_IMAGE = 11010;
    /**
     * Message "what" values sent from the decode thread to CaptureHandler: a code was found, or
     * none was found in that picture.
     */
    private static final int MSG_DECODED = 1;
    private static final int MSG_NOT_FOUND = 2;
    /** arg1 of the decode messages: where the picture came from */
    private static final int FROM_CAMERA = 0;
    private static final int FROM_ALBUM = 1;

    TextView mBackView, mHintView, mAlbumView;
    SurfaceView mPreviewView;

    /**
     * Non-null exactly while a camera is open; openCamera returns early on it, and closeCamera
     * nulls it after release.
     */
    Camera mCamera = null;
    /**
     * The camera may only open when both of these flags are true, because the surface and the
     * resumed state can arrive in either order.
     */
    boolean mHasSurface = false;
    boolean mResumed = false;
    boolean mFromMain = false;
    /**
     * Set once a code is accepted, which stops frame requests and blocks a second onScanned;
     * onResume clears it again.
     */
    volatile boolean mDone = false;

    /**
     * One worker thread serialises every decode, so the shared mReader is never used by two jobs
     * at once; onDestroy quits it.
     */
    HandlerThread mDecodeThread;
    Handler mDecodeHandler;
    /**
     * Built during construction on the main thread, so its messages are handled on the UI thread.
     */
    CaptureHandler mCaptureHandler = new CaptureHandler(this);
    /**
     * Configured once in onCreate; decodeWithState reuses those hints for every frame and picture.
     */
    final MultiFormatReader mReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // With no intent or no extras, mFromMain stays false and the result goes back through
        // setResult.
        Bundle bundle = getIntent() != null ? getIntent().getExtras() : null;
        if (bundle != null) {
            mFromMain = bundle.getBoolean("FromMain");
        }

        mBackView = (TextView) findViewById(R.id.capture_back);
        mHintView = (TextView) findViewById(R.id.capture_hint);
        mAlbumView = (TextView) findViewById(R.id.capture_album);
        mPreviewView = (SurfaceView) findViewById(R.id.capture_preview);
        mBackView.setOnClickListener(this);
        mAlbumView.setOnClickListener(this);
        mPreviewView.getHolder().addCallback(this);

        // Limiting the reader to QR_CODE skips trying the other formats on every frame; the UTF-8
        // hint sets how the code's bytes become text.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        formats.add(BarcodeFormat.QR_CODE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mReader.setHints(hints);

        // Started here, before onResume or surfaceCreated can post the first decode job.
        mDecodeThread = new HandlerThread("qr-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // Cleared so scanning starts again after coming back, for example from the image picker.
        mDone = false;
        // When the surface does not exist yet, surfaceCreated opens the camera instead.
        if (mHasSurface) {
            openCamera(mPreviewView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // Cleared before closing so a surfaceCreated arriving while paused does not reopen the
        // camera.
        mResumed = false;
        closeCamera();
        super.onPause();
        AppUtil.saveLog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quit() drops decode jobs still queued; a job already running still sends its message to
        // CaptureHandler.
        mDecodeThread.quit();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        if (mResumed) {
            openCamera(holder);
        }
    }

    /**
     * Size changes are ignored; the preview size is never set, so frames come at whatever size the
     * camera reports.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera must stop before the holder it draws into goes away.
        mHasSurface = false;
        closeCamera();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.capture_album: {
                // Any app that serves image content can answer; the returned Uri is handled in
                // onActivityResult.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQ_PICK_IMAGE);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the result is set here; the default key handling still finishes the screen.
            setResult(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick changes nothing, and the camera scan carries on.
        if (requestCode == REQ_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            final Uri uri = data.getData();
            // The hint is restored by CaptureHandler on a miss; on a hit the screen finishes
            // instead.
            mHintView.setText(getString(R.string.capture_decoding));
            // Opening and decoding the picture is slow blocking work, so it runs on the decode
            // thread.
            mDecodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    String text = decodePicture(uri);
                    // FROM_ALBUM makes a miss show a toast rather than ask for another camera
                    // frame.
                    mCaptureHandler.obtainMessage(text != null ? MSG_DECODED : MSG_NOT_FOUND, FROM_ALBUM, 0, text).sendToTarget();
                }
            });
        }
    }

    private void openCamera(SurfaceHolder holder) {
        // onResume and surfaceCreated can both call this; the guard keeps a second call from
        // opening the camera again.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() returns null when the device has no back-facing camera; open(0) then
            // takes the first camera of any facing.
            mCamera = Camera.open();
            if (mCamera == null) {
                mCamera = Camera.open(0);
            }
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus is set only where the camera lists it; otherwise the
            // camera's own focus mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // Rotates only the on-screen preview for portrait; the bytes handed to onPreviewFrame
            // keep the sensor's orientation.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mCamera.setDisplayOrientation(90);
            }
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            mHintView.setText(getString(R.string.capture_hint));
            // The first request starts the loop of one frame, one decode and then the next
            // request.
            requestFrame();
        } catch (Exception e) {
            LogUtils.e("open camera failed: " + e);
            closeCamera();
            mHintView.setText(getString(R.string.capture_camera_failed));
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            try {
                // Clears the pending one-shot request so no frame is delivered for a camera that
                // is about to be released.
                mCamera.setOneShotPreviewCallback(null);
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCamera.release();
            // Nulling lets openCamera open a fresh camera later and stops requestFrame from
            // touching the released one.
            mCamera = null;
        }
    }

    /** Asks the camera for one more preview frame; each frame is decoded before the next one. */
    private void requestFrame() {
        // Does nothing once the camera is closed or a code was accepted, which ends the 150 ms
        // retry chain after a pause or a hit.
        if (mCamera != null && !mDone) {
            mCamera.setOneShotPreviewCallback(mPreviewCallback);
        }
    }

    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera camera) {
            // Frames that arrive after a hit are dropped.
            if (data == null || mDone) {
                return;
            }
            Camera.Size size;
            // getParameters can throw when the camera is being released; the frame is then
            // dropped.
            try {
                size = camera.getParameters().getPreviewSize();
            } catch (Exception e) {
                return;
            }
            // Copied into finals here, on the callback thread, so the decode job never reads the
            // camera.
            final int width = size.width;
            final int height = size.height;
            mDecodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    String text = null;
                    // An NV21 frame holds width*height luminance bytes followed by half as many
                    // bytes of colour, so 640x480 gives 307200 luminance bytes out of 460800; a
                    // shorter buffer is not read.
                    if (data.length >= width * height) {
                        // NV21: the first width*height bytes are the luminance plane
                        text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
                    }
                    // The next frame is requested only after this message is handled, so at most
                    // one camera frame is being decoded at a time.
                    mCaptureHandler.obtainMessage(text != null ? MSG_DECODED : MSG_NOT_FOUND, FROM_CAMERA, 0, text).sendToTarget();
                }
            });
        }
    };

    /** Runs on the decode thread only: MultiFormatReader is not thread-safe. */
    private String decode(LuminanceSource source) {
        // First try uses HybridBinarizer, which thresholds local blocks; after a failure the
        // reader is reset before the second try.
        try {
            return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            mReader.reset();
        }
        try {
            // Second try uses one global threshold, which can succeed where the local one failed;
            // finally resets the reader after either outcome so nothing carries over to the next
            // picture.
            return mReader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    /**
     * Reads the Uri twice, once for the bounds and once for the pixels, because the first decode
     * uses up its stream.
     */
    private String decodePicture(Uri uri) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only outWidth and outHeight are filled in; no pixels are loaded.
            options.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // keep the longer side at about 1024 px or less
            int sample = 1;
            // Example: a 4000x3000 picture goes from sample 1 to 2 (2000 is still over 1024) to 4
            // (1000), so it loads at about 1000x750. When the bounds could not be read, the width
            // is negative and the sample stays 1.
            while (Math.max(options.outWidth, options.outHeight) / sample > 1024) {
                sample *= 2;
            }
            // New options, so inJustDecodeBounds is false for the real decode.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // Null when the content is not a decodable image; reported as no code found.
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One ARGB int per pixel, row by row; RGBLuminanceSource turns them into luminance.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // The pixels are already copied, so the bitmap's memory can go before the slow decode.
            bitmap.recycle();
            return decode(new RGBLuminanceSource(width, height, pixels));
        } catch (Exception e) {
            LogUtils.e("decode picture failed: " + e);
            return null;
        } finally {
            // Closes whichever stream is still held.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onScanned(String text) {
        // Two hits can be queued, for example an album result and a camera frame; only the first
        // is used.
        if (mDone) {
            return;
        }
        mDone = true;
        LogUtils.i("QR scanned: " + text);
        Bundle bundle = new Bundle();
        bundle.putString(QR_SCAN_RESULT, text);
        if (mFromMain) {
            bundle.putBoolean("FromCapture", true);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        // The screen finishes in both branches.
        finish();
    }

    /**
     * Static class with a weak reference, so messages still queued do not keep a closed activity
     * in memory.
     */
    private static class CaptureHandler extends Handler {
        private final WeakReference<CaptureActivity> mActivity;

        CaptureHandler(CaptureActivity activity) {
            mActivity = new WeakReference<CaptureActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CaptureActivity activity = mActivity.get();
            // Messages that arrive after the screen started finishing are ignored.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_DECODED:
                    activity.onScanned((String) msg.obj);
                    break;
                case MSG_NOT_FOUND:
                    // An album miss restores the hint and tells the user; the camera loop is not
                    // touched.
                    if (msg.arg1 == FROM_ALBUM) {
                        activity.mHintView.setText(activity.getString(R.string.capture_hint));
                        AppUtil.showToast(activity.getString(R.string.capture_no_code));
                    } else {
                        // try the next frame a little later
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.requestFrame();
                            }
                        }, 150);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
