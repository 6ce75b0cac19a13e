package com.ml.cloudEye4AIPlus.model;

import java.util.List;

/**
 * Disk format request. FormatList names the disks to format by number; Header holds the command
 * code. Field names are the message keys.
 */
public class DiskFormatParam {

    private HeaderBean Header;
    private BodyBean Body;

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    public static class HeaderBean {
        private int Cmd;

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }
    }

    public static class BodyBean {
        private List<Integer> FormatList;

        public void setFormatList(List<Integer> FormatList) {
            this.FormatList = FormatList;
        }
    }
}
