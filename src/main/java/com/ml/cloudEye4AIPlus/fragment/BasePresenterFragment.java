/*
 * Ties a presenter's lifetime to the fragment: onAttach creates it via creatPersenter and attaches
 * this fragment to it, and onDestroyView calls onDestory, detaches and nulls it, so mPersenter is
 * null from destroyed view until the next attach.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.app.Activity;

import com.ml.cloudEye4AIPlus.presenter.BaseFragmentPersenter;

/**
 * Presenter管理配置
 */
public abstract class BasePresenterFragment<T extends BaseFragmentPersenter> extends BaseFragment2 {
    public T mPersenter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mPersenter = creatPersenter();
        mPersenter.attchView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPersenter != null) {
            mPersenter.onDestory();
            mPersenter.deatchView();
            mPersenter = null;
        }

    }

    public abstract T creatPersenter();
}
