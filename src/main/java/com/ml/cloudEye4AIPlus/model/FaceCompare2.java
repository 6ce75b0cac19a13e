/*
 * Models a search progress reply: a boxed Integer Result and a Data block with total, current and
 * matched counts plus an integer status code. Every field is a boxed Integer, so any value the
 * reply omits reads back as null and must be checked before arithmetic.
 */
package com.ml.cloudEye4AIPlus.model;

public class FaceCompare2 {

    private Integer Result;
    private DataBean Data;

    public Integer getResult() {
        return Result;
    }

    public void setResult(Integer Result) {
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
         * Nothing here keeps CurrentSearchNum at or below TotalSearchNum, or MatchNum at or below
         * either; compare them only after null checks.
         */
        private Integer TotalSearchNum;
        private Integer CurrentSearchNum;
        private Integer MatchNum;
        private Integer StatusCode;

        public Integer getTotalSearchNum() {
            return TotalSearchNum;
        }

        public void setTotalSearchNum(Integer TotalSearchNum) {
            this.TotalSearchNum = TotalSearchNum;
        }

        public Integer getCurrentSearchNum() {
            return CurrentSearchNum;
        }

        public void setCurrentSearchNum(Integer CurrentSearchNum) {
            this.CurrentSearchNum = CurrentSearchNum;
        }

        public Integer getMatchNum() {
            return MatchNum;
        }

        public void setMatchNum(Integer MatchNum) {
            this.MatchNum = MatchNum;
        }

        public Integer getStatusCode() {
            return StatusCode;
        }

        public void setStatusCode(Integer StatusCode) {
            this.StatusCode = StatusCode;
        }
    }
}
