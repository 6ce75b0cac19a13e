/*
 * Builds and shows a bottom dialog from a list of share platforms that is kept sorted by index and
 * has no repeated keywords. The grid adapter draws one cell for each list entry. The item click
 * listener reads the tapped entry from the same list by the same position. Callers add platforms,
 * set the listener and then call show. The dialog is built on the first show and cached, and any
 * later addPlatform drops it, so the next show builds it again. Labels and icons are looked up by
 * resource name each time a cell is drawn.
 */
package com.ml.cloudEye4AIPlus.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 八宫格分享面板: a dialog at the bottom of the screen with one cell (icon and name) per platform,
 * four to a row, and a cancel button. Tapping a cell closes the board and hands the platform to
 * the listener with its keyword.
 */
public class ShareBoard {
    /**
     * Cells per grid row, so eight platforms fill two rows.
     */
    private static final int COLUMNS = 4;

    private final Activity mActivity;
    private final List<SnsPlatform> mPlatformList = new ArrayList<>();
    private ShareBoardlistener mShareBoardlistener;
    /**
     * Built by show only when needed and then reused; it is set back to null whenever the list
     * changes.
     */
    private Dialog mDialog;

    public ShareBoard(Activity activity) {
        this.mActivity = activity;
    }

    public static SnsPlatform createSnsPlatform(String showWord, String keyword, String icon, String grayIcon, int index) {
        return new SnsPlatform(showWord, keyword, icon, grayIcon, index);
    }

    /**
     * A null platform or one whose keyword is already on the board is ignored.
     */
    public void addPlatform(SnsPlatform platform) {
        if (platform == null || platform.getKeyword() == null) {
            return;
        }
        for (SnsPlatform sns : mPlatformList) {
            // Keywords are compared with equals, so the check is case-sensitive and the first
            // platform added with a given keyword is the one kept.
            if (platform.getKeyword().equals(sns.getKeyword())) {
                return;
            }
        }
        mPlatformList.add(platform);
        // Collections.sort is stable, so equal indexes keep the order of adding.
        Collections.sort(mPlatformList, new Comparator<SnsPlatform>() {
            @Override
            public int compare(SnsPlatform a, SnsPlatform b) {
                // Compares instead of subtracting, so extreme index values cannot overflow.
                // Example: indexes 3, 1, 3 added in that order end up as 1, then the first 3, then
                // the second 3.
                return a.getIndex() < b.getIndex() ? -1 : (a.getIndex() == b.getIndex() ? 0 : 1);
            }
        });
        // Makes the next show build a new dialog, whose grid reads the updated list.
        mDialog = null;
    }

    public void setShareboardclickCallback(ShareBoardlistener listener) {
        this.mShareBoardlistener = listener;
    }

    public void show() {
        // For an activity that is finishing, nothing is built or shown.
        if (mActivity.isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = createDialog();
        }
        // Calling show again while the board is up does nothing.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private Dialog createDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // One 12 dp value pads the root, spaces the grid rows and separates the cancel button.
        int pad = dp2px(12);
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        GridView gridView = new GridView(mActivity);
        gridView.setNumColumns(COLUMNS);
        gridView.setVerticalSpacing(pad);
        gridView.setAdapter(new PlatformAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before calling the listener, so the listener can open other UI without
                // the board on top. The position indexes mPlatformList in the same order the
                // adapter drew it.
                dialog.dismiss();
                SnsPlatform platform = mPlatformList.get(position);
                if (mShareBoardlistener != null) {
                    mShareBoardlistener.onclick(platform, platform.getKeyword());
                }
            }
        });
        root.addView(gridView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button cancel = new Button(mActivity);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = pad;
        root.addView(cancel, cancelParams);

        dialog.setContentView(root);
        // Touching outside closes the board without calling the listener, just as the cancel
        // button does.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background, bottom gravity and full width make the white root
            // sit flush along the bottom edge of the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * The string of that name, or the word itself when there is none.
     */
    private String getShowText(String showWord) {
        // A null or empty word gives an empty label and skips the lookup.
        if (showWord == null || showWord.length() == 0) {
            return "";
        }
        Resources res = mActivity.getResources();
        int id = res.getIdentifier(showWord, "string", mActivity.getPackageName());
        return id != 0 ? res.getString(id) : showWord;
    }

    /**
     * The drawable or mipmap of that name; the app icon stands in for a platform without its own.
     */
    private int getIconId(String icon) {
        int id = 0;
        if (icon != null && icon.length() > 0) {
            Resources res = mActivity.getResources();
            // Drawables are tried before mipmaps, so a name found in both gives the drawable.
            id = res.getIdentifier(icon, "drawable", mActivity.getPackageName());
            if (id == 0) {
                id = res.getIdentifier(icon, "mipmap", mActivity.getPackageName());
            }
        }
        return id != 0 ? id : R.mipmap.ic_launcher;
    }

    private int dp2px(int dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel. At density 2.625, 12 dp
        // is 31.5 px and becomes 32. At density 3.0 it is exactly 36.
        return (int) (dp * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class PlatformAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPlatformList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPlatformList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when addPlatform sorts the list again.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // Only a recycled TextView is reused. Text and icon are set again below on every call,
            // so a reused cell never keeps another platform's label or icon.
            if (convertView instanceof TextView) {
                textView = (TextView) convertView;
            } else {
                textView = new TextView(mActivity);
                textView.setGravity(Gravity.CENTER);
                textView.setCompoundDrawablePadding(dp2px(4));
                textView.setTextColor(Color.DKGRAY);
            }
            SnsPlatform platform = mPlatformList.get(position);
            textView.setText(getShowText(platform.getShowWord()));
            textView.setCompoundDrawablesWithIntrinsicBounds(0, getIconId(platform.getIcon()), 0, 0);
            return textView;
        }
    }
}
