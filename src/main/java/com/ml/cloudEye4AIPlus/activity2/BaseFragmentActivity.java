/*
 * Gives presenter-backed activities helpers that add, remove, replace, show, hide and look up
 * support-library fragments through one FragmentManager. Every change runs as its own transaction
 * committed with commitNowAllowingStateLoss. It takes effect before the method returns and does
 * not throw after instance state has been saved. Each changing helper returns true when it had a
 * fragment to act on. It returns false for a null fragment, an empty tag or no match.
 */
package com.ml.cloudEye4AIPlus.activity2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.ml.cloudEye4AIPlus.fragment.BaseFragment2;
import com.ml.cloudEye4AIPlus.presenter.BaseActivityPersenter;

/**
 * 说明：Fragment管理基类
 */

public abstract class BaseFragmentActivity<T extends BaseActivityPersenter> extends BasePresenterActivity<T>{
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so it is already set while BasePresenterActivity.onCreate
        // creates and attaches the presenter.
        mFragmentManager=getSupportFragmentManager();
        super.onCreate(savedInstanceState);
    }

    public boolean addFragment(BaseFragment2 baseFragment, int containerViewId, String tag) {
        if (baseFragment != null) {
            // A null or empty tag adds the fragment untagged, so it can later be found only by
            // container id or by reference.
            if (TextUtils.isEmpty(tag)) {
                mFragmentManager.beginTransaction().add(containerViewId, baseFragment).commitNowAllowingStateLoss();
            } else {
                mFragmentManager.beginTransaction().add(containerViewId, baseFragment, tag).commitNowAllowingStateLoss();
            }
            return true;
        }
        return false;
    }

    public boolean removeFragment(BaseFragment2 baseFragment) {
        if (baseFragment != null) {
            mFragmentManager.beginTransaction().remove(baseFragment).commitNowAllowingStateLoss();
            return true;
        }
        return false;
    }

    public boolean removeFragment(int id) {
        Fragment fragment=mFragmentManager.findFragmentById(id);
        // Only a BaseFragment2 is removed; a fragment of another type in that container, or no
        // fragment, gives false.
        if (fragment instanceof BaseFragment2) {
            mFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            return true;
        }
        return false;
    }

    public boolean removeFragment(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment instanceof BaseFragment2) {
            mFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            return true;
        }
        return false;
    }

    public boolean replaceFragment(BaseFragment2 baseFragment, int containerViewId, String tag) {
        if (baseFragment != null) {
            // replace removes the fragments already added to that container before adding this
            // one. The tag is passed through unchecked, unlike in addFragment.
            mFragmentManager.beginTransaction().replace(containerViewId, baseFragment, tag).commitNowAllowingStateLoss();
            return true;
        }
        return false;
    }

    public boolean showFragment(BaseFragment2 baseFragment) {
        if (baseFragment != null) {
            mFragmentManager.beginTransaction().show(baseFragment).commitNowAllowingStateLoss();
            return true;
        }
        return false;
    }

    public boolean showFragment(int id) {
        Fragment fragment=mFragmentManager.findFragmentById(id);
        // Unlike removeFragment(int), this shows any fragment type found in the container.
        if (fragment!=null) {
            mFragmentManager.beginTransaction().show(fragment).commitNowAllowingStateLoss();
            return true;
        }
        return false;
    }

    public boolean hideFragment(BaseFragment2 baseFragment) {
        if (baseFragment != null) {
            mFragmentManager.beginTransaction().hide(baseFragment).commitNowAllowingStateLoss();
            return true;
        }
        return false;
    }

    public boolean hideFragment(int id) {
        Fragment fragment=mFragmentManager.findFragmentById(id);
        if (fragment!=null) {
            mFragmentManager.beginTransaction().hide(fragment).commitNowAllowingStateLoss();
            return true;
        }
        return false;
    }

    public Fragment getFragment(int id) {
        return mFragmentManager.findFragmentById(id);
    }

    public Fragment getFragment(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        return mFragmentManager.findFragmentByTag(tag);
    }
}
