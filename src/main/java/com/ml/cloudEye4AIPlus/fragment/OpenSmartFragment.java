/*
 * Offers the same rule and result toggles and close button as NewSmartFragment, built from the
 * main_opensmart layout with the same view ids. Each toggle sends a Message holding the new state
 * to the host MainActivity2 and saves it under "opensmartrule" or "opensmartresult", keys shared
 * with NewSmartFragment. onCreateView loads both values before any listener exists. The host must
 * be a MainActivity2 because every handler casts mActivity.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlus.utils.ConstUtil;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;

public class OpenSmartFragment extends BasePresenterFragment<NullPersenterFragmentPersenter>{

    public static final String TAG = "OpenSmartFragment";

    private CheckBox mRuleCheckBox, mResultCheckBox;
    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void setSmartRule(boolean isChecked) {
        mRuleCheckBox.setChecked(isChecked);
    }

    /**
     * Requires the view to exist, because mResultCheckBox is assigned only in onCreateView. A
     * changed state runs the result listener, which sends the message and saves the preference.
     */
    public void setSmartResult(boolean isChecked) {
        mResultCheckBox.setChecked(isChecked);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned root view
        // itself.
        View rootView = inflater.inflate(R.layout.main_opensmart, null);
        mRuleCheckBox = (CheckBox) rootView.findViewById(R.id.opensmart_rule);
        mResultCheckBox = (CheckBox) rootView.findViewById(R.id.opensmart_result);

        ImageView close = (ImageView) rootView.findViewById(R.id.opensmart_close);
        // The close button's message has only a what code and no arguments.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART));
            }
        });
        // Saved values are applied before setOnCheckedChangeListener is called, so restoring them
        // neither messages the activity nor rewrites the preferences.
        boolean rule = (Boolean) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "opensmartrule", ConstUtil.SHARE_BOOLEAN);
        boolean result = (Boolean) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "opensmartresult", ConstUtil.SHARE_BOOLEAN);
        mRuleCheckBox.setChecked(rule);
        mResultCheckBox.setChecked(result);

        mRuleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART_RULE, isChecked));
                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartrule", isChecked);
            }
        });

        // Same pattern as the rule box: obj carries the boxed state, the message is sent first and
        // the preference is saved after it.
        mResultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART_RESULT, isChecked));
                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartresult", isChecked);
            }
        });
        return rootView;
    }
}
