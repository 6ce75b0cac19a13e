/*
 * Holds an int Result and a String ErrorString behind plain getters and setters; when unset they
 * read 0 and null.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

public class NVRErrorParam {

    private int Result;
    private String ErrorString;

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    public String getErrorString() {
        return ErrorString;
    }

    public void setErrorString(String ErrorString) {
        this.ErrorString = ErrorString;
    }
}
