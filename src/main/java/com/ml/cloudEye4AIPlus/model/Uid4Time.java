/*
 * Holds a uid and seven Long values whose names pair before and after stages for login, open and
 * server, plus one for receiving a stream; it stores them without computing any differences.
 */
package com.ml.cloudEye4AIPlus.model;

public class Uid4Time {
	
	    /**
	     * These fields have package access, so code in the same package may set them without going
	     * through the setters.
	     */
	    String uid;
        /**
         * The values are boxed Long and start null, so unboxing one that was never set, for
         * example subtracting getBeforelogin() from getAfterlogin(), throws NullPointerException.
         */
        Long beforelogin;
	    Long afterlogin;
	    Long beforeopen;
	    Long afteropen;
	    Long beforeserver;
	    Long afterserver;
	    Long recivestream;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Long getBeforelogin() {
        return beforelogin;
    }

    public void setBeforelogin(Long beforelogin) {
        this.beforelogin = beforelogin;
    }

    public Long getAfterlogin() {
        return afterlogin;
    }

    public void setAfterlogin(Long afterlogin) {
        this.afterlogin = afterlogin;
    }

    public Long getBeforeopen() {
        return beforeopen;
    }

    public void setBeforeopen(Long beforeopen) {
        this.beforeopen = beforeopen;
    }

    public Long getAfteropen() {
        return afteropen;
    }

    public void setAfteropen(Long afteropen) {
        this.afteropen = afteropen;
    }

    public Long getBeforeserver() {
        return beforeserver;
    }

    public void setBeforeserver(Long beforeserver) {
        this.beforeserver = beforeserver;
    }

    public Long getAfterserver() {
        return afterserver;
    }

    public void setAfterserver(Long afterserver) {
        this.afterserver = afterserver;
    }

    public Long getRecivestream() {
        return recivestream;
    }

    public void setRecivestream(Long recivestream) {
        this.recivestream = recivestream;
    }
}
