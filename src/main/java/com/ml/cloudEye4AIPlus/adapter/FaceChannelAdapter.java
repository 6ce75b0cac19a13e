/*
 * Binds Face2Channel items to rows that hold a checkbox, a channel label and an editable
 * similarity field, and writes user changes back into the same list objects. A change to the
 * checkbox stores the new state and redraws. An edited similarity is stored only when it is a
 * whole number from 0 to 100. Inside FaceConfigActivity both inputs are made non-interactive, so
 * rows only display values. Listeners are detached before model values are pushed into the widgets
 * and attached again afterwards, so binding does not loop back into the model.
 */
package com.ml.cloudEye4AIPlus.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity.FaceConfigActivity;
import com.ml.cloudEye4AIPlus.model.Face2Channel;
import com.ml.cloudEye4AIPlus.utils.AppUtil;

import java.util.List;

public class FaceChannelAdapter extends BaseAdapter {
    Activity mContext;
    List<Face2Channel> mFace2ChannelList;
    LayoutInflater mLayoutInflater;

    public FaceChannelAdapter(Activity mContext, List<Face2Channel> mFace2ChannelList) {
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.mFace2ChannelList = mFace2ChannelList;
    }

    @Override
    public int getCount() {
        return mFace2ChannelList == null ? 0 : mFace2ChannelList.size();
    }

    @Override
    public Object getItem(int i) {
        return mFace2ChannelList == null ? null : mFace2ChannelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return mFace2ChannelList == null ? 0 : i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_face_ch, viewGroup, false);
            holder = new ViewHolder();
            holder.check = (CheckBox) view.findViewById(R.id.item_face_ch_cb);
            holder.channel = (TextView) view.findViewById(R.id.item_face_ch_ch);
            holder.similar = (EditText) view.findViewById(R.id.item_face_ch_simi);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The check depends only on the activity passed to the constructor, so either every row of
        // this adapter is locked or none is.
        if (mContext instanceof FaceConfigActivity) {
            holder.check.setFocusable(false);
            holder.check.setClickable(false);
            holder.similar.setFocusable(false);
            holder.similar.setBackground(null);
        }

        // Detaching first keeps setChecked below from firing the previous bind's listener, which
        // would write this state into another item and redraw.
        holder.check.setOnCheckedChangeListener(null);
        if (holder.watcher != null) {
            holder.similar.removeTextChangedListener(holder.watcher);
        }
        if (mFace2ChannelList.get(position).isCheck()) {
            holder.check.setChecked(true);
        } else {
            holder.check.setChecked(false);
        }
        holder.channel.setText(mFace2ChannelList.get(position).getChannel());
        // With the watcher removed, setting the stored string here does not reach
        // afterTextChanged.
        holder.similar.setText(mFace2ChannelList.get(position).getSimilar());

        // position is captured at bind time; the listener is rebuilt on every bind, so a recycled
        // row always writes to its current item.
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mFace2ChannelList.get(position).setCheck(true);
                } else {
                    mFace2ChannelList.get(position).setCheck(false);
                }
                notifyDataSetChanged();
            }
        });

        // Puts the cursor after the last character so typing continues at the end of the stored
        // value.
        holder.similar.setSelection(holder.similar.getText().length());
        // addTextChangedListener adds and never replaces, so the watcher of the earlier bind is
        // removed above and only the current one is kept on the field.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is ignored without a toast so the field can be cleared while typing;
                // the model keeps its last value.
                if (TextUtils.isEmpty(editable.toString())) {
                    return;
                }

                if (!AppUtil.isInteger(editable.toString())) {
                    AppUtil.showToast(mContext.getString(R.string.please_input_number));
                    return;
                }

                // Example: "85" passes and is stored, while "120" shows a toast and is not stored.
                // Values below 0 return with no toast and are not stored either.
                if (Integer.valueOf(editable.toString()) > 100) {
                    AppUtil.showToast(mContext.getString(R.string.face_similar_can_not_up_100));
                    return;
                }else if(Integer.valueOf(editable.toString()) < 0){
                    return;
                }
                // The value is kept as the entered string, not as a parsed number.
                mFace2ChannelList.get(position).setSimilar(editable.toString());
                // Redrawing after each accepted edit binds the rows again and replaces the
                // watcher of each field.
                notifyDataSetChanged();
            }
        };
        holder.similar.addTextChangedListener(holder.watcher);

        return view;
    }

    /**
     * Swaps in a new list reference and redraws, so rows then read the new items.
     */
    public void refresh(List<Face2Channel> mFace2ChannelList) {
        this.mFace2ChannelList = mFace2ChannelList;
        notifyDataSetChanged();
    }


    private class ViewHolder {
        CheckBox check;
        TextView channel;
        EditText similar;
        TextWatcher watcher;
    }
}
