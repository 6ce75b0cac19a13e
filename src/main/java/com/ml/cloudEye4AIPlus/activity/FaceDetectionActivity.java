/*
 * Lets the user take a photo with a camera app or pick one from the album, then runs the platform
 * face detector on it. Every face found with enough confidence is outlined in green on a copy that
 * is shown on screen. The largest face is cut from the unmarked working bitmap and kept in
 * mFaceBitmap, and only then is the collect button enabled. Collecting compresses that face to
 * JPEG, starts the collect screen with the bytes and closes this screen. Each new photo clears the
 * previous face first, so a photo without faces cannot be collected.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.utils.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Face detection screen of the main page (for devices with face channels). A photo is taken with
 * the phone camera or picked from the album, the faces in it are found with
 * android.media.FaceDetector and marked; the largest one, cut out as a JPEG, goes to
 * FaceCollectActivity ("FaceBitMap") to be sent to a face library of the current device.
 * Back returns to the main page, which closed itself when it opened this screen.
 */
public class FaceDetectionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a camera photo
     * from an album pick.
     */
    private static final int REQ_CAMERA = 12001;
    private static final int REQ_PICTURE = 12002;
    /**
     * Sets both the size of the Face array and the limit given to FaceDetector, so at most five
     * faces are examined and marked.
     */
    private static final int MAX_FACES = 5;
    /**
     * Target for the longest side of an album picture: loadPicture keeps halving until the decoded
     * size is at or below this.
     */
    private static final int MAX_SIDE = 1024;

    TextView mBackView, mCameraView, mAlbumView, mResultView, mCollectView;
    ImageView mImageView;

    /** the cut-out face of the current photo, null when none was found */
    Bitmap mFaceBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detection);
        mBackView = (TextView) findViewById(R.id.face_detection_back);
        mCameraView = (TextView) findViewById(R.id.face_detection_camera);
        mAlbumView = (TextView) findViewById(R.id.face_detection_album);
        mImageView = (ImageView) findViewById(R.id.face_detection_iv);
        mResultView = (TextView) findViewById(R.id.face_detection_result);
        mCollectView = (TextView) findViewById(R.id.face_detection_collect);
        mBackView.setOnClickListener(this);
        mCameraView.setOnClickListener(this);
        mAlbumView.setOnClickListener(this);
        mCollectView.setOnClickListener(this);
        // The button is disabled until detectFaces keeps a face, and it is disabled again whenever
        // a photo yields none.
        mCollectView.setEnabled(false);
        mResultView.setText(getString(R.string.face_detection_hint));
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.saveLog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.face_detection_back:
                goBack();
                break;
            case R.id.face_detection_camera: {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // When no app can handle the capture intent, a toast is shown instead of calling
                // startActivityForResult, which would throw ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, REQ_CAMERA);
                } else {
                    AppUtil.showToast(getString(R.string.please_open_camerapermission));
                }
            }
            break;
            case R.id.face_detection_album: {
                // The pick returns a content URI in data.getData(), which loadPicture opens
                // through the ContentResolver.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQ_PICTURE);
            }
            break;
            case R.id.face_detection_collect:
                // This second guard still applies if the click arrives while no face is kept, e.g.
                // right after a new photo cleared it.
                if (mFaceBitmap == null) {
                    AppUtil.showToast(getString(R.string.face_no_bitmap));
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Quality 90 JPEG; the byte array travels in the intent as "FaceBitMap", and this
                // screen finishes once the collect screen is started.
                mFaceBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                Intent intent = new Intent(this, FaceCollectActivity.class);
                intent.putExtra("FaceBitMap", out.toByteArray());
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through goBack, so the main page comes back instead of the app closing
        // when it is no longer in the stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // MainActivity2 is started only when isExistActivity reports no instance, which avoids a
        // second copy on the stack.
        if (!AppUtil.isExistActivity(MainActivity2.class, this)) {
            startActivity(new Intent(this, MainActivity2.class));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture changes nothing, and the previous photo and face stay as
        // they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap photo = null;
        if (requestCode == REQ_CAMERA && data.getExtras() != null) {
            // the camera app hands back a small preview bitmap in "data"
            photo = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == REQ_PICTURE && data.getData() != null) {
            photo = loadPicture(data.getData());
        }
        // Both a missing camera extra and a failed album decode end here with the same toast.
        if (photo == null) {
            AppUtil.showToast(getString(R.string.face_no_bitmap));
            return;
        }
        detectFaces(photo);
    }

    /**
     * Decodes in two passes. First a bounds-only pass reads the size, then a subsampled pass
     * decodes the pixels. The URI is opened twice because the first decode uses up its stream.
     * Example: 4000x3000 gives 4000, then 2000, then 1000 at sample 4, so about 1000x750 is
     * decoded. Any exception is logged and yields null.
     */
    private Bitmap loadPicture(Uri uri) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // If the bounds pass fails, BitmapFactory leaves outWidth and outHeight at -1, so the
            // loop does not run and sample stays 1.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            LogUtils.e("load picture failed: " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Finds the faces, marks them on the shown photo and keeps the largest one. */
    private void detectFaces(Bitmap photo) {
        // Cleared first, so a photo in which detection fails cannot be collected with the face of
        // an earlier photo.
        mFaceBitmap = null;
        // FaceDetector wants an RGB_565 bitmap of even width
        int width = photo.getWidth() & ~1;
        int height = photo.getHeight();
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(picture);
        // Drawing the photo onto the RGB_565 canvas converts it to the pixel format the detector
        // accepts.
        canvas.drawBitmap(photo, 0, 0, null);

        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
        int count = 0;
        try {
            // findFiles fills the array from index 0 and returns the count; if it throws, count
            // stays 0 and the "no face" path below runs.
            count = new FaceDetector(width, height, MAX_FACES).findFaces(picture, faces);
        } catch (Exception e) {
            LogUtils.e("face detection failed: " + e);
        }

        // Marks go on a mutable ARGB copy so that picture stays unmarked for the crop below.
        Bitmap shown = picture.copy(Bitmap.Config.ARGB_8888, true);
        Canvas marks = new Canvas(shown);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke grows with the photo, e.g. width 640 gives max(2, 3) = 3 pixels.
        paint.setStrokeWidth(Math.max(2, width / 200));

        Rect largest = null;
        for (int i = 0; i < count; i++) {
            // Faces below 0.3 confidence are neither drawn nor considered for the crop.
            if (faces[i] == null || faces[i].confidence() < 0.3f) {
                continue;
            }
            Rect rect = faceRect(faces[i], width, height);
            marks.drawRect(rect, paint);
            // Faces are compared by box width only; when widths are equal, the face seen first is
            // kept.
            if (largest == null || rect.width() > largest.width()) {
                largest = rect;
            }
        }
        mImageView.setImageBitmap(shown);

        if (largest == null) {
            mResultView.setText(getString(R.string.face_detection_none));
            mCollectView.setEnabled(false);
            return;
        }
        // The crop comes from the unmarked picture, and faceRect has already clamped the box to
        // its bounds.
        mFaceBitmap = Bitmap.createBitmap(picture, largest.left, largest.top, largest.width(), largest.height());
        // count is the detector's total, which also includes faces skipped for low confidence.
        mResultView.setText(getString(R.string.face_detection_found, count));
        mCollectView.setEnabled(true);
    }

    /** A square around the face: about three eye distances wide, a little below the eyes. */
    private static Rect faceRect(FaceDetector.Face face, int width, int height) {
        // Builds the box from the midpoint between the eyes: half = 1.5 eye distances, reaching
        // half to each side, 0.9 half above and 1.3 half below, clamped to the picture. Example:
        // mid (200,150) and eye distance 40 give half 60, so the box is left 140, top 96, right
        // 260, bottom 228.
        PointF mid = new PointF();
        face.getMidPoint(mid);
        float half = face.eyesDistance() * 1.5f;
        int left = Math.max(0, (int) (mid.x - half));
        int top = Math.max(0, (int) (mid.y - half * 0.9f));
        int right = Math.min(width, (int) (mid.x + half));
        int bottom = Math.min(height, (int) (mid.y + half * 1.3f));
        // After clamping at an edge the box may be empty, so it is widened or heightened to one
        // pixel where the picture leaves room.
        if (right <= left) {
            right = Math.min(width, left + 1);
        }
        if (bottom <= top) {
            bottom = Math.min(height, top + 1);
        }
        return new Rect(left, top, right, bottom);
    }
}
