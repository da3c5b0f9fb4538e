/*
 * The start (not a test: surefire skips it unless asked, `mvn -q test -Dtest=Launch`): starts the
 * game's server stand-in, launches the manifest's launcher activity under Robolectric, builds each
 * activity of the app's own that gets started, and prints what a user would see.
 */
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import java.util.LinkedList;

import com.pridarel.game.PridaRel;

import org.cocos2dx.cpp.ShadowGameJNI;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.GameServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		GameServer.start();
		Application app = RuntimeEnvironment.getApplication();
		LinkedList<Intent> started = new LinkedList<Intent>();
		started.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Activity activity = null;
		while (!started.isEmpty()) {
			Intent intent = started.poll();
			System.out.println("started: " + intent + " " + intent.getExtras());
			if (intent.getComponent().getClassName().startsWith("com.pridarel.game.")) {
				activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent).setup().get();
				System.out.println("showing: " + activity.getLocalClassName());
			}
			for (int i = 0; i < 20; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			int last = started.size();
			for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
				started.add(last, next); // the latest comes out first
			}
		}
		for (Toast toast : shadowOf(app).getShownToasts()) {
			System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("dialog: " + dialog);
		}
		System.out.println("the game got: " + ShadowGameJNI.received);
		System.out.println("the server got: " + GameServer.received);
		PridaRel game = (PridaRel) activity;
		System.out.println("360 user: " + game.mInfo.getId() + " " + game.mInfo.getName());
	}
}
