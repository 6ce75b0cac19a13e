package com.ml.cloudEye4AIPlus.adapter;

import android.content.Context;

import com.ml.cloudEye4AIPlus.smartconfig.CommonListAdapter;

import java.util.ArrayList;

/**
 * Device names of the remote config screen, one per row in the order of the activity's uid list.
 */
public class RemoteConfigAdapter extends CommonListAdapter {

    public RemoteConfigAdapter(Context context, ArrayList<String> list) {
        super(context, list);
    }
}
