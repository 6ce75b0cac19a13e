package com.ml.cloudEye4AIPlus.model;

/**
 * Outer layer of a system push message. msg_content is itself JSON and is read as PushUnpack.
 */
public class PushUnpack4System {

    private String msg_content;

    public String getMsg_content() {
        return msg_content;
    }
}
