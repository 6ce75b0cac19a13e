package com.ml.cloudEye4AIPlus.adapter;

import android.content.Context;

import com.ml.cloudEye4AIPlus.smartconfig.CommonListAdapter;

import java.util.ArrayList;

/**
 * Choices of the smart light settings (day/night mode, light mode, light type), one text per row;
 * the fragment handles the pick.
 */
public class LightAdapter extends CommonListAdapter {

    public LightAdapter(ArrayList<String> list, Context context) {
        super(context, list);
    }
}
