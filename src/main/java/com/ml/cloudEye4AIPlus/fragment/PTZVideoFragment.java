/*
 * Binds PTZVideoFragmentPersenter as its presenter, leaves view creation to BasePresenterFragment,
 * and declines every message and back press.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.presenter.PTZVideoFragmentPersenter;

public class PTZVideoFragment extends BasePresenterFragment<PTZVideoFragmentPersenter> {
    @Override
    public PTZVideoFragmentPersenter creatPersenter() {
        return new PTZVideoFragmentPersenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity2) mActivity).getScreenOrientation();
        // The orientation queried just above is discarded, so the layout comes entirely from the
        // base class, while the cast still requires a MainActivity2 host.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
