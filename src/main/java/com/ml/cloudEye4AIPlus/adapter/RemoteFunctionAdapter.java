/*
 * Shows a list of remote device functions, each row being a single text label picked from a
 * numeric function code. getView reuses row views through a one-field ViewHolder and maps codes 1
 * to 10 and 33 to 41 to string resources from the application instance. Any other code shows an
 * empty label. refresh swaps in a new code list and calls notifyDataSetChanged so the list view
 * rebinds every visible row from the new data.
 */
package com.ml.cloudEye4AIPlus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;

import java.util.ArrayList;

public class RemoteFunctionAdapter extends BaseAdapter
{
    Context         mContext                   = null;
    LayoutInflater  mLayoutInflater            = null;

    /**
     * Function codes in display order. A null list shows no rows, because getCount returns 0 and
     * getView is then never asked for a row.
     */
    ArrayList<Integer> mFuncValueList = null;

    /**
     * 构造函数
     */
    public RemoteFunctionAdapter(Context context, ArrayList<Integer> funcValueList)
    {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;

        mFuncValueList = funcValueList;
    }

    @Override
    public int getCount()
    {
        if (null == mFuncValueList)
        {
            return 0;
        }
        else
        {
            return mFuncValueList.size();
        }
    }

    @Override
    public Object getItem(int position)
    {
        if (null == mFuncValueList)
        {
            return null;
        }
        else
        {
            // Returns the boxed function code at that position, not its label.
            return mFuncValueList.get(position);
        }
    }

    @Override
    public long getItemId(int position)
    {
        if (null == mFuncValueList)
        {
            return 0;
        }
        else
        {
            return position;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder cHolder;

        // Rows are inflated from the shared device info item layout only when nothing can be
        // recycled. The holder keeps the single text view for later binds.
        if (convertView == null)
        {
            convertView = mLayoutInflater.inflate(R.layout.item_device_info, parent, false);

            cHolder = new ViewHolder();

            cHolder.tv1 = (TextView) convertView.findViewById(R.id.item_device_info_tv);

            convertView.setTag(cHolder);
        }
        else
        {
            cHolder = (ViewHolder) convertView.getTag();
        }

        // 按功能编号显示对应的功能名称
        switch (mFuncValueList.get(position))
        {
            // The switch unboxes the Integer, so a null element in the list throws
            // NullPointerException. For example, code 9 picks the reboot label and code 10 the
            // reset label.
            case 1:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.general_config));
                break;

            case 2:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.time_config));
                break;

            case 3:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.av_encode_config));
                break;

            case 4:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.record_config));
                break;

            case 5:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.zero_channel_config));
                break;

            case 6:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.face_library_config));
                break;

            case 7:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.face_info));
                break;

            case 8:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.notice_config));
                break;

            case 9:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.string_dev_reboot));
                break;

            case 10:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.string_dev_reset));
                break;

            // Codes 11 to 32 have no case of their own, so they fall through to the default branch
            // and show blank, like any code above 41.
            case 33:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.smart_string_countwire));
                break;

            case 34:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.smart_string_detectregion));
                break;

            case 35:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.smart_string_retrograde));
                break;

            case 36:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.smart_string_detectabsent));
                break;

            case 37:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.voice_string_voice_config));
                break;

            case 38:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.string_smartlight_light1));
                break;

            case 39:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_bodyinduction_type));
                break;

            case 40:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.login_dev_wifi_config));
                break;

            case 41:
                cHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_ebike));
                break;

            // Unknown codes show an empty label, so a recycled row does not keep the label of
            // an earlier item.
            default:
                cHolder.tv1.setText("");
                break;
        }

        return convertView;
    }

    private class ViewHolder
    {
        TextView  tv1;
    }

    /**
     * Keeps the given list reference rather than a copy, so later edits to it show on the next
     * rebind. Passing null empties the view, since getCount then reports 0.
     */
    public void refresh(ArrayList<Integer> funcValueList)
    {
        mFuncValueList = funcValueList;
        notifyDataSetChanged();
    }
}
