/*
 * Stand-in for the C++ game (not the game): a Robolectric shadow that answers PridaRel's native
 * web page callbacks. A URL that starts with the setting "game.refuseUrl" (a system property) is
 * refused, any other allowed; every call is kept in ShadowGameJNI.received.
 */
package org.cocos2dx.cpp;

import com.pridarel.game.PridaRel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(PridaRel.class)
public class ShadowPridaRel extends ShadowActivity {

	@Implementation
	protected static boolean onNotifyOpenUrlStart(int cppPointerRef, String url) {
		String refused = System.getProperty("game.refuseUrl", "");
		boolean allow = refused.isEmpty() || !url.startsWith(refused);
		ShadowGameJNI.receive("onNotifyOpenUrlStart(" + cppPointerRef + ", " + url + ") " + allow);
		return allow;
	}

	@Implementation
	protected static void onNotifyOpenUrlComplete(int cppPointerRef) {
		ShadowGameJNI.receive("onNotifyOpenUrlComplete(" + cppPointerRef + ")");
	}

	@Implementation
	protected static void onNotifyOpenUrlError(int cppPointerRef, String error) {
		ShadowGameJNI.receive("onNotifyOpenUrlError(" + cppPointerRef + ", " + error + ")");
	}
}
