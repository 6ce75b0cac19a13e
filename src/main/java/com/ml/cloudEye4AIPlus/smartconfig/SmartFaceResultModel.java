/*
 * Plain data holder pairing an id with a list of SmartFaceModel records; the list is stored as
 * given and stays null until set.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import java.util.List;

public class SmartFaceResultModel {

    public int dwId;
    public List<SmartFaceModel> smartFaceModels;

    public int getDwId() {
        return dwId;
    }

    public void setDwId(int dwId) {
        this.dwId = dwId;
    }

    public List<SmartFaceModel> getSmartFaceModels() {
        return smartFaceModels;
    }

    public void setSmartFaceModels(List<SmartFaceModel> smartFaceModels) {
        this.smartFaceModels = smartFaceModels;
    }
}
