package com.ml.cloudEye4AIPlus.presenter;

/**
 * Presenter of MainContentOperationFragment. The fragment does its work in the view itself and asks nothing of the
 * presenter beyond attach and detach, so every hook is empty.
 */
public class MainContentOperationFragmentPersenter extends BaseFragmentPersenter {

    @Override
    public void onCreat() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestory() {

    }
}
