/*
 * Offers a picker for the number of video panes (one, four, nine or sixteen) and applies the
 * choice through the host activity. onCreateView inflates a portrait layout with a close button or
 * a landscape layout without one, and both register the four choice buttons. onClick first refuses
 * every action while the activity's current handle is 0, then ignores a choice that matches
 * CloudEyeAPP.mSplitScreenNum, and otherwise calls setmNowShowVideoNumModel. Close passes control
 * to a NewFragment parent through showSpilScreenV2.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.presenter.MainActivityPersenter;
import com.ml.cloudEye4AIPlus.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.FragmentCheckUtil;

public class SpilScreenFragment extends BasePresenterFragment<NullPersenterFragmentPersenter> implements View.OnClickListener
{
    public static final String TAG = "SpilScreenFragment" ;
    @Override
    public NullPersenterFragmentPersenter creatPersenter()
    {
        return new NullPersenterFragmentPersenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view ;
        // The layout is picked once, when the view is created, from the activity's orientation at
        // that moment.
        int orientation = mActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT)//竖屏启动
        {
            view = inflater.inflate(R.layout.spil_screen_layout, null);
            // Only the portrait layout has a close button, so main_changech_close clicks come only
            // in portrait.
            view.findViewById(R.id.main_changech_close).setOnClickListener(this);
        }
        else
        {
            view = inflater.inflate(R.layout.spil_screen_layout2, null);
        }
        view.findViewById(R.id.main_changech_iv1).setOnClickListener(this);
        view.findViewById(R.id.main_changech_iv2).setOnClickListener(this);
        view.findViewById(R.id.main_changech_iv3).setOnClickListener(this);
        view.findViewById(R.id.main_changech_iv4).setOnClickListener(this);
        return view ;
    }

    @Override
    public boolean handleMessage(Message aMsg)
    {
        // No messages are handled; each one is left unconsumed.
        return false;
    }

    @Override
    public boolean onBackPressed()
    {
        return false;
    }

    @Override
    public void onClick(View v)
    {
        // A current handle of 0 blocks every button, close included, and only shows a toast.
        if (((MainActivity2)mActivity).getCurHandle() == 0)
        {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }
        switch (v.getId()) {
            case R.id.main_changech_close:
                removeSelf();
                break;
            case R.id.main_changech_iv1:
                // mSplitScreenNum values 1 to 4 match buttons iv1 to iv4 (one, four, nine and
                // sixteen panes); choosing the current layout returns without changes.
                if (CloudEyeAPP.mSplitScreenNum == 1) {
                    return;
                }
                ((MainActivity2)mActivity).setmNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
                break;
            case R.id.main_changech_iv2:
                if (CloudEyeAPP.mSplitScreenNum == 2) {
                    return;
                }
                ((MainActivity2)mActivity).setmNowShowVideoNumModel(MainActivityPersenter.SpliScreen.FOUR_SCREEN);

                break;
            case R.id.main_changech_iv3:
                if (CloudEyeAPP.mSplitScreenNum == 3) {
                    return;
                }
                ((MainActivity2)mActivity).setmNowShowVideoNumModel(MainActivityPersenter.SpliScreen.NINE_SCREEN);
                break;
            case R.id.main_changech_iv4:
                if (CloudEyeAPP.mSplitScreenNum == 4) {
                    return;
                }
                ((MainActivity2)mActivity).setmNowShowVideoNumModel(MainActivityPersenter.SpliScreen.SIXTEEN_SCREEN);
                break;
            default:
                break;
        }
    }
    /**
     * Does nothing unless the parent is a NewFragment that is still added; it then calls the
     * parent's showSpilScreenV2 and does not remove this fragment itself.
     */
    void removeSelf(){
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof NewFragment)
        {
            if (FragmentCheckUtil.checkFragmentIsAdd(parentFragment))
            {
                ((NewFragment) parentFragment).showSpilScreenV2();
            }
        }
    }

}
