/*
 * Models a reply with an int Result and a Data block holding an int ResultHandle and a string
 * StatusCode.
 */
package com.ml.cloudEye4AIPlus.model;

public class FaceCompare1 {

    private int Result;
    private DataBean Data;

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        /**
         * ResultHandle is an int read back as set; StatusCode is text here, unlike the Integer
         * StatusCode in FaceCompare2.
         */
        private int ResultHandle;
        private String StatusCode;

        public int getResultHandle() {
            return ResultHandle;
        }

        public void setResultHandle(int ResultHandle) {
            this.ResultHandle = ResultHandle;
        }

        public String getStatusCode() {
            return StatusCode;
        }

        public void setStatusCode(String StatusCode) {
            this.StatusCode = StatusCode;
        }
    }
}
