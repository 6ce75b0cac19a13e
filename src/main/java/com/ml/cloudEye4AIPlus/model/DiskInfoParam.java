/*
 * Reply for disk information: a header with command code and result, and a body holding a list of
 * DiskParam entries, one per disk.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.List;

public class DiskInfoParam {

    private HeaderBean Header;
    private BodyBean Body;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    /**
     * HeaderBean and BodyBean are inner, non-static classes, so creating one needs an enclosing
     * DiskInfoParam, e.g. info.new BodyBean().
     */
    public class HeaderBean {

        private int Cmd;
        private int Result;

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }

        public int getResult() {
            return Result;
        }

        public void setResult(int Result) {
            this.Result = Result;
        }
    }

    public class BodyBean {
        private List<DiskParam> Disks;

        /**
         * Returns the Disks field; the list is kept by reference and is null until set.
         */
        public List<DiskParam> getDiskParamList() {
            return Disks;
        }

        public void setDiskParamList(List<DiskParam> diskParamList) {
            this.Disks = diskParamList;
        }
    }
}
