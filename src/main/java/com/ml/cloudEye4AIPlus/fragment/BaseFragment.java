package com.ml.cloudEye4AIPlus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

//fragment基类 子类只给出布局和初始化
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach; null until the fragment is attached.
     */
    public Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Inflates the layout the subclass names in getLayoutId, without attaching it to the container.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * The view is complete here, so the subclass can look up its children in initView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    //布局资源id
    protected abstract int getLayoutId();

    //查找控件并初始化
    protected abstract void initView(View view, Bundle savedInstanceState);
}
