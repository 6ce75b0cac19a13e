/*
 * Holds two lists, AbilityList and AbilityVersionList, read and replaced whole through plain
 * getters and setters.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import java.util.List;

/**
 * 智能能力参数
 */
public class SmartAbilityParam {

    private List<String> AbilityList;
    /**
     * Nothing here ties its length or order to AbilityList; each list is stored as passed,
     * possibly null.
     */
    private List<Integer> AbilityVersionList;

    public List<String> getAbilityList() {
        return AbilityList;
    }

    public void setAbilityList(List<String> abilityList) {
        AbilityList = abilityList;
    }

    public List<Integer> getAbilityVersionList() {
        return AbilityVersionList;
    }

    public void setAbilityVersionList(List<Integer> abilityVersionList) {
        AbilityVersionList = abilityVersionList;
    }

}
