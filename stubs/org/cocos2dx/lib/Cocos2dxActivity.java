/*
 * Stand-in for the cocos2d-x engine's Java side (not the engine): an Activity whose content is a
 * plain Cocos2dxGLSurfaceView, so that the game's activity can run without the native engine.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	private static Context sContext;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		setContentView(new Cocos2dxGLSurfaceView(this));
	}

	public void runOnGLThread(Runnable runnable) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(runnable);
	}
}
