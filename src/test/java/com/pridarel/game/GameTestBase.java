package com.pridarel.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.cocos2dx.cpp.ShadowGameJNI;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

/** Signs in as a user would and waits for the game's threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	protected Application app;
	protected PridaRel game;

	@BeforeClass
	public static void startServer() throws IOException {
		GameServer.start();
	}

	@Before
	public void clear() {
		app = RuntimeEnvironment.getApplication();
		ShadowGameJNI.received.clear();
		GameServer.received.clear();
	}

	/** LoginActivity signs in through the 360 stand-in; the PridaRel it starts is built and gets its user. */
	protected PridaRel startGame() {
		Robolectric.buildActivity(LoginActivity.class).setup();
		game = Robolectric.buildActivity(PridaRel.class, shadowOf(app).getNextStartedActivity()).setup().get();
		waitFor(() -> game.mInfo != null);
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the sign-in screen, started before the game
		}
		return game;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run until done holds, for at most 5 s. */
	protected static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		idle();
	}
}
