/*
 * Feeds a list view with alarm notification rows, one per AlarmRecord, whose comma-separated
 * content string is split on each bind to choose a layout and fill it. getView reuses rows through
 * a ViewHolder kept on the view tag. Each inflated item holds two sections, and getView shows one
 * of them. The plain text section is filled by showTitle for most alarm codes. The image section,
 * with a capture thumbnail, is used for codes 26, 10, 34, 38 and 39. Thumbnails load
 * asynchronously through Glide into targets stored on the holder, and tapping a loaded thumbnail
 * toggles a popup built by Popup4PortraitUtil; refresh swaps in a new list and redraws.
 */
package com.ml.cloudEye4AIPlus.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.AlarmRecord;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;

import java.util.ArrayList;

/**
 * 消息通知报警列表
 */

public class MessageNoticeAdapter extends BaseAdapter {
    /**
     * Context used for every Glide request and passed to the popup builders; it is the one given
     * to the constructor.
     */
    Context mContext = null;

    /**
     * Created once from the constructor's context and used only to inflate rows that have no
     * recycled view.
     */
    LayoutInflater mLayoutInflater = null;
    /**
     * Held by reference, not copied, so edits the caller makes to the same list show up after the
     * next notifyDataSetChanged. Null is allowed and reads as an empty list in getCount.
     */
    ArrayList<AlarmRecord> mAlarmRecordList = null;

    /**
     * Stores the list exactly as given; a null list shows no rows until refresh supplies one.
     */
    public MessageNoticeAdapter(Context Context, ArrayList<AlarmRecord> list) {
        mContext = Context;
        mLayoutInflater = LayoutInflater.from(Context);
        mAlarmRecordList = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows. Because the count is zero, the list view then asks getView
        // for no positions, so getView can read the list without a null check.
        return (mAlarmRecordList == null) ? 0 : mAlarmRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        // Only null is guarded here; an out-of-range position still throws from ArrayList.get.
        return (mAlarmRecordList == null) ? null : mAlarmRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a record's id changes when a refresh inserts or
        // removes records before it.
        return (mAlarmRecordList == null) ? 0 : position;
    }

    /**
     * Builds or rebinds one row from the record's comma-separated content. Every branch reads
     * field 0 (alarm code, parsed as an integer), field 1 (channel, parsed as an integer and
     * printed after " IPCamera"), field 3 (shown as the date) and field 5 (prefix of the
     * description). Content therefore needs at least six fields with numeric first and second
     * fields, or the bind throws. Rows are recycled, so each branch sets both sections' visibility
     * and resets the images and listeners it touches.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        final ViewHolder viewHolder;
        // String.split drops trailing empty strings, so content ending in commas has fewer fields
        // than its commas suggest. This matters for the length checks below, which decide which
        // optional fields exist.
        final String[] contents = mAlarmRecordList.get(position).getContent().split(",");
        // No recycled row: inflate the shared layout, which holds both the plain section and the
        // image section, and look up all their views once.
        if (convertView == null) {
            view = mLayoutInflater.inflate(R.layout.item_msg_notice, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv1 = (TextView) view.findViewById(R.id.item_msg_title);
            viewHolder.tv2 = (TextView) view.findViewById(R.id.item_msg_date);
            viewHolder.tv3 = (TextView) view.findViewById(R.id.item_msg_content);
            viewHolder.iv = (ImageView) view.findViewById(R.id.item_msg_read);

            viewHolder.tv11 = (TextView) view.findViewById(R.id.item_alarm_face_title);
            viewHolder.tv22 = (TextView) view.findViewById(R.id.item_alarm_face_date);
            viewHolder.tv33 = (TextView) view.findViewById(R.id.item_alarm_face_content);
            viewHolder.iv11 = (ImageView) view.findViewById(R.id.item_alarm_face_read);
            viewHolder.iv22 = (ImageView) view.findViewById(R.id.item_alarm_face_iv);
            viewHolder.rl1 = (RelativeLayout) view.findViewById(R.id.item_msg_rl1);
            viewHolder.rl2 = (RelativeLayout) view.findViewById(R.id.item_msg_rl2);
            viewHolder.iv33 = (ImageView) view.findViewById(R.id.item_alarm_face_iv1);
            viewHolder.iv44 = (ImageView) view.findViewById(R.id.item_alarm_face_iv2);
            viewHolder.ly = (LinearLayout) view.findViewById(R.id.item_alarm_face_ly);

            // The holder rides on the view tag, so a recycled row skips the findViewById lookups.
            view.setTag(viewHolder);

        } else {
            // Recycled row: its holder still carries the previous record's Glide targets and click
            // listeners, which the branches below clear or replace.
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // 26: face detection alarm
        if (Integer.valueOf(contents[0]) == 26) {
            // Face alarms read up to fourteen fields. With fewer than nine, the name, library and
            // list type stay null and the short description is used. The channel and date passed
            // to the popup become empty strings, while the date text view still shows field 3.
            final String type;
            final String title;
            final String content;
            final String channel;
            final String date;
            // Fields 6, 7 and 8 feed the description and the popup; fields 1 and 3 are kept as raw
            // strings for the popup rather than parsed.
            if (contents.length >= 9) {
                title = contents[6];
                content = contents[7];
                type = contents[8];
                channel = contents[1];
                date = contents[3];
            } else {
                title = null;
                content = null;
                type = null;
                channel = "";
                date = "";
            }
            // Each optional trailing field has its own length check and default. The capture path
            // (field 9) and template path (field 11) default to null. The call value (field 10)
            // and face id (field 13) default to empty. The similarity (field 12) defaults to "1".
            // The scratch variable node is reused so that each value lands in a final local the
            // click listeners can capture.
            final String file4capture1;
            String node = null;
            if (contents.length >= 10) {
                node = contents[9];
            }
            file4capture1 = node;

            node = "";
            if (contents.length >= 11) {
                node = contents[10];
            }
            final String call = node;

            final String file4template;
            node = null;
            if (contents.length >= 12) {
                node = contents[11];
            }
            file4template = node;

            final String face4id;
            node = "";
            if (contents.length >= 14) {
                node = contents[13];
            }
            face4id = node;

            final String faceSimilarity;
            // With fewer than thirteen fields the popup still receives a similarity, the string
            // "1".
            node = "1";
            if (contents.length >= 13) {
                node = contents[12];
            }
            faceSimilarity = node;
            // Face alarms use the image section, so the plain section is hidden; a recycled row
            // may have shown either one before.
            viewHolder.rl1.setVisibility(View.GONE);
            viewHolder.rl2.setVisibility(View.VISIBLE);
            viewHolder.tv11.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_facedetectalarm_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
            // Final so the popup listeners can capture it; stays null when the detail fields are
            // missing.
            final String type4face;
            if (type != null && title != null && content != null) {
                // Checking AppUtil.isInteger first keeps Integer.valueOf from being reached for
                // non-numeric text. Only the integer 1 gives the white-list label. For example "1"
                // picks face_white_list, while "0" or "x" pick face_black_list.
                if (AppUtil.isInteger(type) && Integer.valueOf(type) == 1) {
                    type4face = CloudEyeAPP.getInstance().getString(R.string.face_white_list);
                } else {
                    type4face = CloudEyeAPP.getInstance().getString(R.string.face_black_list);
                }
                // Long description: input name, parsed channel (so "03" prints as 3), face name,
                // library, list label and the alarm type text with the common alarm suffix.
                viewHolder.tv33.setText(contents[5] + " IPCamera" + Integer.valueOf(contents[1]) + " " + CloudEyeAPP.getInstance().getString(R.string.face_name) + " " + title + " " + CloudEyeAPP.getInstance().getString(R.string.face_library) + " " + content + " " + type4face + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_facedetectalarm_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
            } else {
                // Short description, used when any of name, library or list type is missing;
                // type4face is left null for the popup.
                viewHolder.tv33.setText(contents[5] + " IPCamera" + Integer.valueOf(contents[1]) + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_facedetectalarm_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                type4face = null;
            }
            // The date text comes straight from field 3 even when the short layout of fields was
            // used.
            viewHolder.tv22.setText(contents[3]);
            // A thumbnail appears only when the capture path is non-empty and contains "capture";
            // otherwise both the single image and the two-image strip are hidden.
            if (TextUtils.isEmpty(file4capture1) || !file4capture1.contains("capture")) {
                viewHolder.iv22.setVisibility(View.GONE);
                viewHolder.ly.setVisibility(View.GONE);
                // Android turns clickability back on whenever setOnClickListener is called, so a
                // later bind that attaches a listener makes this view clickable again.
                viewHolder.iv22.setClickable(false);
            } else {
                // Starts with the single thumbnail visible and the strip hidden; the template
                // branch below switches the two.
                viewHolder.iv22.setVisibility(View.VISIBLE);
                viewHolder.ly.setVisibility(View.GONE);
                // When a template path containing "template" is also present, the capture and
                // template are shown side by side in the strip instead of the single thumbnail.
                if (!TextUtils.isEmpty(file4template) && file4template.contains("template")) {
                    // These options bypass both Glide's memory and disk caches, so every bind
                    // downloads the images again; the app icon is the placeholder.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.ic_launcher)
                            .override(viewHolder.iv33.getWidth(), 0 * viewHolder.iv33.getWidth())
                            .fitCenter()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    // 加载网络图片
                    viewHolder.iv22.setVisibility(View.GONE);
                    // Strip shown, single thumbnail hidden; the two never appear together for one
                    // record.
                    viewHolder.ly.setVisibility(View.VISIBLE);
                    // Two flags, one per image, held in a final array so the anonymous targets can
                    // set them and the click listener can read them. A new array per bind means a
                    // recycled row never sees an older record's flags.
                    final boolean mImageFlag[] = {false, false};
                    // Cancels loads started by this holder's previous bind, so a late result for
                    // another record cannot land in the reused strip images.
                    Glide.with(mContext).clear(viewHolder.target33);
                    Glide.with(mContext).clear(viewHolder.target44);
                    // The target returned by into is stored so the next bind of this holder can
                    // clear it. The callback only sets the drawable and records that the capture
                    // arrived.
                    viewHolder.target33 = Glide.with(mContext).load(file4capture1).apply(options).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            viewHolder.iv33.setImageDrawable(resource);
                            mImageFlag[0] = true;
                        }
                    });
                    // Same as the capture load, for the template image and the second flag.
                    viewHolder.target44 = Glide.with(mContext).load(file4template).apply(options).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            viewHolder.iv44.setImageDrawable(resource);
                            mImageFlag[1] = true;
                        }
                    });
                    // Setting a new listener replaces the one from an earlier bind, so the strip
                    // opens only this record's paths.
                    viewHolder.ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.e(AppUtil.getTopStackInfo() + "=face click=  mImageFlag[0]" + mImageFlag[0] + "==mImageFlag[1]->" + mImageFlag[1]);
                            // Clicks do nothing until both images have arrived. The flags are set
                            // only in onResourceReady, so a load that never delivers leaves the
                            // strip inert.
                            if (mImageFlag[0] && mImageFlag[1]) {
                                // Each click first initialises the face popup with both paths and
                                // the parsed fields, then toggles the shared static window. It is
                                // shown anchored to this row when hidden and dismissed when
                                // already showing.
                                Popup4PortraitUtil.initShowFaceWindow(mContext, -1, -1, file4capture1, file4template, faceSimilarity, face4id, title, call, channel, type4face, date);
                                if (!Popup4PortraitUtil.mShowFaceWindow.isShowing()) {
                                    Popup4PortraitUtil.showFaceWindow(view);
                                } else {
                                    Popup4PortraitUtil.mShowFaceWindow.dismiss();
                                }
                            }
                        }
                    });
                } else {
                    // Single-thumbnail case, capture only, sized from the thumbnail view's current
                    // width and height.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.ic_launcher)
                            .override(viewHolder.iv22.getWidth(), viewHolder.iv22.getHeight())
                            .fitCenter()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    // 加载网络图片
                    Glide.with(mContext).clear(viewHolder.target22);
                    // Placeholder and a null listener before loading, so while this record
                    // downloads a recycled row neither shows nor opens the previous record's
                    // image.
                    viewHolder.iv22.setImageResource(R.mipmap.ic_launcher);
                    viewHolder.iv22.setOnClickListener(null);
                    // The click listener is attached only inside the callback, so taps before the
                    // drawable arrives have no effect.
                    viewHolder.target22 = Glide.with(mContext).load(file4capture1).apply(options).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            viewHolder.iv22.setImageDrawable(resource);
                            viewHolder.iv22.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Returns without opening when the view currently holds no
                                    // drawable.
                                    if (viewHolder.iv22.getDrawable() == null)
                                        return;
                                    // No template path is passed, so the popup gets only the
                                    // capture image together with the face fields.
                                    Popup4PortraitUtil.initShowFaceWindow(mContext, -1, -1, file4capture1, null, faceSimilarity, face4id, title, call, channel, type4face, date);
                                    if (!Popup4PortraitUtil.mShowFaceWindow.isShowing()) {
                                        Popup4PortraitUtil.showFaceWindow(view);
                                    } else {
                                        Popup4PortraitUtil.mShowFaceWindow.dismiss();
                                    }
                                }
                            });
                        }
                    });
                }
            }
            // Unread records (flag 0) show the marker. INVISIBLE rather than GONE keeps the
            // marker's space, so the row layout does not shift between read and unread.
            if (mAlarmRecordList.get(position).getReadFlag() == 0) {
                viewHolder.iv11.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv11.setVisibility(View.INVISIBLE);
            }
        } else {
            // 10: human induction alarm
            if (Integer.valueOf(contents[0]) == 10) {
                // Code 10 reads only field 6, as the capture path; with fewer than seven fields no
                // thumbnail is shown.
                final String file4capture;
                if (contents.length >= 7) {
                    file4capture = contents[6];
                } else {
                    file4capture = null;
                }
                // Uses the image section like face alarms, but never the two-image strip, which is
                // always hidden below.
                viewHolder.rl1.setVisibility(View.GONE);
                viewHolder.rl2.setVisibility(View.VISIBLE);
                viewHolder.tv11.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_bodyinduction_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                viewHolder.tv33.setText(contents[5] + " IPCamera" + Integer.valueOf(contents[1]) + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_bodyinduction_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                viewHolder.tv22.setText(contents[3]);
                // Same path rule as for faces: non-empty and containing "capture".
                if (TextUtils.isEmpty(file4capture) || !file4capture.contains("capture")) {
                    viewHolder.iv22.setVisibility(View.GONE);
                    viewHolder.ly.setVisibility(View.GONE);
                    viewHolder.iv22.setClickable(false);
                } else {
                    viewHolder.iv22.setVisibility(View.VISIBLE);
                    viewHolder.ly.setVisibility(View.GONE);
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.ic_launcher)
                            .override(viewHolder.iv22.getWidth(), viewHolder.iv22.getHeight())
                            .fitCenter()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    // Same clear, placeholder, listener-reset and load sequence as the face
                    // thumbnail, so a recycled row never keeps a stale image or listener.
                    Glide.with(mContext).clear(viewHolder.target22);
                    viewHolder.iv22.setImageResource(R.mipmap.ic_launcher);
                    viewHolder.iv22.setOnClickListener(null);
                    viewHolder.target22 = Glide.with(mContext).load(file4capture).apply(options).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            viewHolder.iv22.setImageDrawable(resource);
                            viewHolder.iv22.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (viewHolder.iv22.getDrawable() == null)
                                        return;
                                    // Non-face alarms open the human window, which takes only the
                                    // capture path and is toggled the same way as the face popup.
                                    Popup4PortraitUtil.initShowHumanWindow(mContext, -1, -1, file4capture);
                                    if (!Popup4PortraitUtil.mShowHumanWindow.isShowing()) {
                                        Popup4PortraitUtil.showHumanWindow(view);
                                    } else {
                                        Popup4PortraitUtil.mShowHumanWindow.dismiss();
                                    }
                                }
                            });
                        }
                    });
                }
                // Unread marker for the image section, same rule as for faces.
                if (mAlarmRecordList.get(position).getReadFlag() == 0) {
                    viewHolder.iv11.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv11.setVisibility(View.INVISIBLE);
                }
            // 34: high temperature alarm
            } else if (Integer.valueOf(contents[0]) == 34) {
                // Code 34 uses field 6 as the capture path and field 7 as a description.
                final String file4capture;
                if (contents.length >= 7) {
                    file4capture = contents[6];
                } else {
                    file4capture = null;
                }
                // A missing field 7 yields an empty description rather than an index error.
                String desc = contents.length >= 8 ? contents[7] : "";
                // The parenthesised description is added only when a capture path is present, even
                // if field 7 exists. For example, an empty field 6 with field 7 "D" gives the
                // plain text. When both are present, "(D)" follows the type text.
                if (TextUtils.isEmpty(file4capture)) {
                    viewHolder.tv33.setText(contents[5] + " IPCamera" + Integer.valueOf(contents[1]) + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_temphigh_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                } else {
                    viewHolder.tv33.setText(contents[5] + " IPCamera" + Integer.valueOf(contents[1]) + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_temphigh_type) + "(" + desc + ")" + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                }
                viewHolder.rl1.setVisibility(View.GONE);
                viewHolder.rl2.setVisibility(View.VISIBLE);
                // The title never carries the description; only the body text does.
                viewHolder.tv11.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_temphigh_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                viewHolder.tv22.setText(contents[3]);
                // The text test above only checks for emptiness, but the thumbnail still needs
                // "capture" in the path.
                if (TextUtils.isEmpty(file4capture) || !file4capture.contains("capture")) {
                    viewHolder.iv22.setVisibility(View.GONE);
                    viewHolder.ly.setVisibility(View.GONE);
                    viewHolder.iv22.setClickable(false);
                } else {
                    viewHolder.iv22.setVisibility(View.VISIBLE);
                    viewHolder.ly.setVisibility(View.GONE);
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.ic_launcher)
                            .override(viewHolder.iv22.getWidth(), viewHolder.iv22.getHeight())
                            .fitCenter()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    // Cancel, reset and reload exactly as in the code 10 branch.
                    Glide.with(mContext).clear(viewHolder.target22);
                    viewHolder.iv22.setImageResource(R.mipmap.ic_launcher);
                    viewHolder.iv22.setOnClickListener(null);
                    viewHolder.target22 = Glide.with(mContext).load(file4capture).apply(options).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            viewHolder.iv22.setImageDrawable(resource);
                            viewHolder.iv22.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (viewHolder.iv22.getDrawable() == null)
                                        return;
                                    // The same human window is used for this code as for code 10.
                                    Popup4PortraitUtil.initShowHumanWindow(mContext, -1, -1, file4capture);
                                    if (!Popup4PortraitUtil.mShowHumanWindow.isShowing()) {
                                        Popup4PortraitUtil.showHumanWindow(view);
                                    } else {
                                        Popup4PortraitUtil.mShowHumanWindow.dismiss();
                                    }
                                }
                            });
                        }
                    });
                }
                if (mAlarmRecordList.get(position).getReadFlag() == 0) {
                    viewHolder.iv11.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv11.setVisibility(View.INVISIBLE);
                }
            // 38: mask alarm
            } else if (Integer.valueOf(contents[0]) == 38) {
                // Code 38 follows the code 10 flow, with the mask strings for title and
                // description.
                final String file4capture;
                if (contents.length >= 7) {
                    file4capture = contents[6];
                } else {
                    file4capture = null;
                }
                viewHolder.rl1.setVisibility(View.GONE);
                viewHolder.rl2.setVisibility(View.VISIBLE);
                viewHolder.tv11.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_mask) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                viewHolder.tv33.setText(contents[5] + " IPCamera" + Integer.valueOf(contents[1]) + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_mask) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                viewHolder.tv22.setText(contents[3]);
                // Same "capture" path rule as the other image branches.
                if (TextUtils.isEmpty(file4capture) || !file4capture.contains("capture")) {
                    viewHolder.iv22.setVisibility(View.GONE);
                    viewHolder.ly.setVisibility(View.GONE);
                    viewHolder.iv22.setClickable(false);
                } else {
                    viewHolder.iv22.setVisibility(View.VISIBLE);
                    viewHolder.ly.setVisibility(View.GONE);
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.ic_launcher)
                            .override(viewHolder.iv22.getWidth(), viewHolder.iv22.getHeight())
                            .fitCenter()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    // Cancel, reset and reload exactly as in the code 10 branch.
                    Glide.with(mContext).clear(viewHolder.target22);
                    viewHolder.iv22.setImageResource(R.mipmap.ic_launcher);
                    viewHolder.iv22.setOnClickListener(null);
                    viewHolder.target22 = Glide.with(mContext).load(file4capture).apply(options).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            viewHolder.iv22.setImageDrawable(resource);
                            viewHolder.iv22.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (viewHolder.iv22.getDrawable() == null)
                                        return;
                                    // Opens the shared human window with this record's capture
                                    // path.
                                    Popup4PortraitUtil.initShowHumanWindow(mContext, -1, -1, file4capture);
                                    if (!Popup4PortraitUtil.mShowHumanWindow.isShowing()) {
                                        Popup4PortraitUtil.showHumanWindow(view);
                                    } else {
                                        Popup4PortraitUtil.mShowHumanWindow.dismiss();
                                    }
                                }
                            });
                        }
                    });
                }
                // Unread marker for the image section.
                if (mAlarmRecordList.get(position).getReadFlag() == 0) {
                    viewHolder.iv11.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv11.setVisibility(View.INVISIBLE);
                }
            // 39: e-bike alarm
            } else if (Integer.valueOf(contents[0]) == 39) {
                // Code 39 repeats the single-thumbnail flow with the e-bike strings. Any change to
                // that flow needs repeating in the branches for 10, 34, 38 and 39.
                final String file4capture;
                if (contents.length >= 7) {
                    file4capture = contents[6];
                } else {
                    file4capture = null;
                }
                // Image section shown, plain section hidden, as in the other thumbnail branches.
                viewHolder.rl1.setVisibility(View.GONE);
                viewHolder.rl2.setVisibility(View.VISIBLE);
                viewHolder.tv11.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_ebike) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                viewHolder.tv33.setText(contents[5] + " IPCamera" + Integer.valueOf(contents[1]) + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_ebike) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                viewHolder.tv22.setText(contents[3]);
                // Same "capture" path rule as the other image branches.
                if (TextUtils.isEmpty(file4capture) || !file4capture.contains("capture")) {
                    viewHolder.iv22.setVisibility(View.GONE);
                    viewHolder.ly.setVisibility(View.GONE);
                    viewHolder.iv22.setClickable(false);
                } else {
                    viewHolder.iv22.setVisibility(View.VISIBLE);
                    viewHolder.ly.setVisibility(View.GONE);
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.ic_launcher)
                            .override(viewHolder.iv22.getWidth(), viewHolder.iv22.getHeight())
                            .fitCenter()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    // Cancel, reset and reload exactly as in the code 10 branch.
                    Glide.with(mContext).clear(viewHolder.target22);
                    viewHolder.iv22.setImageResource(R.mipmap.ic_launcher);
                    viewHolder.iv22.setOnClickListener(null);
                    viewHolder.target22 = Glide.with(mContext).load(file4capture).apply(options).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            viewHolder.iv22.setImageDrawable(resource);
                            viewHolder.iv22.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (viewHolder.iv22.getDrawable() == null)
                                        return;
                                    // Opens the shared human window with this record's capture
                                    // path.
                                    Popup4PortraitUtil.initShowHumanWindow(mContext, -1, -1, file4capture);
                                    if (!Popup4PortraitUtil.mShowHumanWindow.isShowing()) {
                                        Popup4PortraitUtil.showHumanWindow(view);
                                    } else {
                                        Popup4PortraitUtil.mShowHumanWindow.dismiss();
                                    }
                                }
                            });
                        }
                    });
                }
                // Unread marker for the image section.
                if (mAlarmRecordList.get(position).getReadFlag() == 0) {
                    viewHolder.iv11.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv11.setVisibility(View.INVISIBLE);
                }
            } else {
                // Every other code uses the plain text section, which has no image and no click
                // handling.
                viewHolder.rl1.setVisibility(View.VISIBLE);
                viewHolder.rl2.setVisibility(View.GONE);
                // Codes that showTitle does not list, for example 0 or 12, write nothing. A
                // recycled row then keeps the title and description of its previous record.
                showTitle(viewHolder.tv1, Integer.valueOf(contents[0]), viewHolder.tv3, contents[5], Integer.valueOf(contents[1]), null, null, null);
                // The date still comes from field 3 whatever the code.
                viewHolder.tv2.setText(contents[3]);
                // This section has its own unread marker, iv, separate from the image section's
                // iv11, so only the visible section's marker is updated.
                if (mAlarmRecordList.get(position).getReadFlag() == 0) {
                    viewHolder.iv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv.setVisibility(View.INVISIBLE);
                }
            }

        }
        // The same view is returned whether it was inflated or recycled; its tag keeps the holder
        // for the next bind.
        return view;
    }

    /**
     * 显示不同类型报警的报警信息内容
     */
    private void showTitle(TextView alarmTitle, int alarmType, TextView alarmContent, String alarmInputName, int alarmChannel, String value, String unit, String warn) {
        // Each case writes a title made of its type string plus the common alarm suffix. The body
        // starts with the input name and ends with the happen text, type string and suffix. Most
        // cases insert " IPCamera" and the channel in between.
        switch (alarmType) {
            case 1:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_videomotion_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " IPCamera" + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_videomotion_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;

            // Case 2 puts the channel right after the alarm-in type string instead of after "
            // IPCamera".
            case 2:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_alarmin_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_alarmin_type) + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_alarmin_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;

            case 3:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_videolost_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " IPCamera" + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_videolost_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 4:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_videomask_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " IPCamera" + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_videomask_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;

            // Cases 5 and 6 label the channel with the disk_name string. For example, input "X"
            // with channel 2 gives "X ", then the disk name, then "2", then the happen text.
            case 5:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_disk_full_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " " + CloudEyeAPP.getInstance().getString(R.string.disk_name) + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_disk_full_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;

            case 6:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_disk_error_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " " + CloudEyeAPP.getInstance().getString(R.string.disk_name) + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_disk_error_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));

                break;
            // Cases 7, 8 and 9 print no channel at all, only the input name and the type text.
            case 7:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_illegeaaccess_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_illegeaaccess_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));

                break;
            case 8:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_netdisconnect_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_netdisconnect_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));

                break;
            case 9:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ipconflict_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ipconflict_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));

                break;
            // There is no case 10 here because getView handles code 10 in its own branch before
            // this method is reached.
            case 11:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_mediadisconnect_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " IPCamera" + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_mediadisconnect_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 20:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_countwire_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " IPCamera" + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_countwire_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 21:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_detectwire_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " IPCamera" + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_detectwire_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 22:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_detectregion_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " IPCamera" + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_detectregion_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 23:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_objectregion_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " IPCamera" + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_objectregion_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 24:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_soundalarm_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " IPCamera" + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_soundalarm_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 25:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_platedetectalarm_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " IPCamera" + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_platedetectalarm_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            // No case 26 either; face alarms never reach this method.
            case 27:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_firedetectalarm_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " IPCamera" + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_firedetectalarm_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;

            case 28:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsecolor_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " IPCamera" + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsecolor_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 29:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsebright_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " IPCamera" + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsebright_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 30:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonseblur_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " IPCamera" + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonseblur_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 31:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsedark_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " IPCamera" + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsedark_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 32:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsevilost_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " IPCamera" + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsevilost_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 33:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_motiondetect_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " IPCamera" + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_motiondetect_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            // Code 34 is skipped for the same reason, as are 38 and 39, which have their own
            // branches in getView.
            case 35:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_templow_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " IPCamera" + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_templow_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 36:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_retrograde) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " IPCamera" + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_retrograde) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));

                break;
            case 37:
                alarmTitle.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_absent) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                alarmContent.setText(alarmInputName + " IPCamera" + alarmChannel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_absent) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            // Unknown codes leave both text views untouched.
            default:
                break;
        }
    }

    /**
     * Holds the views of one inflated row plus the Glide targets last started for it, so a rebind
     * can cancel them before loading new images.
     */
    private class ViewHolder {
        /**
         * tv1, tv2, tv3 and iv belong to the plain section: title, date, description and unread
         * marker.
         */
        TextView tv1;
        TextView tv2;
        TextView tv3;
        ImageView iv;

        /**
         * Image-section counterparts: title, date, description, unread marker and the single
         * thumbnail iv22.
         */
        TextView tv11;
        TextView tv22;
        TextView tv33;
        ImageView iv11;
        ImageView iv22;

        /**
         * rl1 wraps the plain section and rl2 the image section; each branch of getView makes one
         * visible and the other gone.
         */
        RelativeLayout rl1;
        RelativeLayout rl2;

        /**
         * Capture and template images inside the strip ly, used only for face alarms that carry a
         * template path.
         */
        ImageView iv33;
        ImageView iv44;
        LinearLayout ly;

        /**
         * Last Glide targets for iv22, iv33 and iv44; null until this holder starts its first
         * load, then replaced on each load.
         */
        SimpleTarget<Drawable> target22;
        SimpleTarget<Drawable> target33;
        SimpleTarget<Drawable> target44;
    }

    /**
     * Replaces the list reference and redraws; passing null empties the view.
     */
    public void refresh(ArrayList<AlarmRecord> list) {
        this.mAlarmRecordList = list;
        // Comes after the assignment so that the list view's following getCount and getView calls
        // read the new list.
        notifyDataSetChanged();
    }
}
