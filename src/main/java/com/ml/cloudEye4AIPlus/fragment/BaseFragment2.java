/*
 * Wraps this fragment's child FragmentManager in helpers that add, replace, remove, show and hide
 * nested fragments inside container views, each returning whether a transaction was issued. The
 * manager is captured in onAttach and shared by every helper, so no helper may run before
 * attachment. Every transaction is committed with commitNowAllowingStateLoss, so it takes effect
 * before the helper returns and does not throw after state has been saved; none is put on the back
 * stack. The removeListFragment loops depend on this: they remove one fragment, then query the
 * same container again and see the result at once.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.presenter.PersenterToView;

//fragment基类 处理fragment基本逻辑
public abstract class BaseFragment2 extends Fragment implements PersenterToView {
    /**
     * Host activity stored at attach time; subclasses use it as their context, and
     * ChooseDevFragment casts it to MainActivity2.
     */
    public Activity mActivity;

    /**
     * Child manager of this fragment, so fragments added through it live inside this fragment's
     * views and go away with it.
     */
    private FragmentManager mChildFragmentManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set before any helper can be used; a helper called before onAttach would dereference
        // null here.
        mChildFragmentManager = getChildFragmentManager();
        mActivity = activity;
    }

    /**
     * 添加一个fragment
     */
    public boolean addFragment(BaseFragment2 fragment, int resId, String fragTag) {
        // A null fragment is the only case that returns false; with an empty or null tag the
        // fragment is added untagged and can then only be found by container id.
        if (fragment != null) {
            if (TextUtils.isEmpty(fragTag)) {
                mChildFragmentManager.beginTransaction().add(resId, fragment)
                        .commitNowAllowingStateLoss();
            } else {
                mChildFragmentManager.beginTransaction().add(resId, fragment, fragTag)
                        .commitNowAllowingStateLoss();
            }
            return true;
        }
        return false;
    }

    public boolean addFragment_Anim(BaseFragment2 fragment, int resId, String fragTag) {
        if (fragment != null) {
            if (TextUtils.isEmpty(fragTag)) {
                // Enter animation is element_add and the exit animation is 0, meaning none; false
                // is returned only for a null fragment.
                mChildFragmentManager.beginTransaction().setCustomAnimations(R.anim.element_add, 0).add(resId, fragment)
                        .commitNowAllowingStateLoss();
            } else {
                mChildFragmentManager.beginTransaction().setCustomAnimations(R.anim.element_add, 0).add(resId, fragment, fragTag)
                        .commitNowAllowingStateLoss();
            }
            return true;
        }
        return false;
    }

    /**
     * Same as addFragment but with caller-supplied enter and exit animation resources; 0 for
     * either means no animation in that direction.
     */
    public boolean addFragment(BaseFragment2 fragment, int resId, String fragTag, int enter, int exit) {
        if (fragment != null) {
            if (TextUtils.isEmpty(fragTag)) {
                mChildFragmentManager.beginTransaction().setCustomAnimations(enter, exit).add(resId, fragment)
                        .commitNowAllowingStateLoss();
            } else {
                mChildFragmentManager.beginTransaction().setCustomAnimations(enter, exit).add(resId, fragment, fragTag)
                        .commitNowAllowingStateLoss();
            }
            return true;
        }
        return false;
    }

    /**
     * 移除fragment
     */
    public boolean removeFragment(BaseFragment2 fragment) {
        if (fragment != null) {
            mChildFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            return true;
        }
        return false;
    }

    public boolean removeFragment(BaseFragment2 fragment, int enter, int exit) {
        if (fragment != null) {
            // Only the exit animation applies here, since the transaction only removes a fragment.
            mChildFragmentManager.beginTransaction().setCustomAnimations(enter, exit).remove(fragment)
                    .commitNowAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * 移除fragment
     */
    public boolean removeFragment(int resId) {
        // Looks up the fragment currently shown in container resId; anything that is not a
        // BaseFragment2, including null, is left in place and yields false.
        Fragment fragment = mChildFragmentManager.findFragmentById(resId);
        if (fragment instanceof BaseFragment2) {
            mChildFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * 移除fragment
     */
    public boolean removeFragment_Anim(int resId) {
        Fragment fragment = mChildFragmentManager.findFragmentById(resId);
        if (fragment instanceof BaseFragment2) {
            // Only an exit animation (element_exit) is set, because the transaction only removes.
            mChildFragmentManager.beginTransaction().setCustomAnimations(0,R.anim.element_exit).remove(fragment).commitNowAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * 移除fragment
     */
    public boolean removeFragment(String fragTag) {
        // An empty or null tag returns false without a lookup, so untagged fragments cannot be
        // removed through this overload.
        if (TextUtils.isEmpty(fragTag))
            return false;

        Fragment fragment = mChildFragmentManager.findFragmentByTag(fragTag);
        if (fragment instanceof BaseFragment2) {
            mChildFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * 移除fragment
     */
    public boolean removeFragment_Anim(String fragTag) {
        if (TextUtils.isEmpty(fragTag))
            return false;

        Fragment fragment = mChildFragmentManager.findFragmentByTag(fragTag);
        if (fragment instanceof BaseFragment2) {
            mChildFragmentManager.beginTransaction().setCustomAnimations(0,R.anim.element_exit).remove(fragment)
                    .commitNowAllowingStateLoss();
            return true;
        }
        return false;
    }

    public boolean replaceFragment(BaseFragment2 fragment, int resId, String fragTag) {
        if (fragment != null) {
            // Replace removes every fragment currently added to resId before adding the new one;
            // the tag is passed exactly as given, even if empty.
            mChildFragmentManager.beginTransaction().replace(resId, fragment, fragTag)
                    .commitNowAllowingStateLoss();
            return true;
        }
        return false;
    }

    public boolean replaceFragment_Anim(BaseFragment2 fragment, int resId, String fragTag) {
        if (fragment != null) {
            // element_add as enter animation, none on exit.
            mChildFragmentManager.beginTransaction().setCustomAnimations(R.anim.element_add,0).replace(resId, fragment, fragTag)
                    .commitNowAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * 显示fragment
     */
    public boolean showFragment(BaseFragment2 fragment) {
        if (fragment != null) {
            mChildFragmentManager.beginTransaction().show(fragment).commitNowAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * 显示fragment
     */
    public boolean showFragment(int resId) {
        // Unlike removeFragment(int), any fragment type is shown, not only BaseFragment2; false
        // only when the container holds no fragment.
        Fragment frag = mChildFragmentManager.findFragmentById(resId);
        if (frag != null) {
            mChildFragmentManager.beginTransaction().show(frag).commitNowAllowingStateLoss();
            return true;
        }
        return false;
    }


    /**
     * 隐藏fragment
     */
    public boolean hideFragment(BaseFragment2 fragment) {
        if (fragment != null) {
            // Show and hide only toggle visibility; the fragment stays added and keeps its state.
            mChildFragmentManager.beginTransaction().hide(fragment).commitNowAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * 隐藏fragment
     */
    public boolean hideFragment(int resId) {
        Fragment frag = mChildFragmentManager.findFragmentById(resId);
        if (frag != null) {
            mChildFragmentManager.beginTransaction().hide(frag).commitNowAllowingStateLoss();
            return true;
        }
        return false;
    }


    public Fragment getFragment(int resId) {
        return mChildFragmentManager.findFragmentById(resId);
    }

    /**
     * Pops fragments off container resId until the top one carries tag frgTag or the container is
     * empty; the tagged fragment itself stays. Example: a container holding A, B, C (C added last)
     * with frgTag equal to A's tag removes C, then B, and stops at A. An empty tag or resId 0 does
     * nothing.
     */
    public void removeListFragment(String frgTag, int resId) {
        if (TextUtils.isEmpty(frgTag))
            return;
        if (resId == 0)
            return;

        while (true) {
            Fragment frg = getFragment(resId);
            if (null == frg || frgTag.equals(frg.getTag())) {
                break;
            }

            // The commit is immediate, so the next getFragment call already sees the fragment that
            // was beneath the removed one.
            if (!removeFragment((BaseFragment2) frg))
                break;
        }
    }

    /**
     * Same loop without a stopping tag: empties container resId completely, one fragment per pass.
     */
    public void removeListFragment(int resId) {
        if (resId == 0)
            return;

        while (true) {
            Fragment frg = getFragment(resId);
            if (null == frg) {
                break;
            }

            if (!removeFragment((BaseFragment2) frg))
                break;
        }
    }

    public Fragment getFragment(String fragTag) {
        // Returns null for an empty tag instead of querying the manager.
        if (TextUtils.isEmpty(fragTag))
            return null;

        return mChildFragmentManager.findFragmentByTag(fragTag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //监听后退键
    public abstract boolean onBackPressed();
}
