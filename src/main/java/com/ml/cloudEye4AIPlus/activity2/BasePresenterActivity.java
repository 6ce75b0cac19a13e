/*
 * Creates the presenter from the subclass's creatPersenter in onCreate and attaches this activity
 * to it as its view. On destroy it tells the presenter to clean up, detaches it and drops the
 * reference.
 */
package com.ml.cloudEye4AIPlus.activity2;

import android.os.Bundle;

import com.ml.cloudEye4AIPlus.presenter.BaseActivityPersenter;
import com.ml.cloudEye4AIPlus.presenter.PersenterToView;

/**
 * 说明：Activity的Presenter基类
 */

public abstract class BasePresenterActivity <T extends BaseActivityPersenter> extends BaseActivity2 implements PersenterToView {
    public T mPersenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPersenter=creatPersenter();
        // creatPersenter must return a non-null presenter, since attchView is called on it
        // directly.
        mPersenter.attchView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPersenter != null) {
            mPersenter.onDestory();
            mPersenter.deatchView();
            mPersenter = null;
        }
    }

    public abstract T creatPersenter();
}
