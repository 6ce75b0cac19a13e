package com.ml.cloudEye4AIPlus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;

import java.util.ArrayList;

/**
 * Device list of the device manager: each row shows the device name, its uid and its login
 * state, and five buttons whose taps go to the ButtonInterface set by the activity with the row
 * position and the button number: 1 delete, 2 edit, 3 device info, 4 live view, 5 firmware update.
 */
public class DeviceManagerAdapter extends BaseAdapter {
    private static final int BUTTON_DELETE = 1;
    private static final int BUTTON_EDIT = 2;
    private static final int BUTTON_INFO = 3;
    private static final int BUTTON_LIVE = 4;
    private static final int BUTTON_UPDATE = 5;

    /** DeviceLoginInfo error codes the login reports for a wrong password and for no network path */
    private static final int ERROR_PASSWORD = 0x1d;
    private static final int ERROR_UID_NET = 0x37;

    LayoutInflater mLayoutInflater;
    ArrayList<DeviceRecord> mDeviceRecordList;
    ButtonInterface mButtonInterface;

    public interface ButtonInterface {
        /**
         * @param view     the button tapped
         * @param position the row, an index into the list last given to the adapter
         * @param button   1 delete, 2 edit, 3 info, 4 live view, 5 update
         */
        void onclick(View view, int position, int button);
    }

    public DeviceManagerAdapter(BaseActivity activity, ArrayList<DeviceRecord> deviceRecordList) {
        mLayoutInflater = LayoutInflater.from(activity);
        mDeviceRecordList = deviceRecordList;
    }

    /**
     * Shows the given list (the activity reloads it from the database) and redraws.
     */
    public void refresh(ArrayList<DeviceRecord> deviceRecordList) {
        mDeviceRecordList = deviceRecordList;
        notifyDataSetChanged();
    }

    public void buttonSetOnclick(ButtonInterface buttonInterface) {
        mButtonInterface = buttonInterface;
    }

    @Override
    public int getCount() {
        return mDeviceRecordList == null ? 0 : mDeviceRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceRecordList == null ? null : mDeviceRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mDeviceRecordList == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_device_manager, parent, false);
            holder = new ViewHolder();
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.item_devmg_state_iv);
            holder.name = (TextView) convertView.findViewById(R.id.item_devmg_name);
            holder.uid = (TextView) convertView.findViewById(R.id.item_devmg_uid);
            holder.state = (TextView) convertView.findViewById(R.id.item_devmg_state);
            holder.delete = (Button) convertView.findViewById(R.id.item_devmg_delete);
            holder.edit = (Button) convertView.findViewById(R.id.item_devmg_edit);
            holder.info = (Button) convertView.findViewById(R.id.item_devmg_info);
            holder.live = (Button) convertView.findViewById(R.id.item_devmg_live);
            holder.update = (Button) convertView.findViewById(R.id.item_devmg_update);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DeviceRecord record = mDeviceRecordList.get(position);
        if (record != null) {
            holder.name.setText(record.getDevName());
            holder.uid.setText(record.getUid());
            holder.state.setText(getStateText(record));
            // The database state is 2 once the login succeeded.
            if (record.getDevState() == 2) {
                holder.stateIcon.setBackgroundResource(R.mipmap.device_wifi_online);
            } else {
                holder.stateIcon.setBackgroundResource(R.mipmap.device_wifi_offline);
            }
        } else {
            holder.name.setText("");
            holder.uid.setText("");
            holder.state.setText("");
            holder.stateIcon.setBackgroundResource(R.mipmap.device_wifi_offline);
        }

        setButton(holder.delete, position, BUTTON_DELETE);
        setButton(holder.edit, position, BUTTON_EDIT);
        setButton(holder.info, position, BUTTON_INFO);
        setButton(holder.live, position, BUTTON_LIVE);
        setButton(holder.update, position, BUTTON_UPDATE);
        return convertView;
    }

    /**
     * The row's position is bound again on every getView, so a recycled row reports its new row.
     */
    private void setButton(Button button, final int position, final int which) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonInterface != null) {
                    mButtonInterface.onclick(v, position, which);
                }
            }
        });
    }

    /**
     * State 2 is online, 3 a failed login (the login map's error code tells a wrong password or no
     * network path from a plain offline device), anything else a login not finished yet.
     */
    private String getStateText(DeviceRecord record) {
        CloudEyeAPP app = CloudEyeAPP.getInstance();
        switch (record.getDevState()) {
            case 2:
                return app.getString(R.string.online);
            case 3: {
                int errorCode = 0;
                synchronized (CloudEyeAPP.mLoginMap) {
                    DeviceLoginInfo info = CloudEyeAPP.mLoginMap.get(record.getUid());
                    if (info != null) {
                        errorCode = info.getErrorCode();
                    }
                }
                if (errorCode == ERROR_PASSWORD) {
                    return app.getString(R.string.devmg_item_password_error);
                }
                if (errorCode == ERROR_UID_NET) {
                    return app.getString(R.string.string_uid_net_error);
                }
                return app.getString(R.string.offline);
            }
            default:
                return app.getString(R.string.devmg_item_connecting);
        }
    }

    private class ViewHolder {
        ImageView stateIcon;
        TextView name;
        TextView uid;
        TextView state;
        Button delete;
        Button edit;
        Button info;
        Button live;
        Button update;
    }
}
