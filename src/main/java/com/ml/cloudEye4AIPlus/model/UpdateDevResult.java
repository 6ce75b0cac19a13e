package com.ml.cloudEye4AIPlus.model;

import java.util.List;

/**
 * Reply of the firmware server: a result code (0 = a firmware is offered, 128 = an update is
 * already running) and, on success, the firmware's version, build date, change log, encryption
 * flag, size, MD5 and download address. Field names are the JSON keys.
 */
public class UpdateDevResult {

    /**
     * Boxed: null when the reply has no code.
     */
    private Integer resultCode;
    private BodyBean body;

    public Integer getResultCode() {
        return resultCode;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {

        private String version;
        private String buildDate;
        private List<LogListBean> logList;
        private int encrypt;
        private int fileSize;
        private String md5;
        private String uri;

        public String getVersion() {
            return version;
        }

        public String getBuildDate() {
            return buildDate;
        }

        public List<LogListBean> getLogList() {
            return logList;
        }

        public int getEncrypt() {
            return encrypt;
        }

        public int getFileSize() {
            return fileSize;
        }

        public String getMd5() {
            return md5;
        }

        public String getUri() {
            return uri;
        }

        /**
         * One change-log line; level 1 and 2 are shown highlighted, anything else plain.
         */
        public static class LogListBean {

            private int level;
            private String log;

            public int getLevel() {
                return level;
            }

            public String getLog() {
                return log;
            }
        }
    }
}
