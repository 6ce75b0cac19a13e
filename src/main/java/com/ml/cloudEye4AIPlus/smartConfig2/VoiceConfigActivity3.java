package com.ml.cloudEye4AIPlus.smartConfig2;

import android.widget.BaseAdapter;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;

/**
 * Alarm voice prompts of a camera whose /alarm/SoundAlarmCfg has a "Language" key (the newer
 * format, LinkSoundParam3: language, schedule, prompts with Name and NameEn), read by
 * RemoteFunctionActivity and passed as "AlarmAudio". Each prompt's text can be spoken on the phone
 * or, with its repeat count, saved to the device through TranControlv4 (Opt 0, the whole attribute
 * JSON as body); language and schedule go back unchanged.
 */
public class VoiceConfigActivity3 extends VoiceConfigActivity2 {

    LinkSoundParam3 mSoundParam3 = null;

    @Override
    BaseAdapter initSounds(String json) {
        try {
            mSoundParam3 = gson.fromJson(json, LinkSoundParam3.class);
        } catch (Exception e) {
            LogUtils.e("AlarmAudio not understood: " + e);
        }
        if (mSoundParam3 == null) {
            mSoundParam3 = new LinkSoundParam3();
        }
        if (mSoundParam3.getResList() == null) {
            mSoundParam3.setResList(new ArrayList<LinkSoundParam3.ResListBean>());
        }
        return new VoiceConfigAdapter3(this, mSoundParam3.getResList(), mHandler);
    }

    @Override
    String setSound(int index, String text, int times) {
        LinkSoundParam3.ResListBean bean = mSoundParam3.getResList().get(index);
        bean.setName(text);
        bean.setTimes(times);
        return gson.toJson(mSoundParam3);
    }
}
