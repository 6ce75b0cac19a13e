/*
 * Models a file search reply. The Header holds a command, a sequence number and a result code. The
 * Param holds a list of FileInfo entries, each giving one file's channel, type, start and stop
 * time strings and size. The Param field is reached through getParameter and setParameter, not
 * getParam. Header, Param and FileInfo are non-static inner classes, so code outside must create
 * them through an existing reply, as in reply.new FileInfo().
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.List;

public class Responsev24FindFile {
    private Header Header;
    private Param Param;

    public Header getHeader() {
        return Header;
    }

    public Param getParameter() {
        return Param;
    }

    public void setHeader(Header header) {
        this.Header = header;
    }

    public void setParameter(Param param) {
        this.Param = param;
    }

    public class Header {
        private int Cmd;
        private int SeqNo;
        private int Result;

        public int getCmd() {
            return Cmd;
        }

        public int getSeqNo() {
            return SeqNo;
        }

        public int getResult() {
            return Result;
        }

        public void setCmd(int cmd) {
            this.Cmd = cmd;
        }

        public void setSeqNo(int seqno) {
            this.SeqNo = seqno;
        }

        public void setResult(int result) {
            this.Result = result;
        }
    }

    public class Param {
        /**
         * The field shares its name with the FileInfo type, which Java allows. It stays null, not
         * empty, until a list is set, so check for null before iterating.
         */
        List<FileInfo> FileInfo;

        public List<FileInfo> getFileInfoList() {
            return FileInfo;
        }

        public void setFileInfoList(List<FileInfo> fileinfoList) {
            this.FileInfo = fileinfoList;
        }

    }

    public class FileInfo {
        int Channel;
        int FileType;
        /**
         * Times are kept as strings exactly as given; nothing parses them or checks that StopTime
         * comes after StartTime.
         */
        String StartTime;
        String StopTime;
        /**
         * An int, so sizes above 2147483647 cannot be held.
         */
        int FileSize;

        public int getChannel() {
            return Channel;
        }

        public void setChannel(int Channel) {
            this.Channel = Channel;
        }

        public int getFileType() {
            return FileType;
        }

        public void setFileType(int FileType) {
            this.FileType = FileType;
        }

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String StartTime) {
            this.StartTime = StartTime;
        }

        public String getStopTime() {
            return StopTime;
        }

        public void setStopTime(String StopTime) {
            this.StopTime = StopTime;
        }

        public int getFileSize() {
            return FileSize;
        }

        public void setFileSize(int FileSize) {
            this.FileSize = FileSize;
        }
    }
}
