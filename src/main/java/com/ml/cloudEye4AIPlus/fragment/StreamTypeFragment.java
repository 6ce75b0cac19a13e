/*
 * Lists two stream choices, standard and high, in a ListView from layout main_zhenlv. initView
 * finds the list and calls init, which builds the labels, sets a StreamTypeAdapter and registers
 * this fragment for item clicks.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.adapter.StreamTypeAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;

import java.util.ArrayList;
import java.util.List;

public class StreamTypeFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
    private List<String> mList;
    private ListView mListView;
    private StreamTypeAdapter mAdapter;

    @Override
    protected void initView(View view, Bundle savedInstanceState)
    {
        mListView = view.findViewById(R.id.main_zhenlv_lv);
        // init uses mListView, so it must run after the findViewById above.
        init();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.main_zhenlv;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    /**
     * The adapter gets the current activity and the value 1, so init must run while the fragment
     * is attached; labels come from application resources.
     */
    public void init(){
        mList = new ArrayList<String>();
        mList.add(CloudEyeAPP.getInstance().getString(R.string.standard_stream));
        mList.add(CloudEyeAPP.getInstance().getString(R.string.hight_stream));
        mAdapter = new StreamTypeAdapter(mList,getActivity(),1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }
}
