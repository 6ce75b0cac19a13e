/*
 * Backs a list of sound entries in which each row shows an editable name, a repeat-count field, a
 * play button and an edit button. Tapping the count opens a popup listing 1 to 10 plus a localized
 * play-again label. The chosen value is stored per entry and shown in place of the entry's own
 * count, so it survives row recycling. Play and edit post messages to the supplied Handler
 * carrying the edited title and row position, and edit also sends the count.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.adapter.SwitchTimeZoneAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.utils.AppUtil;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class VoiceConfigAdapter3 extends BaseAdapter {
    List<LinkSoundParam3.ResListBean> mSoundList;
    LayoutInflater mLayoutInflater;
    Handler mHandler;
    Context mContext;
    PopupWindow mPopupWindow;
    /**
     * Popup choices: ten counts in order, then the play-again label as the eleventh entry.
     */
    List<String> mLists = new ArrayList<>();
    /**
     * Keyed by object identity, so two entries that are equal by equals() still keep separate
     * picks. Entries are never removed, so a pick lasts as long as this adapter does.
     */
    Map<LinkSoundParam3.ResListBean, String> mPicked = new IdentityHashMap<>();

    public VoiceConfigAdapter3(Context context, List<LinkSoundParam3.ResListBean> soundParamList, Handler handler) {
        this.mSoundList = soundParamList;
        mLayoutInflater = LayoutInflater.from(context);
        mHandler = handler;
        mContext = context;

        mLists.add("1");
        mLists.add("2");
        mLists.add("3");
        mLists.add("4");
        mLists.add("5");
        mLists.add("6");
        mLists.add("7");
        mLists.add("8");
        mLists.add("9");
        mLists.add("10");
        mLists.add(context.getString(R.string.voice_string_play_again));
    }

    @Override
    public int getCount() {
        return mSoundList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSoundList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_voiceconfig, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (EditText) convertView.findViewById(R.id.item_voiceconfig_title);
            viewHolder.timeLayout = (LinearLayout) convertView.findViewById(R.id.item_voiceconfig_ly);
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_voiceconfig_time);
            viewHolder.playLayout = (LinearLayout) convertView.findViewById(R.id.item_voiceconfig_play);
            viewHolder.alter = (TextView) convertView.findViewById(R.id.item_voiceconfig_alter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(mSoundList.get(position).getName());

        int value = mSoundList.get(position).getTimes();
        // Counts above 10 show the play-again label, so times 11 shows the label and times 3 shows
        // "3". Zero and negative counts are shown as plain numbers.
        if (value > 10) {
            viewHolder.time.setText(mContext.getString(R.string.voice_string_play_again));
        } else {
            viewHolder.time.setText(value + "");
        }
        // A popup pick overrides the stored count. It is looked up per entry because convertView
        // may last have shown a different row.
        String picked = mPicked.get(mSoundList.get(position));
        if (picked != null) {
            viewHolder.time.setText(picked);
        }
        // Tagging the count view with its current entry lets the popup listener in initWindow
        // record the pick against whichever entry this recycled view now shows.
        viewHolder.time.setTag(mSoundList.get(position));


        viewHolder.timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one popup exists at a time: any earlier one is dismissed and a new one is
                // built on every tap.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }

                initWindow(mLists, 300, 400, viewHolder.time);
                // The window was created just above and is not yet showing, so it drops down below
                // the count row.
                if (!mPopupWindow.isShowing()) {
                    showWindow(viewHolder.timeLayout);
                } else {
                    mPopupWindow.dismiss();
                }
            }
        });

        viewHolder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play action: what MSG_PLAY, obj is the title text as currently edited, arg1 the row
                // position.
                Message message = mHandler.obtainMessage();
                message.what = VoiceConfigActivity2.MSG_PLAY;
                message.obj = viewHolder.title.getText().toString();
                message.arg1 = position;
                mHandler.sendMessage(message);
            }
        });

        viewHolder.alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit action: what MSG_UPLOAD, with the same obj and arg1 as play, plus the repeat
                // count in arg2.
                Message message = mHandler.obtainMessage();
                message.what = VoiceConfigActivity2.MSG_UPLOAD;
                message.obj = viewHolder.title.getText().toString();
                message.arg1 = position;
                // arg2 is taken from the text currently shown, so "5" gives 5. A non-integer such
                // as the play-again label gives 24*60*60 = 86400.
                if (AppUtil.isInteger(viewHolder.time.getText().toString())) {
                    message.arg2 = Integer.valueOf(viewHolder.time.getText().toString());
                } else {
                    message.arg2 = 24 * 60 * 60;
                }
                mHandler.sendMessage(message);
            }
        });


        return convertView;
    }


    /**
     * Builds an x-by-y popup from the application-wide inflater, listing the given strings. A tap
     * on an item copies the text into textView, records it in mPicked and closes the popup. The
     * popup takes no focus, and touches outside it may close it because a background drawable is
     * set.
     */
    public void initWindow(final List<String> list, int x, int y, final TextView textView) {

        CloudEyeAPP application = CloudEyeAPP.getInstance();
        LayoutInflater mLayoutInflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.main_zhenlv, null);

        mPopupWindow = new PopupWindow(view, x, y);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(true);

        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchTimeZoneAdapter adapter = new SwitchTimeZoneAdapter(CloudEyeAPP.getInstance(), list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textView.setText(list.get(position));
                // The pick is recorded only when the view carries an entry tag, as getView sets
                // it; otherwise only the text changes.
                if (textView.getTag() instanceof LinkSoundParam3.ResListBean) {
                    mPicked.put((LinkSoundParam3.ResListBean) textView.getTag(), list.get(position));
                }
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        LinearLayout popupLayout = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);

        // Tapping the popup's container also closes it.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * initWindow must run first, because mPopupWindow is null until then and after a count tap has
     * cleared it.
     */
    public void showWindow(View parent) {
        mPopupWindow.showAsDropDown(parent);
    }


    /**
     * Caches a row's child views in the convertView tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        EditText title;
        LinearLayout timeLayout;
        TextView time;
        LinearLayout playLayout;
        TextView alter;
    }


}
