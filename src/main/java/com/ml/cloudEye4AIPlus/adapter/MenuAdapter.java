/*
 * Backs a RecyclerView menu whose rows come from maps holding display text under "text" and a
 * drawable resource id under "img". The caller supplies the rows through setData and registers a
 * Click callback through setClick. A tap on a row reports its position to that callback, and does
 * nothing if no callback is set.
 */
package com.ml.cloudEye4AIPlus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;

import java.util.List;
import java.util.Map;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHold> {

    public interface Click {
        void onClick(int position);
    }

    List<Map<String, Object>> menuFunctionList = null;
    Click clickListener;

    public void setClick(Click click) {
        clickListener = click;
    }

    @Override
    public MenuAdapter.ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(CloudEyeAPP.getInstance()).inflate(R.layout.item_main_left, parent, false);
        return new MenuAdapter.ViewHold(view);
    }

    @Override
    public void onBindViewHolder(MenuAdapter.ViewHold holder, int position) {
        Map<String, Object> map = menuFunctionList.get(position);
        if (map != null) {
            holder.mMainLeftText.setText(map.get("text").toString());
            // The "img" value must be an Integer resource id or the cast throws, and a missing
            // "text" key throws on toString.
            holder.mMainLeftImg.setImageResource((Integer) (map.get("img")));
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This position is the one captured when the row was last bound, not looked up
                    // again at the moment of the tap.
                    if (clickListener != null) clickListener.onClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list is read with no null check, so setData must supply a list before the
        // RecyclerView asks for a count.
        return menuFunctionList.size();
    }

    /**
     * 给RecyclerView设置数据
     *
     * @param list
     */
    public void setData(List<Map<String, Object>> list) {
        // The list is kept by reference and every row is rebound; later edits to the same list
        // show only after another notify.
        menuFunctionList = list;
        notifyDataSetChanged();

    }

    class ViewHold extends RecyclerView.ViewHolder {
        View rootView;
        ImageView mMainLeftImg;
        TextView mMainLeftText;

        public ViewHold(View view) {
            super(view);
            rootView = view;
            mMainLeftImg = (ImageView) view.findViewById(R.id.main_left_img);
            mMainLeftText = (TextView) rootView.findViewById(R.id.main_left_text);
        }
    }
}
