/*
 * Fills a list view with one row per LinkSoundParam.ResListBean, showing the entry's name in an
 * editable field, its times value and three tappable areas. Tapping the count area opens a
 * PopupWindow of eleven choices; the choice is written into the row and kept in mChosenTimes,
 * keyed by the entry object, so it survives view recycling. The play and alter areas post Messages
 * to the supplied Handler (MSG_PLAY and MSG_UPLOAD) carrying the current row text and index, and
 * the upload message adds the chosen count in arg2. mPopupWindow is shared across rows and rebuilt
 * on each count tap.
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
import com.ml.cloudEye4AIPlus.smartconfig.LinkSoundParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class VoiceConfigAdapter  extends BaseAdapter {
    LayoutInflater mLayoutInflater;
    List<LinkSoundParam.ResListBean> mSoundList;
    Handler mHandler;
    Context mContext;
    /**
     * Popup choices: the strings "1" to "10" followed by the localised play-again text. The order
     * matters, because onItemClick copies list.get(position) verbatim.
     */
    List<String> mLists=new ArrayList<>();
    PopupWindow mPopupWindow;
    /**
     * Keys are compared by reference, so two entries that compare equal by equals still keep
     * separate choices. Entries are never removed, so a choice outlives the row until the adapter
     * is dropped.
     */
    Map<LinkSoundParam.ResListBean, String> mChosenTimes = new IdentityHashMap<>();
    public VoiceConfigAdapter(Context context, List<LinkSoundParam.ResListBean> soundList, Handler handler) {
        mSoundList=soundList;
        mLayoutInflater=LayoutInflater.from(context);
        mHandler=handler;
        mContext=context;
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
        // Reads the caller's list directly, so the row count follows any change the caller makes
        // to that list.
        return mSoundList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSoundList.get(position);
    }


    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_voiceconfig, parent, false);
            viewHolder = new ViewHolder();
            viewHolder. title= (EditText) convertView.findViewById(R.id.item_voiceconfig_title);
            viewHolder. ly1= (LinearLayout) convertView.findViewById(R.id.item_voiceconfig_ly);
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_voiceconfig_time);
            viewHolder.ly2 = (LinearLayout) convertView.findViewById(R.id.item_voiceconfig_play);
            viewHolder.alter= (TextView) convertView.findViewById(R.id.item_voiceconfig_alter);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        viewHolder.title.setText(mSoundList.get(index).getName());
        // A times value above 10 shows the play-again text; anything else is shown as a number.
        // For example, 3 shows "3", 11 shows the play-again text, and 0 or a negative value shows
        // as that number.
        int i = mSoundList.get(index).getTimes();
      if (i>10){
          viewHolder.time.setText(mContext.getString(R.string.voice_string_play_again));
      }else {
          viewHolder.time.setText(i+"");
      }
      // A popup choice for this entry overrides the value from the bean. Without this step a
      // recycled row would show the entry's original times instead of what the user picked.
      if (mChosenTimes.containsKey(mSoundList.get(index))) {
          viewHolder.time.setText(mChosenTimes.get(mSoundList.get(index)));
      }
      // Ties the TextView to the entry it now shows. onItemClick reads this tag to know which
      // entry to record, which stays correct after the view is recycled for another row.
      viewHolder.time.setTag(mSoundList.get(index));

        viewHolder.ly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one popup is kept. Any earlier one is dismissed and dropped before a new
                // one is built for this row's TextView, so the choice lands in the row that was
                // tapped.
                if (mPopupWindow!=null){
                    mPopupWindow.dismiss();
                    mPopupWindow=null;
                }
                // The popup size of 300 by 400 is passed to PopupWindow as pixels, so its physical
                // size varies with screen density. A freshly built popup is not showing, so it
                // drops down below ly1.
                initWindow(mLists,300,400,viewHolder.time);
                if (!mPopupWindow.isShowing()) {
                    showWindow(viewHolder.ly1);
                } else {
                    mPopupWindow.dismiss();
                }
            }
        });
        viewHolder.ly2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = mHandler.obtainMessage();
                // play the sound text
                message.what=VoiceConfigActivity2.MSG_PLAY;
                // obj takes the live text of the EditText, so a name the user has edited is sent
                // rather than the bean's getName(). arg1 is the row position within mSoundList.
                message.obj=viewHolder.title.getText().toString();
                message.arg1=index;
                mHandler.sendMessage(message);
            }
        });
        viewHolder.alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = mHandler.obtainMessage();
                // upload the sound text with its repeat count
                message.what=VoiceConfigActivity2.MSG_UPLOAD;
                message.obj=viewHolder.title.getText().toString();
                message.arg1=index;
                // When the displayed count passes AppUtil.isInteger it is parsed into arg2, so "5"
                // becomes 5. Otherwise, as with the play-again text, arg2 is set to the fixed
                // 86400.
                if (AppUtil.isInteger(viewHolder.time.getText().toString())) {
                    message.arg2=Integer.valueOf(viewHolder.time.getText().toString());
                }else {
                    message.arg2=86400;
                }
                mHandler.sendMessage(message);
            }
        });

        return convertView;
    }
    /**
     * Builds a new popup on every call and overwrites mPopupWindow. Choosing an item writes its
     * text into the given TextView and records it for that row's entry; mSoundList is never updated.
     */
    public void initWindow(final List<String> list, int width, int height, final TextView textView) {
        // Inflates through the application context rather than mContext, so the popup layout is
        // built without the activity's context.
        LayoutInflater inflater = (LayoutInflater) (CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE));

        View view = inflater.inflate(R.layout.main_zhenlv, null);

        mPopupWindow = new PopupWindow(view, width, height);
        // setOutsideTouchable(true) together with the background drawable set below lets
        // PopupWindow dismiss on touches outside it, and setFocusable(false) leaves focus with the
        // list.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        listView.setAdapter(new SwitchTimeZoneAdapter(CloudEyeAPP.getInstance(), list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textView.setText(list.get(position));
                // The cast relies on the tag that getView set on the same TextView. The key is the
                // entry object itself, which getView looks up on the next redraw.
                mChosenTimes.put((LinkSoundParam.ResListBean) textView.getTag(), list.get(position));
                mPopupWindow.dismiss();

            }
        });
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        // A tap on the popup's own layout area also closes it without recording a choice.
        LinearLayout ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Requires initWindow to have run first; with mPopupWindow still null this call throws
     * NullPointerException.
     */
    public void showWindow(View view) {
        mPopupWindow.showAsDropDown(view);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable when mSoundList is reordered.
        return position;
    }

    /**
     * Caches the row's child views in the row's tag, so a recycled convertView skips findViewById.
     * The click listeners are still re-set on every getView, so they always capture the current
     * index.
     */
    private class ViewHolder {
      EditText title;
        LinearLayout ly1;
        TextView time;
        TextView alter;
        LinearLayout ly2;
    }
}
