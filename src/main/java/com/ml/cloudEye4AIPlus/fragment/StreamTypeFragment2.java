/*
 * Shows a two-entry list of stream types, standard then high, and reports taps to MainActivity2. A
 * tapped entry is sent as a message with what 16 and the entry's display text as obj. streamtype
 * is the selection passed to StreamTypeAdapter. setStreamtype may be called before or after the
 * view exists: before, the value is only stored and onCreateView hands it to the new adapter;
 * after, the list is rebuilt and pushed to the live adapter. Both handlers return false on every
 * call.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.adapter.StreamTypeAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;

import java.util.ArrayList;
import java.util.List;

public class StreamTypeFragment2 extends BasePresenterFragment<NullPersenterFragmentPersenter>{
    public static final String TAG = "StreamTypeFragment2";

    private ListView framerateListView;
    private List<String> framerateList;
    private StreamTypeAdapter framerateAdapter;

    /**
     * Selected stream type, 0 until setStreamtype runs; read once by onCreateView when it builds
     * the adapter.
     */
    int streamtype = 0;

    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }
    public void setStreamtype(int value){
        streamtype = value ;
        // While detached only the value is kept, so onCreateView picks it up later.
        if(isAdded()) {
            framerateList = new ArrayList<String>();
            framerateList.add(CloudEyeAPP.getInstance().getString(R.string.standard_stream));
            framerateList.add(CloudEyeAPP.getInstance().getString(R.string.hight_stream));
            // The adapter is still null if the fragment is added but onCreateView has not run yet.
            if (framerateAdapter != null) {
                framerateAdapter.setStreamType(framerateList, streamtype);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_zhenlv,null);
        framerateList = new ArrayList<String>();
        framerateList.add(CloudEyeAPP.getInstance().getString(R.string.standard_stream));
        framerateList.add(CloudEyeAPP.getInstance().getString(R.string.hight_stream));
        framerateListView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        // The adapter is built with the current streamtype, so a value set earlier through
        // setStreamtype takes effect here.
        framerateAdapter = new StreamTypeAdapter(framerateList,mActivity,streamtype);
        framerateListView.setAdapter(framerateAdapter);
        framerateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // framerateList is read at tap time, so a list rebuilt by setStreamtype is used;
            // position 0 sends the standard text, position 1 the high text.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MainActivity2)mActivity).handleMessage(
                        Message.obtain(null,16,framerateList.get(position)));
            }
        });
        // A tap on this layout sends a bare what SHOW_CHOOES_STREAM_TYPE to the activity.
        LinearLayout zhenlvly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        zhenlvly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity2)mActivity).handleMessage(
                        Message.obtain(null,InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE));
            }
        });
        return view;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
