/*
 * Gson model of a device ability list. Each entry holds a device number, a bSupportTWDR value and
 * the light types it supports, as strings such as "Warm", "Ir" and "Ir_Warm", which are the keys
 * LightActivity matches in its type picker. Field names must match the JSON keys.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import java.util.List;

public class LightSupport {

    private List<AbilityListBean> AbilityList;

    public List<AbilityListBean> getAbilityList() {
        return AbilityList;
    }

    public void setAbilityList(List<AbilityListBean> abilityList) {
        AbilityList = abilityList;
    }

    public static class AbilityListBean {

        private int Device;
        private int bSupportTWDR;
        //"SupportLights":["Warm","Ir","Ir_Warm"]
        private List<String> SupportLights;

        public int getDevice() {
            return Device;
        }

        public void setDevice(int device) {
            Device = device;
        }

        public int getBSupportTWDR() {
            return bSupportTWDR;
        }

        public void setBSupportTWDR(int bSupportTWDR) {
            this.bSupportTWDR = bSupportTWDR;
        }

        public List<String> getSupportLights() {
            return SupportLights;
        }

        public void setSupportLights(List<String> supportLights) {
            SupportLights = supportLights;
        }
    }
}
