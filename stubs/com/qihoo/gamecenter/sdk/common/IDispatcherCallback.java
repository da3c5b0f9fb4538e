/* Stand-in for the 360 SDK's callback type (not the SDK): the result of a 360 screen as JSON. */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
