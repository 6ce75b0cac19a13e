package com.ml.cloudEye4AIPlus.model;

/**
 * General device request built from the shared Header and Body classes. Every int field of Body is
 * sent, so unset ones go out as 0; unset strings are left out.
 */
public class RequestTranControl {

    private Header Header;
    private Body Body;

    public void setHeader(Header Header) {
        this.Header = Header;
    }

    public void setBody(Body Body) {
        this.Body = Body;
    }
}
