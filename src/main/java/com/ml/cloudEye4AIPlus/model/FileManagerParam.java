/*
 * Models a file list reply: a Header with an int result code and count, and a Param block whose
 * FileInfo list holds one FileInfoBean per file with its type, channel, name, related file name,
 * size and three time values. All nested classes are static and all scalar fields are ints that
 * read 0 when unset.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.List;

public class FileManagerParam {

    private HeaderBean Header;
    private ParamBean Param;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    public ParamBean getParam() {
        return Param;
    }

    public void setParam(ParamBean Param) {
        this.Param = Param;
    }

    public static class HeaderBean {

        private int Result;
        /**
         * Count is stored separately from the FileInfo list; nothing here keeps it equal to the
         * list's size, so use the list size when iterating.
         */
        private int Count;

        public int getResult() {
            return Result;
        }

        public void setResult(int Result) {
            this.Result = Result;
        }

        public int getCount() {
            return Count;
        }

        public void setCount(int Count) {
            this.Count = Count;
        }
    }

    public static class ParamBean {
        private List<FileInfoBean> FileInfo;

        public List<FileInfoBean> getFileInfo() {
            return FileInfo;
        }

        public void setFileInfo(List<FileInfoBean> FileInfo) {
            this.FileInfo = FileInfo;
        }

        public static class FileInfoBean {

            private int FileType;
            private int Channel;
            private String FileName;
            /**
             * RelateFileName is a second name string beside FileName; it is null when not set.
             */
            private String RelateFileName;
            /**
             * FileSize is a signed 32-bit int, so it holds at most 2147483647.
             */
            private int FileSize;
            /**
             * The three time fields are ints with no unit fixed here; as signed 32-bit values they
             * top out at 2147483647, so widen them to long before any multiplication, e.g.
             * 2000000000 * 1000 overflows an int.
             */
            private int CreateTime;
            private int StartTime;
            private int StopTime;

            public int getFileType() {
                return FileType;
            }

            public void setFileType(int FileType) {
                this.FileType = FileType;
            }

            public int getChannel() {
                return Channel;
            }

            public void setChannel(int Channel) {
                this.Channel = Channel;
            }

            public String getFileName() {
                return FileName;
            }

            public void setFileName(String FileName) {
                this.FileName = FileName;
            }

            public String getRelateFileName() {
                return RelateFileName;
            }

            public void setRelateFileName(String RelateFileName) {
                this.RelateFileName = RelateFileName;
            }

            public int getFileSize() {
                return FileSize;
            }

            public void setFileSize(int FileSize) {
                this.FileSize = FileSize;
            }

            public int getCreateTime() {
                return CreateTime;
            }

            public void setCreateTime(int CreateTime) {
                this.CreateTime = CreateTime;
            }

            public int getStartTime() {
                return StartTime;
            }

            public void setStartTime(int StartTime) {
                this.StartTime = StartTime;
            }

            public int getStopTime() {
                return StopTime;
            }

            public void setStopTime(int StopTime) {
                this.StopTime = StopTime;
            }
        }
    }
}
