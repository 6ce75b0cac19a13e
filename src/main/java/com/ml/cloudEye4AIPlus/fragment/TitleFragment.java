/*
 * Hosts a content fragment beneath a title bar whose height is one twelfth of the screen height.
 * setInitTitle and setContentFragment must be called before the view is created, because initView
 * reads their values and adds the content fragment once during onCreateView. Taps on the left and
 * right title images reach the content fragment only if it is attached and implements TitleClick.
 * setShowHideTitleLayout and resetView change the bar's visibility later; resetView also shows or
 * hides a title placeholder when the content is a MainContentFragment.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.presenter.TitleFragmentPersenter;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;

public class TitleFragment extends BasePresenterFragment<TitleFragmentPersenter> implements View.OnClickListener{
    public static final String TAG = "TitleFragment";

    private int mLeftImageId = 0;
    private int mRightImageId = 0;
    private String mTitleText = "";
    private String mRightText = "";
    private String mLeftText = "";

    private ImageView mTitleLeftIm2;

    private TextView mTitleCenterText;

    private ImageView mTitleRightIm;
    private RelativeLayout mTitleLayoutTitle;
    private BaseFragment2 mContentFragment;
    private String mContentFragmentTag;

    @Override
    public TitleFragmentPersenter creatPersenter() {
        return new TitleFragmentPersenter();
    }

    /**
     * initView reads these values only once, during onCreateView, so later calls do not change a
     * built view; a zero first argument makes initView hide the right image.
     */
    public void setInitTitle(int leftImageId,String titleText,String rightText){
        mRightImageId = leftImageId;
        mLeftText = rightText;
        mTitleText = titleText;
    }
    /**
     * The fragment is added under this tag into the title_content container when onCreateView
     * runs, so it must be set beforehand.
     */
    public void setContentFragment(BaseFragment2 fragment,String tag){
        mContentFragment = fragment;
        mContentFragmentTag =tag;
    }
    public void setShowHideTitleLayout(boolean show){
        // Does nothing before the view exists or while detached, and skips setVisibility when the
        // bar is already in the requested state; hiding uses GONE, so the bar frees its space.
        if(isAdded() && mTitleLayoutTitle != null) {
            int visibility = mTitleLayoutTitle.getVisibility();
            if (show && visibility !=View.VISIBLE) {
                mTitleLayoutTitle.setVisibility(View.VISIBLE);
            } else if (!show && visibility !=View.GONE){
                mTitleLayoutTitle.setVisibility(View.GONE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_title_layout,null);
        mTitleLayoutTitle = (RelativeLayout) view.findViewById(R.id.title_layout_title);
        int height = ScreenUtil.getSrceenHeightv2(mActivity);
        RelativeLayout.LayoutParams layoutParams  = (RelativeLayout.LayoutParams) mTitleLayoutTitle.getLayoutParams();
        // Integer division: a reported screen height of 1920 gives a 160-pixel bar.
        layoutParams.height = height / 12;
        mTitleLayoutTitle.setLayoutParams(layoutParams);
        mTitleLeftIm2 = (ImageView) view.findViewById(R.id.title_left_im2);
        mTitleRightIm = (ImageView) view.findViewById(R.id.title_right_im);
        mTitleCenterText = (TextView) view.findViewById(R.id.title_center_text);
        initView();
        return view;
    }
    private void initView(){
        // Zero means no right image was given, so the button is hidden; otherwise it gets the
        // ripple background, not the given image id.
        if(mRightImageId == 0) {
            mTitleRightIm.setVisibility(View.GONE);
        }else {
            mTitleRightIm.setBackground(getResources().getDrawable(R.drawable.ripple_text));
        }
        mTitleCenterText.setText(mTitleText);
        mTitleLeftIm2.setOnClickListener(this);
        mTitleRightIm.setOnClickListener(this);
        // Runs on every onCreateView, so the content fragment is added each time the view is
        // rebuilt.
        addFragment(mContentFragment,R.id.title_content,mContentFragmentTag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_im2:
                // A tap is ignored when the content fragment is unset, detached or does not
                // implement TitleClick.
                if(mContentFragment != null && mContentFragment.isAdded()){
                    if(mContentFragment instanceof TitleClick){
                        ((TitleClick)mContentFragment).titleLeftClick();
                    }
                }
                break;
            case R.id.title_right_im:
                if(mContentFragment != null && mContentFragment.isAdded()){
                    if(mContentFragment instanceof TitleClick){
                        ((TitleClick)mContentFragment).titleRightClick();
                    }
                }
                break;
        }
    }

    /**
     * Unlike setShowHideTitleLayout there is no isAdded or null check, so this must only be called
     * after onCreateView. true recomputes the bar height from the current screen height and shows
     * it; false hides it.
     */
    public void resetView(boolean isBack){
        if(isBack) {
            // 设置标题栏高度
            int height = ScreenUtil.getSrceenHeightv2(mActivity);
            RelativeLayout.LayoutParams layoutParams  = (RelativeLayout.LayoutParams) mTitleLayoutTitle.getLayoutParams();
            layoutParams.height = height / 12;
            mTitleLayoutTitle.setLayoutParams(layoutParams);
            mTitleLayoutTitle.setVisibility(View.VISIBLE);
            if(mContentFragment instanceof MainContentFragment){
                ((MainContentFragment)mContentFragment).setTitlePlaceholderLayoutShowHide(View.VISIBLE);
            }
        }else {
            mTitleLayoutTitle.setVisibility(View.GONE);
            if(mContentFragment instanceof MainContentFragment){
                ((MainContentFragment)mContentFragment).setTitlePlaceholderLayoutShowHide(View.GONE);
            }
        }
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
