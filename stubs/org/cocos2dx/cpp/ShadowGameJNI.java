/*
 * Stand-in for the C++ game (not the game): a Robolectric shadow that answers GameJNI's native
 * methods. nativeGetConstants(id) gives the setting "game.constant.<id>" (a system property),
 * empty when unset; every call is kept in received and printed as one line.
 */
package org.cocos2dx.cpp;

import com.pridarel.game.GameJNI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameJNI.class)
public class ShadowGameJNI {

	/** Each call the game got, as "name(arguments) on thread". */
	public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	static void receive(String call) {
		String line = call + " on " + Thread.currentThread().getName();
		received.add(line);
		System.out.println("game got " + line);
	}

	@Implementation
	protected static void nativeOnPayResult(boolean result) {
		receive("nativeOnPayResult(" + result + ")");
	}

	@Implementation
	protected static void native360Login(String token) {
		receive("native360Login(" + token + ")");
	}

	@Implementation
	protected static String nativeGetConstants(int where) {
		receive("nativeGetConstants(" + where + ")");
		return System.getProperty("game.constant." + where, "");
	}
}
