/*
 * Robolectric tests for 360 sign-in. They cover LoginActivity starting PridaRel with a token,
 * cancelled or tokenless sign-in, PridaRel passing the token to the game and loading the user,
 * account switching, and a cancelled exit. The local GameServer answers user info with the token's
 * hash in hex as id and 玩家 plus the token as name.
 */
package com.pridarel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.cocos2dx.cpp.ShadowGameJNI;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends GameTestBase {

	@Test
	public void signInStartsTheGameWithTheToken() {
		Robolectric.buildActivity(LoginActivity.class).setup();
		// The game is started first, then the 258 account container, as the two reads below show.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(PridaRel.class.getName(), started.getComponent().getClassName());
		String token = started.getStringExtra("access_token");
		assertTrue(token.startsWith("token"));
		Intent signIn = shadowOf(app).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), signIn.getComponent().getClassName());
		assertEquals(258, signIn.getIntExtra("function_code", 0));
	}

	@Test
	public void cancelledOrTokenlessSignInStartsNothing() {
		// An error answer is toasted as raw JSON. A data object with no token gives the failure
		// message, and neither case starts the game.
		Matrix.setNextAnswer("{\"errno\":-1,\"errmsg\":\"cancel\"}");
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertEquals("{\"errno\":-1,\"errmsg\":\"cancel\"}", ShadowToast.getTextOfLatestToast());
		Matrix.setNextAnswer("{\"errno\":0,\"data\":{}}");
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertEquals("get access_token failed!", ShadowToast.getTextOfLatestToast());
		// Drains every started intent to check that only SDK containers were opened.
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
			assertEquals(ContainerActivity.class.getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void gameGetsTheTokenAndTheUser() {
		startGame();
		String token = game.getIntent().getStringExtra("access_token");
		assertTrue(ShadowGameJNI.received.contains("native360Login(" + token + ") on GL"));
		// For example, a token with hashCode 255 gives id "ff".
		assertEquals(Integer.toHexString(token.hashCode()), game.mInfo.getId());
		assertEquals("玩家" + token, game.mInfo.getName());
	}

	@Test
	public void changeUserBringsANewTokenAndUserAndCancelKeepsThem() {
		startGame();
		QihooUserInfo first = game.mInfo;
		GameJNI.doChangeUser();
		// mInfo is replaced once the new user's info arrives on the UI thread.
		waitFor(() -> game.mInfo != first);
		assertNotEquals(first.getId(), game.mInfo.getId());
		// Recovers the new token from the name the server built from it.
		String token = game.mInfo.getName().replace("玩家", "");
		assertTrue(ShadowGameJNI.received.contains("native360Login(" + token + ") on GL"));
		QihooUserInfo second = game.mInfo;
		int logins = ShadowGameJNI.received.size();
		// This answer has no data object, so PridaRel's parse throws before onLogin. mInfo stays
		// the same object and no native login is recorded.
		Matrix.setNextAnswer("{\"errno\":-1}");
		GameJNI.doChangeUser();
		idle();
		assertSame(second, game.mInfo);
		assertEquals(logins, ShadowGameJNI.received.size());
	}

	@Test
	public void exitCancelledKeepsTheGame() {
		startGame();
		GameJNI.doExit();
		idle();
		// 2050 is the exit screen's function code. A cancelled exit leaves the activity running.
		assertEquals(2050, shadowOf(game).getNextStartedActivity().getIntExtra("function_code", 0));
		assertFalse(game.isFinishing());
	}
}
