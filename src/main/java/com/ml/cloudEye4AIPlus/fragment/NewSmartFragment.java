/*
 * Shows two check boxes, rule and result, plus a close button. Each toggle is mirrored both to the
 * host MainActivity2 as a Message and to shared preferences under "opensmartrule" and
 * "opensmartresult". onCreateView restores the saved states before attaching listeners, and the
 * public setters let other code change the boxes afterwards. OpenSmartFragment reads and writes
 * the same keys, so a change made in either fragment is what the other shows when its view is next
 * built.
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

public class NewSmartFragment extends BasePresenterFragment<NullPersenterFragmentPersenter>{

    public static final String TAG = "NewSmartFragment";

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

    /**
     * Valid only after onCreateView has set mRuleCheckBox, since the field is null before that. If
     * the state changes, setChecked fires the listener below, so the activity is messaged and the
     * preference is rewritten too.
     */
    public void setSmartRule(boolean isChecked) {
        mRuleCheckBox.setChecked(isChecked);
    }

    public void setSmartResult(boolean isChecked) {
        mResultCheckBox.setChecked(isChecked);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_smart, null);
        mRuleCheckBox = (CheckBox) rootView.findViewById(R.id.opensmart_rule);
        mResultCheckBox = (CheckBox) rootView.findViewById(R.id.opensmart_result);

        ImageView close = (ImageView) rootView.findViewById(R.id.opensmart_close);
        // Close sends a bare message carrying only a what code, with no args and no object.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART));
            }
        });
        // States are restored before the listeners are attached, so these initial setChecked calls
        // send no message and write nothing back.
        boolean rule = (Boolean) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "opensmartrule", ConstUtil.SHARE_BOOLEAN);
        boolean result = (Boolean) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "opensmartresult", ConstUtil.SHARE_BOOLEAN);
        mRuleCheckBox.setChecked(rule);
        mResultCheckBox.setChecked(result);

        // The new state goes in the message's obj as a boxed Boolean, and the activity is told
        // before the preference is saved.
        mRuleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART_RULE, isChecked));
                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartrule", isChecked);
            }
        });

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
