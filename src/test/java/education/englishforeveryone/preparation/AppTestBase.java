package education.englishforeveryone.preparation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import contentserver.ContentServer;
import education.englishforeveryone.preparation.constant.Constant;

/**
 * The host's part for every test: the content servers' stand-in, media that plays, async tasks
 * run at once, and the app's static state as a fresh process has it. Screens are opened as a user
 * opens them: from the launcher, by tapping.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	// every sound the app played: a file path, or "asset:" and the asset's name
	protected final List<String> played = new ArrayList<String>();
	protected final File storage = new File(Environment.getExternalStorageDirectory(), "EnglishByImage2");

	@Before
	public void setUpHost() throws Exception {
		ContentServer.start();
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset:" + assetAt(offset));
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add((String) ReflectionHelpers.getField(source, "dataSource"));
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Constant.INTRODUCE_NEW_APP_TEXT = "";
		Constant.NEW_APP_LINK = "";
		Constant.IMAGE_AD_NAME = "";
		Constant.ADMOB_STATUS_FROM_SERVER = 0;
		Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = false;
		Constant.listTopic = null;
		VocabularyActivity.listActivities.clear();
	}

	private static String assetAt(long offset) {
		for (String name : new String[] { "right.mp3", "wrong.mp3" }) {
			try {
				if (RuntimeEnvironment.getApplication().getAssets().openFd(name).getStartOffset() == offset) {
					return name;
				}
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		return "unknown";
	}

	protected HomeActivity launchHome() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
	}

	// the user grants the storage permission that the home screen asked for
	protected void grantStorage(HomeActivity home) {
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
	}

	// the app as a platform from N on runs it, where world-writable preferences are refused
	protected static void targetNougat() {
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
	}

	protected static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ENGLISH_CONVERSATION", 0);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			idle();
		}
	}

	// taps a view of the screen and opens the screen it started
	protected static Activity tap(Activity screen, int viewId) {
		screen.findViewById(viewId).performClick();
		idle();
		return openNext(screen);
	}

	// taps a row of the screen's list; a download that it starts opens its screen 2 s later
	protected static Activity tapRow(Activity screen, int listId, int row) {
		shadowOf((ListView) screen.findViewById(listId)).performItemClick(row);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return openNext(screen);
	}

	protected static Activity openNext(Activity screen) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> target = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity opened = Robolectric.buildActivity(target, intent).setup().get();
			idle();
			return opened;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
