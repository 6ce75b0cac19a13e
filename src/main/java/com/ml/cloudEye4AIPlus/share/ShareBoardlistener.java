/*
 * Callback for a share-board item click, given its platform details.
 */
package com.ml.cloudEye4AIPlus.share;

public interface ShareBoardlistener {
	 public void onclick(SnsPlatform snsPlatform, String platform);
}
