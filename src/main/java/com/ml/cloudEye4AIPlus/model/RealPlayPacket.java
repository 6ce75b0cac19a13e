/*
 * Holds one packet as separate header and body byte arrays, each cut or padded to a requested size
 * when it is set.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.Arrays;

public class RealPlayPacket {
	byte[] mHeader;
	byte[] mBody;
	
	public RealPlayPacket() {
		mHeader = null;
		mBody = null;
	}
	
	public byte[] getHeader() {
		return mHeader;
	}
	
	public byte[] getBody() {
		return mBody;
	}
	
	/**
	 * Returns 0 while no header has been set, so callers can size buffers without a null check.
	 */
	public int getHeaderSize() {
		if ( null == mHeader ) {
			return 0;
		}
		else {
			return mHeader.length;
		}
	}
	
	public int getBodySize() {
		if ( null == mBody ) {
			return 0;
		}else {
			return mBody.length;
		}
	}
	
	/**
	 * Arrays.copyOf keeps the first headerSize bytes: a 16-byte buffer with headerSize 12 yields a
	 * 12-byte header. A size larger than the buffer pads with zero bytes, a negative size throws
	 * NegativeArraySizeException, and a null buffer throws NullPointerException.
	 */
	public void setHeader(byte[] header,int headerSize) {
		mHeader = Arrays.copyOf(header, headerSize);
	}
	
	public void setBody(byte[] body,int bodySize) {
		mBody = Arrays.copyOf(body, bodySize);
	}
}
