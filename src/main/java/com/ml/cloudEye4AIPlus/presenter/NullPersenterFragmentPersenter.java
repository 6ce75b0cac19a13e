package com.ml.cloudEye4AIPlus.presenter;

/**
 * Presenter for the fragments that have no background work of their own (menus, colour, light,
 * PTZ and split-screen panels): they act on the view directly, so every hook is empty.
 */
public class NullPersenterFragmentPersenter extends BaseFragmentPersenter {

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
