/*
 * Single-method callback that receives a QihooUserInfo object.
 */
package com.pridarel.game;

public interface QihooUserInfoListener {
	
	public void onGotUserInfo(QihooUserInfo userInfo);
}
